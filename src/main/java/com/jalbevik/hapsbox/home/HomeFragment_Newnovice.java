/*
 * Shows up to three featured practice items as image tiles above a paged grid of further items,
 * both fetched from the same list endpoint with different "type" and page-size parameters. Each
 * reply is parsed in getDate's callback, stored in a JSONArray field, and followed by a message to
 * the fragment's Handler, which does all view updates: 0 fills the tiles, 1 merges a grid page, 2
 * reloads both lists, 11 undoes a failed page advance. onActivityCreated must run first, since it
 * binds the views and adapter the handler touches and publishes the handler that
 * setUserVisibleHint checks. Tapping a tile or grid cell opens NewNovic_PracticeActivity with that
 * item's JSON.
 */
package com.jalbevik.hapsbox.home;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.GlideImageLoader;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.ToastUtils;
import com.jalbevik.hapsbox.utils.okhttp.HttpCallBack;
import com.jalbevik.hapsbox.utils.okhttp.OkhttpUtils;
import com.jalbevik.hapsbox.view.MyGridView;
import com.jalbevik.hapsbox.view.MyScrollView;
import com.jalbevik.hapsbox.view.refreshLayout.PullToRefreshLayout;
import com.jalbevik.hapsbox.view.refreshLayout.PullableScrollView;

import java.util.HashMap;
import java.util.Map;

/**
 * 新手推荐
 */
public class HomeFragment_Newnovice extends Fragment implements View.OnClickListener {
    /**
     * Set in onActivityCreated and used for view lookup, requests, toasts and launches, so none of
     * those paths work before it is assigned.
     */
    Activity activity;
    /**
     * Rows shown by the grid; the adapter is given this same instance, and message 1 clears and
     * appends to it in place rather than reassigning the field.
     */
    JSONArray array_data = new JSONArray();
    /**
     * The most recent grid page from the server, replaced by each successful grid reply and then
     * appended into array_data by message 1.
     */
    JSONArray array_data_s = new JSONArray();
    /**
     * Featured items from the tile request, replaced wholesale on each successful reply; only
     * indices 0 to 2 are drawn or clickable, and it is empty until the first reply.
     */
    JSONArray getHomeVideoList = new JSONArray();
    TextView home_newnovi_text, home_newnovi_texts;
    LinearLayout home_newnovi_title, home_newnovi_titles;
    RelativeLayout home_newnovi_rela1, home_newnovi_rela2, home_newnovi_rela3;
    ImageView home_newnovi_img1, home_newnovi_img2, home_newnovi_img3;
    MyGridView grid;
    Json_BaseAdapter adapter;
    PullToRefreshLayout home_newnovi_refresh;
    /**
     * One-based page of the latest grid request; 1 makes message 1 replace the rows, anything
     * higher makes it append.
     */
    int http_page = 1;
    /**
     * Static, so every instance of this class shares it; onDestroyView clears it only while it
     * still points at this instance's handler, so a newer instance's handler is left in place.
     */
    static Handler handler_static;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached here; the views are looked up later through activity.findViewById, once
        // this layout is part of the activity's hierarchy.
        return inflater.inflate(R.layout.home_fragment_newnovice, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // Publishing the handler marks the views as bound, which setUserVisibleHint requires
        // before it asks for a reload.
        handler_static = handler;

        home_newnovi_rela1 = (RelativeLayout) activity.findViewById(R.id.home_newnovi_rela1);
        home_newnovi_rela2 = (RelativeLayout) activity.findViewById(R.id.home_newnovi_rela2);
        home_newnovi_rela3 = (RelativeLayout) activity.findViewById(R.id.home_newnovi_rela3);

        home_newnovi_img1 = (ImageView) activity.findViewById(R.id.home_newnovi_img1);
        home_newnovi_img2 = (ImageView) activity.findViewById(R.id.home_newnovi_img2);
        home_newnovi_img3 = (ImageView) activity.findViewById(R.id.home_newnovi_img3);
        home_newnovi_text = (TextView) activity.findViewById(R.id.home_newnovi_text);
        home_newnovi_texts = (TextView) activity.findViewById(R.id.home_newnovi_texts);
        home_newnovi_title = (LinearLayout) activity.findViewById(R.id.home_newnovi_title);
        home_newnovi_titles = (LinearLayout) activity.findViewById(R.id.home_newnovi_titles);

        // The second title bar starts hidden; the scroll listener below shows it once the first
        // one scrolls past.
        home_newnovi_titles.setVisibility(View.GONE);
        home_newnovi_img1.setOnClickListener(this);
        home_newnovi_img2.setOnClickListener(this);
        home_newnovi_img3.setOnClickListener(this);

        // Both headers get the same text, so the bar shown by the scroll listener matches the one
        // in the page.
        home_newnovi_text.setText(activity.getResources().getString(R.string.practice));
        home_newnovi_texts.setText(activity.getResources().getString(R.string.practice));

        grid = (MyGridView) activity.findViewById(R.id.home_newnovi_grid);
        ViewCompat.setNestedScrollingEnabled(grid, true);
        adapter = new Json_BaseAdapter(activity, "home_fragment_newnovice", array_data);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes array_data directly; grid launches send "type_s"
                // "new_p" while tile launches send "new".
                JSONObject jsonObject = array_data.getJSONObject(position);
                activity.startActivity(new Intent(activity, NewNovic_PracticeActivity.class).putExtra("data", jsonObject.toJSONString()).putExtra("type", "0").putExtra("type_s", "new_p"));
            }
        });
        home_newnovi_refresh = (PullToRefreshLayout) activity.findViewById(R.id.home_newnovi_refresh);
        home_newnovi_refresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // Pull-to-refresh fetches the tiles again only if none have loaded, but always
                // restarts the grid at page 1.
                if (getHomeVideoList.size() <= 0) {
                    getPostmsListdef();
                }
                http_page = 1;
                getPostmsList(http_page);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // The page is advanced before the request and stepped back by message 11 if the
                // request fails, so the next try asks for the same page again.
                http_page++;
                getPostmsList(http_page);
            }
        });
        PullableScrollView scrollview = (PullableScrollView) activity.findViewById(R.id.home_newnovi_scroll);
        scrollview.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // For example, with home_newnovi_title at top 600 and home_newnovi_texts at top
                // 40, mHeight is 560, so scrollY 560 or more shows the second bar; scrollY 0
                // always hides it, even when mHeight is zero or negative.
                int mHeight = home_newnovi_title.getTop() - home_newnovi_texts.getTop();
                SystemOtherLogUtil.setOutlog("======mHeight====" + mHeight + "=====scrollY===" + scrollY);
                if (scrollY > 0 && scrollY >= mHeight) {
                    home_newnovi_titles.setVisibility(View.VISIBLE);
                } else {
                    home_newnovi_titles.setVisibility(View.GONE);
                }
            }
        });
        // Runs message 0 while getHomeVideoList is still empty, so all three tiles start
        // invisible; no request is issued here.
        handler.sendEmptyMessage(0);
    }


    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds the fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    int count = 3;
                    if (getHomeVideoList.size() < 3) {
                        count = getHomeVideoList.size();
                    }
                    // Hiding all three first clears tiles left from a longer earlier list; for
                    // example, with two items the third tile stays invisible.
                    home_newnovi_rela1.setVisibility(View.INVISIBLE);
                    home_newnovi_rela2.setVisibility(View.INVISIBLE);
                    home_newnovi_rela3.setVisibility(View.INVISIBLE);
                    // If reading an item's first image throws, the catch ends the loop, so the
                    // tiles after it stay invisible.
                    try {
                        // Walks the whole list, but only indices 0, 1 and 2 have a tile to fill.
                        for (int i = 0; i < getHomeVideoList.size(); i++) {
                            JSONArray array_img = getHomeVideoList.getJSONObject(i).getJSONArray("images");
                            if (i == 0) {
                                home_newnovi_rela1.setVisibility(View.VISIBLE);
                                GlideImageLoader.showCorner(activity, array_img.getString(0), home_newnovi_img1);
                            } else if (i == 1) {
                                home_newnovi_rela2.setVisibility(View.VISIBLE);
                                GlideImageLoader.showCorner(activity, array_img.getString(0), home_newnovi_img2);
                            } else if (i == 2) {
                                home_newnovi_rela3.setVisibility(View.VISIBLE);
                                GlideImageLoader.showCorner(activity, array_img.getString(0), home_newnovi_img3);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                break;
                case 1: {
                    // Page 1 is a refresh, so old rows are dropped and the refresh indicator
                    // closed; later pages close the load-more indicator instead.
                    if (http_page == 1) {
                        array_data.clear();
                        home_newnovi_refresh.refreshFinish(0);
                    } else {
                        home_newnovi_refresh.loadmoreFinish(0);
                    }
                    // An empty page appends nothing but still notifies the adapter.
                    if (array_data_s.size() > 0) {
                        array_data.addAll(array_data_s);
                    }
                    adapter.notifyDataSetChanged();
                    SystemOtherLogUtil.setOutlog("======adapter=======");
                }
                break;
                // Sent only from setUserVisibleHint; it reloads from page 1, so message 1
                // replaces the grid rows instead of appending to them.
                case 2:
                    getPostmsListdef();
                    http_page = 1;
                    getPostmsList(http_page);
                    break;
                case 11: {
                    // Never drops below 1; both indicators are closed because message 11 does not
                    // say which gesture started the request.
                    if (http_page > 1) {
                        http_page--;
                    }
                    home_newnovi_refresh.refreshFinish(0);
                    home_newnovi_refresh.loadmoreFinish(0);
                }
                break;
            }
        }
    };

    /**
     * Tile request: page "1", size "3" and type "1" sent as strings, tagged "getPostmsList_1" so
     * getDate routes the reply to the tile branch.
     */
    public void getPostmsListdef() {
        Map<String, Object> map = new HashMap<>();
        // Token and id are read from shared preferences on every call, so they reflect the current
        // stored login.
        map.put("loginToken", SharedPreferencesUtil.getInstance(activity).getSP("loginToken"));
        map.put("id", SharedPreferencesUtil.getInstance(activity).getSP("tId"));
        map.put("page", "1");
        map.put("size", "3");
        map.put("keyword", "");
        map.put("type", "1");
        map.put("tStatus", "0");
        map.put("createTime", System.currentTimeMillis());
        getDate(ConfigurationUtils.post_getPostmsList, map, "getPostmsList_1");
    }

    /**
     * Grid request: 20 items of type "2" per page, tagged "getPostmsList" so success sends message
     * 1 and failure sends message 11.
     */
    public void getPostmsList(int page) {
        Map<String, Object> map = new HashMap<>();
        map.put("loginToken", SharedPreferencesUtil.getInstance(activity).getSP("loginToken"));
        map.put("id", SharedPreferencesUtil.getInstance(activity).getSP("tId"));
        map.put("page", page);
        map.put("size", 20);
        map.put("keyword", "");
        map.put("type", "2");
        map.put("tStatus", "0");
        map.put("createTime", System.currentTimeMillis());
        getDate(ConfigurationUtils.post_getPostmsList, map, "getPostmsList");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_newnovi_img1:
                // The size check makes a tap do nothing when the tile has no item behind it, such
                // as before the first reply.
                if (getHomeVideoList.size() >= 1) {
                    JSONObject jsonObject = getHomeVideoList.getJSONObject(0);
                    activity.startActivity(new Intent(activity, NewNovic_PracticeActivity.class)
                            .putExtra("data", jsonObject.toJSONString())
                            .putExtra("type", "0")
                            .putExtra("type_s", "new"));
                }
                break;
            case R.id.home_newnovi_img2:
                if (getHomeVideoList.size() >= 2) {
                    JSONObject jsonObject = getHomeVideoList.getJSONObject(1);
                    activity.startActivity(new Intent(activity, NewNovic_PracticeActivity.class)
                            .putExtra("data", jsonObject.toJSONString())
                            .putExtra("type", "0")
                            .putExtra("type_s", "new"));
                }
                break;
            case R.id.home_newnovi_img3:
                if (getHomeVideoList.size() >= 3) {
                    JSONObject jsonObject = getHomeVideoList.getJSONObject(2);
                    activity.startActivity(new Intent(activity, NewNovic_PracticeActivity.class)
                            .putExtra("data", jsonObject.toJSONString())
                            .putExtra("type", "0")
                            .putExtra("type_s", "new"));
                }
                break;
        }
    }

    /**
     * type picks which branch handles the reply. A non-zero "code" shows the server's messages;
     * for a grid page it also sends message 11 so the indicators are closed.
     */
    public void getDate(String url, Map<String, Object> params, final String type) {
        OkhttpUtils.getInstance(getActivity()).Post(url, params, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object tag, String response) {
                SystemOtherLogUtil.setOutlog("========response=====" + response);
                if (type.equals("getPostmsList_1")) {
                    SystemOtherLogUtil.setOutlog("========getHomeVideoList=====" + response);
                    JSONObject jsonObject = JSONObject.parseObject(response);
                    if (jsonObject.getString("code").equals("0")) {
                        JSONObject jsonObject_data = jsonObject.getJSONObject("data");
                        // The whole list is swapped for the new one, then message 0 redraws the
                        // tiles from it.
                        getHomeVideoList = jsonObject_data.getJSONArray("postmsList");
                        handler.sendEmptyMessage(0);
                    } else {
                        ToastUtils.showLONG(activity, jsonObject.getString("clientMsg"), jsonObject.getString("statusMsg"));
                    }
                } else if (type.equals("getPostmsList")) {
                    JSONObject object = JSONObject.parseObject(response);
                    if (object.getString("code").equals("0")) {
                        JSONObject jsonObject_home = object.getJSONObject("data");
                        // Holds this page only; message 1 decides whether it replaces or extends
                        // the grid rows based on http_page.
                        array_data_s = jsonObject_home.getJSONArray("postmsList");

                        handler.sendEmptyMessage(1);
                    } else {
                        ToastUtils.showLONG(activity, object.getString("clientMsg"), object.getString("statusMsg"));
                        handler.sendEmptyMessage(11);
                    }
                } else if (type.equals("")) {

                }
            }

            @Override
            public void onFail(Object tag, String msg) {
                SystemOtherLogUtil.setOutlog("========msg=====" + msg);
                if (type.equals("getPostmsList")) {
                    handler.sendEmptyMessage(11);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The identity check keeps a newer instance's handler, already published by its own
        // onActivityCreated, from being cleared.
        if (handler_static == handler) {
            handler_static = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SystemOtherLogUtil.setOutlog("=======yyyyyyyyyyyyyy=====1=" + isVisibleToUser);
        // Runs only when the tab becomes visible after onActivityCreated has set handler_static,
        // and only if either list is still empty; message 2 then reloads both the top three and
        // the current page. && binds tighter than ||, so each handler check guards its own side.
        if (isVisibleToUser && (handler_static == handler && array_data != null && array_data.size() < 1 || handler_static == handler && getHomeVideoList != null && getHomeVideoList.size() < 1)) {
            SystemOtherLogUtil.setOutlog("=======onResume=====NEWVICE==");
            handler_static.sendEmptyMessage(2);
        }
    }
}
