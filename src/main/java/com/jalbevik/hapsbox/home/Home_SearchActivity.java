/*
 * Runs a search screen that shows hot terms fetched from the server and history terms saved as a
 * JSON array under the "history_search" preference. A tapped or typed term is sent to
 * Home_SearchtwoActivity in the "data" extra. Searching from typed text or a suggestion row first
 * appends {"text": term} to list_data_hist and rewrites the whole array to preferences, but only
 * when the term is non-empty. View updates go through the handler by message code: 0 refreshes the
 * history tags, 1 rebuilds the history adapter, 2 rebuilds the suggestion list and 3 rebuilds the
 * hot adapter. onCreate wires the views and starts the hot-term request, and onResume reloads the
 * history.
 */
package com.jalbevik.hapsbox.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.IsnullUtilst;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.okhttp.HttpCallBack;
import com.jalbevik.hapsbox.utils.okhttp.OkhttpUtils;
import com.jalbevik.hapsbox.view.flowtaglayout.FTLBaseAdapter;
import com.jalbevik.hapsbox.view.flowtaglayout.FlowTagLayout;
import com.jalbevik.hapsbox.view.flowtaglayout.OnTagClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Home_SearchActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView search_back;
    TextView search_cancel;
    EditText search_edit;
    ImageView search_sousuo;
    ImageView search_delete ;
    FTLBaseAdapter adapter_hist, adapter_hot;
    /**
     * Hot terms; getDate replaces this reference wholesale, so the adapter built on the old array
     * is rebuilt through message 3.
     */
    JSONArray list_data_hot = new JSONArray();
    /**
     * History entries, each a JSONObject keyed by "text"; it stays empty when nothing has been
     * saved yet.
     */
    JSONArray list_data_hist = new JSONArray();
    FlowTagLayout home_search_tag01, home_search_tag02;
    LinearLayout search_lin;
    ListView search_listv;
    /**
     * Suggestion rows, each read by its "text" key on click; clearing the input swaps in a fresh
     * empty list.
     */
    List<Map<String, Object>> lisv_list = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search);
        search_back = (ImageView) findViewById(R.id.search_back);
        search_edit = (EditText) findViewById(R.id.search_edit);
        search_cancel = (TextView) findViewById(R.id.search_cancel);
        search_sousuo = (ImageView) findViewById(R.id.search_sousuo);
        search_delete = (ImageView) findViewById(R.id.search_delete);
        search_lin = (LinearLayout) findViewById(R.id.search_lin);
        search_listv = (ListView) findViewById(R.id.search_listv);
        home_search_tag01 = (FlowTagLayout) findViewById(R.id.home_search_tag01);
        home_search_tag02 = (FlowTagLayout) findViewById(R.id.home_search_tag02);
        search_back.setOnClickListener(this);
        search_cancel.setOnClickListener(this);
        search_sousuo.setOnClickListener(this);
        search_delete.setOnClickListener(this);

        // Cancel starts hidden and its onClick case does nothing, so the search icon is the
        // visible action.
        search_cancel.setVisibility(View.GONE);
        search_sousuo.setVisibility(View.VISIBLE);


        //热门搜索
        adapter_hot = new FTLBaseAdapter(this, "hot_search",list_data_hot);
        home_search_tag01.setAdapter(adapter_hot);
        home_search_tag01.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                // Hot entries hold their term under "content", while history entries use "text".
                String text = list_data_hot.getJSONObject(position).getString("content");

                startActivity(new Intent(Home_SearchActivity.this,Home_SearchtwoActivity.class)
                        .putExtra("data", text));

            }
        });


        //历史搜索
        String data_hist = SharedPreferencesUtil.mSharedPreferencesUtil.getSP("history_search");
        SystemOtherLogUtil.setOutlog("=====data_hist==="+data_hist);
        // Only a non-empty saved string is parsed; otherwise the empty array from the field
        // initializer is kept.
        if (!IsnullUtilst.getnull(data_hist).equals("")){
            list_data_hist = JSONArray.parseArray(data_hist);
        }



        adapter_hist = new FTLBaseAdapter(this, "history_search",list_data_hist);
        home_search_tag02.setAdapter(adapter_hist);
        home_search_tag02.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                // Indexes the field as it is at click time, which is the array the current history
                // adapter was built from, since message 1 replaces both together.
                String text = list_data_hist.getJSONObject(position).getString("text");

                startActivity(new Intent(Home_SearchActivity.this,Home_SearchtwoActivity.class)
                        .putExtra("data", text));

            }
        });

        // Message 0 only notifies the existing adapter; onResume, which runs after onCreate, then
        // sends message 1 to rebuild it.
        handler.sendEmptyMessage(0);


//输入清空时清空联想列表
       search_edit.addTextChangedListener(new TextWatcher() {
           @Override
           public void beforeTextChanged(CharSequence s, int start, int count, int after) {

           }
           @Override
           public void onTextChanged(CharSequence s, int start, int before, int count) {
               SystemOtherLogUtil.setOutlog("===onText=====" + s);


               // Only an emptied field acts here: the rows are dropped and message 2 hides
               // search_lin, while any other text changes nothing.
               if (s.length() <= 0) {
                   lisv_list = new ArrayList<>();
                   handler.sendEmptyMessage(2);
               }
           }
           @Override
           public void afterTextChanged(Editable s) {

           }
       });


        search_listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The concatenation yields a String even for a missing key, which becomes "null"
                // and so passes the empty check.
                String text = "" + lisv_list.get(i).get("text");
                if (!IsnullUtilst.getnull(text).equals("")) {
                    JSONObject  object = new JSONObject();
                    object.put("text",text);
                    // There is no duplicate check: searching the same term again appends another
                    // entry, and the full array is written back each time.
                    list_data_hist.add(object);
                    SharedPreferencesUtil.mSharedPreferencesUtil.putSP("history_search", list_data_hist.toJSONString());
                }
                startActivity(new Intent(Home_SearchActivity.this, Home_SearchtwoActivity.class)
                        .putExtra("data", text));
            }
        });



        //开始搜索
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flage = false;
                // 3 is EditorInfo.IME_ACTION_SEARCH; returning true only for it marks the action
                // consumed, so other editor actions keep their default handling.
                if (actionId == 3) {
                    // An empty query still opens the result screen with "" but is not stored in
                    // history.
                    String text = search_edit.getText().toString().toString();
                    if (!IsnullUtilst.getnull(text).equals("")){
                        JSONObject object = new JSONObject();
                        object.put("text", text);
                        list_data_hist.add(object);
                        SharedPreferencesUtil.mSharedPreferencesUtil.putSP("history_search", list_data_hist.toJSONString());
                    }
                    startActivity(new Intent(Home_SearchActivity.this,Home_SearchtwoActivity.class)
                            .putExtra("data", text));
                    flage = true;
                    SystemOtherLogUtil.setOutlog("开始搜索");
                }
                return flage;
            }
        });

        // Asks for the first page of 20 hot terms using the stored login token; the answer is
        // handled in getDate's success callback under the "system_getSearchList" type.
        Map<String, Object> system_getSearchList_map = new HashMap<>();
        system_getSearchList_map.put("loginToken", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken"));
        system_getSearchList_map.put("page", "1");
        system_getSearchList_map.put("size", "20");
        getDate(ConfigurationUtils.system_getSearchList, system_getSearchList_map, "system_getSearchList", "");
    }
    @Override
    protected void onResume() {
        super.onResume();
        //历史搜索: the result screen adds to it too
        String data_hist = SharedPreferencesUtil.mSharedPreferencesUtil.getSP("history_search");
        if (!IsnullUtilst.getnull(data_hist).equals("")){
            // Because the field gets a new array, message 1 is needed rather than 0: the old
            // adapter still points at the previous array.
            list_data_hist = JSONArray.parseArray(data_hist);
        }
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.search_back:
                finish();
                break;
            case R.id.search_cancel:
                break;
            case R.id.search_sousuo:
                //开始搜索
                String text = search_edit.getText().toString().toString();
                if (!IsnullUtilst.getnull(text).equals("")){
                    JSONObject object = new JSONObject();
                    object.put("text", text);
                    list_data_hist.add(object);
                    SharedPreferencesUtil.mSharedPreferencesUtil.putSP("history_search", list_data_hist.toJSONString());
                }
                startActivity(new Intent(this,Home_SearchtwoActivity.class)
                        .putExtra("data", text));
                break;
            case R.id.search_delete:
                //清空历史搜索
            {
                // The empty array is stored as "[]", which is non-empty text, so later loads parse
                // it back to an empty array.
                list_data_hist = new JSONArray();
                SharedPreferencesUtil.mSharedPreferencesUtil.putSP("history_search", list_data_hist.toJSONString());
                // Rebuilds the history tags from the new empty array so the cleared state shows at
                // once.
                handler.sendEmptyMessage(1);
            }
                break;

        }
    }

    /**
     * A Handler built without a Looper binds to the thread that constructs the activity, the main
     * thread, so messages sent from the network callback are handled where views can be changed.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    adapter_hist.notifyDataSetChanged();
                    break;
                case 1:
                    SystemOtherLogUtil.setOutlog("========="+list_data_hist);
                    // A new adapter is needed because list_data_hist may now be a different array
                    // from the one the old adapter holds.
                    adapter_hist = new FTLBaseAdapter(Home_SearchActivity.this, "history_search",list_data_hist);
                    home_search_tag02.setAdapter(adapter_hist);
                    break;
                case 2:
                    // search_lin is shown only while there are suggestion rows; an empty list
                    // hides it.
                    if (lisv_list.size() > 0) {
                        search_lin.setVisibility(View.VISIBLE);
                    }else{
                        search_lin.setVisibility(View.GONE);
                    }
                    // A new adapter is built each time because lisv_list is replaced rather than
                    // mutated when it is cleared.
                    Listview_BaseAdapter adapter = new Listview_BaseAdapter(Home_SearchActivity.this, "search_listv_item", lisv_list);
                    search_listv.setAdapter(adapter);
                    break;
                case 3:
                    SystemOtherLogUtil.setOutlog("====="+"list_data_hot====="+list_data_hot);

                    // The hot tags are rebuilt from the array that getDate just assigned.
                    adapter_hot = new FTLBaseAdapter(Home_SearchActivity.this, "hot_search",list_data_hot);
                    home_search_tag01.setAdapter(adapter_hot);

                    adapter_hot.notifyDataSetChanged();
                    break;
            }
        }
    };
 /*
    获取网络数据
 */
    public void getDate(final String url, final Map<String, Object> map, final String type, final String id) {
        // Posts the map as request parameters; type chooses how a successful response is handled,
        // and only "system_getSearchList" is acted on.
        OkhttpUtils.getInstance(this).Post(url, map, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object object, String msg) {
                SystemOtherLogUtil.setOutlog("========response====="+msg);
                if (type.equals("system_getSearchList")) {
                    JSONObject response_object = JSONObject.parseObject(msg);
                    // For a response shaped like {"code":"0","data":{"searchList":[...]}}, the
                    // list replaces the hot terms; any other code leaves the current hot tags in
                    // place.
                    if (response_object.getString("code").equals("0")){

                        list_data_hot =response_object.getJSONObject("data")
                                .getJSONArray("searchList");
                        // The update goes through the handler instead of touching
                        // home_search_tag01 directly from the callback.
                        handler.sendEmptyMessage(3);
                    }

                }

            }

            @Override
            public void onFail(Object object, String msg) {
                // A failure is only logged, so the hot tags keep whatever they showed before.
                SystemOtherLogUtil.setOutlog("========msg====="+msg);
            }
        });
    }
}
