/*
 * Shows another user's profile page. On creation it posts the viewer's login token and ids to the
 * user-info endpoint, stores the returned data object and renders it, while a two-page ViewPager
 * holds works and likes fragments for the same user id. View updates go through one Handler keyed
 * by message code: 0 renders the profile, 1 restyles both tab bars for page_index, and 2 and 3 end
 * a pull refresh or load-more. Pull gestures are forwarded to static methods of whichever fragment
 * page_index selects, and the static setRefreshFinish and setLoadMoreFinish later post codes 2 and
 * 3 to end them. A scroll listener shows a second, floating copy of the tab bar once the scroll
 * offset reaches the original bar's position.
 */
package com.jalbevik.hapsbox.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.home.FragmentViewPagerAdapter;
import com.jalbevik.hapsbox.utils.GlideImageLoader;
import com.jalbevik.hapsbox.utils.IsnullUtilst;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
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
 * The activity is its own click listener, and onClick switches on view id, so each view given this
 * listener needs a case there or it falls through to default and does nothing.
 */
public class User_inforActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView userinfor_back;
    TextView userinfor_name, userinfor_id, userinfor_age, userinfor_address, userinfor_content,
            userinfor_fans, userinfor_praise, userinfor_fouc, userinfor_visito, userinfor_work,
            userinfor_like, userinfor_work2, userinfor_like2;
    ImageView userinfor_sex;
    RoundedImageView userinfor_photo;
    ViewPager userinfor_vpager;
    /**
     * Index of the visible page, 0 for works and 1 for likes. The tab styling, the pull routing
     * and the tab clicks all read or set it; any other value leaves both tabs grey and pull
     * gestures unrouted.
     */
    int page_index = 0;
    LinearLayout userinfor_fans_lin, userinfor_praise_lin, userinfor_fouc_lin, userinfor_visito_lin;
    LinearLayout userinfor_lin, userinfor_lin2;  //userinfor_lin是原导航布局，userinfor_lin2是悬浮导航布局
    PullToRefreshLayout userinfor_refresh;
    PullableScrollView userinfor_scroll;
    /**
     * Static and shared by all instances, so it is null until the first onCreate and afterwards
     * points at a single instance's handler.
     */
    static Handler handler_static;
    /**
     * Id of the profile being shown. It is sent as otherId, handed to both fragments and forwarded
     * to the count screens.
     */
    String user_id = "";
    /**
     * Holds the data object of the last successful user-info response. Message 0 reads every
     * displayed field from it, so it must be assigned before that message is sent.
     */
    JSONObject userinfo = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_infor);
        // The static handle lets the fragments call setRefreshFinish and setLoadMoreFinish without
        // holding this activity. It keeps pointing at the handler of the most recently created
        // or resumed instance.
        handler_static = handler;
        userinfor_back = (ImageView) findViewById(R.id.userinfor_back);
        userinfor_name = (TextView) findViewById(R.id.userinfor_name);
        userinfor_id = (TextView) findViewById(R.id.userinfor_id);
        userinfor_sex = (ImageView) findViewById(R.id.userinfor_sex);
        userinfor_age = (TextView) findViewById(R.id.userinfor_age);
        userinfor_address = (TextView) findViewById(R.id.userinfor_address);
        userinfor_content = (TextView) findViewById(R.id.userinfor_content);
        userinfor_photo = (RoundedImageView) findViewById(R.id.userinfor_photo);
        userinfor_fans = (TextView) findViewById(R.id.userinfor_fans);
        userinfor_fans_lin = (LinearLayout) findViewById(R.id.userinfor_fans_lin);
        userinfor_praise = (TextView) findViewById(R.id.userinfor_praise);
        userinfor_praise_lin = (LinearLayout) findViewById(R.id.userinfor_praise_lin);
        userinfor_fouc = (TextView) findViewById(R.id.userinfor_fouc);
        userinfor_fouc_lin = (LinearLayout) findViewById(R.id.userinfor_fouc_lin);
        userinfor_visito = (TextView) findViewById(R.id.userinfor_visito);
        userinfor_visito_lin = (LinearLayout) findViewById(R.id.userinfor_visito_lin);
        userinfor_work = (TextView) findViewById(R.id.userinfor_work);
        userinfor_like = (TextView) findViewById(R.id.userinfor_like);
        userinfor_vpager = (ViewPager) findViewById(R.id.userinfor_vpager);

        userinfor_lin = (LinearLayout) findViewById(R.id.userinfor_lin);
        userinfor_lin2 = (LinearLayout) findViewById(R.id.userinfor_lin2);
        userinfor_work2 = (TextView) findViewById(R.id.userinfor_work2);
        userinfor_like2 = (TextView) findViewById(R.id.userinfor_like2);
        userinfor_refresh = (PullToRefreshLayout) findViewById(R.id.userinfor_refresh);
        userinfor_scroll = (PullableScrollView) findViewById(R.id.userinfor_scroll);
        //设置 悬浮时界面布局消失
        userinfor_lin2.setVisibility(View.GONE);

        userinfor_back.setOnClickListener(this);
        userinfor_work.setOnClickListener(this);
        userinfor_work2.setOnClickListener(this);
        userinfor_like.setOnClickListener(this);
        userinfor_like2.setOnClickListener(this);
        userinfor_fans_lin.setOnClickListener(this);
        userinfor_praise_lin.setOnClickListener(this);
        userinfor_fouc_lin.setOnClickListener(this);
        userinfor_visito_lin.setOnClickListener(this);
        // getStringExtra returns null when the starting intent carries no user_id, and that null
        // then flows into the request and the fragment arguments.
        user_id = getIntent().getStringExtra("user_id");
        userinfo = new JSONObject();
        // The request names the viewer by the saved loginToken and tId and the viewed user by
        // otherId.
        Map<String, Object> params = new HashMap();
        params.put("loginToken", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken"));
        params.put("id", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));
        params.put("otherId", user_id);
        // The call is asynchronous, so the profile fields keep their layout defaults until the
        // response arrives and message 0 runs.
        getDate(ConfigurationUtils.user_getUserInfo, params, "user_getUserInfo");
        /*-----------------------作品------------------------*/
        Bundle bundle1 = new Bundle();
        bundle1.putString("user_id", user_id);
        Fragment_work mfragment_1 = new Fragment_work();
        mfragment_1.setArguments(bundle1);
        /*-----------------------喜欢------------------------*/
        Fragment_like mfragment_2 = new Fragment_like();
        // Both fragments share one Bundle and so receive the same user_id argument.
        mfragment_2.setArguments(bundle1);
        /*--------------------添加视图----------------------*/
        List<Fragment> mfragmentList = new ArrayList<>();
        mfragmentList.add(mfragment_1);
        mfragmentList.add(mfragment_2);
        // The order of this list fixes the index mapping used everywhere else: position 0 is works
        // and position 1 is likes.
        final FragmentViewPagerAdapter mfragmentViewPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mfragmentList);
        userinfor_vpager.setAdapter(mfragmentViewPagerAdapter);
        page_index = 0;
        userinfor_vpager.setCurrentItem(page_index);
        /*-----------------------导航------------------------*/
        handler.sendEmptyMessage(1);
        userinfor_vpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps page_index in step with swipes, so tab styling and pull routing follow the
                // page the user sees.
                page_index = position;
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        /** 刷新控件 */
        userinfor_refresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // The caller name is passed as the argument. Only pages 0 and 1 are routed; any
                // other index makes the gesture do nothing.
                if (page_index == 0) {
                    Fragment_work.setRefreshdata("User_inforActivity");
                } else if (page_index == 1) {
                    Fragment_like.setRefreshdata("User_inforActivity");
                }
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Load-more follows the same routing as refresh, one static call per page index.
                if (page_index == 0) {
                    Fragment_work.setLoadMoredata("User_inforActivity");
                } else if (page_index == 1) {
                    Fragment_like.setLoadMoredata("User_inforActivity");
                }

            }
        });
        /** 滚动监听，控制悬浮导航的显示 */
        userinfor_scroll.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // This is the scroll offset at which the original bar reaches the floating bar's
                // position. For example, tops of 600 and 0 give 600, so scrollY 599 keeps the
                // floating bar hidden and 600 shows it.
                int mHeight = (userinfor_lin.getTop()) - (userinfor_lin2.getTop());
                SystemOtherLogUtil.setOutlog("======mHeight====" + mHeight + "=====scrollY===" + scrollY);
                // Offsets of zero or below, and offsets under mHeight, both hide the floating bar;
                // only the last branch shows it.
                if (scrollY <= 0) {
                    //滚动到初始位置
                    userinfor_lin2.setVisibility(View.GONE);
                } else if (scrollY < mHeight) {
                    //滚动中
                    userinfor_lin2.setVisibility(View.GONE);
                } else if (scrollY >= mHeight) {
                    //滚动到上拉
                    userinfor_lin2.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reclaims the static handler on return, because an instance of this screen created on top
        // may have replaced it in its own onCreate.
        handler_static = handler;
    }

    /** 结束刷新 */
    public static void setRefreshFinish() {
        // Posting a message instead of touching the view lets callers use any thread. The call
        // does nothing before any instance has been created.
        if (handler_static != null) {
            handler_static.sendEmptyMessage(2);
        }
    }

    /** 结束加载更多 */
    public static void setLoadMoreFinish() {
        // Same pattern as setRefreshFinish, but it posts code 3 to end a load-more.
        if (handler_static != null) {
            handler_static.sendEmptyMessage(3);
        }
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so each case runs
     * on that thread and may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 0:
                    //nikeName 昵称，name ID，sex 性别，address地址，age年龄，signature 个人简介，fansCount 粉丝数，likedCount 获赞数，friendsCount 关注数，visitorCount 访客数，photo 头像
                    userinfor_name.setText(userinfo.getString("nikeName"));
                    // A missing name shows as ID：null, because string concatenation turns null
                    // into that text.
                    userinfor_id.setText("ID：" + (userinfo.getString("name")));
                    // getnull wraps the value before equals is called. Sex 1 picks the male icon,
                    // and every other value picks female.
                    if (IsnullUtilst.getnull(userinfo.getString("sex")).equals("1")) {
                        userinfor_sex.setImageResource(R.mipmap.male);
                    } else {
                        userinfor_sex.setImageResource(R.mipmap.female);
                    }
                    // The age suffix comes from a string resource, and a missing age prints as
                    // null followed by that suffix.
                    userinfor_age.setText(userinfo.getString("age") + getResources().getString(R.string.my_fram_age));
                    // An empty address hides the view but keeps its space, since INVISIBLE, unlike
                    // GONE, still takes part in layout.
                    if (IsnullUtilst.getnull(userinfo.getString("address")).equals("")) {
                        userinfor_address.setVisibility(View.INVISIBLE);
                    } else {
                        userinfor_address.setText(userinfo.getString("address"));
                    }
                    userinfor_content.setText(userinfo.getString("signature"));
                    // The counts are read with getString, so numeric JSON values are shown as
                    // their text form.
                    userinfor_fans.setText(userinfo.getString("fansCount"));
                    userinfor_praise.setText(userinfo.getString("likedCount"));
                    userinfor_fouc.setText(userinfo.getString("friendsCount"));
                    userinfor_visito.setText(userinfo.getString("visitorCount"));
                    GlideImageLoader.showCircle(User_inforActivity.this, userinfo.getString("photo"), userinfor_photo);
                    break;
                case 1:
                    /*----------------------------------原导航按钮----------------------------*/
                    userinfor_work.setTextSize(15);
                    userinfor_work.setTextColor(getResources().getColor(R.color.color_font_grey));
                    userinfor_like.setTextSize(15);
                    userinfor_like.setTextColor(getResources().getColor(R.color.color_font_grey));
                    if (page_index == 0) {
                        userinfor_work.setTextSize(18);
                        userinfor_work.setTextColor(getResources().getColor(R.color.colorwhite));
                    } else if (page_index == 1) {
                        userinfor_like.setTextSize(18);
                        userinfor_like.setTextColor(getResources().getColor(R.color.colorwhite));
                    }
                    /*----------------------------------悬浮导航按钮----------------------------*/
                    userinfor_work2.setTextSize(15);
                    userinfor_work2.setTextColor(getResources().getColor(R.color.color_font_grey));
                    userinfor_like2.setTextSize(15);
                    userinfor_like2.setTextColor(getResources().getColor(R.color.color_font_grey));
                    if (page_index == 0) {
                        userinfor_work2.setTextSize(18);
                        userinfor_work2.setTextColor(getResources().getColor(R.color.colorwhite));
                    } else if (page_index == 1) {
                        userinfor_like2.setTextSize(18);
                        userinfor_like2.setTextColor(getResources().getColor(R.color.colorwhite));
                    }
                    break;
                // Codes 2 and 3 end the gesture started through onRefresh or onLoadMore, on
                // whichever instance handler_static pointed at.
                case 2:
                    userinfor_refresh.refreshFinish(0);
                    break;
                case 3:
                    userinfor_refresh.loadmoreFinish(0);
                    break;

            }
        }
    };

    // 获取用户信息
    public void getDate(String url, Map<String, Object> params1, final String type) {
        // The type string picks how the response is handled, so one callback can serve several
        // requests; only user_getUserInfo has a branch that does work.
        OkhttpUtils.okhttpUtils.Post(url, params1, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object tag, String response) {
                SystemOtherLogUtil.setOutlog("========response=====" + response);
                if (type.equals("user_getUserInfo")) {
                    JSONObject data = JSONObject.parseObject(response);
                    // Only a code of 0 updates the profile. Any other code leaves the screen as it
                    // is.
                    if (data.getString("code").equals("0")) {
                        JSONObject data1 = data.getJSONObject("data");
                        // userinfo is assigned before the message is posted, so case 0 reads the
                        // new data.
                        userinfo = data1;
                        handler.sendEmptyMessage(0);
                    }
                } else if (type.equals("")) {
                }
            }

            @Override
            public void onFail(Object tag, String msg) {
                // Failures are only logged, with no retry and no message to the user.
                SystemOtherLogUtil.setOutlog("========msg=====" + msg);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.userinfor_back:
                finish();
                break;
            case R.id.userinfor_work:
            // The original and floating tabs share one case, so either bar switches the page the
            // same way.
            case R.id.userinfor_work2:
                page_index = 0;
                // When the page actually changes, setCurrentItem also fires onPageSelected, so
                // message 1 may be posted twice; the restyle gives the same result either way.
                userinfor_vpager.setCurrentItem(page_index);
                handler.sendEmptyMessage(1);
                break;
            case R.id.userinfor_like:
            case R.id.userinfor_like2:
                page_index = 1;
                userinfor_vpager.setCurrentItem(page_index);
                handler.sendEmptyMessage(1);
                break;
            case R.id.userinfor_fans_lin:
                // Each count row opens the same screen, told apart only by the type extra (fans,
                // praise, focu or visito) and the viewed user's id.
                startActivity(new Intent(User_inforActivity.this, MyFragmentnumActivity.class)
                        .putExtra("type", "fans").putExtra("user_id", user_id));
                break;
            case R.id.userinfor_praise_lin:
                startActivity(new Intent(User_inforActivity.this, MyFragmentnumActivity.class)
                        .putExtra("type", "praise").putExtra("user_id", user_id));
                break;
            case R.id.userinfor_fouc_lin:
                startActivity(new Intent(User_inforActivity.this, MyFragmentnumActivity.class)
                        .putExtra("type", "focu").putExtra("user_id", user_id));
                break;
            case R.id.userinfor_visito_lin:
                startActivity(new Intent(User_inforActivity.this, MyFragmentnumActivity.class)
                        .putExtra("type", "visito").putExtra("user_id", user_id));
                break;
            default:
                break;
        }
    }
}
