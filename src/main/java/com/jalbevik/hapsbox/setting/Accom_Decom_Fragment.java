/*
 * Provides a two-level picker. The left list shows the categories from
 * Set_DateUtils.getxlsdata_decom, and the right list shows the "list" entries of the chosen
 * category. The chosen category row, item row and category name are kept in static fields, so they
 * outlive any single fragment and are also written by get_decom_default. The starting state comes
 * from Set_greadpan_keyBottomDialog.chord: only when its classId is "0" are subClassId and chId
 * used to pick the category and the item. Clicking a category clears the item choice and rebuilds
 * the right list through handler message 0.
 */
package com.jalbevik.hapsbox.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.IntegerUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Accom_Decom_Fragment extends Fragment {

    ListView accom_decom_list1;
    ListView accom_decom_list2;
    Activity activity;
    SetListview_BaseAdapter adapter;
    SetListview_BaseAdapter adapter_s;
    List<Map<String, Object>> list_s=new ArrayList<>();
    /**
     * The selected category row. Because it is static, it keeps its value from an earlier instance
     * unless onActivityCreated or setUserVisibleHint overwrites it.
     */
    static int  index_select1=0;
    static String index_name = "";
    /**
     * -1 means no item in the right list is chosen.
     */
    static int index_select2=-1;
    /**
     * The classId from the stored chord. The restore steps here and the reset in
     * setUserVisibleHint depend on whether it equals "0".
     */
    String classId="";
    List<Map<String, Object>> list_data=new ArrayList<>();

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // list_s is pointed at the chosen category's own list, so a new adapter is
                    // built for it instead of notifying the old one.
                    list_s=(List<Map<String, Object>>)list_data.get(index_select1).get("list");
                    adapter_s = new SetListview_BaseAdapter(activity, "accom_decom_list2", list_s);
                    accom_decom_list2.setAdapter(adapter_s);
                    break;

                default:
                    break;
            }

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.accom_decom_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity=getActivity();
        list_data=Set_DateUtils.getxlsdata_decom(activity);
        SystemOtherLogUtil.setOutlog("====list_data==="+list_data);

        accom_decom_list1=(ListView)activity.findViewById(R.id.accom_decom_list1);
        accom_decom_list2=(ListView)activity.findViewById(R.id.accom_decom_list2);

        //加载数据
        classId = Set_greadpan_keyBottomDialog.chord.getString("classId");
        String subClassId = Set_greadpan_keyBottomDialog.chord.getString("subClassId");
        String chId = Set_greadpan_keyBottomDialog.chord.getString("chId");
        SystemOtherLogUtil.setOutlog("===chId===" + chId);
        // When classId is not "0", index_select1 is left unchanged, possibly from an earlier
        // instance, and the category name below is read at that row.
        if (classId.equals("0")) {
            index_select1= IntegerUtil.Integer(subClassId);
        }
        // Labels follow version_country: "cn" reads name_cn, and any other value reads name_en.
        if(ConfigurationUtils.version_country.equals("cn")){
            index_name="" + list_data.get(index_select1).get("name_cn");
        }else{
            index_name="" + list_data.get(index_select1).get("name_en");
        }

        adapter = new SetListview_BaseAdapter(activity, "accom_decom_list1", list_data);
        accom_decom_list1.setAdapter(adapter);

        accom_decom_list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(ConfigurationUtils.version_country.equals("cn")){
                    index_name="" + list_data.get(i).get("name_cn");
                }else{
                    index_name="" + list_data.get(i).get("name_en");
                }
                index_select1=i;
                // A new category invalidates the old item choice, so the item row goes back to -1
                // before the right list is rebuilt.
                index_select2=-1;
                adapter.notifyDataSetChanged();
                handler.sendEmptyMessage(0);
            }
        });

        list_s=(List<Map<String, Object>>)list_data.get(index_select1).get("list");
        if (classId.equals("0")) {
            // Takes the first item whose lib_code equals chId. If none matches, index_select2
            // keeps its previous static value.
            for(int i=0;i<list_s.size();i++){
                if(list_s.get(i).get("lib_code").equals(chId)){
                    index_select2=i;
                    break;
                }
            }
        }

        adapter_s = new SetListview_BaseAdapter(activity, "accom_decom_list2", list_s);
        accom_decom_list2.setAdapter(adapter_s);
        accom_decom_list2.setSelection(index_select2);

        accom_decom_list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SystemOtherLogUtil.setOutlog("=======43453=======");

            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){//显示
            SystemOtherLogUtil.setOutlog("===111====显示=====");
            // When the stored chord does not belong to this picker, showing the fragment resets it
            // to the first category with no item chosen.
            if(!classId.equals("0")){
                index_select1=0;
                index_select2=-1;
                if(adapter_s!=null){
                    adapter_s.notifyDataSetChanged();
                }

            }

        }else{//隐藏
            SystemOtherLogUtil.setOutlog("===111====隐藏=====");

        }
    }

    public void set_longOnClick(){

    }

    public void set_select(){

    }

    public void set_set_twoOnClick(){

    }
    //加载页面的时候设置默认值
    public static Map<String, Object> get_decom_default(Context context){
        Map<String, Object> map = new HashMap<>();
        List<Map<String, Object>> list_data=Set_DateUtils.getxlsdata_decom(context);
        if(ConfigurationUtils.version_country.equals("cn")){
            index_name=""+list_data.get(0).get("name_cn");
        }else{
            index_name=""+list_data.get(0).get("name_en");
        }
            List<Map<String, Object>> list_s=(List<Map<String, Object>>)list_data.get(0).get("list");
            String index_name_s="";
            if(ConfigurationUtils.version_country.equals("cn")){
                index_name_s=""+list_s.get(0).get("name_cn_a");
            }else{
                index_name_s=""+list_s.get(0).get("name_en_a");
            }
            String text_code = context.getResources().getString(R.string.accom_decom) + "-" + index_name + "-" + index_name_s;
            int text_number=Integer.parseInt(""+list_s.get(0).get("lib_code"));
            map.put("text_accom", text_code);
            map.put("text_index", 0);
            map.put("text_code", text_number);
            map.put("subClassId",0);
            map.put("chId",text_number);
        return  map;

    }
}
