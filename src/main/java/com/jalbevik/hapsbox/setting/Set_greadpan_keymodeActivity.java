/*
 * Lets the user pick a chord for a pad key: a root from one list and a chord type from a second,
 * then passes the result to Set_greadpan_keyBottomDialog.set_chord. onCreate reads the "name",
 * "keyName" and "typeId" extras, preselects the matching rows, and wires both lists so each tap
 * updates a static index and asks the handler to rebuild the label. The handler and the completion
 * button share text_select and the static indexes, so onCreate must set those indexes before
 * either of them runs.
 */
package com.jalbevik.hapsbox.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.IntegerUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 琴键设置-和弦
 *
 */
public class Set_greadpan_keymodeActivity extends AppCompatActivity implements View.OnClickListener{

    ImageView chord_back;
    TextView chord_comple,chord_text;
    ListView chord_listv1,chord_listv2;

    /**
     * Row maps from Set_greadpan_keyrollcallActivity; each row's "name" is used both for matching
     * keyName and for the label.
     */
    List<Map<String,Object>> list_data1 = new ArrayList<>();
    List<Map<String,Object>> list_data2 = new ArrayList<>();

    SetListview_BaseAdapter adapter,adapter_s;
    /**
     * Static, so they outlive the activity: index_select1 and index_select2 track the current root
     * and type rows, and index_select1s keeps the root row found at open so completion can report
     * how far the root moved.
     */
    static int index_select1,index_select1s,index_select2;

    /**
     * keyName is overwritten when a root row is tapped, so at completion it holds the chosen
     * root's name rather than the incoming extra.
     */
    static String keyName, typeId;

    String text_select = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_greadpan_keymode);

        chord_back = (ImageView)findViewById(R.id.chord_back);
        chord_comple = (TextView)findViewById(R.id.chord_comple);
        chord_text = (TextView)findViewById(R.id.chord_text);

        chord_listv1 = (ListView)findViewById(R.id.chord_listv1);
        chord_listv2 = (ListView)findViewById(R.id.chord_listv2);

        chord_back.setOnClickListener(this);
        chord_comple.setOnClickListener(this);

        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        keyName = intent.getStringExtra("keyName");
        typeId = intent.getStringExtra("typeId");

        chord_text.setText(name);

        SystemOtherLogUtil.setOutlog("====name====="+name);
        SystemOtherLogUtil.setOutlog("====keyName====="+keyName);
        SystemOtherLogUtil.setOutlog("====typeId====="+typeId);


        // Matches the incoming keyName against the row names; when no row matches, both root
        // indexes keep the values left by an earlier opening because they are static.
        list_data1 = Set_greadpan_keyrollcallActivity.getdata();
        for (int i = 0; i < list_data1.size(); i++) {
            if (keyName.equals(list_data1.get(i).get("name"))) {
                index_select1 = i;
                index_select1s = i;
                break;
            }
        }

        list_data2 = Set_greadpan_keyrollcallActivity.listdata2();
        // The typeId extra, converted by IntegerUtil.Integer, is taken directly as the row
        // position in the type list.
        index_select2 = IntegerUtil.Integer(typeId);

        SystemOtherLogUtil.setOutlog("====index_select1====="+index_select1);
        SystemOtherLogUtil.setOutlog("====index_select2====="+index_select2);

        adapter = new SetListview_BaseAdapter(Set_greadpan_keymodeActivity.this,"Set_greadpan_keymode1",list_data1);
        chord_listv1.setAdapter(adapter);
        chord_listv1.setSelection(index_select1);

        adapter_s = new SetListview_BaseAdapter(Set_greadpan_keymodeActivity.this,"Set_greadpan_keymode2",list_data2);
        chord_listv2.setAdapter(adapter_s);
        chord_listv2.setSelection(index_select2);
        chord_listv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                index_select1 = position;
                keyName = "" + list_data1.get(index_select1).get("name");
                adapter.notifyDataSetChanged();
                handler.sendEmptyMessage(0);
            }
        });

        chord_listv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                index_select2 = position;
                adapter_s.notifyDataSetChanged();
                handler.sendEmptyMessage(0);
            }
        });
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (0==msg.what){
                // text_select is filled here on each tap; if "完成" is pressed before any tap it is
                // filled there from the rows selected at open.
                text_select =  list_data1.get(index_select1).get("name")+ "/" + list_data2.get(index_select2).get("name");

                // The label leaves out the type when it is "M": root "C" with type "M" shows "C",
                // and with type "m7" shows "Cm7".
                String mS = "" + list_data1.get(index_select1).get("name");
                if (!list_data2.get(index_select2).get("name").toString().equals("M")){
                    mS += list_data2.get(index_select2).get("name");
                }
                chord_text.setText(mS);
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.chord_back:   //返回
                SystemOtherLogUtil.setOutlog("======2333====");
                // Back finishes without calling set_chord, so nothing chosen here is reported.
                finish();
                break;
            case R.id.chord_comple:   //完成
                SystemOtherLogUtil.setOutlog("===keyName====="+keyName);
                // Only the part of keyName before the first "/" is passed on; a name without "/"
                // goes through whole.
                String[] ss = keyName.split("/");
                if ("".equals(text_select)) {
                    text_select = list_data1.get(index_select1).get("name") + "/" + list_data2.get(index_select2).get("name");
                }
                // The last argument is the root's shift from its opening row: opened on row 2 and
                // closed on row 5 gives 3, and the opposite direction gives a negative value.
                Set_greadpan_keyBottomDialog.set_chord(text_select,ss[0],index_select2,index_select1,index_select1-index_select1s);
                finish();
                break;
        }
    }
}
