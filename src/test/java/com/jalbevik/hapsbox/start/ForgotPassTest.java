/*
 * Drives the forgot-password screen in both its phone and e-mail forms, from StartSteps.chooser
 * and against the test server it starts. Each success test resets a password and expects the reset
 * screen to finish. It then tries the login screen underneath with the old password and the new
 * one. The failure test fills the reset form one field at a time and expects each refusal before
 * moving to the next.
 */
package com.jalbevik.hapsbox.start;

import static com.jalbevik.hapsbox.TestUtil.open;
import static com.jalbevik.hapsbox.TestUtil.text;
import static com.jalbevik.hapsbox.TestUtil.toast;
import static com.jalbevik.hapsbox.TestUtil.type;
import static com.jalbevik.hapsbox.start.StartSteps.assertLoggedIn;
import static com.jalbevik.hapsbox.start.StartSteps.chooser;
import static com.jalbevik.hapsbox.start.StartSteps.newEmailUser;
import static com.jalbevik.hapsbox.start.StartSteps.newNumber;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgotPassTest {

    /**
     * Six characters, one more than the five-character "12345" that the reset form refuses with
     * pass_length, so it passes the length check.
     */
    static final String NEW_PASSWORD = "654321";

    @Test
    public void phoneResetLetsOnlyTheNewPasswordLogIn() {
        JSONObject user = TestUtil.newUser();
        String mobile = user.getString("mobile");
        // The login screen stays open beneath the reset screen, so after the reset the test types
        // into this same activity.
        Activity login = open(chooser(), R.id.lr_login);
        Activity forgot = open(login, R.id.login_phone_forpass);
        type(forgot, R.id.forpass_phone_phone, mobile);
        assertEquals("Verification code sent", toast(forgot, R.id.forpass_phone_verifi_send));
        // The code comes from TestUtil.inbox for this number, read only after the send tap has
        // asked for one.
        type(forgot, R.id.forpass_phone_verifi, TestUtil.inbox(mobile));
        type(forgot, R.id.forpass_phone_pass, NEW_PASSWORD);
        assertEquals("Password changed", toast(forgot, R.id.forpass_phone_comple));
        assertTrue(forgot.isFinishing());
        type(login, R.id.login_phone_phone, mobile);
        type(login, R.id.login_phone_pass, TestUtil.PASSWORD);
        assertEquals("Wrong password", toast(login, R.id.login_phone_login));
        type(login, R.id.login_phone_pass, NEW_PASSWORD);
        assertEquals("Logged in", toast(login, R.id.login_phone_login));
        // The stored tId must match the one newUser returned, which ties the new session to the
        // account that was reset.
        assertLoggedIn(login, "tId", user.getString("tId"));
    }

    @Test
    public void emailResetLetsOnlyTheNewPasswordLogIn() {
        String email = newEmailUser();
        Activity login = open(chooser(), R.id.lr_login);
        // Switches the login screen to its e-mail form; the forgot link and fields used below
        // belong to that form.
        login.findViewById(R.id.login_email).performClick();
        Activity forgot = open(login, R.id.login_email_forpass);
        // The reset screen has its own e-mail tab, which must be tapped before its e-mail fields
        // are used.
        forgot.findViewById(R.id.forgot_password_email).performClick();
        type(forgot, R.id.forpass_email_email, email);
        assertEquals("Verification code sent to your e-mail", toast(forgot, R.id.forpass_email_verifi_send));
        type(forgot, R.id.forpass_email_verifi, TestUtil.inbox(email));
        type(forgot, R.id.forpass_email_pass, NEW_PASSWORD);
        assertEquals("Password changed", toast(forgot, R.id.forpass_email_comple));
        assertTrue(forgot.isFinishing());
        type(login, R.id.login_email_email, email);
        type(login, R.id.login_email_pass, TestUtil.PASSWORD);
        assertEquals("Wrong password", toast(login, R.id.login_email_login));
        type(login, R.id.login_email_pass, NEW_PASSWORD);
        assertEquals("Logged in", toast(login, R.id.login_email_login));
        assertLoggedIn(login, "email", email);
    }

    @Test
    public void resetRefusesBadFieldsUnknownAccountAndWrongCode() {
        // This reset screen is opened from the phone form's link and then switched to the e-mail
        // tab, unlike the success test, which opens it from the e-mail link.
        Activity forgot = open(open(chooser(), R.id.lr_login), R.id.login_phone_forpass);
        forgot.findViewById(R.id.forgot_password_email).performClick();
        assertEquals(forgot.getString(R.string.enter_email), toast(forgot, R.id.forpass_email_verifi_send));
        type(forgot, R.id.forpass_email_email, "nobody.example.com");
        // A string without an @ fails the format check with enter_email_e, even on the complete
        // tap, before any code or password is asked for.
        assertEquals(forgot.getString(R.string.enter_email_e), toast(forgot, R.id.forpass_email_comple));
        //未注册的邮箱: 服务器拒绝, 倒计时停下
        type(forgot, R.id.forpass_email_email, "n" + newNumber() + "@example.com");
        assertEquals("This account is not registered", toast(forgot, R.id.forpass_email_verifi_send));
        // Idling runs the work posted after the server's refusal, so the send button's label can
        // be compared afterwards.
        TestUtil.idle();
        assertEquals(forgot.getString(R.string.send_verificode), text(forgot, R.id.forpass_email_verifi_send));
        String email = newEmailUser();
        type(forgot, R.id.forpass_email_email, email);
        assertEquals(forgot.getString(R.string.enter_verificode), toast(forgot, R.id.forpass_email_comple));
        assertEquals("Verification code sent to your e-mail", toast(forgot, R.id.forpass_email_verifi_send));
        // Appending "0" gives a code the form accepts locally but that cannot match the one sent,
        // so only the server can refuse it.
        type(forgot, R.id.forpass_email_verifi, TestUtil.inbox(email) + "0");
        assertEquals(forgot.getString(R.string.enter_pass), toast(forgot, R.id.forpass_email_comple));
        type(forgot, R.id.forpass_email_pass, "12345");
        assertEquals(forgot.getString(R.string.pass_length), toast(forgot, R.id.forpass_email_comple));
        type(forgot, R.id.forpass_email_pass, NEW_PASSWORD);
        // Every local check passes here, so this message comes from the server, and the page stays
        // open after the failed reset.
        assertEquals("Wrong verification code", toast(forgot, R.id.forpass_email_comple));
        assertFalse(forgot.isFinishing());
    }
}
