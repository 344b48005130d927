/*
 * Shows local photos or videos in a pull-to-refresh grid, 40 per page, and returns the chosen
 * photo paths to the caller. The type extra picks the mode. In img mode a tap toggles a path in
 * the static list_select, up to select_num paths, and the adapter reads that list to draw badges.
 * The complete button sends the picks back as a JSON array. In vides mode a tap opens the crop
 * screen for that clip and closes this one. getdate loads a page, and the handler merges it into
 * list_data on the main thread.
 */
package com.jalbevik.hapsbox.add;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.DatatimeUtils;
import com.jalbevik.hapsbox.utils.GlideImageLoader;
import com.jalbevik.hapsbox.utils.IsnullUtilst;
import com.jalbevik.hapsbox.utils.LocalPhotosVidesUtils;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.ToastUtils;
import com.jalbevik.hapsbox.view.refreshLayout.PullToRefreshLayoutUP;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImgVideo_ChooseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * list_data backs the adapter, while list_data_all holds only the latest page until the
     * handler merges it.
     */
    List<Map<String, Object>> list_data = new ArrayList<Map<String, Object>>();
    List<Map<String, Object>> list_data_all = new ArrayList<Map<String, Object>>();
    ImageView choose_back;
    Addlist_BaseAdapter adapter;
    GridView choose_grid;
    TextView chooes_img, chooes_vides, chooes_comple;
    String type = "img";
    PullToRefreshLayoutUP choose_refresh;
    int http_page = 1;
    /**
     * These statics are shared with Addlist_BaseAdapter and setfinish, so they belong to the most
     * recently created instance.
     */
    static List<String> list_select;
    static int select_num = 8;
    static Handler handler_static;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_video_choose);
        choose_back = (ImageView) findViewById(R.id.choose_back);
        chooes_img = (TextView) findViewById(R.id.chooes_img);
        chooes_vides = (TextView) findViewById(R.id.chooes_vides);
        choose_grid = (GridView) findViewById(R.id.choose_grid);
        chooes_comple = (TextView) findViewById(R.id.chooes_comple);
        choose_refresh = (PullToRefreshLayoutUP) findViewById(R.id.choose_refresh);
        choose_back.setOnClickListener(this);
        chooes_img.setOnClickListener(this);
        chooes_comple.setOnClickListener(this);
        chooes_vides.setOnClickListener(this);
        // Set before any message is sent, so setfinish reaches this instance's handler.
        handler_static = handler;
        list_select = new ArrayList<>();
        adapter = new Addlist_BaseAdapter(this, "ImgVideo_ChooseActivity", list_data);
        choose_grid.setAdapter(adapter);
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        String list_data_id = intent.getStringExtra("list_data_id");
        SystemOtherLogUtil.setOutlog("=====list_data_id======="+list_data_id);
        if(!IsnullUtilst.getnull(list_data_id).equals("")){
            // A non-empty list_data_id is parsed as a JSON array and replaces the fresh list, so
            // earlier picks stay selected.
            list_select = (List<String>)JSONArray.parse(list_data_id);
        }
        // Message 2 refreshes the counter and redraws the badges for any restored picks.
        handler.sendEmptyMessage(2);
        choose_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SystemOtherLogUtil.setOutlog("====211==" + list_data);
                if (type.equals("img")){
                    Material material = (Material) list_data.get(position).get("data");
                    String filePath = material.getFilePath();
                    // Tapping a picked photo removes it. With 8 picks already made and select_num
                    // at 8, tapping a new one shows the limit toast and leaves the list unchanged.
                    if(list_select.contains(filePath)){
                        list_select.remove(filePath);
                    }else{
                        if(list_select.size()>=select_num){
                            String format = String.format(getResources().getString(R.string.add_choose_img_num), select_num + "");
                            ToastUtils.showSHORT(ImgVideo_ChooseActivity.this,format);
                            return;
                        }
                        list_select.add(filePath);
                    }
                    SystemOtherLogUtil.setOutlog("===321===" + list_select);
                    handler.sendEmptyMessage(2);
                }else if(type.equals("vides")){
                    Material material = (Material) list_data.get(position).get("data");
                    SystemOtherLogUtil.setOutlog("===" + material+"=="+material.getTime()+"========="+DatatimeUtils.datesizeday00(material.getTime()));
                    // Only a clip whose time gives a datesizeday00 result of 0 or more goes on to
                    // the file check; any other clip shows the video_time toast.
                    if(DatatimeUtils.datesizeday00(material.getTime())>=0){
                        String filePath = material.getFilePath();
                        if(new File(filePath).exists()){
                            startActivity(new Intent(ImgVideo_ChooseActivity.this,Vides_CropActivitys.class).putExtra("url",filePath).putExtra("type","select"));
                            // This screen closes once the crop screen starts, so returning from
                            // cropping skips the chooser.
                            finish();
                        }else{
                            ToastUtils.showLONG(ImgVideo_ChooseActivity.this,getResources().getString(R.string.video_notuse));
                        }
                    }else{
                        ToastUtils.showLONG(ImgVideo_ChooseActivity.this,getResources().getString(R.string.video_time));
                    }

                }
            }
        });

        choose_refresh.setOnRefreshListener(new PullToRefreshLayoutUP.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayoutUP pullToRefreshLayout) {
//        下拉刷新
                http_page = 1;
                // Page 1 makes the handler clear list_data before merging, so a pull-down replaces
                // the grid.
                getdate(http_page);
            }

            @Override
            public void onLoadMore(PullToRefreshLayoutUP pullToRefreshLayout) {
//        上拉加载
                http_page = http_page + 1;
                // Later pages are appended, so after two load-mores list_data holds up to 120
                // items.
                getdate(http_page);
            }
        });
        getdate(http_page);
    }

    /**
     * Posts message 3 so that finish runs on the handler's thread. It does nothing while
     * handler_static is still null.
     */
    public static void setfinish() {
        SystemOtherLogUtil.setOutlog("========ImgVideo_Choose======1===" + handler_static);
        if (handler_static != null) {
            SystemOtherLogUtil.setOutlog("========ImgVideo_Choose======2===");
            handler_static.sendEmptyMessage(3);
        }

    }

    public void getdate(int page) {

        if (type.equals("img")) {
            chooes_vides.setVisibility(View.GONE);
            chooes_comple.setVisibility(View.VISIBLE);
            // Starts the counter at 0 of select_num; message 2 replaces it with list_select's
            // size.
            chooes_comple.setText(getResources().getString(R.string.account_copmle) + "(" + 0 + "/" + select_num + ")");
            list_data_all.clear();
            // The query runs on the calling thread and returns a new list of at most 40 entries
            // for this page.
            list_data_all = LocalPhotosVidesUtils.getAllLocalPhotos(ImgVideo_ChooseActivity.this, 0, page, 40);
            SystemOtherLogUtil.setOutlog("=====list_data_all======" + list_data_all.toString());

            // Image and video loads use different message codes, but the handler merges them the
            // same way; only the video case also checks choose_refresh for null.
            handler.sendEmptyMessage(0);
        } else {
            chooes_img.setVisibility(View.GONE);
            chooes_comple.setVisibility(View.GONE);
            list_data_all.clear();
            list_data_all = LocalPhotosVidesUtils.getAllLocalVideos(ImgVideo_ChooseActivity.this, 0, page, 40);
            handler.sendEmptyMessage(1);
        }
    }

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Page 1 clears the grid and ends the pull-down animation, while later pages
                    // keep the grid and end the load-more animation.
                    if (http_page == 1) {
                        list_data.clear();
                        choose_refresh.refreshFinish(0);
                    } else {
                        choose_refresh.loadmoreFinish(0);
                    }
                    GlideImageLoader.clearMemory(ImgVideo_ChooseActivity.this);
                    SystemOtherLogUtil.setOutlog("======6787877878=====");
                    if (list_data_all.size() > 0) {
                        list_data.addAll(list_data_all);
                    }
                    SystemOtherLogUtil.setOutlog("======4444====="+list_data.size());
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    // Stops if the view is gone before the message arrives.
                    if (choose_refresh == null) return;
                    if (http_page == 1) {
                        list_data.clear();
                        choose_refresh.refreshFinish(0);
                    } else {
                        choose_refresh.loadmoreFinish(0);
                    }
                    GlideImageLoader.clearMemory(ImgVideo_ChooseActivity.this);
                    if (list_data_all.size() > 0) {
                        list_data.addAll(list_data_all);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    chooes_comple.setText(getResources().getString(R.string.account_copmle) + "(" + list_select.size() + "/" + select_num + ")");
                    adapter.notifyDataSetChanged();
                    break;
                case 3:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_back:
                finish();
                break;
            case R.id.chooes_comple:
                // Every pick becomes an entry with its path under url and type 1, in selection
                // order.
                JSONArray array = new JSONArray();
                for(int i=0;i<list_select.size();i++){
                    JSONObject  json = new JSONObject();
                    json.put("url",list_select.get(i));
                    json.put("type","1");
                    array.add(json);
                }
                Intent mIntent = new Intent();
                mIntent.putExtra("data",array.toString());
// 设置结果，并进行传送
                this.setResult(1, mIntent);
                finish();
                break;
        }

    }
}
