/*
 * Builds list rows from a fastjson JSONArray, choosing the row layout and what to bind from a type
 * string fixed at construction. For user search rows, a tap on the follow button marks the row's
 * bothLike, posts a follow or unfollow request through getDate, and the reply writes the settled
 * value back into the same JSONArray before a message to the handler asks the list to redraw.
 * Comment rows read the author id and post id from static fields of Comment_Dialog. They show
 * child comments in a nested adapter of this same class, typed "comment_dialog_more", over the
 * row's childCommentList.
 */
package com.jalbevik.hapsbox.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.DatatimeUtils;
import com.jalbevik.hapsbox.utils.GlideImageLoader;
import com.jalbevik.hapsbox.utils.IsnullUtilst;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.ToastUtils;
import com.jalbevik.hapsbox.utils.okhttp.HttpCallBack;
import com.jalbevik.hapsbox.utils.okhttp.OkhttpUtils;
import com.jalbevik.hapsbox.view.MyListView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class Json_BaseAdapter extends BaseAdapter {
    private static InputStream is;
    private Activity context;
    /**
     * Compared with equals in getView, so a null type throws on the first row; the match is exact
     * and case-sensitive.
     */
    private String type;
    /**
     * Backs every row and is read by index. getDate writes bothLike back into these same objects,
     * so whoever passed the array in sees those edits too.
     */
    private JSONArray data_list;
    private int selectedItem = -1;
    /**
     * Written only by the follow-button listener and starts at 0; comment rows use their own local
     * of the same name instead.
     */
    int pos_index = 0;

    public Json_BaseAdapter(Activity context, String type, JSONArray data_list) {
        this.context = context;
        this.data_list = data_list;
        this.type = type;
    }

    /**
     * Built with no Looper argument, so it handles messages on the Looper of the thread that
     * constructs the adapter. Message 0 is sent from the getDate callbacks so the redraw runs
     * there and not inside the HTTP callback.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    SystemOtherLogUtil.setOutlog("====notifyDataSetChanged======");
                    Json_BaseAdapter.this.notifyDataSetChanged();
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

    /**
     * The position doubles as the id, so an id names a row slot and not a particular JSON object.
     */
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
        // convertView is never reused: every call inflates a fresh row, so no state from a
        // recycled row carries over.
        View view = null;
        if (type.equals("home_fragment_focus")) {
            view = View.inflate(context, R.layout.home_fragment_focus_item, null);

        } else if (type.equals("home_fragment_newnovice")) {
            view = View.inflate(context, R.layout.home_fragment_newnovice_item, null);

            final ImageView newnovice_item_img = (ImageView) view.findViewById(R.id.newnovice_item_img);
            TextView newnovice_item_text = (TextView) view.findViewById(R.id.newnovice_item_text);
            JSONObject JObject = data_list.getJSONObject(position);

            // images must be present and hold at least one entry. getString(0) on an empty array
            // throws, and a missing key gives null. The first entry is shown with rounded corners.
            JSONArray images = JObject.getJSONArray("images");
            String photo = images.getString(0);
            GlideImageLoader.showCorner(context, photo, newnovice_item_img);
            newnovice_item_text.setText(JObject.getString("title"));

        } else if (type.equals("play_fragment_messages")) {
            view = View.inflate(context, R.layout.play_fragment_messages_item, null);
        } else if (type.equals("play_fragment_comment")) {
            view = View.inflate(context, R.layout.play_fragment_comment_item, null);
        } else if (type.equals("play_fragment_praise")) {
            view = View.inflate(context, R.layout.play_fragment_praise_item, null);
        } else if (type.equals("play_fragment_visitor")) {
            view = View.inflate(context, R.layout.play_fragment_visitor_item, null);
        } else if (type.equals("ImgVideo_ChooseActivity")) {


        } else if (type.equals("Release_Friends")) {
            view = View.inflate(context, R.layout.release_friends_item, null);
        } else if (type.equals("Release_Address")) {
            view = View.inflate(context, R.layout.release_address_item, null);

        } else if (type.equals("Home_Searchtwo_user")) {
            view = View.inflate(context, R.layout.home_searchtwo_user_item, null);
            final RoundedImageView searchtwo_item_photo = (RoundedImageView) view.findViewById(R.id.searchtwo_item_photo);
            TextView searchtwo_item_name = (TextView) view.findViewById(R.id.searchtwo_item_name);
            TextView searchtwo_item_id = (TextView) view.findViewById(R.id.searchtwo_item_id);
            TextView searchtwo_item_fans = (TextView) view.findViewById(R.id.searchtwo_item_fans);
            final TextView searchtwo_item_addfans = (TextView) view.findViewById(R.id.searchtwo_item_addfans);

            // Reads photo, nikeName, name and bothLike from the row; the avatar is drawn as a
            // circle.
            JSONObject JObject = data_list.getJSONObject(position);
            GlideImageLoader.showCircle(context, JObject.getString("photo"), searchtwo_item_photo);

            searchtwo_item_name.setText(JObject.getString("nikeName"));
            searchtwo_item_id.setText("ID:" + JObject.getString("name"));

            // The fan count shown is always the label followed by 0; nothing from the row's data
            // goes into it.
            searchtwo_item_fans.setText(context.getResources().getString(R.string.sousou_two_fans) + "0");
            // bothLike "2" or "3" counts as followed and gets the followed label and the
            // view_radius_54_50 background. Any other value, including the in-flight "-1" and the
            // settled "1", keeps the layout's own label with the view_radius_e86a_50 background.
            if (JObject.getString("bothLike").equals("2") || JObject.getString("bothLike").equals("3")) {
                searchtwo_item_addfans.setText(context.getResources().getString(R.string.sousou_two_havefans));
                searchtwo_item_addfans.setBackgroundResource(R.drawable.view_radius_54_50);
                // setBackgroundResource can replace a view's padding with the drawable's own. The
                // 15 by 5 dp padding is therefore set again after each background change.
                searchtwo_item_addfans.setPadding(context.getResources().getDimensionPixelSize(R.dimen.dp_15), context.getResources().getDimensionPixelSize(R.dimen.dp_5), context.getResources().getDimensionPixelSize(R.dimen.dp_15),
                        context.getResources().getDimensionPixelSize(R.dimen.dp_5));

            } else {
                searchtwo_item_addfans.setBackgroundResource(R.drawable.view_radius_e86a_50);
                searchtwo_item_addfans.setPadding(context.getResources().getDimensionPixelSize(R.dimen.dp_15), context.getResources().getDimensionPixelSize(R.dimen.dp_5), context.getResources().getDimensionPixelSize(R.dimen.dp_15),
                        context.getResources().getDimensionPixelSize(R.dimen.dp_5));
            }

            // The row index rides on the button's tag and the listener reads it back from there.
            // Since rows are never recycled, the tag always matches the row the button was
            // inflated for.
            searchtwo_item_addfans.setTag(position);
            searchtwo_item_addfans.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pos_index is a single field shared by the whole adapter. getDate keeps the
                    // row it holds when the request starts, so a second row tapped before the
                    // reply does not take the result.
                    int pos = Integer.parseInt("" + searchtwo_item_addfans.getTag());
                    pos_index = pos;
                    JSONObject JObject = data_list.getJSONObject(pos);

                    // Request body: the logged-in user's id and token from shared preferences,
                    // plus the userId of the person shown on the tapped row.
                    Map<String, Object> map = new HashMap<>();
                    map.put("userId", SharedPreferencesUtil.getInstance(context).getSP("tId"));
                    map.put("loginToken", SharedPreferencesUtil.getInstance(context).getSP("loginToken"));
                    map.put("friendId", JObject.getString("userId"));

                    // bothLike is changed right away, before the server replies, to mark a request
                    // in flight: "-1" while unfollowing, "2" while following. The screen is not
                    // refreshed at this point. The settled value is written in getDate on success;
                    // a failed request puts the row back to followed or not followed.
                    if (JObject.getString("bothLike").equals("2") || JObject.getString("bothLike").equals("3")) {
                        data_list.getJSONObject(pos_index).put("bothLike", "-1");

                        // The url and the handling string go together; "user_delFriends" picks the
                        // unfollow branch of getDate's success callback and the restore value used
                        // on failure.
                        getDate(ConfigurationUtils.user_delFriends, map, "user_delFriends");
                    } else {
                        data_list.getJSONObject(pos_index).put("bothLike", "2");
                        getDate(ConfigurationUtils.user_addFriends, map, "user_addFriends");
                    }

                }
            });

        } else if (type.equals("Home_Searchtwo_work")) {
            view = View.inflate(context, R.layout.home_searchtwo_work_item, null);
            RelativeLayout searchtwo_work_rela = (RelativeLayout) view.findViewById(R.id.searchtwo_work_rela);
            ImageView searchtwo_work_img = (ImageView) view.findViewById(R.id.searchtwo_work_img);
            TextView searchtwo_work_title = (TextView) view.findViewById(R.id.searchtwo_work_title);
            TextView searchtwo_work_name = (TextView) view.findViewById(R.id.searchtwo_work_name);

            // Work rows need images with at least one entry and a userInfo object holding
            // nikeName, or the reads below throw.
            JSONObject JObject = data_list.getJSONObject(position);
            JSONArray images = JObject.getJSONArray("images");
            String photo = images.getString(0);
            GlideImageLoader.showCorner(context, photo, searchtwo_work_img);
            searchtwo_work_title.setText(JObject.getString("title"));
            searchtwo_work_name.setText(JObject.getJSONObject("userInfo").getString("nikeName"));

        } else if (type.equals("Home_Searchtwo_song")) {
            view = View.inflate(context, R.layout.home_searchtwo_song_item, null);


        } else if (type.equals("comment_dialog")) {
            view = View.inflate(context, R.layout.comment_dialog_item, null);
            final RoundedImageView comment_dialog_item_photo = (RoundedImageView) view.findViewById(R.id.comment_dialog_item_photo);
            TextView comment_dialog_item_name = (TextView) view.findViewById(R.id.comment_dialog_item_name);
            TextView comment_dialog_item_isauthor = (TextView) view.findViewById(R.id.comment_dialog_item_isauthor);
            TextView comment_dialog_item_content = (TextView) view.findViewById(R.id.comment_dialog_item_content);
            TextView comment_dialog_item_time = (TextView) view.findViewById(R.id.comment_dialog_item_time);
            ImageView comment_dialog_item_like = (ImageView) view.findViewById(R.id.comment_dialog_item_like);
            TextView comment_dialog_item_likenum = (TextView) view.findViewById(R.id.comment_dialog_item_likenum);
            final MyListView comment_dialog_item_list = (MyListView) view.findViewById(R.id.comment_dialog_item_list);
            final LinearLayout comment_dialog_item_more = (LinearLayout) view.findViewById(R.id.comment_dialog_item_more);

            // Each top-level comment row binds name, content, creation time and avatar, then wires
            // its nested child list and its more link.
            JSONObject JObject = data_list.getJSONObject(position);
            comment_dialog_item_name.setText(JObject.getString("nikeName"));


            String userId = JObject.getString("userId");
            // The badge shows when the commenter's userId equals Comment_Dialog.author_id.
            // INVISIBLE rather than GONE keeps the badge's layout space on other rows.
            if (Comment_Dialog.author_id.equals(userId)) {
                comment_dialog_item_isauthor.setVisibility(View.VISIBLE);
            } else {
                comment_dialog_item_isauthor.setVisibility(View.INVISIBLE);
            }

            comment_dialog_item_content.setText(JObject.getString("content"));
            comment_dialog_item_time.setText(DatatimeUtils.getSpaceTime(JObject.getString("tCreateTime"), context));
            GlideImageLoader.showCircle(context, JObject.getString("photo"), comment_dialog_item_photo);


            // Rows without childCommentCount skip this block. The more link then keeps the
            // layout's own visibility and the nested list gets no adapter.
            if (JObject.containsKey("childCommentCount")) {
                // The count arrives as a string and is parsed; a non-numeric value throws
                // NumberFormatException.
                int remindcount = Integer.parseInt(JObject.getString("childCommentCount"));

                if (remindcount > 0) {
                    final JSONArray childCommentList = JObject.getJSONArray("childCommentList");
                    // The more link stays only when the server counts more children than the
                    // embedded list holds. For example, a count of 5 with 3 listed keeps it, while
                    // a count of 3 with 3 listed hides it.
                    if (remindcount <= childCommentList.size()) {
                        comment_dialog_item_more.setVisibility(View.GONE);
                    }

                    // Child comments reuse this class with type "comment_dialog_more", which binds
                    // the reply-target line as well.
                    comment_dialog_item_list.setAdapter(new Json_BaseAdapter(context, "comment_dialog_more", childCommentList));
                    // The parent row's position is stored on the nested list so its item listener
                    // can look up the parent comment's tId.
                    comment_dialog_item_list.setTag(position);
                    comment_dialog_item_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                            // This local shadows the field, so a reply tap leaves the
                            // follow-button state untouched.
                            int pos_index = Integer.parseInt("" + comment_dialog_item_list.getTag());
                            String tId = data_list.getJSONObject(pos_index).getString("tId");
                            JSONObject JObject = childCommentList.getJSONObject(pos);
                            String nikeName = JObject.getString("nikeName");

                            String edit = context.getResources().getString(R.string.comment_edit_reply) + JObject.getString("nikeName");
                            // Hands Comment_Dialog the parent comment's tId, the tapped child's
                            // userId and nikeName, and edit-box text made of the reply label and
                            // that nickname.
                            Comment_Dialog.setreply(tId, JObject.getString("userId"), nikeName, edit);
                        }
                    });
                } else {
                    // A count of zero or below means no children, so the more link is hidden.
                    comment_dialog_item_more.setVisibility(View.GONE);
                }

            }

            // The listener is attached even when the link is hidden. It opens
            // Comment_seconActivity with the dialog's static postId and this comment's tId as
            // parentId.
            comment_dialog_item_more.setTag(position);
            comment_dialog_item_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos_index = Integer.parseInt("" + comment_dialog_item_more.getTag());
                    String postId = Comment_Dialog.postId;
                    String parentId = data_list.getJSONObject(pos_index).getString("tId");
                    context.startActivity(new Intent(context, Comment_seconActivity.class).putExtra("postId", postId).putExtra("parentId", parentId));
                }
            });

        } else if (type.equals("comment_dialog_more")) {
            // Child comment rows bind the same fields as top-level rows, plus the name of the user
            // being replied to.
            view = View.inflate(context, R.layout.comment_dialog_item_more, null);
            final RoundedImageView comment_dialog_item_photo = (RoundedImageView) view.findViewById(R.id.comment_dialog_item_photo);
            TextView comment_dialog_item_name = (TextView) view.findViewById(R.id.comment_dialog_item_name);
            TextView comment_dialog_item_isauthor = (TextView) view.findViewById(R.id.comment_dialog_item_isauthor);
            TextView comment_dialog_item_con = (TextView) view.findViewById(R.id.comment_dialog_item_con);
            TextView comment_dialog_item_content = (TextView) view.findViewById(R.id.comment_dialog_item_content);
            TextView comment_dialog_item_time = (TextView) view.findViewById(R.id.comment_dialog_item_time);
            ImageView comment_dialog_item_like = (ImageView) view.findViewById(R.id.comment_dialog_item_like);
            TextView comment_dialog_item_likenum = (TextView) view.findViewById(R.id.comment_dialog_item_likenum);


            JSONObject JObject = data_list.getJSONObject(position);
            comment_dialog_item_name.setText(JObject.getString("nikeName"));


            String userId = JObject.getString("userId");
            if (Comment_Dialog.author_id.equals(userId)) {
                comment_dialog_item_isauthor.setVisibility(View.VISIBLE);
            } else {
                comment_dialog_item_isauthor.setVisibility(View.INVISIBLE);
            }

            String remindUsername = JObject.getString("remindUsername");
            // The value is passed through IsnullUtilst.getnull before the empty-string check. The
            // "@" line shows only for a non-empty name; otherwise the text is cleared so the
            // layout's default does not show.
            if (!IsnullUtilst.getnull(remindUsername).equals("")) {
                comment_dialog_item_con.setText("@" + remindUsername);
            } else {
                comment_dialog_item_con.setText("");
            }

            comment_dialog_item_content.setText(JObject.getString("content"));
            comment_dialog_item_time.setText(DatatimeUtils.getSpaceTime(JObject.getString("tCreateTime"), context));
            GlideImageLoader.showCircle(context, JObject.getString("photo"), comment_dialog_item_photo);

        } else if (type.equals("comment_secon")) {
            view = View.inflate(context, R.layout.comment_secon_item, null);

        } else if (type.equals("")) {

        }


        // Null for any type with no inflating branch, such as "ImgVideo_ChooseActivity", the empty
        // string or an unknown string.
        return view;
    }


    /**
     * Posts params to url. The type argument, "user_delFriends" or "user_addFriends", picks how
     * the response is handled, and it hides the adapter's own type field. A failure puts bothLike
     * back to the settled value it had before the tap, "2" for followed and "1" for not.
     */
    public void getDate(String url, Map<String, Object> params, final String type) {
        // Declared final so the anonymous callback can capture it; both callbacks write to this
        // row.
        final int index = pos_index;
        OkhttpUtils.getInstance(context).Post(url, params, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object tag, String response) {
                SystemOtherLogUtil.setOutlog("========response=====" + response);
                // The response must be JSON carrying code, clientMsg and statusMsg. A code of "0"
                // is success; either way both messages are passed to ToastUtils.showLONG.
                if (type.equals("user_delFriends")) {
                    JSONObject JObject = JSONObject.parseObject(response);
                    if (JObject.getString("code").equals("0")) {
                        // "1" is the settled not-followed value. The redraw makes the button fall
                        // into getView's not-followed branch.
                        data_list.getJSONObject(index).put("bothLike", "1");
                        handler.sendEmptyMessage(0);
                        ToastUtils.showLONG(context, JObject.getString("clientMsg"), JObject.getString("statusMsg"));
                    } else {
                        ToastUtils.showLONG(context, JObject.getString("clientMsg"), JObject.getString("statusMsg"));
                    }
                } else if (type.equals("user_addFriends")) {
                    JSONObject JObject = JSONObject.parseObject(response);
                    if (JObject.getString("code").equals("0")) {
                        // "2" is the settled followed value. It is already what the tap wrote, so
                        // this mainly triggers the redraw with the followed label.
                        data_list.getJSONObject(index).put("bothLike", "2");
                        handler.sendEmptyMessage(0);
                        ToastUtils.showLONG(context, JObject.getString("clientMsg"), JObject.getString("statusMsg"));
                    } else {
                        ToastUtils.showLONG(context, JObject.getString("clientMsg"), JObject.getString("statusMsg"));
                    }
                }
            }

            @Override
            public void onFail(Object tag, String msg) {
                SystemOtherLogUtil.setOutlog("========msg=====" + msg);
                data_list.getJSONObject(index).put("bothLike", type.equals("user_delFriends") ? "2" : "1");
                // Redraws so the restored label and background show.
                handler.sendEmptyMessage(0);
            }
        });
    }

}
