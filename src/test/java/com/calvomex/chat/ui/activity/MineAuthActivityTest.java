/*
 * Tests real-name verification, both from sign-up at login code 114 and later from the list of
 * one's verifications. Each test signs up and grants camera and storage permissions first, fills
 * the form with three picked photos, a name and an 18-character ID, and checks what the server
 * stores as realnameAuthState. The list is opened with the page that the Mine tab keeps in the
 * static MineFragment.pagerUser, and that static is cleared after each test so no page carries
 * over to the next.
 */
package com.calvomex.chat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.calvomex.chat.AppTestBase;
import com.calvomex.chat.R;
import com.calvomex.chat.model.PagerUser;
import com.calvomex.chat.ui.fragment.MineFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Real-name verification: at sign-up (login code 114), and later from the list of one's verifications. */
@RunWith(RobolectricTestRunner.class)
public class MineAuthActivityTest extends AppTestBase {

    private String[] user;

    @Before
    public void signUp() {
        user = signInAt("13900000041", 114);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void forgetPage() {
        // pagerUser is static and would otherwise outlive this test.
        MineFragment.pagerUser = null;
    }

    @Test
    public void photosNameAndIdAreSentAndTheVideoStepOpens() throws Exception {
        // MineAuthActivity.start puts no extras
        MineAuthActivity screen = Robolectric.buildActivity(MineAuthActivity.class, new Intent(app, MineAuthActivity.class)).setup().get();
        fill(screen);
        // The third photo is handled after the click, so submitting before filePath3 is set would
        // hit the missing-photo refusal.
        waitUntil(() -> screen.filePath3 != null);

        screen.findViewById(R.id.commit_card_layout).performClick();

        assertEquals(VideoAuthActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        // A submitted form leaves the state at 2 on the server, and the flow goes on to the video
        // step.
        assertEquals(2, server.profile(user[0]).get("realnameAuthState"));
    }

    @Test
    public void incompleteFormIsNotSent() {
        MineAuthActivity screen = Robolectric.buildActivity(MineAuthActivity.class, new Intent(app, MineAuthActivity.class)).setup().get();
        // Each form fails one check in turn: an empty name, a 17-character ID, and a valid name
        // and ID but no photos.
        String[][] forms = {{"", "110101199901011234"}, {"李红", "11010119990101123"}, {"李红", "110101199901011234"}};
        String[] refusals = {"请正确输入真实姓名", "请正确输入身份证号", "请上传身份证人像面"};
        for (int i = 0; i < forms.length; i++) {
            ((EditText) screen.findViewById(R.id.et_auth_name)).setText(forms[i][0]);
            ((EditText) screen.findViewById(R.id.et_auth_card)).setText(forms[i][1]);
            // Advances the clock a second before each click, so successive clicks are a second
            // apart.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            screen.findViewById(R.id.commit_card_layout).performClick();
            assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(app).getNextStartedActivity());
        // None of the three reached the server: the state is still 0.
        assertEquals(0, server.profile(user[0]).get("realnameAuthState"));
    }

    @Test
    public void listShowsTheStatesFromTheServerAndLeadsToEachVerification() throws Exception {
        MineAuthListActivity list = openList();
        // Before any submission the name entry shows the not-verified icon.
        assertEquals(R.mipmap.mine_no_auth, shadowOf(list.findViewById(R.id.name_auth).getBackground()).getCreatedFromResId());
        list.findViewById(R.id.auth_layout).performClick();
        Intent next = nextStartedActivity();
        assertEquals(MineAuthTwoActivity.class.getName(), next.getComponent().getClassName());

        MineAuthTwoActivity form = Robolectric.buildActivity(MineAuthTwoActivity.class, next).setup().get();
        fill(form);
        waitUntil(() -> form.filePath3 != null);
        form.findViewById(R.id.commit_card_layout).performClick();
        // Unlike the sign-up screen, this form closes itself after a successful submission.
        waitUntil(form::isFinishing);
        assertEquals(2, server.profile(user[0]).get("realnameAuthState"));

        list = openList();
        // The list is reopened so it reads the new state: the name entry now shows the pending
        // icon and the voice entry is still unverified.
        assertEquals(R.mipmap.mine_ing_auth, shadowOf(list.findViewById(R.id.name_auth).getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.mine_no_auth, shadowOf(list.findViewById(R.id.audio_auth).getBackground()).getCreatedFromResId());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        list.findViewById(R.id.auth_layout).performClick();
        // A pending verification cannot be sent again; the entry only shows a toast.
        assertEquals("您的实名认证已在审核中，无需重复上传", ShadowToast.getTextOfLatestToast());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        list.findViewById(R.id.media_layout).performClick();
        assertEquals(VideoAuthSettingActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    /** Three photos from the picker, the name and the 18-character ID number. */
    private void fill(Activity screen) throws Exception {
        // Each slot opens the picker and pickPicture answers it before the next slot is clicked.
        for (int slot : new int[]{R.id.zm_add_card, R.id.fm_add_card, R.id.zf_add_card}) {
            screen.findViewById(slot).performClick();
            pickPicture();
        }
        ((EditText) screen.findViewById(R.id.et_auth_name)).setText("李红");
        ((EditText) screen.findViewById(R.id.et_auth_card)).setText("110101199901011234");
    }

    /** The list as the settings open it: with the own page that the Mine tab has loaded. */
    private MineAuthListActivity openList() {
        // The page is both stored in the static and passed as an extra, as the list is opened from
        // the settings.
        PagerUser page = myPage();
        MineFragment.pagerUser = page;
        Intent intent = new Intent(app, MineAuthListActivity.class).putExtra("pagerUser", page);
        return Robolectric.buildActivity(MineAuthListActivity.class, intent).setup().get();
    }
}
