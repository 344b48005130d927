/*
 * Shows one of four paged lists for a user: fans, likes on posts, followed users or visitors,
 * chosen by the "type" intent extra. onCreate sets the title, adapter and row click target for
 * that type, then asks for page 1. get_dtates builds the request fields for the current type, and
 * getDate posts them and puts the returned page in list_data_new. The network callback then posts
 * message 4 on success or 5 on failure to the handler. The handler merges the page into list_data,
 * which the adapter shares, and ends the pull-to-refresh or load-more indicator.
 */
package com.jalbevik.hapsbox.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.home.NewNovic_PracticeActivity;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.okhttp.HttpCallBack;
import com.jalbevik.hapsbox.utils.okhttp.OkhttpUtils;
import com.jalbevik.hapsbox.view.refreshLayout.PullToRefreshLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * object: 用户粉丝，用户关注，点赞，访客
 */


public class MyFragmentnumActivity extends AppCompatActivity implements View.OnClickListener {//fans粉丝,praise点赞,focu关注,visito访客

    ImageView myfragment_num_back;
    TextView myfragment_num_title;
    String type, my_id, user_id;//type 类型，user_id 用户id
    ListView myfragment_num_listv;
    JsonMy_BaseAdapter adapter;
    /**
     * Per screen: true when this list is the logged-in user's own.
     */
    boolean is_edit = true;
    PullToRefreshLayout myfragment_num_refresh;//刷新控件
    View myfragment_num_no;//无数据提示
    /**
     * Rows currently shown; the adapter is built over this same array, so the handler's clear and
     * addAll show up after notifyDataSetChanged.
     */
    JSONArray list_data = new JSONArray();
    /**
     * Holds only the last page received; getDate replaces it on each successful response and
     * message 4 copies it into list_data.
     */
    JSONArray list_data_new = new JSONArray();
    /**
     * One-based page number of the latest request; page 1 means a refresh that replaces the list,
     * higher pages append.
     */
    int http_page = 1;


    /**
     * The "type" extra must be present, since every branch here and in get_dtates calls equals on
     * it. A value other than the four handled leaves adapter unset and sends no request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fragmentnum);
        myfragment_num_back = (ImageView) findViewById(R.id.myfragment_num_back);
        myfragment_num_title = (TextView) findViewById(R.id.myfragment_num_title);
        myfragment_num_no = findViewById(R.id.myfragment_num_no);
        myfragment_num_listv = (ListView) findViewById(R.id.myfragment_num_listv);
        myfragment_num_back.setOnClickListener(this);

        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        user_id = intent.getStringExtra("user_id");
        // The stored "tId" is the signed-in user's id; comparing it with user_id picks the
        // own-list title and enables row clicks.
        my_id = SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId");
        if (my_id.equals(user_id)) {
            is_edit = true;
        } else {
            is_edit = false;
        }

        // Each branch pairs a layout tag for JsonMy_BaseAdapter with a different row key to open:
        // "fansId", "postId", "friendId" or "tId".
        if (type.equals("fans")) {
            if (my_id.equals(user_id)) {
                myfragment_num_title.setText(getResources().getString(R.string.fans_title));
            } else {
                myfragment_num_title.setText(getResources().getString(R.string.fans_titles));
            }
            adapter = new JsonMy_BaseAdapter(this, "MyFragmentnum_fans", list_data);
            myfragment_num_listv.setAdapter(adapter);
            myfragment_num_listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (my_id.equals(user_id)) {//仅在查看自己的列表时可点击进入
                        // The position indexes list_data directly; the list view has no header, so
                        // row and array index match.
                        String fans_user_id = list_data.getJSONObject(position).getString("fansId");
                        startActivity(new Intent(MyFragmentnumActivity.this, User_inforActivity.class)
                                .putExtra("user_id", fans_user_id));
                    }
                }
            });

        } else if (type.equals("praise")) {
            if (my_id.equals(user_id)) {
                myfragment_num_title.setText(getResources().getString(R.string.praise_title));
            } else {
                myfragment_num_title.setText(getResources().getString(R.string.praise_titles));
            }
            adapter = new JsonMy_BaseAdapter(this, "MyFragmentnum_praise", list_data);
            myfragment_num_listv.setAdapter(adapter);
            myfragment_num_listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (my_id.equals(user_id)) {//仅在查看自己的列表时可点击进入
                        JSONObject object = list_data.getJSONObject(position);
                        // Opens the liked post rather than a user, passing the row's "postId" as
                        // "postmsId" with a fixed type of "1".
                        startActivity(new Intent(MyFragmentnumActivity.this, NewNovic_PracticeActivity.class)
                                .putExtra("postmsId", object.getString("postId")).putExtra("type", "1"));
                    }
                }
            });
        } else if (type.equals("focu")) {
            if (my_id.equals(user_id)) {
                myfragment_num_title.setText(getResources().getString(R.string.focu_title));
            } else {
                myfragment_num_title.setText(getResources().getString(R.string.focu_titles));
            }
            adapter = new JsonMy_BaseAdapter(this, "MyFragmentnum_focu", list_data);
            myfragment_num_listv.setAdapter(adapter);
            myfragment_num_listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (my_id.equals(user_id)) {//仅在查看自己的列表时可点击进入
                        String focu_user_id = list_data.getJSONObject(position).getString("friendId");
                        startActivity(new Intent(MyFragmentnumActivity.this, User_inforActivity.class)
                                .putExtra("user_id", focu_user_id));
                    }
                }
            });
        } else if (type.equals("visito")) {
            if (my_id.equals(user_id)) {
                myfragment_num_title.setText(getResources().getString(R.string.visito_title));
            } else {
                myfragment_num_title.setText(getResources().getString(R.string.visito_titles));
            }
            adapter = new JsonMy_BaseAdapter(this, "MyFragmentnum_visito", list_data);
            myfragment_num_listv.setAdapter(adapter);
            myfragment_num_listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (my_id.equals(user_id)) {//仅在查看自己的列表时可点击进入
                        // Visitor rows carry the visiting user's id under "tId", not under a
                        // friend or fans key.
                        String focu_user_id = list_data.getJSONObject(position).getString("tId");
                        startActivity(new Intent(MyFragmentnumActivity.this, User_inforActivity.class)
                                .putExtra("user_id", focu_user_id));
                    }
                }
            });
        }

        // The first request goes out before the refresh layout is looked up; its response arrives
        // later through the handler, which uses the layout.
        get_dtates(http_page);
        myfragment_num_refresh = (PullToRefreshLayout) findViewById(R.id.myfragment_num_refresh);
        // Pull-down resets to page 1 so message 4 clears the list. Load-more raises the page
        // first, and message 5 lowers it again if that request fails.
        myfragment_num_refresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                http_page = 1;
                get_dtates(http_page);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                http_page++;
                get_dtates(http_page);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myfragment_num_back:
                finish();
                break;
        }
    }

    /**
     * Every type sends the same login token, the signed-in id as "id", the viewed user as
     * "userId", and a page size of 20. Only the endpoint and response tag differ.
     */
    public void get_dtates(int page) {
        if (type.equals("fans")) {
            Map<String, Object> map = new HashMap<>();
            map.put("loginToken", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken"));
            map.put("id", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));
            map.put("userId", user_id);
            map.put("page", page);
            map.put("size", 20);
            getDate(ConfigurationUtils.user_getFansList, map, "user_getFansList");
        } else if (type.equals("praise")) {
            Map<String, Object> map = new HashMap<>();
            map.put("loginToken", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken"));
            map.put("id", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));
            map.put("userId", user_id);
            map.put("page", page);
            map.put("size", 20);
            // Likes and visitors also send the current time in milliseconds as "createTime"; fans
            // and follows do not.
            map.put("createTime", System.currentTimeMillis());
            getDate(ConfigurationUtils.post_getLikeList, map, "post_getLikeList");
        } else if (type.equals("focu")) {
            Map<String, Object> map = new HashMap<>();
            map.put("loginToken", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken"));
            map.put("id", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));
            map.put("userId", user_id);
            map.put("page", page);
            map.put("size", 20);
            getDate(ConfigurationUtils.user_getFriendsList, map, "user_getFriendsList");
        } else if (type.equals("visito")) {
            Map<String, Object> map = new HashMap<>();
            map.put("loginToken", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken"));
            map.put("id", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));
            map.put("userId", user_id);
            map.put("page", page);
            map.put("size", 20);
            map.put("createTime", System.currentTimeMillis());
            getDate(ConfigurationUtils.massage_getVisitorList, map, "massage_getVisitorList");
        }
    }

    /**
     * 操作网络
     */
    public void getDate(String url, Map<String, Object> map, final String type) {
        // The type parameter here is the response tag passed in by get_dtates and hides the
        // activity's type field. It selects which array key to read from "data".
        OkhttpUtils.getInstance(this).Post(url, map, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object tag, String response) {
                SystemOtherLogUtil.setOutlog("========response=====" + response);
                if (type.equals("user_getFansList")) {
                    // The response is parsed and checked for code "0"; any other code drops this
                    // page and the handler only stops the indicator.
                    JSONObject jsonObject = JSONObject.parseObject(response);
                    // Only a response with code "0" reaches the list update. Other codes, like
                    // onFail, send message 5, which finishes the refresh or load-more indicator.
                    if (jsonObject.getString("code").equals("0")) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        // The old page array is emptied before the reference is swapped. list_data
                        // already holds its own copies of the earlier rows, so they are kept.
                        list_data_new.clear();
                        list_data_new = object.getJSONArray("fansList");
                        // Message 4 carries no data; the handler reads list_data_new and http_page
                        // from the activity.
                        handler.sendEmptyMessage(4);
                    } else {
                        handler.sendEmptyMessage(5);
                    }
                } else if (type.equals("post_getLikeList")) {
                    JSONObject jsonObject = JSONObject.parseObject(response);
                    if (jsonObject.getString("code").equals("0")) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        list_data_new.clear();
                        list_data_new = object.getJSONArray("getLikeList");
                        handler.sendEmptyMessage(4);
                    } else {
                        handler.sendEmptyMessage(5);
                    }
                } else if (type.equals("user_getFriendsList")) {
                    JSONObject jsonObject = JSONObject.parseObject(response);
                    if (jsonObject.getString("code").equals("0")) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        list_data_new.clear();
                        list_data_new = object.getJSONArray("friendsList");
                        handler.sendEmptyMessage(4);
                    } else {
                        handler.sendEmptyMessage(5);
                    }
                } else if (type.equals("massage_getVisitorList")) {
                    JSONObject jsonObject = JSONObject.parseObject(response);
                    if (jsonObject.getString("code").equals("0")) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        list_data_new.clear();
                        list_data_new = object.getJSONArray("visitorList");
                        handler.sendEmptyMessage(4);
                    } else {
                        handler.sendEmptyMessage(5);
                    }
                } else if (type.equals("")) {

                }
            }

            @Override
            public void onFail(Object tag, String msg) {
                SystemOtherLogUtil.setOutlog("========msg=====" + msg);
                // Network failures take the same path as a non-zero code: message 5, no change to
                // the shown rows.
                handler.sendEmptyMessage(5);
            }
        });
    }

    /**
     * Built with no Looper argument while the activity is created on the main thread, so messages
     * run on the UI thread. That is why the network callbacks only post numbers here instead of
     * touching views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Cases 0 to 3 queue message 4 and then install a fresh adapter over list_data.
                // The queued 4 runs afterwards, so it notifies the adapter just installed.
                case 0://获取到粉丝列表
                    handler.sendEmptyMessage(4);
                    adapter = new JsonMy_BaseAdapter(MyFragmentnumActivity.this, "MyFragmentnum_fans", list_data);
                    myfragment_num_listv.setAdapter(adapter);
                    break;
                case 1://获取点赞列表
                    handler.sendEmptyMessage(4);
                    adapter = new JsonMy_BaseAdapter(MyFragmentnumActivity.this, "MyFragmentnum_praise", list_data);
                    myfragment_num_listv.setAdapter(adapter);
                    break;
                case 2://获取关注列表
                    handler.sendEmptyMessage(4);
                    adapter = new JsonMy_BaseAdapter(MyFragmentnumActivity.this, "MyFragmentnum_focu", list_data);
                    myfragment_num_listv.setAdapter(adapter);
                    break;
                case 3://获取访客列表
                    handler.sendEmptyMessage(4);
                    adapter = new JsonMy_BaseAdapter(MyFragmentnumActivity.this, "MyFragmentnum_visito", list_data);
                    myfragment_num_listv.setAdapter(adapter);
                    break;
                case 4:
                    // On page 1 the old rows are dropped before the new page is added, so a
                    // refresh replaces the list; later pages are appended.
                    if (http_page == 1) {
                        list_data.clear();
                        myfragment_num_refresh.refreshFinish(0);
                    } else {
                        myfragment_num_refresh.loadmoreFinish(0);
                    }
                    // Example: page 1 gives 20 rows and list_data holds 20. Load-more page 2 gives
                    // 7 and list_data grows to 27. An empty page 2 leaves 27, and http_page stays
                    // 2.
                    if (list_data_new.size() > 0) {
                        list_data.addAll(list_data_new);
                    }
                    // The empty-state view replaces the list only when nothing is left at all.
                    // With an empty first page it shows; with earlier rows kept after an empty
                    // later page, the list stays visible.
                    if (list_data.size()<=0){
                        myfragment_num_no.setVisibility(View.VISIBLE);
                        myfragment_num_listv.setVisibility(View.GONE);
                    }else {
                        myfragment_num_no.setVisibility(View.GONE);
                        myfragment_num_listv.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 5:
                    // A failed refresh keeps the current rows. A failed load-more rolls the page
                    // back, for example from 3 to 2, so the next load-more asks for page 3 again.
                    if (http_page == 1) {
                        myfragment_num_refresh.refreshFinish(0);
                    } else {
                        http_page--;
                        myfragment_num_refresh.loadmoreFinish(0);
                    }
                    break;
            }
        }
    };
}
