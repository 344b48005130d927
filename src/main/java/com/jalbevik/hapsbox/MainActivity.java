/*
 * Hosts five bottom tabs by swapping fragments in one container, keeping each fragment alive once
 * it is created. Other screens reach this activity through a static Handler: what-codes re-check
 * login, close it, show or hide a waiting dialog, or switch tab. Device commands go as hex text
 * into a static queue, which one daemon thread drains into the BLE service. Static fields also
 * hold the Bluetooth link state that the rest of the app reads. Because handler_static is set in
 * onCreate, setImages, setfinish and the dialog helpers must only be called after this activity
 * has been created.
 */
package com.jalbevik.hapsbox;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.add.AddFragment;
import com.jalbevik.hapsbox.add.AddRecordvideoActivity;
import com.jalbevik.hapsbox.home.HomeFragment;
import com.jalbevik.hapsbox.home.JMLink_Dialog;
import com.jalbevik.hapsbox.midi.BluetoothLeService;
import com.jalbevik.hapsbox.midi.utils.MyQueue;
import com.jalbevik.hapsbox.my.MyFragment2;
import com.jalbevik.hapsbox.play.PlayFragment;
import com.jalbevik.hapsbox.setting.SettingFragment;
import com.jalbevik.hapsbox.setting.Waiting_Dialog;
import com.jalbevik.hapsbox.start.LoginregterActivity;
import com.jalbevik.hapsbox.utils.IsnullUtilst;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;

/**
 * 主界面: five tabs (home, play, add, setting, my) and the device link.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    //发送队列
    public static MyQueue queue = new MyQueue();
    //分享链接的数据
    public static JSONObject JMLinkjson = new JSONObject();

    //蓝牙
    public static BluetoothManager bluetoothManager;
    public static BluetoothAdapter mBluetoothAdapter;
    public static BluetoothLeService bluetoothLeService;
    public static boolean Blu_isconnect;//设备是否连接
    public static String Blu_address = "";//连接的设备地址
    public static boolean Blue_isversion;//设备版本与 app 是否相符
    /**
     * This thread is created by the first queued command and then reused, because the field is
     * only assigned while it is still null.
     */
    static Thread sendThread;

    /**
     * Set in onCreate so static callers post to the handler of the latest created instance; only
     * setHandler_static checks it for null.
     */
    static Handler handler_static;
    TextView[] tabs = new TextView[5];
    Fragment[] fragments = new Fragment[5];
    /**
     * A value of -1 means no tab has been shown yet, so the first setSelect has no previous
     * fragment to mark invisible.
     */
    int index = -1;//当前页面
    Waiting_Dialog waiting_dialog;

    /**
     * Built with the no-argument constructor during activity construction, so it runs on the main
     * thread; background code can post what 0–4 here to touch the UI.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://用户信息改变: a logged-out user goes to login
                    // A token that getnull turns into "" counts as logged out. The login screen is
                    // opened on top, and this activity stays underneath.
                    if (IsnullUtilst.getnull(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken")).equals("")) {
                        startActivity(new Intent(MainActivity.this, LoginregterActivity.class));
                    }
                    break;
                case 1://关闭
                    finish();
                    break;
                case 2://等待框
                    // The dialog is created once and reused for every later show and dismiss.
                    if (waiting_dialog == null) {
                        waiting_dialog = new Waiting_Dialog(MainActivity.this, getResources().getString(R.string.main_wating));
                    }
                    waiting_dialog.show();
                    break;
                case 3:
                    if (waiting_dialog != null) {
                        waiting_dialog.dismiss();
                    }
                    break;
                case 4://切换页面
                    setSelect(msg.arg1);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        handler_static = handler;

        tabs[0] = (TextView) findViewById(R.id.main_home);
        tabs[1] = (TextView) findViewById(R.id.main_play);
        tabs[2] = (TextView) findViewById(R.id.main_add);
        tabs[3] = (TextView) findViewById(R.id.main_setting);
        tabs[4] = (TextView) findViewById(R.id.main_my);
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        //长按 "+": 全屏多段录制 (可撤销上一段)
        tabs[2].setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startActivity(new Intent(MainActivity.this, AddRecordvideoActivity.class));
                return true;
            }
        });
        //重建时取回已恢复的页面
        for (int i = 0; i < fragments.length; i++) {
            // After process recreation the FragmentManager restores fragments under these tags.
            // Picking them up here stops setSelect from adding a second copy on top of the
            // restored one.
            fragments[i] = getSupportFragmentManager().findFragmentByTag("main_" + i);
        }
        setSelect(0);
        // This is posted rather than called, so the login check runs after onCreate returns and
        // can open the login screen.
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //分享链接: offered once
        if (JMLinkjson.size() > 0) {
            new JMLink_Dialog(this, JMLinkjson).show();
            JMLinkjson = new JSONObject();
        }
    }

    @Override
    public void onClick(View v) {
        // Tabs are matched by view identity, so only the five registered TextViews switch pages.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                setSelect(i);
            }
        }
    }

    /**
     * 显示第 i 个页面, the fragment is made on its first showing
     */
    void setSelect(int i) {
        SystemOtherLogUtil.setOutlog("=====main=====" + i);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int j = 0; j < tabs.length; j++) {
            tabs[j].setTextColor(getResources().getColor(j == i ? R.color.color_font_6a : R.color.color_font_grey));
            // Every other fragment that already exists is hidden in the same transaction that
            // shows or adds tab i.
            if (j != i && fragments[j] != null) {
                transaction.hide(fragments[j]);
            }
        }
        //页面的显示和隐藏, as a ViewPager would tell them
        if (index >= 0 && index != i && fragments[index] != null) {
            fragments[index].setUserVisibleHint(false);
        }
        if (fragments[i] == null) {
            fragments[i] = newFragment(i);
            if (fragments[i] != null) {
                // The tag "main_" + i is what onCreate looks up after recreation.
                transaction.add(R.id.main_content, fragments[i], "main_" + i);
            }
        } else {
            transaction.show(fragments[i]);
        }
        if (fragments[i] != null && index != i) {
            fragments[i].setUserVisibleHint(true);
        }
        // This allows the commit even after the state has been saved, such as when a handler
        // message arrives late, instead of throwing; the cost is that such a change may be lost on
        // restore.
        transaction.commitAllowingStateLoss();
        index = i;
    }

    Fragment newFragment(int i) {
        switch (i) {
            case 0:
                return new HomeFragment();
            case 1:
                return new PlayFragment();
            case 2:
                return new AddFragment();
            case 3:
                return new SettingFragment();
            case 4:
                return new MyFragment2();
        }
        return null;
    }

    /**
     * Queues a device command given as hex text; a sending thread writes the queue in order
     * through the BLE service, one command about every 15 ms (dropped while not connected).
     */
    public static void BluetoothLeService_WriteValue(String hexString) {
        // Adding, notifying and the null check on sendThread all happen under the queue's lock.
        // The sender waiting in send_queue wakes at once, and two callers can never start two
        // threads.
        synchronized (queue) {
            queue.addQueue(hexString);
            queue.notifyAll();
            if (sendThread == null) {
                sendThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        send_queue();
                    }
                });
                // As a daemon, the sender never keeps the process from exiting.
                sendThread.setDaemon(true);
                sendThread.start();
            }
        }
    }

    static void send_queue() {
        while (true) {
            String hex;
            synchronized (queue) {
                // The loop re-checks emptiness after every wake-up, so a spurious wake-up never
                // dequeues from an empty queue.
                while (queue.QueueEmpty()) {
                    try {
                        queue.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                // The command is dequeued inside the lock and written outside it, so callers
                // adding commands never wait on a Bluetooth write.
                hex = "" + queue.deQueue();
            }
            // Commands dequeued while no device is connected are discarded, not kept for later.
            if (Blu_isconnect && bluetoothLeService != null) {
                bluetoothLeService.WriteValue(hex);
            }
            try {
                // Writes are paced 15 ms apart; for example, 10 queued commands take at least 150
                // ms to go out.
                Thread.sleep(15);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    //切换页面 (4: 我的)
    public static void setImages(int i) {
        // The tab index rides in arg1, and handleMessage case 4 passes it to setSelect on the main
        // thread.
        Message msg = handler_static.obtainMessage(4);
        msg.arg1 = i;
        handler_static.sendMessage(msg);
    }

    public static void setHandler_static(int what) {
        // This is the one static helper that tolerates being called before onCreate; the message
        // is then simply dropped.
        if (handler_static != null) {
            handler_static.sendEmptyMessage(what);
        }
    }

    public static void setfinish() {
        handler_static.sendEmptyMessage(1);
    }

    public static void set_wating_dialog_show() {
        handler_static.sendEmptyMessage(2);
    }

    public static void set_wating_dialog_dissm() {
        handler_static.sendEmptyMessage(3);
    }
}
