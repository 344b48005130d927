/*
 * Adapts a fastjson JSONArray to a list. For type "RegionActivity", each row inflates region_item
 * and shows the entry's name, plus its tel prefixed with "+". A fresh row view is inflated on
 * every getView call rather than reusing the view passed in, and any other type yields a null
 * view.
 */
package com.jalbevik.hapsbox.start;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.jalbevik.hapsbox.R;

import java.io.InputStream;

public class Listview_BaseAdapter extends BaseAdapter {
    private static InputStream is;
    private Activity context;
    private JSONArray data_list;//存放内容
    private String type;//类型
    private int selectedItem = -1;
    int bHeight = 0;
    int bwidth = 0;
    /**
     * Message 0 calls notifyDataSetInvalidated; message 1 stores a width from arg1 into bwidth and
     * a height from arg2 into bHeight.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    notifyDataSetInvalidated();
                    break;
                case 1://赋值高宽
                    bwidth=msg.arg1;
                    bHeight=msg.arg2;

                    break;
            }
        }
    };

    public Listview_BaseAdapter(Activity context,String type, JSONArray data_list ) {
        this.context = context;
        this. data_list= data_list;
        this.type=type;
    }

    @Override
    public int getCount() {

        // The row count follows the array size, so an empty array gives an empty list.
        return data_list.size();
    }

    @Override
    public Object getItem(int position) {
        return data_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }

    @Override
    public View getView(final int position, View convertView1, ViewGroup parent) {
        View convertView=null;
        if (type.equals("RegionActivity")){
            convertView=View.inflate(context, R.layout.region_item,null);
            //Item布局文件中的控件id引用
            TextView region_item_name=(TextView) convertView.findViewById(R.id.region_item_name);
            TextView region_item_code=(TextView) convertView.findViewById(R.id.region_item_code);
            region_item_name.setText(data_list.getJSONObject(position).getString("name"));
            region_item_code.setText("+"+data_list.getJSONObject(position).getString("tel"));
        }else if (type.equals("")){

        }else if (type.equals("")){

        }else if (type.equals("")){

        }else if (type.equals("")){

        }else if (type.equals("")){

        }else if (type.equals("")){

        }else if (type.equals("")){

        }
        return convertView;
    }
}
