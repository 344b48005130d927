/*
 * Turns a fastjson array of JSON objects into tag views for a flow layout. getCount and getItem
 * read the array directly. getView inflates a layout chosen by the type string given at
 * construction and fills its text view from one field of the item at that position.
 */
package com.jalbevik.hapsbox.view.flowtaglayout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;

public class FTLBaseAdapter extends BaseAdapter implements OnInitSelectedPosition{

    private Context context;
    private JSONArray data_list;
    private String type;
    private int selectedItem = -1;
    /**
     * type must be non-null, since getView calls equals on it.
     */
    public FTLBaseAdapter(Context context, String type , JSONArray data_list){
        this.context = context;
        this.data_list = data_list;
        this.type = type;
    }
    @Override
    public int getCount() {
        return data_list.size();
    }

    @Override
    public Object getItem(int position) {
        return data_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    public void setSelectedItem(int selectedItem){
        this.selectedItem = selectedItem;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh view without reusing convertView, and the view stays null for
        // a type that matches none of the branches.
        View view = null;
        // hot_search items show their "content" field, which is also logged first; history_search
        // items show their "text" field.
        if(type.equals("hot_search")){
            view = View.inflate(context, R.layout.flowtaglayout_item,null);
            TextView tv_tag = (TextView)view.findViewById(R.id.tv_tag);
            SystemOtherLogUtil.setOutlog("=====content===="+data_list.getJSONObject(position).getString("content"));
            tv_tag.setText(data_list.getJSONObject(position).getString("content"));
        } else if(type.equals("history_search")){
            view = View.inflate(context, R.layout.flowtaglayout_item,null);
            TextView tv_tag = (TextView)view.findViewById(R.id.tv_tag);
            tv_tag.setText(data_list.getJSONObject(position).getString("text"));
        } else if(type.equals("release_tag")){
            // release_tag uses its own layout and wraps the text in hashes, so "music" shows as
            // "#music#".
            view = View.inflate(context,R.layout.release_tag_item,null);
            TextView tv_tags = (TextView)view.findViewById(R.id.tv_tags);
            tv_tags.setText("#"+data_list.getJSONObject(position).getString("text")+"#");
        } else if(type.equals("")){

        }

        return view;
    }

    @Override
    public boolean isSelectedPosition(int position) {
        // Even positions report true, so 0, 2 and 4 count as selected while 1 and 3 do not.
        return position %2 == 0;
    }
}
