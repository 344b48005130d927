/*
 * Confirmation dialog for deleting a tag. It shows the tag_detele string, "：", the tag name and "
 * ?". On confirm it calls the OnCloseListener and then closes. Cancel and touches outside close it
 * without calling the listener.
 */
package com.jalbevik.hapsbox.add;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalbevik.hapsbox.R;

public class Release_tag_detele_Dialog extends Dialog implements View.OnClickListener{
    Context context;
    String name;
    TextView reletag_text,reletag_cancel,reletag_comple;
    /**
     * Called only on confirm; it must be non-null whenever the confirm button can be tapped.
     */
    OnCloseListener listener;
    public Release_tag_detele_Dialog(Context context, String name, OnCloseListener listener) {
        super(context, R.style.dialog);
        this.context = context;
        this.name = name;
        this.listener = listener;
    }

    public interface OnCloseListener{
        /**
         * Takes no arguments, so the caller must know which tag the dialog was opened for.
         */
        public void onClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.release_tag_detele_dialog);
        //按空白处可取消
        setCanceledOnTouchOutside(true);
        reletag_text = (TextView) findViewById(R.id.reletag_text);
        reletag_cancel= (TextView) findViewById(R.id.reletag_cancel);
        reletag_comple= (TextView) findViewById(R.id.reletag_comple);
        reletag_comple.setOnClickListener(this);
        reletag_cancel.setOnClickListener(this);
        reletag_text.setText(context.getResources().getString(R.string.tag_detele) +"："+ name+" ?");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.reletag_comple: // 完成
                // The listener runs before dismiss, while the dialog is still showing.
                listener.onClick();
                dismiss();
                break;
            case R.id.reletag_cancel: // 取消
                dismiss();
                break;
        }
    }
}
