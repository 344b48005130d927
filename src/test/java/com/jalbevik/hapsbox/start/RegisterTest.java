/*
 * Covers registration by phone and by e-mail, the send button's 60-second countdown, the register
 * form's refusals, and leaving the e-mail screens while a countdown runs. Time is driven by
 * idleFor, which moves the main looper's clock forward so delayed countdown work runs without real
 * waiting. The leave helper finishes a screen, walks its controller through pause, stop and
 * destroy, and then lets the countdown run out.
 */
package com.jalbevik.hapsbox.start;

import static com.jalbevik.hapsbox.TestUtil.controller;
import static com.jalbevik.hapsbox.TestUtil.open;
import static com.jalbevik.hapsbox.TestUtil.text;
import static com.jalbevik.hapsbox.TestUtil.toast;
import static com.jalbevik.hapsbox.TestUtil.type;
import static com.jalbevik.hapsbox.start.StartSteps.assertLoggedIn;
import static com.jalbevik.hapsbox.start.StartSteps.chooser;
import static com.jalbevik.hapsbox.start.StartSteps.newEmailUser;
import static com.jalbevik.hapsbox.start.StartSteps.newNumber;
import static com.jalbevik.hapsbox.start.StartSteps.pickRegion;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * Advances the main looper's clock by the given seconds and runs every task whose delay falls
     * inside that span; for example, 30 moves a countdown showing 60s to 30s.
     */
    static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void phoneRegisterCountsDownThenLogsInWithTheCode() {
        Activity register = open(chooser(), R.id.lr_regter);
        // Row 2 is the "+44" region; the test later expects "44", without the plus, saved as
        // countryCode.
        pickRegion(register, R.id.register_phone_region, 2);
        String mobile = newNumber();
        type(register, R.id.register_phone_phone, mobile);
        assertEquals("Verification code sent", toast(register, R.id.register_phone_verifi_send));
        // Right after the send, the button shows 60s and cannot be tapped again.
        assertEquals("60s", text(register, R.id.register_phone_verifi_send));
        assertFalse(register.findViewById(R.id.register_phone_verifi_send).isClickable());
        idleFor(30);
        assertEquals("30s", text(register, R.id.register_phone_verifi_send));
        // 30 + 30 = 60 seconds ends the countdown: the label returns to send_verificode and the
        // button becomes clickable again.
        idleFor(30);
        assertEquals(register.getString(R.string.send_verificode), text(register, R.id.register_phone_verifi_send));
        assertTrue(register.findViewById(R.id.register_phone_verifi_send).isClickable());
        // The code is entered only after the countdown has ended, and registration still accepts
        // it.
        type(register, R.id.register_phone_verifi, TestUtil.inbox(mobile));
        type(register, R.id.register_phone_pass, TestUtil.PASSWORD);
        // Ticks the agreement box; without this tap the complete button is refused with the
        // enter_select message checked in the refusal test.
        register.findViewById(R.id.register_phone_img).performClick();
        assertEquals("Registered", toast(register, R.id.register_phone_comple));
        assertEquals("44", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("countryCode"));
        assertLoggedIn(register, "mobile", mobile);
    }

    @Test
    public void emailRegisterLogsInWithTheCode() {
        Activity register = open(chooser(), R.id.lr_regter);
        register.findViewById(R.id.register_email).performClick();
        String email = "r" + newNumber() + "@example.com";
        type(register, R.id.register_email_email, email);
        assertEquals("Verification code sent to your e-mail", toast(register, R.id.register_email_verifi_send));
        type(register, R.id.register_email_verifi, TestUtil.inbox(email));
        type(register, R.id.register_email_pass, TestUtil.PASSWORD);
        register.findViewById(R.id.register_email_img).performClick();
        assertEquals("Registered", toast(register, R.id.register_email_comple));
        assertLoggedIn(register, "email", email);
    }

    @Test
    public void registerRefusesBadFieldsUntickedAgreementAndWrongCode() {
        Activity register = open(chooser(), R.id.lr_regter);
        // The refusals come in the form's order: empty phone, malformed phone ("123"), missing
        // code, missing password, short password and unticked agreement, with the server's code
        // check last.
        assertEquals(register.getString(R.string.enter_phone), toast(register, R.id.register_phone_verifi_send));
        type(register, R.id.register_phone_phone, "123");
        assertEquals(register.getString(R.string.enter_phone_e), toast(register, R.id.register_phone_verifi_send));
        String mobile = newNumber();
        type(register, R.id.register_phone_phone, mobile);
        assertEquals(register.getString(R.string.enter_verificode), toast(register, R.id.register_phone_comple));
        assertEquals("Verification code sent", toast(register, R.id.register_phone_verifi_send));
        // One extra digit makes the code wrong only for the server; the form still moves on to its
        // password checks.
        type(register, R.id.register_phone_verifi, TestUtil.inbox(mobile) + "0");
        assertEquals(register.getString(R.string.enter_pass), toast(register, R.id.register_phone_comple));
        type(register, R.id.register_phone_pass, "12345");
        assertEquals(register.getString(R.string.pass_length), toast(register, R.id.register_phone_comple));
        type(register, R.id.register_phone_pass, TestUtil.PASSWORD);
        // The unticked-agreement message is three strings joined with no separator: enter_select,
        // then the terms title, then the privacy title.
        assertEquals(register.getString(R.string.enter_select) + register.getString(R.string.reg_agreement2)
                + register.getString(R.string.reg_agreement4), toast(register, R.id.register_phone_comple));
        register.findViewById(R.id.register_phone_img).performClick();
        assertEquals("Wrong verification code", toast(register, R.id.register_phone_comple));
        // An empty loginToken shows that the refused registration stored no session.
        assertTrue(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken").isEmpty());
    }

    //发了邮箱验证码就离开注册页和找回密码页, 倒计时走完不能让应用崩溃
    @Test
    public void leavingEmailScreensDuringCountdownDoesNotCrash() {
        Activity chooser = chooser();
        chooser.findViewById(R.id.lr_regter).performClick();
        // The register screen is started by the chooser tap and taken here as an
        // ActivityController, so the test can drive its lifecycle step by step.
        ActivityController<? extends Activity> register = controller(chooser);
        register.get().findViewById(R.id.register_email).performClick();
        type(register.get(), R.id.register_email_email, "l" + newNumber() + "@example.com");
        assertEquals("Verification code sent to your e-mail", toast(register.get(), R.id.register_email_verifi_send));
        leave(register, R.id.register_back);

        // The e-mail user is made through direct server calls before the second chooser opens, so
        // the reset screen's send goes to a registered address.
        String email = newEmailUser();
        Activity login = open(chooser(), R.id.lr_login);
        login.findViewById(R.id.login_email).performClick();
        login.findViewById(R.id.login_email_forpass).performClick();
        ActivityController<? extends Activity> forgot = controller(login);
        forgot.get().findViewById(R.id.forgot_password_email).performClick();
        type(forgot.get(), R.id.forpass_email_email, email);
        assertEquals("Verification code sent to your e-mail", toast(forgot.get(), R.id.forpass_email_verifi_send));
        leave(forgot, R.id.forgot_back);
    }

    /**
     * The back tap only has to start finishing the screen; the controller then runs pause, stop
     * and destroy. The final idleFor(61) outlasts the 60-second countdown, so any tick still
     * scheduled fires after the screen is destroyed.
     */
    static void leave(ActivityController<? extends Activity> screen, int backId) {
        screen.get().findViewById(backId).performClick();
        assertTrue(screen.get().isFinishing());
        screen.pause();
        // Runs work already posted before stop and destroy are delivered.
        TestUtil.idle();
        screen.stop().destroy();
        idleFor(61);
    }
}
