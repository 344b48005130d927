/*
 * Shows a user's posts in a grid, fetched from the server 20 at a time, and opens a post's
 * practice screen when one is tapped. Parent screens drive it through static methods that post to
 * handler_static: 2 refreshes, 3 loads the next page, and 1 removes the last tapped item. Network
 * results come back as message 0 (data) or 4 (failure), and the handler then finishes the refresh
 * or load-more indicator on MyFragment2 or User_inforActivity, depending on refresh_type.
 * http_page tracks the page last requested, and list_array is the adapter's backing data.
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

/*
* 作品
* */
public class Fragment_work extends Fragment {
    GridView myfragment_work_gri;
    LinearLayout myfragment_work_lin,nodata_lins;
    Activity activity;
    ProgressBar nodata_loadings;
    JsonMy_BaseAdapter adapter;
    /**
     * The adapter holds list_array, so it is changed in place with clear and addAll;
     * list_array_new holds the most recently fetched page.
     */
    JSONArray list_array =new JSONArray(),list_array_new =new JSONArray();
    /**
     * sele_index is the last tapped grid position, -1 until a tap; message 1 removes that entry.
     */
    int http_page = 1,sele_index = -1;
    String user_id;
    /**
     * Static and shared: "MyFragment2" routes completion calls to MyFragment2, and any other
     * value, including the empty default, routes them to User_inforActivity.
     */
    static String refresh_type = "";
    static Handler handler_static;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_work, container, false);
        return view;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // The static methods do nothing while this is null; it is set here, so the newest fragment
        // instance receives their messages.
        handler_static = handler ;
        // Views are looked up through the activity, so these ids must be in the activity's current
        // view hierarchy.
        myfragment_work_lin = (LinearLayout) activity.findViewById(R.id.myfragment_work_lin);
        nodata_lins = (LinearLayout) activity.findViewById(R.id.nodata_lin);
        nodata_loadings = (ProgressBar) activity.findViewById(R.id.nodata_loading);
        // The loading indicator stays visible until a response comes back with an empty list,
        // which swaps it for the no-data layout.
        nodata_loadings.setVisibility(View.VISIBLE);
        nodata_lins.setVisibility(View.GONE);
        myfragment_work_gri = (GridView) activity.findViewById(R.id.myfragment_work_gri);
        ViewCompat.setNestedScrollingEnabled(myfragment_work_gri, true);
        adapter = new JsonMy_BaseAdapter(activity ,"fragment_work" ,list_array);
        myfragment_work_gri.setAdapter(adapter);
        myfragment_work_gri.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sele_index = position;
                JSONObject jsonObject = list_array.getJSONObject(position);
                //跳转到练音营
                activity.startActivity(new Intent(activity , NewNovic_PracticeActivity.class).putExtra("postmsId" ,jsonObject.getString("tId")).putExtra("type","1").putExtra("type_s" , user_id.equals(SharedPreferencesUtil.getInstance(activity).getSP("tId")) ? "my_work" : ""));
            }
        });
        // The arguments must carry "user_id"; the first page is requested right away.
        user_id = getArguments().getString("user_id");
        getPostmsList(http_page);
    }

    public static void setRefreshEnabled(boolean b){
    }
    public static void setRefreshdata(String res){
        refresh_type = res;
        if (handler_static!=null){
            handler_static.sendEmptyMessage(2);
        }
    }
    public static void setLoadMoredata(String res){
        refresh_type = res;
        if (handler_static!=null){
            handler_static.sendEmptyMessage(3);
        }
    }
    /**
     * Removes whichever item was tapped most recently, so the caller must follow a tap on that
     * same item.
     */
    public static void set_delete(){
        if (handler_static!=null){
            handler_static.sendEmptyMessage(1);
        }
    }
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://数据展示
                    // On page 1 the list is cleared first and then refilled; on page 2 or later
                    // the new page is appended to the existing list.
                    if (http_page == 1) {
                        list_array.clear();
                        if (refresh_type.equals("MyFragment2")) {
                            MyFragment2.setRefreshFinish();
                        } else {
                            User_inforActivity.setRefreshFinish();
                        }
                    } else {
                        if (refresh_type.equals("MyFragment2")) {
                            MyFragment2.setLoadMoreFinish();
                        } else {
                            User_inforActivity.setLoadMoreFinish();
                        }
                    }
                    //赋值一个list
                    if (list_array_new.size() > 0) {
                        list_array.addAll(list_array_new);
                    }
                    // An empty result after the merge shows the no-data layout instead of the
                    // grid.
                    if (list_array.size() > 0) {
                        myfragment_work_gri.setVisibility(View.VISIBLE);
                        myfragment_work_lin.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    } else {
                        myfragment_work_gri.setVisibility(View.GONE);
                        myfragment_work_lin.setVisibility(View.VISIBLE);
                        nodata_loadings.setVisibility(View.GONE);
                        nodata_lins.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1://删除选中的作品
                    if (sele_index != -1) {
                        list_array.remove(sele_index);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 2://下拉刷新
                    http_page = 1;
                    getPostmsList(http_page);
                    break;
                case 3://上拉加载
                    // The page is moved forward before the request goes out and is moved back
                    // when that request fails.
                    http_page = http_page + 1;
                    getPostmsList(http_page);
                    break;
                case 4://请求失败
                    if (http_page == 1) {
                        if (refresh_type.equals("MyFragment2")) {
                            MyFragment2.setRefreshFinish();
                        } else {
                            User_inforActivity.setRefreshFinish();
                        }
                    } else {
                        // For example, a failed request for page 3 moves the page back to 2, so
                        // the next load-more asks for page 3 again.
                        http_page = http_page - 1;
                        if (refresh_type.equals("MyFragment2")) {
                            MyFragment2.setLoadMoreFinish();
                        } else {
                            User_inforActivity.setLoadMoreFinish();
                        }
                    }
                    break;
            }
        }
    };
    /*
    * 作品请求
    * */
    public void getPostmsList(int page_s){
        // The request asks for the posts of user_id, 20 per page, of type "0", with the current
        // time in milliseconds as createTime.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("loginToken", SharedPreferencesUtil.getInstance(activity).getSP("loginToken"));
        map.put("id", SharedPreferencesUtil.getInstance(activity).getSP("tId"));
        map.put("userId", user_id);
        map.put("page", page_s);
        map.put("size", 20);
        map.put("keyword", "");
        map.put("type", "0");
        map.put("createTime", System.currentTimeMillis());
        getDate(ConfigurationUtils.post_getPostmsList, map, "getPostmsList");
    }
    /**
     * On code "0" the postmsList array replaces list_array_new and message 0 merges it into the
     * grid. Any other code only shows a toast. A network failure for this request sends message 4
     * so the page counter and the parent's indicator are put back.
     */
    public void getDate(String url, Map<String, Object> map, final String type) {
        OkhttpUtils.okhttpUtils.Post(url, map, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object tag, String msg) {
                SystemOtherLogUtil.setOutlog("========response=====" + msg);

                if (type.equals("getPostmsList")) {
                    JSONObject jsonObject = JSONObject.parseObject(msg);
                    if (jsonObject.getString("code").equals("0")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        list_array_new.clear();
                        list_array_new = data.getJSONArray("postmsList");
                        handler.sendEmptyMessage(0);
                    } else {
                        ToastUtils.showLONG(activity, jsonObject.getString("clientMsg"), jsonObject.getString("statusMsg"));
                    }
                } else if (type.equals("")) {

                }


            }

            @Override
            public void onFail(Object tag, String err) {
                SystemOtherLogUtil.setOutlog("========msg=====" + err);
                if (type.equals("getPostmsList")) {
                    handler.sendEmptyMessage(4);
                }
            }
        });
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The visibility hint is only logged; loading does not depend on it.
        super.setUserVisibleHint(isVisibleToUser);
        SystemOtherLogUtil.setOutlog("=========Fragment_work==========" + isVisibleToUser);
    }
}
