/*
 * Shows the user's followed-posts feed as a vertically paged video list with pull-to-refresh and
 * load-more. `getdata` builds a page request and sends it through `getDate`; a successful reply
 * stores the rows in `homeVideoList_Focus`, and handler message 0 merges them into
 * `homeVideoList_Focus_all`, which the adapter displays. View updates are done in the instance
 * handler, keyed by message code: 0 merge, 11 failed request, 1 draw barrages, 2 and 4 fetch
 * comments, 3 stop playback when hidden, 5 reload. The static `handler_static` and `is_show` let
 * `HomeFragment` drive playback and barrages. Comments fetched for the current post go into
 * `HomeFragment.array_data_tan` and are drawn on the first attached list item.
 */
package com.jalbevik.hapsbox.home;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.ToastUtils;
import com.jalbevik.hapsbox.utils.okhttp.HttpCallBack;
import com.jalbevik.hapsbox.utils.okhttp.OkhttpUtils;
import com.jalbevik.hapsbox.view.LoadingLayout;
import com.jalbevik.hapsbox.view.refreshLayout.PullToRefreshLayout;
import com.jalbevik.hapsbox.view.refreshLayout.PullableRecyclerview;
import com.jalbevik.hapsbox.view.video.MyVideoPlayer;
import com.jalbevik.hapsbox.view.video.OnViewPagerListener;
import com.jalbevik.hapsbox.view.video.ViewPagerLayoutManager;
import com.kd.easybarrage.Barrage;
import com.kd.easybarrage.BarrageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment_Focus extends Fragment {
    LoadingLayout home_docus_lin;
    PullableRecyclerview home_docus_recyc;
    /**
     * `homeVideoList_Focus` holds only the latest reply's rows. `homeVideoList_Focus_all` is the
     * accumulated list that the adapter is built from and notified about after each change.
     */
    JSONArray homeVideoList_Focus = new JSONArray();
    JSONArray homeVideoList_Focus_all = new JSONArray();

    /**
     * Adapter position of the selected page; `getComment` uses it to pick the post whose comments
     * are fetched.
     */
    int currentPosition;
    Activity activity;
    View refresh_loads;

    RecyclerView_Adapters adapter;
    ViewPagerLayoutManager mLayoutManager;

    /**
     * Page number of the most recent feed request, starting at 1: refresh resets it to 1,
     * load-more raises it and message 11 steps it back.
     */
    int http_page = 1;
    PullToRefreshLayout refreshlayout_focus;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment_focus, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // Overwritten by every new instance, so the static methods always target the latest one.
        handler_static = handler;

        home_docus_lin = (LoadingLayout) activity.findViewById(R.id.home_docus_lin);
        // The list stays hidden behind the loading view until message 0 has rows to show.
        home_docus_lin.showLoading();
        home_docus_lin.setEmptyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty state retries via message 5, using the current `http_page`.
                handler.sendEmptyMessage(5);
            }
        });
        home_docus_recyc = (PullableRecyclerview) activity.findViewById(R.id.home_docus_recyc);
        home_docus_recyc.setVisibility(View.GONE);

        refresh_loads = (View) activity.findViewById(R.id.refresh_loads);
        refresh_loads.setVisibility(View.INVISIBLE);

        // 竖向翻页
        mLayoutManager = new ViewPagerLayoutManager(activity, 1);
        home_docus_recyc.setLayoutManager(mLayoutManager);
        adapter = new RecyclerView_Adapters(homeVideoList_Focus_all, activity);
        home_docus_recyc.setAdapter(adapter);

        mLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                SystemOtherLogUtil.setOutlog("onInitComplete_focus");
                //自动播放第一个视频
                playVideo(0);
                getComment(0);
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                SystemOtherLogUtil.setOutlog("释放位置:" + position + " 下一页:" + isNext);
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                SystemOtherLogUtil.setOutlog("选中位置:" + position + "  是否是滑动到底部:" + isBottom);

                // Moving past the first item turns autoplay on, and it stays on until message 3
                // clears it while the fragment is hidden. `playVideo(0)` plays child 0 of the
                // RecyclerView, not the item at `position`.
                if (position > 0) {
                    isPlaying_default = true;
                }
                playVideo(0);
                currentPosition = position;
                // Message 2 fetches comments for the new `currentPosition`, but only while
                // `is_show` is true.
                handler.sendEmptyMessage(2);
            }

        });
        refreshlayout_focus = (PullToRefreshLayout) activity.findViewById(R.id.refreshlayout_focus);
        refreshlayout_focus.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                //刷新操作
                SystemOtherLogUtil.setOutlog("========刷新========");
                http_page = 1;
                getdata(http_page);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                //加载操作
                SystemOtherLogUtil.setOutlog("========加载========");
                // Increased before the request is sent and stepped back when it fails.
                http_page += 1;
                getdata(http_page);
            }
        });
        // When the view is rebuilt with rows already loaded, message 0 is posted again to
        // redisplay them instead of waiting for a new request.
        if (homeVideoList_Focus_all.size() > 0) {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Posts message 4, which fetches comments for the current post; there is no null check on
     * `handler_static` here, unlike `setstop`.
     */
    public static void Barrages_refresh() {
        handler_static.sendEmptyMessage(4);

    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // `http_page` 1 means the reply came from a refresh or first load, so the old
                    // rows are dropped. For example, a refresh returning 20 rows leaves 20, and a
                    // following page-2 load-more with 20 rows gives 40.
                    if (http_page == 1) {
                        homeVideoList_Focus_all.clear();
                        refreshlayout_focus.refreshFinish(0);
                    } else {
                        refreshlayout_focus.loadmoreFinish(0);
                    }
                    if (homeVideoList_Focus.size() > 0) {
                        homeVideoList_Focus_all.addAll(homeVideoList_Focus);
                    }
                    SystemOtherLogUtil.setOutlog("=====homeVideoList_Focus_all====" + homeVideoList_Focus_all.size());
                    if (homeVideoList_Focus_all.size() > 0) {
                        refresh_loads.setVisibility(View.VISIBLE);
                        home_docus_lin.setVisibility(View.GONE);
                        home_docus_recyc.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();

                        // If the page is hidden, message 3 releases any player the rebind may have
                        // started.
                        if (is_show) {
                            SystemOtherLogUtil.setOutlog("======FOCUS=======333333=====" + is_show);
                            handler.sendEmptyMessage(3);
                        }
                    } else {
                        home_docus_lin.setVisibility(View.VISIBLE);
                        home_docus_recyc.setVisibility(View.GONE);
                    }
                    // `LoadingLayout` shows either the list content or the empty message, which
                    // can be tapped to retry.
                    if (homeVideoList_Focus_all.size() > 0) {
                        home_docus_lin.showContent();
                    } else {
                        home_docus_lin.showEmpty(activity.getResources().getString(R.string.home_fous_nofous));
                    }
                    break;
                // Recovers from a failed feed request. A load-more from page 2 to 3 that fails
                // puts `http_page` back to 2; a failed refresh stays at 1.
                case 11:
                    if (http_page > 1) {
                        http_page -= 1;
                    }
                    refreshlayout_focus.refreshFinish(0);
                    refreshlayout_focus.loadmoreFinish(0);
                    break;
                case 1:
                    // Only the first visible child gets barrages; with no child attached,
                    // nothing is shown.
                    View barrageItem = home_docus_recyc.getChildAt(0);
                    if (barrageItem == null) {
                        break;
                    }
                    BarrageView barrageView = (BarrageView) barrageItem.findViewById(R.id.home_recom_tan_text);
                    List<Barrage> barrageListpicurly = new ArrayList<>();
                    // Each comment's `content` becomes a white barrage. With no comments, a blank
                    // barrage is added and the view destroyed, so the previous post's barrages do
                    // not linger.
                    if (HomeFragment.array_data_tan.size() > 0) {
                        for (int i = 0; i < HomeFragment.array_data_tan.size(); i++) {
                            JSONObject object = HomeFragment.array_data_tan.getJSONObject(i);
                            barrageListpicurly.add(new Barrage(object.getString("content"), R.color.colorwhite));
                        }
                        barrageView.setBarrages(barrageListpicurly);
                    } else {
                        barrageView.addBarrage(new Barrage(""));
                        barrageView.destroy();
                    }
                    break;
                case 2:
                    // Comment requests are skipped while the page is hidden.
                    if (is_show)
                        getComment(currentPosition);
                    break;
                case 5:
                    // The full-screen spinner is shown only when there is nothing to keep on
                    // screen; otherwise the reload runs behind the current list.
                    if (homeVideoList_Focus_all.size() < 1) {
                        home_docus_lin.showLoading();
                    }
                    getdata(http_page);
                    break;
                // Only the hidden case acts: it turns autoplay off and releases every player. When
                // the page is shown again, playback waits for the next page change.
                case 3:
                    if (homeVideoList_Focus_all.size() <= 0) {
                        return;
                    }
                    View ver = home_docus_recyc.getChildAt(0);
                    if (ver != null) {
                        MyVideoPlayer videoView = (MyVideoPlayer) ver.findViewById(R.id.home_recom_video);
                        SystemOtherLogUtil.setOutlog("====F====is_show===" + is_show + "====isPlaying===" + isPlaying_default);
                        if (is_show) {
                        } else {
                            SystemOtherLogUtil.setOutlog("=======goOnPlayOnPause=====");
                            isPlaying_default = false;
                            MyVideoPlayer.releaseAllVideos();
                        }
                    }
                    break;
                case 4:
                    getComment(0);
                    break;
            }

        }
    };
    static Handler handler_static;

    /**
     * Autoplay flag; it gates both `startVideo` in `playVideo` and comment fetching in
     * `getComment`.
     */
    boolean isPlaying_default = false;
    /**
     * True only while this page is visible and `HomeFragment.is_show_Home` was true; it is also
     * set directly by `setplay`.
     */
    static boolean is_show;

    /**
     * Does nothing with an empty list, and starts the player in the given child only when autoplay
     * is on.
     */
    private void playVideo(int position) {
        if (homeVideoList_Focus_all.size() <= 0) {
            return;
        }
        View itemView = home_docus_recyc.getChildAt(position);
        MyVideoPlayer videoView = (MyVideoPlayer) itemView.findViewById(R.id.home_recom_video);
        if (isPlaying_default) {
            videoView.startVideo();
        }

    }

    /**
     * Releases every player, whatever the index, but only when the list has rows.
     */
    private void releaseVideo(int index) {
        if (homeVideoList_Focus_all.size() <= 0) {
            return;
        }
        MyVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onPause() {
        super.onPause();
        MyVideoPlayer.releaseAllVideos();
    }

    //  显示弹幕
    public void getComment(int position) {
        if (HomeFragment.is_tan == 1 && isPlaying_default) {
            SystemOtherLogUtil.setOutlog("===currentPosition===" + currentPosition);
            String postId = homeVideoList_Focus_all.getJSONObject(currentPosition).getString("tId");

            Map<String, Object> map = new HashMap<>();
            map.put("loginToken", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken"));
            map.put("userId", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));
            map.put("postId", postId);
            map.put("page", "1");
            map.put("size", "30");
            map.put("createTime", System.currentTimeMillis());
            SystemOtherLogUtil.setOutlog("==12======" + map);
            getDate(ConfigurationUtils.post_getParentCommentsList, map, "post_getParentCommentsList");
        } else {
            HomeFragment.array_data_tan = new JSONArray();
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Requests 20 posts for the given page, sending the stored `tId` as both `id` and `userId`
     * along with the current time in milliseconds.
     */
    public void getdata(int page) {
        Map<String, Object> map = new HashMap<>();
        map.put("loginToken", SharedPreferencesUtil.getInstance(activity).getSP("loginToken"));
        map.put("id", SharedPreferencesUtil.getInstance(activity).getSP("tId"));
        map.put("page", page);
        map.put("size", 20);
        map.put("userId", SharedPreferencesUtil.getInstance(activity).getSP("tId"));
        map.put("createTime", System.currentTimeMillis());
        getDate(ConfigurationUtils.post_getUserFriendPostms, map, "post_getUserFriendPostms");//首页获取我的关注
    }

    /**
     * The reply is routed by `type`. Feed results go to the handler as messages 0 or 11, and
     * comment results go through message 1, so views are not touched from the callback itself.
     */
    public void getDate(String url, Map<String, Object> map, final String type) {
        OkhttpUtils.getInstance(getActivity()).Post(url, map, new HttpCallBack<String>() {

            @Override
            public void onSuccess(Object tag, String res) {
                SystemOtherLogUtil.setOutlog("========response=====" + res);
                if (type.equals("post_getUserFriendPostms")) {
                    SystemOtherLogUtil.setOutlog("========post_getUserFriendPostms=====" + res);

                    JSONObject object = JSONObject.parseObject(res);
                    // The server signals success with code "0"; any other code shows a toast
                    // and ends both spinners.
                    if (object.getString("code").equals("0")) {
                        JSONObject data = object.getJSONObject("data");
                        homeVideoList_Focus = new JSONArray();
                        // The reply's list replaces the field; message 0 then decides whether it
                        // replaces or extends the accumulated list.
                        homeVideoList_Focus = data.getJSONArray("userFriendPostmsList");

                        handler.sendEmptyMessage(0);
                    } else {
                        ToastUtils.showLONG(activity, object.getString("clientMsg"), object.getString("statusMsg"));
                        handler.sendEmptyMessage(11);
                    }
                } else if (type.equals("post_getParentCommentsList")) {
                    JSONObject object = JSONObject.parseObject(res);
                    // A comment reply with any other code changes nothing, so the previous
                    // barrages stay.
                    if (object.getString("code").equals("0")) {
                        JSONObject data = object.getJSONObject("data");
                        HomeFragment.array_data_tan = data.getJSONArray("parentCommentList");
                        handler.sendEmptyMessage(1);
                    }
                } else if (type.equals("")) {

                }
            }

            @Override
            public void onFail(Object tag, String msg) {
                SystemOtherLogUtil.setOutlog("========msg=====" + msg);
                if (type.equals("post_getUserFriendPostms")) {
                    // A failed feed request ends both spinners and steps a load-more's page back;
                    // the list is left as it was.
                    handler.sendEmptyMessage(11);

                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible with no rows triggers a reload through message 5.
        if (isVisibleToUser && handler != null && homeVideoList_Focus_all != null) {
            if (homeVideoList_Focus_all.size() < 1) {
                SystemOtherLogUtil.setOutlog("=======onResume=====FOCUS==");
                handler.sendEmptyMessage(5);//刷新
            }
        }
        // The page counts as shown only if it is visible and the home container is also shown.
        if (isVisibleToUser) {
            if (HomeFragment.is_show_Home) {
                SystemOtherLogUtil.setOutlog("===HomeFragment_Focus=====3=显示");
                is_show = true;
            } else {
                SystemOtherLogUtil.setOutlog("===HomeFragment_Focus=====4=隐藏");
                is_show = false;
            }
        } else {
            SystemOtherLogUtil.setOutlog("===HomeFragment_Focus=====4=隐藏");
            is_show = false;
        }
        // Posted on every visibility change, so hiding this page always releases its players.
        handler.sendEmptyMessage(3);
    }

    /**
     * Ignored until an instance has set `handler_static`; otherwise it stores the flag and posts
     * message 3, which stops playback when `isvisible` is false.
     */
    public static void setplay(boolean isvisible) {
        SystemOtherLogUtil.setOutlog("===HomeFragment_Focus===setplay=====" + isvisible);
        if (handler_static != null) {
            is_show = isvisible;
            handler_static.sendEmptyMessage(3);
        }
    }

    /**
     * Posts message 4, the same comment refetch as `Barrages_refresh`, but only when
     * `handler_static` is set.
     */
    public static void setstop() {//弹幕
        if (handler_static != null) {
            handler_static.sendEmptyMessage(4);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
