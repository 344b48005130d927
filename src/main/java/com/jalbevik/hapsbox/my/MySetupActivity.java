/*
 * Settings menu screen: it inflates the settings layout, routes a back icon and seven rows through
 * one click listener, and opens a sub-screen, closes itself, or shows the exit dialog for each.
 * The static mhandler keeps the handler of the most recently created instance, so other code can
 * close this screen through setfinish() without holding a reference to it. setfinish() needs
 * onCreate of some instance to have run first, or mhandler is still null.
 */
package com.jalbevik.hapsbox.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalbevik.hapsbox.R;

/**
 * Setup界面
 */
public class MySetupActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView my_setup_back;

    LinearLayout my_setup_devicr;
    LinearLayout my_setup_hardwareupdating;
    LinearLayout my_setup_tool;
    LinearLayout my_setup_accountsecurity;
    LinearLayout my_setup_helpfeedback;
    LinearLayout my_setup_about;
    LinearLayout my_setup_exit;
    /**
     * Shared by all instances and overwritten by each onCreate, so setfinish() always targets the
     * screen created last.
     */
    static Handler mhandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setup);

        // The handler field initializer runs during construction, before onCreate, so it is
        // already non-null when copied here.
        mhandler = handler;
        my_setup_back = (ImageView) findViewById(R.id.my_setup_back);

        my_setup_devicr = (LinearLayout) findViewById(R.id.my_setup_devicr);
        my_setup_hardwareupdating = (LinearLayout) findViewById(R.id.my_setup_hardwareupdating);
        my_setup_tool = (LinearLayout) findViewById(R.id.my_setup_tool);
        my_setup_accountsecurity = (LinearLayout) findViewById(R.id.my_setup_accountsecurity);
        my_setup_helpfeedback = (LinearLayout) findViewById(R.id.my_setup_helpfeedback);
        my_setup_about = (LinearLayout) findViewById(R.id.my_setup_about);
        my_setup_exit = (LinearLayout) findViewById(R.id.my_setup_exit);

        // The tool row is hidden, so its listener and its onClick case are never reached from the
        // screen while it stays GONE.
        my_setup_tool.setVisibility(View.GONE);
        my_setup_back.setOnClickListener(this);
        my_setup_devicr.setOnClickListener(this);
        my_setup_hardwareupdating.setOnClickListener(this);
        my_setup_tool.setOnClickListener(this);
        my_setup_accountsecurity.setOnClickListener(this);
        my_setup_helpfeedback.setOnClickListener(this);
        my_setup_about.setOnClickListener(this);
        my_setup_exit.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // The view id selects the action; ids with no case do nothing.
        switch (view.getId()) {
            case R.id.my_setup_back:
                 finish();
                break;
            case R.id.my_setup_devicr:
                 startActivity(new Intent(this, MySetupDeviceActivity.class));
                break;
            case R.id.my_setup_hardwareupdating:
                 startActivity(new Intent(this, MySetupUpdateActivity.class));
                break;
            case R.id.my_setup_tool:
                 startActivity(new Intent(this, MySetupToolActivity.class));
                break;
            case R.id.my_setup_accountsecurity:
                 startActivity(new Intent(this, MySetupAccountsActivity.class));
                break;
            case R.id.my_setup_helpfeedback:
                 startActivity(new Intent(this, MySetupHelpActivity.class));
                break;
            case R.id.my_setup_about:
                 startActivity(new Intent(this, MySetupAboutActivity.class));
                break;
            case R.id.my_setup_exit:
                 // The exit row does not finish directly; it hands this activity to the dialog,
                 // which decides what happens next.
                 new Setup_exit_Dialog(MySetupActivity.this).show();
                break;
        }
    }

    /**
     * A Handler made with the no-argument constructor binds to the Looper of the thread that
     * builds the activity, so finish() runs on that thread even when setfinish() is called from
     * another thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message code 0 closes the screen; any other code is ignored.
            if (msg.what == 0) {
                finish();
            }
        }
    };

    /**
     * Posts code 0 instead of calling finish() directly, so callers need no activity reference; it
     * throws NullPointerException if no instance has been created yet.
     */
    public static void setfinish() {
        mhandler.sendEmptyMessage(0);
    }
}
