/*
 * Builds list and grid rows from a fastjson JSONArray, and the type string given to the
 * constructor picks the layout and the binding. Most types show an icon taken from
 * Set_DateUtils.funmode_img by the item's "keyId", plus a label from "text_cn" or "text_en" chosen
 * by ConfigurationUtils.version_country. The "set_greadpan_funcmode_list" type also lets each
 * custom mode be renamed through Set_greadpan_funcmode_Dialog or deleted. Each change is applied
 * both to the stored list from Set_DateUtils.get_customKeys and to this adapter's own array, which
 * must therefore match index by index. Row highlighting reads static selection state from
 * Set_greadpan_funcselectActivity and Set_greadpan_funcmodeActivity.
 */
package com.jalbevik.hapsbox.setting;

import android.app.Activity;
import android.app.Dialog;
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
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.IntegerUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.ToastUtils;

import java.io.InputStream;

//公用的适配器
public class SetJSON_BaseAdapter extends BaseAdapter {
    private static InputStream is;
    private Activity context;
    /**
     * Backing rows; for the custom mode list, a position here must name the same mode as that
     * index in the stored custom keys.
     */
    private JSONArray data_list;
    /**
     * Chooses the layout and binding in getView and is compared as an exact string.
     */
    private String type;
    /**
     * Starts at -1, meaning no position; setSelectedItem overwrites it as given.
     */
    private int selectedItem = -1;
    /**
     * Filled from arg1 (width) and arg2 (height) when the handler receives message 1.
     */
    int bHeight = 0;
    int bwidth = 0;

    public SetJSON_BaseAdapter(Activity context, String type, JSONArray data_list) {
        this.context = context;
        this.data_list = data_list;
        this.type = type;

    }

    @Override
    public int getCount() {
        return data_list.size();
    }

    @Override
    public Object getItem(int position) {
        return data_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids move down by one for rows after a deleted
        // one.
        return position;
    }

    public void setSelectedItem(int position) {
        selectedItem = position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        if (type.equals("set_greadpan_func_item")) {
            view = View.inflate(context, R.layout.set_greadpan_func_item, null);
            ImageView func_item_img = (ImageView) view.findViewById(R.id.func_item_img);
            TextView func_item_text = (TextView) view.findViewById(R.id.func_item_text);
            JSONObject jsonObject = data_list.getJSONObject(position);
            // keyId indexes Set_DateUtils.funmode_img, so it must lie within that array's bounds;
            // keyType 1 gives the label the rounded background.
            int keyId = IntegerUtil.Integer(jsonObject.getString("keyId"));
            int keyType = IntegerUtil.Integer(jsonObject.getString("keyType"));
            func_item_img.setImageResource(Set_DateUtils.funmode_img[keyId]);
            if (ConfigurationUtils.version_country.equals("cn")){
                // The "" + prefix turns a missing text key into the literal text "null" instead of
                // passing null to setText.
                func_item_text.setText("" + jsonObject.getString("text_cn"));
            }else {
                func_item_text.setText("" + jsonObject.getString("text_en"));
            }

            if (keyType == 1)
                func_item_text.setBackgroundResource(R.drawable.view_radius_32);
        } else if (type.equals("set_greadpan_func_item_s")) {
            view = View.inflate(context, R.layout.set_greadpan_func_item_s, null);
            ImageView func_item_img = (ImageView) view.findViewById(R.id.func_item_img);
            TextView func_item_text = (TextView) view.findViewById(R.id.func_item_text);
            JSONObject jsonObject = data_list.getJSONObject(position);
            int keyId = IntegerUtil.Integer(jsonObject.getString("keyId"));
            func_item_img.setImageResource(Set_DateUtils.funmode_img[keyId]);
            if (ConfigurationUtils.version_country.equals("cn")){
                func_item_text.setText("" + jsonObject.getString("text_cn"));
            }else {
                func_item_text.setText("" + jsonObject.getString("text_en"));
            }

            // In this compact variant the rounded background depends on keyId 4, not on keyType.
            if (keyId == 4)
                func_item_text.setBackgroundResource(R.drawable.view_radius_32);
        } else if (type.equals("set_greadpan_funcselect")) {
            view = View.inflate(context, R.layout.set_greadpan_funcselect_item, null);
            TextView fun_item_text = (TextView) view.findViewById(R.id.fun_item_text);
            JSONObject jsonObject = data_list.getJSONObject(position);
            if (ConfigurationUtils.version_country.equals("cn")){
                fun_item_text.setText("" + jsonObject.getString("text_cn"));
            }else {
                fun_item_text.setText("" + jsonObject.getString("text_en"));
            }
            // The row whose "id" equals the static select_id is drawn as chosen, with the orange
            // rounded background and white text.
            if(jsonObject.getString("id").toString().equals(Set_greadpan_funcselectActivity.select_id)){
                fun_item_text.setBackgroundResource(R.drawable.view_radius_e86a_20);
                fun_item_text.setTextColor(context.getResources().getColor(R.color.colorwhite));
            }

        } else if (type.equals("set_greadpan_funcmode_grid")) { // 模式选择
            view = View.inflate(context, R.layout.set_greadpan_funcmode_grid_item, null);
            TextView funcmode_item_text = (TextView) view.findViewById(R.id.funcmode_item_text);
            ImageView funcmode_item_img = (ImageView) view.findViewById(R.id.funcmode_item_img);
            JSONObject jsonObject = data_list.getJSONObject(position);
            int keyId = IntegerUtil.Integer(jsonObject.getString("keyId"));
            // Same funmode_img lookup as the other icon rows; keyId has to be a valid index into
            // that array.
            funcmode_item_img.setImageResource(Set_DateUtils.funmode_img[keyId]);
            if (ConfigurationUtils.version_country.equals("cn")){
                funcmode_item_text.setText("" + jsonObject.getString("text_cn"));
            }else {
                funcmode_item_text.setText("" + jsonObject.getString("text_en"));
            }

        }  else if (type.equals("set_greadpan_funcmode_grid_s")) { // 模式选择
            view = View.inflate(context, R.layout.set_greadpan_funcmode_grid_item_s, null);
            TextView funcmodes_item_text = (TextView) view.findViewById(R.id.funcmodes_item_text);
            ImageView funcmodes_item_img = (ImageView) view.findViewById(R.id.funcmodes_item_img);
            JSONObject jsonObject = data_list.getJSONObject(position);
            int keyId = IntegerUtil.Integer(jsonObject.getString("keyId"));
            funcmodes_item_img.setImageResource(Set_DateUtils.funmode_img[keyId]);

            if (ConfigurationUtils.version_country.equals("cn")){
                funcmodes_item_text.setText("" + jsonObject.getString("text_cn"));
            }else {
                funcmodes_item_text.setText("" + jsonObject.getString("text_en"));
            }

        } else if (type.equals("set_greadpan_funcmode_list")) {  //模式自定义
            view = View.inflate(context, R.layout.set_greadpan_funcmode_list_item, null);
            LinearLayout  mode_list_item_lin= (LinearLayout) view.findViewById(R.id.mode_list_item_lin);
            TextView mode_list_item_name = (TextView) view.findViewById(R.id.mode_list_item_name);
            final ImageView mode_list_item_img = (ImageView) view.findViewById(R.id.mode_list_item_img);
            ImageView mode_list_item_delete = (ImageView) view.findViewById(R.id.mode_list_item_delete);
            JSONObject jsonObject = data_list.getJSONObject(position);
            mode_list_item_name.setText(jsonObject.getString("mName"));
            // The row at the static index_select is drawn as the selected mode, with white text on
            // the orange rounded background.
            if(Set_greadpan_funcmodeActivity.index_select == position){
                mode_list_item_name.setTextColor(context.getResources().getColor(R.color.colorwhite));
                mode_list_item_lin.setBackgroundResource(R.drawable.view_radius_e86a_20);
            }
            //修改
            mode_list_item_img.setTag(position);
            mode_list_item_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the rename dialog with the current name. Its callback writes the new
                    // name into the stored list and saves it, then writes it into this adapter's
                    // row at the same index and redraws.
                    final int post = Integer.parseInt("" + mode_list_item_img.getTag());
                    JSONObject jsonObject = data_list.getJSONObject(post);
                    String mode_name = jsonObject.getString("mName");
                    Set_greadpan_funcmode_Dialog s_g_f_mdialg = new Set_greadpan_funcmode_Dialog(
                            context, mode_name, new Set_greadpan_funcmode_Dialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm, String mode_name) {
                            SystemOtherLogUtil.setOutlog("=====mode_name====" + mode_name);
                            // This local data_list hides the field and holds the stored list,
                            // which is edited here and written back with save_customKeys.
                            JSONArray data_list = Set_DateUtils.get_customKeys();
                            data_list.getJSONObject(post).put("mName", mode_name);
                            Set_DateUtils.save_customKeys(data_list);
                            SetJSON_BaseAdapter.this.data_list.getJSONObject(post).put("mName", mode_name);
                            notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    });
                    s_g_f_mdialg.show();
                }
            });
            //删除
            mode_list_item_delete.setTag(position);
            mode_list_item_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // At least one custom mode must remain, so with one row or fewer the delete is
                    // refused with a long toast and nothing changes.
                    if(data_list.size()<=1){
                        ToastUtils.showLONG(context, context.getResources().getString(R.string.save_keep_funmode));
                    }else {
                        final int post = Integer.parseInt("" + mode_list_item_img.getTag());
                        JSONArray data_list = Set_DateUtils.get_customKeys();
                        // The same index is removed from the stored list and from the adapter
                        // array, so that both keep lining up.
                        data_list.remove(post);
                        Set_DateUtils.save_customKeys(data_list); // 删除
                        SetJSON_BaseAdapter.this.data_list.remove(post);
                        // 选中的和编辑中的方案若在删掉的这一个之后 (或就是它), 位置前移一位
                        if (post <= Set_greadpan_funcmodeActivity.index_select && Set_greadpan_funcmodeActivity.index_select > 0) Set_greadpan_funcmodeActivity.index_select--;
                        // Example with modes 0 to 3 and index_select 2: deleting position 1 moves
                        // it to 1, and deleting position 3 leaves it at 2. When it is 0, the > 0
                        // guard keeps it at 0. The dialog's mode_index is moved the same way
                        // through set_mode with a null second argument.
                        if (post <= Set_greadpan_funcDialog.mode_index && Set_greadpan_funcDialog.mode_index > 0) Set_greadpan_funcDialog.set_mode(Set_greadpan_funcDialog.mode_index - 1, null);
                        notifyDataSetChanged();
                    }

                }
            });

        } else if (type.equals("")) {


        } else if (type.equals("")) {

        } else if (type.equals("")) {

        }

        // Each type branch inflates a new view for this position and returns it here.
        return view;
    }

    /**
     * Message 0 calls notifyDataSetInvalidated, and message 1 stores a width and height taken from
     * the message's arg1 and arg2.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    notifyDataSetInvalidated();
                    break;
                case 1: //资源图片宽高值
                    bwidth = msg.arg1;
                    bHeight = msg.arg2;
                    break;
            }
        }
    };


}
