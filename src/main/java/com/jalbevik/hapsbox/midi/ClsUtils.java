/*
 * Calls BluetoothDevice pairing methods by reflection on the given class: createBond through
 * public lookup, setPin and setPairingConfirmation through getDeclaredMethod, so those two must be
 * declared on btClass itself. Each returns the invoked method's boolean and passes reflection
 * errors on to the caller.
 */
package com.jalbevik.hapsbox.midi;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * 蓝牙配对: calls BluetoothDevice's pairing methods by reflection
 */
public class ClsUtils {

    //与设备配对
    public static boolean createBond(Class btClass, BluetoothDevice btDevice) throws Exception {
        Method createBondMethod = btClass.getMethod("createBond");
        return (Boolean) createBondMethod.invoke(btDevice);
    }

    //设置配对码
    public static boolean setPin(Class btClass, BluetoothDevice btDevice, String str) throws Exception {
        Method setPinMethod = btClass.getDeclaredMethod("setPin", byte[].class);
        // The PIN string goes in as its bytes in the platform default charset.
        return (Boolean) setPinMethod.invoke(btDevice, new Object[]{str.getBytes()});
    }

    //确认配对
    public static boolean setPairingConfirmation(Class btClass, BluetoothDevice device, boolean isConfirm) throws Exception {
        Method setPairingConfirmation = btClass.getDeclaredMethod("setPairingConfirmation", boolean.class);
        return (Boolean) setPairingConfirmation.invoke(device, isConfirm);
    }
}
