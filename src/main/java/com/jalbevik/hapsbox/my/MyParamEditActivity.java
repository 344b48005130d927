/*
 * Shows the signed-in user's parameter categories in a grid and lets the user share, rename or
 * delete the selected entries. Everything runs through the handler. Message 2 posts a list
 * request, and a successful response replaces array_date and sends message 0, which rebuilds the
 * grid and clears the selection. Message 1 posts the selected pcIds with tStatus "1", and success
 * sends message 2 again to reload. The selection is kept in the static list_select as row
 * positions in array_date, and the static setdetele lets other classes trigger message 1.
 */
package com.jalbevik.hapsbox.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.ToastUtils;
import com.jalbevik.hapsbox.utils.okhttp.HttpCallBack;
import com.jalbevik.hapsbox.utils.okhttp.OkhttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 参数编辑
 */
public class MyParamEditActivity extends AppCompatActivity  implements View.OnClickListener{
    ImageView param_edit_back;//返回
    GridView param_edit_grind;//gridview
    View param_edit_inclu;//空布局
    LinearLayout param_edit_lin;//底部编辑
    ImageView param_edit_share;//分享
    ImageView param_edit_edit;//编辑
    ImageView param_edit_delete;//删除
    JsonMy_BaseAdapter adapter;
    /**
     * Replaced as a whole by each successful list response; every position in list_select points
     * into this array, so the selection must be cleared whenever it is swapped.
     */
    JSONArray array_date=new JSONArray();
    /**
     * Static copy of the newest instance's handler, set in onCreate, so the static setdetele
     * reaches that instance.
     */
    static Handler handler_static;
    /**
     * Selected rows as decimal strings of their positions in array_date, parsed back with
     * Integer.parseInt; the order of entries is the order ids and names are joined in.
     */
    static List<String> list_select=new ArrayList<>();
    SharedPreferencesUtil sharedPreferencesUtil=SharedPreferencesUtil.getInstance(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_param_edit);
        // Published first so setdetele can reach this instance once it is showing.
        handler_static=handler;
        // A fresh list so that picks made in an earlier instance do not leak into this one.
        list_select=new ArrayList<>();
        param_edit_back=(ImageView)findViewById(R.id.param_edit_back);
        param_edit_inclu=findViewById(R.id.param_edit_inclu);
        param_edit_grind=(GridView)findViewById(R.id.param_edit_grind);
        param_edit_lin=(LinearLayout)findViewById(R.id.param_edit_lin);
        param_edit_share=(ImageView)findViewById(R.id.param_edit_share);
        param_edit_edit=(ImageView)findViewById(R.id.param_edit_edit);
        param_edit_delete=(ImageView)findViewById(R.id.param_edit_delete);

        param_edit_back.setOnClickListener(this);
        param_edit_share.setOnClickListener(this);
        param_edit_edit.setOnClickListener(this);
        param_edit_delete.setOnClickListener(this);

        // Bound to the still-empty array; message 0 swaps in a new adapter once data arrives.
        adapter=new JsonMy_BaseAdapter(this,"MyParamEditActivity",array_date);
        param_edit_grind.setAdapter(adapter);

        // Message 2 starts the first load.
        handler.sendEmptyMessage(2);

    }

    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0://GridView
                    SystemOtherLogUtil.setOutlog("=============="+array_date.toJSONString());
                    // A non-empty list hides the empty placeholder; an empty one hides the bottom
                    // bar of actions instead.
                    if (array_date.size()>0){
                        param_edit_inclu.setVisibility(View.GONE);
                    }else {
                        param_edit_lin.setVisibility(View.GONE);
                    }
                    // Old positions would point at the wrong rows of the new array, so the
                    // selection is dropped.
                    list_select.clear();


                    // A new adapter is built because array_date now refers to a different
                    // JSONArray object than the one the old adapter was given.
                    adapter=new JsonMy_BaseAdapter(MyParamEditActivity.this,"MyParamEditActivity",array_date);
                    param_edit_grind.setAdapter(adapter);

                    break;
                case 1:
                    // Joins the pcIds of the selected rows with commas in selection order; for
                    // example, selections "2","0" whose rows have pcIds 7 and 3 give "7,3".
                    String pcIds="";
                    for (int i=0;i<list_select.size();i++){
                        if (i==0){
                            pcIds=array_date.getJSONObject(Integer.parseInt(list_select.get(i))).getString("pcId");
                        }else {
                            pcIds=pcIds+","+array_date.getJSONObject(Integer.parseInt(list_select.get(i))).getString("pcId");

                        }
                    }
                    Map<String, Object> map1 = new HashMap<String, Object>();
                    map1.put("loginToken", sharedPreferencesUtil.getSP("loginToken"));
                    map1.put("userId", sharedPreferencesUtil.getSP("tId"));
                    map1.put("pcIds", pcIds);
                    // Every selected category is sent with the same status value "1" in one
                    // request.
                    map1.put("tStatus", "1");

                    getDate(ConfigurationUtils.parameter_updateParamsCate,map1,"parameter_updateParamsCate");

                    break;
                case 2://读取数据

                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("loginToken", sharedPreferencesUtil.getSP("loginToken"));
                    map.put("userId", sharedPreferencesUtil.getSP("tId"));

                    getDate(ConfigurationUtils.parameter_getParamsCateList,map,"parameter_getParamsCateList");

                    break;

            }
        }
    };
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.param_edit_back://返回
                finish();
                break;
            case R.id.param_edit_share://分享

                // Sharing needs exactly one selected row; zero or several show the one-item toast.
                if (list_select.size()==1){
                    JSONObject jsonObject=array_date.getJSONObject(Integer.parseInt(list_select.get(0)));
                    String pcId=jsonObject.getString("pcId");
                    String name =jsonObject.getString("name");
                    String nikename=sharedPreferencesUtil.getSP("nikeName");
                    new My_share_Dialog(this,pcId,name,nikename,"","1").show();

                }else {
                    ToastUtils.showSHORT(this, getResources().getString(R.string.my_param_upclass_one));

                }

                break;
            case R.id.param_edit_edit://编辑

                SystemOtherLogUtil.setOutlog("========"+list_select.toString());

                // Editing also needs exactly one selection, and its image URL, name and pcId are
                // passed to the edit screen.
                if (list_select.size()==1){
                    JSONObject jsonObject=array_date.getJSONObject(Integer.parseInt(list_select.get(0)));
                    String url=jsonObject.getString("pcImg");
                    String name =jsonObject.getString("name");
                    String pcId=jsonObject.getString("pcId");

                    // Request code 203 is the one onActivityResult checks before reloading.
                    startActivityForResult(new Intent(this,Param_editnameActivity.class)
                            .putExtra("url",url)
                            .putExtra("name",name)
                            .putExtra("pcId",pcId),203);
                }else {
                    ToastUtils.showSHORT(this, getResources().getString(R.string.my_param_upclass_one));

                }

                break;
            case R.id.param_edit_delete://删除
                // Deleting accepts one or more rows; their names are joined with commas for the
                // confirmation dialog.
                if (list_select.size()>0){
                    String names="";
                    for (int i=0;i<list_select.size();i++){
                        if (i==0){
                            names=array_date.getJSONObject(Integer.parseInt(list_select.get(i))).getString("name");
                        }else {
                            names=names+","+array_date.getJSONObject(Integer.parseInt(list_select.get(i))).getString("name");

                        }
                    }
                    String sname=getResources().getString(R.string.my_param_deletes);
                    new Param_delete_Dialog(MyParamEditActivity.this,sname,names,"MyParamEditActivity").show();

                }else {
                    ToastUtils.showSHORT(this, getResources().getString(R.string.my_param_upclass_one));
                }

                break;
        }
    }

    /**
     * Works only after some instance's onCreate has set handler_static; it sends message 1, the
     * update request built from list_select.
     */
    public static void setdetele(){
        handler_static.sendEmptyMessage(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 from the edit screen started with 203 triggers a reload.
        if (requestCode==203&&resultCode==1){
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Posts map to url and uses type to choose how the response is handled. A list response with a
     * code other than "0" leaves the grid unchanged, and failures are only logged.
     */
    public void getDate(String url,Map<String, Object> map,final String type){

        OkhttpUtils.getInstance(this).Post(url, map, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object tag,String response) {
                SystemOtherLogUtil.setOutlog("========response====="+response);

                if (type.equals("parameter_getParamsCateList")){
                    JSONObject jsonObject=JSONObject.parseObject(response);
                    String codes=jsonObject.getString("code");

                    // The handler was created on the main thread, so message 0 updates views
                    // there, whatever thread runs this callback.
                    if (codes.equals("0")){
                        JSONObject jsonObject1=jsonObject.getJSONObject("data");
                        array_date=jsonObject1.getJSONArray("paramsCateList");
                        handler.sendEmptyMessage(0);
                    }
                }else if (type.equals("parameter_updateParamsCate")){
                    JSONObject jsonObject=JSONObject.parseObject(response);
                    String codes=jsonObject.getString("code");
                    if (codes.equals("0")){
                        // A successful update reloads the whole list; a failure shows the server's
                        // client and status messages.
                        handler.sendEmptyMessage(2);
                    }else {
                        ToastUtils.showLONG(MyParamEditActivity.this, jsonObject.getString("clientMsg"),jsonObject.getString("statusMsg"));
                    }
                }
            }

            @Override
            public void onFail(Object tag, String msg) {
                SystemOtherLogUtil.setOutlog("========msg====="+msg);
            }
        });
    }

}
