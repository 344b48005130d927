/*
 * Lets the user choose a cadence entry from a two-level list: groups on the left, the entries of
 * the chosen group on the right. Both levels come from Set_DateUtils.getxlsdata_cadence, where
 * each group map keeps its entries under "list". On opening, the group whose text contains the
 * "name" extra is scrolled into view. Choosing an entry passes it to
 * Set_greadpan_keyBottomDialog.setpad_cadence and closes. The static setSelect_cadence reuses the
 * same data to step to the previous or next entry, or back to the first, without opening the
 * screen.
 */
package com.jalbevik.hapsbox.setting;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.IntegerUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Set_CadenceActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView caden_back;
    ListView caden_listv1;
    ListView caden_listv2;
    /**
     * Static, so the last name passed in remains after this screen closes.
     */
    static String name;
    List<Map<String, Object>> list_data = new ArrayList<>();
    List<Map<String, Object>> list_data_s = new ArrayList<>();
    SetListview_BaseAdapter adapter, adapter_s;
    /**
     * Static selection indexes are kept between instances of the screen. setSelect_cadence
     * declares its own locals with these names and does not change them.
     */
    static int select_index1 = -1;
    static int select_index2 = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_cadence);

        caden_back = (ImageView) findViewById(R.id.caden_back);
        caden_listv1 = (ListView) findViewById(R.id.caden_listv1);
        caden_listv2 = (ListView) findViewById(R.id.caden_listv2);

        caden_back.setOnClickListener(this);

        name = this.getIntent().getStringExtra("name");
        SystemOtherLogUtil.setOutlog("======name======" + name);
        // Each element is a group map; its "list" entry holds that group's cadence maps.
        list_data = Set_DateUtils.getxlsdata_cadence(this);

        // Finds the group whose text contains the given name, as setSelect_cadence does. With no
        // match, select_index1 keeps its earlier value.
        for (int i = 0; i < list_data.size(); i++) {
            // Matching uses the whole map's toString, so the name can match any key or value,
            // including text from the group's entry list. A null name extra would throw here.
            if (list_data.get(i).toString().contains(name)) {
                select_index1 = i;
                break;
            }
        }

        SystemOtherLogUtil.setOutlog("=========");

        adapter = new SetListview_BaseAdapter(Set_CadenceActivity.this, "activity_set_cadence1", list_data);
        caden_listv1.setAdapter(adapter);

        caden_listv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view, int position, long id) {

                // Read the tapped group's entries before the handler message is handled, so the
                // rebuilt right-hand adapter shows the new group.
                list_data_s = (List<Map<String, Object>>) list_data.get(position).get("list");
                // The handler is bound to the thread that created the activity, so the right
                // list's adapter is rebuilt on the UI thread once this message is processed.
                handler.sendEmptyMessage(0);
                select_index1 = position;
                adapter.notifyDataSetChanged();
            }
        });
        // With no match now or from an earlier visit, fall back to the first group. This check
        // requires list_data to be non-empty.
        if (select_index1 < 0) {
            select_index1 = 0;
        }
        caden_listv1.setSelection(select_index1);
        list_data_s = (List<Map<String, Object>>) list_data.get(select_index1).get("list");
        adapter_s = new SetListview_BaseAdapter(Set_CadenceActivity.this, "activity_set_cadence2", list_data_s);
        caden_listv2.setAdapter(adapter_s);

        caden_listv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view, int position, long id) {

                select_index2 = position;
                adapter_s.notifyDataSetChanged();
                // The chosen entry is passed on together with its group index and its "code"
                // value, which is converted with IntegerUtil.Integer from its string form.
                Map<String, Object> cadence = list_data_s.get(select_index2);

                Set_greadpan_keyBottomDialog.setpad_cadence(cadence,select_index1,IntegerUtil.Integer("" + cadence.get("code")));
                Set_CadenceActivity.this.finish();
            }
        });

    }

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 is the only one used: the tap on the left list sends it after list_data_s
            // has been replaced.
            if (msg.what == 0) {
                adapter_s = new SetListview_BaseAdapter(Set_CadenceActivity.this, "activity_set_cadence2", list_data_s);
                caden_listv2.setAdapter(adapter_s);
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.caden_back:
                finish();
                break;
        }
    }

    /**
     * type "jian" steps back one entry, "add" steps forward one, and "0" resets to the first entry
     * of the first group. Any other type keeps the current entry. Stepping across group edges
     * moves into the neighbouring group and wraps around at both ends. Example: groups of sizes 3
     * and 2, with the current entry at group 1, index 0. "jian" gives group 0, index 2. From
     * there, "add" gives 2 < 2 false, so the result is group 1, index 0.
     */
    public static void setSelect_cadence(String type, String name, Context context) {

        List<Map<String, Object>> list_data = Set_DateUtils.getxlsdata_cadence(context);
        // Defaults used when the name is not found: group 0, entry 0. The data must contain at
        // least one group.
        List<Map<String, Object>> list_data_three = (List<Map<String, Object>>) list_data.get(0).get("list");
        int select_index1 = 0;
        int select_index2 = 0;

        for (int i = 0; i < list_data.size(); i++) {
            if (list_data.get(i).toString().contains(name)) {
                select_index1 = i;

                list_data_three = (List<Map<String, Object>>) list_data.get(select_index1).get("list");
                for (int j = 0; j < list_data_three.size(); j++) {
                    // Entries are matched exactly on "name_cn", "name_ens" or "name_cns". If the
                    // group matches but no entry does, entry 0 is used.
                    if (list_data_three.get(j).get("name_cn").equals(name) || list_data_three.get(j).get("name_ens").equals(name) ||
                            list_data_three.get(j).get("name_cns").equals(name)) {
                        select_index2 = j;
                        break;
                    }
                }
                break;
            }
        }

        if (type.equals("jian")) {

            if (select_index2 > 0) {
                list_data_three = (List<Map<String, Object>>) list_data.get(select_index1).get("list");
                select_index2 -= 1;
            } else {
                if (select_index1 == 0) {
                    // Wrap from the first group to the last group; select_index2 then becomes that
                    // group's last index.
                    select_index1 = list_data.size() - 1;
                } else {
                    select_index1 -= 1;
                }
                list_data_three = (List<Map<String, Object>>) list_data.get(select_index1).get("list");
                select_index2 = list_data_three.size() - 1;
            }
        } else if (type.equals("add")) {
            if (select_index2 < list_data_three.size() - 1) {
                list_data_three = (List<Map<String, Object>>) list_data.get(select_index1).get("list");
                select_index2 += 1;
            } else {
                // Wrap from the last group back to the first group.
                if (select_index1 >= list_data.size() - 1) {
                    select_index1 = 0;
                } else {
                    select_index1 += 1;
                }
                list_data_three = (List<Map<String, Object>>) list_data.get(select_index1).get("list");
                select_index2 = 0;
            }
        } else if (type.equals("0")) {
            list_data_three = (List<Map<String, Object>>) list_data.get(0).get("list");
            select_index1 = 0;
            select_index2 = 0;
        }

        Map<String, Object> cadence = (Map<String, Object>) list_data_three.get(select_index2);

        Set_greadpan_keyBottomDialog.setpad_cadence(cadence,select_index1,IntegerUtil.Integer("" + cadence.get("code")));
    }

}
