/*
 * Lets the user pick the pad's key from the twelve names in keys, opened with the current key as
 * the "text" extra. The list starts scrolled to that key; a pick sends the new name and the signed
 * step count from the old position to Set_greadpan_keyTopDialog.set_adjus and closes.
 * adjus_jian_add does a one-step move the same way without the screen. Both update show_index,
 * static state shared by the list and the step buttons, to the last key sent.
 */
package com.jalbevik.hapsbox.setting;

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
 * 调式选择 ("1=X"): the twelve keys; picking one transposes the whole pad by the row distance from
 * the current key, through Set_greadpan_keyTopDialog.set_adjus
 */
public class Set_greadpan_keyadjusActivity extends AppCompatActivity implements View.OnClickListener {

    //调名, spelt as Set_greadpan_keyTopDialog.set_adjus shows them
    static String[] keys = {"C", "C#", "D", "Eb", "E", "F", "F#", "G", "G#", "A", "Bb", "B"};
    public static int show_index = 0;//当前调的位置

    ImageView adjus_back;
    ListView adjus_listv;
    List<Map<String, Object>> list_data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_greadpan_keyadjus);
        adjus_back = (ImageView) findViewById(R.id.adjus_back);
        adjus_listv = (ListView) findViewById(R.id.adjus_listv);
        adjus_back.setOnClickListener(this);

        String text = getIntent().getStringExtra("text");
        SystemOtherLogUtil.setOutlog("====adjus====" + text);
        // A null or unknown text maps to position 0, "C".
        show_index = get_index(text);
        list_data = getdata();
        adjus_listv.setAdapter(new SetListview_BaseAdapter(this, "set_greadpan_keyadjus", list_data));
        adjus_listv.setSelection(show_index);
        adjus_listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Signed and not wrapped: C (0) to B (11) gives +11, B to C gives -11.
                int tras = position - show_index;
                show_index = position;
                Set_greadpan_keyTopDialog.set_adjus(keys[position], tras);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.adjus_back:
                finish();
                break;
        }
    }

    public static List<Map<String, Object>> getdata() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < keys.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("text", keys[i]);
            list.add(map);
        }
        return list;
    }

    //调名的位置 (不分大小写, 也认 D#/A#), 未知为 0
    static int get_index(String name) {
        // "" + name turns null into "null", which matches no key; upper-casing lets "eb" or "EB"
        // match "Eb", and the sharp spellings D# and A# are mapped to the flats the list uses.
        String key = ("" + name).toUpperCase();
        if (key.equals("D#")) {
            key = "EB";
        } else if (key.equals("A#")) {
            key = "BB";
        }
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].toUpperCase().equals(key)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Steps the key one semitone down ("jian") or up ("add"); from B up goes to C (and C down to B),
     * still one semitone.
     */
    public static void adjus_jian_add(String name, String type) {
        int index = get_index(name);
        // Any type other than "add" steps down.
        int tras = type.equals("add") ? 1 : -1;
        // Adding keys.length before % keeps the index non-negative: C down is (0 - 1 + 12) % 12 =
        // 11, B up is (11 + 1 + 12) % 12 = 0.
        int index_new = (index + tras + keys.length) % keys.length;
        show_index = index_new;
        Set_greadpan_keyTopDialog.set_adjus(keys[index_new], tras);
    }
}
