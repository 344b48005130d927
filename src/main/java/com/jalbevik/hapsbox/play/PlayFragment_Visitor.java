/*
 * Shows who visited the signed-in user's profile, as a paged pull-to-refresh list with today's and
 * total visitor counts above it. A Handler carries the whole flow. Posting 1 requests the page in
 * http_page, and the network callback stores the counts and rows, then posts 0, or posts 2 on
 * failure. Message 0 redraws the rows, the counts and the empty/loading layout, and message 2 only
 * settles the spinners. Refresh sets http_page to 1 and load-more adds one before posting 1;
 * tapping a row opens that visitor's profile.
 */
package com.jalbevik.hapsbox.play;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.jalbevik.hapsbox.view.LoadingLayout;
import com.jalbevik.hapsbox.view.refreshLayout.PullToRefreshLayout;

import java.util.HashMap;
import java.util.Map;

public class PlayFragment_Visitor extends Fragment {
    /**
     * 声明
     */
    Activity activity;
    ListView list;
    /**
     * Built over data_list; the handler calls notifyDataSetChanged after each change to that
     * array.
     */
    JsonPlay_BaseAdapter adapter;
    /**
     * Header lines that show the visitor counts, each prefixed with its string resource.
     */
    TextView visitor_daynum, visitor_allnum;
    PullToRefreshLayout visitor_refresh;
    LoadingLayout visitor_no;
    /**
     * Today's and total visitor counts, as strings from the last response whose code was "0"; both
     * are empty until then.
     */
    String daynum = "", allnum = "";
    /**
     * data_list holds every row shown and is only cleared or extended, never reassigned;
     * data_list_new holds the rows of the latest response.
     */
    JSONArray data_list = new JSONArray(), data_list_new = new JSONArray();
    /**
     * 1-based page: reset to 1 by refresh, raised by load-more, lowered again when a load-more
     * fails.
     */
    int http_page = 1;
    /**
     * Built without a Looper, so messages run on the thread that created the fragment. Codes: 0
     * redraws from the stored data, 1 starts a request, 2 handles a failed request.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://加载数据
                    // Page 1 replaces the list and ends the refresh spinner. Other pages append
                    // and end the load-more spinner. A failed request posts 2 instead, which ends
                    // the spinner.
                    if (http_page == 1) {
                        data_list.clear();
                        visitor_refresh.refreshFinish(0);
                    } else {
                        visitor_refresh.loadmoreFinish(0);
                    }
                    // A failed code or an empty page adds nothing, so a page-1 refresh with no
                    // visitors ends on the empty view.
                    if (data_list_new.size() > 0) {
                        data_list.addAll(data_list_new);
                    }
                    if (data_list.size() <= 0) {
                        visitor_no.setVisibility(View.VISIBLE);
                        list.setVisibility(View.GONE);
                    } else {
                        // The counts are only written when there are rows; with an empty list the
                        // header keeps whatever text it had.
                        visitor_daynum.setText(getResources().getString(R.string.visito_day_num) + daynum);
                        visitor_allnum.setText(getResources().getString(R.string.visito_total_num) + allnum);
                        visitor_no.setVisibility(View.GONE);
                        list.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                    if (data_list.size() > 0) {
                        visitor_no.showContent();
                    } else {
                        visitor_no.showEmpty();
                    }
                    break;
                case 1://网络加载数据
                    // The loading layout covers the screen only while nothing is listed; otherwise
                    // the pull spinner alone shows progress.
                    if (data_list.size() < 1) {
                        visitor_no.showLoading();
                    }
                    getVisitorList(http_page);
                    break;
                case 2:
                    if (http_page == 1) {
                        visitor_refresh.refreshFinish(0);
                    } else {
                        // Rolls back the load-more increment so the failed page is asked for
                        // again, e.g. page 2 fails, http_page returns to 1, and the next pull asks
                        // for 2.
                        http_page -= 1;
                        visitor_refresh.loadmoreFinish(0);
                    }
                    // Rows and counts already shown stay after a failure.
                    if (data_list.size() < 1) {
                        visitor_no.showEmpty();
                    }
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false; the fragment manager places the returned view in the container.
        return inflater.inflate(R.layout.play_fragment_visitor, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // Lookups run against the activity's full view tree, not only this fragment's layout.
        visitor_daynum = (TextView) activity.findViewById(R.id.visitor_daynum);
        visitor_allnum = (TextView) activity.findViewById(R.id.visitor_allnum);
        visitor_no = (LoadingLayout) activity.findViewById(R.id.visitor_no);
        list = (ListView) activity.findViewById(R.id.visitor_list);
        // A rebuilt view of the same instance shows any rows and counts already held, without a
        // new request.
        if (data_list.size() > 0) {
            visitor_daynum.setText(getResources().getString(R.string.visito_day_num) + daynum);
            visitor_allnum.setText(getResources().getString(R.string.visito_total_num) + allnum);
            visitor_no.showContent();
        } else {
            visitor_no.showEmpty();
        }
        // Tapping the empty view retries the request for the current http_page.
        visitor_no.setEmptyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(1);
            }
        });
        adapter = new JsonPlay_BaseAdapter(activity, "play_fragment_visitor", data_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes data_list directly; the row's tId is sent as "user_id" to the
                // profile screen.
                startActivity(new Intent(activity, User_inforActivity.class).putExtra("user_id", data_list.getJSONObject(position).getString("tId")));
            }
        });
        visitor_refresh = (PullToRefreshLayout) activity.findViewById(R.id.visitor_refresh);
        visitor_refresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                http_page = 1;
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                http_page += 1;
                handler.sendEmptyMessage(1);
            }
        });
    }
    //获取访客
    public void getVisitorList(int page) {
        // Request body: the stored login token, the user's own id from "tId", the page, a fixed
        // size of 20 and the current time in milliseconds as createTime.
        Map<String, Object> map = new HashMap<>();
        map.put("loginToken", SharedPreferencesUtil.getInstance(activity).getSP("loginToken"));
        map.put("userId", SharedPreferencesUtil.getInstance(activity).getSP("tId"));
        map.put("page", page);
        map.put("size", 20);
        map.put("createTime", System.currentTimeMillis());
        getDate(ConfigurationUtils.massage_getVisitorList, map, "getVisitorList");
    }

    //获取 数据
    public void getDate(String path, Map<String, Object> map, final String type) {
        // Only the "getVisitorList" type is handled; the callback updates fields and posts 0 or 2,
        // leaving all view changes to the handler.
        OkhttpUtils.getInstance(activity).Post(path, map, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object tag, String response) {
                SystemOtherLogUtil.setOutlog("========response=====" + response);
                if (type.equals("getVisitorList")) {
                    JSONObject object = JSONObject.parseObject(response);
                    data_list_new.clear();
                    // A code other than "0" keeps the previous counts and leaves data_list_new
                    // empty, so message 0 only ends the spinner and redraws.
                    if (object.getString("code").equals("0")) {
                        JSONObject jsonObject = object.getJSONObject("data");
                        // The counts are overwritten by every successful response, whatever page
                        // it was for.
                        daynum = jsonObject.getString("visitorCountToday");
                        allnum = jsonObject.getString("visitorCountAll");
                        data_list_new = jsonObject.getJSONArray("visitorList");

                    }
                    handler.sendEmptyMessage(0);
                } else if (type.equals("")) {

                }
            }

            @Override
            public void onFail(Object tag, String msg) {
                SystemOtherLogUtil.setOutlog("========msg=====" + msg);
                handler.sendEmptyMessage(2);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Unlike the other tabs, every other case on page 1 posts message 0 and redraws from the
        // current data. That includes the tab being hidden, or being visible with rows. Before
        // onActivityCreated this dereferences a null visitor_refresh.
        if (isVisibleToUser && data_list.size() < 1) {
            handler.sendEmptyMessage(1);
        } else if (http_page == 1) {
            // Past page 1, message 0 would append data_list_new (the last page) again.
            handler.sendEmptyMessage(0);
        }
    }

}
