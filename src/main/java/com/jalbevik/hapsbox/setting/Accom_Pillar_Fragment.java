/*
 * Shows a single label that toggles on and off. Each click flips select and sends handler message
 * 0. The handler restyles the label and passes its text, or an empty string when it is off, to
 * Set_greadpan_keyaccomActivity.set_textaccom together with 1,0,0,0. Becoming visible reapplies
 * the current state the same way, and becoming hidden always clears the value.
 */
package com.jalbevik.hapsbox.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;

public class Accom_Pillar_Fragment extends Fragment implements View.OnClickListener {

    Activity activity;

    TextView accom_piiar_text;
    /**
     * Starts true, so the first time the fragment is shown the label's text is reported as chosen.
     */
    boolean select=true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.accom_pillar_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity=getActivity();
        accom_piiar_text=(TextView)activity.findViewById(R.id.accom_piiar_text);
        accom_piiar_text.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.accom_piiar_text:
                if(select){
                    select=false;
                }else{
                    select=true;
                }
                handler.sendEmptyMessage(0);
                break;
            default:
                break;
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SystemOtherLogUtil.setOutlog("=====isVisibleToUser=======" + isVisibleToUser);
        if(isVisibleToUser){//显示
            // Reapplies the current state when the page becomes visible.
            handler.sendEmptyMessage(0);
        }else{//隐藏
            // Clears the value without touching select, so the previous choice is reported again
            // the next time the fragment is shown.
            Set_greadpan_keyaccomActivity.set_textaccom("", 1,0,0,0);
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The selected style and the unselected style each pair with their own value
                    // sent to set_textaccom, so the label's look and the reported value never
                    // disagree.
                    if(select){
                        accom_piiar_text.setBackgroundResource(R.drawable.view_radius_e86a_20);
                        accom_piiar_text.setTextColor(activity.getResources().getColor(R.color.colorwhite));
                        Set_greadpan_keyaccomActivity.set_textaccom(accom_piiar_text.getText().toString().trim(), 1,0,0,0);
                    }else{
                        accom_piiar_text.setBackgroundResource(R.drawable.view_radius_17);
                        accom_piiar_text.setTextColor(activity.getResources().getColor(R.color.color_font_grey));
                        Set_greadpan_keyaccomActivity.set_textaccom("", 1,0,0,0);
                    }

                    break;

                default:
                    break;
            }

        }
    };

}
