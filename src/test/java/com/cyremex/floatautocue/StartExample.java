package com.cyremex.floatautocue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.AbsSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: does the uni-app runtime's part under Robolectric (a page Activity, a module whose
 * instance holds it) and calls start({"text": ...}). Run it with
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
        options.put("text", System.getProperty("text", "Hello, teleprompter"));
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
    }
}
