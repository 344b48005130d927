/*
 * Bottom-anchored dialog that lists a post's top-level comments and lets the user post a new
 * comment or a reply. Loading and sending both go through getDate, whose network callbacks post
 * `what` codes to the handler, and the handler updates the list, refresh control and input views.
 * The codes are: 1 fetches a page, 0 merges it, 6 undoes a failed page, 2 sets the reply hint, 3
 * shows or hides the emoji panel, 4 tells the owner and 5 redraws. The reply target lives in
 * static fields, so item clicks, show() and the static setreply all rewrite one shared target that
 * the send request reads. A successful send resets to page 1, reloads, and reports one new comment
 * through OnCloseListener.
 */
package com.jalbevik.hapsbox.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.play.JsonPlay_BaseAdapter;
import com.jalbevik.hapsbox.utils.EmojiUtils;
import com.jalbevik.hapsbox.utils.InputMethodUtils;
import com.jalbevik.hapsbox.utils.IsnullUtilst;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.ToastUtils;
import com.jalbevik.hapsbox.utils.okhttp.HttpCallBack;
import com.jalbevik.hapsbox.utils.okhttp.OkhttpUtils;
import com.jalbevik.hapsbox.view.refreshLayout.PullToRefreshLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 底部评论弹出框
 */
public class Comment_Dialog extends Dialog implements View.OnClickListener {
    private Context context;
    /**
     * Static, so every dialog instance shares one post id, author id and reply target, and the
     * constructor and setreply overwrite them. An empty parentId means a top-level comment, and
     * empty remind fields mean nobody is mentioned.
     */
    static String postId, parentId = "",remindId="",remindUsername="",author_id;
    static String reply_name = "";
    ImageView comment_back;
    View comment_no, comment_loadings;
    ListView comment_listv;
    EditText comment_edit;
    ImageView comment_ex;
    TextView comment_send;
    LinearLayout comment_emoji_lin;
    GridView comment_grid;
    ImageView comment_delete_emoji;
    /**
     * Emoji strings shown in the grid; a grid click inserts the string at that position.
     */
    JSONArray list_array_Emoji = new JSONArray();
    /**
     * True while the emoji panel should be visible; message 3 applies it to the panel.
     */
    boolean is_showemoji = false;
    Json_BaseAdapter adapter;
    /**
     * array_data backs the list adapter and holds every loaded page; array_data_new holds only the
     * latest page's items until message 0 merges them.
     */
    JSONArray array_data = new JSONArray(), array_data_new = new JSONArray();
    PullToRefreshLayout comments_refresh;
    /**
     * Page number starting at 1, sent with each list request; messages 0 and 6 read it to tell a
     * refresh from a load-more.
     */
    int http_page = 1;
    private OnCloseListener listener;
    int index_select = -1;
    Activity activity;
    /**
     * Copy of the latest created dialog's handler, kept so the static setreply can post to it.
     */
    static Handler handler_static;
    public Comment_Dialog(Context context, String postId,String author_id, OnCloseListener listener) {
        super(context, R.style.dialog);
        this.context = context;
        // The context must be an Activity or this cast throws ClassCastException; the activity is
        // used for adapters, preferences and the HTTP client.
        activity = (Activity) context;
        // Assigns the static field through this, so the last constructed dialog's post id is the
        // one all requests use.
        this.postId = postId;
        this.author_id = author_id;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_dialog);
        // Outside touches do not close the dialog, and onTouchEvent only hides the keyboard then;
        // the back key still cancels.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        Window window = getWindow();
            window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);//设置窗口的属性
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);//让弹框内的输入框可以弹出软键盘
        // ADJUST_RESIZE shrinks the window so the input bar stays above the keyboard, and
        // STATE_HIDDEN keeps the keyboard closed when the dialog opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Must run before any setreply call, since setreply posts through this field.
        handler_static = handler;
        comment_back = (ImageView) findViewById(R.id.comment_back);
        comment_no = findViewById(R.id.comment_no);
        comment_loadings = findViewById(R.id.comment_loadings);
        comment_listv = (ListView) findViewById(R.id.comment_listv);
        comment_edit = (EditText) findViewById(R.id.comment_edit);
        comment_ex = (ImageView) findViewById(R.id.comment_ex);
        comment_send = (TextView) findViewById(R.id.comment_send);
        comment_emoji_lin = (LinearLayout) findViewById(R.id.comment_emoji_lin);
        comment_grid = (GridView) findViewById(R.id.comment_grid);
        comment_delete_emoji = (ImageView) findViewById(R.id.comment_delete_emoji);
        comment_no.setVisibility(View.GONE);
        comment_back.setOnClickListener(this);
        comment_ex.setOnClickListener(this);
        comment_send.setOnClickListener(this);
        comment_emoji_lin.setVisibility(View.GONE);
        comment_delete_emoji.setOnClickListener(this);
        // The adapter wraps array_data itself, so later clear and addAll calls on that array
        // change what the list shows once notifyDataSetChanged runs.
        adapter = new Json_BaseAdapter(activity,"comment_dialog",array_data);
        comment_listv.setAdapter(adapter);
        // Loads page 1 as soon as the views exist.
        handler.sendEmptyMessage(1);
        comment_listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /**
                 * 点击一级评论的item
                 */
                SystemOtherLogUtil.setOutlog("=====position====="+position);
                index_select = position;
                JSONObject jb=array_data.getJSONObject(position);
                reply_name=context.getResources().getString(R.string.comment_edit_reply)+jb.getString("nikeName");
                // Sets the reply target to this top-level comment, mentioning nobody.
                parentId=jb.getString("tId");
                remindId=remindUsername="";
                handler.sendEmptyMessage(2);
            }
        });
        comments_refresh=(PullToRefreshLayout)findViewById(R.id.comments_refresh);
        comments_refresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A pull refresh restarts at page 1, which message 0 treats as a replace rather
                // than an append.
                http_page=1;
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The page goes up before the request and goes back down if the request fails.
                http_page=http_page+1;
                handler.sendEmptyMessage(1);
            }
        });
        /**表情*/
        list_array_Emoji = EmojiUtils.getEmojiList();
        // This local hides the field named adapter, so the field still refers to the comment list
        // adapter that messages 0 and 5 notify.
        JsonPlay_BaseAdapter adapter = new JsonPlay_BaseAdapter((Activity) context, "Play_ChatActivity_Emoji", list_array_Emoji);
        comment_grid.setAdapter(adapter);
        comment_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Inserts the emoji string at the cursor rather than appending it.
                comment_edit.getText().insert(comment_edit.getSelectionStart(), list_array_Emoji.getString(position));
            }
        });

            /**
             * 监听软键盘
             */
        InputMethodUtils.observeSoftKeyboard((Activity)context, new InputMethodUtils.OnSoftKeyboardChangeListener() {
            @Override
            public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
                // When the keyboard appears, the emoji panel is hidden and its flag reset, so
                // panel and keyboard never share the space.
                if(visible){
                    comment_emoji_lin.setVisibility(View.GONE);
                    is_showemoji=false;
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Each show starts as a top-level comment; a reply target kept from before show is
        // dropped.
        parentId = "";
        remindId = remindUsername = "";
        index_select = -1;
        SystemOtherLogUtil.setOutlog("======show=======");
    }

    /**
     * Created on the thread that constructs the dialog, so network callbacks post here and all
     * view changes run on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Page 1 replaces the list and later pages append: a refresh returning 20
                    // items leaves 20, and a load-more of 20 after it leaves 40.
                    if (http_page == 1) {
                        array_data.clear();
                        comments_refresh.refreshFinish(0);
                    } else {
                        comments_refresh.loadmoreFinish(0);
                    }
                    if (array_data_new.size() > 0) {
                        array_data.addAll(array_data_new);
                    }
                    // With no items at all, the empty view takes the list's place.
                    if (array_data.size() > 0) {
                        comments_refresh.setVisibility(View.VISIBLE);
                        comment_loadings.setVisibility(View.GONE);
                        comment_no.setVisibility(View.GONE);
                        comment_listv.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    } else {
                        comment_no.setVisibility(View.VISIBLE);
                        comment_loadings.setVisibility(View.GONE);
                        comment_listv.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    // Clears the input and hides the keyboard before each fetch, which also
                    // empties the box after a successful send.
                    comment_edit.setText("");
                    InputMethodUtils.dismiss(context,comment_edit);
                    Map<String, Object> map = new HashMap<>();
                    map.put("loginToken", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken"));
                    map.put("userId", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));
                    map.put("postId", postId);
                    // Requests pages of 20 parent comments at http_page; createTime is the current
                    // time in milliseconds.
                    map.put("page", http_page);
                    map.put("size", 20);
                    map.put("createTime", System.currentTimeMillis());
                    getDate(ConfigurationUtils.post_getParentCommentsList, map, "post_getParentCommentsList");
                    break;
                case 2:
                    comment_edit.setHint(reply_name);
                    break;
                case 3:
                    SystemOtherLogUtil.setOutlog("==is_showemoji==="+is_showemoji);
                    if(is_showemoji){
                        comment_emoji_lin.setVisibility(View.VISIBLE);
                    }else{
                        comment_emoji_lin.setVisibility(View.GONE);
                    }
                    break;
                case 4:
                    // After a comment is accepted the owner is told to add 1 to its count, and the
                    // list reloads from page 1.
                    listener.onSetNum(1);
                    break;
                case 5:
                    adapter.notifyDataSetChanged();
                    break;
                case 6:
                    // A failed refresh just stops the spinner; a failed load-more also lowers the
                    // page, so page 3 failing leaves 2 and the next load-more asks for 3 again.
                    if (http_page == 1) {
                        comments_refresh.refreshFinish(0);
                    } else {
                        http_page = http_page - 1;
                        comments_refresh.loadmoreFinish(0);
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_back:
                InputMethodUtils.dismiss(context, comment_back);
                dismiss();
                break;
            case R.id.comment_ex:
                SystemOtherLogUtil.setOutlog("======is_showemoji=="+is_showemoji);
                // Flips the emoji flag, which message 3 applies; the keyboard is hidden so only
                // the panel shows.
                if(is_showemoji){
                    is_showemoji=false;
                }else{
                    is_showemoji=true;
                }
                handler.sendEmptyMessage(3);
                InputMethodUtils.dismiss(context, comment_ex);
                break;
            case R.id.comment_delete_emoji:
                String content_num = IsnullUtilst.getnull(comment_edit.getText().toString());
                if (!content_num.equals("")) {
                    // Deletes the character before the cursor: two chars for an emoji (a UTF-16
                    // surrogate pair), one for plain text, none at 0.
                    int end = comment_edit.getSelectionStart();
                    comment_edit.getText().delete(end > 0 ? Character.offsetByCodePoints(comment_edit.getText(), end, -1) : 0, end);
                }
                break;
            case R.id.comment_send:
                String content = comment_edit.getText().toString().trim();
                // Trimmed text that is empty after getnull gets a toast and no request.
                if(IsnullUtilst.getnull(content).equals("")){
                    ToastUtils.showSHORT(context,context.getResources().getString(R.string.comment_edit_com));
                }else{
                    InputMethodUtils.dismiss(context, comment_edit);
                    // Closes the emoji panel before sending; message 3 applies the cleared flag.
                    if(is_showemoji){
                        is_showemoji=false;
                    }
                    handler.sendEmptyMessage(3);
                    Map<String, Object> map=new HashMap<>();
                    map.put("loginToken", SharedPreferencesUtil.getInstance(activity).getSP("loginToken"));
                    map.put("userId", SharedPreferencesUtil.getInstance(activity).getSP("tId"));
                    map.put("postId", postId);
                    map.put("content", content);
                    // These three come from the shared reply target, so the comment goes to
                    // whichever target the last item click, show or setreply chose.
                    map.put("parentId", parentId);
                    map.put("remindId",remindId);
                    map.put("remindUsername", remindUsername);
                    getDate(ConfigurationUtils.post_addNewComments, map,"post_addNewComments");
                }

                break;
        }
    }

    /**
     * 子评论回复
     * @param parentId1
     * @param remindId1
     */
    public static void setreply(String parentId1,String remindId1,String remindUsername1,String reply_name1){
        // Sets the shared reply target for a child comment and posts message 2 so the hint shows
        // reply_name; handler_static must already be set by onCreate or this throws
        // NullPointerException.
        parentId=parentId1;
        remindId=remindId1;
        remindUsername=remindUsername1;
        reply_name=reply_name1;
        handler_static.sendEmptyMessage(2);
    }
    /**
     * 网络请求
     *
     * @param url
     * @param map
     */
    public void getDate(String url, Map<String, Object> map,String type) {
        // One POST helper for both the list fetch and the send; type picks how onSuccess and
        // onFail read the result.
        OkhttpUtils.getInstance(activity).Post(url, map, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object tag, String result) {
                SystemOtherLogUtil.setOutlog("========response=====" + result);
                if(type.equals("post_getParentCommentsList")){
                    JSONObject jb = JSONObject.parseObject(result);
                    if (jb.getString("code").equals("0")) {
                        JSONObject data =  jb.getJSONObject("data");
                        array_data_new.clear();
                        // Replaces the array reference, so the earlier clear only empties the old
                        // array and the handler reads this new one. With no list in the reply the
                        // cleared array stays, and the page shows no comments.
                        if (data.getJSONArray("parentCommentList") != null) {
                            array_data_new=data.getJSONArray("parentCommentList");
                        }
                        handler.sendEmptyMessage(0);
                    }
                }else if(type.equals("post_addNewComments")){
                    JSONObject jb = JSONObject.parseObject(result);
                    if(jb.getString("code").equals("0")){
                        // After a successful send the list restarts at page 1: message 1 reloads
                        // it and clears the input, and message 4 reports the new comment.
                        http_page=1;
                        handler.sendEmptyMessage(1);
                        handler.sendEmptyMessage(4);
                    }else{
                        // A rejected send shows both message fields from the reply and keeps the
                        // typed text.
                        ToastUtils.showLONG(activity,jb.getString("clientMsg"),jb.getString("statusMsg"));
                    }
                }else if(type.equals("")){

                }else if(type.equals("")){

                }
            }

            @Override
            public void onFail(Object tag, String msg) {
                SystemOtherLogUtil.setOutlog("========msg=====" + msg);
                // Only a failed list fetch is undone through message 6; a failed send is just
                // logged and keeps the text.
                if (type.equals("post_getParentCommentsList")) {
                    handler.sendEmptyMessage(6);
                }
            }
        });
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isShowing()) {
            // Only a press outside the window hides the keyboard; the dialog stays open.
            if (shouldCloseOnTouch(getContext(), event)) {
                InputMethodUtils.dismiss(context,comment_edit);
            }
        }
        return super.onTouchEvent(event);
    }

    public boolean shouldCloseOnTouch(Context context, MotionEvent event) {
        // True only for ACTION_DOWN outside the window bounds while the decor view exists.
        return event.getAction() == MotionEvent.ACTION_DOWN
                && isOutOfBounds(context, event)
                && getWindow().peekDecorView() != null;
    }

    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        // Coordinates are relative to the decor view, with the touch slop as margin: with slop 10
        // and width 1080, x of 1095 counts as outside and 1085 does not.
        if(x < -slop || y < -slop || x > (decorView.getWidth() + slop)
                || y > (decorView.getHeight() + slop)){
            return true;
        }
        return false;
    }
    /**
     * Callback to the owner; onSetNum receives how many comments to add, 1 per successful send.
     */
    public interface OnCloseListener {
        public void onSetNum(int num);
    }
}
