/*
 * Builds a user profile screen: a header filled from SharedPreferences, four counter areas that
 * open lists, and a ViewPager of three child pages chosen by two rows of tab labels. Nearly all
 * view updates go through one Handler keyed by message number, and onActivityCreated also stores
 * it in the static handler_static so static methods can post to it from other classes, for example
 * to end a pull animation or switch tab. page_index is the shared state that label taps, page
 * swipes and handler messages all set, and it is read to style the labels and to route refresh,
 * load-more and list requests. getDate posts a request, reads the reply by a type tag, and returns
 * the results to the handler as message 0, 2 or 3.
 */
package com.jalbevik.hapsbox.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.home.FragmentViewPagerAdapter;
import com.jalbevik.hapsbox.utils.GlideImageLoader;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.ToastUtils;
import com.jalbevik.hapsbox.utils.okhttp.HttpCallBack;
import com.jalbevik.hapsbox.utils.okhttp.OkhttpUtils;
import com.jalbevik.hapsbox.view.MyScrollView;
import com.jalbevik.hapsbox.view.refreshLayout.PullToRefreshLayout;
import com.jalbevik.hapsbox.view.refreshLayout.PullableScrollView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the single click listener for every clickable view on the screen, routing each click by
 * view id in onClick.
 */
public class MyFragment2 extends Fragment implements View.OnClickListener {

    public static boolean is_soolll_boot = false;
    public static boolean is_soolll_top = false;
    Activity activity;
    ImageView my_fragment_set;
    ImageView my_fragment_share;
    TextView my_fragment_name;
    TextView my_fragment_id;
    ImageView my_fragment_sex;
    TextView my_fragment_age;
    TextView my_fragment_address;
    TextView my_fragment_content;
    TextView my_fragment_work;
    TextView my_fragment_work2;
    TextView my_fragment_like;
    TextView my_fragment_like2;
    TextView my_fragment_local;
    TextView my_fragment_local2;
    ViewPager my_fragment_vpager;
    RoundedImageView my_fragment_photo;
    TextView my_fragment_dwonparam;
    TextView my_fragment_fans;
    LinearLayout my_fragment_fans_lin;
    TextView my_fragment_praise;
    LinearLayout my_fragment_praise_lin;
    TextView my_fragment_fouc;
    LinearLayout my_fragment_fouc_lin;
    TextView my_fragment_visito;
    LinearLayout my_fragment_visito_lin;

    TextView my_fragment_myparam;
    PullToRefreshLayout my_newnovi_refresh;

    /**
     * Index of the selected tab and pager page: 0 work, 1 like, 2 local. Message 1 styles the
     * labels from it, the refresh listener and getdatas route by it, and message 3 chooses the
     * target list by it.
     */
    int page_index = 0;

    /**
     * Payload of the last successful user_getUserInfo reply; message 0 reads the four counters
     * from it.
     */
    JSONObject data = new JSONObject();
    /**
     * Accumulated items for the current tab; message 3 appends each fetched page to it before
     * handing it to the grid adapter.
     */
    JSONArray array_data = new JSONArray();
    JSONArray array_data_work = new JSONArray();
    JSONArray array_data_like = new JSONArray();
    JSONArray array_data_local = new JSONArray();
    /**
     * Items of the latest fetched page; getDate replaces it with the reply's list just before
     * posting message 3.
     */
    JSONArray array_data_new = new JSONArray();
    /**
     * When this is 1, message 3 treats the reply as a first page and empties the accumulated lists
     * before appending.
     */
    int http_page = 1;

    GridView my_fragment_grid;
    JsonMy_BaseAdapter adapter_grid;
    JsonMy_BaseAdapter adapter_grid_s;

    /**
     * Static reference to the handler of the instance that last ran onActivityCreated. It stays
     * null until then, so every static sender checks it first.
     */
    static Handler handler_static;
    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the fragment. Every case below touches views, so the messages must be handled on
     * that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message numbers: 0 counters, 1 tab label styling, 2 header from prefs, 3 grid list,
            // 4 go to the local tab and reload it, 5 fetch user info, 6 go to the work tab, 7 and
            // 8 end the pull-down refresh and pull-up load-more.
            switch (msg.what) {
                case 0:
                    my_fragment_fans.setText(data.getString("fansCount"));
                    my_fragment_praise.setText(data.getString("likedCount"));
                    my_fragment_fouc.setText(data.getString("friendsCount"));
                    my_fragment_visito.setText(data.getString("visitorCount"));

                    break;
                case 1:
                    // Every label in the first row is reset to 15 grey, and then only the label
                    // matching page_index is raised to 18 white. If page_index is outside 0 to 2,
                    // all labels stay grey.
                    my_fragment_work.setTextSize(15);
                    my_fragment_work.setTextColor(getResources().getColor(R.color.color_font_grey));
                    my_fragment_like.setTextSize(15);
                    my_fragment_like.setTextColor(getResources().getColor(R.color.color_font_grey));
                    my_fragment_local.setTextSize(15);
                    my_fragment_local.setTextColor(getResources().getColor(R.color.color_font_grey));
                    if (page_index == 0) {
                        my_fragment_work.setTextSize(18);
                        my_fragment_work.setTextColor(getResources().getColor(R.color.colorwhite));
                    } else if (page_index == 1) {
                        my_fragment_like.setTextSize(18);
                        my_fragment_like.setTextColor(getResources().getColor(R.color.colorwhite));
                    } else if (page_index == 2) {
                        my_fragment_local.setTextSize(18);
                        my_fragment_local.setTextColor(getResources().getColor(R.color.colorwhite));
                    }
                    // The second row of labels gets the same reset and highlight, so both rows
                    // always show the same selected tab.
                    my_fragment_work2.setTextSize(15);
                    my_fragment_work2.setTextColor(getResources().getColor(R.color.color_font_grey));
                    my_fragment_like2.setTextSize(15);
                    my_fragment_like2.setTextColor(getResources().getColor(R.color.color_font_grey));
                    my_fragment_local2.setTextSize(15);
                    my_fragment_local2.setTextColor(getResources().getColor(R.color.color_font_grey));
                    if (page_index == 0) {
                        my_fragment_work2.setTextSize(18);
                        my_fragment_work2.setTextColor(getResources().getColor(R.color.colorwhite));
                    } else if (page_index == 1) {
                        my_fragment_like2.setTextSize(18);
                        my_fragment_like2.setTextColor(getResources().getColor(R.color.colorwhite));
                    } else if (page_index == 2) {
                        my_fragment_local2.setTextSize(18);
                        my_fragment_local2.setTextColor(getResources().getColor(R.color.colorwhite));
                    }
                    break;
                case 2:
                    // The header reads cached values, so it shows the last saved profile before
                    // any network reply arrives. getDate refreshes the cache and then posts this
                    // message again.
                    my_fragment_name.setText(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("nikeName"));
                    my_fragment_id.setText("ID：" + SharedPreferencesUtil.mSharedPreferencesUtil.getSP("name"));

                    // Only the exact string "1" selects the male icon; any other stored value
                    // shows the female icon.
                    if (SharedPreferencesUtil.mSharedPreferencesUtil.getSP("sex").equals("1")) {
                        my_fragment_sex.setImageResource(R.mipmap.male);
                    } else {
                        my_fragment_sex.setImageResource(R.mipmap.female);
                    }

                    my_fragment_age.setText(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("age") + getResources().getString(R.string.my_fram_age));
                    my_fragment_address.setText(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("address"));
                    my_fragment_content.setText(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("signature"));

                    GlideImageLoader.showCircle(activity, SharedPreferencesUtil.mSharedPreferencesUtil.getSP("photo"), my_fragment_photo);

                    break;
                case 3:
                    // On a first page, the list for the current tab starts over; on any other
                    // page, new items are added after the existing ones. For example, a first page
                    // of 20 items leaves array_data at 20, and a later page of 20 with http_page
                    // not equal to 1 makes it 40.
                    if (http_page == 1) {
                        array_data.clear();
                        if (page_index == 0) {
                            array_data_work.clear();
                        } else if (page_index == 1) {
                            array_data_like.clear();
                        } else {
                            array_data_local.clear();
                        }
                    }
                    if (array_data_new.size() > 0) {
                        array_data.addAll(array_data_new);
                    }
                    SystemOtherLogUtil.setOutlog("=http_page=" + http_page + "===page_index=" + page_index + "========array_data=" + array_data.size() + "========array_data_new=" + array_data_new.size() + "=======");
                    // Each time this message arrives, the grid gets a new adapter instead of a
                    // data-change notice. The tag string tells the adapter which kind of list it
                    // holds, and tab 2 gets no grid update here.
                    if (page_index == 0) {
                        array_data_work.clear();
                        array_data_work = array_data;
                        adapter_grid = new JsonMy_BaseAdapter(activity, "fragment_work", array_data_work);
                        my_fragment_grid.setAdapter(adapter_grid);
                    } else if (page_index == 1) {
                        array_data_like.clear();
                        array_data_like = array_data;
                        adapter_grid_s = new JsonMy_BaseAdapter(activity, "fragment_like", array_data_like);
                        my_fragment_grid.setAdapter(adapter_grid_s);
                    } else {
                    }

                    break;

                case 4://转到本地发布图片处
                    SystemOtherLogUtil.setOutlog("===my4444=========2");
                    // page_index is set before the pager moves, so the styling in message 1 and
                    // later refresh routing both see tab 2. Fragment_local.setRefreshdata then
                    // reloads the local page.
                    page_index = 2;
                    my_fragment_vpager.setCurrentItem(page_index);
                    handler.sendEmptyMessage(1);
                    Fragment_local.setRefreshdata();
                    break;

                case 5://获取用户资料
                    // Sends the stored login token and tId. The reply returns through getDate
                    // under the type user_getUserInfo, which updates the prefs and posts messages
                    // 0 and 2.
                    Map<String, Object> params44 = new HashMap<>();
                    params44.put("loginToken", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken"));
                    params44.put("id", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));
                    getDate(ConfigurationUtils.user_getUserInfo, params44, "user_getUserInfo");
                    break;

                case 6://作品列表
                    // Selects the work tab the same way a tap on its label does: set page_index,
                    // move the pager, then restyle both label rows.
                    page_index = 0;
                    my_fragment_vpager.setCurrentItem(page_index);
                    handler.sendEmptyMessage(1);
                    break;
                case 7:
                    // Passes 0 as the result code to finish the pull-down animation; message 8
                    // does the same for the pull-up load-more.
                    my_newnovi_refresh.refreshFinish(0);
                    break;
                case 8:
                    my_newnovi_refresh.loadmoreFinish(0);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Only inflates the layout. All view lookups and wiring happen in onActivityCreated, once the
     * host activity exists.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_fragment2, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up through the activity, not the inflated view, so these ids must
        // resolve in the activity's view tree, which contains this fragment's view once it is
        // attached.
        activity = getActivity();

        // Publishing the handler here makes setHandler_static, setRefreshFinish and
        // setLoadMoreFinish usable from other classes. Before this point, those methods have no
        // target.
        handler_static = handler;

        my_fragment_set = (ImageView) activity.findViewById(R.id.my_fragment_set);
        my_fragment_share = (ImageView) activity.findViewById(R.id.my_fragment_share);
        my_fragment_name = (TextView) activity.findViewById(R.id.my_fragment_name);
        my_fragment_id = (TextView) activity.findViewById(R.id.my_fragment_id);
        my_fragment_sex = (ImageView) activity.findViewById(R.id.my_fragment_sex);
        my_fragment_age = (TextView) activity.findViewById(R.id.my_fragment_age);
        my_fragment_address = (TextView) activity.findViewById(R.id.my_fragment_address);
        my_fragment_content = (TextView) activity.findViewById(R.id.my_fragment_content);
        my_fragment_photo = (RoundedImageView) activity.findViewById(R.id.my_fragment_photo);
        my_fragment_fans = (TextView) activity.findViewById(R.id.my_fragment_fans);
        my_fragment_fans_lin = (LinearLayout) activity.findViewById(R.id.my_fragment_fans_lin);
        my_fragment_praise = (TextView) activity.findViewById(R.id.my_fragment_praise);
        my_fragment_praise_lin = (LinearLayout) activity.findViewById(R.id.my_fragment_praise_lin);
        my_fragment_fouc = (TextView) activity.findViewById(R.id.my_fragment_fouc);
        my_fragment_fouc_lin = (LinearLayout) activity.findViewById(R.id.my_fragment_fouc_lin);
        my_fragment_visito = (TextView) activity.findViewById(R.id.my_fragment_visito);
        my_fragment_visito_lin = (LinearLayout) activity.findViewById(R.id.my_fragment_visito_lin);

        my_fragment_myparam = (TextView) activity.findViewById(R.id.my_fragment_myparam);
        my_fragment_dwonparam = (TextView) activity.findViewById(R.id.my_fragment_dwonparam);

        my_fragment_work = (TextView) activity.findViewById(R.id.my_fragment_work);
        my_fragment_work2 = (TextView) activity.findViewById(R.id.my_fragment_work2);
        my_fragment_like = (TextView) activity.findViewById(R.id.my_fragment_like);
        my_fragment_like2 = (TextView) activity.findViewById(R.id.my_fragment_like2);
        my_fragment_local = (TextView) activity.findViewById(R.id.my_fragment_local);
        my_fragment_local2 = (TextView) activity.findViewById(R.id.my_fragment_local2);
        my_fragment_vpager = (ViewPager) activity.findViewById(R.id.my_fragment_vpager);

        // One listener covers every clickable view, and onClick tells them apart by id.
        my_fragment_set.setOnClickListener(this);
        my_fragment_share.setOnClickListener(this);
        my_fragment_photo.setOnClickListener(this);
        my_fragment_work.setOnClickListener(this);
        my_fragment_like.setOnClickListener(this);
        my_fragment_local.setOnClickListener(this);

        my_fragment_work2.setOnClickListener(this);
        my_fragment_like2.setOnClickListener(this);
        my_fragment_local2.setOnClickListener(this);

        my_fragment_fans_lin.setOnClickListener(this);
        my_fragment_praise_lin.setOnClickListener(this);
        my_fragment_visito_lin.setOnClickListener(this);
        my_fragment_fouc_lin.setOnClickListener(this);
        my_fragment_myparam.setOnClickListener(this);
        my_fragment_dwonparam.setOnClickListener(this);

        // Message 2 shows cached prefs at once; message 5 then fetches fresh user info, whose
        // reply refreshes the counters through message 0 and the header through message 2.
        handler.sendEmptyMessage(2);
        handler_static.sendEmptyMessage(5);

        // The work and like pages each receive the current user's tId as user_id; the local page
        // is created with no arguments.
        Bundle bundle = new Bundle();
        bundle.putString("user_id",SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));
        Bundle bundle2 = new Bundle();
        bundle2.putString("user_id",SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));
        Fragment_work fragment1 = new Fragment_work();
        fragment1.setArguments(bundle);
        Fragment_like fragment2 = new Fragment_like();
        fragment2.setArguments(bundle2);
        Fragment_local fragment3 = new Fragment_local();
        List<Fragment> list_fragment = new ArrayList<>();
        list_fragment.add(fragment1);
        list_fragment.add(fragment2);
        list_fragment.add(fragment3);
        SystemOtherLogUtil.setOutlog("=======FFFFFFFFFFFFFFFF========1=");
        // The child fragment manager makes this fragment, not the activity, the owner of the three
        // pages.
        FragmentViewPagerAdapter fra = new FragmentViewPagerAdapter(getChildFragmentManager(), list_fragment);
        my_fragment_vpager.setAdapter(fra);
        // Starts on the work tab and posts message 1 so both label rows match the starting page.
        page_index = 0;
        my_fragment_vpager.setCurrentItem(page_index);
        handler.sendEmptyMessage(1);
        // Swipes keep page_index in step with the pager, so label styling and refresh routing
        // follow the visible page and not only taps on the labels.
        my_fragment_vpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                page_index = position;
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        my_newnovi_refresh = (PullToRefreshLayout) activity.findViewById(R.id.my_newnovi_refresh);
        // Pull-down and pull-up are passed to static methods of the page class for the current
        // tab, with the string MyFragment2 where those methods take one. The animations are ended
        // by messages 7 and 8, which setRefreshFinish and setLoadMoreFinish post.
        my_newnovi_refresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                if (page_index == 0) {
                    Fragment_work.setRefreshdata("MyFragment2");
                } else if (page_index == 1) {
                    Fragment_like.setRefreshdata("MyFragment2");
                } else if (page_index == 2) {
                    Fragment_local.setRefreshdata();
                }
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                if (page_index == 0) {
                    Fragment_work.setLoadMoredata("MyFragment2");
                } else if (page_index == 1) {
                    Fragment_like.setLoadMoredata("MyFragment2");
                } else if (page_index == 2) {
                    Fragment_local.setLoadMoredata();
                }
            }
        });

        final LinearLayout my_fragment_lin = (LinearLayout) activity.findViewById(R.id.my_fragment_lin);
        final LinearLayout my_fragment_lin2 = (LinearLayout) activity.findViewById(R.id.my_fragment_lin2);
        // The second layout starts hidden, and the scroll listener below decides when it is shown.
        my_fragment_lin2.setVisibility(View.GONE);

        PullableScrollView  my_newnovi_scroll = (PullableScrollView) activity.findViewById(R.id.my_newnovi_scroll);
        my_newnovi_scroll.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {

                // The gap between the two layouts' tops is the scroll offset at which the second
                // layout appears. For example, with my_fragment_lin at 600 and my_fragment_lin2 at
                // 0, mHeight is 600, so scrollY 599 keeps it hidden and 600 shows it.
                int mHeight = my_fragment_lin.getTop() - my_fragment_lin2.getTop();
                SystemOtherLogUtil.setOutlog("======mHeight====" + mHeight+"=====scrollY==="+scrollY);

                // A scroll of zero or less hides the layout whatever mHeight is, even when mHeight
                // is zero or negative.
                if (scrollY > 0) {
                    if (scrollY >= mHeight) {
                        my_fragment_lin2.setVisibility(View.VISIBLE);
                    } else {
                        my_fragment_lin2.setVisibility(View.GONE);
                    }
                } else {
                    my_fragment_lin2.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Posts message 7 to end the pull-to-refresh. It does nothing if no instance has reached
     * onActivityCreated yet.
     */
    public static void setRefreshFinish() {
        if(handler_static!=null) {
            handler_static.sendEmptyMessage(7);
        }
    }

    /**
     * Posts message 8 to end the pull-up load-more, with the same null check as setRefreshFinish.
     */
    public static void setLoadMoreFinish() {
        if(handler_static!=null) {
            handler_static.sendEmptyMessage(8);
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab has one label in each row, and both labels share one case. Tapping either label
        // sets page_index, moves the pager and restyles both rows.
        switch (v.getId()) {
            case R.id.my_fragment_photo://头像点击跳转到个人主页

                activity.startActivity(new Intent(activity, MyAcountActivity.class));
                break;
            case R.id.my_fragment_set: //设置
                activity.startActivity(new Intent(activity, MySetupActivity.class));
                break;

            case R.id.my_fragment_share://分享
                // The app name string is passed as both the second and the fourth argument of the
                // share dialog, with empty strings and "0" in the other positions.
                String urls = getResources().getString(R.string.app_name);
                new My_share_Dialog(activity, "", urls, "", urls, "0").show();
                break;
            case R.id.my_fragment_work://作品
            case R.id.my_fragment_work2://作品
                page_index = 0;
                my_fragment_vpager.setCurrentItem(page_index);
                handler.sendEmptyMessage(1);
                break;
            case R.id.my_fragment_like://点赞
            case R.id.my_fragment_like2://点赞
                page_index = 1;

                my_fragment_vpager.setCurrentItem(page_index);
                handler.sendEmptyMessage(1);

                break;
            case R.id.my_fragment_local://本地

            case R.id.my_fragment_local2://本地
                page_index = 2;
                my_fragment_vpager.setCurrentItem(page_index);
                handler.sendEmptyMessage(1);
                break;

            // The four counter areas open the same activity. The type extra tells them apart, and
            // the current user's tId is passed as user_id.
            case R.id.my_fragment_fans_lin: //粉丝
                activity.startActivity(new Intent(activity, MyFragmentnumActivity.class).putExtra("type", "fans").putExtra("user_id",SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId")));
                break;
            case R.id.my_fragment_praise_lin: //获赞
                activity.startActivity(new Intent(activity, MyFragmentnumActivity.class).putExtra("type", "praise").putExtra("user_id",SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId")));
                break;
            case R.id.my_fragment_visito_lin: //访客
                activity.startActivity(new Intent(activity, MyFragmentnumActivity.class).putExtra("type", "visito").putExtra("user_id",SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId")));
                break;
            case R.id.my_fragment_fouc_lin: //关注
                activity.startActivity(new Intent(activity, MyFragmentnumActivity.class).putExtra("type", "focu").putExtra("user_id",SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId")));
                break;

            case R.id.my_fragment_myparam: //发布的作品参数
                // Both buttons open MyParamActivity. The type extra my or dwon differs between
                // them, and path is set to MyFragment in both.
                activity.startActivity(new Intent(activity, MyParamActivity.class).putExtra("type", "my").putExtra("path", "MyFragment"));
                break;
            case R.id.my_fragment_dwonparam: //下载的作品参数
                activity.startActivity(new Intent(activity, MyParamActivity.class).putExtra("type", "dwon").putExtra("path", "MyFragment"));
                break;
        }
    }


    //按当前分页请求数据
    public void getdatas(int page) {
        // Builds a request for the current tab only. Tab 0 asks for the work list at 20 per page,
        // with type 0, an empty keyword and the current time in milliseconds. Tab 1 asks for the
        // liked list at one per page. Tab 2 only logs the saved release_save value and sends
        // nothing.
        if (page_index == 0) {
            Map<String, Object> params0 = new HashMap<>();
            params0.put("loginToken", SharedPreferencesUtil.getInstance(activity).getSP("loginToken"));
            params0.put("id", SharedPreferencesUtil.getInstance(activity).getSP("tId"));
            params0.put("userId", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));
            params0.put("page", page);
            params0.put("size", 20);
            params0.put("keyword", "");
            params0.put("type", "0");
            params0.put("createTime", System.currentTimeMillis());
            getDate(ConfigurationUtils.post_getPostmsList, params0, "getPostmsList");
        } else if (page_index == 1) {
            //点赞
            Map<String, Object> params2 = new HashMap<>();
            params2.put("loginToken", SharedPreferencesUtil.getInstance(activity).getSP("loginToken"));
            params2.put("id", SharedPreferencesUtil.getInstance(activity).getSP("tId"));
            params2.put("userId", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));
            params2.put("page", page);//请求的页码
            params2.put("size", 1);//每一页的数量
            getDate(ConfigurationUtils.post_getUserLikePostms, params2, "post_getUserLikePostms");
        }else if (page_index == 2) {
            //本地
            SystemOtherLogUtil.setOutlog("======="+SharedPreferencesUtil.mSharedPreferencesUtil.getSP("release_save"));

        }
    }

    /**
     * One callback serves all three request types, so the reply is handled according to the type
     * tag. A reply whose code is not "0" is dropped, except for the work list, which shows a toast
     * built from clientMsg and statusMsg.
     */
    public void getDate(String url, Map<String, Object> map, final String type) {
        // getActivity() is read when the request starts, not when the reply arrives.
        OkhttpUtils.getInstance(((Activity) getActivity())).Post(url, map, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object returnTag, String message) {
                SystemOtherLogUtil.setOutlog("========response=====" + message);
                if (type.equals("user_getUserInfo")) {
                    JSONObject jsonObject = JSONObject.parseObject(message);
                    String code = jsonObject.getString("code");
                    if (code.equals("0")) {
                        // Each profile field is copied into prefs, so message 2 and other screens
                        // read the new values. tId and loginToken are overwritten as well, so
                        // requests that follow use the values from this reply.
                        data = jsonObject.getJSONObject("data");
                        SharedPreferencesUtil sg = SharedPreferencesUtil.getInstance(activity);
                        sg.putSP("address", data.getString("address"));//地址
                        sg.putSP("signature", data.getString("signature"));//签名
                        sg.putSP("sex", data.getString("sex"));//1:男
                        sg.putSP("latitude", data.getString("latitude"));//纬度
                        sg.putSP("mobile", data.getString("mobile"));//手机号
                        sg.putSP("loginToken", data.getString("loginToken"));//登录令牌
                        sg.putSP("photo", data.getString("photo"));//头像
                        sg.putSP("tId", data.getString("tId"));//用户ID
                        sg.putSP("tCreateTime", data.getString("tCreateTime"));//创建时间
                        sg.putSP("school", data.getString("school"));//学校
                        sg.putSP("countryCode", data.getString("countryCode"));//国家区号
                        sg.putSP("name", data.getString("name"));//显示用的ID
                        sg.putSP("nikeName", data.getString("nikeName"));//昵称
                        sg.putSP("email", data.getString("email"));//邮箱
                        sg.putSP("age", data.getString("age"));//年龄
                        sg.putSP("birthday", data.getString("birthday"));//生日
                        sg.putSP("longitude", data.getString("longitude"));//经度


                        // Message 0 fills the counters from data, then message 2 redraws the
                        // header from the prefs just saved. Both are queued in that order on the
                        // handler's looper.
                        handler.sendEmptyMessage(0);
                        handler.sendEmptyMessage(2);
                    }
                }else if (type.equals("getPostmsList")) {
                    JSONObject jsonObject = JSONObject.parseObject(message);
                    String code = jsonObject.getString("code");
                    if (code.equals("0")) {
                        JSONObject data2 = jsonObject.getJSONObject("data");
                        // The page's items reach the grid through message 3. The value of
                        // page_index when that message is handled, not when the request was sent,
                        // decides which tab's list receives them.
                        array_data_new.clear();
                        array_data_new = data2.getJSONArray("postmsList");
                        handler.sendEmptyMessage(3);
                    } else {
                        ToastUtils.showLONG(activity, jsonObject.getString("clientMsg"), jsonObject.getString("statusMsg"));
                    }
                } else if (type.equals("post_getUserLikePostms")) {
                    JSONObject jsonObject = JSONObject.parseObject(message);
                    String code = jsonObject.getString("code");
                    if (code.equals("0")) {
                        JSONObject data2 = jsonObject.getJSONObject("data");
                        array_data_new.clear();
                        // The liked list comes under userLikePostmsList and goes through message 3
                        // in the same way.
                        array_data_new = data2.getJSONArray("userLikePostmsList");
                        handler.sendEmptyMessage(3);
                    }
                }
            }

            @Override
            public void onFail(Object returnTag, String msg) {
                SystemOtherLogUtil.setOutlog("========msg=====" + msg);
            }
        });
    }

    /**
     * Lets other classes post any handler message by number, such as 4 to open the local tab or 6
     * to open the work tab. A call from a background thread is acceptable because sendEmptyMessage
     * only queues the message, and it is handled on the handler's own looper.
     */
    public static void setHandler_static(final int index) {
        SystemOtherLogUtil.setOutlog("===my4444=========0"+handler_static);
        if(handler_static!=null) {
            SystemOtherLogUtil.setOutlog("===my4444=========1");
            handler_static.sendEmptyMessage(index);
        }else{
            // handler not ready yet: retry once after a delay
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    try {
                        sleep(2000);
                        // If the handler is still null after the two-second wait, the message is
                        // dropped; the message is sent at most once.
                        if (handler_static != null) {
                            handler_static.sendEmptyMessage(index);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }


            }.start();
        }
    }

    /**
     * Only logs the visibility change; no data is loaded or redrawn here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SystemOtherLogUtil.setOutlog("=====my====setUserVisibleHint========"+isVisibleToUser);
        if (isVisibleToUser){
            SystemOtherLogUtil.setOutlog("=====my====onResume===2====="+handler_static);
        }
    }

    /**
     * Only logs. The header and counters are not refreshed on resume; they are updated in
     * onActivityCreated, after user-info replies, or when message 5 is posted from elsewhere.
     */
    @Override
    public void onResume() {
        super.onResume();
        SystemOtherLogUtil.setOutlog("=====my====onResume========");

    }

    @Override
    public void onPause() {
        super.onPause();
          SystemOtherLogUtil.setOutlog("=====my====onPause========");
    }
}
