/*
 * Shows locally saved items, stored as a JSON array string under the SharedPreferences key
 * "release_save", in a grid. Tapping an item opens Fragment_local_videoActivity with that item's
 * JSON and records its position in relesae_index. A later set_remavedata call removes that
 * position and writes the shortened array back. The static setRefreshdata re-reads storage and
 * rebinds the grid, while setLoadMoredata only tells MyFragment2 to finish, since nothing is
 * paged.
 */
package com.jalbevik.hapsbox.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.IsnullUtilst;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;

public class Fragment_local extends Fragment {
    Activity activity;
    GridView myfragment_local_gri_gri;
    LinearLayout myfragment_local_lin;

    JsonMy_BaseAdapter adapter;
    JSONArray list_array = new JSONArray();
    /**
     * Static link to the latest instance's handler, used by the three static trigger methods;
     * calls before onActivityCreated are ignored.
     */
    static Handler handler_static;
    /**
     * Position of the last opened item, with -1 meaning none; the removal message only acts on a
     * value of 0 or more.
     */
    static int relesae_index = -1;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_local, container,false);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        handler_static = handler;
        // A freshly created view has no opened item, so any earlier position is discarded.
        relesae_index = -1;
        myfragment_local_lin = (LinearLayout)activity.findViewById(R.id.myfragment_local_lin);
        myfragment_local_gri_gri = (GridView)activity.findViewById(R.id.myfragment_local_gri);
        ViewCompat.setNestedScrollingEnabled(myfragment_local_gri_gri, true);
        myfragment_local_gri_gri.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                JSONObject jsonObject = list_array.getJSONObject(position);
                relesae_index = position;
                activity.startActivity(new Intent(activity,Fragment_local_videoActivity.class).putExtra("data",jsonObject.toJSONString()).putExtra("type","0"));
            }
        });
        String data = SharedPreferencesUtil.mSharedPreferencesUtil.getSP("release_save");
        SystemOtherLogUtil.setOutlog("======="+data);
        // Only a non-empty stored string is parsed; otherwise list_array stays the empty array it
        // started as.
        if (!IsnullUtilst.getnull(data).equals("")){
            list_array = new JSONArray();
            list_array = JSONObject.parseArray(data);

        }
        // Binding is done by the handler's case 0 so that the initial load and later refreshes
        // share one path.
        handler.sendEmptyMessage(0);
    }
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    // A new adapter is built on each bind because list_array may have been
                    // replaced by a fresh parse. When the list is empty only the grid is hidden,
                    // and myfragment_local_lin keeps its current visibility.
                    if (list_array.size() > 0){
                        myfragment_local_lin.setVisibility(View.GONE);
                        myfragment_local_gri_gri.setVisibility(View.VISIBLE);
                        adapter = new JsonMy_BaseAdapter(activity,"fragment_local",list_array);
                        myfragment_local_gri_gri.setAdapter(adapter);
                    }else{
                        myfragment_local_gri_gri.setVisibility(View.GONE);
                    }

                    break;
                case 1:
                    if (relesae_index >= 0){
                        // Removes the remembered row and persists the remaining array, so a later
                        // reload from "release_save" matches the grid.
                        list_array.remove(relesae_index);
                        SharedPreferencesUtil.mSharedPreferencesUtil.putSP("release_save",list_array.toJSONString());
                        // relesae_index is reset, so a second removal message needs a new item
                        // to be opened first.
                        relesae_index = -1;
                        adapter.notifyDataSetChanged();
                    }

                    break;
                case 2:
                    String data = SharedPreferencesUtil.mSharedPreferencesUtil.getSP("release_save");
                    // Re-reads storage, then rebinds through case 0 before ending MyFragment2's
                    // refresh; an empty stored string keeps the current list.
                    if (!IsnullUtilst.getnull(data).equals("")) list_array = JSONObject.parseArray(data);
                    handler.sendEmptyMessage(0);
                    MyFragment2.setRefreshFinish();
                    break;
                case 3:
                    // There is no paging here, so load-more just ends MyFragment2's indicator.
                    MyFragment2.setLoadMoreFinish();
                    break;

            }
        }
    };
    /**
     * Triggers a reload from storage through what 2.
     */
    public static void setRefreshdata(){
        if (handler_static!= null) {
            handler_static.sendEmptyMessage(2);
        }
    }
    public static void setLoadMoredata(){
        if (handler_static!= null) {
            handler_static.sendEmptyMessage(3);
        }
    }
    /**
     * Triggers removal of the last opened item through what 1.
     */
    public static void set_remavedata(){
        if (handler_static!= null) {
            handler_static.sendEmptyMessage(1);
        }
    }

}
