/*
 * Holds one GATT connection to a BLE MIDI device. connect opens it; the callback then discovers
 * services, picks the MIDI characteristic, turns on its notifications, and only then marks the
 * link up in MainActivity and BlueDevicesSActivity. WriteValue sends hex-text commands to that
 * characteristic, and incoming notifications go to Devices_todata.dealwith_data. The GATT handle
 * and characteristic are shared fields: a disconnect clears the characteristic, so writes return
 * false until services are found again.
 */
package com.jalbevik.hapsbox.midi;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;

import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.SampleApplicationLike;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;

import java.util.UUID;

/**
 * 蓝牙 MIDI (BLE): connects to the pad over GATT, writes commands to its MIDI characteristic and
 * hands the pad's notifications to Devices_todata
 */
public class BluetoothLeService {

    //BLE MIDI 服务和数据特征
    public static final UUID MIDI_SERVICE = UUID.fromString("03B80E5A-EDE8-4B33-A751-6CE34EC4C700");
    public static final UUID MIDI_CHARACTERISTIC = UUID.fromString("7772E5DB-3868-4112-A1A9-F2669D106BF3");
    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    BluetoothManager mBluetoothManager;
    BluetoothAdapter mBluetoothAdapter;
    BluetoothGatt mBluetoothGatt;
    BluetoothGattCharacteristic mCharacteristic;
    /**
     * Saved by connect so onServicesDiscovered can publish it as MainActivity.Blu_address.
     */
    String mBluetoothDeviceAddress;

    BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            SystemOtherLogUtil.setOutlog("=====onConnectionStateChange=====" + status + "====" + newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                //找到 MIDI 特征后才算连上 (见 onServicesDiscovered)
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Clearing mCharacteristic makes WriteValue refuse until the next discovery.
                MainActivity.Blu_isconnect = false;
                mCharacteristic = null;
                BlueDevicesSActivity.set_Disconnect();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Without the MIDI service the link is never marked connected, though the GATT stays
            // open.
            BluetoothGattService service = gatt.getService(MIDI_SERVICE);
            if (service == null) {
                SystemOtherLogUtil.setOutlog("=====no midi service=====");
                return;
            }
            mCharacteristic = service.getCharacteristic(MIDI_CHARACTERISTIC);
            if (mCharacteristic != null) {
                //接收设备数据
                gatt.setCharacteristicNotification(mCharacteristic, true);
                // Notifications need both the local setCharacteristicNotification and a write of
                // the CLIENT_CONFIG descriptor; if that descriptor is absent only the local part
                // is done.
                BluetoothGattDescriptor descriptor = mCharacteristic.getDescriptor(CLIENT_CONFIG);
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    gatt.writeDescriptor(descriptor);
                }
                // The link counts as up once the characteristic is found, without waiting for the
                // descriptor write to finish.
                MainActivity.Blu_isconnect = true;
                MainActivity.Blu_address = mBluetoothDeviceAddress;
                BlueDevicesSActivity.set_conn();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Devices_todata.dealwith_data(characteristic.getValue());
        }
    };

    /**
     * Must run before connect, which returns false while the adapter is null; returns whether an
     * adapter was given.
     */
    public boolean initialize(BluetoothManager bluetoothManager, BluetoothAdapter bluetoothAdapter) {
        mBluetoothManager = bluetoothManager;
        mBluetoothAdapter = bluetoothAdapter;
        return mBluetoothAdapter != null;
    }

    public boolean connect(String address) {
        if (mBluetoothAdapter == null || address == null) {
            return false;
        }
        if (mBluetoothGatt != null) {
            // Closing any earlier GATT first keeps a single connection in the shared field.
            mBluetoothGatt.close();
        }
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        mBluetoothDeviceAddress = address;
        // autoConnect false asks for a direct attempt; the outcome arrives later in
        // onConnectionStateChange, so true here only means the attempt started.
        mBluetoothGatt = device.connectGatt(SampleApplicationLike.getContext(), false, mGattCallback);
        return mBluetoothGatt != null;
    }

    public void disconnect() {
        if (mBluetoothGatt != null) {
            // Only requests the disconnect; flags are cleared in onConnectionStateChange, and the
            // GATT object is closed by the next connect.
            mBluetoothGatt.disconnect();
        }
    }

    /**
     * Writes a command given as hex text ("8080F0...F7") to the MIDI characteristic.
     */
    public boolean WriteValue(String hexString) {
        if (mBluetoothGatt == null || mCharacteristic == null) {
            return false;
        }
        mCharacteristic.setValue(hexToBytes(hexString));
        // Returns whether the write was started, not whether the device received it.
        return mBluetoothGatt.writeCharacteristic(mCharacteristic);
    }

    /**
     * Two hex digits per byte, e.g. "8080F0" → 0x80, 0x80, 0xF0 (as signed bytes -128, -128, -16);
     * an odd last digit is dropped and a non-hex pair throws NumberFormatException.
     */
    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
