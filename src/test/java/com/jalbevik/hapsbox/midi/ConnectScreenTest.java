/*
 * Robolectric tests of the screen that connects a pad over Bluetooth. start() logs in, clears the
 * static keysArr and resets PadSteps before each test; each test then builds the main screen and
 * opens the connect screen through PadSteps. PadSteps.found, accept and waitSent drive the scan
 * result, the connection and the messages sent afterwards, and row reads a list row's name and
 * status. The remembered pads live in shared preferences under "Blue" as a JSON array of name and
 * address.
 */
package com.jalbevik.hapsbox.midi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;
import com.jalbevik.hapsbox.setting.SettingFragment_Control;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 1: the connect screen lists the pads the scan finds and the remembered ones; tapping
 * connects, remembers, disconnects; the delete icon forgets a pad after asking.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectScreenTest {

    /**
     * The stored form of one remembered pad, as the screen writes it after a tap and as tests
     * preload it.
     */
    static final String REMEMBERED = "[{\"name\":\"" + PadSteps.NAME + "\",\"address\":\"" + PadSteps.ADDRESS + "\"}]";
    SharedPreferencesUtil sp;
    MainActivity main;

    @Before
    public void start() {
        // a real login: once an earlier test has started the stand-in, a made-up token gets the
        // home feed's refusal toast, which these tests would count
        TestUtil.loginNewUser();
        sp = SharedPreferencesUtil.mSharedPreferencesUtil;
        SettingFragment_Control.keysArr = new JSONArray();
        PadSteps.reset();
    }

    //第 row 行显示的名字和状态
    static String row(BlueDevicesSActivity screen, int list, int row) {
        ListView l = screen.findViewById(list);
        return TestUtil.text(l, row, R.id.item_device_name) + " " + TestUtil.text(l, row, R.id.item_device_text);
    }

    @Test
    public void scanListsThePadTapConnectsAndRemembersIt() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BlueDevicesSActivity screen = PadSteps.openScreen(main);
        // Opening the screen starts discovery when Bluetooth is already on.
        assertTrue(MainActivity.mBluetoothAdapter.isDiscovering());
        PadSteps.found();
        assertEquals(PadSteps.NAME + " Not connected", row(screen, R.id.blue_list, 0));

        TestUtil.tapRow(screen.findViewById(R.id.blue_list), 0);
        // Tapping a scanned pad moves it from the scan list to the remembered list.
        assertEquals(0, ((ListView) screen.findViewById(R.id.blue_list)).getAdapter().getCount());
        assertEquals(PadSteps.NAME + " Connecting…", row(screen, R.id.blue_list_record, 0));
        // Compared as parsed arrays, so key order and spacing in the stored string do not matter.
        assertEquals(JSONArray.parseArray(REMEMBERED), JSONArray.parseArray(sp.getSP("Blue")));
        assertEquals(PadSteps.ADDRESS, PadSteps.gatt.getDevice().getAddress());

        PadSteps.accept();
        // Connection state is kept in MainActivity's static fields.
        assertTrue(MainActivity.Blu_isconnect);
        assertEquals(PadSteps.ADDRESS, MainActivity.Blu_address);
        assertEquals(PadSteps.NAME + " Connected", row(screen, R.id.blue_list_record, 0));
        // The screen closes by itself once the pad is connected; waitSent then waits for the
        // messages sent after connecting.
        TestUtil.waitFor(screen::isFinishing);
        PadSteps.waitSent();
    }

    @Test
    public void rememberedPadConnectsWhenSeenAndDisconnectsWhenConnected() {
        // Stored before the main screen starts, so the screen opens with the pad listed as
        // offline.
        sp.putSP("Blue", REMEMBERED);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BlueDevicesSActivity screen = PadSteps.openScreen(main);
        ListView remembered = screen.findViewById(R.id.blue_list_record);
        assertEquals(PadSteps.NAME + " Offline", row(screen, R.id.blue_list_record, 0));
        TestUtil.tapRow(remembered, 0);
        // Tapping an offline pad only shows a toast and does not connect.
        assertEquals("The device is offline", ShadowToast.getTextOfLatestToast());

        PadSteps.found();
        // A scanned pad that is already remembered is not added to the scan list; its remembered
        // row changes to Not connected.
        assertEquals(0, ((ListView) screen.findViewById(R.id.blue_list)).getAdapter().getCount());
        assertEquals(PadSteps.NAME + " Not connected", row(screen, R.id.blue_list_record, 0));
        TestUtil.tapRow(remembered, 0);
        assertEquals(PadSteps.NAME + " Connecting…", row(screen, R.id.blue_list_record, 0));
        PadSteps.accept();
        TestUtil.waitFor(screen::isFinishing);
        PadSteps.waitSent();

        screen = PadSteps.openScreen(main);
        assertEquals(PadSteps.NAME + " Connected", row(screen, R.id.blue_list_record, 0));
        // Tapping the connected pad disconnects it and closes the GATT connection.
        TestUtil.tapRow(screen.findViewById(R.id.blue_list_record), 0);
        assertFalse(MainActivity.Blu_isconnect);
        assertFalse(shadowOf(PadSteps.gatt).isConnected());
        assertEquals(PadSteps.NAME + " Not connected", row(screen, R.id.blue_list_record, 0));
    }

    @Test
    public void deleteIconAsksThenForgetsThePad() {
        sp.putSP("Blue", REMEMBERED);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BlueDevicesSActivity screen = PadSteps.openScreen(main);
        ListView remembered = screen.findViewById(R.id.blue_list_record);
        // getView builds a fresh row, so its delete icon can be clicked without laying out the
        // list.
        remembered.getAdapter().getView(0, null, remembered).findViewById(R.id.item_device_detele).performClick();
        Device_detele_Dialog ask = (Device_detele_Dialog) ShadowDialog.getLatestDialog();
        assertEquals(PadSteps.NAME, TestUtil.text(ask, R.id.device_detele_name));
        TestUtil.click(ask, R.id.device_detele_cancel);
        // Cancel keeps the pad.
        assertEquals(1, remembered.getAdapter().getCount());

        remembered.getAdapter().getView(0, null, remembered).findViewById(R.id.item_device_detele).performClick();
        TestUtil.click(ShadowDialog.getLatestDialog(), R.id.device_detele_comple);
        assertEquals(0, remembered.getAdapter().getCount());
        // Confirming removes the row and leaves an empty array stored.
        assertEquals("[]", sp.getSP("Blue"));
    }

    @Test
    public void bluetoothOffIsTurnedOnAndTheScanStartsOnceItIsOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth is turned off before the main screen starts.
        shadowOf(adapter).setEnabled(false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BlueDevicesSActivity screen = PadSteps.openScreen(main);
        // Opening the screen turns Bluetooth on but does not scan yet.
        assertTrue(adapter.isEnabled());
        assertFalse(adapter.isDiscovering());

        Intent changed = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED);
        // TURNING_ON is ignored: no scan and no toast.
        RuntimeEnvironment.getApplication().sendBroadcast(changed.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_ON));
        TestUtil.idle();
        assertFalse(adapter.isDiscovering());
        assertEquals(0, ShadowToast.shownToastCount());
        // The same intent is reused, and putExtra replaces the state with STATE_ON, which shows
        // the toast and starts the scan.
        RuntimeEnvironment.getApplication().sendBroadcast(changed.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        TestUtil.idle();
        assertEquals("Bluetooth is on", ShadowToast.getTextOfLatestToast());
        assertTrue(adapter.isDiscovering());
        PadSteps.found();
        assertEquals(PadSteps.NAME + " Not connected", row(screen, R.id.blue_list, 0));
    }
}
