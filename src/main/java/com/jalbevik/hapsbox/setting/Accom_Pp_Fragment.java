/*
 * Shows a grid of chord entries from Set_DateUtils.getxlsdata_pp and a label with the "accuracy"
 * text of the chord at SettingFragment_Control.select_inde. The minus and plus icons step that
 * value through Accom_ppjd_Dialog.jianadd, and a tap on the label opens Accom_ppjd_Dialog to pick
 * it. Tapping a grid cell sends its name and code to Set_greadpan_keyaccomActivity.set_textaccom
 * and marks the cell. Other classes update the label through the static set_ppjd, which stores the
 * text and posts message 0 to the handler of the fragment whose onActivityCreated ran last.
 */
package com.jalbevik.hapsbox.setting;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.IntegerUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Accom_Pp_Fragment extends Fragment implements View.OnClickListener{
    Activity activity;
    ImageView accom_pp_jian;//减
    TextView accom_pp_text;
    ImageView accom_pp_add;//加
    GridView accom_pp_grid;//列表
    List<Map<String,Object>> listdata =new ArrayList<>();
    static Handler handler_static;
    /**
     * -1 means no cell is marked; being static, the mark and text_jp are shared by every instance
     * of this fragment.
     */
    static int index_select=(-1);
    static String text_jp="";
    SetListview_BaseAdapter adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.accom_pp_fragment, container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        activity=getActivity();
        // This must come before the jianadd("de") call at the end of this method, because that
        // call reaches set_ppjd, which posts through handler_static.
        handler_static=handler;
        // Views are found through the activity's whole view tree, not through this fragment's own
        // inflated view.
        accom_pp_jian=(ImageView)activity.findViewById(R.id.accom_pp_jian);
        accom_pp_text=(TextView)activity.findViewById(R.id.accom_pp_text);
        accom_pp_add=(ImageView)activity.findViewById(R.id.accom_pp_add);
        accom_pp_grid=(GridView)activity.findViewById(R.id.accom_pp_grid);
        accom_pp_jian.setOnClickListener(this);
        accom_pp_text.setOnClickListener(this);
        accom_pp_add.setOnClickListener(this);

        // "accuracy" is stored as a string and used as a list index; for example "3" selects the
        // fourth entry of get_ppjd_data, and its "text" becomes the label.
        String select_ppjd_index=SettingFragment_Control.keysArr.getJSONObject(SettingFragment_Control.select_inde).getJSONObject("chord").getString("accuracy");
        String select_text= Set_DateUtils.get_ppjd_data().get(IntegerUtil.Integer(select_ppjd_index)).get("text")+"";
        accom_pp_text.setText(select_text);


        listdata=Set_DateUtils.getxlsdata_pp(activity);
        classId=Set_greadpan_keyBottomDialog.chord.getString("classId");
        String chId=Set_greadpan_keyBottomDialog.chord.getString("chId");
        // Only for a chord of class "2" is the saved chId looked up among the "code" values; a
        // match at position 4 stores 5, and with no match index_select keeps its earlier value.
        if(classId.equals("2")){
            for(int i=0;i<listdata.size();i++){
                if(listdata.get(i).get("code").equals(chId)){
                    index_select=i+1;
                    break;
                }
            }
        }
        adapter =new SetListview_BaseAdapter(activity,"accom_pp_fragment",listdata);
        accom_pp_grid.setAdapter(adapter);
        // Scrolls the grid toward the stored index.
        accom_pp_grid.setSelection(index_select);
        accom_pp_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String set_name=activity.getResources().getString(R.string.accom_pp)+"-"+listdata.get(position).get("name");
                // The code is parsed strictly, so a non-numeric code throws NumberFormatException;
                // code "7" gives y = 6.
                int  y=Integer.parseInt(listdata.get(position).get("code")+"")-1;
                Set_greadpan_keyaccomActivity.set_textaccom(set_name,2,y,0,y);
                // The tapped position becomes the mark, and the refresh redraws the grid with it.
                index_select=position;
                adapter.notifyDataSetChanged();
            }
        });
        // "de" changes nothing and only pushes the current accuracy text into the label, without
        // any Bluetooth write.
        Accom_ppjd_Dialog.jianadd("de");
    }
   /**
    * Stays "" until onActivityCreated fills it; setUserVisibleHint compares against this value.
    */
   String classId="";
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.accom_pp_jian:
                Accom_ppjd_Dialog.jianadd("jian");
            break;
            case  R.id.accom_pp_text:
                    new Accom_ppjd_Dialog(activity).show();
                break;
            case  R.id.accom_pp_add:
                Accom_ppjd_Dialog.jianadd("add");
                break;
        }

    }
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case  0:
                    accom_pp_text.setText(text_jp);
                    break;
            }
        }
    };

    /**
     * The text goes through the handler, so the label is changed on the thread whose looper that
     * handler was built on.
     */
    public static void set_ppjd(String text){
        text_jp=text;
        handler_static.sendEmptyMessage(0);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // When the page becomes visible and the chord is not class "2", the mark is cleared;
            // adapter is null if this runs before onActivityCreated.
            if(!classId.equals("2")){
                index_select=(-1);
                if(adapter!=null){
                    adapter.notifyDataSetChanged();
                }
            }
            SystemOtherLogUtil.setOutlog("======显示======");
        }else {
            SystemOtherLogUtil.setOutlog("=======隐藏=====");
        }
    }

}
