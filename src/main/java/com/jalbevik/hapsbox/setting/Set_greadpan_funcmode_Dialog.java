/*
 * Dialog that asks for a name: it pre-fills the text field with the given content and hands the
 * trimmed text to the OnCloseListener on confirm. The close icon dismisses the dialog without
 * calling the listener. Confirming does not dismiss it, so closing after a successful confirm is
 * left to the listener.
 */
package com.jalbevik.hapsbox.setting;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.IsnullUtilst;
import com.jalbevik.hapsbox.utils.ToastUtils;

/**取名字*/
public class Set_greadpan_funcmode_Dialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private OnCloseListener listener;
    private String content;
    TextView fundome_up_comple;
    ImageView fundome_up_clen;
    EditText fundome_up_edit;

    /**
     * content only pre-fills the field in onCreate, and the listener is the sole way the entered
     * name leaves this dialog.
     */
    public Set_greadpan_funcmode_Dialog(Context context, String content,OnCloseListener listener) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.content= content;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_greadpan_funcmode_dialog);
        setCanceledOnTouchOutside(false);//设置点击外部是否消失

        fundome_up_edit=(EditText) findViewById(R.id.fundome_up_edit);
        fundome_up_comple=(TextView) findViewById(R.id.fundome_up_comple);
        fundome_up_clen=(ImageView) findViewById(R.id.fundome_up_clen);

        fundome_up_comple.setOnClickListener(this);
        fundome_up_clen.setOnClickListener(this);

        fundome_up_edit.setText(content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fundome_up_comple:
                String edit=fundome_up_edit.getText().toString().trim();
                // Blank input, including text that is empty after trim, shows a toast and returns.
                // The dialog stays open and the listener is not called.
                if(IsnullUtilst.getnull(edit).equals("")){
                    ToastUtils.showSHORT(mContext,mContext.getResources().getString(R.string.func_mode_edit));
                    return;
                }

                // confirm is always true here. With no listener set, confirming has no visible
                // effect.
                if (listener != null) {
                    listener.onClick(this, true,edit);
                }
                break;
            case R.id.fundome_up_clen:
                dismiss();
                break;
        }
    }

    /**
     * Receives the dialog, the confirm flag and the entered name.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm, String str);
    }

}
