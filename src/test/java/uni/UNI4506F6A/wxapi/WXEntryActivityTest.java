/*
 * Checks that the WeChat callback activity is declared under the app's package, is exported so
 * other apps can start it, and starts and stays open.
 */
package uni.UNI4506F6A.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void weChatCallbackResolvesAndStarts() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setComponent(
                new ComponentName("uni.UNI4506F6A", "uni.UNI4506F6A.wxapi.WXEntryActivity"));
        // Resolution goes through the manifest, so this fails if the declared class name or
        // package differs.
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        assertEquals(WXEntryActivity.class.getName(), info.activityInfo.name);
        assertTrue(info.activityInfo.exported);

        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        // Setup runs create, start and resume; the activity must not finish itself, and its window
        // must be attached.
        assertFalse(activity.isFinishing());
        assertTrue(activity.getWindow().getDecorView().isAttachedToWindow());
    }
}
