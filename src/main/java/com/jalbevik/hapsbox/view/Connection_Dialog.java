/*
 * A dialog that asks the user to connect a device: its connect button starts the device-list
 * activity and its cancel button closes the dialog. Title and name can be set before or after the
 * dialog is created, because setTitle and setName store the text and show_text copies it into the
 * views once they exist.
 */
package com.jalbevik.hapsbox.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.midi.BlueDevicesSActivity;

/**
 * 连接设备提示框: asks the user to connect the pad (connect opens the device list); after a
 * connect it shows the device name
 */
public class Connection_Dialog extends Dialog implements View.OnClickListener {

    Context context;
    TextView conn_title, conn_name, conn_comple, conn_cancel;
    /**
     * Empty strings mean "not set": an empty title keeps the layout's own title text, and an empty
     * name hides the name line.
     */
    String title = "", name = "";

    public Connection_Dialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connection_dialog);
        setCanceledOnTouchOutside(true);
        conn_title = (TextView) findViewById(R.id.conn_title);
        conn_name = (TextView) findViewById(R.id.conn_name);
        conn_comple = (TextView) findViewById(R.id.conn_comple);
        conn_cancel = (TextView) findViewById(R.id.conn_cancel);
        conn_comple.setOnClickListener(this);
        conn_cancel.setOnClickListener(this);
        // Applies any title or name set before onCreate, when show_text had returned early.
        show_text();
    }

    public void setTitle(String title) {
        this.title = title;
        show_text();
    }

    public void setName(String name) {
        this.name = name;
        show_text();
    }

    void show_text() {
        // The views are only found in onCreate, so until then the values are just kept.
        if (conn_title == null) {
            return;
        }
        if (!title.equals("")) {
            conn_title.setText(title);
        }
        conn_name.setText(name);
        conn_name.setVisibility(name.equals("") ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.conn_comple://去连接
                // The dialog stays open after this; only cancel or a touch outside closes it.
                context.startActivity(new Intent(context, BlueDevicesSActivity.class));
                break;
            case R.id.conn_cancel:
                dismiss();
                break;
        }
    }
}
