package com.jalbevik.hapsbox.midi;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;

import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The drum pad in tests, played by Robolectric's Bluetooth shadows. Call reset() before starting
 * MainActivity. connectFromScreen(main) connects as a user does (Setting tab, device button, scan
 * finds the pad, tap it, the pad accepts); connect() only gives "a connected pad", still through
 * BluetoothLeService.connect and the GATT callback. Every command the pad gets lands in received
 * (upper-case hex, in order), sent() hands over what came since the last look; reply(hex) sends
 * the app a notification from the pad; waitFor(hex) and waitSent() wait for the app's send queue.
 * A connect from the screen starts the full setup push (seconds): wait for the screen to finish and
 * waitSent() before the test ends.
 */
public class PadSteps {

    /**
     * getRemoteDevice accepts only an upper-case, colon-separated address.
     */
    public static final String ADDRESS = "0C:B8:15:C4:28:7A";
    public static final String NAME = "Hapsbox Pad";
    //设置指令的开头 (F0 35 58 4C 02)
    public static final String P = "8080F035584C02";
    //鼓垫收到的每条指令, 按顺序
    public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Null until the app connects. accept() and reply() need it, so they work only after a
     * connect.
     */
    public static BluetoothGatt gatt;

    //新的一台鼓垫: app 的蓝牙静态量归零, 权限给到, 蓝牙打开; 返回鼓垫
    public static BluetoothDevice reset() {
        // These statics outlive an activity, so each test starts from no connection.
        MainActivity.Blu_isconnect = false;
        MainActivity.bluetoothLeService = null;
        synchronized (MainActivity.queue) {
            MainActivity.queue.clear();
        }
        MainActivity.bluetoothManager = null;
        MainActivity.mBluetoothAdapter = null;
        MainActivity.Blu_address = "";
        MainActivity.Blue_isversion = false;
        BlueDevicesSActivity.handler_static = null;
        Devices_todata.datas.clear();
        sleep(30);//上一个测试正在写的那条写完
        // Cleared only after the wait, so a late write from the last test lands before the list is
        // emptied.
        received.clear();
        gatt = null;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice pad = adapter.getRemoteDevice(ADDRESS);
        shadowOf(pad).setName(NAME);
        shadowOf(pad).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, BluetoothClass.Device.Major.AUDIO_VIDEO)));
        // Every connectGatt to this pad runs serve, so gatt always holds the latest connection.
        shadowOf(pad).setGattConnectionInterceptor(PadSteps::serve);
        return pad;
    }

    //app 连上鼓垫时: 鼓垫提供 BLE MIDI 服务, 记下写来的每条指令, 其余交给 app 的回调
    static void serve(BluetoothGatt g) {
        gatt = g;
        BluetoothGattService service = new BluetoothGattService(BluetoothLeService.MIDI_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic midi = midi();
        // The client config descriptor lets the app switch on notifications; its write is
        // forwarded to the app.
        midi.addDescriptor(new BluetoothGattDescriptor(BluetoothLeService.CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(midi);
        shadowOf(g).addDiscoverableService(service);
        // The app's own callback. The wrapper below forwards to it and only adds the recording of
        // writes.
        final BluetoothGattCallback app = shadowOf(g).getGattCallback();
        shadowOf(g).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                app.onConnectionStateChange(gatt, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                app.onServicesDiscovered(gatt, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(gatt, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
                // Recorded before the app's callback runs, so received keeps send order even if
                // the callback sends the next command.
                received.add(hex(c.getValue()));
                app.onCharacteristicWrite(gatt, c, status);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value) {
                app.onCharacteristicChanged(gatt, c, value);
            }
        });
    }

    //设置页 → 设备按钮 → 连接页 (扫描已开始), 返回连接页
    public static BlueDevicesSActivity openScreen(MainActivity main) {
        TestUtil.click(main, R.id.main_setting);
        main.findViewById(R.id.set_device).performClick();
        return (BlueDevicesSActivity) TestUtil.next(main);
    }

    //扫描找到鼓垫
    public static void found() {
        Intent intent = new Intent(BluetoothDevice.ACTION_FOUND);
        // Taken from the app's adapter, so the found device is the one reset() named and
        // intercepts.
        intent.putExtra(BluetoothDevice.EXTRA_DEVICE, MainActivity.mBluetoothAdapter.getRemoteDevice(ADDRESS));
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        TestUtil.idle();
    }

    //鼓垫接受 app 发起的连接
    public static void accept() {
        // Reports the connection to the app's callback. TestUtil.idle then runs what the app posts
        // to the main thread.
        shadowOf(gatt).notifyConnection(ADDRESS);
        TestUtil.idle();
    }

    //像用户那样连接: 打开连接页, 扫到鼓垫, 点它, 鼓垫接受; 返回连接页 (连上后开始同步)
    public static BlueDevicesSActivity connectFromScreen(MainActivity main) {
        BlueDevicesSActivity screen = openScreen(main);
        found();
        TestUtil.tapRow(screen.findViewById(R.id.blue_list), 0);
        accept();
        return screen;
    }

    //只要一台连上的鼓垫: 经 BluetoothLeService.connect 和 GATT 回调, 不走连接页
    public static void connect() {
        // The statics the screen would set, filled in directly.
        MainActivity.bluetoothManager = (BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        MainActivity.mBluetoothAdapter = MainActivity.bluetoothManager.getAdapter();
        MainActivity.bluetoothLeService = new BluetoothLeService();
        MainActivity.bluetoothLeService.initialize(MainActivity.bluetoothManager, MainActivity.mBluetoothAdapter);
        MainActivity.bluetoothLeService.connect(ADDRESS);
        accept();
    }

    static BluetoothGattCharacteristic midi() {
        return new BluetoothGattCharacteristic(BluetoothLeService.MIDI_CHARACTERISTIC, BluetoothGattCharacteristic.PROPERTY_READ
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
    }

    //鼓垫发来一条通知 (十六进制); 用另一个特征对象带值, 免得和发送线程正在写的值相混
    public static void reply(String hexBytes) {
        // Upper-case hex, two digits per byte, as built by hex().
        byte[] value = BluetoothLeService.hexToBytes(hexBytes);
        BluetoothGattCharacteristic midi = midi();
        midi.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, midi, value);
        TestUtil.idle();
    }

    //等到鼓垫收到这条指令
    public static void waitFor(String command) {
        TestUtil.waitFor(() -> received.contains(command));
    }

    //等到发送队列发完
    public static void waitSent() {
        TestUtil.waitFor(() -> MainActivity.queue.QueueEmpty());
        // An empty queue means nothing is waiting. The pause gives the last command taken off time
        // to reach received.
        sleep(60);
    }

    //主线程跑完, 发送队列发完
    public static void settle() {
        // Runs main-thread work that may still queue commands before waiting on the queue.
        TestUtil.idle();
        waitSent();
        // Runs the main-thread work the final writes triggered.
        TestUtil.idle();
    }

    //上次以来鼓垫收到的指令 (先等发送队列发完), 然后清空
    public static List<String> sent() {
        settle();
        // Copy and clear under the list's lock, so a command written between them is not lost.
        synchronized (received) {
            List<String> got = new ArrayList<>(received);
            received.clear();
            return got;
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            // & 0xFF keeps negative bytes to two digits: (byte) 0xF7 prints "F7", not "FFFFFFF7".
            s.append(String.format("%02X", b & 0xFF));
        }
        return s.toString();
    }
}
