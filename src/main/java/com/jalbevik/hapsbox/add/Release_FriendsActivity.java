/*
 * Lets the user pick up to 10 friends to mention in a post and returns them to the caller.
 * onCreate loads a first list through postdata with an empty keyword. A search from the keyboard
 * or the search icon clears the shown array and requests again with the typed text. Each
 * successful reply replaces data_list, and handler message 0 rebuilds the adapter and switches
 * between the list and the empty view. Taps toggle rows in the static select_list, message 1
 * redraws, and Done turns the picks into a JSON string extra.
 */
package com.jalbevik.hapsbox.add;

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
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.InputMethodUtils;
import com.jalbevik.hapsbox.utils.IsnullUtilst;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.ToastUtils;
import com.jalbevik.hapsbox.utils.okhttp.HttpCallBack;
import com.jalbevik.hapsbox.utils.okhttp.OkhttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Release_FriendsActivity extends AppCompatActivity implements View.OnClickListener{

    /*
    * 添加好友
    * */
    ImageView friends_back,friends_sousuo;      //返回,搜索
    EditText friends_edit;          //搜索框
    ListView friends_list;          //好友列表
    View friends_nolin;           //数据为空
    TextView friends_copmle;        //完成
    /**
     * Selections are stored as the picked friends' rows, so they outlive a search that replaces
     * data_list.
     */
    static List<JSONObject> select_list = new ArrayList<>(); //存放选择的人

    /**
     * Each search and each successful reply replace this array rather than updating it, so the
     * adapter must be rebuilt around the new array, which message 0 does.
     */
    JSONArray data_list = new JSONArray();
    AddJson_BaseAdapter adapter;

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    // An empty array, for example a keyword with no match, hides the list and
                    // shows the empty view instead.
                    if (data_list.size()>0) {
                        friends_nolin.setVisibility(View.GONE);
                        friends_list.setVisibility(View.VISIBLE);
                    } else {
                        friends_list.setVisibility(View.GONE);
                        friends_nolin.setVisibility(View.VISIBLE);
                    }
                    adapter = new AddJson_BaseAdapter(Release_FriendsActivity.this,"Release_Friends",data_list);
                    friends_list.setAdapter(adapter);
                    break;
                case 1:
                    // Redraws the current rows after a selection change without replacing the
                    // adapter or data_list.
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_friends);
        init();
        initData();
    }

    private void init() {
        friends_back = (ImageView) findViewById(R.id.friends_back);
        friends_copmle= (TextView) findViewById(R.id.friends_copmle);
        friends_edit = (EditText) findViewById(R.id.friends_edit);
        friends_sousuo = (ImageView) findViewById(R.id.friends_sousuo);
        friends_nolin = findViewById(R.id.friends_nolin);
        friends_list = (ListView) findViewById(R.id.friends_list);
        //点击事件
        friends_back.setOnClickListener(this);
        friends_copmle.setOnClickListener(this);
        friends_sousuo.setOnClickListener(this);
    }

    private void initData() {
        // Reset on every creation because the list is static; without this, picks from an earlier
        // visit to the screen would be returned again.
        select_list = new ArrayList<>(); //存放选择的人

        data_list = new JSONArray();
        adapter = new AddJson_BaseAdapter(Release_FriendsActivity.this,"Release_Friends",data_list);
        friends_list.setAdapter(adapter);
        friends_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击选择或取消选择好友，最多10个
                JSONObject friend = data_list.getJSONObject(position);
                // Membership is decided by JSONObject.equals, so tapping an already picked row
                // removes it.
                if (select_list.contains(friend)){
                    select_list.remove(friend);
                }else{
                    // With 10 picks, a new friend is refused with a toast, while removing one
                    // still works; message 1 is sent either way.
                    if (select_list.size()>=10){
                        ToastUtils.showSHORT(Release_FriendsActivity.this,getResources().getString(R.string.friend_allfriend_num));
                    }else{
                        select_list.add(friend);
                    }
                }
                handler.sendEmptyMessage(1);
            }
        });
        //键盘事件监听
        friends_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodUtils.dismiss(Release_FriendsActivity.this,friends_edit);
                    String editString = friends_edit.getText().toString().trim();
                    // Blank or whitespace-only text shows a toast and keeps the rows already
                    // shown.
                    if (!IsnullUtilst.getnull(editString).equals("")) {
                        // The array is cleared before the request; select_list keeps the friends
                        // picked so far.
                        data_list = new JSONArray();
                        adapter = new AddJson_BaseAdapter(Release_FriendsActivity.this,"Release_Friends",data_list);
                        friends_list.setAdapter(adapter);
                        postdata(editString);
                    } else {
                        //不能为空值
                        ToastUtils.showSHORT(Release_FriendsActivity.this,getResources().getString(R.string.friend_search_texts));
                    }
                    return true;
                }
                return false;
            }
        });

        //请求列表数据
        postdata("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.friends_back:
                finish();
                break;
            case R.id.friends_sousuo:
                // Same steps as the keyboard search: clear the array, bind an empty adapter, then
                // request with the text.
                String editString = friends_edit.getText().toString().trim();
                if (!IsnullUtilst.getnull(editString).equals("")){
                    data_list = new JSONArray();
                    adapter = new AddJson_BaseAdapter(Release_FriendsActivity.this,"Release_Friends",data_list);
                    friends_list.setAdapter(adapter);
                    postdata(editString);
                }else{
                    //不能为空值
                    ToastUtils.showSHORT(Release_FriendsActivity.this,getResources().getString(R.string.friend_search_texts));
                }
                break;
            case R.id.friends_copmle:
                // Example: two picks give a two-element array, each object holding name taken from
                // nikeName and friendId; no picks give "[]".
                JSONArray jsonArray = new JSONArray();
                for (int i=0;i<select_list.size();i++){
                    JSONObject class_json = select_list.get(i);
                    JSONObject object = new JSONObject();
                    object.put("name",class_json.getString("nikeName"));
                    object.put("friendId",class_json.getString("friendId"));
                    jsonArray.add(object);
                }
                String str = jsonArray.toJSONString();
                Intent intent = new Intent();
                // The picks go back as one JSON string under remindUserId with result code 1; the
                // back button finishes without a result.
                intent.putExtra("remindUserId", str);
                setResult(1,intent); // 返回发布页
                finish();
                break;
        }
    }

    // ===========================   接口请求    ==========================
/*
   请求好友列表
*/
    public void postdata(String keyword) {
        // Every request asks for page 1 with size 8, and id and userId both carry the stored tId.
        Map<String, Object> maps = new HashMap<>();
        maps.put("loginToken",SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken"));
        maps.put("id", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));
        maps.put("userId", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));         //用户ID
        maps.put("page", "1");                                          //第几页
        maps.put("size", "8");                                          //每页多少条
        maps.put("keyword", keyword);                                     //关键字
        //调用接口  user_getFriendsList是地址
        getDate(ConfigurationUtils.user_getFriendsList, maps, "user_getFriendsList");
    }
    /*
        获取列表数据
    */
    public void getDate(String path, Map<String, Object> dates, final String type) {
        //调用接口  path是地址

        OkhttpUtils.okhttpUtils.Post(path, dates, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object tag, String data) {
                SystemOtherLogUtil.setOutlog("========response=====" + data);
                if (type.equals("user_getFriendsList")) {
                    // 返回数据集
                    JSONObject json_data = JSONObject.parseObject(data);
                    // Code "0" means success. Any other code shows clientMsg and statusMsg in a
                    // toast and leaves the list as it was, which after a search is the cleared
                    // array.
                    if (json_data.getString("code").equals("0")) {
                        JSONObject json_obj = json_data.getJSONObject("data");   // 业务数据
                        //好友列表
                        data_list = json_obj.getJSONArray("friendsList");
                        handler.sendEmptyMessage(0);
                    } else {
                        ToastUtils.showLONG(Release_FriendsActivity.this,json_data.getString("clientMsg"),json_data.getString("statusMsg") );
                    }
                } else if (type.equals("")) {
                }
            }

            @Override
            public void onFail(Object tag, String msg) {
                // Failures are only logged, with no toast and no change to the list.
                SystemOtherLogUtil.setOutlog("========msg=====" + msg);
            }
        });

    }

}
