/*
 * Tests the settings screen reached from the My tab. settings() logs in a new user, opens My and
 * then settings, and stores me and main for the checks. The tests cover the connected pad's device
 * page, the password form's validation and re-login, the help answers and the about page's
 * version, update check and terms, and logging out. Both the password and the log-out tests check
 * afterward that the app has finished its screens and cleared its stored session.
 */
package com.jalbevik.hapsbox.my;

import static com.jalbevik.hapsbox.TestUtil.text;
import static com.jalbevik.hapsbox.my.MySteps.as;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;
import com.jalbevik.hapsbox.midi.BlueDevicesSActivity;
import com.jalbevik.hapsbox.midi.PadSteps;
import com.jalbevik.hapsbox.start.LoginActivity;
import com.jalbevik.hapsbox.start.UseragreementActivity;
import com.jalbevik.hapsbox.utils.MD5;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 7: the My tab's settings: my device, hardware update, change password, help and FAQ,
 * about with the version and the terms pages, and log out.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Assigned by settings(); read when a test checks the account against the server.
     */
    JSONObject me;
    /**
     * Kept so that tests can start the pad connection from it and check that it finishes on
     * log-out.
     */
    MainActivity main;

    /**
     * Every test calls this first, so each one runs with its own new account.
     */
    MySetupActivity settings() {
        me = TestUtil.loginNewUser();
        main = MySteps.openMy();
        return TestUtil.open(main, R.id.my_fragment_set, MySetupActivity.class);
    }

    @Test
    public void myDeviceShowsThePadAndWhatItReported() {
        // PadSteps is reset before settings() opens any screen.
        PadSteps.reset();
        MySetupActivity setup = settings();
        // The pad is connected from the main screen. After the connect screen finishes, the test
        // waits for the app's outgoing command and then feeds two pad replies.
        BlueDevicesSActivity connect = PadSteps.connectFromScreen(main);
        TestUtil.waitFor(connect::isFinishing);
        PadSteps.waitSent();
        PadSteps.reply("B2B9F035584C04000005013B2A5009B9F7");
        PadSteps.reply("B2B9F035584C04040012345601B9F7");

        MySetupDeviceActivity device = TestUtil.open(setup, R.id.my_setup_devicr, MySetupDeviceActivity.class);
        assertEquals(PadSteps.NAME, text(device, R.id.mydevice_name));
        assertEquals("Connected", text(device, R.id.mydevice_state));
        // These values come from the replies fed above, not from the server.
        assertEquals("133", text(device, R.id.mydevice_midi_version_v));
        assertEquals("20190523", text(device, R.id.mydevice_midi_version_t));
        // The code is compared with what the app stored in the preferences, not with a literal.
        assertEquals(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("midi_code"), text(device, R.id.mydevice_midi_code_code));

        MySetupUpdateActivity update = TestUtil.open(setup, R.id.my_setup_hardwareupdating, MySetupUpdateActivity.class);
        update.findViewById(R.id.my_setupupdate_back).performClick();
        assertTrue(update.isFinishing());
    }

    @Test
    public void aChangedPasswordSendsTheUserToLogIn() {
        MySetupActivity setup = settings();
        MySetupAccountsActivity account = TestUtil.open(setup, R.id.my_setup_accountsecurity, MySetupAccountsActivity.class);
        ((EditText) account.findViewById(R.id.modifys_oldpass)).setText(TestUtil.PASSWORD);
        ((EditText) account.findViewById(R.id.modifys_newpass)).setText("abc");
        ((EditText) account.findViewById(R.id.modifys_confirmnewpass)).setText("abd");
        // A mismatch is reported before the length: "abc" and "abd" differ, and the toast says so.
        TestUtil.click(account, R.id.modifys_comple);
        assertEquals("The two new passwords differ", ShadowToast.getTextOfLatestToast());
        ((EditText) account.findViewById(R.id.modifys_confirmnewpass)).setText("abc");
        TestUtil.click(account, R.id.modifys_comple);
        // With matching entries, "abc" has 3 characters, below the minimum of 6, so the length
        // toast follows.
        assertEquals("The password must have 6 to 20 characters", ShadowToast.getTextOfLatestToast());

        ((EditText) account.findViewById(R.id.modifys_newpass)).setText("drums42");
        ((EditText) account.findViewById(R.id.modifys_confirmnewpass)).setText("drums42");
        account.findViewById(R.id.modifys_comple).performClick();
        // A valid change finishes the screen and opens the login screen.
        TestUtil.waitFor(account::isFinishing);
        TestUtil.next(account, LoginActivity.class);
        // Logs in on the server with the new password, hashed with MD5, outside the app.
        TestUtil.call("user/userLogin", "type", "0", "mobile", me.getString("mobile"), "pwd", MD5.getMD5("drums42"), "countryCode", "86");
        TestUtil.idle();
        // The app's stored login token stays empty, and both the settings screen and main are
        // finishing.
        assertEquals("", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken"));
        assertTrue(setup.isFinishing() && main.isFinishing());
    }

    @Test
    public void helpAnswersAndAboutShowsTheVersionAndTheTerms() {
        MySetupActivity setup = settings();
        MySetupHelpActivity help = TestUtil.open(setup, R.id.my_setup_helpfeedback, MySetupHelpActivity.class);
        ListView faq = help.findViewById(R.id.my_setuphelp_listv);
        // The FAQ has three rows: row 0 opens a text answer, and row 2 opens a web page.
        TestUtil.waitFor(() -> faq.getAdapter().getCount() == 3);
        TestUtil.tapRow(faq, 0);
        MySetupHelpContentActivity answer = TestUtil.next(help, MySetupHelpContentActivity.class);
        assertEquals("How do I connect the pad?", text(answer, R.id.helpcontent_title));
        assertTrue(text(answer, R.id.helpcontent_text).startsWith("Switch the pad on"));
        TestUtil.tapRow(faq, 2);
        // A second content screen is started from the same help screen, and next() returns that
        // one.
        WebView page = TestUtil.next(help, MySetupHelpContentActivity.class).findViewById(R.id.helpcontent_web);
        assertEquals(View.VISIBLE, page.getVisibility());
        // Row 2 loads the user agreement from the configured server.
        assertEquals(ConfigurationUtils.server + "agreement/user.html", shadowOf(page).getLastLoadedUrl());

        MySetupAboutActivity about = TestUtil.open(setup, R.id.my_setup_about, MySetupAboutActivity.class);
        // Waits for the update check to report before reading the version.
        TestUtil.waitFor(() -> "Up to date".equals(text(about, R.id.about_update)));
        assertEquals("V1.0.0", text(about, R.id.about_version));
        // Both terms rows open the same screen and differ only in the type extra, 0 or 1.
        assertEquals("0", TestUtil.open(about, R.id.about_agreement2, UseragreementActivity.class).getIntent().getStringExtra("type"));
        assertEquals("1", TestUtil.open(about, R.id.about_agreement4, UseragreementActivity.class).getIntent().getStringExtra("type"));
    }

    @Test
    public void logOutClearsThePreferencesAndGoesToLogIn() {
        MySetupActivity setup = settings();
        TestUtil.click(setup, R.id.my_setup_exit);
        assertEquals("Log out of Hapsbox?", text(ShadowDialog.getLatestDialog(), R.id.setup_exit_content));
        // Confirming the dialog finishes settings and opens login.
        ShadowDialog.getLatestDialog().findViewById(R.id.setup_exit_comple).performClick();
        TestUtil.waitFor(setup::isFinishing);
        TestUtil.next(setup, LoginActivity.class);
        assertEquals("", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));
        assertTrue(main.isFinishing());
        // After log-out, a server call with me's old session fails, so the server has ended that
        // session as well.
        assertThrows(AssertionError.class, () -> as(me, "user/userLogout"));
    }
}
