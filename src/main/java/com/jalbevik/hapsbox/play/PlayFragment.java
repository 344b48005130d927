/*
 * Hosts four pages in a ViewPager — messages, comments, praise and visitors — under a row of four
 * tab icons with labels, and keeps the tab highlight and the visible page in step.
 * onActivityCreated looks the views up through the activity, attaches this fragment as click
 * listener for the icons, and builds the pager adapter from the four page fragments. A swipe
 * reaches setImage through onPageSelected. A click calls setImage and then setCurrentItem.
 * page_index holds the index both paths last set.
 */
package com.jalbevik.hapsbox.play;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.home.FragmentViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PlayFragment extends Fragment implements View.OnClickListener {


    Activity activity;
    ImageView play_feagment_mess_img, play_feagment_comm_img, play_feagment_prais_img, play_feagment_visit_img;
    TextView play_feagment_mess_text, play_feagment_comm_text, play_feagment_prais_text, play_feagment_visit_text;
    ViewPager play_pager;
    /**
     * Current page index, 0 to 3, in the same order as the fragment list built in
     * onActivityCreated.
     */
    int page_index = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.play_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // The views are looked up through the activity, which searches the whole window hierarchy.
        // That works here because the fragment's view is attached by the time onActivityCreated
        // runs.
        play_feagment_mess_img = (ImageView) activity.findViewById(R.id.play_feagment_mess_img);
        play_feagment_mess_text = (TextView) activity.findViewById(R.id.play_feagment_mess_text);
        play_feagment_comm_img = (ImageView) activity.findViewById(R.id.play_feagment_comm_img);
        play_feagment_comm_text = (TextView) activity.findViewById(R.id.play_feagment_comm_text);
        play_feagment_prais_img = (ImageView) activity.findViewById(R.id.play_feagment_prais_img);
        play_feagment_prais_text = (TextView) activity.findViewById(R.id.play_feagment_prais_text);
        play_feagment_visit_img = (ImageView) activity.findViewById(R.id.play_feagment_visit_img);
        play_feagment_visit_text = (TextView) activity.findViewById(R.id.play_feagment_visit_text);
        play_pager = (ViewPager) activity.findViewById(R.id.play_pager);


        play_feagment_mess_img.setOnClickListener(this);
        play_feagment_comm_img.setOnClickListener(this);
        play_feagment_prais_img.setOnClickListener(this);
        play_feagment_visit_img.setOnClickListener(this);


        // The list order defines the page indices: 0 messages, 1 comments, 2 praise, 3 visitors.
        // setImage and onClick assume this same order.
        List<Fragment> list = new ArrayList<Fragment>();
        list.add(new PlayFragment_Messages());
        list.add(new PlayFragment_Comment());
        list.add(new PlayFragment_Praise());
        list.add(new PlayFragment_Visitor());
        // The child fragment manager nests the page fragments inside this fragment instead of the
        // activity.
        FragmentViewPagerAdapter a = new FragmentViewPagerAdapter(getChildFragmentManager(), list);
        play_pager.setAdapter(a);
        // Only onPageSelected acts; swipes update the tab highlight through it.
        play_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                page_index = position;
                setImage(page_index);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Resets all four tabs to their grey "_of" icons first, then highlights one. For example,
     * index 2 ends with praise_on and a white label while the others stay grey. An index outside 0
     * to 3 leaves every tab grey.
     */
    public void setImage(int index) {
        play_feagment_mess_img.setImageResource(R.mipmap.messages_of);
        play_feagment_mess_text.setTextColor(getResources().getColor(R.color.color_font_grey));

        play_feagment_comm_img.setImageResource(R.mipmap.comment_of);
        play_feagment_comm_text.setTextColor(getResources().getColor(R.color.color_font_grey));

        play_feagment_prais_img.setImageResource(R.mipmap.praise_of);
        play_feagment_prais_text.setTextColor(getResources().getColor(R.color.color_font_grey));

        play_feagment_visit_img.setImageResource(R.mipmap.visitor_of);
        play_feagment_visit_text.setTextColor(getResources().getColor(R.color.color_font_grey));

        if (index == 0) {
            play_feagment_mess_img.setImageResource(R.mipmap.messages_on);
            play_feagment_mess_text.setTextColor(getResources().getColor(R.color.colorwhite));
        } else if (index == 1) {
            play_feagment_comm_img.setImageResource(R.mipmap.comment_on);
            play_feagment_comm_text.setTextColor(getResources().getColor(R.color.colorwhite));
        } else if (index == 2) {
            play_feagment_prais_img.setImageResource(R.mipmap.praise_on);
            play_feagment_prais_text.setTextColor(getResources().getColor(R.color.colorwhite));
        } else if (index == 3) {
            play_feagment_visit_img.setImageResource(R.mipmap.visitor_on);
            play_feagment_visit_text.setTextColor(getResources().getColor(R.color.colorwhite));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_feagment_mess_img:
                page_index = 0;
                setImage(page_index);
                play_pager.setCurrentItem(page_index);
                break;
            case R.id.play_feagment_comm_img:
                page_index = 1;
                setImage(page_index);
                play_pager.setCurrentItem(page_index);
                break;
            case R.id.play_feagment_prais_img:
                page_index = 2;
                setImage(page_index);
                play_pager.setCurrentItem(page_index);
                break;
            case R.id.play_feagment_visit_img:
                page_index = 3;
                setImage(page_index);
                play_pager.setCurrentItem(page_index);
                break;
        }
    }
}
