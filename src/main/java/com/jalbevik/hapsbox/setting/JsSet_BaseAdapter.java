/*
 * Builds list rows for two screens, chosen by the type string given to the constructor: parameter
 * folders on SaveParamActivity, and the timbre list on Set_greadpan_keyaudioActivity. Folder rows
 * only show a cover, a name and a work count. Timbre rows also carry delete and edit buttons.
 * Their listeners change the shared data_list in place, persist it through Set_DateUtils, send a
 * command to the device through MainActivity's Bluetooth write, and keep the static selected index
 * in Set_greadpan_keyaudioActivity in step. Each call to getView inflates a fresh row and ignores
 * the recycled view, so every row is built from the data alone.
 */
package com.jalbevik.hapsbox.setting;

import android.app.Activity;
import android.content.Intent;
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
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.GlideImageLoader;
import com.jalbevik.hapsbox.utils.HexString;
import com.jalbevik.hapsbox.utils.LogUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.ToastUtils;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 设置界面adapter
 */

public class JsSet_BaseAdapter extends BaseAdapter {
    /**
     * The JSON list shown, held by reference from the caller; the delete and rename listeners
     * change it in place, so the caller's array sees those changes.
     */
    private JSONArray data_list;
    private Activity context;
    /**
     * Selects the row layout and binding in getView; only "SaveParamActivity" and
     * "Set_greadpan_keyaudioActivity" bind a row.
     */
    private String type;
    private int selectedItem = -1;

    /**
     * Message 0 makes the attached list drop and rebuild all its rows, on the thread that created
     * the adapter.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    notifyDataSetInvalidated();
                    break;
            }
        }
    };

    public JsSet_BaseAdapter(Activity context, String type, JSONArray data_list) {
        this.context = context;
        this.data_list = data_list;
        this.type = type;

    }


    @Override
    public int getCount() {
        return data_list.size();
    }

    @Override
    public Object getItem(int i) {
        return data_list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }

    /**
     * Inflates a new row on every call, so no state carries over from an earlier row at another
     * position.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        View inflate = null;
        if (type.equals("SaveParamActivity")) {
            inflate = View.inflate(context, R.layout.saveparamactivity_item, null);
            //封面
            RoundedImageView save_param_item_img = inflate.findViewById(R.id.save_param_item_img);
            //名称
            TextView save_param_item_name = inflate.findViewById(R.id.save_param_item_name);
            //作品数量
            TextView save_param_item_num = inflate.findViewById(R.id.save_param_item_num);


            JSONObject object = data_list.getJSONObject(position);
            save_param_item_name.setText(object.getString("name"));
            // The count string is followed by the localized control_save_work text, e.g. a count
            // of "5" is shown as "5" plus that word.
            save_param_item_num.setText(object.getString("count")
                    + context.getResources().getString(R.string.control_save_work));
            GlideImageLoader.showCorner30(context, object.getString("pcImg"), save_param_item_img);


        } else if (type.equals("Set_greadpan_keyaudioActivity")) {
            /**
             * 设置-音色列表
             *       索引号、音色名称、删除、名字修改
             */
            inflate = View.inflate(context, R.layout.set_greadpan_keyaudio_item, null);
            //音色索引
            TextView audio_item_in = inflate.findViewById(R.id.audio_item_in);
            //音色名字
            TextView audio_item_name = inflate.findViewById(R.id.audio_item_name);
            //背景
            LinearLayout audio_item_lin = inflate.findViewById(R.id.audio_item_lin);
            //删除
            ImageView audio_item_delete = inflate.findViewById(R.id.audio_item_delete);
            //名字修改、音色库
            ImageView audio_item_shift = inflate.findViewById(R.id.audio_item_shift);

            // Captured by the listeners below; the button tags hold this same position, so object
            // and the entry read back from a tag are the same while this row is current.
            final JSONObject object = data_list.getJSONObject(position);

            SystemOtherLogUtil.setOutlog("=====mName==" + position + "==" + object);

            //索引
            audio_item_in.setText((position + 1) + "");

            //自定义音色
            if (object.getBoolean("isCustom")) {

                // Custom timbres always show mName with the custom icon; library timbres show
                // mName on the cn build and name_en otherwise, with the library icon.
                audio_item_name.setText(object.getString("mName"));
                audio_item_shift.setImageResource(R.mipmap.preset_diy);
            } else {
                //通用音色库
                if (ConfigurationUtils.version_country.equals("cn")) {
                    audio_item_name.setText(object.getString("mName"));
                } else {
                    audio_item_name.setText(object.getString("name_en"));
                }
                audio_item_shift.setImageResource(R.mipmap.preset_tong);
            }
            //被选中的音色
            if (position == Set_greadpan_keyaudioActivity.select_audio_index) {

                // Only the row whose position equals the static select_audio_index is highlighted;
                // every other row keeps the layout's default look, which holds because rows are
                // never reused.
                audio_item_lin.setBackgroundResource(R.drawable.view_radius_e86a_50);
                audio_item_name.setTextColor(context.getResources().getColor(R.color.colorwhite));
            }

            //删除
            audio_item_delete.setTag(position);
            audio_item_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refuses to delete the last entry, so this button never leaves the list
                    // empty.
                    if (data_list.size() <= 1) {
                        ToastUtils.showSHORT(context, context.getResources().getString(R.string.save_keyitem_keep));
                    } else {
                        // The index comes back from the tag set when the row was built.
                        int i = Integer.parseInt(audio_item_delete.getTag() + "");
                        JSONObject object_d = data_list.getJSONObject(i);
                        //判断是不是自定义音色
                        boolean isCustom = object_d.getBoolean("isCustom");
                        JSONObject mm = new JSONObject();
                        // For a custom timbre the record keyed by its mid is also removed from the
                        // stored custom set map and saved, so it does not outlive its list entry.
                        if (isCustom) {
                            String mk = object_d.getString("mid");
                            SystemOtherLogUtil.setOutlog("===remove=mid=======" + mk);
                            mm = Set_DateUtils.get_customTimbreSets();
                            mm.remove(mk);
                            Set_DateUtils.save_customTimbreSets(mm);
                            LogUtil.d("=====remove========" + Set_DateUtils.get_customTimbreSets());
                        }
                        JSONObject object1 = data_list.getJSONObject(i);
                        data_list.remove(object1);
                        // Saves the shortened list, then tells the device about the removal with a
                        // command made of the Blu_8080F035584C02 prefix, "1F", the index i passed
                        // twice through HexString, and "F7".
                        Set_DateUtils.save_timbreArray(data_list);
                        //设置收纳盒音色
                        MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "1F" + HexString.getHexString10_16_00(i) + HexString.getHexString10_16_00(i) + "F7");

                        LogUtil.d("=====remove=====666===" + i + "==========" + Set_greadpan_keyaudioActivity.select_audio_index);
                        //当前删的是选中的
                        if (i == Set_greadpan_keyaudioActivity.select_audio_index) {
                            Set_greadpan_keyaudioActivity.set_detele();
                        } else {
                            //如果当前删除的在选中的音色之前，选中的索引减1
                            if (i < Set_greadpan_keyaudioActivity.select_audio_index) {
                                Set_greadpan_keyaudioActivity.select_audio_index--;
                                // The shifted index is stored as timbreIndex in the shared
                                // periInfo and saved, so it persists.
                                SettingFragment_Control.periInfo.put("timbreIndex", Set_greadpan_keyaudioActivity.select_audio_index);
                                Set_DateUtils.save_periInfo(SettingFragment_Control.periInfo);
                            }
                            //刷新音色列表、
                            Set_greadpan_keyaudioActivity.set_refresh();
                        }
                    }
                }
            });
            //名字修改、高级修改
            audio_item_shift.setTag(position);
            // Custom timbres open a rename dialog; library timbres open
            // Set_greadpan_keytoneActivity with type "up" and the row index.
            audio_item_shift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int pos = Integer.parseInt(audio_item_shift.getTag() + "");
                    JSONObject object_p = data_list.getJSONObject(pos);
                    SystemOtherLogUtil.setOutlog("====json==" + object_p.toJSONString());
                    //自定义
                    if (object.getBoolean("isCustom")) {
                        final Set_savekeyitem_Dialog_s Dialog_s = new Set_savekeyitem_Dialog_s(context, object_p, pos,
                                new Set_savekeyitem_Dialog_s.OnCloseListener() {
                                    @Override
                                    public void onClick(String name) {
                                        //本地保存
                                        data_list.getJSONObject(pos).put("mName", name);
                                        data_list.getJSONObject(pos).put("name_en", name);
                                        data_list.getJSONObject(pos).put("name_en_sim", name);
                                        data_list.getJSONObject(pos).put("name_sim", name);
                                        notifyDataSetChanged();
                                        //修改名字
                                        Set_greadpan_keyTopDialog.set_audio_name(name);
                                    }
                                });
                        Dialog_s.show();
                    } else {//音色库
                        context.startActivity(new Intent(context,
                                Set_greadpan_keytoneActivity.class).putExtra("type", "up").putExtra("index", pos));
                    }
                }
            });

        } else if (type.equals("")) {


        } else if (type.equals("")) {


        } else if (type.equals("")) {


        } else if (type.equals("")) {


        }

        return inflate;
    }

}
