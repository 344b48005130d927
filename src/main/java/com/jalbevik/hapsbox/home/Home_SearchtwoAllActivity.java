/*
 * Shows the full result list of one search category, picked by the "type" and "keyword" extras,
 * and pages through it with pull-to-refresh. getdates builds the request for one page, getDate
 * posts it and parks the returned page in a *_new array, and the handler merges that page into the
 * shown array, closes the refresh or load-more spinner and then updates the empty-state view.
 * http_page is shared by all three steps: it decides whether a page replaces the list (page 1) or
 * is appended to it, and it is rolled back when a load-more brings nothing. Users are shown in the
 * list view and works in the grid.
 */
package com.jalbevik.hapsbox.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.my.User_inforActivity;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.okhttp.HttpCallBack;
import com.jalbevik.hapsbox.utils.okhttp.OkhttpUtils;
import com.jalbevik.hapsbox.view.MyGridView;
import com.jalbevik.hapsbox.view.MyListView;
import com.jalbevik.hapsbox.view.refreshLayout.PullToRefreshLayout;

import java.util.HashMap;
import java.util.Map;

public class Home_SearchtwoAllActivity extends AppCompatActivity {

    //返回键，标题，列表
    ImageView search_all_back;
    TextView search_all_title;
    MyListView search_all_list;
    MyGridView search_all_grid;
    //没内容的提示
    View nodata_layout;
    LinearLayout nodata_lin;
    ProgressBar nodata_loading;
    //用户
    JSONArray user_array=new JSONArray();
    JSONArray user_array_new=new JSONArray();
    Json_BaseAdapter user_adapter;
    //作品
    JSONArray work_array=new JSONArray();
    JSONArray work_array_new=new JSONArray();
    Json_BaseAdapter work_adapter;
    //歌曲
    JSONArray song_array=new JSONArray();
    JSONArray song_array_new=new JSONArray();
    Json_BaseAdapter song_adapter;
    /**
     * Both come from the intent extras; type must be non-null, because getdates calls type.equals
     * on every request.
     */
    String type,keyword;
    /**
     * One-based number of the page most recently requested; the handler reads it to choose between
     * replacing and appending.
     */
    int http_page;
    PullToRefreshLayout search_all_refresh;
    /**
     * Built as a field initializer, so it gets the activity as context before onCreate runs.
     */
    SharedPreferencesUtil sharedPreferencesUtil=SharedPreferencesUtil.getInstance(Home_SearchtwoAllActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_searchtwo_all);

        search_all_back=(ImageView) findViewById(R.id.search_all_back);
        search_all_title=(TextView)findViewById(R.id.search_all_title);
        search_all_list=(MyListView) findViewById(R.id.search_all_list);
        search_all_grid=(MyGridView)findViewById(R.id.search_all_grid);

        nodata_layout=(View) findViewById(R.id.nodata_layout);
        nodata_lin=(LinearLayout)findViewById(R.id.nodata_lin);
        nodata_loading=(ProgressBar)findViewById(R.id.nodata_loading);
        // The screen starts in its loading state (spinner shown, empty message hidden) until
        // message 3 changes it.
        nodata_loading.setVisibility(View.VISIBLE);
        nodata_lin.setVisibility(View.GONE);
        http_page=1;


        //返回
        search_all_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //用户列表
        user_adapter=new Json_BaseAdapter(Home_SearchtwoAllActivity.this,"Home_Searchtwo_user",user_array);
        search_all_list.setAdapter(user_adapter);
        search_all_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes user_array directly, so the rows and the array must stay in the
                // same order.
                String user_id=user_array.getJSONObject(position).getString("userId");
                startActivity(new Intent(Home_SearchtwoAllActivity.this,User_inforActivity.class).putExtra("user_id",user_id));
            }
        });
        //作品列表
        work_adapter=new Json_BaseAdapter(Home_SearchtwoAllActivity.this,"Home_Searchtwo_work",work_array);
        search_all_grid.setAdapter(work_adapter);
        search_all_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject rs_object=work_array.getJSONObject(position);
                // The whole work object is passed on as a JSON string, along with a fixed type of
                // "0".
                startActivity(new Intent(Home_SearchtwoAllActivity.this,NewNovic_PracticeActivity.class).putExtra("data",rs_object.toJSONString()).putExtra("type","0"));
            }
        });

        //歌曲列表
        song_adapter=new Json_BaseAdapter(Home_SearchtwoAllActivity.this,"Home_Searchtwo_song",song_array);
        search_all_list.setAdapter(song_adapter);



        Intent intent=getIntent();
        // The extras are read before the first getdates call, because getdates depends on type and
        // keyword.
        type=intent.getStringExtra("type");
        keyword=intent.getStringExtra("keyword");

        // The handler uses search_all_refresh, which is only assigned below; this works because
        // handler messages run on the main looper and so cannot run before onCreate returns.
        getdates(http_page);

        //设置刷新监听
        search_all_refresh=(PullToRefreshLayout) findViewById(R.id.search_all_refresh);
        search_all_refresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
            {
                // Resetting to page 1 makes the handler clear the array before adding the new
                // page.
                http_page=1;
                getdates(http_page);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
            {
                // The page is advanced before the request and stepped back when that request
                // fails.
                http_page=http_page+1;
                getdates(http_page);
            }
        });

    }

    public void getdates(int page){
        // Each branch sets the title and hides whichever view its category does not use, then asks
        // for 20 results per page.
        if (type.equals("user")){
            search_all_title.setText(getResources().getString(R.string.sousou_user_all));
            search_all_grid.setVisibility(View.GONE);

            Map<String, Object> params = new HashMap();
            // The login token and tId are read from shared preferences on each call, so a change
            // to them applies to the next page.
            params.put("loginToken", sharedPreferencesUtil.getSP("loginToken"));
            params.put("id", sharedPreferencesUtil.getSP("tId"));
            params.put("page", page);
            params.put("size", 20);
            params.put("keyword", keyword);
            params.put("tStatus", "0");

            // apiName must match one of the string checks in getDate exactly, or the response is
            // ignored.
            getDate(ConfigurationUtils.user_searchUser,params,"user_searchUser",keyword);
        }else if (type.equals("work")){
            search_all_title.setText(getResources().getString(R.string.sousou_work_all));
            search_all_list.setVisibility(View.GONE);

            Map<String, Object> params = new HashMap();
            params.put("loginToken", sharedPreferencesUtil.getSP("loginToken"));
            params.put("id", sharedPreferencesUtil.getSP("tId"));
            params.put("page", page);
            params.put("size", 20);
            params.put("keyword",keyword);
            params.put("type", "0");
            params.put("tStatus", "0");
            // The work query also sends the current time in milliseconds as createTime.
            params.put("createTime", System.currentTimeMillis());

            getDate(ConfigurationUtils.post_getPostmsList,params,"post_getPostmsList",keyword);
        }else if (type.equals("song")){
            search_all_title.setText(getResources().getString(R.string.sousou_song_all));
            search_all_grid.setVisibility(View.GONE);
        }
    }


    /**
     * Posts the request and passes the result to the handler, keyed by apiName. A response is used
     * only when its "code" is "0"; any other code, or a failure, sends message 4, which finishes the
     * refresh spinner and updates the loading indicator.
     */
    public void getDate(String url, Map<String, Object> params, final String apiName, final String keyword){
        com.jalbevik.hapsbox.utils.okhttp.OkhttpUtils.getInstance(Home_SearchtwoAllActivity.this).Post(url, params, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object TAG, String response) {
                SystemOtherLogUtil.setOutlog("========response====="+response);
                if (apiName.equals("user_searchUser")){
                    JSONObject object=JSONObject.parseObject(response);
                    // The response holds the page under "data", in "userList" for users and
                    // "postmsList" for works.
                    if (object.getString("code").equals("0")){
                        JSONObject rs_object=object.getJSONObject("data");
                        user_array_new=new JSONArray();
                        // The page is stored in a field before the message is sent, so the handler
                        // reads it from there.
                        user_array_new=rs_object.getJSONArray("userList");
                        handler.sendEmptyMessage(0);
                    }else {
                        handler.sendEmptyMessage(4);
                    }
                }else if (apiName.equals("post_getPostmsList")){
                    JSONObject object=JSONObject.parseObject(response);
                    if (object.getString("code").equals("0")){
                        JSONObject rs_object=object.getJSONObject("data");
                        work_array_new=new JSONArray();
                        work_array_new=rs_object.getJSONArray("postmsList");
                        handler.sendEmptyMessage(1);
                    }else {
                        handler.sendEmptyMessage(4);
                    }
                }else if (apiName.equals("")){

                }
            }

            @Override
            public void onFail(Object TAG, String msg) {
                SystemOtherLogUtil.setOutlog("========msg====="+msg);
                handler.sendEmptyMessage(4);
            }
        });
    }

    /**
     * Runs on the main thread, so the arrays and views are only changed here. Messages 0, 1 and 2
     * merge one category's page; message 4 ends a request that brought no page; message 3 then
     * updates the empty-state view.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Example: a first page of 5 users clears the list and then holds 5; a second
                    // page of 20 then brings it to 25.
                    if (http_page==1){
                        user_array.clear();
                        search_all_refresh.refreshFinish(0);
                    }else {
                        search_all_refresh.loadmoreFinish(0);
                    }
                    if (user_array_new.size()>0){
                        user_array.addAll(user_array_new);
                    }
                    SystemOtherLogUtil.setOutlog("========user_array====="+user_array);
                    // The user list gets a new adapter over user_array on each merge, where the
                    // work list only notifies its existing adapter.
                    user_adapter=new Json_BaseAdapter(Home_SearchtwoAllActivity.this,"Home_Searchtwo_user",user_array);
                    search_all_list.setAdapter(user_adapter);
                    // The user and work merges both end with message 3, so the empty-state view
                    // follows the new totals.
                    handler.sendEmptyMessage(3);
                    break;
                case 1:
                    if (http_page==1){
                        work_array.clear();
                        search_all_refresh.refreshFinish(0);
                    }else {
                        search_all_refresh.loadmoreFinish(0);
                    }
                    if (work_array_new.size()>0){
                        work_array.addAll(work_array_new);
                    }
                    work_adapter.notifyDataSetChanged();
                    handler.sendEmptyMessage(3);
                    break;
                case 2:
                    if (http_page==1){
                        song_array.clear();
                        search_all_refresh.refreshFinish(0);
                    }else {
                        search_all_refresh.loadmoreFinish(0);
                    }
                    if (song_array_new.size()>0){
                        song_array.addAll(song_array_new);
                    }
                    song_adapter.notifyDataSetChanged();
                    break;
                case 4:
                    if (http_page==1){
                        search_all_refresh.refreshFinish(0);
                    }else {
                        // Example: a load-more for page 3 that fails sets http_page back to 2, so
                        // the next pull asks for page 3 again.
                        http_page=http_page-1;
                        search_all_refresh.loadmoreFinish(0);
                    }
                    handler.sendEmptyMessage(3);
                    break;
                case 3:
                    // If any category has rows, the whole empty-state layout is hidden; otherwise
                    // its message is shown and the spinner stops.
                    if (user_array.size()>0||work_array.size()>0||song_array.size()>0){
                        nodata_layout.setVisibility(View.GONE);
                    }else {
                        nodata_lin.setVisibility(View.VISIBLE);
                        nodata_loading.setVisibility(View.GONE);
                    }


            }
        }
    };


}
