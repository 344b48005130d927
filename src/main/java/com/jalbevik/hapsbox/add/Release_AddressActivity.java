/*
 * Lets the user pick a place to attach to a post and returns it to the caller as an activity
 * result. The list starts with a single "no location" row. onCreate then takes the last known
 * network position, reverse-geocodes it and appends rows, and handler message 0 redraws the list.
 * Tapping a row or pressing Done sends message 1, which reads the row at the static select_index
 * and finishes with latitude, longitude and name as strings. The search box only shows toasts, and
 * getDate posts to a server and only logs and reads the reply.
 */
package com.jalbevik.hapsbox.add;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.InputMethodUtils;
import com.jalbevik.hapsbox.utils.IsnullUtilst;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.ToastUtils;
import com.jalbevik.hapsbox.utils.okhttp.HttpCallBack;
import com.jalbevik.hapsbox.utils.okhttp.OkhttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Release_AddressActivity extends AppCompatActivity implements View.OnClickListener{

        /*
        * 发布模块   设置
        * */

    ImageView location_back,location_sousuo;      //返回,搜索
    EditText location_edit;         //地址
    ListView location_list;         //数据列表
    TextView location_copmle;       //完成
    /**
     * Each row is a map keyed city, longitude, latitude, name and address; row 0 is always the
     * no-location row added in initData, because later code only appends.
     */
    List<Map<String,Object>> data_list;
    Addlist_BaseAdapter adapter;
    /**
     * This is static, so it outlives the activity and is shared between instances. A new instance
     * starts with the previous choice until a row is tapped, which means pressing Done without
     * tapping returns that older index; a choice past the end of the new list goes back to 0.
     */
    static int select_index = 0;  //用于记录选择位置
    /**
     * Set only when a cached position exists; getLocation turns them into text and then parses
     * them straight back to doubles.
     */
    String Latitude="",Longitude="";
    //  业务处理
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    adapter = new Addlist_BaseAdapter(Release_AddressActivity.this,"Release_Address",data_list);
                    location_list.setAdapter(adapter);
                    break;
                case 1:
                    Intent intent = new Intent();
                    // Appending "" turns each value into text: the default row gives empty
                    // strings, a geocoded row gives the Double's text, and a null name gives the
                    // text null.
                    intent.putExtra("Latitude",data_list.get(select_index).get("latitude")+"");   // 纬度
                    intent.putExtra("Longitude",data_list.get(select_index).get("longitude")+""); // 经度
                    intent.putExtra("name",data_list.get(select_index).get("name")+"");// 地址
                    // The caller sees code 1 for a choice; the back button finishes without
                    // setting any result.
                    setResult(1,intent); // 返回发布页
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_address);
        init();
        initData();
    }

    private void init() {
        location_back = (ImageView) findViewById(R.id.location_back);
        location_edit = (EditText) findViewById(R.id.location_edit);
        location_sousuo = (ImageView) findViewById(R.id.location_sousuo);
        location_list = (ListView) findViewById(R.id.location_list);
        location_copmle = (TextView) findViewById(R.id.location_copmle);
        //点击事件
        location_back.setOnClickListener(this);
        location_sousuo.setOnClickListener(this);
        location_copmle.setOnClickListener(this);
    }

    private void initData() {
        data_list = new ArrayList<Map<String,Object>>();
        // 第一项为“不显示位置”
        //定义类型
        Map<String,Object> map = new HashMap<>();
        map.put("city","");// 城市
        map.put("longitude","");// 经
        map.put("latitude","");// 纬
        map.put("name",getResources().getString(R.string.location_no));// 名字
        map.put("address","");// 详细地址
        data_list.add(map);
        // Bound here so the default row shows even if no position is found and message 0 is never
        // sent.
        adapter = new Addlist_BaseAdapter(Release_AddressActivity.this,"Release_Address",data_list);
        location_list.setAdapter(adapter);

        //地址数据列表点击事件
        location_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap records the row, redraws, and immediately returns it through message 1, so
                // choosing and confirming are one step.
                select_index = position;
                adapter.notifyDataSetInvalidated();
                handler.sendEmptyMessage(1);
            }
        });
        //键盘事件监听
        location_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false leaves other
                // actions to their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodUtils.dismiss(Release_AddressActivity.this,location_edit);
                    sousuo();
                    return true;
                }
                return false;
            }
        });
        //获取当前地理位置
        getLocation();
        // getLocation fills the list synchronously, so this check sees the final size. For
        // example, a stale index of 4 with only the default row present goes back to 0, and Done
        // then returns "no location".
        if (select_index >= data_list.size()) {
            select_index = 0;
        }
    }

    @Override
    public void onClick(View v) {
            /*
                点击事件
            * */
        switch (v.getId()) {
            case R.id.location_back:
                finish();
                break;
            case R.id.location_sousuo: // 搜索
                sousuo();  // 搜索
                break;
            case R.id.location_copmle:
                handler.sendEmptyMessage(1); // 完成
                break;
        }
    }

    /**
     * Empty input asks for text; any non-empty input shows a no-data toast and leaves the list
     * unchanged.
     */
    public void sousuo() {
            /*
             *搜索
             *备注：未对接搜索，
             */
        String search = IsnullUtilst.getnull(location_edit.getText().toString().trim());
        if (search.equals("")) {
            ToastUtils.showSHORT(Release_AddressActivity.this, getResources().getString(R.string.location_edit));
        } else {
            // 提示无数据
            ToastUtils.showSHORT(Release_AddressActivity.this, getResources().getString(R.string.nodata));
        }
    }

        /*
        * 定位数据处理
        * */

    // 获取当前地址
    public void getLocation(){
        LocationManager locationManager = (LocationManager) this.getSystemService(this.LOCATION_SERVICE);
        // Uses only the cached network fix and requests no updates, so without one the list keeps
        // just the default row.
        Location location = locationManager.getLastKnownLocation(locationManager.NETWORK_PROVIDER);
        // 没有已知位置时只保留默认项
        if (location == null) {
            return;
        }
        //显示最终的结果：
        SystemOtherLogUtil.setOutlog("纬度：" + location.getLatitude());
        SystemOtherLogUtil.setOutlog("经度：" + location.getLongitude());
        SystemOtherLogUtil.setOutlog("海拔：" + location.getAltitude());
        SystemOtherLogUtil.setOutlog("时间：" + location.getTime());
        // Example: a latitude of 39.9 becomes "39.9" and parses back to 39.9, since a Double's
        // text form round-trips exactly.
        Latitude   = location.getLatitude()+"";
        Longitude  = location.getLongitude()+"";

        //逆向地址编码获取地址
        getAddress(Double.parseDouble(Latitude),Double.parseDouble(Longitude));
    }
    // 将经纬度转换为地址
    public String getAddress(double Latitude, double Longitude) {
        Geocoder gc = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = null;
        //格式化经纬度
        try {
            // Asks for up to 9 results and blocks while the lookup runs. If the service throws
            // IOException, no rows are added, but message 0 is still sent below.
            addresses = gc.getFromLocation(Latitude, Longitude, 9);
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                //定义类型
                Map<String,Object> map = new HashMap<>();
                map.put("city","");
                map.put("longitude",Longitude);// 经
                map.put("latitude",Latitude);// 纬
                map.put("name", address.getLocality());// 名字
                map.put("address","");// 详细地址
                data_list.add(map);
                for (int i = 0; i < addresses.size(); i++) {
                    Address addres = addresses.get(i);
                    SystemOtherLogUtil.setOutlog("====addresses======" + addres.toString());
                    //定义类型
                    Map<String,Object> map1 = new HashMap<>();
                    map1.put("city",addres.getLocality()); // 城市
                    map1.put("longitude",addres.getLongitude());// 经
                    map1.put("latitude",addres.getLatitude());//  纬
                    map1.put("name",addres.getFeatureName());  // 名字
                    map1.put("address",addres.getAddressLine(0));//  详情地址
                    data_list.add(map1);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Sent after success, an empty result and an exception alike, so the list is redrawn in
        // every case.
        handler.sendEmptyMessage(0);
        // The same fixed text is returned in every case, and getLocation does not read it.
        return "获取失败";
    }

    // ===========================   接口请求    ==========================
/*
    纬度经度地址
*/
    public void getDate(String path, Map<String, Object> dates, final String type) {
        // 调用接口  path是地址

        OkhttpUtils.okhttpUtils.Post(path, dates, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object tag, String data) {
                SystemOtherLogUtil.setOutlog("========response=====" + data);
                // Replies are logged; for type "Latitude" the JSON is read from status down to
                // result.location, and no other type is parsed.
                if (type.equals("Latitude")) {
                    // 返回数据集
                    JSONObject json_data = JSONObject.parseObject(data);
                    if (json_data.getString("status").equals("OK")) {
                        JSONObject result = json_data.getJSONObject("result");
                        JSONObject location = result.getJSONObject("location");

                    }
                } else if (type.equals("")) {

                }
            }

            @Override
            public void onFail(Object tag, String msg) {
                // Failures are only logged; the list is not touched.
                SystemOtherLogUtil.setOutlog("========msg=====" + msg);
            }
        });

    }
}
