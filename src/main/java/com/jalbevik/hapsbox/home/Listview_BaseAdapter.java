/*
 * Builds list rows from a List of maps, picking the layout by a type string fixed at construction;
 * only "search_listv_item" binds data, showing each map's "text" value. Its handler invalidates
 * the list on message 0 and, on message 1, stores arg1 and arg2 as width and height.
 */
package com.jalbevik.hapsbox.home;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalbevik.hapsbox.R;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class Listview_BaseAdapter extends BaseAdapter {
    private static InputStream is;
    private Activity context;
    private String type;
    private List<Map<String, Object>> data_list;
    private int selectedItem = -1;
    /**
     * Written only by handler message 1, from arg2 and arg1 respectively.
     */
    int bHeight = 0;
    int bwidth = 0;

    public Listview_BaseAdapter(Activity context, String type, List<Map<String, Object>> data_list) {
        this.context = context;
        this.data_list = data_list;
        this.type = type;
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // notifyDataSetInvalidated tells the list the data is no longer valid, rather
                    // than only asking for a redraw.
                    Listview_BaseAdapter.this.notifyDataSetInvalidated();
                    break;
                // This case has no break and falls through to default, which only breaks.
                case 1:
                    bwidth = msg.arg1;
                    bHeight = msg.arg2;

                default:
                    break;
            }
        }
    };

    @Override
    public int getCount() {
        // 填充集合项数量
        return data_list.size();
    }

    @Override
    public Object getItem(int position) {
        // 返回集合项，参数为当前项
        return data_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // 返回ID
        return position;
    }

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a fresh row is inflated per call; any unmatched type,
        // including the empty string, returns null.
        View view = null;
        if (type.equals("home_fragment_focus")) {
            view = View.inflate(context, R.layout.home_fragment_focus_item, null);

        } else if (type.equals("Release_Friends")) {
            view = View.inflate(context, R.layout.release_friends_item, null);

        } else if (type.equals("search_listv_item")) {
            view = View.inflate(context, R.layout.search_listv_item, null);
            TextView search_item_text = (TextView) view.findViewById(R.id.search_item_text);
            // Concatenating with "" turns the value into text, so a map without "text" shows the
            // word null.
            search_item_text.setText("" + data_list.get(position).get("text"));
        } else if (type.equals("")) {

        } else if (type.equals("")) {

        } else if (type.equals("")) {

        } else if (type.equals("")) {

        } else if (type.equals("")) {

        }

        return view;
    }

}
