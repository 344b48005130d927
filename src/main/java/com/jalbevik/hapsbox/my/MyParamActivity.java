/*
 * Shows a user's parameter list, either their own or their downloaded sets depending on the "type"
 * extra, with a horizontal category strip, keyword search and pull-to-refresh paging of 20 rows
 * per request. Network calls go through getDate, whose success callbacks fill array_grid or
 * array_data_new and post numbered messages to the handler; the handler then merges rows into
 * array_data and updates the views. The list shown when no category is picked is cached in
 * SharedPreferences under share_type and displayed at start while the server request runs. Static
 * fields and methods let dialogs refresh the list, delete the entry picked in setOnitem, or sync a
 * chosen set into local settings, all through the handler of the most recently created activity.
 */
package com.jalbevik.hapsbox.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.midi.utils.Send_connData;
import com.jalbevik.hapsbox.setting.Set_DateUtils;
import com.jalbevik.hapsbox.setting.SettingFragment_Control;
import com.jalbevik.hapsbox.setting.Waiting_Dialog;
import com.jalbevik.hapsbox.utils.InputMethodUtils;
import com.jalbevik.hapsbox.utils.IsnullUtilst;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.ToastUtils;
import com.jalbevik.hapsbox.utils.okhttp.HttpCallBack;
import com.jalbevik.hapsbox.utils.okhttp.OkhttpUtils;
import com.jalbevik.hapsbox.view.refreshLayout.PullToRefreshLayoutUP;

import java.util.HashMap;
import java.util.Map;

public class MyParamActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Category rows from the server. Case 41 replaces this array with a new one, which is why case
     * 0 builds a new grid adapter instead of only notifying the old one.
     */
    JSONArray array_grid = new JSONArray();
    /**
     * Backing list of the list adapter. It is only changed in place with clear and addAll and
     * never reassigned, so the adapter created in onCreate keeps seeing it. It is static so
     * setOnitem can read rows.
     */
    static JSONArray array_data = new JSONArray();
    /**
     * Holds the latest page, either from the server or from the cache. Handler case 1 appends it
     * to array_data.
     */
    static JSONArray array_data_new = new JSONArray();
    /**
     * -1 means the default "all" view; any other value is an index into array_grid.
     */
    static int selet_grid_position = -1;
    ImageView param_back;   //返回键
    TextView param_title;   //标题
    TextView param_edit;    //数组编辑，领取
    ImageView param_sousuo_img;     //搜索
    EditText param_sousuo_edit;     //搜索
    TextView param_defa_text;       //全部
    TextView param_defa_num;        //某种类型数目
    View param_defa_vv;             //默认显示
    GridView param_grid;            //种类选择
    TextView param_name;            //种类名称
    LinearLayout param_lin;         //没有内容显示
    ListView param_listv;           //音色列表
    PullToRefreshLayoutUP param_refresh;    //刷新

    Waiting_Dialog dialog;

    JsonMy_BaseAdapter adapter_grid;           //分类布置适配器
    JsonMy_BaseAdapter adapter;                 //音色列表适配器
    /**
     * Set by setOnitem and read by handler case 6 as the id to delete.
     */
    static String parameter_Id = "";
    static String type = "";
    /**
     * Caller marker from the "path" extra. Row clicks read it, so it must not be null.
     */
    String activirt_path;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_param);
        param_back = (ImageView)findViewById(R.id.param_back);
        param_title = (TextView)findViewById(R.id.param_title);
        param_edit = (TextView)findViewById(R.id.param_edit);
        param_sousuo_img = (ImageView)findViewById(R.id.param_sousuo_img);
        param_sousuo_edit = (EditText)findViewById(R.id.param_sousuo_edit);
        param_defa_text = (TextView)findViewById(R.id.param_defa_text);
        param_defa_num = (TextView)findViewById(R.id.param_defa_num);
        param_defa_vv = (View)findViewById(R.id.param_defa_vv);
        param_grid = (GridView)findViewById(R.id.param_grid);
        param_name = (TextView) findViewById(R.id.param_name);
        param_lin = (LinearLayout)findViewById(R.id.param_lin);
        param_listv = (ListView)findViewById(R.id.param_listv);

        param_back.setOnClickListener(this);
        param_edit.setOnClickListener(this);
        param_sousuo_img.setOnClickListener(this);
        param_defa_text.setOnClickListener(this);

        // Requesting focus for the edit label at start keeps the search field from taking focus
        // first.
        param_edit.setFocusable(true);
        param_edit.setFocusableInTouchMode(true);
        param_edit.requestFocus();
        param_edit.requestFocusFromTouch();
        // Static helpers post through handler_static, so they act on whichever activity instance
        // was created last.
        handler_static = handler;
        // Reset because the static value would otherwise survive from an earlier instance.
        selet_grid_position = -1;
        context = this;
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        activirt_path = intent.getStringExtra("path");
        // Requires a non-null "type" extra. Any value other than "my" selects download mode.
        // param_type is sent as the request's "type", and share_type is the cache key.
        if (type.equals("my")){
            share_type = "DefaultCate_my";
            param_title.setText(getResources().getString(R.string.my_fram_param));
            param_type = "1";
        }else{
            share_type = "DefaultCate_dow";
            param_title.setText(getResources().getString(R.string.my_fram_dwonparam));
            param_type = "2";

        }
        dialog = new Waiting_Dialog(MyParamActivity.this,getResources().getString(R.string.synchronous));
        // The first load runs through the handler. It uses the current pcId from page 1, so it
        // fetches the default list when pcId is empty.
        handler.sendEmptyMessage(4);        //刷新

        //初始化adapter分类
        adapter_grid = new JsonMy_BaseAdapter(this,"MyParamActivity_grid",array_grid);
        // This adapter wraps the still-empty array_grid. Case 0 replaces it once categories
        // arrive.
        param_grid.setAdapter(adapter_grid);
        param_grid.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Messages 2 and 3 run after this method returns, so they see the new position.
                // The current search keyword is kept, so the category filter combines with it.
                selet_grid_position = position;
                handler.sendEmptyMessage(2);
                handler.sendEmptyMessage(3);
                array_data.clear();
                pcId = array_grid.getJSONObject(position).getString("pcId");
                http_page = 1;
                get_nodefault(pcId,sousuo_content,http_page);

            }
        });

        //初始化适配列表
        adapter = new JsonMy_BaseAdapter(this,"MyParamActivity_data",array_data);
        param_listv.setAdapter(adapter);

        //相应列表点击事件
        param_listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Release-screen callers get the picked row back as result code 1 with
                // "parameterId" and "parametername" extras, and this screen closes. Other callers
                // open a dialog whose onUSE starts the sync.
                if(activirt_path.equals("ImgVides_ReleaseActivity")){
                    String tid =array_data.getJSONObject(position).getString("tId");
                    String pcname = array_data.getJSONObject(position).getString("name");
                    Intent intent = new Intent();
                    intent.putExtra("parameterId", tid);
                    intent.putExtra("parametername", pcname);
                    setResult(1, intent);
                    finish();
                }else{
                    String parameterId = array_data.getJSONObject(position).getString("tId");

                    new Param_use_Dialog(MyParamActivity.this, parameterId, new Param_use_Dialog.OnCloseListener() {
                        @Override
                        public void onUSE(JSONObject mJSONOBjectResule) {
                            setOnitem_use(mJSONOBjectResule);
                        }
                    }).show();
                }
            }
        });

        //刷新控件设置
        param_refresh = (PullToRefreshLayoutUP)findViewById(R.id.param_refresh);
        // Refresh and load-more choose the request differently. Example: pcId "" and keyword
        // "abc": refresh calls getdefault without the keyword, while load-more calls get_nodefault
        // with category "" and keyword "abc".
        param_refresh.setOnRefreshListener(new PullToRefreshLayoutUP.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayoutUP pullToRefreshLayout) {
                // Page 1 makes case 1 replace array_data instead of appending.
                http_page = 1;
                if(IsnullUtilst.getnull(pcId).equals("")){
                    getdefault(http_page);
                }else{
                    get_nodefault(pcId,sousuo_content,http_page);
                }
            }

            @Override
            public void onLoadMore(PullToRefreshLayoutUP pullToRefreshLayout) {
                // Incremented before the request. Case 8 rolls it back if the request fails.
                http_page += 1;
                if(IsnullUtilst.getnull(pcId).equals("") && IsnullUtilst.getnull(sousuo_content).equals("")){
                    getdefault(http_page);
                }else{
                    get_nodefault(pcId,sousuo_content,http_page);
                }
            }
        });

        //获取缓存数据。加入
        array_data_new = JSONArray.parseArray(SharedPreferencesUtil.mSharedPreferencesUtil.getSP(share_type));
        if(array_data_new == null){
            array_data_new = new JSONArray();
        }
        handler.sendEmptyMessage(1);

        //搜索监听
        param_sousuo_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                SystemOtherLogUtil.setOutlog("======1="+s.toString());
                SystemOtherLogUtil.setOutlog("======1="+s);
                // Fires whenever the field becomes empty, including when the user deletes the
                // text. It reloads through get_nodefault with the current pcId, even when pcId is
                // empty.
                if(s.toString().equals("")){          //可以监听到清空操作，可以在这进行刷新数据
                    http_page = 1;
                    sousuo_content = "";
                    array_data.clear();
                    get_nodefault(pcId,sousuo_content,http_page);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                SystemOtherLogUtil.setOutlog("======2="+s);
                SystemOtherLogUtil.setOutlog("======2="+s.toString());

            }
        });
        param_sousuo_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled and consumed. Other actions return false
                // so default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String content = param_sousuo_edit.getText().toString().trim();
                    if(content.length()>0){
                        InputMethodUtils.dismiss(MyParamActivity.this, param_sousuo_edit);
                        set_sousuo(content);
                    }else{
                        ToastUtils.showSHORT(MyParamActivity.this,getResources().getString(R.string.my_param_sousuo));
                    }

                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.param_back:
                finish();
                break;
            case R.id.param_sousuo_img:     //搜索
                String content = param_sousuo_edit.getText().toString().trim();
                set_sousuo(content);
                break;
            case R.id.param_defa_text:      //全部点击事件
                // Back to the default view: pcId is cleared so later refreshes use getdefault.
                // sousuo_content is left as it was.
                selet_grid_position = -1;
                handler.sendEmptyMessage(3);
                array_data.clear();
                pcId = "";
                http_page = 1;
                getdefault(http_page);
                break;
            case R.id.param_edit:
                startActivity(new Intent(MyParamActivity.this,MyParamEditActivity.class));
                break;
        }
    }

    /**
     * sousuo_content is stored before the empty check, so an empty input still clears the stored
     * keyword. Only a non-empty keyword triggers a request, within the current category.
     */
    public void set_sousuo(String content){
        http_page = 1;
        sousuo_content = content;
        if(!IsnullUtilst.getnull(sousuo_content).equals("")){
            array_data.clear();
            get_nodefault(pcId,sousuo_content,http_page);

        }else{
            ToastUtils.showSHORT(MyParamActivity.this,getResources().getString(R.string.my_param_sousuo));

        }
    }

    static Context context;
    static Handler handler_static;
    /**
     * Created on the main thread, so every message is handled there. All list and view changes go
     * through it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) { //处理消息
            super.handleMessage(msg);
            switch(msg.what){
                case 0:     //分类列表获取到
                    SystemOtherLogUtil.setOutlog("====array_grid===1=="+array_grid);
                    // Widens the grid to fit all categories in one row.
                    setHorizontalGridView(array_grid.size(),param_grid);
                    adapter_grid = new JsonMy_BaseAdapter(MyParamActivity.this,"MyParamActivity_grid",array_grid);
                    param_grid.setAdapter(adapter_grid);
                    break;
                case 1:     //二级列表获取到
                    // Page 1 replaces the rows; later pages append and end the load-more footer.
                    // count is only set by default-list replies, so after a category or search
                    // reply the last default count is still shown.
                    if(http_page==1){
                        array_data.clear();
                    }else{
                        param_refresh.loadmoreFinish(0);
                    }
                    if(array_data_new.size()>0){
                        array_data.addAll(array_data_new);
                    }

                    if( array_data.size()>0){
                        param_lin.setVisibility(View.GONE);
                    }else{
                        param_lin.setVisibility(View.VISIBLE);
                    }
                    param_defa_num.setText(count);
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    adapter_grid.notifyDataSetChanged();
                    // Needs selet_grid_position to be a valid index into array_grid.
                    param_name.setText(array_grid.getJSONObject(selet_grid_position).getString("name"));
                    break;
                case 3:
                    if(selet_grid_position==-1){
                        param_defa_vv.setVisibility(View.VISIBLE);
                        param_name.setText(getResources().getString(R.string.app_name));
                    }else{
                        param_defa_vv.setVisibility(View.GONE);
                    }
                    adapter_grid.notifyDataSetChanged();
                    break;
                // Case 4 keeps the current keyword for category loads. Case 5 below differs only
                // by sending an empty keyword.
                case 4:
                    SystemOtherLogUtil.setOutlog("===刷新4=======");

                    array_data.clear();
                    http_page = 1;
                    if(IsnullUtilst.getnull(pcId).equals("")){
                        getdefault(http_page);
                    }else{
                        get_nodefault(pcId,sousuo_content,http_page);
                    }
                    break;
                case 5://刷新参数列表
                    array_data.clear();
                    http_page = 1;
                    if(IsnullUtilst.getnull(pcId).equals("")){
                        getdefault(http_page);
                    }else{
                        get_nodefault(pcId,"",http_page);
                    }
                    break;
                case 6:

                    // Asks the server to set tStatus "1" on parameter_Id. On reply code "0",
                    // getDate posts a refresh.
                    Map<String, Object> values1 = new HashMap<>();
                    values1.put("loginToken", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken"));// 请求参数
                    values1.put("userId", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));// 用户id
                    values1.put("tId", parameter_Id);// 用JSONO参数
                    values1.put("tStatus", "1");
                    getDate(ConfigurationUtils.parameter_updateParams, values1, "parameter_updateParams_delete");//删除
                    break;
                case 7:     //切换加载窗口
                    // A pure toggle, so visibility depends on how many 7 messages arrive.
                    // setOnitem_use posts one to show the dialog, and the sync result or its
                    // exception posts another to hide it.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    } else {
                        dialog.show();
                    }
                    break;
                case 41:
                    // A fresh array, because the category reply appends. Without this reset, each
                    // resume would add the categories again.
                    array_grid = new JSONArray();
                    Map<String, Object> values = new HashMap<>();
                    values.put("loginToken", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken"));// 请求参数
                    values.put("userId", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));// 用户id
                    getDate(ConfigurationUtils.parameter_getParamsCateList, values, "parameter_getParamsCateList");
                    break;
                case 8:     //列表获取失败
                    // Undoes the increment from onLoadMore so the next load-more asks for the same
                    // page. At page 1 nothing changes.
                    if(http_page>1){
                        http_page -= 1;
                        param_refresh.loadmoreFinish(0);
                    }
                    break;
            }
        }
    };

    /**
     * 刷新
     */
    public static void setrefresh() {
        // Needs an activity to have been created, since handler_static is set in onCreate.
        handler_static.sendEmptyMessage(4);
    }

    /**
     * 刷新，重新获取参数列表
     */
    public static void setrefresh_param() {
        handler_static.sendEmptyMessage(5);
    }

    /**
     * 删除
     */
    public static void setdetele(){
        handler_static.sendEmptyMessage(6);
    }

    /**
     *
     * @param patch     开启音色窗口
     */
    public static void setOnitem(int patch) {
        // patch is a row index into array_data. The stored id is what a later setdetele deletes.
        String full_id =array_data.getJSONObject(patch).getString("tId");
        String pcname = array_data.getJSONObject(patch).getString("name");
        parameter_Id = full_id;
        Param_more_Dialog mDialog = new Param_more_Dialog(context,full_id,pcname);
        mDialog.show();
    }

    static JSONObject json_data = new JSONObject();

    /**
     * Starts two threads. One runs the sync, and the other only posts 7 to show the waiting
     * dialog.
     */
    public static void setOnitem_use(JSONObject mJSONOBjectResule) {
        json_data = mJSONOBjectResule;
        new Thread(new Runnable() {
            public void run() {
                try {
                    synchrodata();//同步数据
                } catch (Exception e) {
                    //同步失败
                    handler_static.sendEmptyMessage(7);
                    ToastUtils.showLONG(context, context.getResources().getString(R.string.synchrodata_errs));
                }
            }

        }).start();
        new Thread(new Runnable() {
            public void run() {
                handler_static.sendEmptyMessage(7);
            }

        }).start();
    }

    /**
     * Runs the sync with json_data. On callback, whatever the boolean, it stores each part of
     * json_data through Set_DateUtils and shares periInfo and keysArr with
     * SettingFragment_Control.
     */
    public static void synchrodata() {
        Send_connData.synchrodata(context,json_data, new Send_connData.OnCloseListener() {
            @Override
            public void onClick(boolean b) {
                Set_DateUtils.save_customTimbreSets(json_data.getJSONObject("customTimbreSets"));

                JSONObject periInfo = json_data.getJSONObject("periInfo");
                Set_DateUtils.save_periInfo(periInfo);//存入总体数据

                SettingFragment_Control.periInfo = periInfo;

                //提取数据单独存入
                Set_DateUtils.save_timbreArray(periInfo.getJSONArray("timbreArray"));//存入音色数组

                JSONArray keysArr = periInfo.getJSONArray("keysArr");
                Set_DateUtils.save_keysArr(keysArr);//存入多键
                SettingFragment_Control.keysArr = keysArr;

                JSONArray customKeys_data = new JSONArray();
                // customKeys may be an array, used as is, or an object keyed custom_1 to custom_n,
                // where n is the object's size. Example: an object with 3 entries adds custom_1,
                // custom_2 and custom_3 in that order.
                if(json_data.get("customKeys") instanceof JSONArray){
                    customKeys_data = json_data.getJSONArray("customKeys");
                }else{
                    JSONObject customKeys = json_data.getJSONObject("customKeys");
                    for(int t = 0;t<customKeys.size();t++){
                        int before_data = t+1;
                        customKeys_data.add(customKeys.getJSONObject("custom_"+before_data));//每个就加入对象里面
                    }
                }
                Set_DateUtils.save_customKeys(customKeys_data);//存入自定义多键
                // 7 hides the waiting dialog. 8 only steps http_page back when it is above 1.
                handler_static.sendEmptyMessage(7);
                handler_static.sendEmptyMessage(8);
                SettingFragment_Control.set_refresh_dialog_top();//刷新加载音色窗口
                ToastUtils.showLONG(context,context.getResources().getString(R.string.synchronous_ss));

            }
        });
    }


    /**
     * Total from the last default-list reply, shown by case 1.
     */
    String count;
    String pcId = "";
    /**
     * Overwritten in onCreate with "1" for own sets or "2" for downloaded ones.
     */
    String param_type = "0";        //查询默认为0
    /**
     * Current page, starting at 1. Case 1 uses it to choose between replacing and appending rows.
     */
    int http_page = 1;
    String sousuo_content = "";
    String share_type = "";
    /**
     * 默认数据获取
     * @param page
     */
    public void getdefault(int page){
        // Fetches one page of the default list for the current mode, 20 rows per page.
        Map<String, Object> values = new HashMap<>();
        values.put("loginToken", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken"));// 请求参数
        values.put("userId", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));// 用户id
        values.put("type", param_type);//3种状态，默认为0，我的为1，下载的为2
        values.put("page", page);
        values.put("size",20);
        getDate(ConfigurationUtils.parameter_getDefaultCate,values,"parameter_getDefaultCate");
    }

    /**
     * 非默认数据获取
     * @param cateId
     * @param keyword
     * @param page
     */
    public  void get_nodefault(String cateId,String keyword,int page){
        // Fetches one page filtered by category and keyword, sent as given, including empty
        // strings. authorId is always sent empty.
        Map<String, Object> values = new HashMap<>();
        values.put("loginToken", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken"));// 请求参数
        values.put("userId", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));// 用户id
        values.put("page", page);
        values.put("size",20);
        values.put("keyword",keyword);
        values.put("pcId",cateId);
        values.put("authorId","");
        getDate(ConfigurationUtils.parameter_getParamsList,values,"parameter_getParamsList");
    }



    //设置grid view，每屏宽度按三列计算
    private void setHorizontalGridView(int length, GridView gridview) {
        // Three items plus spacing fill one screen width. Example: 1080 px wide gives items of
        // (1080-60)/3 = 340 px, so 5 categories make a grid 5*340 + 4*30 = 1820 px wide in a
        // single row.
        int itemWidth = (getResources().getDisplayMetrics().widthPixels - 60) / 3;
        int itemSpace = 30;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(length * itemWidth + (length - 1) * itemSpace, LinearLayout.LayoutParams.MATCH_PARENT);
        gridview.setLayoutParams(params);
        gridview.setColumnWidth(itemWidth);
        gridview.setHorizontalSpacing(itemSpace);
        gridview.setStretchMode(GridView.NO_STRETCH);
        gridview.setNumColumns(length);
    }
    /**
     * 网络请求okhttp
     * @param url
     * @param values
     * @param type
     */
    public void getDate(String url, Map<String, Object> values, String type) {
        // Posts the values, then dispatches the reply on the type tag. List and category branches
        // act only when code is "0".
        OkhttpUtils instance = OkhttpUtils.getInstance(this);
        //将参数放进去
        instance.Post(url, values, new HttpCallBack<String>() {

            @Override
            public void onSuccess(Object tag, String response) {      //请求成功返回数据
                SystemOtherLogUtil.setOutlog("========response====="+response);

                if(type.equals("parameter_getParamsCateList")){
                    JSONObject json=JSONObject.parseObject(response);
                    if(json.getString("code").equals("0")){
                        JSONObject data = json.getJSONObject("data");
                        array_grid.addAll(data.getJSONArray("paramsCateList"));
                        handler.sendEmptyMessage(0);
                    }


                }else if(type.equals("parameter_getDefaultCate")){      //默认配置获取
                    JSONObject json=JSONObject.parseObject(response);
                    if(json.getString("code").equals("0")){
                        JSONObject data = json.getJSONObject("data");
                        count = data.getString("count");
                        // Clear then addAll replaces the previous page, so case 1 appends only the
                        // newest rows.
                        array_data_new.clear();
                        array_data_new.addAll(data.getJSONArray("paramsList"));
                        // Only the default list is cached. Keying by share_type keeps the own and
                        // downloaded caches apart.
                        SharedPreferencesUtil.mSharedPreferencesUtil.putSP(share_type,data.getJSONArray("paramsList").toJSONString());
                        handler.sendEmptyMessage(1);
                    }


                }else if(type.equals("parameter_getParamsList")){        //非默认配置获取
                    JSONObject json=JSONObject.parseObject(response);
                    if(json.getString("code").equals("0")){
                        JSONObject data = json.getJSONObject("data");
                        array_data_new.clear();
                        array_data_new.addAll(data.getJSONArray("paramsList"));
                        handler.sendEmptyMessage(1);

                    }

                }else if(type.equals("parameter_updateParams_delete")){     //下载删除
                    JSONObject json=JSONObject.parseObject(response);
                    if(json.getString("code").equals("0")){
                        // After a delete the current view is reloaded from page 1.
                        setrefresh();
                        ToastUtils.showLONG(MyParamActivity.this,json.getString("clientMsg"),json.getString("statusMsg"));
                    }else{
                        ToastUtils.showLONG(MyParamActivity.this,json.getString("clientMsg"),json.getString("statusMsg"));
                    }
                }
            }

            @Override
            public void onFail(Object tag, String msg) {
                SystemOtherLogUtil.setOutlog("========msg====="+msg);
                // Only list loads signal failure, so that case 8 can roll back the page.
                if(type.equals("parameter_getDefaultCate") || type.equals("parameter_getParamsList")){
                    handler.sendEmptyMessage(8);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        SystemOtherLogUtil.setOutlog("=======PPP=====1=");

        // Reloads categories on every resume, including the first one after onCreate.
        if(handler_static!=null){
            SystemOtherLogUtil.setOutlog("=======PPP=====2=");

            handler_static.sendEmptyMessage(41);
        }
    }
}
