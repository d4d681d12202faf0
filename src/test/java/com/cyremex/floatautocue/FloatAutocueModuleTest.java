/*
 * Checks the module's start call under Robolectric. With an Activity page it shows a settings
 * dialog with default choices and reports "success" once. Pressing Start closes the dialog, saves
 * the choices to shared preferences and starts FloatingWindow with them, and a second start reads
 * them back. With a context that is not an Activity, nothing is shown. Each test drives the module
 * through UniHost.start and gathers the callback data in the callbacks list.
 */
package com.cyremex.floatautocue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatAutocueModuleTest {
    /**
     * JUnit builds a new test instance for each test method, so this list starts empty in every
     * test and receives each object the module passes to the callback.
     */
    private final List<Object> callbacks = new ArrayList<>();

    private Dialog start(Context context, String text) {
        return UniHost.start(context, text, callbacks::add);
    }

    private static int progress(Dialog dialog, int id) {
        return ((SeekBar) dialog.findViewById(id)).getProgress();
    }

    @Test
    public void startShowsDialogWithDefaultsAndCallsBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = start(activity, "hello");

        // Exactly one callback, carrying the string "success", has arrived by the time start
        // returns.
        assertEquals(List.of("success"), callbacks);
        assertTrue(dialog.isShowing());
        assertTrue(((RadioButton) dialog.findViewById(R.id.white_btn)).isChecked());
        assertEquals(" 白色", ((RadioButton) dialog.findViewById(R.id.white_btn)).getText().toString());
        assertEquals(30, progress(dialog, R.id.fontsize));
        assertEquals(5, progress(dialog, R.id.speed));
        assertEquals(80, progress(dialog, R.id.alpha));
        assertEquals("80", ((TextView) dialog.findViewById(R.id.alpha_val)).getText().toString());
    }

    @Test
    public void startButtonSavesSettingsAndStartsFloatingWindow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = start(activity, "script");
        dialog.findViewById(R.id.blue_btn).performClick();
        ((SeekBar) dialog.findViewById(R.id.fontsize)).setProgress(42);
        ((SeekBar) dialog.findViewById(R.id.speed)).setProgress(3);
        ((SeekBar) dialog.findViewById(R.id.alpha)).setProgress(60);
        // Moving the size slider updates its value label at once, before Start is pressed.
        assertEquals("42", ((TextView) dialog.findViewById(R.id.fontsize_val)).getText().toString());
        dialog.findViewById(R.id.start).performClick();

        assertFalse(dialog.isShowing());
        SharedPreferences sp = activity.getSharedPreferences("hsfloatautocueplugin", Context.MODE_PRIVATE);
        // The blue button is stored as colour code 3, and the sliders are stored as their raw
        // values.
        assertEquals(3, sp.getInt("color", 0));
        assertEquals(42, sp.getInt("size", 0));
        assertEquals(3, sp.getInt("speed", 0));
        assertEquals(60, sp.getInt("alpha", 0));

        Intent intent = shadowOf(activity).getNextStartedService();
        assertEquals(FloatingWindow.class.getName(), intent.getComponent().getClassName());
        assertEquals("script", intent.getStringExtra("text"));
        assertEquals(3, intent.getIntExtra("color", 0));
        assertEquals(42, intent.getIntExtra("size", 0));
        assertEquals(3, intent.getIntExtra("speed", 0));
        // Only alpha is converted on its way to the service: 60 * 255 / 100 = 153, so the intent
        // carries a 0–255 alpha while the preferences keep 60.
        assertEquals(153, intent.getIntExtra("alpha", 0));

        // A fresh start on the same Activity restores the saved colour and slider values instead
        // of the defaults.
        Dialog again = start(activity, "script");
        assertTrue(((RadioButton) again.findViewById(R.id.blue_btn)).isChecked());
        assertEquals(42, progress(again, R.id.fontsize));
        assertEquals(3, progress(again, R.id.speed));
        assertEquals(60, progress(again, R.id.alpha));
    }

    @Test
    public void startWithoutActivityShowsNothing() {
        // An application context is not an Activity, so no dialog exists and the callback is never
        // invoked.
        Dialog dialog = start(RuntimeEnvironment.getApplication(), "hello");
        assertNull(dialog);
        assertTrue(callbacks.isEmpty());
    }
}
