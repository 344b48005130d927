/*
 * Checks the start chooser, both forms of the login screen, the region picker on all three start
 * screens, and the terms and privacy pages. Each test begins at StartSteps.chooser. Successful
 * logins are confirmed through StartSteps.assertLoggedIn. Refusals are checked by the message each
 * tap yields, in the order the form checks its fields.
 */
package com.jalbevik.hapsbox.start;

import static com.jalbevik.hapsbox.TestUtil.open;
import static com.jalbevik.hapsbox.TestUtil.text;
import static com.jalbevik.hapsbox.TestUtil.toast;
import static com.jalbevik.hapsbox.TestUtil.type;
import static com.jalbevik.hapsbox.start.StartSteps.assertLoggedIn;
import static com.jalbevik.hapsbox.start.StartSteps.chooser;
import static com.jalbevik.hapsbox.start.StartSteps.newEmailUser;
import static com.jalbevik.hapsbox.start.StartSteps.pickRegion;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void chooserOpensLoginOrRegisterAndCancels() {
        Activity chooser = chooser();
        // Both buttons are tapped on the same chooser, so it is still open after starting the
        // login screen; only lr_cancel finishes it.
        assertEquals(LoginActivity.class, open(chooser, R.id.lr_login).getClass());
        assertEquals(RegisterActivity.class, open(chooser, R.id.lr_regter).getClass());
        chooser.findViewById(R.id.lr_cancel).performClick();
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void phoneLoginShowsServerRefusalThenSavesProfileAndOpensMain() {
        JSONObject user = TestUtil.newUser();
        Activity login = open(chooser(), R.id.lr_login);
        type(login, R.id.login_phone_phone, user.getString("mobile"));
        type(login, R.id.login_phone_pass, "wrong-password");
        assertEquals("Wrong password", toast(login, R.id.login_phone_login));
        // getNextStartedActivity removes the intent it returns. Null here shows the refused login
        // started nothing, and assertLoggedIn later sees only the intent from the correct
        // password.
        assertNull(shadowOf(login).getNextStartedActivity());
        type(login, R.id.login_phone_pass, TestUtil.PASSWORD);
        assertEquals("Logged in", toast(login, R.id.login_phone_login));
        assertLoggedIn(login, "tId", user.getString("tId"));
    }

    @Test
    public void emailLoginSavesProfileAndOpensMain() {
        String email = newEmailUser();
        Activity login = open(chooser(), R.id.lr_login);
        login.findViewById(R.id.login_email).performClick();
        type(login, R.id.login_email_email, email);
        type(login, R.id.login_email_pass, TestUtil.PASSWORD);
        assertEquals("Logged in", toast(login, R.id.login_email_login));
        assertLoggedIn(login, "email", email);
    }

    @Test
    public void loginRefusesEmptyOrBadFieldsInOrder() {
        Activity login = open(chooser(), R.id.lr_login);
        // With both fields empty, the phone check comes first and gives enter_phone.
        assertEquals(login.getString(R.string.enter_phone), toast(login, R.id.login_phone_login));
        // Letters make the number malformed (enter_phone_e); the eleven-digit "13800000000"
        // passes, so only the missing password is left.
        type(login, R.id.login_phone_phone, "12ab");
        assertEquals(login.getString(R.string.enter_phone_e), toast(login, R.id.login_phone_login));
        type(login, R.id.login_phone_phone, "13800000000");
        assertEquals(login.getString(R.string.enter_pass), toast(login, R.id.login_phone_login));
        login.findViewById(R.id.login_email).performClick();
        assertEquals(login.getString(R.string.enter_email), toast(login, R.id.login_email_login));
        type(login, R.id.login_email_email, "a@b");
        assertEquals(login.getString(R.string.enter_email_e), toast(login, R.id.login_email_login));
        type(login, R.id.login_email_email, "a@b.com");
        assertEquals(login.getString(R.string.enter_pass), toast(login, R.id.login_email_login));
    }

    @Test
    public void pickedCountryCodeShowsOnLoginRegisterAndReset() {
        Activity login = open(chooser(), R.id.lr_login);
        // Row 2 of the region list shows "+44"; the next assertion checks that the same code
        // reached the host's region field once the result was delivered.
        assertEquals("+44", pickRegion(login, R.id.login_phone_region, 2));
        assertEquals("+44", text(login, R.id.login_phone_region));
        Activity forgot = open(login, R.id.login_phone_forpass);
        // The reset screen has its own region field and picker request: row 5 gives "+81" there,
        // and row 1 on the register screen gives "+1".
        assertEquals("+81", pickRegion(forgot, R.id.forpass_phone_region, 5));
        assertEquals("+81", text(forgot, R.id.forpass_phone_region));
        Activity register = open(chooser(), R.id.lr_regter);
        assertEquals("+1", pickRegion(register, R.id.register_phone_region, 1));
        assertEquals("+1", text(register, R.id.register_phone_region));
    }

    @Test
    public void termsAndPrivacyPagesLoadTheirAddresses() {
        // The phone form's agreement link opens the page titled reg_agreement2, whose WebView must
        // have last loaded agreement_policy_0.
        Activity terms = open(open(chooser(), R.id.lr_login), R.id.login_phone_agreement);
        assertEquals(terms.getString(R.string.reg_agreement2), text(terms, R.id.agree_title));
        assertEquals(ConfigurationUtils.agreement_policy_0, shadowOf((WebView) terms.findViewById(R.id.agree_web)).getLastLoadedUrl());
        terms.findViewById(R.id.agree_back).performClick();
        assertTrue(terms.isFinishing());
        // The register screen's link opens a page with the same layout ids but a different title
        // and address, reg_agreement4 and agreement_policy_1.
        Activity privacy = open(open(chooser(), R.id.lr_regter), R.id.register_phone_agreements);
        assertEquals(privacy.getString(R.string.reg_agreement4), text(privacy, R.id.agree_title));
        assertEquals(ConfigurationUtils.agreement_policy_1, shadowOf((WebView) privacy.findViewById(R.id.agree_web)).getLastLoadedUrl());
    }
}
