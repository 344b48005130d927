/*
 * Picks the name of one pad note. onCreate reads "isspec", "pad_index" and "text", normalises text
 * with get_keyrollcall_name, marks it in the list, and on a tap hands the new name, its position
 * and the signed distance from the opening position to Set_greadpan_keyBottomDialog.set_rollcall,
 * then closes. set_keyrollcall does a one-step move the same way without the screen. The lists are
 * rebuilt from the static arrays on each call, and getdata reads
 * SettingFragment_Control.spec_type, so the same call can give numbers or letters.
 */
package com.jalbevik.hapsbox.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 唱名/音名选择: the twelve names of one octave (numbered "1".."7" in twelve-note mode, letters
 * "C".."B" otherwise); picking one moves the pad by the row distance from its current name, through
 * Set_greadpan_keyBottomDialog.set_rollcall. Also holds the chord types (listdata2, by typeId).
 */
public class Set_greadpan_keyrollcallActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * names_num and names_letter are parallel: entry i is the same semitone in both, which
     * get_keyrollcall_name relies on to map one spelling to the other.
     */
    static String[] names_num = {"1", "1#/2b", "2", "2#/3b", "3", "4", "4#/5b", "5", "5#/6b", "6", "6#/7b", "7"};
    static String[] names_letter = {"C", "C#/Db", "D", "D#/Eb", "E", "F", "F#/Gb", "G", "G#/Ab", "A", "A#/Bb", "B"};
    //和弦类型, 序号即 typeId; "M" 大三和弦不显示
    static String[] chord_types = {"M", "m", "7", "M7", "m7", "6", "m6", "sus2", "sus4", "7sus4", "dim", "dim7", "aug", "m7b5", "9", "add9"};

    ImageView rollcall_back;
    ListView rollcall_listv;
    List<Map<String, Object>> list_data = new ArrayList<>();
    boolean isspec;
    int pad_index;
    /**
     * Reference point for the signed distance sent on a tap.
     */
    int index_start = 0;//打开时的名称位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_greadpan_keyrollcall);
        rollcall_back = (ImageView) findViewById(R.id.rollcall_back);
        rollcall_listv = (ListView) findViewById(R.id.rollcall_listv);
        rollcall_back.setOnClickListener(this);

        Intent intent = getIntent();
        isspec = intent.getBooleanExtra("isspec", false);
        pad_index = intent.getIntExtra("pad_index", 0);
        // "" + a missing extra gives "null", which maps to "".
        String text = get_keyrollcall_name(isspec, "" + intent.getStringExtra("text"));
        SystemOtherLogUtil.setOutlog("====rollcall====" + text + "====" + pad_index);

        list_data = isspec ? getdata() : getdatas();
        // The last equal entry wins; with no match index_start stays 0.
        for (int i = 0; i < list_data.size(); i++) {
            if (list_data.get(i).get("name").equals(text)) {
                index_start = i;
            }
        }
        rollcall_listv.setAdapter(new SetListview_BaseAdapter(this, "Set_greadpan_keyrollcall", list_data));
        // Single-choice mode lets the current name show as checked.
        rollcall_listv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        rollcall_listv.setItemChecked(index_start, true);
        rollcall_listv.setSelection(index_start);
        rollcall_listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The distance is signed and not wrapped, e.g. from B (11) to C (0) it is -11.
                Set_greadpan_keyBottomDialog.set_rollcall("" + list_data.get(position).get("name"), position, true, position - index_start);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rollcall_back:
                finish();
                break;
        }
    }

    /**
     * Each row is a map with one "name" entry, the key SetListview_BaseAdapter and the matching
     * loops read.
     */
    static List<Map<String, Object>> get_list(String[] names) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("name", names[i]);
            list.add(map);
        }
        return list;
    }

    //琴键现在显示的名称: 十二音模式是唱名, 否则是音名 (和弦根音列表也用它)
    public static List<Map<String, Object>> getdata() {
        return get_list(SettingFragment_Control.spec_type.equals("no") ? names_letter : names_num);
    }

    //音名
    public static List<Map<String, Object>> getdatas() {
        return get_list(names_letter);
    }

    //和弦类型
    public static List<Map<String, Object>> listdata2() {
        return get_list(chord_types);
    }

    /**
     * The list name of a note given in either spelling ("C#", "1#", "Db" ...): numbered when isspec,
     * letters otherwise. An unknown note gives "".
     */
    public static String get_keyrollcall_name(boolean isspec, String note) {
        String[] names = isspec ? names_num : names_letter;
        // Only the part before the first "/" is looked up, upper-cased; each row offers all four
        // spellings, so "2b" or "Db" both hit row 1 and, with isspec false, give "C#/Db".
        String key = note.split("/")[0].toUpperCase();
        for (int i = 0; i < names.length; i++) {
            for (String s : (names_num[i] + "/" + names_letter[i]).split("/")) {
                if (s.toUpperCase().equals(key)) {
                    return names[i];
                }
            }
        }
        return "";
    }

    /**
     * Steps the pad's name one semitone down ("jian") or up ("add") within the octave (B wraps to C)
     * and hands it to the bottom dialog.
     */
    public static void set_keyrollcall(String type, boolean isspec, int pad_index, String key) {
        List<Map<String, Object>> list = isspec ? getdata() : getdatas();
        String name = get_keyrollcall_name(isspec, key);
        int index = 0;
        // Same last-match rule as onCreate; an unknown key starts from index 0.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).get("name").equals(name)) {
                index = i;
            }
        }
        // Wraps at both ends: index 11 up gives 0 with a sent distance of -11, index 0 down gives
        // 11 with +11.
        int index_new = type.equals("add") ? index + 1 : index - 1;
        if (index_new > list.size() - 1) {
            index_new = 0;
        } else if (index_new < 0) {
            index_new = list.size() - 1;
        }
        SystemOtherLogUtil.setOutlog("====set_keyrollcall====" + pad_index + "====" + name + "====" + index_new);
        Set_greadpan_keyBottomDialog.set_rollcall("" + list.get(index_new).get("name"), index_new, true, index_new - index);
    }
}
