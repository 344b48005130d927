/*
 * Dialog for choosing a colour with ColorPickerView. While the picker moves, the dialog shows the
 * colour as a swatch and as red, green and blue values. Save passes the last picked int to
 * set_param_padcolor.set_color and closes. set_color lets a caller preset the swatch colour
 * through the handler. The static helpers convert between separate RGB parts and a packed colour
 * int.
 */
package com.jalbevik.hapsbox.setting;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.view.colors.ColorPickerView;

public class Set_color_Dialog extends Dialog implements View.OnClickListener {

    private Context context;
    TextView param_color_select, param_color_r, param_color_g, param_color_b, param_color_save;
    /**
     * Last picked colour; stays 0 if Save is pressed before the picker reports a change.
     */
    int colors = 0;

    public Set_color_Dialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_color_dialog);
        //设置点击外部空白处是否有效
        setCanceledOnTouchOutside(true);
        //设置点击返回键是否有效
        setCancelable(true);
        param_color_select = (TextView) findViewById(R.id.param_color_select);
        param_color_r = (TextView) findViewById(R.id.param_color_r);
        param_color_g = (TextView) findViewById(R.id.param_color_g);
        param_color_b = (TextView) findViewById(R.id.param_color_b);
        param_color_save = (TextView) findViewById(R.id.param_color_save);

        param_color_save.setOnClickListener(this);
        ColorPickerView picker = (ColorPickerView) findViewById(R.id.param_color_picker);
        picker.setOnColorPickerChangeListener(new ColorPickerView.OnColorPickerChangeListener() {
            @Override
            public void onColorChanged(ColorPickerView picker, int colort) {
                // Each change is stored so that Save sends the most recent colour.
                colors = colort;
                param_color_select.setBackgroundColor(colort);
                param_color_r.setText(Color.red(colort) + "");
                param_color_g.setText(Color.green(colort) + "");
                param_color_b.setText(Color.blue(colort) + "");
            }

            @Override
            public void onStartTrackingTouch(ColorPickerView picker) {
            }

            @Override
            public void onStopTrackingTouch(ColorPickerView picker) {
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.param_color_save:
                set_param_padcolor.set_color(colors);
                this.dismiss();
                break;
        }
    }

    /**
     * Stores the colour and updates the swatch in handleMessage on the handler's thread rather
     * than in the caller. The swatch view exists only after onCreate has run.
     */
    public void set_color(int colors) {
        this.colors = colors;
        handler.sendEmptyMessage(0);
    }

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    param_color_select.setBackgroundColor(colors);
                    break;
            }
        }
    };

    /**
     * Color.rgb gives an opaque ARGB int: (0x88, 0x88, 0x88) becomes 0xFF888888, which prints as
     * -7829368.
     */
    public static int RGB_TO_INT(int red, int green, int blue) {
        int color = Color.rgb(red, green, blue);
        return color;
    }

    /**
     * Masks out alpha and takes 8 bits per channel. Example: 0x123456 gives R=0x12=18, G=0x34=52,
     * B=0x56=86. An opaque int from RGB_TO_INT returns the same three parts.
     */
    public static int[] INT_TO_RGB(int color) {
        int R = (color & 0xff0000) >> 16;
        int G = (color & 0xff00) >> 8;
        int B = (color & 0xff);
        int[] colors = {R, G, B};

        SystemOtherLogUtil.setOutlog("==R===" + R + "===G==" + G + "===B===" + B);

        return colors;
    }

    public static void main(String[] str) {

        int color = RGB_TO_INT(0x88, 0x88, 0x88);

        System.out.println("color====" + color);

        INT_TO_RGB(0xA8A8A8);

    }
}
