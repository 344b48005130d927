/*
 * Builds the rows of many different settings lists from one adapter: a type string fixed at
 * construction picks which row layout getView inflates and which keys it reads from each row's
 * map. For several types the highlighted row is not tracked here but read from static fields of
 * other screens, so those fields must be set before the list redraws. Some row types attach click
 * listeners that work out a new value and pass it to static methods on other classes. The
 * accom_decom_list2 rows also write the new selection back and redraw themselves. A Handler lets
 * other code ask for a full redraw with message 0, or hand over a width and height with message 1.
 */
package com.jalbevik.hapsbox.setting;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.view.CircleView;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * 描述：公用BaseAdapter
 */
public class SetListview_BaseAdapter extends BaseAdapter {


    private Activity context;
    /**
     * Holds the caller's own list rather than a copy, so entries the caller changes appear once
     * the adapter is notified; each row is a map whose keys depend on type.
     */
    private List<Map<String, Object>> data_list;
    /**
     * Compared with fixed strings in getView to choose the row layout; it is set only in the
     * constructor, so one adapter always draws one kind of row.
     */
    private String type;
    private int selectedItem = -1;//选中的item
    private static InputStream is;
    int bHeight = 0;
    int bwidth = 0;
    /**
     * Created with the no-argument constructor, so messages run on the looper of the thread that
     * built the adapter; that lets other threads post redraw requests safely onto that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Message 0 forces the list to rebuild every visible row from data_list and
                    // the static selection fields.
                    notifyDataSetInvalidated();
                    break;
                case 1:
                    // Message 1 carries a width in arg1 and a height in arg2; it only stores them
                    // and does not redraw.
                    bwidth = msg.arg1;
                    bHeight = msg.arg2;
                    break;

            }

        }
    };

    public SetListview_BaseAdapter(Activity context, String type, List<Map<String, Object>> data_list) {
        this.context = context;
        this.data_list = data_list;
        this.type = type;
    }

    @Override
    public int getCount() {
        // The row count follows the shared list, so adding or removing entries needs a notify call
        // before the list sees the change.
        return data_list.size();
    }

    @Override
    public Object getItem(int position) {
        return data_list.get(position);
    }

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when entries are inserted or removed and do
        // not identify an item for good.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = null;
        // A new row view is inflated on every call and convertView is never used, so each branch
        // only sets the highlighted look; unhighlighted rows keep the layout defaults. A type that
        // matches no branch leaves view null.
        if (type.equals("SetParameter")) {
            view = View.inflate(context, R.layout.setparameter_item, null);
            ImageView setparam_item_img = (ImageView) view.findViewById(R.id.setparam_item_img);
            TextView setparam_item_test = (TextView) view.findViewById(R.id.setparam_item_test);
            View view1 = view.findViewById(R.id.setparam_item_view);
            // The img and text entries must be Integer resource ids, a drawable and a string, or
            // the casts fail.
            int resId = (Integer) data_list.get(position).get("img");
            int text_id = (Integer) data_list.get(position).get("text");
            setparam_item_img.setImageResource(resId);
            setparam_item_test.setText(context.getResources().getString(text_id));
            // The state entry is compared with the String "1", so a row map must carry state, and
            // a numeric 1 would not count as selected.
            if (data_list.get(position).get("state").equals("1")) {
                view1.setBackgroundColor(Color.parseColor("#6AC093"));
                setparam_item_test.setTextColor(context.getResources().getColor(R.color.colorwhite));
            }
        } else if (type.equals("set_param_tones")) {
            view = View.inflate(context, R.layout.set_param_tones_item, null);
            TextView param_tones_item_id = (TextView) view.findViewById(R.id.param_tones_item_id);
            final TextView param_tones_item_jian = (TextView) view.findViewById(R.id.param_tones_item_jian);
            final TextView param_tones_item_text = (TextView) view.findViewById(R.id.param_tones_item_text);
            final TextView param_tones_item_add = (TextView) view.findViewById(R.id.param_tones_item_add);
            // Appending an empty string turns whatever object is stored, such as an Integer, into
            // its text.
            param_tones_item_id.setText(data_list.get(position).get("id") + "");
            param_tones_item_text.setText(data_list.get(position).get("num") + "");
            // The position is stored in the tag so the listener can read back which row it belongs
            // to when clicked.
            param_tones_item_jian.setTag(position);
            param_tones_item_jian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds an Integer; turning it into a string and parsing it gives the
                    // position back as an int.
                    int pos = Integer.parseInt(param_tones_item_jian.getTag() + "");
                    // The num entry must be an Integer, since the cast unboxes it directly.
                    int num = (int) data_list.get(pos).get("num");

                    // Keeps the value at -50 or above: at -50 a minus click sends nothing, while
                    // at 3 it sends 2. The adapter does not write the new value into data_list
                    // itself; it only passes the row and the value on.
                    if (num > -50) {
                        num = num - 1;
                        set_param_tones.sethandler_static(pos, num);
                    }


                }

            });
            param_tones_item_add.setTag(position);
            param_tones_item_add.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int pos = Integer.parseInt(param_tones_item_add.getTag() + "");
                    int num = (int) data_list.get(pos).get("num");

                    // Keeps the value at 50 or below: at 50 a plus click does nothing, while at 49
                    // it sends 50.
                    if (num < 50) {
                        num = num + 1;
                        set_param_tones.sethandler_static(pos, num);
                    }

                }
            });
        } else if (type.equals("set_param_padcode")) {
            view = View.inflate(context, R.layout.set_param_padcode_item, null);
            TextView param_tones_item_id = (TextView) view.findViewById(R.id.param_code_item_id);
            final TextView param_code_item_jian = (TextView) view.findViewById(R.id.param_code_item_jian);
            final TextView param_code_item_text = (TextView) view.findViewById(R.id.param_code_item_text);
            final TextView param_code_item_add = (TextView) view.findViewById(R.id.param_code_item_add);
            param_tones_item_id.setText(data_list.get(position).get("id") + "");
            param_code_item_text.setText(data_list.get(position).get("num") + "");
            param_code_item_jian.setTag(position);
            param_code_item_jian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = Integer.parseInt(param_code_item_jian.getTag() + "");
                    int num = (int) data_list.get(pos).get("num");
                    // Keeps the value in the range 0 to 127, but unlike the tones rows, the call
                    // below is made even at the limit. At 0 a minus click still sends 0, while at
                    // 5 it sends 4.
                    if (num >= 1) {
                        num -= 1;
                    }
                    set_param_padcode.sethandler_static(pos, num);
                }
            });
            param_code_item_add.setTag(position);
            param_code_item_add.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int pos = Integer.parseInt(param_code_item_add.getTag() + "");
                    int num = (int) data_list.get(pos).get("num");
                    // At 127 a plus click sends 127 unchanged; at 126 it sends 127.
                    if (num < 127) {
                        num += 1;
                    }
                    set_param_padcode.sethandler_static(pos, num);
                }
            });


        } else if (type.equals("set_param_padcolor")) {
            view = View.inflate(context, R.layout.set_param_padcolor_item, null);
            TextView param_code_item_id = (TextView) view.findViewById(R.id.param_color_item_id);
            CircleView param_color_item_color = (CircleView) view.findViewById(R.id.param_color_item_color);
            TextView param_color_item_r = (TextView) view.findViewById(R.id.param_color_item_r);
            TextView param_color_item_g = (TextView) view.findViewById(R.id.param_color_item_g);
            TextView param_color_item_b = (TextView) view.findViewById(R.id.param_color_item_b);

            param_code_item_id.setText(data_list.get(position).get("id") + "");
            // The color entry is turned into text and parsed as a decimal int, so it must be
            // stored as a whole number. A packed ARGB value with the alpha bits set prints as a
            // negative number, which parseInt still accepts.
            param_color_item_color.setBackgroundColor(Integer.parseInt(data_list.get(position).get("color") + ""));
            param_color_item_r.setText("R：" + data_list.get(position).get("R"));
            param_color_item_g.setText("G：" + data_list.get(position).get("G"));
            param_color_item_b.setText("B：" + data_list.get(position).get("B"));
        } else if (type.equals("set_greadpan_keyadjus")) {
            view = View.inflate(context, R.layout.set_greadpan_keyadjus_item, null);
            TextView set_key_adjus_text = (TextView) view.findViewById(R.id.set_key_adjus_text);
            // The text entry is shown after a fixed "1=" prefix; a missing entry would print as
            // "null".
            String text = "" + data_list.get(position).get("text");
            set_key_adjus_text.setText("1=" + text);
            // The highlighted row is whichever index the key-adjust screen holds in its static
            // show_index.
            if (position == Set_greadpan_keyadjusActivity.show_index) {
                set_key_adjus_text.setTextColor(context.getResources().getColor(R.color.color_font_6a));
            }
        } else if (type.equals("set_greadpan_keytone1")) {
            view = View.inflate(context, R.layout.set_greadpan_keytone1_item, null);
            TextView keytone1_item_text = (TextView) view.findViewById(R.id.keytone1_item_text);
            View view1 = view.findViewById(R.id.keytone1_item_vv);
            // Only a version_country of exactly "cn" picks the Chinese name; every other value
            // shows the English one.
            if (ConfigurationUtils.version_country.equals("cn")) {
                keytone1_item_text.setText(data_list.get(position).get("name_cn") + "");
            } else {
                keytone1_item_text.setText(data_list.get(position).get("name_en") + "");
            }
            // The selected row shows the indicator view and white text; every other row hides the
            // indicator and uses grey.
            if (Set_greadpan_keytoneActivity.index_select == position) {
                view1.setVisibility(View.VISIBLE);
                keytone1_item_text.setTextColor(context.getResources().getColor(R.color.colorwhite));
            } else {
                view1.setVisibility(View.GONE);
                keytone1_item_text.setTextColor(context.getResources().getColor(R.color.color_font_grey));
            }
        } else if (type.equals("set_greadpan_keytone2")) {
            view = View.inflate(context, R.layout.set_greadpan_keytone2_item, null);
            TextView keytone2_item_text = (TextView) view.findViewById(R.id.keytone2_item_text);
            if (ConfigurationUtils.version_country.equals("cn")) {
                keytone2_item_text.setText("" + data_list.get(position).get("name_cns"));
            } else {
                keytone2_item_text.setText("" + data_list.get(position).get("name_ens"));

            }
            // A row is highlighted when its code, as text, equals the key-tone screen's static mid
            // string. So code must be present in every row, and several rows can be highlighted if
            // they share a code.
            if (data_list.get(position).get("code").toString().equals(Set_greadpan_keytoneActivity.mid)) {
                keytone2_item_text.setBackgroundResource(R.drawable.view_radius_e86a_20_su);
                // Sets a fixed left padding in pixels; the other padding values become 0,
                // replacing any padding the new background would have given.
                keytone2_item_text.setPadding(50, 0, 0, 0);
            }
        } else if (type.equals("Set_greadpan_keyrollcall")) {
            view = View.inflate(context, R.layout.set_greadpan_keyrollcall_item, null);
            TextView rollcall_item_test = (TextView) view.findViewById(R.id.rollcall_item_test);
            rollcall_item_test.setText(data_list.get(position).get("name") + "");
        } else if (type.equals("Set_greadpan_keymode1")) {
            view = View.inflate(context, R.layout.set_greadpan_keymode1_item, null);
            TextView keymode1_item_text = (TextView) view.findViewById(R.id.keymode1_item_text);
            keymode1_item_text.setText(data_list.get(position).get("name") + "");
            // The two key-mode lists are highlighted from separate static indices, index_select1
            // and index_select2, so each list keeps its own selection.
            if (Set_greadpan_keymodeActivity.index_select1 == position) {
                keymode1_item_text.setBackgroundResource(R.drawable.view_radius_e86a_20_su);
                keymode1_item_text.setTextColor(context.getResources().getColor(R.color.colorwhite));
            } else {
                keymode1_item_text.setBackgroundResource(R.drawable.view_radius_24_20_su);
                keymode1_item_text.setTextColor(context.getResources().getColor(R.color.color_font_grey));
            }
        } else if (type.equals("Set_greadpan_keymode2")) {
            view = View.inflate(context, R.layout.set_greadpan_keymode2_item, null);
            TextView keymode2_item_text = (TextView) view.findViewById(R.id.keymode2_item_text);
            keymode2_item_text.setText(data_list.get(position).get("name") + "");
            if (Set_greadpan_keymodeActivity.index_select2 == position) {
                keymode2_item_text.setBackgroundResource(R.drawable.view_radius_e86a_20_su);
                keymode2_item_text.setTextColor(context.getResources().getColor(R.color.colorwhite));
            } else {
                keymode2_item_text.setBackgroundResource(R.drawable.view_radius_17_20_su);
                keymode2_item_text.setTextColor(context.getResources().getColor(R.color.color_font_grey));
            }
        } else if (type.equals("accom_decom_list1")) {
            view = View.inflate(context, R.layout.accom_decom_list1_item, null);
            TextView accom_decom_item1_text = (TextView) view.findViewById(R.id.accom_decom_item1_text);
            View accom_decom_item1_vv = view.findViewById(R.id.accom_decom_item1_vv);
            // Rows in the first accompaniment list are chosen by
            // Accom_Decom_Fragment.index_select1. The selected row gets slightly larger text and a
            // colored bar, and the rest are reset to the normal size and background color.
            if (ConfigurationUtils.version_country.equals("cn")) {
                accom_decom_item1_text.setText("" + data_list.get(position).get("name_cn"));
            } else {
                accom_decom_item1_text.setText("" + data_list.get(position).get("name_en"));
            }
            if (Accom_Decom_Fragment.index_select1 == position) {
                accom_decom_item1_text.setTextSize(16);
                accom_decom_item1_text.setTextColor(context.getResources().getColor(R.color.colorwhite));
                accom_decom_item1_vv.setBackgroundColor(context.getResources().getColor(R.color.color_font_6a));
            } else {
                accom_decom_item1_text.setTextSize(15);
                accom_decom_item1_text.setTextColor(context.getResources().getColor(R.color.color_font_grey));
                accom_decom_item1_vv.setBackgroundColor(context.getResources().getColor(R.color.colorMain));
            }
        } else if (type.equals("accom_decom_list2")) {
            view = View.inflate(context, R.layout.accom_decom_list2_item, null);
            LinearLayout accom_decom_item2_lin = (LinearLayout) view.findViewById(R.id.accom_decom_item2_lin);
            final TextView accom_decom_item2_text = (TextView) view.findViewById(R.id.accom_decom_item2_text);
            ImageView accom_decom_item2_img = (ImageView) view.findViewById(R.id.accom_decom_item2_img);
            if (ConfigurationUtils.version_country.equals("cn")) {
                accom_decom_item2_text.setText("" + data_list.get(position).get("name_cn_a"));
            } else {
                accom_decom_item2_text.setText("" + data_list.get(position).get("name_en_a"));
            }
            // The bitmap entry must already hold a decoded Bitmap; a missing entry passes null,
            // which leaves the image empty.
            Bitmap bitmap = (Bitmap) data_list.get(position).get("bitmap");
            accom_decom_item2_img.setImageBitmap(bitmap);
            // Highlighting depends on Accom_Decom_Fragment.index_select2, which the click
            // listeners below update before redrawing.
            if (Accom_Decom_Fragment.index_select2 == position) {
                accom_decom_item2_text.setTextColor(context.getResources().getColor(R.color.colorwhite));
                accom_decom_item2_lin.setBackgroundResource(R.drawable.view_radius_e86a_40_su);
            } else {
                accom_decom_item2_text.setTextColor(context.getResources().getColor(R.color.color_font_grey));
                accom_decom_item2_lin.setBackgroundResource(R.drawable.view_radius_17_40_su);
            }
            accom_decom_item2_text.setTag(position);
            accom_decom_item2_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SystemOtherLogUtil.setOutlog("======999999999========");
                    // Reads the position back from the tag stored on the text view.
                    int pos = Integer.parseInt(accom_decom_item2_text.getTag() + "");
                    String text = "";
                    if (ConfigurationUtils.version_country.equals("cn")) {
                        text = data_list.get(pos).get("name_cn_a") + "";
                    } else {
                        text = data_list.get(pos).get("name_en_a") + "";
                    }
                    // Builds the display name as the accom_decom string, the fragment's index_name
                    // and this row's name, joined by hyphens in that order.
                    String function_name = context.getResources().getString(R.string.accom_decom) + "-" + Accom_Decom_Fragment.index_name + "-" + text;
                    // The lib_code entry is parsed from its text, so it must be a decimal integer.
                    int lib_code = Integer.parseInt((data_list.get(pos).get("lib_code") + ""));
                    // Passes lib_code in two argument slots, together with the category selected
                    // in the first list.
                    Set_greadpan_keyaccomActivity.set_textaccom(function_name, 0, lib_code, Accom_Decom_Fragment.index_select1, lib_code);
                    // Records the clicked row as selected before notifyDataSetChanged, so the
                    // redraw moves the highlight to it.
                    Accom_Decom_Fragment.index_select2 = pos;
                    notifyDataSetChanged();
                }
            });
            accom_decom_item2_img.setTag(position);
            // Tapping the image does the same as tapping the text, so either part of the row
            // selects it.
            accom_decom_item2_img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SystemOtherLogUtil.setOutlog("======00000000000========");
                    // Reads the position from the text view's tag rather than the image's; both
                    // tags hold the same position, so the result matches.
                    int pos = Integer.parseInt(accom_decom_item2_text.getTag() + "");
                    String text = "";
                    if (ConfigurationUtils.version_country.equals("cn")) {
                        text = data_list.get(pos).get("name_cn_a") + "";
                    } else {
                        text = data_list.get(pos).get("name_en_a") + "";
                    }
                    String function_name = context.getResources().getString(R.string.accom_decom) + "-" + Accom_Decom_Fragment.index_name + "-" + text;
                    int lib_code = Integer.parseInt((data_list.get(pos).get("lib_code") + ""));
                    Set_greadpan_keyaccomActivity.set_textaccom(function_name, 0, lib_code, Accom_Decom_Fragment.index_select1, lib_code);
                    Accom_Decom_Fragment.index_select2 = pos;
                    notifyDataSetChanged();
                }
            });
        } else if (type.equals("accom_pp_fragment")) {
            view = View.inflate(context, R.layout.accom_pp_fragment_item, null);
            TextView accom_pp_item_text = (TextView) view.findViewById(R.id.accom_pp_item_text);
            accom_pp_item_text.setText(data_list.get(position).get("name") + "");
            // Only the selected row is styled; since views are freshly inflated, the other rows
            // keep the layout's default look.
            if (Accom_Pp_Fragment.index_select == position) {
                accom_pp_item_text.setBackgroundResource(R.drawable.view_radius_e86a_20);
                accom_pp_item_text.setTextColor(context.getResources().getColor(R.color.colorwhite));
            }
        } else if (type.equals("accom_ppjd_dialog")) {
            view = View.inflate(context, R.layout.accom_ppjd_dialog_item, null);
            TextView ppjd_list_text = (TextView) view.findViewById(R.id.ppjd_list_text);
            ppjd_list_text.setText("" + data_list.get(position).get("text"));
        } else if (type.equals("activity_set_cadence1")) {
            view = View.inflate(context, R.layout.activity_set_cadence1_item, null);
            TextView cadence1_item_text = (TextView) view.findViewById(R.id.cadence1_item_text);
            View cadence1_item_view = view.findViewById(R.id.cadence1_item_view);
            // The cadence lists read the same cn-or-not language switch as the other lists.
            if (ConfigurationUtils.version_country.equals("cn")) {
                cadence1_item_text.setText("" + data_list.get(position).get("name_cn"));
            } else {
                cadence1_item_text.setText("" + data_list.get(position).get("name_en"));
            }
            // The selected row only turns its text white, while unselected rows hide their
            // indicator view; the selected row's indicator is left as the layout defines it.
            if (Set_CadenceActivity.select_index1 == position) {
                cadence1_item_text.setTextColor(context.getResources().getColor(R.color.colorwhite));
            } else {
                cadence1_item_view.setVisibility(View.GONE);
            }
        } else if (type.equals("activity_set_cadence2")) {
            view = View.inflate(context, R.layout.activity_set_cadence2_item, null);
            TextView cadence2_item_text = (TextView) view.findViewById(R.id.cadence2_item_text);
            if (ConfigurationUtils.version_country.equals("cn")) {
                cadence2_item_text.setText("" + data_list.get(position).get("name_cn"));
            } else {
                // The English text comes from name_ens here, not name_en as in the first cadence
                // list, so rows for this type must carry name_ens.
                cadence2_item_text.setText("" + data_list.get(position).get("name_ens"));
            }
            // Set_CadenceActivity.name is compared with name_cn, name_ens and name_cns in turn, so
            // a row matches whichever language form the stored name uses. The name must be
            // non-null, since equals is called on it.
            if (Set_CadenceActivity.name.equals(data_list.get(position).get("name_cn")) || Set_CadenceActivity.name.equals(data_list.get(position).get("name_ens")) || Set_CadenceActivity.name.equals(data_list.get(position).get("name_cns"))) {
                cadence2_item_text.setTextColor(context.getResources().getColor(R.color.colorwhite));
                cadence2_item_text.setBackgroundResource(R.drawable.view_radius_e86a_20_su);
            }
        } else if (type.equals("")) {
        } else if (type.equals("")) {

        }
        // Returns null for any type that matched no branch, including the empty string.
        return view;
    }

}
