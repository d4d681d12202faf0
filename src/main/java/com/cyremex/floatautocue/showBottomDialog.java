/*
 * Builds a settings sheet pinned to the bottom of the screen for text colour, font size, speed and
 * opacity, and hands the chosen values to a caller-supplied listener. BottomDialog shows the
 * dialog and restores the last saved values from the "hsfloatautocueplugin" preferences into the
 * radio buttons and seek bars. It then keeps each number label in step with its seek bar. Tapping
 * start writes the current choices back to the same preferences, packs them into an int array,
 * passes the array to onStartClick and closes the dialog. setOnClickBottomListener must be called
 * before start is tapped, because onClick calls the listener directly.
 */
package com.cyremex.floatautocue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

public class showBottomDialog {
    public View view;
    public Context ccontext;
    public OnClickBottomListener onClickBottomListener;
    /**
     * Colour code from 1 to 5 that is both saved and sent. It starts as the stored value and
     * changes only when the radio group listener matches a label.
     */
    private int fontcolorVal;
    private SeekBar fontsize, speed, alpha;
    private TextView fontsizeVal, speedVal, alphaVal;
    /**
     * Rebuilt on every start tap in the order colour, size, speed, alpha. Alpha is already
     * rescaled to 0-255 at that point.
     */
    private int[] options;
    private RadioGroup fontcolor;

    /**
     * Each call builds a new Dialog and rebinds every field and listener to that dialog's views.
     * The fields therefore always point at the most recently shown sheet.
     */
    public void BottomDialog(Context context) {
        this.ccontext = context;
//        dialog init
        Dialog mBottomSheetDialog = new Dialog(ccontext, R.style.DialogTheme);
        view = View.inflate(ccontext, R.layout.dialog, null);
        mBottomSheetDialog.setContentView(view);
        Window window = mBottomSheetDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mBottomSheetDialog.show();

        // Loads from the same preference file and keys that the start handler writes to, so the
        // next opening restores these choices.
        SharedPreferences sp = ccontext.getSharedPreferences("hsfloatautocueplugin", Context.MODE_PRIVATE);


//        last setting data
        int color = sp.getInt("color", 1);
        int size = sp.getInt("size", 30);
        int speed = sp.getInt("speed", 5);
        int alpha = sp.getInt("alpha", 80);
        Log.d("111", "BottomDialog: ===" + color + "-" + size + "-" + speed + "-" + alpha);
        RadioButton white_btn = mBottomSheetDialog.findViewById(R.id.white_btn);
        RadioButton yellow_btn = mBottomSheetDialog.findViewById(R.id.yellow_btn);
        RadioButton blue_btn = mBottomSheetDialog.findViewById(R.id.blue_btn);
        RadioButton red_btn = mBottomSheetDialog.findViewById(R.id.red_btn);
        RadioButton green_btn = mBottomSheetDialog.findViewById(R.id.green_btn);
//        color picker
        switch (color) {
            case 1:
                white_btn.setChecked(true);
                break;
            case 2:
                yellow_btn.setChecked(true);
                break;
            case 3:
                blue_btn.setChecked(true);
                break;
            case 4:
                red_btn.setChecked(true);
                break;

            case 5:
                green_btn.setChecked(true);
                break;
        }
        fontcolorVal = color;
        fontcolor = mBottomSheetDialog.findViewById(R.id.fontcolor);
        // The listener is attached after the saved button is checked, so restoring the selection
        // does not run it.
        fontcolor.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = group.findViewById(checkedId);
                // The label is matched by its exact text, including the leading space. The codes
                // set here mirror the restore switch above, so a saved code checks the same button
                // on the next opening. Text that matches no case leaves fontcolorVal unchanged.
                String str = (String) radioButton.getText();
                switch (str) {
                    case " 白色":
                        fontcolorVal = 1;
                        break;
//                        yellow
                    case " 黄色":
                        fontcolorVal = 2;
                        break;

//                        green
                    case " 绿色":
                        fontcolorVal = 5;
                        break;

//                        blue
                    case " 蓝色":
                        fontcolorVal = 3;
                        break;

//                        red
                    case " 红色":
                        fontcolorVal = 4;
                        break;
                }
                Log.d("111", "vvvvvvv: ===" + fontcolorVal);
            }
        });

//        font size
        fontsize = mBottomSheetDialog.findViewById(R.id.fontsize);
        // SeekBar.setProgress clamps a stored value to the bar's range, while the label below
        // still shows the stored number until the bar moves.
        fontsize.setProgress(size);
        fontsizeVal = mBottomSheetDialog.findViewById(R.id.fontsize_val);
        fontsizeVal.setText(String.valueOf(size));
        // The label shows the raw progress on every change, whether it comes from the user or from
        // code.
        fontsize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                fontsizeVal.setText(String.valueOf(progress));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
//        speed
        this.speed = mBottomSheetDialog.findViewById(R.id.speed);
        this.speed.setProgress(speed);
        speedVal = mBottomSheetDialog.findViewById(R.id.speed_val);
        speedVal.setText(String.valueOf(speed));
        this.speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                speedVal.setText(String.valueOf(progress));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
//        alpha
        this.alpha = mBottomSheetDialog.findViewById(R.id.alpha);
        this.alpha.setProgress(alpha);
        alphaVal = mBottomSheetDialog.findViewById(R.id.alpha_val);
        alphaVal.setText(String.valueOf(alpha));
        this.alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                alphaVal.setText(String.valueOf(progress));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


//        start automate float window
        View start = mBottomSheetDialog.findViewById(R.id.start);
        // Values are saved before they are sent, so the stored alpha stays on the 0-100 scale. For
        // example, a progress of 80 is stored as 80 but sent as round(80 * 2.55) = 204, and 100 is
        // sent as 255.
        start.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
//                save to local storage
                ccontext.getSharedPreferences("hsfloatautocueplugin", Context.MODE_PRIVATE).edit()
                        .putInt("color", fontcolorVal)
                        .putInt("size", fontsize.getProgress())
                        .putInt("speed", showBottomDialog.this.speed.getProgress())
                        .putInt("alpha", showBottomDialog.this.alpha.getProgress())
                        .apply();
//                send data; alpha is scaled from 0-100 to 0-255
                options = new int[]{
                        fontcolorVal,
                        fontsize.getProgress(),
                        showBottomDialog.this.speed.getProgress(),
                        (int) Math.round(showBottomDialog.this.alpha.getProgress() * 2.55)
                };
                // The dialog is dismissed only after the listener returns. An exception thrown by
                // the listener leaves the sheet open, although the values are already saved.
                onClickBottomListener.onStartClick(options);
                mBottomSheetDialog.dismiss();
            }
        });

    }

    /**
     * Returns this so the listener can be set and BottomDialog called in one chain.
     */
    public showBottomDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    /**
     * Receives a four-element array: colour code 1-5, font size progress, speed progress and alpha
     * 0-255.
     */
    public interface OnClickBottomListener {
        void onStartClick(int[] options);
    }

}
