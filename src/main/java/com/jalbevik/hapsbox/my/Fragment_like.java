/*
 * Shows the posts a user has liked in a paged grid. The host screen is either MyFragment2 or
 * User_inforActivity. The host triggers reloads through the static setRefreshdata or
 * setLoadMoredata. These post what 1 or 2 to the handler, which requests a page of 20 items. A
 * successful response stores the page in list_array_new and posts what 0, which replaces or
 * extends list_array and tells the host to finish its refresh or load-more. A network failure
 * posts what 3, which ends the host's indicator and undoes the page advance. Tapping an item opens
 * NewNovic_PracticeActivity with the item's tId.
 */
package com.jalbevik.hapsbox.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.home.NewNovic_PracticeActivity;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.ToastUtils;
import com.jalbevik.hapsbox.utils.okhttp.HttpCallBack;
import com.jalbevik.hapsbox.utils.okhttp.OkhttpUtils;

import java.util.HashMap;
import java.util.Map;

public class Fragment_like extends Fragment {

    Activity activity;
    GridView myfragment_like_gri;
    View myfragment_like_lin;
    ProgressBar nodata_loading;
    LinearLayout nodata_lin;
    JsonMy_BaseAdapter adapter;

    /**
     * Rows shown by the grid; it is only cleared and appended in place, never reassigned, so it
     * stays the same object handed to the adapter.
     */
    JSONArray list_array = new JSONArray();
    /**
     * Items from the most recent successful response, replaced on each success before being merged
     * into list_array.
     */
    JSONArray list_array_new = new JSONArray();
    /**
     * Static route from the static trigger methods to the most recently created instance's
     * handler; while null, those calls are dropped.
     */
    static Handler handler_static;
    /**
     * "MyFragment2" sends finish callbacks to MyFragment2; any other value sends them to
     * User_inforActivity.
     */
    static String refresh_type = "";
    /**
     * 1-based page number sent with each request; what 2 advances it and what 3 moves it back
     * after a failed load-more.
     */
    int http_page = 1;
    String user_id;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_like, container,false);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        handler_static = handler;
        // The empty-state container is looked up in the activity rather than in this fragment's
        // own view.
        myfragment_like_lin = activity.findViewById(R.id.myfragment_like_lin);
        nodata_loading = (ProgressBar)getView().findViewById(R.id.nodata_loading);
        nodata_lin = (LinearLayout)getView().findViewById(R.id.nodata_lin);
        // The loading spinner shows and the no-data message stays hidden until the first response
        // decides which applies.
        nodata_loading.setVisibility(View.VISIBLE);
        nodata_lin.setVisibility(View.GONE);
        myfragment_like_gri = (GridView)activity.findViewById(R.id.myfragment_like_gri);
        ViewCompat.setNestedScrollingEnabled(myfragment_like_gri, true);
        adapter = new JsonMy_BaseAdapter(activity,"fragment_like",list_array);
        myfragment_like_gri.setAdapter(adapter);
        myfragment_like_gri.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes list_array directly, since the adapter was built on
                // that array.
                JSONObject jsonObject = list_array.getJSONObject(position);
                activity.startActivity(new Intent(activity, NewNovic_PracticeActivity.class).putExtra("postmsId", jsonObject.getString("tId")).putExtra("type", "1"));

            }
        });
        // user_id is read last, so a request sent before this point carries a null userId.
        user_id = getArguments().getString("user_id");
    }
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:

                    // Page 1 replaces the list and ends a refresh; a later page keeps existing
                    // rows and ends a load-more. For example, 20 rows from page 1 followed by 20
                    // from page 2 leave 40.
                    if (http_page == 1){
                        list_array.clear();
                        if (refresh_type.equals("MyFragment2")){
                            MyFragment2.setRefreshFinish();
                        }else{
                            User_inforActivity.setRefreshFinish();
                        }
                    }else{
                        if (refresh_type.equals("MyFragment2")){
                            MyFragment2.setLoadMoreFinish();
                        }else{
                            User_inforActivity.setLoadMoreFinish();
                        }
                    }
                    if (list_array_new.size() > 0){
                        list_array.addAll(list_array_new);
                    }

                    SystemOtherLogUtil.setOutlog("====4444====="+list_array.size() );
                    // With any rows, the empty-state container is hidden and the grid redrawn;
                    // with none, it shows the no-data message in place of the spinner.
                    if (list_array.size() > 0){
                        myfragment_like_lin.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    }else{
                        myfragment_like_lin.setVisibility(View.VISIBLE);
                        nodata_loading.setVisibility(View.GONE);
                        nodata_lin.setVisibility(View.VISIBLE);
                    }

                    break;
                case 1:
                    // A refresh always restarts from page 1, so case 0 then clears the old rows.
                    http_page = 1;
                    post_getUserLikePostms(http_page);
                    break;
                case 2:
                    // Advanced before the request; a failed load moves it back in what 3.
                    http_page += 1;
                    post_getUserLikePostms(http_page);
                    break;
                case 3:
                    if (http_page == 1){
                        if (refresh_type.equals("MyFragment2")){
                            MyFragment2.setRefreshFinish();
                        }else{
                            User_inforActivity.setRefreshFinish();
                        }
                    }else{
                        // Undoes the advance from what 2, e.g. a failed request for page 3 leaves
                        // http_page at 2, so the next load-more asks for page 3 again.
                        http_page -= 1;
                        if (refresh_type.equals("MyFragment2")){
                            MyFragment2.setLoadMoreFinish();
                        }else{
                            User_inforActivity.setLoadMoreFinish();
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Records which host asked before posting, so case 0 or 3 reports back to that host.
     */
    public static void setRefreshdata(String type){
        refresh_type = type;
        if (handler_static!= null) {
            handler_static.sendEmptyMessage(1);
        }
    }
    public static void setLoadMoredata(String type){
        refresh_type = type;
        if (handler_static!= null) {
            handler_static.sendEmptyMessage(2);
        }
    }
    //1.获取用户收藏帖子列表
    public void post_getUserLikePostms(int x){
        Map<String, Object> mp = new HashMap<String, Object>();
        mp.put("loginToken", SharedPreferencesUtil.getInstance(activity).getSP("loginToken"));
        mp.put("id", SharedPreferencesUtil.getInstance(activity).getSP("tId"));
        mp.put("userId", user_id);
        mp.put("page",x);
        mp.put("size",20);
        String type = "post_getUserLikePostms";
        getDate(ConfigurationUtils.post_getUserLikePostms,mp,type);
    }
    /**
     * Posts mp to url and dispatches the response by type; only "post_getUserLikePostms" is
     * handled.
     */
    public void getDate(String url,Map<String, Object> mp,final String type) {

        OkhttpUtils.getInstance(getActivity()).Post(url, mp, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object tag, String response) {
                SystemOtherLogUtil.setOutlog("========response====="+response);

                if (type.equals("post_getUserLikePostms")){
                    JSONObject jsonObject = JSONObject.parseObject(response);
                    String code = jsonObject.getString("code");
                    // A code of "0" stores data.userLikePostmsList and posts what 0; any other
                    // code shows a toast built from clientMsg and statusMsg and posts no handler
                    // message.
                    if (code.equals("0")){
                        JSONObject data_obj = jsonObject.getJSONObject("data");
                        list_array_new.clear();
                        list_array_new = data_obj.getJSONArray("userLikePostmsList");
                        handler.sendEmptyMessage(0);
                    }else{
                        ToastUtils.showLONG(activity,jsonObject.getString("clientMsg"),jsonObject.getString("statusMsg"));
                    }
                }else if (type.equals("")){

                }
            }
            @Override
            public void onFail(Object tag, String msg) {
                SystemOtherLogUtil.setOutlog("========msg====="+msg);
                // A transport failure posts what 3 to end the host's indicator and roll back the
                // page.
                handler.sendEmptyMessage(3);
            }
        });

    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SystemOtherLogUtil.setOutlog("=========Fragment_work=========="+isVisibleToUser);
        // Fires on each show, reloading from page 1; it can run before onActivityCreated sets
        // activity and user_id.
        if (isVisibleToUser){//setUserVisibleHint（）有可能在fragment的生命周期外被调用
            //页面可见

            handler.sendEmptyMessage(1);

        }
    }
}
