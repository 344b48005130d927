/*
 * Checks MainActivity's first start with nobody logged in: it must store default settings through
 * SharedPreferencesUtil and launch LoginregterActivity.
 */
package com.jalbevik.hapsbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.start.LoginregterActivity;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startWritesDefaultsAndSendsLoggedOutUserToChooser() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SharedPreferencesUtil sp = SharedPreferencesUtil.mSharedPreferencesUtil;
        assertEquals("default", sp.getSP("default"));
        // The stored setparam_1 value is JSON text whose num field must be 16.
        assertEquals(16, JSONObject.parseObject(sp.getSP("setparam_1")).getIntValue("num"));
        // getNextStartedActivity returns the first activity started, so only that launch is
        // checked.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginregterActivity.class.getName(), next.getComponent().getClassName());
    }
}
