package com.jalbevik.hapsbox.midi;

/**
 * 蓝牙连接回调
 */
public interface BluetoothConnetListen {
    //连接成功
    void SuccessConnect();

    //连接断开
    void CancelConnect();

    //可以进行数据通信
    void onDoThing();

    //收到数据
    void ReceiveData(String data);
}
