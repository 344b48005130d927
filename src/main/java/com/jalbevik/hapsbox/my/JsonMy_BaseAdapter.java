/*
 * Binds a fastjson array of JSON objects to Android list and grid rows. The type string given at
 * construction picks the row layout and which keys fill it. getView builds each row from the
 * object at its position, plus selection state held in static fields of MyParamActivity,
 * MyParamEditActivity and Param_editclass_Dialog. On the fans and focus lists, tapping the state
 * button stores the row in pos_index and sends an add or remove request through getDate. On code
 * "0" the callback rewrites that row's bothLike and asks the handler to redraw, so the button text
 * follows the new value.
 */
package com.jalbevik.hapsbox.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class JsonMy_BaseAdapter extends BaseAdapter {

    /**
     * Holds the caller's array by reference, so the bothLike values that getDate writes change the
     * caller's objects too.
     */
    private JSONArray data_list;
    /**
     * For the MyFragmentnum_fans and MyFragmentnum_focu types this must be a
     * MyFragmentnumActivity, because their click handlers cast it to read is_edit.
     */
    private Activity context;
    /**
     * Compared by exact string in getView, for example "MyFragmentnum_fans" or "my_setup_help";
     * matching is case-sensitive.
     */
    private String type;
    private static InputStream is;
    private int selectedItem = -1;

    public JsonMy_BaseAdapter(Activity context, String type, JSONArray datas) {
        super();
        this.context = context;
        this.data_list = datas;
        this.type = type;
    }

    @Override
    public int getCount() {
        // One row per array element, so an empty array shows no rows.
        return data_list.size();
    }

    @Override
    public Object getItem(int position) {
        return data_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift when items are inserted or removed.
        return position;
    }

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }

    /**
     * Ignores convertView and inflates a new row on every call, so each row's tag and listener
     * always match the position being drawn. A type with no matching branch leaves the returned
     * view null.
     */
    @SuppressLint("ViewHolder")
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        // Work grid cell: the first image is the cover and the text is the like count.
        if (type.equals("fragment_work")) {
            view = View.inflate(context, R.layout.my_fragment_work, null);
            RoundedImageView fragment_work_img = (RoundedImageView) view.findViewById(R.id.fragment_work_img);
            TextView fragment_work_text = (TextView) view.findViewById(R.id.fragment_work_text);
            ImageView is_Public = view.findViewById(R.id.is_Public);
            JSONObject obt = data_list.getJSONObject(position);
            JSONArray jsonArray = obt.getJSONArray("images");
            String likes = obt.getString("likeCount");

            // Only index 0 is loaded; an empty images array leaves the layout's own picture in
            // place.
            if (jsonArray.size() > 0) {
                String img_url = jsonArray.getString(0);
                GlideImageLoader.showCorner(context, img_url, fragment_work_img);
            }

            fragment_work_text.setText(likes);

            //  私密作品
            if (!obt.getString("isPublic").equals("1")) {
                // The is_Public icon stays visible only when isPublic is exactly "1"; for "0" or
                // any other string it is hidden.
                is_Public.setVisibility(View.GONE);
            }

        } else if (type.equals("fragment_like")) {
            JSONObject obt = data_list.getJSONObject(position);
            // An object with no keys at all is drawn with the item_null placeholder layout instead
            // of a liked-work card.
            if (obt.size() <= 0) {
                View contentView = View.inflate(context, R.layout.item_null, null);
                view = contentView;
            } else {

                View contentView = View.inflate(context, R.layout.my_fragment_like, null);
                RoundedImageView fragment_like_img = (RoundedImageView) contentView.findViewById(R.id.fragment_like_img);
                TextView fragment_like_text = (TextView) contentView.findViewById(R.id.fragment_like_text);
                JSONArray arr = obt.getJSONArray("images");
                if (arr.size() > 0)
                    GlideImageLoader.showCorner(context, arr.getString(0), fragment_like_img);
                fragment_like_text.setText(obt.getString("likeCount"));
                view = contentView;
            }

        } else if (type.equals("fragment_local")) {
            view = View.inflate(context, R.layout.my_fragment_local, null);
            RoundedImageView fragment_local_img = (RoundedImageView) view.findViewById(R.id.fragment_local_img);
            TextView fragment_local_text = (TextView) view.findViewById(R.id.fragment_local_text);
            JSONObject obt = data_list.getJSONObject(position);
            JSONArray arr = obt.getJSONArray("images");
            // Unlike the work and like branches, this one also accepts a row with no images key
            // and simply shows no cover.
            if (arr != null && arr.size() > 0)
                GlideImageLoader.showCorner(context, arr.getString(0), fragment_local_img);
            fragment_local_text.setText(obt.getString("title"));

        } else if (type.equals("MyFragmentnum_fans")) {

            // Fans row: avatar, nickname, ID line and a follow-state button whose look depends on
            // bothLike.
            view = View.inflate(context, R.layout.myfragmentnum_fans, null);
            RoundedImageView item_fans_photo = (RoundedImageView) view.findViewById(R.id.item_fans_photo);
            TextView item_fans_name = (TextView) view.findViewById(R.id.item_fans_name);
            TextView item_fans_id = (TextView) view.findViewById(R.id.item_fans_id);
            final TextView item_fans_state = (TextView) view.findViewById(R.id.item_fans_state);

            JSONObject obt = data_list.getJSONObject(position);
            item_fans_name.setText(obt.getString("nikeName"));
            item_fans_id.setText("ID:" + obt.getString("name"));
            // The ID text is still set above, but the line is hidden when getnull returns an empty
            // string for name.
            if (IsnullUtilst.getnull(obt.getString("name")).equals("")) {
                item_fans_id.setVisibility(View.GONE);
            }

            // Maps bothLike to the button: "1" and unknown values show fans_focu; "2" shows
            // fans_focuhave and "3" shows fans_haves, both with the rounded background and 15/5 dp
            // padding.
            String bothLike = IsnullUtilst.getnull(obt.getString("bothLike"));
            if (bothLike.equals("1")) {
                item_fans_state.setText(context.getResources().getString(R.string.fans_focu));
            } else if (bothLike.equals("2")) {
                item_fans_state.setText(context.getResources().getString(R.string.fans_focuhave));
                item_fans_state.setBackgroundResource(R.drawable.view_radius_54_50);
                item_fans_state.setPadding(context.getResources().getDimensionPixelSize(R.dimen.dp_15),
                        context.getResources().getDimensionPixelSize(R.dimen.dp_5),
                        context.getResources().getDimensionPixelSize(R.dimen.dp_15),
                        context.getResources().getDimensionPixelSize(R.dimen.dp_5));
            } else if (bothLike.equals("3")) {
                item_fans_state.setText(context.getResources().getString(R.string.fans_haves));
                item_fans_state.setBackgroundResource(R.drawable.view_radius_54_50);
                item_fans_state.setPadding(context.getResources().getDimensionPixelSize(R.dimen.dp_15),
                        context.getResources().getDimensionPixelSize(R.dimen.dp_5),
                        context.getResources().getDimensionPixelSize(R.dimen.dp_15),
                        context.getResources().getDimensionPixelSize(R.dimen.dp_5));
            } else {
                item_fans_state.setText(context.getResources().getString(R.string.fans_focu));

            }

            GlideImageLoader.showCircle(context, obt.getString("photo"), item_fans_photo);

            // The position is stored on the button so the click handler can read which row was
            // tapped.
            item_fans_state.setTag(position);
            item_fans_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do nothing unless the hosting activity's is_edit flag is true.
                    if (!((MyFragmentnumActivity) context).is_edit)
                        return;
                    // Turns the boxed Integer tag into a string and parses it back, which gives
                    // the position set above.
                    int pos = Integer.parseInt("" + item_fans_state.getTag());
                    // Stored on the adapter so the asynchronous callback in getDate knows which
                    // row to update. The callback reads whatever value is here when the response
                    // arrives, which is the row of the most recent tap.
                    pos_index = pos;
                    JSONObject obt = data_list.getJSONObject(pos);
                    Map<String, Object> map = new HashMap<>();
                    // User id and login token are read from shared preferences under "tId" and
                    // "loginToken" and sent with each follow request.
                    map.put("userId", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));
                    map.put("loginToken", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken"));
                    map.put("friendId", obt.getString("fansId"));
                    String bothLike = IsnullUtilst.getnull(obt.getString("bothLike"));
                    // "0", "1" and a missing value mean not yet followed, so they add the friend;
                    // every other value removes it. The id sent is fansId, not the row's name.
                    if (bothLike.equals("0") || bothLike.equals("1") || bothLike.equals("")) {
                        getDate(ConfigurationUtils.user_addFriends, map, "user_addFriends_fans");
                    } else {
                        getDate(ConfigurationUtils.user_delFriends, map, "user_delFriends_fans");
                    }
                }
            });
        } else if (type.equals("MyFragmentnum_praise")) {

            // Like-notification row: who liked, how long ago, and the liked work's first image.
            view = View.inflate(context, R.layout.myfragmentnum_praise, null);

            RoundedImageView item_praise_photo = (RoundedImageView) view.findViewById(R.id.item_praise_photo);
            TextView item_praise_name = (TextView) view.findViewById(R.id.item_praise_name);
            TextView item_praise_time = (TextView) view.findViewById(R.id.item_praise_time);
            RoundedImageView item_praise_img = (RoundedImageView) view.findViewById(R.id.item_praise_img);
            JSONObject obt = data_list.getJSONObject(position);
            item_praise_name.setText(obt.getString("nikeName"));
            item_praise_time.setText(DatatimeUtils.getSpaceTime(obt.getString("tCreateTime"), context));

            GlideImageLoader.showCircle(context, obt.getString("photo"), item_praise_photo);

            JSONArray jsonArray = obt.getJSONArray("images");
            GlideImageLoader.showCorner(context, jsonArray.getString(0), item_praise_img);
        } else if (type.equals("MyFragmentnum_focu")) {

            // Focus row: the same avatar, name and ID line as the fans row, but bothLike here uses
            // the strings "true" and "false".
            view = View.inflate(context, R.layout.myfragmentnum_focu, null);
            RoundedImageView item_focu_photo = (RoundedImageView) view.findViewById(R.id.item_focu_photo);
            TextView item_focu_name = (TextView) view.findViewById(R.id.item_focu_name);
            TextView item_focu_id = (TextView) view.findViewById(R.id.item_focu_id);
            TextView item_focu_content = (TextView) view.findViewById(R.id.item_focu_content);
            final TextView item_focu_state = (TextView) view.findViewById(R.id.item_focu_state);

            JSONObject obt = data_list.getJSONObject(position);
            item_focu_name.setText(obt.getString("nikeName"));
            item_focu_id.setText("ID:" + obt.getString("name"));
            if (IsnullUtilst.getnull(obt.getString("name")).equals("")) {
                item_focu_id.setVisibility(View.GONE);
            }
            // The content line shows the name field as well, the same value as the ID line.
            item_focu_content.setText(obt.getString("name"));

            // "true" shows fans_haves; "false" shows fans_focu with the e86a background and
            // padding. Any other value, including "2" written after a successful add, shows
            // fans_focuhave.
            String bothLike = IsnullUtilst.getnull(obt.getString("bothLike"));
            if (bothLike.equals("true")) {
                item_focu_state.setText(context.getResources().getString(R.string.fans_haves));
            } else if (bothLike.equals("false")) {
                item_focu_state.setText(context.getResources().getString(R.string.fans_focu));
                item_focu_state.setBackgroundResource(R.drawable.view_radius_e86a_50);
                item_focu_state.setPadding(context.getResources().getDimensionPixelSize(R.dimen.dp_15),
                        context.getResources().getDimensionPixelSize(R.dimen.dp_5),
                        context.getResources().getDimensionPixelSize(R.dimen.dp_15),
                        context.getResources().getDimensionPixelSize(R.dimen.dp_5));
            } else {
                item_focu_state.setText(context.getResources().getString(R.string.fans_focuhave));
            }

            GlideImageLoader.showCircle(context, obt.getString("photo"), item_focu_photo);

            item_focu_state.setTag(position);
            item_focu_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!((MyFragmentnumActivity) context).is_edit)
                        return;
                    int pos = Integer.parseInt("" + item_focu_state.getTag());
                    pos_index = pos;
                    JSONObject obt = data_list.getJSONObject(pos);
                    Map<String, Object> map = new HashMap<>();
                    map.put("userId", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));
                    map.put("loginToken", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken"));
                    // The focus list sends the friendId key, whereas the fans list sends fansId.
                    map.put("friendId", obt.getString("friendId"));
                    // Only the exact string "false" sends an add; a missing key or any other value
                    // sends a remove.
                    if ("false".equals(obt.getString("bothLike"))) {
                        getDate(ConfigurationUtils.user_addFriends, map, "user_addFriends_focu");
                    } else {
                        getDate(ConfigurationUtils.user_delFriends, map, "user_delFriends_focu");
                    }
                }
            });
        } else if (type.equals("MyFragmentnum_visito")) {

            // Visitor row: avatar, nickname and a relative time built from tCreateTime.
            view = View.inflate(context, R.layout.myfragmentnum_visito, null);
            RoundedImageView item_visito_photo = (RoundedImageView) view.findViewById(R.id.item_visito_photo);
            TextView item_visito_name = (TextView) view.findViewById(R.id.item_visito_name);
            TextView item_visito_time = (TextView) view.findViewById(R.id.item_visito_time);
            JSONObject obt = data_list.getJSONObject(position);
            item_visito_name.setText(obt.getString("nikeName"));
            item_visito_time.setText(DatatimeUtils.getSpaceTime(obt.getString("tCreateTime"), context));

            GlideImageLoader.showCircle(context, obt.getString("photo"), item_visito_photo);

        }

        //-----------------------设置自定义参数列表/个人参数详情--------------------------
        else if (type.equals("MyParamActivity_grid")) {
            // Parameter category grid cell: image, name and count, with an indicator on the
            // selected cell.
            view = View.inflate(context, R.layout.myparamactivity_grid_item, null);
            RoundedImageView param_grid_item_img = view.findViewById(R.id.param_grid_item_img);
            TextView param_grid_item_name = view.findViewById(R.id.param_grid_item_name);
            TextView param_grid_item_num = view.findViewById(R.id.param_grid_item_num);
            View param_grid_item_vv = view.findViewById(R.id.param_grid_item_vv);

            JSONObject obj = data_list.getJSONObject(position);
            // This local type hides the adapter's type field inside this branch only.
            String type = IsnullUtilst.getnull(obj.getString("type"));

            param_grid_item_name.setText(obj.getString("name"));
            param_grid_item_num.setText(obj.getString("count"));

            GlideImageLoader.showCorner30(context, obj.getString("pcImg"), param_grid_item_img);

            SystemOtherLogUtil.setOutlog("===selet_grid_position=====" + MyParamActivity.selet_grid_position);
            // The indicator view appears only on the cell whose position equals
            // MyParamActivity.selet_grid_position, so at most one cell shows it.
            if (MyParamActivity.selet_grid_position == position) {
                param_grid_item_vv.setVisibility(View.VISIBLE);
            } else {
                param_grid_item_vv.setVisibility(View.GONE);
            }




        }
        else if (type.equals("MyParamActivity_data")) {
            view = View.inflate(context, R.layout.myparamactivity_data_item, null);
            RoundedImageView my_params_img = view.findViewById(R.id.my_params_img);
            TextView my_params_name = view.findViewById(R.id.my_params_name);
            TextView my_params_time = view.findViewById(R.id.my_params_time);
            ImageView my_params_menu = view.findViewById(R.id.my_params_menu);

            JSONObject obj = data_list.getJSONObject(position);

            my_params_name.setText(obj.getString("name"));
            // tCreateTime must be a numeric string of epoch milliseconds; Long.parseLong throws
            // NumberFormatException on anything else.
            my_params_time.setText(DatatimeUtils.getDateTimeFromMillisecond(Long.parseLong(obj.getString("tCreateTime"))));
            GlideImageLoader.showCircles(context,obj.getString("auPhoto"),my_params_img);

            my_params_menu.setTag(position);
            my_params_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the tapped row's position to MyParamActivity.setOnitem, which decides
                    // what the menu does.
                    int index = Integer.parseInt(""+my_params_menu.getTag());
                    MyParamActivity.setOnitem(index);
                }
            });
            // When MyParamActivity.type is "my", the avatar image is hidden for every row.
            if(MyParamActivity.type.equals("my")){
                my_params_img.setVisibility(View.GONE);
            }

        }
        else if (type.equals("MyParamEditActivity")) {
            // Editable parameter row whose select icon shows whether its position is in
            // MyParamEditActivity.list_select.
            view = View.inflate(context, R.layout.myparamdditactivity_item, null);
            RoundedImageView param_edit_item_img = view.findViewById(R.id.param_edit_item_img);
            TextView param_edit_item_name = view.findViewById(R.id.param_edit_item_name);
            ImageView param_edit_item_select = view.findViewById(R.id.param_edit_item_select);

            JSONObject obj = data_list.getJSONObject(position);
            param_edit_item_name.setText(obj.getString("name"));

            GlideImageLoader.showCorner30(context, obj.getString("pcImg"), param_edit_item_img);
            // 选择状态
            if(MyParamEditActivity.list_select.contains(""+position)){
                // Only the selected state is set here; an unselected row keeps the layout's
                // default icon because each row is newly inflated.
                param_edit_item_select.setImageResource(R.mipmap.edit_select_on);
            }

            param_edit_item_select.setTag(position);
            param_edit_item_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = Integer.parseInt("" + param_edit_item_select.getTag());
                    // Positions are kept as strings, so tapping row 2 adds "2" and tapping it
                    // again removes "2". The String argument removes by value, not by index.
                    if (MyParamEditActivity.list_select.contains("" + index)) {
                        MyParamEditActivity.list_select.remove(""+index);
                    } else {
                        MyParamEditActivity.list_select.add(""+index);
                    }
                    // Redraws all rows so the select icon reflects the toggled state at once.
                    notifyDataSetChanged();
                }
            });

        }

        else if (type.equals("Param_editclass_Dialog")) {
            // Category picker row inside Param_editclass_Dialog.
            view = View.inflate(context, R.layout.param_editclass_dialog_item, null);

            RoundedImageView class_item_img = view.findViewById(R.id.class_item_img);
            TextView class_item_name = view.findViewById(R.id.class_item_name);
            TextView class_item_num = view.findViewById(R.id.class_item_num);
            ImageView class_item_select = view.findViewById(R.id.class_item_select);

            if (position == 0) {// 首行不绑定数据，隐藏数量
                // INVISIBLE keeps the count's space in the layout. The name and image of row 0
                // keep whatever the layout defines, since the data at index 0 is not read.
                class_item_num.setVisibility(View.INVISIBLE);
            } else {
                JSONObject obj = data_list.getJSONObject(position);

                class_item_name.setText(obj.getString("name"));
                class_item_num.setText(obj.getString("count") + context.getResources().getString(R.string.control_save_work));
                String pcUrl = obj.getString("pcImg");
                GlideImageLoader.showCorner(context, pcUrl, class_item_img);
            }

            // Only the row equal to Param_editclass_Dialog.calss_index gets the selected icon; the
            // others keep the layout's default.
            if (Param_editclass_Dialog.calss_index == position)
                class_item_select.setImageResource(R.mipmap.edit_select_on);

        }
        else if (type.equals("my_setup_help")) {
            // Help list row showing only the entry's title.
            view = View.inflate(context, R.layout.my_setup_help_item, null);
            TextView myhelp_text = view.findViewById(R.id.myhelp_text);
            JSONObject obt = data_list.getJSONObject(position);
            myhelp_text.setText(obt.getString("title"));
        }
        else if (type.equals("")) {

        } else if (type.equals("")) {

        }

        // Returns the row built by the matching branch; an empty type string enters the empty
        // branches and returns null.
        return view;
    }

    /**
     * Written by the fans and focus click handlers and read by getDate's success callback to find
     * the row to update.
     */
    int pos_index = 0;
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that built
     * the adapter. The network callback uses it to trigger notifyDataSetChanged there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 0 is handled; any other message is ignored.
            switch (msg.what) {
                case 0://刷新数据
                    notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Posts map to url and then branches on the final type tag, which hides the adapter's type
     * field. The four tags are the add/remove variants for the fans and focus lists.
     */
    public void getDate(String url, Map<String, Object> map, final String type) {

        OkhttpUtils.getInstance(context).Post(url, map, new HttpCallBack<String>() {

            @Override
            public void onSuccess(Object tag, String json) {
                SystemOtherLogUtil.setOutlog("========response=====" + json);

                // On code "0" every branch writes a new bothLike into the row at pos_index, queues
                // a redraw and shows the server's message; any other code only shows the message.
                if (type.equals("user_delFriends_fans")) {
                    JSONObject jsobj = JSONObject.parseObject(json);
                    String code = jsobj.getString("code");
                    if (code.equals("0")) {
                        // "0" is not one of the fans cases, so the button falls back to fans_focu,
                        // and a later tap on the same row sends an add.
                        data_list.getJSONObject(pos_index).put("bothLike", "0");
                        handler.sendEmptyMessage(0);
                        ToastUtils.showLONG(context, jsobj.getString("clientMsg"), jsobj.getString("statusMsg"));
                    } else {
                        ToastUtils.showLONG(context, jsobj.getString("clientMsg"), jsobj.getString("statusMsg"));
                    }
                }

                else if (type.equals("user_addFriends_fans")) {
                    JSONObject jsobj = JSONObject.parseObject(json);
                    String code = jsobj.getString("code");
                    if (code.equals("0")) {
                        // "3" renders fans_haves with the rounded background, and a later tap on
                        // the same row sends a remove.
                        data_list.getJSONObject(pos_index).put("bothLike", "3");
                        handler.sendEmptyMessage(0);
                        ToastUtils.showLONG(context, jsobj.getString("clientMsg"), jsobj.getString("statusMsg"));
                    } else {
                        ToastUtils.showLONG(context, jsobj.getString("clientMsg"), jsobj.getString("statusMsg"));
                    }
                }
                else if (type.equals("user_delFriends_focu")) {
                    JSONObject jsobj = JSONObject.parseObject(json);
                    String code = jsobj.getString("code");
                    if (code.equals("0")) {
                        // "false" renders fans_focu with the e86a background, and a later tap on
                        // the same row sends an add again.
                        data_list.getJSONObject(pos_index).put("bothLike", "false");
                        handler.sendEmptyMessage(0);
                        ToastUtils.showLONG(context, jsobj.getString("clientMsg"), jsobj.getString("statusMsg"));
                    } else {
                        ToastUtils.showLONG(context, jsobj.getString("clientMsg"), jsobj.getString("statusMsg"));
                    }
                }

                else if (type.equals("user_addFriends_focu")) {
                    JSONObject jsobj = JSONObject.parseObject(json);
                    String code = jsobj.getString("code");
                    if (code.equals("0")) {
                        // "2" falls to the focus row's last case, showing fans_focuhave, and a
                        // later tap sends a remove.
                        data_list.getJSONObject(pos_index).put("bothLike", "2");
                        handler.sendEmptyMessage(0);
                        ToastUtils.showLONG(context, jsobj.getString("clientMsg"), jsobj.getString("statusMsg"));
                    } else {
                        ToastUtils.showLONG(context, jsobj.getString("clientMsg"), jsobj.getString("statusMsg"));
                    }
                }
            }

            @Override
            public void onFail(Object tag, String msg) {
                // A failed request is only logged, so the row keeps its previous bothLike and
                // button state.
                SystemOtherLogUtil.setOutlog("========msg=====" + msg);
            }

        });
    }


}
