/*
 * Follows a WeChat sign-up that has no phone yet. The login screen starts the bind screen, the
 * test requests an SMS code, enters the code the test server issued and confirms. It then checks
 * that the profile step is started, the bind screen finishes, and the server account holds the
 * phone number and the WeChat details.
 */
package com.calvomex.chat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.calvomex.chat.AppTestBase;
import com.calvomex.chat.R;
import com.calvomex.chat.helper.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** A WeChat sign-up whose WeChat id has no phone yet (login code 115) binds a phone number. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest extends AppTestBase {

    @Test
    public void weChatUserBindsANumberAndGoesOnToTheProfileStep() {
        // as the login screen starts it on 115: WeChat union id, nickname, sex, avatar
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        // The union id, nickname, sex and avatar passed here are what the server account must show
        // after binding.
        BindPhoneActivity.start(login, "wx-union-7", "微信小红", "0", "http://127.0.0.1/none.png");
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, nextStartedActivity()).setup().get();
        ((EditText) bind.findViewById(R.id.input_phone)).setText("13900000011");
        bind.findViewById(R.id.tv_auth_get_sms).performClick();
        // The code request goes through the server, so the test waits for its success toast.
        waitUntil(() -> "短信验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) bind.findViewById(R.id.input_code)).setText(server.smsCode("13900000011"));
        // The clock moves a second so the confirm tap is not dropped as too close to the
        // code-request tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        bind.findViewById(R.id.bind_ok).performClick();

        assertEquals(SetInputActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(bind.isFinishing());
        // The user id saved in preferences after binding names the account that is looked up on
        // the server.
        Map<String, Object> account = server.profile(PreferenceHelper.ins().getString("key_user_id"));
        assertEquals("13900000011", account.get("mobile"));
        assertEquals("wx-union-7", account.get("bindId"));
        assertEquals("微信小红", account.get("thirdNickname"));
    }
}
