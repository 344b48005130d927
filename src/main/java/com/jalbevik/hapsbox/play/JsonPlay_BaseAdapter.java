/*
 * Renders the rows of several list screens from one JSONArray, picking the row layout and the
 * fields it reads by the type string given at construction. getView inflates a new row on each
 * call and fills it from the JSON object at that position, or from a plain string for emoji rows.
 * Avatars and first images are loaded through GlideImageLoader, and timestamps are formatted by
 * DatatimeUtils.getSpaceTime. Chat rows compare the sender with the stored "tId" preference to
 * choose which half of the row stays visible. They also carry the last formatted time across
 * calls, so a row whose time matches the row built just before it hides its time label. A Handler
 * lets callers invalidate the list or record a width and height.
 */
package com.jalbevik.hapsbox.play;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.DatatimeUtils;
import com.jalbevik.hapsbox.utils.GlideImageLoader;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.InputStream;

public class JsonPlay_BaseAdapter extends BaseAdapter {
    private Activity context;
    /**
     * Stored as the reference the caller passed, so in-place changes by the owning fragment, such
     * as clear or addAll, show through getCount and getView after a notify call.
     */
    private JSONArray data_list;
    /**
     * getView matches this with equals, so a null type throws NullPointerException there, and a
     * value matching no branch yields a null row.
     */
    private String type;
    private int selectedItem = -1; // 选中的位置
    /**
     * bHeight and bwidth are written only by handler message 1, from arg2 and arg1 respectively.
     */
    int bHeight = 0;
    int bwidth = 0;

    /**
     * Formatted time of the chat row built most recently. Its effect depends on the order getView
     * is called in, because each chat row compares against whichever row was built before it.
     */
    String time_Chat = "";

    public JsonPlay_BaseAdapter(Activity context, String type, JSONArray data_list) {
        this.context = context;
        this.data_list = data_list;
        this.type = type;
    }

    @Override
    public int getCount() {
        // Read from the live array on every call, so the array must not be null.
        return data_list.size();
    }

    @Override
    public Object getItem(int i) {
        return data_list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position, so ids change whenever the array is reordered or items
        // are removed.
        return i;
    }

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and the passed-in view is not reused. v stays null
        // when type matches no branch.
        View v = null;

        if (type.equals("Play_ChatActivity")) {
            v = View.inflate(context, R.layout.play_chatactivity_item, null);
            LinearLayout chat_lin1 = (LinearLayout) v.findViewById(R.id.chat_item_lin1);
            TextView chat_lin1_time = (TextView) v.findViewById(R.id.chat_item_lin1_time);
            ImageView chat_lin1_img = (ImageView) v.findViewById(R.id.chat_item_lin1_img);
            TextView chat_lin1_text = (TextView) v.findViewById(R.id.chat_item_lin1_text);

            LinearLayout chat_lin2 = (LinearLayout) v.findViewById(R.id.chat_item_lin2);
            TextView chat_lin2_time = (TextView) v.findViewById(R.id.chat_item_lin2_time);
            TextView chat_lin2_text = (TextView) v.findViewById(R.id.chat_item_lin2_text);
            ImageView chat_lin2_img = (ImageView) v.findViewById(R.id.chat_item_lin2_img);

            // A chat entry needs fromUserId, fromUserPhoto, content and tCreateTime. fastjson
            // returns null for a missing key, and a null fromUserId throws in the equals below.
            JSONObject jb = data_list.getJSONObject(position);
            String fromUserId = jb.getString("fromUserId");
            String fromUserPhoto = jb.getString("fromUserPhoto");
            String content = jb.getString("content");
            String tCreateTime = jb.getString("tCreateTime");

            String mmtime = DatatimeUtils.getSpaceTime(tCreateTime, context);
            // A sender equal to the logged-in "tId" is drawn in the chat_item_lin2 half and the
            // other half is hidden. Any other sender uses chat_item_lin1.
            if (fromUserId.equals(SharedPreferencesUtil.getInstance(context).getSP("tId"))) {
                chat_lin1.setVisibility(View.GONE);
                GlideImageLoader.showCircle(context, fromUserPhoto, chat_lin2_img);
                chat_lin2_text.setText(content);
                // The time label is hidden when the text contains the message_just string, or when
                // it equals the previous row's time. For example, two consecutive rows formatting
                // to the same time string show the label only on the first.
                if (mmtime.contains(context.getResources().getString(R.string.message_just)) || time_Chat.equals(mmtime)) {
                    chat_lin2_time.setVisibility(View.GONE);
                } else {
                    chat_lin2_time.setText(mmtime);
                }
            } else {
                chat_lin2.setVisibility(View.GONE);
                GlideImageLoader.showCircle(context, fromUserPhoto, chat_lin1_img);
                chat_lin1_text.setText(content);
                if (mmtime.contains(context.getResources().getString(R.string.message_just)) || time_Chat.equals(mmtime))  {
                    chat_lin1_time.setVisibility(View.GONE);
                } else {
                    chat_lin1_time.setText(mmtime);
                }

            }
            // Stored after both branches, so the next chat row compares against this one whichever
            // side it was drawn on.
            time_Chat = mmtime;

        } else if (type.equals("Play_ChatActivity_Emoji")) {
            v = View.inflate(context, R.layout.play_chatactivity_item_emoji, null);

            TextView emoji_text = (TextView) v.findViewById(R.id.emoji_text);
            // Emoji rows hold plain strings, not objects, so the entry is read with getString.
            emoji_text.setText(data_list.getString(position));
        } else if (type.equals("play_fragment_messages")) {
            v = View.inflate(context, R.layout.play_fragment_messages_item, null);

            ImageView messages_item_img = (ImageView) v.findViewById(R.id.messages_item_img);
            TextView messages_item_name = (TextView) v.findViewById(R.id.messages_item_name);
            TextView messages_item_text = (TextView) v.findViewById(R.id.messages_item_text);
            TextView messages_item_time = (TextView) v.findViewById(R.id.messages_item_time);

            // Message rows read photo, nikeName, content and tCreateTime from each entry.
            JSONObject jb = data_list.getJSONObject(position);
            GlideImageLoader.showCircle(context, jb.getString("photo"), messages_item_img);
            messages_item_name.setText(jb.getString("nikeName"));
            messages_item_text.setText(jb.getString("content"));
            messages_item_time.setText(DatatimeUtils.getSpaceTime(jb.getString("tCreateTime"), context));
        } else if (type.equals("play_fragment_praise")) {
            v = View.inflate(context, R.layout.play_fragment_praise_item, null);

            RoundedImageView praise_photo = (RoundedImageView) v.findViewById(R.id.praise_photo);
            TextView praise_name = (TextView) v.findViewById(R.id.praise_name);
            TextView praise_time = (TextView) v.findViewById(R.id.praise_time);
            RoundedImageView praise_img = (RoundedImageView) v.findViewById(R.id.praise_img);

            JSONObject jb = data_list.getJSONObject(position);

            praise_name.setText(jb.getString("nikeName"));
            praise_time.setText(DatatimeUtils.getSpaceTime(jb.getString("tCreateTime"), context));
            GlideImageLoader.showCircle(context, jb.getString("photo"), praise_photo);

            // Only the first image is shown; an entry without "images" or with an empty array
            // shows no image.
            JSONArray images = jb.getJSONArray("images");
            if (images != null && images.size() > 0) {
                GlideImageLoader.showCorner(context, images.getString(0), praise_img);
            }

        } else if (type.equals("play_fragment_comment")) {
            v = View.inflate(context, R.layout.play_fragment_comment_item, null);

            RoundedImageView comment_item_photo = (RoundedImageView) v.findViewById(R.id.comment_item_photo);
            TextView comment_item_name = (TextView) v.findViewById(R.id.comment_item_name);
            TextView comment_item_content = (TextView) v.findViewById(R.id.comment_item_content);
            TextView comment_item_time = (TextView) v.findViewById(R.id.comment_item_time);
            RoundedImageView comment_item_img = (RoundedImageView) v.findViewById(R.id.comment_item_img);

            JSONObject jb = data_list.getJSONObject(position);

            comment_item_name.setText(jb.getString("nikeName"));
            comment_item_content.setText(jb.getString("content"));
            comment_item_time.setText(DatatimeUtils.getSpaceTime(jb.getString("tCreateTime"), context));
            GlideImageLoader.showCircle(context, jb.getString("photo"), comment_item_photo);

            // As with praise rows, only images[0] is shown, and a missing or empty array leaves
            // the image view unset.
            JSONArray images = jb.getJSONArray("images");
            if (images != null && images.size() > 0) {
                GlideImageLoader.showCorner(context, images.getString(0), comment_item_img);
            }

        } else if (type.equals("play_fragment_visitor")) {
            v = View.inflate(context, R.layout.play_fragment_visitor_item, null);

            RoundedImageView visitor_item_photo = (RoundedImageView) v.findViewById(R.id.visitor_item_photo);
            TextView visitor_item_name = (TextView) v.findViewById(R.id.visitor_item_name);
            TextView visitor_item_time = (TextView) v.findViewById(R.id.visitor_item_time);
            TextView visitor_item_content = (TextView) v.findViewById(R.id.visitor_item_content);

            // Visitor rows read nikeName, tCreateTime and photo.
            JSONObject jb = data_list.getJSONObject(position);

            visitor_item_name.setText(jb.getString("nikeName"));
            visitor_item_time.setText(DatatimeUtils.getSpaceTime(jb.getString("tCreateTime"), context));
            GlideImageLoader.showCircle(context, jb.getString("photo"), visitor_item_photo);

        } else if (type.equals("")) {
        } else if (type.equals("")) {
        } else if (type.equals("")) {
        } else if (type.equals("")) {
        }


        return v;
    }

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * created the adapter. Message 0 invalidates the list, message 1 stores the two args, and any
     * other what value is ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    notifyDataSetInvalidated();
                    break;
                case 1:
                    bwidth = msg.arg1;
                    bHeight = msg.arg2;
                    break;
            }
        }
    };

    private static InputStream is;


}
