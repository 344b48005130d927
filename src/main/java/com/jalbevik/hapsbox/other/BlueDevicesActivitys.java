/*
 * Scans for nearby Bluetooth devices and lists them. The user can then start bonding with an
 * unbonded device, or open an RFCOMM socket to a bonded one, send a fixed string and log whatever
 * arrives. onCreate starts discovery and registers mReceiver, which appends each named device to
 * two parallel lists and refreshes the list view when discovery ends. Tapping a row chooses
 * between bonding and ConnectTask by the row's stored state label. ConnectTask creates btSocket
 * and hands connect() to a separate thread, which then starts a ReceiveThread and sets outStream.
 * SendInfoTask and ReceiveThread both depend on those shared fields, and onDestroy closes and
 * clears the socket.
 */
package com.jalbevik.hapsbox.other;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.midi.ClsUtils;
import com.jalbevik.hapsbox.midi.MyListAdapter;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BlueDevicesActivitys extends AppCompatActivity {
    private static final UUID MY_UUID = UUID.fromString("00001105-0000-1000-8000-00805f9B34FB");
    BluetoothAdapter mBluetoothAdapter;
    MyListAdapter adapter;
    ListView listv;
    /**
     * Row data for the adapter, one map per device with name, address and state keys; index i here
     * describes the same device as index i of list, since the receiver adds to both together.
     */
    List<Map<String, Object>> list_device;
    /**
     * Devices in the same order as list_device, used by the click handler to turn a row position
     * back into a BluetoothDevice.
     */
    List<BluetoothDevice> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blue_devices);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter the method returns before the receiver is registered and before the
        // list fields and view listeners are set up, so those stay null.
        if (mBluetoothAdapter == null) {
            Toast
                    .makeText(this, "设备不支持蓝牙", Toast.LENGTH_SHORT)
                    .show();
            SystemOtherLogUtil.setOutlog("设备不支持蓝牙");
            return;
        }
        if (mBluetoothAdapter.isEnabled())
            SystemOtherLogUtil.setOutlog("蓝牙已打开");
        else
            SystemOtherLogUtil.setOutlog("蓝牙未打开");
        // The same receiver is registered twice, once per filter, so it receives both found-device
        // and discovery-finished broadcasts.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        registerReceiver(mReceiver, filter);
        IntentFilter filter2 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(mReceiver, filter2);
        // Discovery runs asynchronously and its broadcasts are delivered on the main thread, so
        // they cannot be handled before onCreate finishes creating the lists below.
        mBluetoothAdapter.startDiscovery();

        listv = (ListView) findViewById(R.id.blue_list);
        list_device = new ArrayList<Map<String, Object>>();
        list = new ArrayList<>();
        adapter = new MyListAdapter(BlueDevicesActivitys.this, list_device, "device");
        listv.setAdapter(adapter);
        listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SystemOtherLogUtil.setOutlog("name====" + list_device.get(position).get("name"));
                BluetoothDevice bluetoothDevice = list.get(position);
                // The state string is the label the receiver stored when the device was found, so
                // a device bonded after discovery still takes the bonding branch until it is found
                // again.
                if (list_device.get(position).get("state").equals("已配对")) {
                    if (bluetoothDevice.getUuids() != null)
                        SystemOtherLogUtil.setOutlog("==Uuid==" + bluetoothDevice.getUuids()[0].getUuid());
                    SystemOtherLogUtil.setOutlog("==创建连接==");
                    // Only the address is passed; ConnectTask looks the device up again through
                    // the adapter.
                    new ConnectTask().execute(bluetoothDevice.getAddress());
                } else
                    try {
                        SystemOtherLogUtil.setOutlog("==调起配对==");
                        // Bonding is handed to ClsUtils with the device's runtime class; any
                        // exception is only logged.
                        ClsUtils.createBond(bluetoothDevice.getClass(), bluetoothDevice);
                    } catch (Exception e) {
                        SystemOtherLogUtil.setOutlog("=配对错误===" + e.toString());
                        e.printStackTrace();
                    }

            }
        });
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a fixed eight-character string; SendInfoTask reports no connection unless
                // the connect thread has already set both btSocket and outStream.
                new SendInfoTask().execute("00000000");
            }
        });
    }

    //蓝牙搜布广播
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            System.out.println("action:" + action);
            if (action.equals(BluetoothDevice.ACTION_FOUND)) { // 找到设备
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                String state = "";
                // The else-if below is the exact complement of this test, so state always ends up
                // with one of the two labels.
                if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    SystemOtherLogUtil.setOutlog("已配对蓝牙:" + device.getName() + "==>" + device.getAddress());
                    state = "已配对";
                } else if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    SystemOtherLogUtil.setOutlog("未配对蓝牙：" + device.getName() + "==>" + device.getAddress());
                    state = "未配对";
                }
                // Devices without a name are added to neither list, which keeps the two lists the
                // same length and in step.
                if (device.getName() != null) {
                    SystemOtherLogUtil.setOutlog("蓝牙:" + "Name:" + device.getName() +
                            "  Address:" + device.getAddress() + "   BluetoothClass:" +
                            device.getBluetoothClass() + "   BluetoothClass2:" +
                            device.getBluetoothClass().getDeviceClass() + "   BluetoothClass3:" +
                            device.getBluetoothClass().getMajorDeviceClass() + "    BondState:" +
                            device.getBondState() + "    Type:" + device.getType() + "   Uuids:" + device.getUuids());

                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("name", device.getName());
                    map.put("address", device.getAddress());
                    map.put("state", state);
                    list_device.add(map);
                    list.add(device);
                }
            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                SystemOtherLogUtil.setOutlog("搜索完成...");
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                SystemOtherLogUtil.setOutlog("搜索完成1..." + device);
                if (device != null)
                    SystemOtherLogUtil.setOutlog("搜索完成2..." + device.getBondState());
                // The view is only told about new rows here, once the scan ends, even though rows
                // are appended as each device is found.
                adapter.notifyDataSetChanged();
            } else if (action.equals("android.bluetooth.device.action.PAIRING_REQUEST")) {
                SystemOtherLogUtil.setOutlog("确认进行配对....");
                BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                try {
                    // For a pairing request the receiver confirms pairing, aborts the broadcast so
                    // lower-priority receivers of an ordered broadcast don't get it, then sets a
                    // fixed PIN through ClsUtils and logs the returned value.
                    ClsUtils.setPairingConfirmation(btDevice.getClass(), btDevice, true);
                    Log.i("order...", "isOrderedBroadcast:" + isOrderedBroadcast() + ",isInitialStickyBroadcast:" + isInitialStickyBroadcast());
                    abortBroadcast();
                    SystemOtherLogUtil.setOutlog("配对情况：" + ClsUtils.setPin(btDevice.getClass(), btDevice, "1234"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bond-state changes are only logged; nothing in the lists or the view is updated.
                switch (device.getBondState()) {
                    case BluetoothDevice.BOND_BONDING:
                        SystemOtherLogUtil.setOutlog("BlueToothTestActivity正在配对......");
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        SystemOtherLogUtil.setOutlog("BlueToothTestActivity完成配对");
                        break;
                    case BluetoothDevice.BOND_NONE:
                        SystemOtherLogUtil.setOutlog("BlueToothTestActivity取消配对");
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Closing the socket makes a blocked read in ReceiveThread fail, and clearing the
            // field ends that thread's loop at its next check.
            if (btSocket != null) {
                btSocket.close();
                btSocket = null;
                SystemOtherLogUtil.setOutlog("destory解除连接");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The receiver is registered only when the device has an adapter.
        if (mBluetoothAdapter != null) {
            unregisterReceiver(mReceiver);
        }
        SystemOtherLogUtil.setOutlog("destory解除注册");
    }

    /**
     * Shared between the UI thread, ConnectTask, its connect thread and ReceiveThread; it is set
     * before connect() is attempted, so a non-null value does not by itself mean connected.
     */
    BluetoothSocket btSocket = null;
    /**
     * Set only after connect() succeeds, so SendInfoTask can use it to tell whether a stream is
     * ready to write to.
     */
    private OutputStream outStream = null;
    private InputStream inStream = null;
    private ReceiveThread rThread = null;
    /**
     * Grows with every chunk received and is never cleared here, so each log line shows everything
     * received so far.
     */
    String ReceiveData = "";

    //发送数据到蓝牙
    class SendInfoTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            SystemOtherLogUtil.setOutlog("发送数据到蓝牙(结果)：" + result);
        }

        @Override
        protected String doInBackground(String... params) {
            if (btSocket == null || outStream == null) {
                SystemOtherLogUtil.setOutlog("发送数据到蓝牙：还没有创建连接");
                return "还没有创建连接";
            }
            // An empty string writes nothing but still falls through to the success result below.
            if (params[0].length() > 0) {
                // getBytes uses the platform default charset; for the send button's eight ASCII
                // digits that gives eight bytes.
                byte[] msgBuffer = params[0].getBytes();
                try {
                    SystemOtherLogUtil.setOutlog("发送数据到蓝牙：将msgBuffer中的数据写到outStream对象中：" + params[0]);
                    outStream.write(msgBuffer);
                } catch (IOException e) {
                    SystemOtherLogUtil.setOutlog("发送数据到蓝牙：发送失败");
                    return "发送失败";
                }
            }
            SystemOtherLogUtil.setOutlog("发送数据到蓝牙：发送成功");
            return "发送成功";
        }
    }

    //创建连接线程
    class ConnectTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            SystemOtherLogUtil.setOutlog("====params[0]====" + params[0]);
            // getRemoteDevice needs a valid hardware address string, such as the one stored from
            // discovery.
            BluetoothDevice btDev = mBluetoothAdapter.getRemoteDevice(params[0]);
            try {

                // The socket is created by reflection on createRfcommSocket with channel 1 rather
                // than by looking up a service UUID.
                Method m = btDev.getClass().getDeclaredMethod("createRfcommSocket", new Class[]{int.class});
                btSocket = (BluetoothSocket) m.invoke(btDev, Integer.valueOf(1));
                SystemOtherLogUtil.setOutlog("开始连接建立:btSocket=" + btSocket.getRemoteDevice().getAddress());
                Thread.sleep(100);
                // connect() blocks until it succeeds or fails, so it runs on its own thread and
                // doInBackground returns without waiting for it.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            SystemOtherLogUtil.setOutlog("开始连接建立:1");
                            btSocket.connect();
                            SystemOtherLogUtil.setOutlog("开始连接建立:2");
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Discovery is cancelled once connected; the receive thread starts
                            // before outStream is set, so a send in that gap is refused as not
                            // connected.
                            mBluetoothAdapter.cancelDiscovery();
                            new ReceiveThread().start();
                            try {
                                outStream = btSocket.getOutputStream();
                                SystemOtherLogUtil.setOutlog("Socket 流创建成功");
                            } catch (IOException e) {
                                Log.e("error", "ON RESUME: Output stream creation failed.", e);
                                SystemOtherLogUtil.setOutlog("Socket 流创建失败");
                            }
                            SystemOtherLogUtil.setOutlog("蓝牙连接正常,Socket 创建成功");
                        } catch (IOException e) {
                            SystemOtherLogUtil.setOutlog("开始连接建立:失败：" + e.toString());
                            e.printStackTrace();
                        }
                    }
                }.start();
                SystemOtherLogUtil.setOutlog("恢复:BT连接建立，数据传输链路打开");
            } catch (InterruptedException e) {
                e.printStackTrace();
                SystemOtherLogUtil.setOutlog("延时100错误");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            // Reached after any of the caught exceptions too, and usually before connect() has
            // finished; the actual outcome is only logged by the connect thread.
            SystemOtherLogUtil.setOutlog("蓝牙连接正常,Socket 创建成功");
            return "蓝牙连接正常,Socket 创建成功";
        }

        @Override
        protected void onPostExecute(String result) {
            SystemOtherLogUtil.setOutlog("蓝牙连接:" + result);
            // The thread created here is not started; the connect thread starts its own receive
            // thread once the socket is connected.
            rThread = new ReceiveThread();
            super.onPostExecute(result);
        }
    }

    //从蓝牙接收线程
    class ReceiveThread extends Thread {
        String buffer = "";

        @Override
        public void run() {
            // The loop ends only once btSocket is cleared; an IOException is logged and the loop
            // goes round to read again.
            while (btSocket != null) {
                SystemOtherLogUtil.setOutlog("接收蓝牙数据：开始线程接收");
                byte[] buffer = new byte[1024];  // buffer store for the stream
                try {
                    inStream = btSocket.getInputStream();//创建引用
                    System.out.println("waitting for instream");
                    // read blocks until data arrives; its returned count is not used, so
                    // processBuffer finds the end of the data itself.
                    inStream.read(buffer);//接收数据
                    processBuffer(buffer, 1024);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * 封装接收数据
         */
        private void processBuffer(byte[] buffer, int size) {
            int count = 0;
            for (int i = 0; i < size; i++) {

                // Java bytes are signed, so this stops at the first zero byte and also at any byte
                // of 0x80 or above. Example: reading "AB" into the fresh zero-filled buffer gives
                // 65, 66, 0, so count is 2 and "AB" is appended.
                if (buffer[i] <= 0) {
                    break;
                }
                count++;
            }
            byte[] RealBuf = new byte[count];
            for (int i = 0; i < count; i++) {
                RealBuf[i] = buffer[i];
            }

            // new String decodes the kept bytes with the platform default charset before adding
            // them to the running text.
            ReceiveData += new String(RealBuf);
            SystemOtherLogUtil.setOutlog("接收蓝牙数据：" + ReceiveData);
            Log.e("Data", ReceiveData);

            Message msg = Message.obtain();
            msg.what = 1;
        }
    }
}
