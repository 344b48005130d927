/*
 * Non-cancelable dialog that shows a content line and a progress text while parameters download.
 * Callers set the text through setprogress and settext, which store the value and post a message,
 * so the TextViews are changed on the thread that built the dialog.
 */
package com.jalbevik.hapsbox.setting;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.jalbevik.hapsbox.R;

public class Param_download_Dialog extends Dialog implements View.OnClickListener {

    String progress, prog_text;
    String content;

    TextView param_down_text, param_down_cont;

    Context context;

    /**
     * Message 0 shows progress in param_down_text; message 1 replaces the content line with
     * prog_text. The views exist only after onCreate, so the setters need the dialog to be shown
     * first.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 0:
                    param_down_text.setText(progress);
                    break;

                case 1:
                    param_down_cont.setText(prog_text);
                    break;
            }
        }
    };

    /**
     * 下载参数
     *
     * @param context
     * @param content
     */
    public Param_download_Dialog(Context context, String content) {
        super(context, R.style.dialog);
        this.context = context;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.param_download_dialog);

        // Neither back nor an outside touch closes it; the owner must dismiss it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        param_down_text = findViewById(R.id.param_down_text);
        param_down_cont = findViewById(R.id.param_down_cont);

        param_down_cont.setText(content); //内容

    }

    public void setprogress(String progress) {
        this.progress = progress;
        // Posting instead of setting directly lets this be called from a non-UI thread.
        handler.sendEmptyMessage(0);
    }

    public void settext(String prog_text) {
        this.prog_text = prog_text;
        handler.sendEmptyMessage(1);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }
}
