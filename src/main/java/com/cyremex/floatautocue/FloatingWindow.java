/*
 * Shows auto-scrolling text in a draggable overlay window owned by a service. onCreate adds the
 * window and wires its buttons, and onStartCommand stores the text and display settings from the
 * intent. A global layout listener then applies those settings and builds the scroll animator. The
 * play button starts, pauses or resumes that animator, rotate turns the content between 0 and 90
 * degrees, and close removes the window and stops the service. The fields are shared by these
 * callbacks, which all run on the main thread.
 */
package com.cyremex.floatautocue;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class FloatingWindow extends Service {
    private WindowManager wm;
    private WindowManager.LayoutParams wmParams;
    private LinearLayout ll;
    private LinearLayout roll;
    private ObjectAnimator animator;
    private Button play, rotate, close;
    private ScrollView scroll;
    private String text = "";
    private TextView content;
    private int ctxHeight = 0;
    private boolean rota90 = false;
    private int fontColor, fontSize, speed, alpha;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // The system restarts this sticky service without an intent: every extra is absent.
            intent = new Intent();
        }
        text = intent.getStringExtra("text");
        fontColor = intent.getIntExtra("color", 1);
        fontSize = intent.getIntExtra("size", 30);
        speed = intent.getIntExtra("speed", 5);
        alpha = intent.getIntExtra("alpha", 80);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * This runs once per service instance, before the first onStartCommand, so the window is built
     * while the text and settings are still unset; the layout listener, not this method, applies
     * them.
     */
    public void onCreate() {
        super.onCreate();
        createFloatView();
        roll = ll.findViewById(R.id.roll);
        getScreenWidth();
        play = ll.findViewById(R.id.play_btn);
        close = ll.findViewById(R.id.close_btn);
        rotate = ll.findViewById(R.id.rote_btn);
        play.setPressed(false);
        scroll = ll.findViewById(R.id.content_sv);
        Log.d("111", "onCreate: 3333333");
        content = ll.findViewById(R.id.content_tv);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Later passes (a drag, a new button background) leave the height as it was: the
                // text and the animator that play controls stay as they are.
                if (animator != null && content.getHeight() == ctxHeight) {
                    return;
                }
                ctxHeight = content.getHeight();
                content.setText(text);
                content.setTextSize(fontSize);
                content.setTextColor(colorFormater(fontColor));
                // The alpha extra is the alpha byte of a black background, from 0 to 255; the
                // default of 80 gives about 31% opacity.
                roll.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
                toPlay();
            }

        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A paused animator resumes and a running one pauses. One that has not started, or
                // has ended, starts again from the top.
                if (animator.isPaused()) {
                    play.setBackgroundResource(R.drawable.ic_pause_24);
                    animator.resume();
                } else if (animator.isRunning()) {
                    play.setBackgroundResource(R.drawable.ic_play_24);
                    animator.pause();
                } else {
                    play.setBackgroundResource(R.drawable.ic_pause_24);
                    animator.start();
                }
            }
        });
        Log.d("111", "onCreate: 2222");
        rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each turn starts from a fixed angle, so a click during the 300 ms turn begins
                // from that angle rather than the current one.
                if (rota90) {
                    ObjectAnimator animator2 = ObjectAnimator.ofFloat(roll, "rotation", 90, 0);
                    animator2.setDuration(300);
                    animator2.start();
                    rota90 = false;
                } else {
                    ObjectAnimator animator2 = ObjectAnimator.ofFloat(roll, "rotation", 0, 90);
                    animator2.setDuration(300);
                    animator2.start();
                    rota90 = true;
                }
            }
        });


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window is removed only here; onDestroy does not remove it.
                wm.removeView(ll);
                stopSelf();
            }
        });

    }

    private void toPlay() {
        // Scrolls the ScrollView's scrollY from the top to the measured text height at a constant
        // rate. This method does not start the animator.
        animator = ObjectAnimator.ofInt(scroll, "ScrollY", 0, ctxHeight);
        animator.setInterpolator(new LinearInterpolator());
        // Because 10 / speed is integer division, the time per pixel is four times the quotient in
        // ms. Speed 5 gives 8 ms, so 2000 px scrolls in 16 s, and speed 3 gives 12 ms. Any speed
        // above 10 gives a duration of 0, and a speed of 0 throws ArithmeticException.
        animator.setDuration(Math.round(10 / speed * 4) * ctxHeight);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // This runs when the scroll completes, not on pause, so the icon returns to play
                // and the text goes back to the top.
                play.setBackgroundResource(R.drawable.ic_play_24);
                scroll.setScrollY(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void createFloatView() {
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        ll = (LinearLayout) LayoutInflater.from(getApplication()).inflate(R.layout.float_view, null);
        wmParams = new WindowManager.LayoutParams();
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The height is the screen width capped at 1080 px.
        wmParams.height = getScreenWidth();
        wmParams.format = PixelFormat.RGBA_8888;
        // TYPE_APPLICATION_OVERLAY is used from API 26 on. Below 26, TYPE_TOAST is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0新特性
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }

        // Key input goes to the windows behind, and so do touches outside this window.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // With centered gravity, x and y are offsets from the center, so the window starts
        // centered at 0, 0.
        wmParams.gravity = Gravity.CENTER;
        wm.addView(ll, wmParams);


        // Drag the floating view around the screen
        ll.setOnTouchListener(new View.OnTouchListener() {
            float touchedX, touchedY;
            int x, y;
            private final WindowManager.LayoutParams updParams = wmParams;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        x = updParams.x;
                        y = updParams.y;
                        touchedX = event.getRawX();
                        touchedY = event.getRawY();
                        break;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        // The new position is the start position plus the finger's travel in raw
                        // screen coordinates. For example, a window at x 0 with the finger down at
                        // 500 and now at 620 moves to x 120.
                        updParams.x = (int) (x + (event.getRawX() - touchedX));
                        updParams.y = (int) (y + (event.getRawY() - touchedY));
                        wm.updateViewLayout(ll, updParams);
                        break;
                    }
                }
                return true;
            }
        });
    }

    private int getScreenWidth() {
        int width = getResources().getDisplayMetrics().widthPixels;
        if (width > 1080) {
            width = 1080;
        }
        return width;
    }

    /**
     * Index 1, and any value outside 1 to 5, gives white; indexes 2 to 5 give fixed opaque colors.
     */
    private int colorFormater(int colorIndex) {
        int color;
        switch (colorIndex) {
            case 1:
                color = Color.WHITE;
                break;
            case 2:
                color = Color.parseColor("#FFFD8549");
                break;
            case 3:
                color = Color.parseColor("#FF479DF2");
                break;
            case 4:
                color = Color.parseColor("#FFFD387F");
                break;
            case 5:
                color = Color.parseColor("#FF02E677");
                break;
            default:
                color = Color.WHITE;
        }
        return color;
    }

    public void onDestroy() {
        super.onDestroy();
    }
}
