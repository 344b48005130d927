/*
 * Binds a fastjson array to list rows, picking the row layout from the type string given at
 * construction. Each getView call inflates a new row and fills it from the element at that
 * position. Friend rows read nikeName, signature and photo from a JSON object, and they check the
 * static selection list in Release_FriendsActivity. Search rows show the element as text, and
 * address rows are inflated with no data. A handler on the adapter can invalidate the list or
 * record a width and height.
 */
package com.jalbevik.hapsbox.add;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.GlideImageLoader;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.InputStream;

public class AddJson_BaseAdapter extends BaseAdapter {
    private Activity context;
    private JSONArray data_list;
    private int selectedItem = -1;
    private String type;
    private static InputStream is;
    /**
     * Keeps the caller's array object itself, so changes made to it appear once the list is
     * notified.
     */
    public AddJson_BaseAdapter(Activity context, String type, JSONArray data_list) {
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

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem ;
    }

    int bHeight = 0;
    int bwidth = 0;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view=null;
        // A type that matches none of the branches leaves view null, and getView returns it that
        // way.
        if(type.equals("Release_Friends")){
            view = View.inflate(context, R.layout.release_friends_item, null);
            RoundedImageView image = (RoundedImageView) view.findViewById(R.id.release_friends_item_img);
            TextView name = (TextView) view.findViewById(R.id.release_friends_item_name);
            TextView content = (TextView) view.findViewById(R.id.release_friends_item_content);
            ImageView select_img = (ImageView) view.findViewById(R.id.release_friends_item_select);
            // Friend rows need a JSON object at each position; the fields are read by key from it.
            JSONObject json = data_list.getJSONObject(position);
            name.setText(json.getString("nikeName"));
            content.setText(json.getString("signature"));
            GlideImageLoader.showCircle(context,json.getString("photo"),image);
            // The selection list holds the picked friends' rows; a row not picked keeps the
            // layout's default icon.
            if(Release_FriendsActivity.select_list.contains(json)){
                select_img.setImageResource(R.mipmap.edit_select_on);
            }
        }else if(type.equals("Release_Address")){
            view = View.inflate(context, R.layout.release_address_item, null);
        }else if (type.equals("search_listv_item")) {
            view = View.inflate(context, R.layout.search_listv_item, null);
            TextView item_text = (TextView) view.findViewById(R.id.search_item_text);
            // Search rows take the element at this position as text, so the array may hold plain
            // strings.
            item_text.setText(data_list.getString(position));
        }else if(type.equals("")){
        }else if(type.equals("")){
        }else if(type.equals("")){
        }else if(type.equals("")){
        }else if(type.equals("")){
        }
        return view;

    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that created
     * the adapter. Message 0 makes the list rebuild every row, and message 1 stores arg1 as the
     * width and arg2 as the height.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://adapter刷新
                    notifyDataSetInvalidated();
                    break;
                case 1:
                    bwidth = msg.arg1;
                    bHeight = msg.arg2;
                    break;

            }

        }

        ;
    };
}
