/*
 * A bottom-anchored, full-width dialog with three linked wheels for picking a birthday.
 * Birthday_time.setdatatime() fills static nested lists: the second wheel's items come from
 * Birthday_time.monthList at the first wheel's index, and the third wheel's items from
 * Birthday_time.dayList at the first and second indexes. The first wheel's selecting callback
 * reloads the second and third wheels and records its index in prov_index. The second wheel's
 * callback reads prov_index when it reloads the third wheel. Confirming passes the three selected
 * texts to MyAcountActivity.setbirthday as one string; cancelling only dismisses.
 */
package com.jalbevik.hapsbox.my;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.view.wheelview.Birthday_time;
import com.jalbevik.hapsbox.view.wheelview.WheelView;

import java.util.ArrayList;

public class Birthday_Select_Dialog extends Dialog implements View.OnClickListener {
    private Context context;
    ImageView birthday_wheel_cancel,birthday_wheel_comple;
    WheelView birthday_wheel_years,birthday_wheel_month,birthday_wheel_day;
    ArrayList<String> yearsList = new ArrayList<>();
    ArrayList<String> monthList = new ArrayList<>();
    ArrayList<String> dayList = new ArrayList<>();
    /**
     * Index last reported by the first wheel's selecting callback, used as the outer index into
     * Birthday_time.dayList by the second wheel's callback; it starts at 0 to match the initial
     * lists taken from index 0.
     */
    int prov_index = 0;

    public Birthday_Select_Dialog(@NonNull Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthday_select_dialog);
        // A touch outside the dialog does not close it, but the back key still cancels it because
        // setCancelable is true.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(true);
        Window window = this.getWindow();
        // Pins the window to the bottom edge at full screen width, with height following the
        // layout's content.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        birthday_wheel_cancel = (ImageView)findViewById(R.id.birthday_wheel_cancel);
        birthday_wheel_comple = (ImageView)findViewById(R.id.birthday_wheel_comple);
        birthday_wheel_years = (WheelView)findViewById(R.id.birthday_wheel_years);
        birthday_wheel_month = (WheelView)findViewById(R.id.birthday_wheel_month);
        birthday_wheel_day = (WheelView)findViewById(R.id.birthday_wheel_day);
        birthday_wheel_cancel.setOnClickListener(this);
        birthday_wheel_comple.setOnClickListener(this);
        // Must run before the three reads below, which take their data straight from
        // Birthday_time's static lists.
        Birthday_time.setdatatime();

        yearsList = Birthday_time.yearsList;
        // The wheels start on entry 0 of each nested list, so prov_index's initial 0 matches what
        // is shown.
        monthList = Birthday_time.monthList.get(0);
        dayList = Birthday_time.dayList.get(0).get(0);
        birthday_wheel_years.setData(yearsList);
        birthday_wheel_month.setData(monthList);
        birthday_wheel_day.setData(dayList);

        birthday_wheel_years.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int index, String text) {

            }

            @Override
            public void selecting(int index, String text) {
                SystemOtherLogUtil.setOutlog("===prov===="+index);

                prov_index = index;
                monthList = Birthday_time.monthList.get(index);
                birthday_wheel_month.refreshData(monthList);
                dayList = Birthday_time.dayList.get(index).get(0);
                birthday_wheel_day.refreshData(dayList);
            }
        });
        birthday_wheel_month.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int index, String text) {

            }

            @Override
            public void selecting(int index, String text) {
                SystemOtherLogUtil.setOutlog("===city===="+index);
                // Pairs the remembered first-wheel index with this wheel's index, e.g. prov_index
                // 2 and index 4 give dayList.get(2).get(4).
                dayList = Birthday_time.dayList.get(prov_index).get(index);
                birthday_wheel_day.refreshData(dayList);
            }
        });
        birthday_wheel_day.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int index, String text) {

            }

            @Override
            public void selecting(int index, String text) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.birthday_wheel_cancel:

                dismiss();
                break;
            case R.id.birthday_wheel_comple:

                // Joins the selected texts with hyphens and appends a midnight time. If the wheels
                // show 1990, 05 and 12, the string sent is "1990-05-12 00:00:00".
                MyAcountActivity.setbirthday(birthday_wheel_years.getSelectedText()+"-"+birthday_wheel_month.getSelectedText()+"-"+birthday_wheel_day.getSelectedText()+" 00:00:00");
                dismiss();
                break;
        }
    }
}
