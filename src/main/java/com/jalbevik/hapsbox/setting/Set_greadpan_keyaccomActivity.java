/*
 * Hosts three swipeable pages built from Accom_Decom_Fragment, Accom_Pillar_Fragment and
 * Accom_Pp_Fragment, with three tab labels that switch pages and a title that shows the current
 * choice. The pages report a choice through the static set_textaccom, which stores it in static
 * fields and posts message 1 to the handler kept in handler_static, so the title refreshes.
 * Message 0 restyles the tabs whenever the page changes. Pressing the complete button hands the
 * stored choice to Set_greadpan_keyBottomDialog.set_accom, and get_default passes default values
 * from Accom_Decom_Fragment to the same method.
 */
package com.jalbevik.hapsbox.setting;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.home.FragmentViewPagerAdapter;
import com.jalbevik.hapsbox.utils.IntegerUtil;
import com.jalbevik.hapsbox.utils.IsnullUtilst;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Set_greadpan_keyaccomActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView accom_back;
    TextView accom_comple, accom_text, accom_decom, accom_pillar, accom_pp;
    ViewPager accom_pager;
    /**
     * Page shown in the pager, 0 to 2 in the order the fragments are added below; the handler
     * highlights the tab with this index.
     */
    int index_select = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_greadpan_keyaccom);
        // The instance handler is copied into a static field so the static set_textaccom can post
        // to it; the activity created last owns it.
        handler_static = handler;
        text_accom = "";
        accom_back = (ImageView) findViewById(R.id.accom_back);
        accom_comple = (TextView) findViewById(R.id.accom_comple);
        accom_text = (TextView) findViewById(R.id.accom_text);
        accom_decom = (TextView) findViewById(R.id.accom_decom);
        accom_pillar = (TextView) findViewById(R.id.accom_pillar);
        accom_pp = (TextView) findViewById(R.id.accom_pp);
        accom_pager = (ViewPager) findViewById(R.id.accom_pager);
        accom_back.setOnClickListener(this);
        accom_comple.setOnClickListener(this);
        accom_decom.setOnClickListener(this);
        accom_pillar.setOnClickListener(this);
        accom_pp.setOnClickListener(this);
        // The "name" extra is the fallback title, shown at start and again by message 1 whenever
        // no choice name is stored.
        default_name = getIntent().getStringExtra("name");
        SystemOtherLogUtil.setOutlog("=====name====" + default_name);
        accom_text.setText(default_name);
        List<Fragment> list_fragment = new ArrayList<Fragment>();
        list_fragment.add(new Accom_Decom_Fragment());
        list_fragment.add(new Accom_Pillar_Fragment());
        list_fragment.add(new Accom_Pp_Fragment());
        FragmentViewPagerAdapter fragmentViewPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), list_fragment);
        accom_pager.setAdapter(fragmentViewPagerAdapter);
        // The starting page comes from the "classId" entry of Set_greadpan_keyBottomDialog.chord;
        // for example, a classId of "1" opens the pillar page.
        String classId = Set_greadpan_keyBottomDialog.chord.getString("classId");
        int classId_index = IntegerUtil.Integer(classId);
        index_select = classId_index;
        accom_pager.setCurrentItem(index_select);
        // The listener is attached after setCurrentItem, so this explicit message styles the
        // starting page instead of onPageSelected.
        handler.sendEmptyMessage(0);
        accom_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Both swipes and tab taps arrive here; the tab taps also post message 0
                // themselves.
                index_select = position;
                handler.sendEmptyMessage(0);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    /**
     * Created during construction on the main thread, so its messages run there and may touch the
     * views. Message 0 first greys every tab at size 14 and then whitens the one at index_select
     * at size 16; an index outside 0 to 2 leaves all three grey. Message 1 puts the chosen name in
     * the title, or default_name when IsnullUtilst.getnull gives an empty string.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    accom_decom.setTextColor(getResources().getColor(R.color.color_font_grey));
                    accom_decom.setTextSize(14);
                    accom_pillar.setTextColor(getResources().getColor(R.color.color_font_grey));
                    accom_pillar.setTextSize(14);
                    accom_pp.setTextColor(getResources().getColor(R.color.color_font_grey));
                    accom_pp.setTextSize(14);
                    if (index_select == 0) {
                        accom_decom.setTextColor(getResources().getColor(R.color.colorwhite));
                        accom_decom.setTextSize(16);
                    } else if (index_select == 1) {
                        accom_pillar.setTextColor(getResources().getColor(R.color.colorwhite));
                        accom_pillar.setTextSize(16);
                    } else if (index_select == 2) {
                        accom_pp.setTextColor(getResources().getColor(R.color.colorwhite));
                        accom_pp.setTextSize(16);
                    }
                    break;
                case 1:
                    if (IsnullUtilst.getnull(text_accom).equals("")) {
                        accom_text.setText(default_name);
                    } else {
                        accom_text.setText(text_accom);
                    }
                    break;
            }

        }
    };
    String default_name;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.accom_back:
                finish();
                break;
            case R.id.accom_comple:
                SystemOtherLogUtil.setOutlog("===text_accom===" + text_accom + "==" + text_index + "==" + text_code + "==" + subClassId + "==" + chId);
                // A choice is forwarded only when a name was stored; the screen closes either way.
                if (!IsnullUtilst.getnull(text_accom).equals("")) {
                    Set_greadpan_keyBottomDialog.set_accom(text_accom, text_index, text_code, subClassId, chId, true);
                }
                finish();
                break;
            case R.id.accom_decom:
                accom_pager.setCurrentItem(0);
                handler.sendEmptyMessage(0);
                break;
            case R.id.accom_pillar:
                accom_pager.setCurrentItem(1);
                handler.sendEmptyMessage(0);
                break;
            case R.id.accom_pp:
                accom_pager.setCurrentItem(2);
                handler.sendEmptyMessage(0);
                break;

        }
    }

    /**
     * Called by the pages with the picked entry. It overwrites all five static values and asks for
     * a title refresh, so onCreate must already have stored handler_static.
     */
    public static void set_textaccom(String _text_accom, int _text_index, int _text_code, int _subClassId, int _chId) {
        text_accom = _text_accom;
        text_index = _text_index;
        text_code = _text_code;
        subClassId = _subClassId;
        chId = _chId;
        handler_static.sendEmptyMessage(1);
    }

    /**
     * These are static; onCreate clears the name so a choice from an earlier visit is not sent
     * again unless set_textaccom replaces it.
     */
    static String text_accom = "";
    /**
     * The other four values of the last choice, passed unchanged to set_accom on completion.
     */
    static int text_index = 0, text_code = 0, subClassId = 0, chId = 0;
    static Handler handler_static;

    /**
     * Applies the default choice without opening the screen. Each map value becomes a string by
     * appending an empty string, so a missing key yields the text "null" before
     * IntegerUtil.Integer converts it.
     */
    public static void get_default(Context context) {
        Map map = Accom_Decom_Fragment.get_decom_default(context);
        Set_greadpan_keyBottomDialog.set_accom(map.get("text_accom") + "",
                IntegerUtil.Integer(map.get("text_index") + ""),
                IntegerUtil.Integer(map.get("text_code") + ""),
                IntegerUtil.Integer(map.get("subClassId") + ""),
                IntegerUtil.Integer(map.get("chId") + ""), true);
    }
}
