/*
 * Tests PhoneLoginActivity, built fresh before each test from a plain intent. A new number gets an
 * SMS code with a 60-second resend countdown, and the sign-up leads to SetInputActivity and saves
 * the user id and source. A wrong code is refused, and the right one takes a known user to
 * MainActivity. Empty or malformed numbers are refused with a toast before any code is issued. A
 * refused WeChat sign-in toasts an error and stores no token. The helper type sets the text of an
 * EditText on the screen.
 */
package com.calvomex.chat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.calvomex.chat.AppTestBase;
import com.calvomex.chat.MainActivity;
import com.calvomex.chat.R;
import com.calvomex.chat.helper.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Log in by phone and SMS code, or by WeChat, on the screen the splash opens when there is no session. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginActivityTest extends AppTestBase {

    private PhoneLoginActivity login;

    @Before
    public void open() {
        // PhoneLoginActivity.start puts no extras
        login = Robolectric.buildActivity(PhoneLoginActivity.class, new Intent(app, PhoneLoginActivity.class)).setup().get();
    }

    @Test
    public void newNumberGetsACodeAndSignsUpToTheProfileStep() {
        TextView getCode = login.findViewById(R.id.tv_auth_get_sms);
        type(R.id.input_phone, "13900000001");
        getCode.performClick();
        waitUntil(() -> "短信验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // While the countdown runs, the button is disabled and reads a number of seconds followed
        // by the resend text.
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().matches("\\d+" + login.getString(R.string.txt_bind_resend)));
        // Advancing 61 seconds runs the countdown past its end, so the button is enabled again
        // with its first label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(getCode.isEnabled());
        assertEquals(login.getString(R.string.get_sms_mark), getCode.getText().toString());

        // smsCode returns the code the test server issued for that number.
        type(R.id.input_code, server.smsCode("13900000001"));
        login.findViewById(R.id.tv_login).performClick();

        // An unknown number signs up and goes to the profile step, and the login screen finishes.
        assertEquals(SetInputActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        String userId = PreferenceHelper.ins().getString("key_user_id");
        // The user id saved on the device must map to a server profile carrying the typed mobile.
        assertEquals("13900000001", server.profile(userId).get("mobile"));
        assertEquals("phone", PreferenceHelper.ins().getString("key_user_source"));
    }

    @Test
    public void wrongCodeIsRefusedAndTheRightOneTakesAKnownUserToMain() {
        String[] user = server.createUser("13900000002", "小明", 1);
        type(R.id.input_phone, "13900000002");
        login.findViewById(R.id.tv_auth_get_sms).performClick();
        // The test waits until the server has issued a code, so it can build a code that is surely
        // different.
        waitUntil(() -> server.smsCode("13900000002") != null);
        String code = server.smsCode("13900000002");

        // The wrong code always differs from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        type(R.id.input_code, code.equals("000000") ? "111111" : "000000");
        // Each later tap comes after a one-second clock step, so the taps are spaced in time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        login.findViewById(R.id.tv_login).performClick();
        waitUntil(() -> "验证码错误,请检查后重试".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, no token is stored, which reads back as an empty string.
        assertEquals("", PreferenceHelper.ins().getString("key_user_token"));

        type(R.id.input_code, code);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        login.findViewById(R.id.tv_login).performClick();
        Intent next = nextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The saved user id is that of the existing user, not of a new sign-up.
        assertEquals(user[0], PreferenceHelper.ins().getString("key_user_id"));
    }

    @Test
    public void emptyOrMalformedNumberIsRefusedBeforeAnythingIsSent() {
        // With no number typed, the tap only asks for one.
        login.findViewById(R.id.tv_auth_get_sms).performClick();
        assertEquals(login.getString(R.string.input_phone_num), ShadowToast.getTextOfLatestToast());

        // An eleven-digit number that the app refuses as malformed.
        type(R.id.input_phone, "12345678901");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        login.findViewById(R.id.tv_auth_get_sms).performClick();
        assertEquals(login.getString(R.string.error_mobile_error), ShadowToast.getTextOfLatestToast());

        type(R.id.input_phone, "");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        login.findViewById(R.id.tv_login).performClick();
        assertEquals(login.getString(R.string.error_mobile_empty), ShadowToast.getTextOfLatestToast());
        // The malformed number never reached the server, so no code exists for it.
        assertNull(server.smsCode("12345678901"));
    }

    @Test
    public void weChatSignInRefusedByTheServiceShowsTheErrorAndKeepsNoSession() {
        login.findViewById(R.id.wx_btn).performClick();
        // Idling the main looper lets the refusal reach the screen as a toast.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(login.getString(R.string.error_login_wx), ShadowToast.getTextOfLatestToast());
        assertEquals("", PreferenceHelper.ins().getString("key_user_token"));
        // No activity is started, no token is stored, and the login screen stays open.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }
}
