/*
 * Checks the floating teleprompter window that FloatingWindow adds to the window manager. Most
 * tests go through open, which repeats a user's steps: start, a colour and slider choice, Start.
 * It then runs the service named by the started intent and keeps the service and its newest window
 * view in fields. The tests read layout params and views, press the window's buttons, drive the
 * scroll ObjectAnimator read by reflection, and send touch events to drag the window.
 */
package com.cyremex.floatautocue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FloatingWindowTest {
    /**
     * Sixty lines give the text view a large height, which the scroll-duration checks multiply by
     * a per-pixel time.
     */
    private static final String TEXT = "第一行\n".repeat(60);

    /**
     * Filled by open or a direct runService call; helpers such as animator read it, so one of
     * those must run first in each test.
     */
    private FloatingWindow service;
    private View window;

    /** The module's start, the dialog's choices and Start, then the service that the intent names. */
    private void open(int colorButton, int size, int speed, int alpha) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = UniHost.start(activity, TEXT, data -> { });
        dialog.findViewById(colorButton).performClick();
        ((SeekBar) dialog.findViewById(R.id.fontsize)).setProgress(size);
        ((SeekBar) dialog.findViewById(R.id.speed)).setProgress(speed);
        ((SeekBar) dialog.findViewById(R.id.alpha)).setProgress(alpha);
        dialog.findViewById(R.id.start).performClick();
        service = UniHost.runService(shadowOf(activity).getNextStartedService());
        window = UniHost.lastWindow(service);
    }

    private ObjectAnimator animator() {
        // Reads the service's private field named animator by reflection, so renaming that field
        // breaks these tests.
        return ReflectionHelpers.getField(service, "animator");
    }

    /** A finger down on the window, then moved 40 px right and 25 px down. */
    private void drag() {
        // Both events share one timestamp; the move from (2,2) to (42,27) is the 40 by 25 px
        // offset that dragMovesWindowByFingerOffset expects in the layout params.
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 2, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 42, 27, 0));
    }

    @Test
    public void showsTextOverlay() {
        open(R.id.blue_btn, 40, 5, 60);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
        // Only the not-focusable bit is masked out and checked, so other flags may also be set.
        assertEquals(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, params.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.width);
        // The height is the screen width capped at 1080 px, so it follows whatever display
        // Robolectric reports.
        assertEquals(Math.min(service.getResources().getDisplayMetrics().widthPixels, 1080), params.height);
        TextView content = window.findViewById(R.id.content_tv);
        assertEquals(TEXT, content.getText().toString());
        assertEquals(40f, content.getTextSize(), 0.01f);
        assertEquals(Color.parseColor("#FF479DF2"), content.getCurrentTextColor());
        // Alpha slider 60 becomes alpha 153 on a black background: 60 * 255 / 100 = 153.
        assertEquals(Color.argb(153, 0, 0, 0), ((ColorDrawable) window.findViewById(R.id.roll).getBackground()).getColor());
    }

    @Test
    public void playPausesResumesAndRewinds() {
        open(R.id.white_btn, 30, 5, 80);
        View play = window.findViewById(R.id.play_btn);
        ScrollView scroll = window.findViewById(R.id.content_sv);
        int height = window.findViewById(R.id.content_tv).getHeight();

        play.performClick();
        ObjectAnimator animator = animator();
        assertTrue(animator.isRunning());
        // At speed 5 the scroll lasts 8 ms per pixel of text height, so the whole text takes 8 *
        // height ms.
        assertEquals(8L * height, animator.getDuration());
        assertEquals(R.drawable.ic_pause_24, shadowOf(play.getBackground()).getCreatedFromResId());
        // Jumping to a quarter of the duration scrolls a quarter of the height, within one pixel,
        // so the scroll advances linearly.
        animator.setCurrentPlayTime(animator.getDuration() / 4);
        assertEquals(height / 4, scroll.getScrollY(), 1);

        play.performClick();
        // A second press pauses the animator instead of cancelling it and shows the play icon; a
        // third press resumes the same animator.
        assertTrue(animator.isPaused());
        assertEquals(R.drawable.ic_play_24, shadowOf(play.getBackground()).getCreatedFromResId());
        play.performClick();
        assertFalse(animator.isPaused());
        assertTrue(animator.isRunning());
        assertEquals(R.drawable.ic_pause_24, shadowOf(play.getBackground()).getCreatedFromResId());

        // Ending the animation rewinds the scroll to the top and restores the play icon.
        animator.end();
        assertEquals(0, scroll.getScrollY());
        assertEquals(R.drawable.ic_play_24, shadowOf(play.getBackground()).getCreatedFromResId());
    }

    @Test
    public void pausedScrollResumesAfterWindowIsDragged() {
        open(R.id.white_btn, 30, 5, 80);
        View play = window.findViewById(R.id.play_btn);
        ScrollView scroll = window.findViewById(R.id.content_sv);
        play.performClick();
        ObjectAnimator animator = animator();
        // Pauses a quarter of the way down and records that position to compare after the drag.
        animator.setCurrentPlayTime(animator.getDuration() / 4);
        play.performClick();
        int scrolled = scroll.getScrollY();

        drag();
        // Runs queued main-thread work so that any drag handling has finished before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // The drag must not replace the animator, and resuming continues from the recorded scroll
        // position.
        assertSame(animator, animator());
        play.performClick();
        assertTrue(animator.isRunning());
        assertEquals(scrolled, scroll.getScrollY());
    }

    @Test
    public void restartWithoutIntentShowsDefaults() {
        // A null intent, which the system may pass to onStartCommand on a restart, still yields a
        // window with size 30 and white text.
        service = UniHost.runService(null);
        TextView content = UniHost.lastWindow(service).findViewById(R.id.content_tv);
        assertEquals(30f, content.getTextSize(), 0.01f);
        assertEquals(Color.WHITE, content.getCurrentTextColor());
    }

    @Test
    public void overlayTypeOnApi26() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field shared by every test, so it is restored in finally even if the
        // start throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O);
        try {
            service = UniHost.runService(new Intent().putExtra("text", TEXT));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) UniHost.lastWindow(service).getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
    }

    @Test
    public void colourCodesAndSpeedSetTextColourAndScrollTime() {
        int[] buttons = {R.id.white_btn, R.id.yellow_btn, R.id.blue_btn, R.id.red_btn, R.id.green_btn};
        int[] colours = {Color.WHITE, 0xFFFD8549, 0xFF479DF2, 0xFFFD387F, 0xFF02E677};
        // Each colour is paired with a speed, and the expected duration is this many milliseconds
        // per pixel of text height; for example, speed 10 gives 4 * height ms.
        int[] msPerPixel = {40, 20, 12, 8, 4};
        int[] speeds = {1, 2, 3, 5, 10};
        for (int i = 0; i < buttons.length; i++) {
            // open runs once per pair, so each pass reads the newest window and its animator.
            open(buttons[i], 30, speeds[i], 80);
            TextView content = window.findViewById(R.id.content_tv);
            assertEquals(colours[i], content.getCurrentTextColor());
            assertEquals((long) msPerPixel[i] * content.getHeight(), animator().getDuration());
        }
    }

    @Test
    public void rotateTurnsPanelAndBack() {
        open(R.id.white_btn, 30, 5, 80);
        View rotate = window.findViewById(R.id.rote_btn);
        View roll = window.findViewById(R.id.roll);
        rotate.performClick();
        // Advancing the main looper by 400 ms lets the rotation finish before its angle is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(90f, roll.getRotation(), 0f);
        rotate.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0f, roll.getRotation(), 0f);
    }

    @Test
    public void closeRemovesWindowAndStopsService() {
        open(R.id.white_btn, 30, 5, 80);
        window.findViewById(R.id.close_btn).performClick();
        // Closing removes the view from the window manager and makes the service stop itself.
        assertFalse(UniHost.windows(service).contains(window));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void dragMovesWindowByFingerOffset() {
        open(R.id.white_btn, 30, 5, 80);
        drag();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        assertEquals(40, params.x);
        assertEquals(25, params.y);
    }
}
