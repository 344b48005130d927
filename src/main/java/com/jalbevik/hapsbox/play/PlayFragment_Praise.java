/*
 * Shows the list of likes the signed-in user received, twenty per page, with pull-to-refresh and
 * load-more. A single Handler runs the flow. Posting 1 requests the page in http_page, the network
 * callback posts 0 with the new rows or 2 on failure, and those two codes update the list, the
 * spinners and the empty/loading layout. Refresh sets http_page to 1 and load-more adds one before
 * posting 1. Loading starts when the tab becomes visible while empty or when the empty view is
 * tapped; a row tap opens the practice screen for that row's post.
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

public class PlayFragment_Praise extends Fragment {
    /**
     * 声明
     */
    Activity activity;
    ListView list;
    /**
     * Built over list_array once the activity exists; the handler calls notifyDataSetChanged after
     * each change to that array.
     */
    JsonPlay_BaseAdapter adapter;
    PullToRefreshLayout praise_refresh;
    LoadingLayout praise_no;
    /**
     * list_array keeps all rows shown and is only cleared or extended, never reassigned, so the
     * adapter's array stays the one being changed; list_array_new is replaced by each response's
     * rows.
     */
    JSONArray list_array = new JSONArray(), list_array_new = new JSONArray();
    /**
     * 1-based page number: 1 after a refresh, one higher per load-more, and back by one when a
     * load-more fails.
     */
    int http_page = 1;
    /**
     * No Looper is passed, so messages run on the thread that created the fragment. Codes: 0 shows
     * a fetched page, 1 starts a request, 2 handles a failed request.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://加载数据
                    // Page 1 clears the list and ends the refresh spinner. Other pages append and
                    // end the load-more spinner. A failure posts 2 instead, which ends the spinner.
                    if (http_page == 1) {
                        list_array.clear();
                        praise_refresh.refreshFinish(0);
                    } else {
                        praise_refresh.loadmoreFinish(0);
                    }
                    // A failed code or an empty page appends nothing; after a page-1 refresh that
                    // leaves the empty view showing.
                    if (list_array_new.size() > 0) {
                        list_array.addAll(list_array_new);
                    }
                    if (list_array.size() <= 0) {
                        praise_no.setVisibility(View.VISIBLE);
                        list.setVisibility(View.GONE);
                    } else {
                        praise_no.setVisibility(View.GONE);
                        list.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                    if (list_array.size() > 0) {
                        praise_no.showContent();
                    } else {
                        praise_no.showEmpty();
                    }
                    break;
                case 1://网络加载数据
                    // Without rows, the full-screen loading state is shown; with rows, only the
                    // pull spinner indicates progress.
                    if (list_array.size() < 1) {
                        praise_no.showLoading();
                    }
                    post_getLikeList(http_page);
                    break;
                case 2:
                    if (http_page == 1) {
                        praise_refresh.refreshFinish(0);
                    } else {
                        // Rolls back the load-more increment so the same page is asked for again
                        // on the next pull, e.g. page 3 fails, http_page returns to 2, and the
                        // next load-more asks for 3.
                        http_page -= 1;
                        praise_refresh.loadmoreFinish(0);
                    }
                    // Existing rows stay after a failed request; the empty view only returns if
                    // there were none.
                    if (list_array.size() < 1) {
                        praise_no.showEmpty();
                    }
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached here; the fragment manager places the returned view in the container.
        return inflater.inflate(R.layout.play_fragment_praise, container, false);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // These lookups search the activity's whole view tree, not only this fragment's layout.
        praise_no = (LoadingLayout) activity.findViewById(R.id.praise_no);
        list = (ListView) activity.findViewById(R.id.praise_list);
        // On a rebuilt view of the same instance, rows already in list_array are shown at once.
        if (list_array.size() > 0) {
            praise_no.showContent();
        } else {
            praise_no.showEmpty();
        }
        // A tap on the empty view retries the request for the current http_page.
        praise_no.setEmptyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(1);
            }
        });
        adapter = new JsonPlay_BaseAdapter(activity, "play_fragment_praise", list_array);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list_array directly; the row's postId is passed as "postmsId",
                // along with the fixed type "1".
                JSONObject jsonObject = list_array.getJSONObject(position);
                activity.startActivity(new Intent(activity, NewNovic_PracticeActivity.class)
                        .putExtra("postmsId", jsonObject.getString("postId"))
                        .putExtra("type", "1"));
            }
        });
        praise_refresh = (PullToRefreshLayout) activity.findViewById(R.id.praise_refresh);
        praise_refresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A refresh always starts again from the first page; message 0 then clears the old
                // rows before adding the new ones.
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
    //获取点赞列表
    public void post_getLikeList(int httppage) {
        // Request body: the stored login token, the user's own id from "tId", the page, a fixed
        // size of 20 and the current time in milliseconds as createTime.
        Map<String, Object> map = new HashMap<>();
        map.put("loginToken", SharedPreferencesUtil.getInstance(activity).getSP("loginToken"));
        map.put("userId", SharedPreferencesUtil.getInstance(activity).getSP("tId"));
        map.put("page", httppage);
        map.put("size", 20);
        map.put("createTime", System.currentTimeMillis());
        getDate(ConfigurationUtils.post_getLikeList, map, "post_getLikeList");
    }
    //获取 数据
    public void getDate(String path, Map<String, Object> map, final String type) {
        // Only the "post_getLikeList" type is acted on; success posts 0 and failure posts 2,
        // leaving all view work to the handler.
        OkhttpUtils.getInstance(activity).Post(path, map, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object tag, String response) {
                SystemOtherLogUtil.setOutlog("========response=====" + response);
                if (type.equals("post_getLikeList")) {
                    SystemOtherLogUtil.setOutlog("========post_getLikeList=====" + response);
                    JSONObject object = JSONObject.parseObject(response);
                    list_array_new.clear();
                    // Any code other than "0" leaves list_array_new cleared, so message 0 just
                    // stops the spinner and redraws.
                    if (object.getString("code").equals("0")) {
                        JSONObject jsonObject = object.getJSONObject("data");
                        // list_array_new now points at the parsed data.getLikeList array, which
                        // the next response clears before replacing it.
                        list_array_new = jsonObject.getJSONArray("getLikeList");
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
        if (isVisibleToUser) {
            // A visible tab fetches only when it has no rows yet; existing rows are kept until a
            // manual refresh.
            if (list_array.size() < 1) {
                handler.sendEmptyMessage(1);
            }
        }
    }
}
