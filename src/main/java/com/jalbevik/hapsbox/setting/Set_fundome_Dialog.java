/*
 * Dialog that asks for a name for a custom mode and saves it. The text box is filled in advance
 * with the func_mode_diyn string followed by the number of stored custom modes plus one. Complete
 * needs a non-empty trimmed name; it writes that name into the JSONObject the caller passed in,
 * appends the object to the array from Set_DateUtils.get_customKeys, saves the array with
 * save_customKeys, shows a toast and closes. The close icon dismisses without saving.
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

public class Set_fundome_Dialog extends Dialog implements View.OnClickListener {

    private Context context;
    EditText fundome_edit;
    TextView fundome_comple;
    ImageView fundome_clen;
    /**
     * Replaced by the constructor argument; the same object is changed by put("mName", ...) and
     * then stored.
     */
    JSONObject jaon_mode = new JSONObject();

    public Set_fundome_Dialog(Context context, JSONObject jaon_mode) {
        super(context, R.style.dialog);
        this.context = context;
        this.jaon_mode = jaon_mode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_fundome_dialog);
        //设置点击外部空白处是否有效
        setCanceledOnTouchOutside(false);

        fundome_edit = (EditText) findViewById(R.id.fundome_edit);
        fundome_comple = (TextView) findViewById(R.id.fundome_comple);
        fundome_clen = (ImageView) findViewById(R.id.fundome_clen);

        fundome_comple.setOnClickListener(this);
        fundome_clen.setOnClickListener(this);

        JSONArray array = Set_DateUtils.get_customKeys();
        // Example: with 2 modes already saved, the suggested name is the func_mode_diyn text
        // followed by 3.
        fundome_edit.setText(context.getResources().getString(R.string.func_mode_diyn) + (array.size() + 1));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fundome_clen:
                this.dismiss();
                break;
            case R.id.fundome_comple://完成

                String edits = fundome_edit.getText().toString().trim();

                // An empty or whitespace-only name only shows a toast and leaves the dialog open.
                if (IsnullUtilst.getnull(edits).equals("")) {
                    ToastUtils.showSHORT(context, context.getResources().getString(R.string.func_mode_edit));
                } else {
                    jaon_mode.put("mName", edits);
                    Savefun_mode(jaon_mode);
                }

                break;
        }
    }

    /**
     * 保存模式
     */
    public void Savefun_mode(JSONObject jsonObject) {

        // The stored array is read again when saving, so it includes any modes saved after the
        // dialog opened. Each save appends, so the same name can be stored more than once.
        JSONArray array = Set_DateUtils.get_customKeys();
        array.add(jsonObject);
        Set_DateUtils.save_customKeys(array);
        ToastUtils.showSHORT(context, context.getResources().getString(R.string.func_mode_saves));
        this.dismiss();
    }

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            }
        }
    };

}
