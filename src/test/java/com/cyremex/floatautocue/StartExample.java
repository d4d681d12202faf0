package com.cyremex.floatautocue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.AbsSDKInstance;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the uni-app runtime's part under Robolectric (a page Activity, a module whose
 * instance holds it), calls start({"text": ...}), presses Start and plays the floating window.
 * Run it with
 * mvn -q test -Dtest=StartExample -Dtext="your script"
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        FloatAutocueModule module = new FloatAutocueModule();
        module.mUniSDKInstance = new AbsSDKInstance(page);
        JSONObject options = new JSONObject();
        options.put("text", System.getProperty("text", "Hello, teleprompter\n".repeat(40)));
        module.start(options, data -> System.out.println("callback: " + data));

        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            System.out.println("settings dialog: not showing");
            return;
        }
        RadioGroup colors = dialog.findViewById(R.id.fontcolor);
        RadioButton color = dialog.findViewById(colors.getCheckedRadioButtonId());
        System.out.println("settings dialog: showing");
        System.out.println("  colour:" + color.getText());
        System.out.println("  size:   " + ((SeekBar) dialog.findViewById(R.id.fontsize)).getProgress());
        System.out.println("  speed:  " + ((SeekBar) dialog.findViewById(R.id.speed)).getProgress());
        System.out.println("  alpha:  " + ((SeekBar) dialog.findViewById(R.id.alpha)).getProgress());

        // Start, then the service as the system runs it: onCreate and onStartCommand before layout.
        dialog.findViewById(R.id.start).performClick();
        Intent intent = shadowOf(page).getNextStartedService();
        FloatingWindow service = Robolectric.buildService(FloatingWindow.class, intent).get();
        service.onCreate();
        service.onStartCommand(intent, 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        View window = views.get(views.size() - 1);
        TextView content = window.findViewById(R.id.content_tv);
        System.out.println("floating window: " + window.getWidth() + "x" + window.getHeight() + " px");
        System.out.println("  text:   " + content.getLineCount() + " lines, " + content.getHeight() + " px tall");
        System.out.printf("  size %.0f px, colour #%08X, background #%08X%n", content.getTextSize(),
                content.getCurrentTextColor(), ((ColorDrawable) window.findViewById(R.id.roll).getBackground()).getColor());
        View play = window.findViewById(R.id.play_btn);
        play.performClick();
        System.out.println("  play pressed: " + icon(play));
        // Under Robolectric the scroll animation runs to its end on its first frame.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("  scroll ended: " + icon(play) + ", y=" + window.findViewById(R.id.content_sv).getScrollY());
    }

    private static String icon(View button) {
        return button.getResources().getResourceEntryName(shadowOf(button.getBackground()).getCreatedFromResId());
    }
}
