/*
 * A dialog that shows a caller-supplied view pinned to the top of the screen at full width and
 * content height, using the MyDialog_Left style. The constructor only stores its arguments, and
 * onCreate applies them when the dialog is first created.
 */
package com.jalbevik.hapsbox.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jalbevik.hapsbox.R;

public class TopDialogView extends Dialog{  
    private Context context;  
    private View view;  
    private boolean iscancelable,isBackCancelable;  
      
    public TopDialogView(Context context,View v,boolean iscancelable,boolean isBackCancelable) {  
        super(context,R.style.MyDialog_Left);  
        this.context=context;  
        this.view=v;  
        this.iscancelable=iscancelable;  
        this.isBackCancelable=isBackCancelable;  
    }  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(view);  
        // setCancelable takes iscancelable, while isBackCancelable goes to
        // setCanceledOnTouchOutside, so it decides cancelling by a touch outside the window.
        setCancelable(iscancelable);  
        setCanceledOnTouchOutside(isBackCancelable);  
        Window window = getWindow();  
        window.setGravity(Gravity.TOP);  
        WindowManager.LayoutParams wl = window.getAttributes();  
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;  
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;  
        window.setAttributes(wl);  
    }  
}
