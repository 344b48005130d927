/*
 * Hosts the settings screen: two tabs switch between a control and a professional child fragment,
 * and two icons open device parameters or the Bluetooth device list. onActivityCreated first looks
 * up existing children by tag, then shows the control page and wires header views found through
 * the host activity. A Handler restyles the tab labels (message 0) and refreshes the Bluetooth
 * icon from MainActivity.Blu_isconnect (message 1). The static set_deviceimg lets other code
 * trigger that refresh through handler_static, and visibility hints tell the control page to show
 * or dismiss its dialog.
 */
package com.jalbevik.hapsbox.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.midi.BlueDevicesSActivity;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.view.Connection_Dialog;

public class SettingFragment extends Fragment implements View.OnClickListener {
    Activity activity;
    TextView set_control, set_profeddional;
    ImageView set_device, set_seting;
    FragmentManager fragmentManager;
    SettingFragment_Control settingFragment_control;
    SettingFragment_Professional settingFragment_professional;

    /**
     * Selected tab: 0 is control and 1 is professional; it drives both the label styling and
     * showFragment.
     */
    int page = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // set_deviceimg depends on this assignment, and it always targets the handler of the
        // instance that ran here last.
        handler_static = handler;
        fragmentManager = getChildFragmentManager();
        // Reuses children the child manager already holds under these tags, e.g. after recreation,
        // so showFragment does not add a second copy.
        settingFragment_control = (SettingFragment_Control) fragmentManager.findFragmentByTag("control");
        settingFragment_professional = (SettingFragment_Professional) fragmentManager.findFragmentByTag("professional");
        page = 0;
        showFragment(page);
        // These header views are looked up in the activity's hierarchy, not in the fragment's own
        // view.
        set_control = activity.findViewById(R.id.set_control);
        set_profeddional = activity.findViewById(R.id.set_profeddional);
        set_seting = activity.findViewById(R.id.set_seting);
        set_device = activity.findViewById(R.id.set_device);

        // Only the icon refresh is sent at start, so the labels change style the first time a tab
        // is tapped.
        handler.sendEmptyMessage(1);

        set_control.setOnClickListener(this);
        set_profeddional.setOnClickListener(this);
        set_seting.setOnClickListener(this);
        set_device.setOnClickListener(this);

    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Resets both labels to 14 and grey, then enlarges the selected one to 16 and
                // white; page must already be updated when this runs.
                case 0:
                    set_control.setTextSize(14);
                    set_control.setTextColor(getResources().getColor(R.color.color_font_grey));
                    set_profeddional.setTextSize(14);
                    set_profeddional.setTextColor(getResources().getColor(R.color.color_font_grey));
                    if (page == 0) {
                        set_control.setTextSize(16);
                        set_control.setTextColor(getResources().getColor(R.color.colorwhite));
                    } else {
                        set_profeddional.setTextSize(16);
                        set_profeddional.setTextColor(getResources().getColor(R.color.colorwhite));
                    }
                    break;

                case 1:
                    if (MainActivity.Blu_isconnect){
                        set_device.setImageResource(R.mipmap.bluetooth_on);
                    }else {
                        set_device.setImageResource(R.mipmap.bluetooth_of);
                    }
                    break;

            }

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.set_control:
                page = 0;
                handler.sendEmptyMessage(0);
                showFragment(page);
                break;
            case R.id.set_profeddional:
                page = 1;
                handler.sendEmptyMessage(0);
                showFragment(page);
                break;

            case R.id.set_seting:
                // Parameters open only while connected, otherwise a connection dialog appears; the
                // device-list icon below opens in either state.
                if (!MainActivity.Blu_isconnect) {
                       new Connection_Dialog(activity).show();
                } else {
                    activity.startActivity(new Intent(activity, SetParameterActivity.class));
                    activity.overridePendingTransition(R.anim.left_in, R.anim.left_cc);
                }
                break;

            case R.id.set_device:
                activity.startActivity(new Intent(activity, BlueDevicesSActivity.class));
                break;
        }
    }

    /**
     * Shared with set_deviceimg so code without a fragment reference can post message 1.
     */
    static Handler handler_static;

    public static void set_deviceimg() {
        handler_static.sendEmptyMessage(1);
    }



    /**
     * One transaction per switch: add the page if it was never created, hide every existing page,
     * then show the chosen one. Because show comes last, the chosen page ends up visible even
     * though hideFragment also hid it.
     */
    private void showFragment(int page) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();//获得FragmentTransaction对象
        switch (page) {
            case 0:
                if (settingFragment_control == null) {
                    settingFragment_control = new SettingFragment_Control();
                    fragmentTransaction.add(R.id.set_lin, settingFragment_control, "control");
                }
                hideFragment(fragmentTransaction);
                fragmentTransaction.show(settingFragment_control).commit();
                break;

            case 1:
                if (settingFragment_professional == null) {
                    settingFragment_professional = new SettingFragment_Professional();
                    fragmentTransaction.add(R.id.set_lin, settingFragment_professional, "professional");
                }
                hideFragment(fragmentTransaction);
                fragmentTransaction.show(settingFragment_professional).commit();
                break;
        }

    }


    /**
     * Hides each page that exists, including the one about to be shown.
     */
    private void hideFragment(FragmentTransaction fragmentTransaction) {
        SystemOtherLogUtil.setOutlog("======hideFragment========");
        if (settingFragment_control != null) {
            fragmentTransaction.hide(settingFragment_control);
        }
        if (settingFragment_professional != null) {
            fragmentTransaction.hide(settingFragment_professional);
        }

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SystemOtherLogUtil.setOutlog("=====DDDDD===00======" + hidden);


    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SystemOtherLogUtil.setOutlog("=====DDDDD=====11====" + isVisibleToUser);
        // Becoming visible opens the control page's dialog only while page 0 is selected; becoming
        // hidden asks it to dismiss whichever page is selected.
        if (isVisibleToUser) {
            if (page == 0) {
                SettingFragment_Control.set_commomDialog();
            }

        } else {
            SettingFragment_Control.set_dismissdialog();
        }


    }
}
