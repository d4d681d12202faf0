package com.cyremex.floatautocue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.AbsSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The uni-app runtime's and the system's part, for the tests and the start, under Robolectric. */
final class UniHost {
    private UniHost() {
    }

    /** Calls start({"text": text}) on a module whose page context is the one given; returns the dialog shown, if any. */
    static Dialog start(Context page, String text, UniJSCallback callback) {
        FloatAutocueModule module = new FloatAutocueModule();
        // The page instance is set before the call, as the host does.
        module.mUniSDKInstance = new AbsSDKInstance(page);
        JSONObject options = new JSONObject();
        options.put("text", text);
        module.start(options, callback);
        // This returns the newest dialog Robolectric has seen in this test, so it is null when
        // none was shown. It can also be a dialog from an earlier call in the same test.
        return ShadowDialog.getLatestDialog();
    }

    /** Runs the service as the system does: onCreate and onStartCommand before the first layout. */
    static FloatingWindow runService(Intent intent) {
        // get() does not run onCreate, so the lifecycle calls are made by hand below.
        FloatingWindow service = Robolectric.buildService(FloatingWindow.class, intent).get();
        service.onCreate();
        service.onStartCommand(intent, 0, 1);
        // Idling runs the layout, so views have their sizes before the tests read them.
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /** The views added to the window manager, the newest last. */
    static List<View> windows(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    static View lastWindow(Context context) {
        List<View> views = windows(context);
        // This throws when no view has been added.
        return views.get(views.size() - 1);
    }
}
