/*
 * Dialog for entering or editing a tag. It opens with the given name in the text box, and on Done
 * it passes the trimmed text to the static ImgVides_ReleaseActivity.settag and closes. Blank text
 * keeps the dialog open and shows a toast.
 */
package com.jalbevik.hapsbox.add;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.IsnullUtilst;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.ToastUtils;

public class Release_tag_Dialog extends Dialog implements View.OnClickListener{
    Context context;
    String name;
    TextView reletag_comple;   //完成
    EditText reletag_edit;
    public Release_tag_Dialog(Context context,String name) {
        super(context, R.style.dialog);
        this.context = context;
        this.name = name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.release_tag_dialog);
        //按空白处可取消
        setCanceledOnTouchOutside(true);
        reletag_edit = (EditText) findViewById(R.id.reletag_edit);
        reletag_comple = (TextView) findViewById(R.id.reletag_comple);
        reletag_comple.setOnClickListener(this);
        reletag_edit.setText(name);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.reletag_comple: // 完成
                String text = reletag_edit.getText().toString().trim();
                SystemOtherLogUtil.setOutlog("========"+text);
                // The text is trimmed before this check, so spaces alone count as empty.
                if (IsnullUtilst.getnull(text).equals("")){
                    ToastUtils.showSHORT(context,context.getResources().getString(R.string.add_rele_tag_edit) );
                }else{
                    ImgVides_ReleaseActivity.settag(text);
                    dismiss();
                }
                break;
        }

    }
}
