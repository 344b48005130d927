/*
 * Shows comment notifications in a pull-to-refresh list, fetching 20 entries per page from the
 * massage_getCommLogList endpoint. It renders them through JsonPlay_BaseAdapter with type
 * "play_fragment_comment". All view updates go through one Handler: message 1 starts a request for
 * http_page, message 0 merges the fetched batch from data_list_new into data_list, and message 2
 * handles a failed request. Loads start when the page becomes visible while empty, on pull-down
 * refresh, on pull-up load-more, and when the empty view is tapped. Tapping a row opens
 * NewNovic_PracticeActivity with that entry's postmsId and type "1".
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

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.home.NewNovic_PracticeActivity;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.okhttp.HttpCallBack;
import com.jalbevik.hapsbox.utils.okhttp.OkhttpUtils;
import com.jalbevik.hapsbox.view.LoadingLayout;
import com.jalbevik.hapsbox.view.refreshLayout.PullToRefreshLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 玩耍 =====评论
 */
public class PlayFragment_Comment extends Fragment {


    Activity activity;
    PullToRefreshLayout comment_refresh;
    LoadingLayout comment_no;
    /**
     * One-based page used by the next request. Page 1 replaces the list when the response arrives;
     * higher pages append to it.
     */
    int http_page = 1;
    ListView list;
    JsonPlay_BaseAdapter adapter;
    /**
     * Shared with the adapter and only changed in place, never reassigned, so notifyDataSetChanged
     * sees every clear and addAll.
     */
    JSONArray data_list = new JSONArray();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.play_fragment_comment, container, false);
    }

    @Override
    public void onActivityCreated(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        comment_no = (LoadingLayout) activity.findViewById(R.id.comment_no);
        list = (ListView) activity.findViewById(R.id.comment_list);

        // Shows content if entries are already held, otherwise the empty state.
        if (data_list.size() > 0) {
            comment_no.showContent();
        } else {
            comment_no.showEmpty();
        }
        comment_no.setEmptyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty state retries with the current http_page.
                handler.sendEmptyMessage(1);
            }
        });

        adapter = new JsonPlay_BaseAdapter(activity, "play_fragment_comment", data_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes data_list directly. Each entry must carry postmsId for the
                // opened activity.
                JSONObject jb = data_list.getJSONObject(position);
                activity.startActivity(new Intent(activity, NewNovic_PracticeActivity.class).putExtra("postmsId", jb.getString("postmsId")).putExtra("type", "1"));
            }
        });
        comment_refresh = (PullToRefreshLayout) activity.findViewById(R.id.comment_refresh);
        comment_refresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Resetting to page 1 makes message 0 clear the old rows before appending the
                // fresh batch.
                http_page = 1;
                handler.sendEmptyMessage(1);
            }

            // The page is advanced before the request and is rolled back if the request fails.
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                http_page += 1;
                handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Field-initialised, so messages run on the looper of the thread that constructed the
     * fragment. The network callbacks only send messages here and do not touch views themselves.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 0:
                    // Page 1 clears the list so a refresh replaces its contents; later pages
                    // append. For example, 20 rows followed by a page-2 batch of 20 gives 40 rows.
                    if (http_page == 1) {
                        data_list.clear();
                        comment_refresh.refreshFinish(0);
                    } else {
                        comment_refresh.loadmoreFinish(0);
                    }
                    if (data_list_new.size() > 0) {
                        data_list.addAll(data_list_new);
                    }
                    // Visibility is switched directly and the LoadingLayout state is then set too,
                    // so both agree on whether the list is empty.
                    if (data_list.size() <= 0) {
                        comment_no.setVisibility(View.VISIBLE);
                        list.setVisibility(View.GONE);
                    } else {
                        comment_no.setVisibility(View.GONE);
                        list.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }

                    if (data_list.size() > 0) {
                        comment_no.showContent();
                    } else {
                        comment_no.showEmpty();
                    }
                    break;
                case 1:
                    // The loading state is shown only while nothing is listed, so refreshing a
                    // non-empty list keeps its rows on screen.
                    if (data_list.size() < 1) {
                        comment_no.showLoading();
                    }
                    massage_getCommLogList(http_page);
                    break;
                case 2:
                    // A failed load-more steps the page back so the next pull-up asks for the same
                    // page again. For example, page 3 fails, http_page returns to 2, and the next
                    // pull-up requests 3.
                    if (http_page == 1) {
                        comment_refresh.refreshFinish(0);
                    } else {
                        http_page -= 1;
                        comment_refresh.loadmoreFinish(0);
                    }
                    if (data_list.size() < 1) {
                        comment_no.showEmpty();
                    }
                    break;
            }
        }
    };

    /**
     * 游戏：获取消息通知   评论 --
     */
    JSONArray data_list_new = new JSONArray();

    /**
     * The POST carries the login token and user id from shared preferences, the page, a fixed size
     * of 20 and the current time in milliseconds.
     */
    public void massage_getCommLogList(int page) {
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("loginToken", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken"));
        map.put("userId", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));

        map.put("page", page);
        map.put("size", 20);
        map.put("createTime", System.currentTimeMillis());// 创建时间
        getDate(ConfigurationUtils.massage_getCommLogList, map, "massage_getCommLogList");
    }

    /**
     * 获取网络数据
     */
    public void getDate(String url, Map<String, Object> map, final String type) {
        // type tells which request the callback belongs to. Only "massage_getCommLogList" is
        // handled on success.
        OkhttpUtils.getInstance(activity).Post(url, map, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object call, String response) {
                SystemOtherLogUtil.setOutlog("========response=====" + response);
                if (type.equals("massage_getCommLogList")) {
                    // A code other than "0" still sends message 0 with an emptied batch, so it
                    // ends the refresh like an empty page rather than going through the failure
                    // path.
                    JSONObject b = JSONObject.parseObject(response);
                    data_list_new.clear();
                    if (b.getString("code").equals("0")) {
                        JSONObject data = b.getJSONObject("data");
                        // On code "0", the batch is replaced by data.commLogList from the
                        // response.
                        data_list_new = data.getJSONArray("commLogList");
                    }
                    handler.sendEmptyMessage(0);
                } else if (type.equals("")) {

                }
            }

            // On failure the handler finishes the refresh or load-more indicator and steps the
            // page back after a failed load-more.
            @Override
            public void onFail(Object call, String msg) {
                SystemOtherLogUtil.setOutlog("========msg=====" + msg);
                handler.sendEmptyMessage(2);
            }
        });
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The ViewPager reports visibility through this call. The first load happens when the page
        // becomes visible with no rows, so returning to a page that already holds rows does not
        // fetch again.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && data_list.size() < 1) {
            handler.sendEmptyMessage(1);
        }
    }
}
