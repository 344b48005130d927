/*
 * Runs a keyword search that shows matching users in a list and matching posts in a grid, plus a
 * song list. A keyword comes either from the "data" extra at launch or from the keyboard's search
 * key; each time, getDate posts one request for users and one for posts. Each reply appends rows
 * to user_array or work_array and sends message 0 or 1 to the handler, which rebuilds that
 * section's adapter and then sends message 3. Message 3 waits until both is_user and is_work have
 * left -1, then shows either the no-data view or the results. Taps on rows and on the "all" links
 * open other activities with the row's JSON or the last keyword.
 */
package com.jalbevik.hapsbox.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.my.User_inforActivity;
import com.jalbevik.hapsbox.utils.IsnullUtilst;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.okhttp.HttpCallBack;
import com.jalbevik.hapsbox.utils.okhttp.OkhttpUtils;
import com.jalbevik.hapsbox.view.MyGridView;
import com.jalbevik.hapsbox.view.MyListView;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener for back, clear, cancel and the three "all" links.
 */
public class Home_SearchtwoActivity extends AppCompatActivity implements View.OnClickListener{

    ImageView search_two_back; //返回
    EditText search_two_edit; //编辑框
    ImageView search_two_edit_delete; //删除编辑框的内容
    TextView search_two_cancel; //取消
    ImageView search_two_sousuo; //搜索

    /**
     * No-data view and loading spinner; message 3 swaps them when a finished search has no rows.
     */
    LinearLayout nodata_lin;
    ProgressBar nodata_loading;

    /**
     * Background shown over the results while loading; message 3 hides it once any section has
     * rows.
     */
    LinearLayout search_two_user_linbg;

    LinearLayout search_two_user_lin; //用户
    TextView search_two_user_all;
    MyListView search_two_user_listv;

    LinearLayout search_two_work_lin; //作品       数据两个列表进行适配，一定要两个adapter
    TextView search_two_work_all;
    MyGridView search_two_work_grid;

    LinearLayout search_two_song_lin; //用户推荐
    TextView search_two_song_all;
    MyListView search_two_song_listv;

    /**
     * Result rows for each section. The adapters and the item click handlers read these fields, so
     * a new search replaces user_array and work_array with fresh arrays and the handler then
     * builds new adapters over them.
     */
    JSONArray user_array = new JSONArray();
    JSONArray work_array = new JSONArray();
    JSONArray song_array = new JSONArray();

    /**
     * Reply state per request: -1 means pending, 0 means replied with no rows or failed, and 1
     * means replied with rows. Message 3 acts only once neither is -1.
     */
    int is_user =-1;
    int is_work = -1;
    Json_BaseAdapter user_adapter;
    Json_BaseAdapter work_adapter;
    Json_BaseAdapter song_adapter;

    /**
     * Keyword of the latest getDate call; the "all" links pass it on, so after a new search it
     * holds the new text.
     */
    String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_searchtwo);
        search_two_back = (ImageView) findViewById(R.id.search_two_back); //返回
        search_two_edit = (EditText) findViewById(R.id.search_two_edit); //编辑框
        search_two_edit_delete = (ImageView) findViewById(R.id.search_two_edit_delete); //删除编辑框的内容
        search_two_cancel = (TextView) findViewById(R.id.search_two_cancel); //取消
        search_two_sousuo = (ImageView) findViewById(R.id.search_two_sousuo); //搜索

        search_two_user_linbg = (LinearLayout)findViewById(R.id.search_two_user_linbg);

        search_two_user_lin = (LinearLayout)findViewById(R.id.search_two_user_lin); //用户
        search_two_user_all = (TextView)findViewById(R.id.search_two_user_all);
        search_two_user_listv = (MyListView)findViewById(R.id.search_two_user_listv);

        search_two_work_lin = (LinearLayout)findViewById(R.id.search_two_work_lin); //作品       数据两个列表进行适配，一定要两个adapter
        search_two_work_all = (TextView)findViewById(R.id.search_two_work_all);
        search_two_work_grid = (MyGridView) findViewById(R.id.search_two_work_grid);


        search_two_song_lin = (LinearLayout)findViewById(R.id.search_two_song_lin); //歌曲
        search_two_song_all = (TextView)findViewById(R.id.search_two_song_all);
        search_two_song_listv = (MyListView)findViewById(R.id.search_two_song_listv);

        nodata_lin = (LinearLayout)findViewById(R.id.nodata_lin);  //没有数据 加载中
        nodata_loading = (ProgressBar)findViewById(R.id.nodata_loading);

        // Starts in the loading state: the spinner is shown, the no-data view is hidden, and each
        // section is INVISIBLE so it keeps its space until a reply sets it VISIBLE or GONE.
        nodata_lin.setVisibility(View.GONE);
        nodata_loading.setVisibility(View.VISIBLE);

        // The search icon is hidden and gets no click listener, so a search starts only from the
        // launch extra or the keyboard's search key.
        search_two_sousuo.setVisibility(View.GONE);

        search_two_user_lin.setVisibility(View.INVISIBLE);
        search_two_work_lin.setVisibility(View.INVISIBLE);
        search_two_song_lin.setVisibility(View.INVISIBLE);


        search_two_back.setOnClickListener(this);
        search_two_edit_delete.setOnClickListener(this);
        search_two_cancel.setOnClickListener(this);


        search_two_user_all.setOnClickListener(this);
        search_two_work_all.setOnClickListener(this);
        search_two_song_all.setOnClickListener(this);

        is_user = -1;
        is_work = -1;

        String data = getIntent().getStringExtra("data");
        // With a keyword from the launcher, the text is shown in the box and both searches start
        // at once.
        if(!(IsnullUtilst.getnull(data)).equals("")){
            search_two_edit.setText(data);
            Map<String, Object> params = new HashMap();
            params.put("loginToken", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken"));
            params.put("id", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));
            // Both requests ask for page 1 with size 8 and carry the same keyword, so the keyword
            // field ends equal to it whichever call runs last.
            params.put("page","1");
            params.put("size","8");
            params.put("keyword",data);
            params.put("tStatus","0");
            String url = ConfigurationUtils.user_searchUser;
            String type = "user_searchUser";
            getDate(url,params,type,data);

            Map<String, Object> params1 = new HashMap();
            params1.put("loginToken", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken"));
            params1.put("id", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));
            params1.put("page","1");
            params1.put("size","8");
            params1.put("keyword",data);
            params1.put("type","0");
            params1.put("tStatus","0");
            params1.put("createTime",System.currentTimeMillis());
            String url1 = ConfigurationUtils.post_getPostmsList;
            String type1 = "post_getPostmsList";
            getDate(url1,params1,type1,data);
        }else {
            // With no keyword, both flags are set to 0 as if both replies came back empty, so
            // message 3 shows the no-data view straight away.
            is_user = 0;
            is_work = 0;
            handler.sendEmptyMessage(3);
        }


        // Adapters are first built over the empty arrays so the views have something to bind
        // before any reply arrives; the handler replaces them on every reply.
        user_adapter = new Json_BaseAdapter(Home_SearchtwoActivity.this,"Home_Searchtwo_user",user_array);
        search_two_user_listv.setAdapter(user_adapter);
        search_two_user_listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a tap whose position lies past the end of the array, so getJSONObject is
                // never called out of range; a valid tap opens the profile with that row's userId.
                if(position >= user_array.size()){
                    return;
                }
                String user_id = user_array.getJSONObject(position).getString("userId");
                startActivity(new Intent(Home_SearchtwoActivity.this, User_inforActivity.class)
                        .putExtra("user_id",user_id));
            }
        });
        work_adapter = new Json_BaseAdapter(Home_SearchtwoActivity.this,"Home_Searchtwo_work",work_array);
        search_two_work_grid.setAdapter(work_adapter);
        search_two_work_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SystemOtherLogUtil.setOutlog("======search_two_work_grid===========");
                if(position >= work_array.size()){
                    return;
                }
                // The whole post row is passed on as a JSON string in the "data" extra, together
                // with the fixed type "0" and Comm "1".
                JSONObject work = work_array.getJSONObject(position);
                startActivity(new Intent(Home_SearchtwoActivity.this, NewNovic_PracticeActivity.class)
                        .putExtra("data",work.toJSONString())
                        .putExtra("type","0")
                        .putExtra("Comm","1")
                );
            }
        });
        song_adapter = new Json_BaseAdapter(Home_SearchtwoActivity.this,"Home_Searchtwo_song",song_array);
        search_two_song_listv.setAdapter(song_adapter);
        search_two_song_listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Song taps only write a log line and open nothing.
                SystemOtherLogUtil.setOutlog("=======search_two_song_listv==========");
            }
        });

        search_two_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() { //判断是不是搜索
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH){ //搜索按键action
                    // Search history is kept in shared preferences as a JSON array string of
                    // {"text": ...} objects, and a new empty array is used when nothing is stored.
                    String data_hist = SharedPreferencesUtil.mSharedPreferencesUtil.getSP("history_search");
                    SystemOtherLogUtil.setOutlog("=====data_hist==="+data_hist);
                    JSONArray json_s = new JSONArray();
                    if(!(IsnullUtilst.getnull(data_hist)).equals("")){
                        json_s = JSONArray.parseArray(data_hist);
                    }

                    String str = search_two_edit.getText().toString().toString();
                    // The typed text is appended without checking for duplicates, so searching
                    // "piano" twice stores two entries; empty text is not saved, but the requests
                    // below are still sent.
                    if(!(IsnullUtilst.getnull(str)).equals("")){
                        JSONObject json = new JSONObject();
                        json.put("text",str);
                        json_s.add(json);
                        SharedPreferencesUtil.mSharedPreferencesUtil.putSP("history_search",json_s.toJSONString());
                    }

                    // Back to the loading state of onCreate: both replies pending.
                    search_two_user_linbg.setVisibility(View.VISIBLE);
                    is_user = is_work = -1;
                    // The result arrays are replaced, not cleared, so the new replies do not
                    // append to the last search's rows; the adapters keep the old arrays until
                    // messages 0 and 1 rebuild them.
                    user_array = new JSONArray();
                    Map<String, Object> params = new HashMap();
                    params.put("loginToken", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken"));
                    params.put("id", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));
                    params.put("page","1");
                    params.put("size","8");
                    params.put("keyword",str);
                    params.put("tStatus","0");
                    String url = ConfigurationUtils.user_searchUser;
                    String type = "user_searchUser";
                    getDate(url,params,type,str);

                    work_array = new JSONArray();

                    Map<String, Object> params1 = new HashMap();
                    params1.put("loginToken", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken"));
                    params1.put("id", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));
                    params1.put("page","1");
                    params1.put("size","8");
                    params1.put("keyword",str);
                    params1.put("type","0");
                    params1.put("tStatus","0");
                    params1.put("createTime",System.currentTimeMillis());
                    String url1 = ConfigurationUtils.post_getPostmsList;
                    String type1 = "post_getPostmsList";
                    getDate(url1,params1,type1,str);

                    SystemOtherLogUtil.setOutlog("开始搜索");
                    // Returning true consumes the search action; any other editor action returns
                    // false and gets the default handling.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back and cancel both just finish the activity, and delete clears the text without
        // starting a new search.
        switch (v.getId()){
            case R.id.search_two_back:
                finish();
                break;
            case R.id.search_two_edit_delete:
                search_two_edit.setText("");
                break;
            case R.id.search_two_cancel:
                finish();
                break;

            // The three "all" links open the same screen and differ only in the type extra
            // ("user", "work" or "song"), each with the current keyword.
            case R.id.search_two_user_all:
                startActivity(new Intent(Home_SearchtwoActivity.this,Home_SearchtwoAllActivity.class)
                        .putExtra("type","user")
                        .putExtra("keyword",keyword)
                );
                break;
            case R.id.search_two_work_all:
                startActivity(new Intent(Home_SearchtwoActivity.this,Home_SearchtwoAllActivity.class)
                        .putExtra("type","work")
                        .putExtra("keyword",keyword)
                );
                break;
            case R.id.search_two_song_all:
                startActivity(new Intent(Home_SearchtwoActivity.this,Home_SearchtwoAllActivity.class)
                        .putExtra("type","song")
                        .putExtra("keyword",keyword)
                );
                break;
        }
    }

    /**
     * Created on the thread that builds the activity, this handler makes every view change that
     * follows a reply. Messages 0, 1 and 2 each refresh one section and then queue message 3.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // A section with rows becomes VISIBLE and sets its flag to 1, and an empty one
                // becomes GONE with flag 0; either value marks the reply as received.
                case 0: //用户
                    if(user_array.size()>0){
                        search_two_user_lin.setVisibility(View.VISIBLE);
                        is_user = 1;
                    }else {
                        search_two_user_lin.setVisibility(View.GONE);
                        is_user = 0;
                    }
                    // A new adapter is needed because user_array may now be a different object
                    // from the one the old adapter holds.
                    user_adapter = new Json_BaseAdapter(Home_SearchtwoActivity.this,"Home_Searchtwo_user",user_array);
                    search_two_user_listv.setAdapter(user_adapter);
                    handler.sendEmptyMessage(3);
                    break;
                case 1: //作品
                    if(work_array.size()>0){
                        search_two_work_lin.setVisibility(View.VISIBLE);
                        is_work = 1;
                    }else {
                        search_two_work_lin.setVisibility(View.GONE);
                        is_work = 0;
                    }
                    work_adapter = new Json_BaseAdapter(Home_SearchtwoActivity.this,"Home_Searchtwo_work",work_array);
                    search_two_work_grid.setAdapter(work_adapter);
                    handler.sendEmptyMessage(3);
                    break;
                // The song section changes only its visibility and adapter and sets no flag, so it
                // never gates message 3.
                case 2: //用户推荐 ，歌曲
                    if(song_array.size()>0){
                        search_two_song_lin.setVisibility(View.VISIBLE);
                    }else {
                        search_two_song_lin.setVisibility(View.GONE);
                    }
                    song_adapter = new Json_BaseAdapter(Home_SearchtwoActivity.this,"Home_Searchtwo_song",song_array);
                    search_two_song_listv.setAdapter(song_adapter);
                    handler.sendEmptyMessage(3);
                    break;

                // Example: users reply with 3 rows and posts with none. After message 0, is_work
                // is still -1, so nothing happens. After message 1 both flags are set and
                // user_array has 3 rows, so the loading background is hidden. If all three arrays
                // are empty, the no-data view replaces the spinner instead.
                case 3: //两个请求都返回后，判断是否没有数据
                    if((is_user != -1) && (is_work != -1)){
                        if((user_array.size()<1) && (work_array.size()<1) && (song_array.size()<1)){
                            nodata_lin.setVisibility(View.VISIBLE);
                            nodata_loading.setVisibility(View.GONE);
                        }else {
                            search_two_user_linbg.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
    };




    /**
     * Sends one POST through the OkhttpUtils instance and routes the reply by type:
     * "user_searchUser" fills user_array and sends message 0, and "post_getPostmsList" fills
     * work_array and sends message 1.
     */
    public void getDate(String url, Map<String, Object> params, final String type, String tag){
        // Stores the request's keyword as a string for the "all" links.
        keyword =""+params.get("keyword");
        // Replies are handled only when code is "0". Any other code, or a failure, posts the
        // matching section message with no new rows, so the empty-state check still runs.
        OkhttpUtils.getInstance(Home_SearchtwoActivity.this).Post(url,params,new HttpCallBack<String>(){
            @Override
            public void onSuccess(Object bean,String response) {
                SystemOtherLogUtil.setOutlog("========response====="+response);
                if(type.equals("user_searchUser")){ //用户
                    JSONObject json_f = JSONObject.parseObject(response);
                    if(json_f.getString("code").equals("0")){
                        // User rows sit under data.userList and are appended, which is why each
                        // search starts from a fresh array.
                        JSONArray jsonArray = json_f.getJSONObject("data").getJSONArray("userList");
                        user_array.addAll(jsonArray);
                    }
                    handler.sendEmptyMessage(0);
                }else if(type.equals("post_getPostmsList")){ //作品
                    JSONObject json_f = JSONObject.parseObject(response);
                    if(json_f.getString("code").equals("0")){
                        // Post rows sit under data.postmsList and are appended in the same way.
                        JSONArray jsonArray = json_f.getJSONObject("data").getJSONArray("postmsList");
                        work_array.addAll(jsonArray);
                    }
                    handler.sendEmptyMessage(1);
                }else if(type.equals("")){

                }
            }
            @Override
            public void onFail(Object reasonObj,String msg) {
                SystemOtherLogUtil.setOutlog("========msg====="+msg);
                // A failed request still sends its section message, so the flag leaves -1 and
                // message 3 can finish the loading state.
                if(type.equals("user_searchUser")){
                    handler.sendEmptyMessage(0);
                }else if(type.equals("post_getPostmsList")){
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }
}
