/*
 * Delete confirmation dialog showing a title and content from its constructor. The cancel button
 * only dismisses. The confirm button calls the static setdetele() of MyParamEditActivity or
 * MyParamActivity, chosen by the type string, then dismisses. Taps outside the dialog do not close
 * it.
 */
package com.jalbevik.hapsbox.my;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalbevik.hapsbox.R;

/**
 * 删除弹窗page
 */
public class Param_delete_Dialog extends Dialog implements View.OnClickListener {
    /**
     * type holds the caller's class name as a string and picks which screen's setdetele() the
     * confirm button calls.
     */
    String title,content,type;
    private Context context;

    public Param_delete_Dialog(Context context,String title, String content,String type) {
        super(context, R.style.dialog);
        this.context = context;
        this.content = content;
        this.title = title;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.param_delete_dialog);  //指定弹窗样式文件
        // Only outside taps are blocked; the dialog stays cancelable, so the back key can still
        // close it.
        setCanceledOnTouchOutside(false);         //点击外部区域不退出

        TextView delete_dialog_title = (TextView)findViewById(R.id.delete_dialog_title);
        TextView delete_dialog_nane = (TextView)findViewById(R.id.delete_dialog_nane);
        TextView delete_dialog_center = (TextView)findViewById(R.id.delete_dialog_center);
        TextView delete_dialog_comple = (TextView)findViewById(R.id.delete_dialog_comple);

        delete_dialog_title.setText(title);
        delete_dialog_nane.setText(content);

        delete_dialog_center.setOnClickListener(this);
        delete_dialog_comple.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.delete_dialog_center:
                dismiss();
                break;
            case R.id.delete_dialog_comple:
                // A type that matches neither name deletes nothing; the dialog just closes.
                if (type.equals("MyParamEditActivity")){
                    MyParamEditActivity.setdetele();
                }else if(type.equals("MyParamActivity")){
                    MyParamActivity.setdetele();
                }
                dismiss();
                break;
        }
    }
}
