/*
 * Offers six tappable labels; each passes its index, 0 to 5, with true to
 * Set_greadpan_keyBottomDialog.setpad_insitu and then closes the dialog. getdate returns the six
 * matching string resources in the same order. select_insitu uses that list to map a displayed
 * label back to its index, steps it by one without wrap-around, and applies the result through
 * setpad_insitu.
 */
package com.jalbevik.hapsbox.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.jalbevik.hapsbox.R;

import java.util.ArrayList;
import java.util.List;

public class Bottom_insitu_Dialog extends Dialog implements View.OnClickListener {
    private Context context;
    private Activity activity;
    TextView insitu_0;
    TextView insitu_1;
    TextView insitu_2;
    TextView insitu_3;
    TextView insitu_4;
    TextView insitu_5;
    public Bottom_insitu_Dialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        activity=(Activity)context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bottom_insitu_dialog);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // The ids insitu_0 to insitu_5 correspond to the indices 0 to 5 used in onClick.
        insitu_0=(TextView)findViewById(R.id.insitu_0);
        insitu_1=(TextView)findViewById(R.id.insitu_1);
        insitu_2=(TextView)findViewById(R.id.insitu_2);
        insitu_3=(TextView)findViewById(R.id.insitu_3);
        insitu_4=(TextView)findViewById(R.id.insitu_4);
        insitu_5=(TextView)findViewById(R.id.insitu_5);
        insitu_0.setOnClickListener(this);
        insitu_1.setOnClickListener(this);
        insitu_2.setOnClickListener(this);
        insitu_3.setOnClickListener(this);
        insitu_4.setOnClickListener(this);
        insitu_5.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case forwards its own index before closing, so the choice is applied even though
        // the dialog goes away at once.
        switch (v.getId()){
            case R.id.insitu_0:
                 Set_greadpan_keyBottomDialog.setpad_insitu(0, true);
                dismiss();
                break;
            case R.id.insitu_1:
                 Set_greadpan_keyBottomDialog.setpad_insitu(1, true);
                dismiss();
                break;
            case R.id.insitu_2:
                 Set_greadpan_keyBottomDialog.setpad_insitu(2, true);
                dismiss();
                break;
            case R.id.insitu_3:
                 Set_greadpan_keyBottomDialog.setpad_insitu(3, true);
                dismiss();
                break;
            case R.id.insitu_4:
                 Set_greadpan_keyBottomDialog.setpad_insitu(4, true);
                dismiss();
                break;
            case R.id.insitu_5:
                 Set_greadpan_keyBottomDialog.setpad_insitu(5, true);
                dismiss();
                break;

        }
    }
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){

            }
        }
    };
    /**
     * The list order must match the insitu ids, because select_insitu treats a label's position as
     * the value passed to setpad_insitu.
     */
    public static List<String> getdate(Context context){
        List<String> listdata= new ArrayList<>();
        listdata.add(context.getResources().getString(R.string.insitu_0));
        listdata.add(context.getResources().getString(R.string.insitu_1));
        listdata.add(context.getResources().getString(R.string.insitu_2));
        listdata.add(context.getResources().getString(R.string.insitu_3));
        listdata.add(context.getResources().getString(R.string.insitu_4));
        listdata.add(context.getResources().getString(R.string.insitu_5));
        return  listdata;
    }
    /**
     * op "jian" moves down by one and "add" moves up by one; any other op applies the matched
     * index unchanged.
     */
    public   static  void select_insitu(String op,String position,Context context){
        int select=0;
        List<String> date=Bottom_insitu_Dialog.getdate(context);
        // Matching is by exact displayed text; if position matches no label, select stays 0.
        for(int i=0;i<date.size();i++){
            if(date.get(i).toString().equals(position)){
                select=i;
                break;
            }
        }
        // Steps are clamped, not wrapped: "jian" at 0 stays 0 and "add" at 5 stays 5, while the
        // text of insitu_2 with "add" gives 3.
        if(op.equals("jian")){
            //减
            if(select>0){
                select--;
            }
        }else if(op.equals("add")){
            if(select<date.size()-1){
                select++;
            }
        }
        // Called even when the index did not change, so the current value is applied again.
        Set_greadpan_keyBottomDialog.setpad_insitu(select,true);
    }

}
