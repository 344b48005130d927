/*
 * Shows a one-to-one chat with the user whose id arrives in the "data" intent extra, loading the
 * history from the server a page at a time and posting new messages. Every request goes through
 * getDate, whose callback reports its outcome to the handler with a message code: 0 for history
 * loaded, 1 for message sent, 3 for history failed, and 2 (sent from onClick) to toggle the emoji
 * panel. The handler updates the lists and views. http_page, list_chat_array and is_showemoji are
 * shared by the listeners, the callback and the handler. send_content keeps the last sent text so
 * that a successful send can append it and a failed send can put it back.
 */
package com.jalbevik.hapsbox.play;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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
import com.jalbevik.hapsbox.utils.EmojiUtils;
import com.jalbevik.hapsbox.utils.InputMethodUtils;
import com.jalbevik.hapsbox.utils.IsnullUtilst;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.ToastUtils;
import com.jalbevik.hapsbox.utils.okhttp.HttpCallBack;
import com.jalbevik.hapsbox.utils.okhttp.OkhttpUtils;
import com.jalbevik.hapsbox.view.refreshLayout.PullToRefreshLayoutDown;

import java.util.HashMap;
import java.util.Map;

public class Play_ChatActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView chat_back;
    TextView chat_name;
    ListView chat_list;
    EditText chat_edit;
    ImageView chat_keyboard;
    TextView chat_sends;
    LinearLayout chat_emoji_lin;
    GridView refresh_grid;
    PullToRefreshLayoutDown chat_refresh;
    ImageView chat_delete_emoji;

    /**
     * Id of the other party, read from the "data" extra in onCreate. It is sent as otherId when
     * paging the history and as toUserId when sending a message.
     */
    String otherId="";
    JsonPlay_BaseAdapter adapter;
    /**
     * Every message shown, with the oldest first. It is only changed in place: older pages are
     * added at index 0 and sent messages at the end, and the adapter is notified after each
     * change.
     */
    JSONArray list_chat_array= new JSONArray();
    /**
     * The most recent page returned by the server. Each successful response replaces this
     * reference with the parsed array.
     */
    JSONArray list_chat_array_new= new JSONArray();

    JSONArray list_emoji_array= new JSONArray();
    JsonPlay_BaseAdapter adapter_Emoji;

    /**
     * Tracks whether chat_emoji_lin is visible. Handler case 2 and the soft-keyboard listener flip
     * both together so they stay in step.
     */
    boolean is_showemoji=false;
    /**
     * The 1-based history page last requested. Every pull or load-more increments it, and handler
     * case 3 decrements it when the request fails.
     */
    int http_page=1;

    String send_content="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_play_chat);

        chat_back = (ImageView) findViewById(R.id.chat_back);
        chat_name = (TextView) findViewById(R.id.chat_name);
        chat_list = (ListView) findViewById(R.id.chat_list);
        chat_edit = (EditText) findViewById(R.id.chat_edit);
        chat_keyboard = (ImageView) findViewById(R.id.chat_keyboard);
        chat_sends = (TextView) findViewById(R.id.chat_sends);
        chat_emoji_lin = (LinearLayout) findViewById(R.id.chat_emoji_lin);
        refresh_grid = (GridView) findViewById(R.id.refresh_grid);
        chat_delete_emoji = (ImageView) findViewById(R.id.chat_delete_emoji);

        // The panel starts hidden to match is_showemoji being false.
        chat_emoji_lin.setVisibility(View.GONE);
        chat_back.setOnClickListener(this);
        chat_keyboard.setOnClickListener(this);
        chat_sends.setOnClickListener(this);
        chat_delete_emoji.setOnClickListener(this);

        Intent intent=getIntent();
        otherId=intent.getStringExtra("data");
        String name=intent.getStringExtra("name");
        chat_name.setText(name);

        // The request is sent before the adapter is attached. handleMessage runs on the main
        // looper, so it cannot run until onCreate has returned, and by then the adapter exists.
        getUsersSeesionList(http_page);

        adapter = new JsonPlay_BaseAdapter(this, "Play_ChatActivity", list_chat_array);
        chat_list.setAdapter(adapter);


        //加载表情
        list_emoji_array = EmojiUtils.getEmojiList();
        adapter_Emoji = new JsonPlay_BaseAdapter(this, "Play_ChatActivity_Emoji", list_emoji_array);
        refresh_grid.setAdapter(adapter_Emoji);

        chat_refresh = (PullToRefreshLayoutDown)findViewById(R.id.chat_refresh);
        chat_refresh.setOnRefreshListener(new PullToRefreshLayoutDown.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayoutDown pullToRefreshLayout) {
                // A pull moves to the next, older page. A failed response rolls the page back; an
                // empty one does not.
                http_page=http_page+1;
                chat_list.setSelection(1);
                adapter.notifyDataSetChanged();
                getUsersSeesionList(http_page);

            }

            @Override
            public void onLoadMore(PullToRefreshLayoutDown pullToRefreshLayout) {
                // Load-more pages the same way as a pull, but without resetting the list position
                // first.
                http_page=http_page+1;
                getUsersSeesionList(http_page);

            }
        });

        chat_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        refresh_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes list_emoji_array, the same array that backs the grid. The
                // emoji string is inserted at the cursor rather than appended.
                chat_edit.getText().insert(chat_edit.getSelectionStart(),list_emoji_array.getString(i));

            }
        });

        InputMethodUtils.observeSoftKeyboard(Play_ChatActivity.this, new InputMethodUtils.OnSoftKeyboardChangeListener() {
            @Override
            public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
                // The emoji panel is hidden whenever the soft keyboard appears, so the two never
                // take space at the same time.
                if(visible){
                    if(is_showemoji){
                        chat_emoji_lin.setVisibility(View.GONE);
                        is_showemoji=false;
                    }
                }
            }
        });
    }

    /**
     * Requests one page of 20 messages between this user and otherId. The login token and user id
     * come from shared preferences, and the current time is sent as createTime. The response is
     * routed through getDate's "getUsersSeesionList" branch.
     */
    public void getUsersSeesionList(int page){
        Map<String, Object> map = new HashMap<>();
        map.put("loginToken", SharedPreferencesUtil.getInstance(this).getSP("loginToken"));
        map.put("userId", SharedPreferencesUtil.getInstance(this).getSP("tId"));

        map.put("otherId",otherId);
        map.put("page",page);
        map.put("size",20);
        map.put("createTime",System.currentTimeMillis());
        getDate(ConfigurationUtils.massage_getUsersSeesionList, map,"getUsersSeesionList");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_back:
                finish();
                break;
            case R.id.chat_delete_emoji:
                // Each press removes the character before the cursor: two chars for an emoji (a
                // UTF-16 surrogate pair), one for plain text.
                if(!IsnullUtilst.getnull(chat_edit.getText().toString()).equals("")){
                    // This guard is needed because at position 0 there is no code point before the
                    // cursor, and Character.offsetByCodePoints with -1 would throw
                    // IndexOutOfBoundsException.
                    if(chat_edit.getSelectionStart()>0){
                        chat_edit.getText().delete(Character.offsetByCodePoints(chat_edit.getText(), chat_edit.getSelectionStart(), -1), chat_edit.getSelectionStart());
                    }
                }
                break;
            case R.id.chat_keyboard:
                // Hides the soft keyboard first, then toggles the emoji panel through handler
                // message 2.
                InputMethodUtils.dismiss(Play_ChatActivity.this,chat_keyboard);
                handler.sendEmptyMessage(2);
                break;
            case R.id.chat_sends:
                // The text is trimmed, so input made only of whitespace counts as empty and shows
                // the toast instead of being sent.
                String content=chat_edit.getText().toString().trim();
                if(IsnullUtilst.getnull(content).equals("")){
                    ToastUtils.showSHORT(Play_ChatActivity.this, getResources().getString(R.string.message_nodata));
                }else{
                    send_content=content;
                    // The field is cleared before the server replies. If the send fails, the typed
                    // text is put back.
                    chat_edit.setText("");
                    InputMethodUtils.dismiss(Play_ChatActivity.this,chat_edit);
                    Map<String, Object> map = new HashMap<>();
                    map.put("loginToken", SharedPreferencesUtil.getInstance(this).getSP("loginToken"));
                    map.put("userId", SharedPreferencesUtil.getInstance(this).getSP("tId"));
                    map.put("fromUserId", SharedPreferencesUtil.getInstance(this).getSP("tId"));
                    map.put("toUserId", otherId);
                    map.put("content", content);
                    getDate(ConfigurationUtils.massage_addChatMessage, map,"addChatMessage");
                }
                break;
            default:
                break;
        }
    }


    /**
     * Posts map to url. The type string picks the branch that handles the reply. A server code of
     * "0" hands the result to the handler. A history reply with any other code does nothing
     * further.
     */
    public void getDate(String url, Map<String, Object> map, final String type) {
        OkhttpUtils.getInstance(this).Post(url, map, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object tag, String response) {
                SystemOtherLogUtil.setOutlog("========response=====" + response);

                if (type.equals("getUsersSeesionList")) {
                    SystemOtherLogUtil.setOutlog("========getUsersSeesionList=====" + response);
                    JSONObject json = JSONObject.parseObject(response);
                    if (json.getString("code").equals("0")) {
                        JSONObject data = json.getJSONObject("data");
                        // Clears the array from the previous page before the reference is pointed
                        // at the new one from the response.
                        list_chat_array_new.clear();
                        list_chat_array_new=data.getJSONArray("usersSeesionList");

                        handler.sendEmptyMessage(0);
                    }
                }else if (type.equals("addChatMessage")) {
                    JSONObject json = JSONObject.parseObject(response);
                    if (json.getString("code").equals("0")) {
                        handler.sendEmptyMessage(1);
                    } else {
                        // When the server rejects the message, the toast shows its clientMsg and
                        // statusMsg, and the text the user typed is restored.
                        ToastUtils.showLONG(Play_ChatActivity.this, json.getString("clientMsg"), json.getString("statusMsg"));
                        chat_edit.setText(send_content);
                    }
                }else if (type.equals("")) {

                }
            }

            @Override
            public void onFail(Object tag, String msg) {
                SystemOtherLogUtil.setOutlog("========msg=====" + msg);
                if (type.equals("getUsersSeesionList")) {
                    // A transport failure on the history request goes to handler case 3, which
                    // ends the refresh indicator and steps http_page back.
                    handler.sendEmptyMessage(3);
                } else if (type.equals("addChatMessage")) {
                    chat_edit.setText(send_content);
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Ends the pull indicator for both refresh and load-more before the list is
                    // updated.
                    chat_refresh.loadmoreFinish(0);
                    if(list_chat_array_new.size()>0){
                        // The new page is put in front so older messages appear above. For
                        // example, with 20 messages shown and a page of 20 more, the list grows to
                        // 40 and the new ones take indices 0 to 19.
                        list_chat_array.addAll(0,list_chat_array_new);
                    }
                    adapter.notifyDataSetChanged();
                    // On page 1 the list scrolls to the end, where the newest message is. On later
                    // pages it selects index list_chat_array_new.size(), the first message that
                    // was shown before, so the view does not jump. With a page of 20, that is row
                    // 20.
                    if(http_page==1){
                        chat_list.setSelection(list_chat_array.size());
                    }else{
                        chat_list.setSelection(list_chat_array_new.size());
                    }
                    break;
                case 1:
                    // Appends a local entry for the sent text using fromUserId and fromUserPhoto
                    // from preferences and the current time as tCreateTime, without reloading the
                    // history.
                    JSONObject obj = new JSONObject();
                    obj.put("fromUserId", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));
                    obj.put("fromUserPhoto", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("photo"));
                    obj.put("content", send_content);
                    obj.put("tCreateTime", System.currentTimeMillis());
                    list_chat_array.add(obj);
                    adapter.notifyDataSetChanged();
                    chat_list.setSelection(list_chat_array.size());
                    break;
                case 2:
                    if(is_showemoji){
                        chat_emoji_lin.setVisibility(View.GONE);
                        is_showemoji=false;
                    }else{
                        chat_emoji_lin.setVisibility(View.VISIBLE);
                        is_showemoji=true;
                    }
                    break;
                case 3:
                    chat_refresh.loadmoreFinish(0);
                    // Undoes the increment made when the page was requested, so the next pull asks
                    // for the same page again.
                    http_page=http_page-1;
                    break;

                default:
                    break;
            }

        }
    };
}
