/*
 * Runs the whole flow once as a printed demo instead of a check. It opens the settings dialog for
 * a text taken from the system property text, prints the dialog's choices, presses Start, runs the
 * started service, and prints the floating window's size, text layout and colours. It then presses
 * play, lets the main looper run the scroll, and prints the play button's icon and the scroll
 * position after each step.
 */
package com.cyremex.floatautocue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        // Without -Dtext the script is forty repeated lines; the callback only prints the data it
        // receives.
        Dialog dialog = UniHost.start(page, System.getProperty("text", "Hello, teleprompter\n".repeat(40)),
                data -> System.out.println("callback: " + data));
        // Prints and returns instead of failing when no dialog appears, so the run still
        // completes.
        if (dialog == null || !dialog.isShowing()) {
            System.out.println("settings dialog: not showing");
            return;
        }
        RadioGroup colors = dialog.findViewById(R.id.fontcolor);
        // The button is looked up through the group's checked id, so whichever colour was saved
        // earlier is the one printed.
        RadioButton color = dialog.findViewById(colors.getCheckedRadioButtonId());
        System.out.println("settings dialog: showing");
        System.out.println("  colour:" + color.getText());
        System.out.println("  size:   " + ((SeekBar) dialog.findViewById(R.id.fontsize)).getProgress());
        System.out.println("  speed:  " + ((SeekBar) dialog.findViewById(R.id.speed)).getProgress());
        System.out.println("  alpha:  " + ((SeekBar) dialog.findViewById(R.id.alpha)).getProgress());

        dialog.findViewById(R.id.start).performClick();
        // The service is built from the intent the Start button issued, and the newest view added
        // to the window manager is its window.
        View window = UniHost.lastWindow(UniHost.runService(shadowOf(page).getNextStartedService()));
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
        // Gives the name of the drawable resource the button's background was created from, such
        // as the play or pause icon.
        return button.getResources().getResourceEntryName(shadowOf(button.getBackground()).getCreatedFromResId());
    }
}
