/*
 * Shows the signed-in user's message list as a paged, pull-to-refresh list, fetched twenty rows at
 * a time from the server. All work goes through one Handler. Message 1 starts a request for the
 * page in http_page, and the network callback answers with 0 and the parsed rows, or with 2 on
 * failure. Messages 0 and 2 then update the list, the pull spinners and the empty/loading layout.
 * Refresh resets http_page to 1 and load-more adds one before posting 1. The first fetch runs when
 * the tab becomes visible with an empty list, or when the empty view is tapped; tapping a row
 * opens the chat screen for that row's user.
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
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.okhttp.HttpCallBack;
import com.jalbevik.hapsbox.utils.okhttp.OkhttpUtils;
import com.jalbevik.hapsbox.view.LoadingLayout;
import com.jalbevik.hapsbox.view.refreshLayout.PullToRefreshLayout;

import java.util.HashMap;
import java.util.Map;

public class PlayFragment_Messages extends Fragment {
    /**  声明 */
    Activity activity;
    /**
     * Built over list_array in onActivityCreated; the handler calls notifyDataSetChanged on it
     * after changing list_array.
     */
    JsonPlay_BaseAdapter adapter;
    ListView listv;
    PullToRefreshLayout message_refresh;
    LoadingLayout message_no;
    /**
     * 1-based page of the request in flight or last loaded: refresh sets it to 1, load-more adds
     * one, and a failed load-more takes it back by one.
     */
    int http_page = 1;
    /**
     * list_array holds every row on screen and is only cleared or appended to, never reassigned,
     * so the object handed to the adapter stays the one being changed; list_array_new holds just
     * the rows of the latest response.
     */
    JSONArray list_array = new JSONArray(), list_array_new = new JSONArray();
    /**
     * Created without a Looper argument, so messages run on the thread that builds the fragment,
     * and the network callback posts here instead of touching views. Codes: 0 applies a fetched
     * page, 1 starts a fetch, 2 reports a failed request.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://加载数据
                    // Page 1 replaces the whole list and ends the refresh spinner. Any later page
                    // is appended and ends the load-more spinner. A failed request posts 2 instead,
                    // which ends the spinner.
                    if (http_page == 1) {
                        list_array.clear();
                        message_refresh.refreshFinish(0);
                    } else {
                        message_refresh.loadmoreFinish(0);
                    }
                    // An empty page, or a response whose code was not "0" (list_array_new was
                    // cleared then), adds nothing; on page 1 that leaves the list empty and the
                    // empty view is shown.
                    if (list_array_new.size() > 0) {
                        list_array.addAll(list_array_new);
                    }
                    if (list_array.size() <= 0) {
                        message_no.setVisibility(View.VISIBLE);
                        listv.setVisibility(View.GONE);
                    } else {
                        message_no.setVisibility(View.GONE);
                        listv.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                    SystemOtherLogUtil.setOutlog("=================");
                    if (list_array.size() > 0) {
                        message_no.showContent();
                    } else {
                        message_no.showEmpty();
                    }
                    break;
                case 1://网络加载数据
                    // The full-screen loading state only appears when nothing is shown yet; a
                    // refresh or load-more over existing rows relies on the pull spinner alone.
                    if (list_array.size() < 1) {
                        message_no.showLoading();
                    }
                    getUserMessageList(http_page);
                    break;
                case 2:
                    if (http_page == 1) {
                        message_refresh.refreshFinish(0);
                    } else {
                        // Undoes the increment made in onLoadMore so the next pull asks for the
                        // same page again, e.g. page 2 fails, http_page goes back to 1, and the
                        // next load-more asks for 2 once more.
                        http_page -= 1;
                        message_refresh.loadmoreFinish(0);
                    }
                    // Rows already shown stay after a failure; the empty view is only shown when
                    // the list was empty before.
                    if (list_array.size() < 1) {
                        message_no.showEmpty();
                    }
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.play_fragment_messages, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // Views are found through the activity's whole view tree rather than through this
        // fragment's own inflated view.
        message_no = (LoadingLayout) activity.findViewById(R.id.message_no);
        listv = (ListView) activity.findViewById(R.id.message_list);
        // When the view is recreated on the same fragment instance, list_array may already hold
        // rows, so the content state is restored without a new request.
        if (list_array.size() > 0) {
            message_no.showContent();
        } else {
            message_no.showEmpty();
        }
        // Tapping the empty view retries the fetch of the current http_page.
        message_no.setEmptyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(1);
            }
        });
        adapter = new JsonPlay_BaseAdapter(activity, "play_fragment_messages", list_array);
        listv.setAdapter(adapter);
        listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list_array directly; the row's tId and nikeName go to the chat
                // screen as the extras "data" and "name".
                JSONObject jsonObject = list_array.getJSONObject(position);
                String tId = jsonObject.getString("tId");
                String nikeName = jsonObject.getString("nikeName");
                activity.startActivity(new Intent(activity, Play_ChatActivity.class).putExtra("data", tId).putExtra("name", nikeName));
            }
        });
        message_refresh = (PullToRefreshLayout) activity.findViewById(R.id.message_refresh);
        message_refresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                http_page = 1;
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Asks for the next page; message 2 rolls this back if the request fails.
                http_page += 1;
                handler.sendEmptyMessage(1);
            }
        });
    }

    //获取消息列表
    public void getUserMessageList(int page) {
        // Request body: the stored login token, the user's own id stored under "tId", the 1-based
        // page and a fixed size of 20.
        Map<String, Object> map = new HashMap<>();
        map.put("loginToken", SharedPreferencesUtil.getInstance(activity).getSP("loginToken"));
        map.put("userId", SharedPreferencesUtil.getInstance(activity).getSP("tId"));
        map.put("page", page);
        map.put("size", 20);
        getDate(ConfigurationUtils.massage_getUserMessageList, map, "getUserMessageList");
    }

    //获取 数据
    public void getDate(String path, Map<String, Object> map, final String type) {
        // Only the "getUserMessageList" type is handled; the callback itself changes no views and
        // signals the handler with 0 on success or 2 on failure.
        OkhttpUtils.getInstance(getActivity()).Post(path, map, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object tag, String response) {
                SystemOtherLogUtil.setOutlog("========response=====" + response);
                if (type.equals("getUserMessageList")) {
                    SystemOtherLogUtil.setOutlog("========getUserMessageList=====" + response);
                    JSONObject object = JSONObject.parseObject(response);
                    list_array_new.clear();
                    // Any code other than "0" leaves list_array_new empty, so message 0 only ends
                    // the spinner and redraws.
                    if (object.getString("code").equals("0")) {
                        JSONObject jsonObject = object.getJSONObject("data");
                        // Replaces list_array_new with the parsed data.userMessageList array; the
                        // next response clears that array before replacing it again.
                        list_array_new = jsonObject.getJSONArray("userMessageList");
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
        // A fetch starts only when the tab is shown with no rows; a tab that already has rows
        // keeps them until the user pulls to refresh.
        if (isVisibleToUser) {
            if (list_array.size() < 1) {
                handler.sendEmptyMessage(1);
            }
        }
    }

}
