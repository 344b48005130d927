/*
 * A bottom-anchored, full-width dialog with three linked wheels for choosing a province, city and
 * district. Each time onCreate runs, it parses province_data.json through ProvinceDateJson into
 * static nested lists. The province wheel's index selects a city list and a district list. The
 * city wheel's index, together with the remembered prov_index, selects the district list.
 * Confirming sends the three selected texts, joined with commas, to MyAcountActivity.setcity;
 * cancelling only dismisses.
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
import com.jalbevik.hapsbox.view.wheelview.ProvinceDateJson;
import com.jalbevik.hapsbox.view.wheelview.WheelView;

import java.util.ArrayList;

public class City_Select_Dialog extends Dialog implements View.OnClickListener {
    private Context context;
    ImageView city_wheel_cancel,city_wheel_comple;
    WheelView city_wheel_province,city_wheel_city,city_wheel_area;
    ArrayList<String> provinceList = new ArrayList<>();
    ArrayList<String> cityList = new ArrayList<>();
    ArrayList<String> districtList = new ArrayList<>();
    /**
     * Province index last reported by the province wheel, used by the city wheel's callbacks as
     * the outer index into ProvinceDateJson.districtList.
     */
    int prov_index = 0;
    public City_Select_Dialog(@NonNull Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_select_dialog);
        // Outside touches are ignored, while the back key can still cancel the dialog.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(true);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        city_wheel_cancel = (ImageView)findViewById(R.id.city_wheel_cancel);
        city_wheel_comple = (ImageView)findViewById(R.id.city_wheel_comple);
        city_wheel_province = (WheelView)findViewById(R.id.city_wheel_province);
        city_wheel_city = (WheelView)findViewById(R.id.city_wheel_city);
        city_wheel_area = (WheelView)findViewById(R.id.city_wheel_area);
        city_wheel_cancel.setOnClickListener(this);
        city_wheel_comple.setOnClickListener(this);
        // Parsing happens on every dialog creation, and the three reads below take their data from
        // ProvinceDateJson's static fields filled by this call.
        ProvinceDateJson.parseJson(ProvinceDateJson.getJsonReader(context, "province_data.json"));
        provinceList = ProvinceDateJson.provinceList;
        // The wheels start on city list 0 and its district list 0, consistent with prov_index
        // starting at 0.
        cityList = ProvinceDateJson.cityList.get(0);
        districtList = ProvinceDateJson.districtList.get(0).get(0);
        city_wheel_province.setData(provinceList);
        city_wheel_city.setData(cityList);
        city_wheel_area.setData(districtList);
        city_wheel_province.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int index, String text) {

                SystemOtherLogUtil.setOutlog("===prov===="+index);
                prov_index = index;
                cityList = ProvinceDateJson.cityList.get(index);
                city_wheel_city.refreshData(cityList);
                SystemOtherLogUtil.setOutlog("===prov===="+cityList.get(0));
                // The district wheel resets to the districts of the new province's first city,
                // matching the city wheel's refreshed list.
                districtList = ProvinceDateJson.districtList.get(index).get(0);
                city_wheel_area.refreshData(districtList);
            }

            @Override
            public void selecting(int index, String text) {
                SystemOtherLogUtil.setOutlog("===prov===="+index);
                prov_index = index;
                cityList = ProvinceDateJson.cityList.get(index);
                city_wheel_city.refreshData(cityList);
                SystemOtherLogUtil.setOutlog("===prov===="+cityList.get(0));
                districtList = ProvinceDateJson.districtList.get(index).get(0);
                city_wheel_area.refreshData(districtList);
            }
        });
        city_wheel_city.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int index, String text) {
                SystemOtherLogUtil.setOutlog("===city===="+index);
                // Uses the stored province index with this city index, e.g. prov_index 3 and index
                // 1 give districtList.get(3).get(1).
                districtList = ProvinceDateJson.districtList.get(prov_index).get(index);
                city_wheel_area.refreshData(districtList);
            }

            @Override
            public void selecting(int index, String text) {
                SystemOtherLogUtil.setOutlog("===city===="+index);
                districtList = ProvinceDateJson.districtList.get(prov_index).get(index);
                city_wheel_area.refreshData(districtList);
            }
        });
        city_wheel_area.setOnSelectListener(new WheelView.OnSelectListener() {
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
            // Cancel closes the dialog without reporting anything to MyAcountActivity.
            case R.id.city_wheel_cancel:
                dismiss();
                break;
            case R.id.city_wheel_comple:

                // Produces "province,city,district" from the three wheels' current texts, with no
                // spaces around the commas.
                MyAcountActivity.setcity(city_wheel_province.getSelectedText()+","+city_wheel_city.getSelectedText()+","+city_wheel_area.getSelectedText());
                dismiss();
                break;
        }
    }

}
