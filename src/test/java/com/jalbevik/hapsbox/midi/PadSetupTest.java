/*
 * Checks the setup push the app makes to a pad: from a fresh MainActivity with a stored login
 * token, a user-style connect shows the waiting dialogs, closes the connection screen, toasts
 * "Synchronized" and leaves the pad a fixed, ordered list of commands. A second test pushes a
 * setup whose customKeys is an object keyed by name instead of an array, and checks that the key
 * name is kept as the stored entry's mid.
 */
package com.jalbevik.hapsbox.midi;

import static com.jalbevik.hapsbox.midi.PadSteps.P;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;
import com.jalbevik.hapsbox.midi.utils.Send_connData;
import com.jalbevik.hapsbox.setting.Set_DateUtils;
import com.jalbevik.hapsbox.setting.SettingFragment_Control;
import com.jalbevik.hapsbox.setting.Waiting_Dialog;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 2: on connect the whole pad setup is pushed behind the waiting dialogs, then the screen
 * closes.
 */
@RunWith(RobolectricTestRunner.class)
public class PadSetupTest {

    MainActivity main;

    @Before
    public void factorySetup() {
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).putSP("loginToken", "t1");
        // keysArr is static, so it is emptied here and each test starts with no custom keys.
        SettingFragment_Control.keysArr = new JSONArray();
        // reset() has to run before MainActivity is built, as PadSteps requires.
        PadSteps.reset();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void connectPushesTheFactorySetupThenClosesTheScreen() {
        BlueDevicesSActivity screen = PadSteps.connectFromScreen(main);
        // Two waiting dialogs must be up at once; once the screen finishes none may remain.
        TestUtil.waitFor(() -> waiting() == 2);
        TestUtil.waitFor(screen::isFinishing);
        assertEquals(0, waiting());
        assertEquals("Synchronized", ShadowToast.getTextOfLatestToast());

        PadSteps.waitSent();
        List<String> got = PadSteps.received;
        // The exact number of commands the pad gets; adding or dropping a pushed setting changes
        // it.
        assertEquals(269, got.size());
        for (String c : got) {
            // c is passed as the failure message so a bad command is printed; an even length means
            // whole bytes.
            assertTrue(c, c.startsWith("8080F035584C0") && c.endsWith("F7") && c.length() % 2 == 0);
        }
        assertEquals(P + "1F0013F7", got.get(0));
        // 音色组 Grand Piano, String Ensemble, ..; 声音类型 6, 能量开, 能量类型 1
        assertEquals(List.of(P + "2A0000F7", P + "2B0B00F7", P + "2C0E00F7"), got.subList(1, 4));
        // indexOf finds the first match, and subList then checks the next two commands follow it
        // directly.
        int at = got.indexOf(P + "230406F7");
        assertEquals(List.of(P + "230406F7", P + "23017FF7", P + "230201F7"), got.subList(at, at + 3));
        // 输出 1, 输入 16 (同设置页的出厂值)
        at = got.indexOf(P + "230701F7");
        assertEquals(P + "230610F7", got.get(at + 1));
        // 16 路速度 120
        at = got.indexOf(P + "487800F7");
        for (int i = 0; i < 16; i++) {
            // The 16 speed commands are consecutive, the byte after P being 0x48+i in upper-case
            // hex: i=0 gives "48", i=15 gives "57".
            assertEquals(P + Integer.toHexString(0x48 + i).toUpperCase() + "7800F7", got.get(at + i));
        }
        // The push ends with this command, which the other tests wait for to know a push is done.
        assertEquals("8080F035584C04030000F7", got.get(got.size() - 1));
    }

    //正在显示的等待框
    static long waiting() {
        // getShownDialogs also keeps dialogs already dismissed, so isShowing keeps only the ones
        // still up.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof Waiting_Dialog && d.isShowing()).count();
    }

    @Test
    public void aSetupWhoseCustomKeysIsAnObjectIsPushedToo() {
        TestUtil.click(main, R.id.main_setting);
        PadSteps.connect();
        JSONObject setup = Set_DateUtils.getParamData(main);
        JSONObject keys = setup.getJSONArray("customKeys").getJSONObject(0);
        JSONObject byName = new JSONObject();
        byName.put("custom_1", keys);
        setup.put("customKeys", byName);
        List<Boolean> done = new ArrayList<>();
        Send_connData.synchrodata(main, setup, done::add);
        // The callback has already run, once and with true, by the time synchrodata returns.
        assertEquals(List.of(true), done);
        PadSteps.waitFor("8080F035584C04030000F7");
        assertTrue(PadSteps.received.contains(P + "210003F7"));
        // The object's key custom_1 becomes the stored entry's mid.
        assertEquals("custom_1", Set_DateUtils.get_customKeys().getJSONObject(0).getString("mid"));
    }
}
