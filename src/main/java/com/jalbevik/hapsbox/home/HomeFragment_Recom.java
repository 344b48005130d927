/*
 * Shows posts as a vertical, one-page-at-a-time video list and overlays each post's top-level
 * comments as scrolling barrage text. getdata asks the server for one page of posts. getDate
 * parses the reply into homeVideoList, caches it in shared preferences and posts message 0, which
 * merges it into homeVideoList_all, the array the adapter was built with. Page selection and
 * visibility changes are routed through the handler, which plays or releases videos and calls
 * getComment. getComment's reply lands in HomeFragment.array_data_tan and message 1 draws it. The
 * static handler_static and is_show let other classes drive the instance whose onActivityCreated
 * ran last.
 */
package com.jalbevik.hapsbox.home;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.OrientationHelper;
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

public class HomeFragment_Recom extends Fragment {
    PullToRefreshLayout refreshlayout;
    RecyclerView_Adapter adapter;
    /**
     * The latest page received, or at startup the cached copy; message 0 appends it to
     * homeVideoList_all.
     */
    JSONArray homeVideoList =new JSONArray();
    /**
     * Every page shown since the last refresh. It is given to the adapter at creation and
     * afterwards only changed in place with clear and addAll, each time followed by
     * notifyDataSetChanged.
     */
    JSONArray homeVideoList_all =new JSONArray();
    PullableRecyclerview recom_recyc;
    LoadingLayout recom_no;
    View refresh_load;
    ViewPagerLayoutManager mLayoutManager;
    /**
     * Static, so it is shared by all instances; getComment uses it to choose which post's comments
     * to fetch.
     */
    static int currentPosition ;
    /**
     * The page to request. Value 1 means refresh, which makes message 0 clear the accumulated list
     * before adding.
     */
    int http_page=1;
    /**
     * True only while this fragment is visible and HomeFragment.is_show_Home is set. When it is
     * false, message 2 skips comment fetches and message 3 releases all players.
     */
    static boolean is_show=true;
  /**
   * Holds the handler of the instance whose onActivityCreated ran last; the static methods post
   * through it.
   */
  static  Handler handler_static;
    /**
     * Turns true once the user selects any page after position 0. Until then playVideo starts
     * nothing and getComment clears the barrage instead of fetching.
     */
    boolean isPlaying_default=false;
    Activity activity;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_fragment_recom, container, false);

    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up through the host activity, so the layout ids must be present in the
        // activity's view tree by this point.
        activity=getActivity();
        handler_static=handler;
        // Stays in the loading state until message 0 switches it to content or empty.
        recom_no = (LoadingLayout)getActivity(). findViewById(R.id.recom_no);
        recom_no.showLoading();
        recom_no.setEmptyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Tapping the empty view reloads the current page through message 5.
               handler.sendEmptyMessage(5);
            }
        });
        recom_recyc = (PullableRecyclerview) getActivity(). findViewById(R.id.recom_recyc);
        recom_recyc.setVisibility(View.GONE);
        refresh_load = getActivity().findViewById(R.id.refresh_load);
        refresh_load.setVisibility(View.INVISIBLE);
        //设置布局管理器
        mLayoutManager = new ViewPagerLayoutManager(activity, OrientationHelper.VERTICAL);
        recom_recyc.setLayoutManager(mLayoutManager);
        adapter = new RecyclerView_Adapter(homeVideoList_all,activity);
        recom_recyc.setAdapter(adapter);

        mLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                SystemOtherLogUtil.setOutlog("onInitComplete");
                // getComment picks the post from currentPosition, not from its argument.
                playVideo(0);
                getComment(0);

            }
            @Override
            public void onPageRelease(boolean isNext, int position) {
                SystemOtherLogUtil.setOutlog("释放位置:"+position+" 下一页:"+isNext);

            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                SystemOtherLogUtil.setOutlog("选中位置:"+position+"  是否是滑动到底部:"+isBottom);
                // Selecting position 0 leaves the flag unchanged. Example: going 0 → 1 → 0 sets it
                // at 1, so page 0 plays when the user returns to it.
                if (position>0){
                    isPlaying_default=true;
                }
                currentPosition=position;
                // Plays child 0, which is a child index and not the adapter position.
                playVideo(0);
                // Message 2 fetches comments for currentPosition, but only while is_show is true.
                handler.sendEmptyMessage(2);

            }
        });

        refreshlayout = (PullToRefreshLayout)getActivity().findViewById(R.id.refreshlayout);
        refreshlayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                SystemOtherLogUtil.setOutlog("========刷新========");
                // A refresh resets to page 1, so the reply replaces the list. Each load-more adds
                // one and appends: after two load-mores the next request is for page 3.
                http_page=1;
                getdata(http_page);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                SystemOtherLogUtil.setOutlog("========加载========");
                http_page=http_page+1;
                getdata(http_page);
            }
        });
        // Restores the last cached page so content can show before the network replies; the null
        // check covers a null result.
        homeVideoList =JSONArray.parseArray(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("homeVideoList"));
        if (homeVideoList==null){
            homeVideoList=new JSONArray();
        }
        // The handler runs this message later on its looper. At that point http_page is 1, so the
        // list is cleared and then filled with the cached page.
        handler.sendEmptyMessage(0);
        if (homeVideoList_all.size()>0){
             handler.sendEmptyMessage(0);
         }


    }
    /**
     * Static entry point that has message 4 refetch comments for currentPosition.
     */
    public   static void Barrages_refresh(){
        handler_static.sendEmptyMessage(4);
    }

 /**
  * The handler is created with the looper of the thread that constructs the fragment, and every
  * message below runs there. The codes are 0 merge page, 1 draw barrage, 2 and 4 fetch comments, 3
  * apply visibility, 5 reload, 11 end spinners.
  */
 Handler handler=new Handler(){
     @Override
     public void handleMessage(Message msg) {
         super.handleMessage(msg);
         switch (msg.what){
             case 0:
                 // The spinner that is ended matches the request kind: refresh for page 1,
                 // load-more for any other page.
                 if (http_page==1){
                     homeVideoList_all.clear();
                     refreshlayout.refreshFinish(0);
                 }else {
                     refreshlayout.loadmoreFinish(0);
                 }
                 if (homeVideoList.size()>0){
                     homeVideoList_all.addAll(homeVideoList);
                 }

                 if (homeVideoList_all.size()>0){
                     refresh_load.setVisibility(View.VISIBLE);
                     recom_no.setVisibility(View.GONE);
                     recom_recyc.setVisibility(View.VISIBLE);
                 }else {
                     recom_no.setVisibility(View.VISIBLE);
                     recom_recyc.setVisibility(View.GONE);
                 }
                 SystemOtherLogUtil.setOutlog("========homeVideoList===" + homeVideoList);
                 SystemOtherLogUtil.setOutlog("========homeVideoList_all===" + homeVideoList_all);
                 adapter.notifyDataSetChanged();
                 if (is_show) {
                     SystemOtherLogUtil.setOutlog("====is_show=======" + is_show);

                     handler.sendEmptyMessage(3);
                 }
                 // The final state of the loading layout is decided only by whether any post is
                 // held.
                 if (homeVideoList_all.size()>0){
                     recom_no.showContent();
                 }else {
                     recom_no.showEmpty();
                 }
                 break;

             case 1:
                 if (recom_recyc!=null&&recom_recyc.getChildAt(0)!=null){
                     // Uses child 0, the only attached page under the pager layout manager. With
                     // no children attached, nothing is done.
                     BarrageView barrageView = (BarrageView)recom_recyc.getChildAt(0).findViewById(R.id.home_recom_tan_text);
                     List<Barrage> barrageList = new ArrayList<>();
                     // Each comment's "content" becomes one white barrage. With no comments, a
                     // blank barrage is added and the view destroyed, which clears it.
                     if (HomeFragment.array_data_tan.size()>0){
                         SystemOtherLogUtil.setOutlog("======打开弹幕=====1");
                         for (int i = 0; i < HomeFragment.array_data_tan.size(); i++) {
                             JSONObject info_o =HomeFragment.array_data_tan.getJSONObject(i);
                             Barrage barrage = new Barrage(info_o.getString("content"), R.color.colorwhite);
                             barrageList.add(barrage);
                         }
                         barrageView.setBarrages(barrageList);
                     }else {
                         SystemOtherLogUtil.setOutlog("======打开弹幕=====2");
                         barrageView.addBarrage(new Barrage(""));
                         barrageView.destroy();
                     }

                 }
                 break;

             case 2:
                 if (is_show) {
                     getComment(currentPosition);
                 }
                 break;
             case 3:
                 View view=recom_recyc.getChildAt(0);
                 if (view!=null) {
                     MyVideoPlayer holder = (MyVideoPlayer)view.findViewById(R.id.home_recom_video);
                     SystemOtherLogUtil.setOutlog("====R====is_show===" + is_show+"====isPlaying===" + isPlaying_default);
                     // When the fragment is hidden, the flag is reset so that autoplay waits for
                     // the user to page past position 0 again, and every player is released.
                     if (!is_show) {
                         isPlaying_default=false;
                         MyVideoPlayer.releaseAllVideos();
                     }
                 }
                 break;
             case 4:
                 getComment(0);
                 break;
             case 5:
                 // The loading view is shown only when the list is empty, so a retry keeps
                 // existing content on screen; the request reuses the current http_page.
                 if (homeVideoList_all.size()<1) {
                     recom_no.showLoading();
                 }
                  getdata(http_page);
                 break;
             case 11:
                 // Ends both spinners, because a failed request may have been either a refresh or
                 // a load-more.
                 if (refreshlayout!=null) {
                     refreshlayout.refreshFinish(0);
                     refreshlayout.loadmoreFinish(0);
                 }
                 break;
         }
     }
 };

    private void playVideo( int index) {
      // index is a child index, and playback starts only after isPlaying_default has been set.
      MyVideoPlayer netVideoView = (MyVideoPlayer) recom_recyc.getChildAt(index).findViewById(R.id.home_recom_video);

       if (isPlaying_default){
           netVideoView.startVideo();
       }

    }

    private void releaseVideo( int index) {
        MyVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every player is released whenever the fragment pauses.
        MyVideoPlayer.releaseAllVideos();
    }

    public void getComment( int position){
        // Fetches the first 30 top-level comments of the post at currentPosition. This needs
        // HomeFragment.is_tan to be 1 and the autoplay flag to be set. Otherwise the shared
        // comment array is emptied and message 1 blanks the barrage.
        if (HomeFragment.is_tan ==1&&isPlaying_default) {
            SystemOtherLogUtil.setOutlog("===currentPosition===" + currentPosition);
            String tId= homeVideoList_all.getJSONObject(currentPosition).getString("tId");

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("loginToken", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken"));
            params.put("userId", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));
            params.put("postId", tId);
            params.put("page", "1");
            params.put("size", "30");
            params.put("createTime", System.currentTimeMillis());
            SystemOtherLogUtil.setOutlog("==12======" + params);
            getDate(ConfigurationUtils.post_getParentCommentsList, params, "post_getParentCommentsList");
        }else {
            HomeFragment.array_data_tan=new JSONArray();
            handler.sendEmptyMessage(1);
        }
    }

    public void getdata(int page){
        // Requests 20 posts for the given page with an empty keyword, and type and tStatus set to
        // "0". The reply arrives in getDate under the tag "getPostmsList".
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("loginToken",  SharedPreferencesUtil.getInstance(activity).getSP("loginToken"));
        params.put("id",  SharedPreferencesUtil.getInstance(activity).getSP("tId"));
        params.put("page",  page);
        params.put("size",  20);
        params.put("keyword", "");
        params.put("type", "0");
        params.put("tStatus", "0");
        params.put("createTime", System.currentTimeMillis());
        getDate(ConfigurationUtils.post_getPostmsList, params, "getPostmsList");
    }
    public void getDate(String url, Map<String, Object> params, final String type){
        // The type tag chooses how the reply is parsed; each branch reports back through handler
        // messages.
        OkhttpUtils.getInstance(getActivity()).Post(url,params,new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object o, String t) {
                SystemOtherLogUtil.setOutlog("========response=====" + t);
                if (type.equals("getPostmsList")) {
                    JSONObject jobj = JSONObject.parseObject(t);
                    // Code "0" means success.
                    if (jobj.getString("code").equals("0")) {
                        JSONObject jobj_data =jobj.getJSONObject("data");

                        homeVideoList=new JSONArray();
                        homeVideoList = jobj_data.getJSONArray("postmsList");
                        if (homeVideoList==null){
                            homeVideoList=new JSONArray();
                        }
                        // Only the latest page is cached, so after a restart the list begins with
                        // just that page.
                        SharedPreferencesUtil.mSharedPreferencesUtil.putSP("homeVideoList",homeVideoList.toJSONString());
                        handler.sendEmptyMessage(0);
                    } else {
                        // A non-zero code shows a toast and ends the refresh spinners.
                        ToastUtils.showLONG(activity, jobj.getString("clientMsg"), jobj.getString("statusMsg"));
                        handler.sendEmptyMessage(11);
                    }
                }else if (type.equals("post_getParentCommentsList")){
                    JSONObject jobj = JSONObject.parseObject(t);
                    // A comments reply with a non-zero code posts nothing, so the barrage keeps
                    // whatever it showed before.
                    if (jobj.getString("code").equals("0")) {
                        HomeFragment.array_data_tan=jobj.getJSONObject("data").getJSONArray("parentCommentList");
                        handler.sendEmptyMessage(1);
                    }
                }

            }

            @Override
            public void onFail(Object o, String s) {
                SystemOtherLogUtil.setOutlog("========msg=====" + s);
                // Only failed post-list requests end the spinners; failed comment requests are
                // just logged.
                if (type.equals("getPostmsList")){
                    handler.sendEmptyMessage(11);
                }

            }
        });
    }

    /**
     *
     * @param isVisibleToUser Fragment当前是否是显示的状态
     *                        Fragment从Gone或者hide变成显示状态时值为true；显示状态变为Gone或者hide状态时为false。
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SystemOtherLogUtil.setOutlog("=====735354343======");
        // is_show becomes true only when both this fragment and the home screen are visible.
        // Message 3 then releases the players when it is false.
        if (isVisibleToUser&&HomeFragment.is_show_Home) {
             SystemOtherLogUtil.setOutlog("===HomeFragment_Recom=====3=显示");
            is_show = true;
        } else {
             SystemOtherLogUtil.setOutlog("===HomeFragment_Recom=====4=隐藏");
            is_show = false;
        }
        handler.sendEmptyMessage(3);
        if (isVisibleToUser) {
            SystemOtherLogUtil.setOutlog("=======onResume=====RECOM==" + homeVideoList_all.size());
            // When the fragment becomes visible with no posts held, message 5 reloads.
            if (handler != null && (homeVideoList_all != null && homeVideoList_all.size() < 1)) {
                SystemOtherLogUtil.setOutlog("=======onResume=====RECOM==");
                handler.sendEmptyMessage(5);
            }
        }
    }
    public static void setplay(boolean is_show1) {
        // Calls made before any onActivityCreated do nothing at all, including leaving is_show
        // unchanged.
        if (handler_static!=null) {
            SystemOtherLogUtil.setOutlog("=====setplay=====" + is_show1);
            is_show=is_show1;
            handler_static.sendEmptyMessage(3);
        }
    }
    public static void setstop() {
        if (handler_static!=null) {
            // Posts message 4, the same as Barrages_refresh, which refetches comments.
            handler_static.sendEmptyMessage(4);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

}
