/*
 * Hosts a three-page ViewPager (focus, recommend, new-novice) under three tab labels and keeps the
 * static `page` index in step with it. Tab clicks, page swipes and handler message 3 all set
 * `page` and then post message 2, which resizes the labels. The static `handler_static`, `page`
 * and `is_show_Home` let other classes switch tabs and read visibility without holding an
 * instance. Visibility changes and the static play methods are routed to the focus or recommend
 * child by `page`, through those classes' static `setplay`.
 */
package com.jalbevik.hapsbox.home;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements View.OnClickListener {

    ViewPager pager;
    LinearLayout lin, lins, lin_bg;

    TextView home_focus, home_recom, home_newnoci;
    Activity activity;
    /**
     * Index of the selected tab, 0 to 2, starting at 1 (recommend); being static, it also serves
     * the static methods below and outlives any one instance.
     */
    static int page = 1;

    /**
     * Message 3 jumps to the first page. Message 2 restyles the labels from `page`; since it is
     * posted, it runs after the caller has already stored the new index.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3://切换到第一个位置
                    page = 0;
                    handler.sendEmptyMessage(2);
                    pager.setCurrentItem(0);

                    break;
                case 2:
                    home_focus.setTextSize(15);
                    home_recom.setTextSize(15);
                    home_newnoci.setTextSize(15);
                    // Every label is first reset to 15, so only the selected one ends at 18; a
                    // `page` outside 0 to 2 leaves all three at 15.
                    if (page == 0) {
                        home_focus.setTextSize(18);

                    } else if (page == 1) {
                        home_recom.setTextSize(18);
                    } else if (page == 2) {
                        home_newnoci.setTextSize(18);
                    }
                    break;
            }
        }
    };
    /**
     * Set to the handler of the most recently created instance; it stays null until
     * `onActivityCreated` runs, which `setHandler_static` checks.
     */
    static Handler handler_static;
    /**
     * Copied by the focus page into its own `is_show` when that page becomes visible, so playback
     * there also depends on this flag.
     */
    static boolean is_show_Home = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up through the activity, so this must run after the fragment's layout
        // is attached, and the first match for each id in the whole activity is used.
        activity = getActivity();
        handler_static = handler;
        pager = (ViewPager) activity.findViewById(R.id.home_vpager);
        lin = (LinearLayout) activity.findViewById(R.id.home_lin);
        lins = (LinearLayout) activity.findViewById(R.id.home_lins);
        lin_bg = (LinearLayout) activity.findViewById(R.id.home_lins_bg);

        home_focus = (TextView) activity.findViewById(R.id.home_focus);
        home_recom = (TextView) activity.findViewById(R.id.home_recom);
        home_newnoci = (TextView) activity.findViewById(R.id.home_newnoci);

        home_focus.setOnClickListener(this);
        home_recom.setOnClickListener(this);
        home_newnoci.setOnClickListener(this);

        // List order fixes the page indices: 0 focus, 1 recommend, 2 new-novice, matching the
        // `onClick` cases and the `page` checks in the play methods.
        List<Fragment> list = new ArrayList<>();
        HomeFragment_Focus fragment_focus = new HomeFragment_Focus();
        HomeFragment_Recom fragment_recom = new HomeFragment_Recom();
        HomeFragment_Newnovice fragment_newnovice = new HomeFragment_Newnovice();

        list.add(fragment_focus);
        list.add(fragment_recom);
        list.add(fragment_newnovice);
        FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(getChildFragmentManager(), list);
        pager.setAdapter(adapter);
        // Opens on the recommend page, and `page` is set to match so that message 2 enlarges
        // `home_recom`.
        pager.setCurrentItem(1);
        page = 1;

        handler.sendEmptyMessage(2);
        activity.findViewById(R.id.home_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, Home_SearchActivity.class));
            }
        });

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps `page` in sync when the user swipes instead of tapping a label.
                page = position;
                handler.sendEmptyMessage(2);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Each case stores `page` before posting message 2, so the restyle sees the new index;
        // `setCurrentItem` may also fire `onPageSelected`, which writes the same value.
        switch (v.getId()) {
            case R.id.home_focus:
                page = 0;
                handler.sendEmptyMessage(2);
                pager.setCurrentItem(0);
                break;
            case R.id.home_recom:
                page = 1;
                handler.sendEmptyMessage(2);
                pager.setCurrentItem(1);
                break;
            case R.id.home_newnoci:
                page = 2;
                handler.sendEmptyMessage(2);
                pager.setCurrentItem(2);
                break;
        }
    }

    /**
     * `n` is a handler message code: 2 restyles the labels, 3 jumps to the first page, and other
     * codes do nothing. It is a no-op before any instance has been created.
     */
    public static void setHandler_static(int n) {
        if (handler_static != null)
            handler_static.sendEmptyMessage(n);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only pages 0 and 1 have playback to start or stop here; when `page` is 2, only the log
        // and `is_show_Home` change.
        if (isVisibleToUser) {
            SystemOtherLogUtil.setOutlog("======HomeFragment===显示==");
            is_show_Home = true;
            if (page == 0) {
                HomeFragment_Focus.setplay(true);
            } else if (page == 1) {
                HomeFragment_Recom.setplay(true);
            }

        } else {
            SystemOtherLogUtil.setOutlog("======HomeFragment==隐藏===");
            is_show_Home = false;
            if (page == 0) {
                HomeFragment_Focus.setplay(false);
            } else if (page == 1) {
                HomeFragment_Recom.setplay(false);
            }
        }
    }

    public static void set_play() {
        SystemOtherLogUtil.setOutlog("===home==setplay=====");
        if (page == 0) {
            HomeFragment_Focus.setplay(true);
        } else if (page == 1) {
            HomeFragment_Recom.setplay(true);
        }
    }

    public static void set_stopplay() {
        SystemOtherLogUtil.setOutlog("===home==stopplay=====");
        if (page == 0) {
            HomeFragment_Focus.setplay(false);
        } else if (page == 1) {
            HomeFragment_Recom.setplay(false);
        }
    }

    /**
     * The focus page requests barrage comments only while `is_tan` equals 1. `array_data_tan`
     * holds the comment list that it fills and then draws.
     */
    static int is_tan = 1;
    static JSONArray array_data_tan = new JSONArray();

}
