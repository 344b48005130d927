/*
 * Activity that lists the child replies under one parent comment of a post. It reads postId and
 * parentId from the launching Intent. getChildCommentsList then posts a page request through
 * getDate, whose callback hands the result to the handler so the list and refresh control change
 * on the main thread. Pull-to-refresh reloads page 1 and load-more asks for the next page; message
 * 0 merges a page and message 1 undoes a failed one.
 */
package com.jalbevik.hapsbox.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.okhttp.HttpCallBack;
import com.jalbevik.hapsbox.utils.okhttp.OkhttpUtils;
import com.jalbevik.hapsbox.view.refreshLayout.PullToRefreshLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 二级评论列表
 */
public class Comment_seconActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView comsecon_back;
    PullToRefreshLayout comsecon_refresh;
    ListView comsecon_listv;
    Json_BaseAdapter adapter;
    /**
     * array_data backs the adapter and keeps all loaded pages; array_data_new holds only the last
     * page received.
     */
    JSONArray array_data_new = new JSONArray(), array_data = new JSONArray();
    int http_page = 1;
    String postId,parentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_secon);
        comsecon_back = (ImageView) findViewById(R.id.comsecon_back);
        comsecon_refresh = (PullToRefreshLayout) findViewById(R.id.comsecon_refresh);
        comsecon_listv = (ListView) findViewById(R.id.comsecon_listv);
        comsecon_back.setOnClickListener(this);
        // The adapter wraps array_data, so the handler's clear and addAll show once it calls
        // notifyDataSetChanged.
        adapter=new Json_BaseAdapter(this,"comment_dialog_more",array_data);
        comsecon_listv.setAdapter(adapter);
        comsecon_refresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                http_page=1;
                getChildCommentsList(http_page);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Raises the page before the request; message 1 lowers it again if that request
                // fails.
                http_page=http_page+1;
                getChildCommentsList(http_page);
            }
        });

        /**获取上个页面传递的数据*/
        Intent intent=getIntent();
        // Both ids must be read before the first request, since getChildCommentsList sends them.
        postId=intent.getStringExtra("postId");
        parentId=intent.getStringExtra("parentId");
        getChildCommentsList(http_page);
    }
    public void getChildCommentsList(int page){
        Map<String, Object> map=new HashMap<>();
        map.put("loginToken",SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken"));
        map.put("userId",SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));
        map.put("postId", postId);
        map.put("parentId",parentId);
        // Pages hold 20 replies; createTime is the current time in milliseconds.
        map.put("page",page);
        map.put("size",20);
        map.put("createTime",System.currentTimeMillis());
        getDate(ConfigurationUtils.post_getChildCommentsList, map, "post_getChildCommentsList");
    }
    public void getDate(String url, Map<String, Object> map,String type) {
        OkhttpUtils.okhttpUtils.Post(url, map, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object tag, String result) {
                SystemOtherLogUtil.setOutlog("========response=====" + result);
                if (type.equals("post_getChildCommentsList")) {
                    JSONObject jb = JSONObject.parseObject(result);
                    if (jb.getString("code").equals("0")) {
                        JSONObject data=jb.getJSONObject("data");
                        array_data_new.clear();
                        // When data has any key, the reference is swapped for the reply's
                        // childCommentList; an empty data object leaves the cleared array, so the
                        // handler adds nothing.
                        if(data.size()>0){
                            array_data_new=data.getJSONArray("childCommentList");
                        }
                        handler.sendEmptyMessage(0);
                    }
                } else if (type.equals("")) {

                } else if (type.equals("")) {

                } else if (type.equals("")) {

                }
            }

            @Override
            public void onFail(Object tag, String msg) {
                SystemOtherLogUtil.setOutlog("========msg=====" + msg);
                // Only this request type is handled; message 1 stops the spinner and rolls back
                // the page.
                if (type.equals("post_getChildCommentsList")) {
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }
    Handler handler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Page 1 replaces the list and later pages append; there is no empty view
                    // here, and the list just redraws.
                    if(http_page==1){
                        array_data.clear();
                        comsecon_refresh.refreshFinish(0);
                    }else{
                        comsecon_refresh.loadmoreFinish(0);
                    }
                    if(array_data_new.size()>0){
                        array_data.addAll(array_data_new);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    if(http_page==1){
                        comsecon_refresh.refreshFinish(0);
                    }else{
                        // A failed load-more of page 3 sets the page back to 2, so the next
                        // load-more asks for 3 again.
                        http_page=http_page-1;
                        comsecon_refresh.loadmoreFinish(0);
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comsecon_back:
                finish();
                break;
        }
    }
}
