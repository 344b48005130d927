/*
 * Lists saved and newly discovered Bluetooth devices and lets the user connect to them, disconnect
 * from them or forget them. Saved devices are read from shared preferences as a JSON array of name
 * and address. Classic discovery broadcasts fill a second list and mark saved devices as
 * reachable. Each row map carries a state: -1 for saved but not seen, 0 for available, 1 for
 * connected and 2 for connection requested, and the click handlers move rows between these states.
 * Events from other threads and classes reach one Handler through message codes. When a connection
 * is reported, the screen syncs settings in the background and closes when the sync finishes.
 */
package com.jalbevik.hapsbox.midi;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.midi.utils.Send_connData;
import com.jalbevik.hapsbox.setting.Set_DateUtils;
import com.jalbevik.hapsbox.setting.SettingFragment;
import com.jalbevik.hapsbox.setting.SettingFragment_Control;
import com.jalbevik.hapsbox.setting.Waiting_Dialog;
import com.jalbevik.hapsbox.utils.IsnullUtilst;
import com.jalbevik.hapsbox.utils.LogUtil;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.ToastUtils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlueDevicesSActivity extends AppCompatActivity implements BluetoothConnetListen, View.OnClickListener {

    /**
     * Discovered devices that are not yet in the saved list. Each map holds name, address and a
     * state of 0.
     */
    List<Map<String, Object>> list_device = new ArrayList<>();
    /**
     * Saved devices shown in the record list. Only name and address are persisted. State is
     * rebuilt on each load.
     */
    List<Map<String, Object>> list_device_record = new ArrayList<>();
    MyListAdapter adapter, adapter_record;
    ListView listv, blue_list_record;
    TextView device_pair;
    ImageView device_back, device_refresh_img;
    LinearLayout device_refresh;
    /**
     * Name of the row last clicked in either list. Message 5 later shows it in the settings
     * dialog.
     */
    String device_name = "";
    /**
     * Index into list_device_record of the row being connected. Message 5 reads it, so both click
     * handlers must set it before the connect result arrives.
     */
    int index_position = 0;
    Waiting_Dialog dialog;
    /**
     * Created during construction on the main thread, so it runs on the main looper. Messages
     * posted from worker threads and static callers are therefore handled on the UI thread, where
     * adapters may be touched. Codes: 0 cancels discovery, 1 refreshes scan rows, 2 rescans, 3
     * closes the screen, 4 and 41 show and hide the wait dialog, 5 means connected, 6 means
     * disconnected, 7 deletes a record, 11 refreshes record rows.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    MainActivity.mBluetoothAdapter.cancelDiscovery();
                    break;
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    // A new list and adapter are made rather than clearing the old list, so the
                    // receiver's later adds go to the fresh list.
                    list_device = new ArrayList<>();
                    adapter = new MyListAdapter(BlueDevicesSActivity.this, list_device, "device");
                    listv.setAdapter(adapter);
                    // Reloading from storage resets every state to 1 or -1, so devices must be
                    // seen again by the new scan to become 0.
                    list_device_record.clear();
                    list_device_record.addAll(getconn_blu_record());
                    adapter_record.notifyDataSetChanged();
                    makeGattUpdateIntentFilter();
                    if (MainActivity.mBluetoothAdapter != null) {
                        MainActivity.mBluetoothAdapter.startDiscovery();
                    }
                    break;
                case 3:
                    try {
                        if (MainActivity.mBluetoothAdapter != null) {
                            MainActivity.mBluetoothAdapter.cancelDiscovery();
                        }
                        // unregisterReceiver throws IllegalArgumentException when the receiver was
                        // never registered, for example when the adapter was missing and onCreate
                        // returned early.
                        try {
                            BlueDevicesSActivity.this.unregisterReceiver(mReceiver);
                        } catch (IllegalArgumentException e) {

                        }
                        // The settings dialog is dismissed before finish so it does not outlive
                        // this screen.
                        SettingFragment_Control.set_dismiss_commomDialog();
                        BlueDevicesSActivity.this.finish();
                    } catch (Exception e) {

                    }

                    break;
                case 4:
                    try {
                        // The isShowing check keeps repeated message 4 posts from showing the
                        // dialog twice.
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 5:
                    SettingFragment_Control.set_dialogcontent(device_name);
                    SettingFragment.set_deviceimg();
                    // The row at index_position becomes connected (1). Its address is then
                    // published as the current connection.
                    list_device_record.get(index_position).put("state", 1);
                    handler.sendEmptyMessage(11);
                    MainActivity.Blu_address = list_device_record.get(index_position).get("address") + "";
                    // This thread only shows the main screen's waiting dialog and then posts 4 to
                    // show this screen's dialog.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.set_wating_dialog_show();
                            handler.sendEmptyMessage(4);

                        }
                    }).start();
                    // The sync runs off the UI thread. Its callback posts 41 and 3, which close
                    // the dialog and then the screen.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                SystemOtherLogUtil.setOutlog("=====同步数据==2==");
                                synchrodata();
                            } catch (Exception e) {
                            }
                        }
                    }).start();
                    break;
                case 6:
                    // State is compared through its string form, so an Integer 1 and a String "1"
                    // both match. The replacement is stored as the String "-1", which later "-1"
                    // string checks also match.
                    for (int i = 0; i < list_device_record.size(); i++) {
                        if (list_device_record.get(i).get("state").toString().equals("1")) {
                            list_device_record.get(i).put("state", "-1");
                        }
                    }
                    adapter_record.notifyDataSetChanged();
                    SettingFragment.set_deviceimg();
                    break;
                case 7:
                    // Removes the row at detel_index, which detele_record set just before posting
                    // this message.
                    list_device_record.remove(detel_index);
                    adapter_record.notifyDataSetChanged();
                    // The stored JSON is rebuilt from the remaining rows with name and address
                    // only. For example, deleting index 0 of three rows leaves a two-element
                    // array.
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < list_device_record.size(); i++) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("name", list_device_record.get(i).get("name"));
                        jsonObject.put("address", list_device_record.get(i).get("address"));
                        jsonArray.add(jsonObject);
                    }
                    SharedPreferencesUtil.mSharedPreferencesUtil.putSP("Blue", jsonArray.toJSONString());
                    break;
                case 41:
                    try {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 11:
                    adapter_record.notifyDataSetChanged();
                    break;
            }
        }
    };
    /**
     * Tracks whether the refresh icon is spinning, so a found-device broadcast does not restart
     * the animation.
     */
    boolean is_anim = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blue_devices);
        context = this;
        device_back = (ImageView) findViewById(R.id.device_back);
        device_pair = (TextView) findViewById(R.id.device_pair);
        device_refresh = (LinearLayout) findViewById(R.id.device_refresh);
        device_refresh_img = (ImageView) findViewById(R.id.device_refresh_img);
        device_back.setOnClickListener(this);
        device_refresh.setOnClickListener(this);
        getconn();
        // Published for the static set_conn, set_Disconnect and detele_record. Until this line
        // those calls post nothing.
        handler_static = handler;
        dialog = new Waiting_Dialog(this, getResources().getString(R.string.synchronouss));
        listv = (ListView) findViewById(R.id.blue_list);
        blue_list_record = (ListView) findViewById(R.id.blue_list_record);
        // Rows loaded here start as 1 when they match the live connection and -1 otherwise.
        // Discovery may later raise -1 to 0.
        List<Map<String, Object>> blu_record = getconn_blu_record();
        if (blu_record.size() > 0) {
            list_device_record.addAll(blu_record);
        }
        adapter_record = new MyListAdapter(BlueDevicesSActivity.this, list_device_record, "record");
        blue_list_record.setAdapter(adapter_record);
        blue_list_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                device_name = "" + list_device_record.get(i).get("name");
                final String address = "" + list_device_record.get(i).get("address");
                String state = "" + list_device_record.get(i).get("state");
                // Clicking a saved device while connected to a different address first reloads the
                // rows, drops the current link and clears the shared connection fields. The state
                // read above is still from before the reload.
                if (MainActivity.Blu_isconnect == true) {
                    if (!address.equals(MainActivity.Blu_address)) {
                        list_device_record.clear();
                        list_device_record.addAll(getconn_blu_record());
                        adapter_record.notifyDataSetChanged();
                        MainActivity.bluetoothLeService.disconnect();
                        MainActivity.Blu_isconnect = false;
                        MainActivity.Blu_address = "";

                    }
                }
                // -1 means the device has not been seen by this scan, so no connection is tried.
                if (state.equals("-1")) {
                    ToastUtils.showLONG(BlueDevicesSActivity.this, getResources().getString(R.string.blu_midi_offline_de));
                } else if (state.equals("0")) {
                    // Only one row may be pending. All rows go to 0, then this one goes to 2, and
                    // its index is kept for message 5.
                    for (int j = 0; j < list_device_record.size(); j++) {
                        list_device_record.get(j).put("state", 0);
                    }
                    list_device_record.get(i).put("state", 2);
                    index_position = i;
                    adapter_record.notifyDataSetChanged();
                    // Discovery is cancelled before connecting. Message 0 is handled on the next
                    // loop pass, after the connect call below has been made.
                    handler.sendEmptyMessage(0);
                    MainActivity.bluetoothLeService.connect(address);
                } else if (state.equals("1")) {
                    list_device_record.get(i).put("state", 0);
                    adapter_record.notifyDataSetChanged();
                    MainActivity.bluetoothLeService.disconnect();
                    MainActivity.Blu_isconnect = false;
                    MainActivity.Blu_address = "";
                } else if (state.equals("2")) {
                    for (int j = 0; j < list_device_record.size(); j++) {
                        list_device_record.get(j).put("state", 0);
                    }
                    adapter_record.notifyDataSetChanged();
                }
            }
        });
        adapter = new MyListAdapter(BlueDevicesSActivity.this, list_device, "device");
        listv.setAdapter(adapter);
        listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clicking a scan result connects to it, saves it, and moves the same map object
                // into the record list with state 2.
                device_name = "" + list_device.get(i).get("name");
                final String address = "" + list_device.get(i).get("address");
                SystemOtherLogUtil.setOutlog("name====" + device_name);
                handler.sendEmptyMessage(0);
                MainActivity.bluetoothLeService.connect(address);
                addconn_blu_record(device_name, address);
                Map<String, Object> map = list_device.get(i);
                map.put("state", 2);
                // remove(Object) matches by map equality. The scan list holds no duplicate maps,
                // because additions are checked with contains, so only this entry is removed.
                list_device.remove(map);
                list_device_record.add(map);
                // Any row still marked connected is reset to 0, so at most one row shows as
                // connected or pending.
                for (int j = 0; j < list_device_record.size(); j++) {
                    if (list_device_record.get(j).get("state").toString().equals("1")) {
                        list_device_record.get(j).put("state", 0);
                    }
                }
                // The moved row was appended, so its index is the last one.
                index_position = list_device_record.size() - 1;
                adapter.notifyDataSetChanged();
                adapter_record.notifyDataSetChanged();
            }
        });

        SystemOtherLogUtil.setOutlog("===88888=======" + MainActivity.bluetoothManager);
        // The manager and adapter are shared through MainActivity and are fetched only when no
        // earlier screen has set them.
        if (MainActivity.bluetoothManager == null) {
            MainActivity.bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            MainActivity.mBluetoothAdapter = MainActivity.bluetoothManager.getAdapter();
        }
        // Without an adapter the screen still shows saved records, but no receiver is registered
        // and no scan starts.
        if (MainActivity.mBluetoothAdapter == null) {
            Toast.makeText(this, "设备不支持蓝牙", Toast.LENGTH_SHORT).show();
            SystemOtherLogUtil.setOutlog("设备不支持蓝牙");
            return;
        }
        if (MainActivity.mBluetoothAdapter.isEnabled()) {
            SystemOtherLogUtil.setOutlog("蓝牙已打开");
            intview();
        } else {
            SystemOtherLogUtil.setOutlog("蓝牙未打开");
            // Enabling is asynchronous. The ACTION_STATE_CHANGED receiver calls intview once the
            // adapter reports STATE_ON.
            MainActivity.mBluetoothAdapter.enable();
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            registerReceiver(mReceiver, filter);
        }
    }

    /**
     * Starts a scan once Bluetooth is on. It creates the shared BLE service if needed, registers
     * the receiver for found-device and discovery-finished broadcasts, and wires the send button.
     */
    public void intview() {
        SystemOtherLogUtil.setOutlog("==54654=====" + MainActivity.bluetoothLeService);
        if (MainActivity.bluetoothLeService == null) {
            MainActivity.bluetoothLeService = new BluetoothLeService();
            MainActivity.bluetoothLeService.initialize(MainActivity.bluetoothManager, MainActivity.mBluetoothAdapter);
        }
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        registerReceiver(mReceiver, filter);
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(mReceiver, filter);
        MainActivity.mBluetoothAdapter.startDiscovery();

        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button writes the bytes of a fixed text converted by binary into a base-2
                // digit string.
                MainActivity.bluetoothLeService.WriteValue(binary("BCBC".getBytes(), 2));
            }
        });
    }

    public void getconn() {
        SystemOtherLogUtil.setOutlog("=======2342342342==========");
    }

    /**
     * Rebuilds record rows from the "Blue" preference. Nothing is returned when the stored text is
     * empty after IsnullUtilst.getnull. Only the saved address that equals the live connection
     * address gets state 1, and every other row gets -1.
     */
    public List<Map<String, Object>> getconn_blu_record() {
        List<Map<String, Object>> list_blu = new ArrayList<>();
        String record = SharedPreferencesUtil.mSharedPreferencesUtil.getSP("Blue");
        SystemOtherLogUtil.setOutlog("=====DD======" + record);
        if (!IsnullUtilst.getnull(record).equals("")) {
            JSONArray jsonArray = JSONArray.parseArray(record);
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String address = jsonObject.getString("address");
                Map<String, Object> map = new HashMap<>();
                map.put("name", jsonObject.getString("name"));
                map.put("address", address);
                if (MainActivity.Blu_isconnect == true && address.equals(MainActivity.Blu_address)) {
                    map.put("state", 1);
                } else {
                    map.put("state", -1);
                }

                list_blu.add(map);
            }

        }
        return list_blu;
    }

    /**
     * Appends a device to the stored JSON unless its address already appears anywhere in the
     * stored text. The check is a plain substring test on the whole JSON string, not a per-entry
     * comparison.
     */
    public void addconn_blu_record(String deverce_name, String deverce_address) {
        String record = SharedPreferencesUtil.mSharedPreferencesUtil.getSP("Blue");
        record = IsnullUtilst.getnull(record);
        JSONArray jsonArray = new JSONArray();
        if (!record.equals("")) {
            jsonArray = JSONArray.parseArray(record);
        }
        if (!record.contains(deverce_address)) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", deverce_name);
            jsonObject.put("address", deverce_address);
            jsonArray.add(jsonObject);
            SharedPreferencesUtil.mSharedPreferencesUtil.putSP("Blue", jsonArray.toJSONString());
        }
    }

    /**
     * Lets other classes, such as list row views, request a deletion. The index is stored
     * statically because an empty message cannot carry it.
     */
    public static void detele_record(int index) {
        detel_index = index;
        if (handler_static != null) {
            handler_static.sendEmptyMessage(7);
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            System.out.println("=======1======action:" + action);
            // Continues setup once a pending enable completes. Any other state value, including
            // turning off, is ignored here.
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED) && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0) == BluetoothAdapter.STATE_ON) {
                ToastUtils.showLONG(BlueDevicesSActivity.this, getResources().getString(R.string.blue_open));
                intview();
            }
            // Each found device starts the refresh spin if it is not already running. This covers
            // scans started by intview as well as by the refresh button.
            if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                if (!is_anim) {
                    set_imgrotat(true);
                }
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // 12 is BluetoothDevice.BOND_BONDED. The bond state is only logged here.
                if (device.getBondState() == 12) {
                    SystemOtherLogUtil.setOutlog("已配对蓝牙:" + device.getName() + "==>" + device.getAddress());
                } else if (device.getBondState() != 12) {
                    SystemOtherLogUtil.setOutlog("未配对蓝牙：" + device.getName() + "==>" + device.getAddress());
                }
                // Unnamed devices are skipped completely, so they never appear in either list.
                if (device.getName() != null) {
                    SystemOtherLogUtil.setOutlog("蓝牙:Name:" + device.getName() + "  Address:"
                            + device.getAddress() + "   BluetoothClass:" + device.getBluetoothClass() + "   BluetoothClass2:"
                            + device.getBluetoothClass().getDeviceClass() + "   BluetoothClass3:"
                            + device.getBluetoothClass().getMajorDeviceClass() + "    BondState:"
                            + device.getBondState() + "    Type:"
                            + device.getType() + "   Uuids:" + device.getUuids());
                    Map<String, Object> map = new HashMap<>();
                    map.put("name", device.getName());
                    map.put("address", device.getAddress());
                    map.put("state", 0);
                    // A device already saved is matched by address. If it was -1 (unseen), it
                    // becomes 0 (available). A saved device is never added to the scan list.
                    if (list_device_record.toString().contains(device.getAddress())) {
                        for (int i = 0; i < list_device_record.size(); i++) {
                            if (list_device_record.get(i).get("address").equals(device.getAddress())) {
                                if (("" + list_device_record.get(i).get("state")).equals("-1")) {
                                    list_device_record.get(i).put("state", 0);
                                    handler.sendEmptyMessage(11);
                                }
                                break;
                            }
                        }
                    } else {
                        // List contains uses map equality, so a repeat broadcast for the same name
                        // and address with state 0 adds nothing.
                        if (!list_device.contains(map) && device.getName() != null) {
                            list_device.add(map);
                        }
                    }
                    // Posted for every named device, even when only a saved row changed, so the
                    // scan list redraws on the UI thread.
                    handler.sendEmptyMessage(1);
                }
            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                SystemOtherLogUtil.setOutlog("搜索完成...");
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                SystemOtherLogUtil.setOutlog("搜索完成1..." + device);
                if (device != null) {
                    SystemOtherLogUtil.setOutlog("搜索完成2..." + device.getBondState());
                }
                // Stops the spin when the scan ends. Any device extra is only logged.
                BlueDevicesSActivity.this.set_imgrotat(false);
            } else if (action.equals("android.bluetooth.device.action.PAIRING_REQUEST")) {
                SystemOtherLogUtil.setOutlog("确认进行配对....");
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                try {

                    ClsUtils.setPairingConfirmation(device.getClass(), device,
                            true);
                    Log.i("order...", "isOrderedBroadcast:" + isOrderedBroadcast() + "," + "isInitialStickyBroadcast:" + isInitialStickyBroadcast());
                    abortBroadcast();
                    SystemOtherLogUtil.setOutlog("配对情况：" + ClsUtils.setPin(device.getClass(), device, "1234"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) { //状态改变的广播
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                int bondState = device.getBondState();   //获得配对状态
                switch (bondState) {
                    case BluetoothDevice.BOND_NONE:
                        SystemOtherLogUtil.setOutlog("BlueToothTestActivity" + "取消配对");
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        SystemOtherLogUtil.setOutlog("BlueToothTestActivity" + "正在配对......");
                        break;

                    case BluetoothDevice.BOND_BONDED:
                        SystemOtherLogUtil.setOutlog("BlueToothTestActivity" + "完成配对");
                        break;
                }
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.device_back:
                // Back goes through message 3 so that discovery stops and the receiver is
                // unregistered before finish.
                handler.sendEmptyMessage(3);
                break;
            case R.id.device_refresh:
                // Message 2 clears the scan list and restarts discovery. The spin starts at once
                // rather than waiting for the first found device.
                handler.sendEmptyMessage(2);
                if (!is_anim) {
                    set_imgrotat(true);
                }
                break;

        }

    }

    /**
     * Passing true starts an endless linear spin around the icon's centre, one turn per 1000 ms,
     * but only when it is not already spinning. Passing false always clears the animation and the
     * flag.
     */
    public void set_imgrotat(boolean is_anim1) {
        if (is_anim1 == true && is_anim == false) {
            Animation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(1000);//设置动画持续时间
            animation.setFillAfter(true);
            animation.setRepeatMode(Animation.RESTART);//设置动画完成后重新开始循环
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatCount(Animation.INFINITE);//设置重复次数
            device_refresh_img.startAnimation(animation);
            is_anim = true;
        } else if (is_anim1 == false) {
            device_refresh_img.clearAnimation();
            is_anim = false;
        }
    }

    static boolean isconnect = false;

    /**
     * BigInteger with signum 1 reads the bytes as an unsigned magnitude, so a leading 0xFF is not
     * taken as negative. Leading zero digits are dropped: bytes {0x00, 0x05} in radix 2 give
     * "101".
     */
    public static String binary(byte[] bytes, int radix) {
        return new BigInteger(1, bytes).toString(radix);// 这里的1代表正数
    }

    byte[] hexString2Intger(String data) {
        byte[] hxdata = new byte[data.length() / 2];
        for (int i = 0; i < data.length() / 2; i++) {
            hxdata[i] = (byte) (Integer.parseInt(data.substring(i * 2, i * 2 + 2), 16) & 0xff);
        }
        return hxdata;
    }

    /**
     * Builds, but does not register, a filter for the four app GATT actions plus the system UUID
     * action. The caller must register it with its own receiver.
     */
    public static IntentFilter makeGattUpdateIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jalbevik.hapsbox.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.jalbevik.hapsbox.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.jalbevik.hapsbox.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.jalbevik.hapsbox.le.ACTION_DATA_AVAILABLE");

        intentFilter.addAction("android.bluetooth.device.action.UUID");//扫描到服务后会发出通知
        return intentFilter;
    }

    static Handler handler_static;

    /**
     * Called when a connection succeeds. It posts message 5 to whichever activity instance last
     * ran onCreate, or does nothing if none has.
     */
    public static void set_conn() {
        if (handler_static != null) {
            handler_static.sendEmptyMessage(5);
        }

    }

    /**
     * Posts message 6, which turns any connected row back to unseen and refreshes the settings
     * device image.
     */
    public static void set_Disconnect() {
        if (handler_static != null) {
            handler_static.sendEmptyMessage(6);
        }

    }

    static int detel_index;


    /**
     * The connection listener callbacks here only log. List changes come through set_conn and
     * set_Disconnect instead.
     */
    @Override
    public void SuccessConnect() {
        SystemOtherLogUtil.setOutlog("======连接成功===");
    }

    @Override
    public void CancelConnect() {
        SystemOtherLogUtil.setOutlog("======链接中断==acvitity=");
    }

    @Override
    public void onDoThing() {
        SystemOtherLogUtil.setOutlog("====可以进行数据通信==acvitity===");
    }

    @Override
    public void ReceiveData(String data) {

        // The payload is treated as a hex string and logged as decoded UTF-8 text.
        SystemOtherLogUtil.setOutlog("====接受到数据==acvitity===" + hexStringToString(data));
    }

    /**
     * Returns null for null or empty input. Spaces are removed first, and each pair of hex digits
     * then becomes one byte. An odd trailing digit is ignored, because the length is halved with
     * integer division. A pair that fails to parse leaves a 0 byte. For example, "41" becomes byte
     * 0x41, which decodes to "A".
     */
    public static String hexStringToString(String s) {
        if (s == null || s.equals("")) {
            return null;
        }
        s = s.replace(" ", "");
        byte[] baKeyword = new byte[s.length() / 2];
        for (int i = 0; i < baKeyword.length; i++) {
            try {
                baKeyword[i] = (byte) (0xff & Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // If decoding throws, the method returns the space-stripped hex text instead of
            // decoded text.
            s = new String(baKeyword, "UTF-8");
            new String();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return s;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//主要是捕获返回键

        // Back is consumed and routed through message 3. Other keys return false without calling
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SystemOtherLogUtil.setOutlog("======返回键=====");
            handler.sendEmptyMessage(3);
            return true;//返回true可以屏蔽掉系统默认实现的响应逻辑
        }
        return false;//如果onKeyDown的返回值为false，则按键事件会继续传递，会响应系统相应动作；如果返回值为true，则按键事件到此为止

    }

    /**
     * Set in onCreate. synchrodata and its callback use it for the sync call, toasts and
     * resources.
     */
    public static Context context;

    /**
     * Runs on a worker thread from message 5. It gathers settings with Set_DateUtils and sends
     * them with Send_connData. The callback fires with either result, and in every case hides both
     * waiting dialogs, closes the screen and shows the finished toast.
     */
    public void synchrodata() {
        JSONObject json = Set_DateUtils.getParamData(BlueDevicesSActivity.this);
        LogUtil.d("=====jaon======" + json);
        Send_connData.synchrodata(BlueDevicesSActivity.context, json, new Send_connData.OnCloseListener() {
            @Override
            public void onClick(boolean isok) {
                MainActivity.set_wating_dialog_dissm();
                // 41 is posted before 3, so the dialog is dismissed while the activity is still
                // alive.
                handler.sendEmptyMessage(41);
                handler.sendEmptyMessage(3);
                SystemOtherLogUtil.setOutlog("======21211212=====");
                ToastUtils.showLONG(BlueDevicesSActivity.context, BlueDevicesSActivity.context.getResources().getString(R.string.synchronous_ss));
            }
        });
    }
}
