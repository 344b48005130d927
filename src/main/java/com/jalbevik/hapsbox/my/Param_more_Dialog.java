/*
 * Bottom-sheet menu of four actions for one parameter: share, change category, rename and delete.
 * Each action builds the matching dialog on the same context with the stored id or name, shows it,
 * and then dismisses this menu.
 */
package com.jalbevik.hapsbox.my;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;

/**
 * 分享删除
 */
public class Param_more_Dialog extends Dialog implements View.OnClickListener{
    private Context context;
    String parameter_Id;
    String parameter_name;
    public Param_more_Dialog(Context context, String parameter_Id, String parameter_name) {
        super(context, R.style.dialog);
        this.context = context;
        this.parameter_Id=parameter_Id;
        this.parameter_name=parameter_name;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.param_more_dialog);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = this.getWindow();
        // Anchored at the bottom of the screen and stretched to full width, with its height fitted
        // to the content.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        TextView my_param_share=(TextView) findViewById(R.id.my_param_share);
        TextView my_param_upclass=(TextView) findViewById(R.id.my_param_upclass);
        TextView my_param_upname=(TextView) findViewById(R.id.my_param_upname);
        TextView my_param_delete=(TextView) findViewById(R.id.my_param_delete);
        my_param_share.setOnClickListener(this);
        my_param_upclass.setOnClickListener(this);
        my_param_upname.setOnClickListener(this);
        my_param_delete.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_param_share://分享
                String str_shareId=this.parameter_Id;
                String str_shareName=this.parameter_name;
                String str_shareAuth=SharedPreferencesUtil.mSharedPreferencesUtil.getSP("nikeName");
                // Share mode "2" is passed to My_share_Dialog, with the stored nikeName as author
                // and an empty fourth argument.
                String str_shareMod="2";
                My_share_Dialog share=new My_share_Dialog(context,str_shareId,str_shareName,str_shareAuth,"",str_shareMod);
                share.show();
                // Each branch shows the next dialog before dismissing this one. The new dialog is
                // built on the outer context, so it does not depend on this menu staying open.
                dismiss();
                break;
            case R.id.my_param_upclass:
                Param_editclass_Dialog upclass=new Param_editclass_Dialog(context,this.parameter_Id);
                upclass.show();
                dismiss();
                break;
            case R.id.my_param_upname://修改名称 parameter_Id
                Param_editname_Dialog upname=new Param_editname_Dialog(context,this.parameter_Id,this.parameter_name);
                upname.show();
                dismiss();
                break;
            case R.id.my_param_delete:
                String parameter_de=context.getResources().getString(R.string.my_param_deletes_param);
                // The delete dialog gets a localized message, the parameter's name and the caller
                // tag "MyParamActivity"; parameter_Id is not passed to it.
                Param_delete_Dialog delete=new Param_delete_Dialog(context,parameter_de,this.parameter_name,"MyParamActivity");
                delete.show();
                dismiss();
                break;
            default:
                break;

        }
    }
}
