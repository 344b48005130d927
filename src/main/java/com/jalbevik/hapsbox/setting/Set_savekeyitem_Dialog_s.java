/*
 * Renames one existing entry of the stored timbre list. onCreate fills the field with the entry's
 * current mName. Confirm writes the trimmed text into mName, name_en, name_en_sim and name_sim of
 * the passed json, puts that json back at index in a freshly loaded list, saves the list and
 * reports the new name through OnCloseListener before dismissing. Cancel dismisses without saving
 * or calling the listener.
 */
package com.jalbevik.hapsbox.setting;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.IsnullUtilst;
import com.jalbevik.hapsbox.utils.ToastUtils;

public class Set_savekeyitem_Dialog_s extends Dialog implements View.OnClickListener {
    private Context context;
    EditText keyitem_edit;
    TextView keyitem_comple;
    ImageView keyitem_clen;
    int index = 0;
    JSONObject json;


    public Set_savekeyitem_Dialog_s(Context context, JSONObject json, int index, OnCloseListener listener) {
        super(context, R.style.dialog);//设置自定义format
        this.context = context;
        this.json = json;
        this.index = index;
        this.listener = listener;
    }

    OnCloseListener listener;

    /**
     * Receives the new name only after the list is saved; it is not called on cancel or on a blank
     * name.
     */
    public interface OnCloseListener {
        void onClick(String name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_savekeyitem_dialog);
        setCanceledOnTouchOutside(false);
        keyitem_edit = findViewById(R.id.keyitem_edit);
        keyitem_comple = findViewById(R.id.keyitem_comple);
        keyitem_clen = findViewById(R.id.keyitem_clen);
        keyitem_comple.setOnClickListener(this);
        keyitem_clen.setOnClickListener(this);
        keyitem_edit.setText(json.getString("mName"));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.keyitem_clen:
                dismiss();
                break;

            case R.id.keyitem_comple:

                String Sedit = keyitem_edit.getText().toString().trim();

                // A blank name shows a toast and leaves both json and the stored list unchanged.
                if (IsnullUtilst.getnull(Sedit).equals("")) {
                    ToastUtils.showSHORT(context, context.getResources().getString(R.string.save_keyitem_edname));
                    return;
                }
                json.put("mName", Sedit);
                json.put("name_en", Sedit);
                json.put("name_en_sim", Sedit);
                json.put("name_sim", Sedit);
                JSONArray timbreArray = Set_DateUtils.get_timbreArray();
                // Removing and then inserting at the same index replaces that slot and keeps the
                // other entries in place; index must be a valid position in the stored list.
                timbreArray.remove(index);
                timbreArray.add(index, json);
                Set_DateUtils.save_timbreArray(timbreArray);
                listener.onClick(Sedit);
                dismiss();
                break;
        }

    }


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;

        }
    };


}
