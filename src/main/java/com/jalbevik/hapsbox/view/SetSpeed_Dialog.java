/*
 * Shows a dialog for picking one integer between Min and Max, kept in step across a SeekBar, an
 * EditText and minus/plus buttons, with an optional reset-to-default button. The SeekBar works in
 * offsets from Min, while the shared field progresss holds the real value. Every change reaches
 * the OnCloseListener through setprogress: onClick fires for each change, and onStop follows for a
 * settled, in-range value, which happens when a drag ends, when text changes outside a drag, or
 * when the dialog is dismissed. The seek_isrun flag lets the text watcher tell drag-driven text
 * from typed or button-set text. The constructor's context must be an Activity, because it is cast
 * for the soft-keyboard observer.
 */
package com.jalbevik.hapsbox.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.setting.Set_DateUtils;
import com.jalbevik.hapsbox.setting.SettingFragment_Control;
import com.jalbevik.hapsbox.utils.DecimalInputTextWatcher;
import com.jalbevik.hapsbox.utils.InputMethodUtils;
import com.jalbevik.hapsbox.utils.IntegerUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;

public class SetSpeed_Dialog extends Dialog implements View.OnClickListener{

    private Context mContext;

    /**
     * May be null, in which case setprogress reports nothing.
     */
    private OnCloseListener listener;
    TextView setspeed_dialog_text;
    EditText setspeed_dialog_num;
    TextView setspeed_dialog_numsmall, setspeed_dialog_numbig;
    SeekBar setspeed_dialog_seek;
    ImageView setspeed_dialog_num_jian;
    ImageView setspeed_dialog_num_add;
    TextView setspeed_dialog_dd_default;
    String text;
    ImageView setspeed_dialog_img;
    /**
     * Set true by a user drag step and cleared when the touch ends; afterTextChanged reads it to
     * hold back onStop while a drag is under way.
     */
    boolean seek_isrun = false;
    /**
     * Latest chosen value in real units, not a SeekBar offset; the stop, text-watcher and dismiss
     * paths all read it.
     */
    int progresss = 0;

    int num;// 当前值
    int Max;// 最大值
    int Min; // 最小值
    String type = "";

    /**
     * progresss starts at num, so dismissing without edits still reports the initial value if it
     * is in range. Max must not be below Min, since Max - Min becomes the SeekBar maximum.
     */
    public SetSpeed_Dialog(Context context, String text, int num, int Max, int Min,
            String type, OnCloseListener listener){

        super(context, R.style.dialog);
        this.mContext = context;
        this.listener = listener;
        this.text = text;
        this.num = num;
        this.Max = Max;
        this.Min = Min;
        this.type = type;
        progresss = num;
    }

    long tt_time = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_greadpan_key_setspeed_dialog);
        // Outside touches cancel the dialog, which then runs the dismiss listener's final report.
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        setspeed_dialog_text = (TextView)findViewById(R.id.setspeed_dialog_text);

        setspeed_dialog_num = (EditText)findViewById(R.id.setspeed_dialog_num);
        setspeed_dialog_numsmall = (TextView)findViewById(R.id.setspeed_dialog_numsmall);
        setspeed_dialog_numbig = (TextView)findViewById(R.id.setspeed_dialog_numbig);
        setspeed_dialog_seek = (SeekBar)findViewById(R.id.setspeed_dialog_seek);
        setspeed_dialog_num_jian = (ImageView)findViewById(R.id.setspeed_dialog_num_jian);
        setspeed_dialog_num_add = (ImageView)findViewById(R.id.setspeed_dialog_num_add);
        setspeed_dialog_dd_default = (TextView)findViewById(R.id.setspeed_dialog_dd_default);
        setspeed_dialog_img = (ImageView)findViewById(R.id.setspeed_dialog_img);
        setspeed_dialog_num_add.setOnClickListener(this);
        setspeed_dialog_num_jian.setOnClickListener(this);
        setspeed_dialog_dd_default.setOnClickListener(this);
        // The "octave" type shows the image in place of the default button; every other type shows
        // the default button.
        if(type.equals("octave")){
            setspeed_dialog_img.setVisibility(View.VISIBLE);
            setspeed_dialog_dd_default.setVisibility(View.GONE);
        }else{
            setspeed_dialog_img.setVisibility(View.GONE);
            setspeed_dialog_dd_default.setVisibility(View.VISIBLE);
        }

        setspeed_dialog_text.setText(text);
        setspeed_dialog_numsmall.setText(Min + "");
        setspeed_dialog_numbig.setText(Max + "");
        // The SeekBar runs from 0 to Max - Min. For example, Min 10, Max 200 and num 50 give a
        // maximum of 190 and a progress of 40.
        int mb = Max - Min;
        setspeed_dialog_seek.setMax(mb);
        setspeed_dialog_num.setText(num + "");
        setspeed_dialog_seek.setProgress(num - Min);

        setspeed_dialog_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

            @Override
            public void onStopTrackingTouch(SeekBar seekBar){
                SystemOtherLogUtil.setOutlog("=====onStop====" + progresss);

                // Clears the drag flag, then sends the final value, so onStop comes once per drag
                // and not on each step.
                seek_isrun = false;
                if(progresss >= Min && progresss <= Max){

                    setprogress(progresss, 1);

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar){

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
                SystemOtherLogUtil.setOutlog("=====progress====" + progress + "==" + fromUser);

                // Only user moves write the text; setProgress calls made from the text watcher
                // arrive with fromUser false and are not echoed back into the text.
                if(fromUser){
                    seek_isrun = true;
                    // Converts the offset back to a value: progress 40 with Min 10 gives 50.
                    // Setting the text runs both text watchers below.
                    progresss = progress + Min;
                    setspeed_dialog_num.setText(progresss + "");

                }else{
                    seek_isrun = false;
                }

            }
        });

        // Added first, so it handles each edit before the syncing watcher below; it receives Max
        // and Min as its bounds.
        setspeed_dialog_num.addTextChangedListener(new DecimalInputTextWatcher(setspeed_dialog_num,
                3, 1, Max, Min));

        setspeed_dialog_num.addTextChangedListener(new TextWatcher(){

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
                SystemOtherLogUtil.setOutlog("=======start=======" + start);
                SystemOtherLogUtil.setOutlog("=======before=======" + before);

                String num_s = s + "";
                int nums = IntegerUtil.Integer(num_s);
                SystemOtherLogUtil.setOutlog("=======nums=======" + nums);

                // The clamp only positions the thumb. With Min 10 and Max 200, the text 500 puts
                // the thumb at offset 190, but progresss is then re-read from the raw text, not
                // from the clamped nums.
                if(nums < Min){
                    nums = Min;
                }else if(nums >= Max){
                    nums = Max;
                }
                if(nums < Min){
                    setspeed_dialog_seek.setProgress(0);
                }else{
                    setspeed_dialog_seek.setProgress(nums - Min);
                }
                progresss = IntegerUtil.Integer(s.toString());
                setprogress(progresss, 0);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){
                SystemOtherLogUtil.setOutlog("=======beforeTextChanged=======");
            }

            @Override
            public void afterTextChanged(Editable edit){
                SystemOtherLogUtil.setOutlog("=======afterTextChanged=======");
                long ttm = System.currentTimeMillis();
                SystemOtherLogUtil.setOutlog("=======tt_time=======ttm" + ttm + "========tt_time"
                        + tt_time + "=========" + (ttm - tt_time));
                // Sends onStop for typed, button-set or default text only when the value parses
                // within range and no drag is running; during a drag, onStopTrackingTouch sends it
                // instead.
                progresss = IntegerUtil.Integer(edit.toString());
                SystemOtherLogUtil.setOutlog("=======tt_time===4444====" + progresss + "===="
                        + seek_isrun);
                if(progresss >= Min && progresss <= Max){
                    if(seek_isrun == false){
                        setprogress(progresss, 1);
                    }

                }

                tt_time = ttm;

            }
        });

        // When the keyboard hides, text below Min is raised to Min, and that new text runs the
        // watchers again. The cast throws if the context is not an Activity.
        InputMethodUtils.observeSoftKeyboard((Activity)mContext,
                new InputMethodUtils.OnSoftKeyboardChangeListener(){

                    @Override
                    public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible){
                        if(!visible){
                            int nums =
                                    IntegerUtil.Integer(setspeed_dialog_num.getText().toString()
                                            .trim());
                            if(nums < Min){
                                setspeed_dialog_num.setText(Min + "");
                            }

                        }

                    }
                });

        // On any dismissal, including a cancel by outside touch, sends a last onClick/onStop pair
        // if progresss is in range.
        this.setOnDismissListener(new DialogInterface.OnDismissListener(){

            @Override
            public void onDismiss(DialogInterface dialog){
                SystemOtherLogUtil.setOutlog("======关闭监听=======");

                if(progresss >= Min && progresss <= Max){

                    setprogress(progresss, 1);

                }

            }
        });
    }

    /**
     * On a press outside the window, hides the keyboard first; super then handles the touch, which
     * can cancel the dialog because setCanceledOnTouchOutside is true.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event){
        if(isShowing()){
            if(shouldCloseOnTouch(getContext(), event)){
                InputMethodUtils.dismiss(mContext, setspeed_dialog_num);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * True only for ACTION_DOWN outside the window bounds, and only once the decor view exists.
     */
    public boolean shouldCloseOnTouch(Context context, MotionEvent event){
        if(event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(context, event)
                && getWindow().peekDecorView() != null){
            return true;
        }
        return false;
    }

    /**
     * Coordinates are relative to the window, and the slop widens the box: with slop 16 and width
     * 600, x 610 counts as inside and x 617 as outside.
     */
    private boolean isOutOfBounds(Context context, MotionEvent event){
        final int x = (int)event.getX();
        final int y = (int)event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    @Override
    public void onClick(View v){
        int id = v.getId();
        switch(id){
            case R.id.setspeed_dialog_num_jian:
                int nums = IntegerUtil.Integer(setspeed_dialog_num.getText().toString().trim());
                // Button steps stop at the bounds: at Min the minus button leaves the text
                // unchanged. Any new text runs the watchers like typed input.
                if(nums > Min){
                    setspeed_dialog_num.setText((--nums) + "");

                }
                break;
            case R.id.setspeed_dialog_num_add:
                int nums_add = IntegerUtil.Integer(setspeed_dialog_num.getText().toString().trim());
                if(nums_add < Max){
                    setspeed_dialog_num.setText((++nums_add) + "");

                }
                break;
            // Any type other than these three falls back to the initial num. "tenuto" reads the
            // entry at the current timbreIndex from a JSON array; "speed" and "volume" read static
            // fields. The text set here is reported like a typed value.
            case R.id.setspeed_dialog_dd_default:
                String k = num + "";
                if(type.equals("tenuto")){
                    int positions =
                            SettingFragment_Control.periInfo.getInteger("timbreIndex");
                    k = Set_DateUtils.get_timbreArray().getJSONObject(positions).getString("tenuto");
                }else if(type.equals("speed")){
                    k = Set_DateUtils.speed + "";
                }else if(type.equals("volume")){
                    k = Set_DateUtils.volume + "";
                }
                setspeed_dialog_num.setText(k);
                break;
            default:
                break;
        }

    }

    /**
     * Receives value changes; this class always passes true as flag.
     */
    public interface OnCloseListener {

        public void onClick(Dialog dialog, boolean flag, int nums);

        public void onStop(Dialog dialog, boolean flag, int nums);
    }

    /**
     * An i of 1 marks a settled value and adds onStop after onClick; any other i sends onClick
     * only.
     */
    public void setprogress(int nums, int i){
        if(listener != null){
            listener.onClick(this, true, nums);
            if(i == 1){
                listener.onStop(this, true, nums);
            }

        }
    }
}
