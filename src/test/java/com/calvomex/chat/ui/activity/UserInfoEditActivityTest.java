/*
 * Tests of the own-profile edit screen and the sub-screens it opens: photos, nickname and
 * birthday, introduction and industry, tags and interests, and question answers. edit reaches the
 * screen the way a user does, from the edit button of the own profile, and waits for its data.
 * next checks which screen was started and builds it from that intent. After each save, the test
 * waits for the sub-screen to finish, then opens a fresh profile and reads its flattened text
 * through the shared texts helper. Taps and profile opening come from the profile-screen test by
 * static import.
 */
package com.calvomex.chat.ui.activity;

import static com.calvomex.chat.ui.activity.UserInfoDetailActivityV2Test.open;
import static com.calvomex.chat.ui.activity.UserInfoDetailActivityV2Test.tap;
import static com.calvomex.chat.ui.activity.UserInfoDetailActivityV2Test.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.calvomex.chat.AppTestBase;
import com.calvomex.chat.R;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** Editing one's own profile, from the edit button of one's own profile page. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoEditActivityTest extends AppTestBase {

    @Test
    public void addsAPhotoAndDeletesItOnceReviewed() throws Exception {
        String me = signIn("13800000001", "小明", 1)[0];
        UserInfoEditActivity edit = edit(me);
        View slot = edit.findViewById(R.id.imv2);
        // The second photo slot starts empty for a new account.
        assertEquals(View.GONE, slot.getVisibility());

        tap(edit.findViewById(R.id.fl2));
        tap(dialog().findViewById(R.id.upload_img));
        File photo = new File(app.getFilesDir(), "beach.png");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        LocalMedia cropped = new LocalMedia();
        cropped.setCutPath(photo.getPath());
        // The static result listener receives the crop path as the chosen file, so no gallery
        // screen is involved.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(cropped)); // the gallery's pick

        waitUntil(() -> slot.getVisibility() == View.VISIBLE);
        assertEquals("上传成功，审核通过后其他用户才能看见", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.tv_person_image2_verify).getVisibility());
        server.approve(me);
        TextView count = open(me, "yes").findViewById(R.id.tv_person_image_num);
        // After approval the profile counter reads "1/2". After the delete below it falls back to
        // "1/1".
        waitUntil(() -> "1/2".equals(count.getText().toString()));

        UserInfoEditActivity again = edit(me);
        tap(again.findViewById(R.id.fl2));
        tap(dialog().findViewById(R.id.delete_img));
        waitUntil(() -> again.findViewById(R.id.imv2).getVisibility() == View.GONE);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        TextView after = open(me, "yes").findViewById(R.id.tv_person_image_num);
        waitUntil(() -> "1/1".equals(after.getText().toString()));
    }

    @Test
    public void changesNicknameAndBirthday() {
        String me = signIn("13800000001", "小明", 1)[0];
        UserInfoEditActivity edit = edit(me);

        tap(edit.findViewById(R.id.ll_nickname));
        EditorNameActivity name = next(EditorNameActivity.class);
        ((EditText) name.findViewById(R.id.tv_nickname)).setText("阿明");
        // The birthday is shown zero-padded, so month 3 and day 7 appear as "03" and "07".
        assertEquals("1995-03-07", pickDate(name, 1995, 3, 7));
        tap(name.findViewById(R.id.save_btn));

        waitUntil(name::isFinishing);
        TextView shown = edit.findViewById(R.id.tv_username_text);
        waitUntil(() -> "阿明".equals(shown.getText().toString()));
        View profile = open(me, "yes").getWindow().getDecorView();
        // The expected age subtracts years only and ignores whether the birthday has come yet this
        // year.
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1995;
        waitUntil(() -> texts(profile).contains("阿明\n" + age + "\n"));
    }

    @Test
    public void birthdaysRunFromTheFirstDayOf1900ToTheLastOf2099() {
        String me = signIn("13800000001", "小明", 1)[0];
        tap(edit(me).findViewById(R.id.ll_nickname));
        EditorNameActivity name = next(EditorNameActivity.class);

        // The picker's first and last selectable days are picked at both ends of the range.
        assertEquals("1900-01-01", pickDate(name, 1900, 1, 1));
        assertEquals("2099-12-31", pickDate(name, 2099, 12, 31));
        tap(name.findViewById(R.id.txt_qianming));
        List<NumberPicker> wheels = new ArrayList<>();
        collect(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), wheels);
        // The dialog is opened afresh, and its first wheel, the year wheel, must stop at 2099.
        assertEquals(2099, wheels.get(0).getMaxValue());
    }

    @Test
    public void changesIntroductionAndIndustry() {
        String me = signIn("13800000001", "小明", 1)[0];
        UserInfoEditActivity edit = edit(me);

        tap(edit.findViewById(R.id.ll_introduce));
        JieShaoActivity intro = next(JieShaoActivity.class);
        assertEquals("个人介绍", ((TextView) intro.findViewById(R.id.title)).getText().toString());
        ((EditText) intro.findViewById(R.id.ret_anchor_desc)).setText("喜欢爬山和摄影");
        tap(intro.findViewById(R.id.save_btn));
        waitUntil(intro::isFinishing);

        tap(edit.findViewById(R.id.ll_industry));
        IndustryDetailActivity industry = next(IndustryDetailActivity.class);
        View root = industry.getWindow().getDecorView();
        waitUntil(() -> texts(root).contains("设计"));
        // find returns the label, and its parent row holds that row's checkbox.
        tap(((View) find(root, "设计").getParent()).findViewById(R.id.yy_check));
        tap(((View) find(root, "金融").getParent()).findViewById(R.id.yy_check)); // a second choice replaces the first
        tap(industry.findViewById(R.id.save_btn));
        waitUntil(industry::isFinishing);

        View profile = open(me, "yes").getWindow().getDecorView();
        waitUntil(() -> texts(profile).contains("个性签名: 喜欢爬山和摄影\n行业: 金融\n"));
    }

    @Test
    public void changesPersonalTagsAndInterests() {
        String me = signIn("13800000001", "小明", 1)[0];
        UserInfoEditActivity edit = edit(me);

        tap(edit.findViewById(R.id.ll_love));
        UpdateMarkActivity tags = next(UpdateMarkActivity.class);
        tap(find(tags.findViewById(R.id.labels), "幽默"));
        tap(tags.findViewById(R.id.save_btn));
        waitUntil(tags::isFinishing);

        tap(edit.findViewById(R.id.running_layout));
        MarkDetailActivity sports = next(MarkDetailActivity.class);
        View list = sports.findViewById(R.id.rv_chat_list);
        waitUntil(() -> texts(list).contains("游泳"));
        tap(((View) find(list, "跑步").getParent()).findViewById(R.id.yy_check));
        tap(((View) find(list, "游泳").getParent()).findViewById(R.id.yy_check));
        tap(sports.findViewById(R.id.save_btn));
        waitUntil(sports::isFinishing);

        View profile = open(me, "yes").getWindow().getDecorView();
        // The new tag follows the two sign-up tags, and the interests follow in the order they
        // were ticked.
        waitUntil(() -> texts(profile).contains("个人标签\n温柔\n开朗\n幽默\n"));
        assertTrue(texts(profile), texts(profile).contains("跑步\n游泳\n"));
    }

    @Test
    public void answersEditsAndDeletesAQuestion() {
        String me = signIn("13800000001", "小明", 1)[0];
        UserInfoEditActivity edit = edit(me);

        tap(edit.findViewById(R.id.add_btn_layout));
        QuickAnswerActivity questions = next(QuickAnswerActivity.class);
        View list = questions.findViewById(R.id.rv_chat_list);
        waitUntil(() -> texts(list).contains("你最近在听什么歌？"));
        // The whole question row, the label's parent, is tapped, which opens the answer screen for
        // that question.
        tap((View) find(list, "你最近在听什么歌？").getParent());
        AddAnswerActivity answer = next(AddAnswerActivity.class);
        ((EditText) answer.findViewById(R.id.ret_anchor_desc)).setText("周杰伦");
        tap(answer.findViewById(R.id.save_btn));
        waitUntil(answer::isFinishing);
        // The question answered leaves the list of open questions.
        waitUntil(() -> !texts(list).contains("你最近在听什么歌？"));
        assertTrue(texts(list).contains("你最想去哪里旅行？"));

        View answers = edit.findViewById(R.id.rv_answer_list);
        waitUntil(() -> texts(answers).contains("周杰伦"));
        tap((View) find(answers, "周杰伦").getParent());
        EeitorAnswerActivity change = next(EeitorAnswerActivity.class);
        EditText text = change.findViewById(R.id.ret_anchor_desc);
        assertEquals("周杰伦", text.getText().toString());
        text.setText("民谣");
        tap(change.findViewById(R.id.save_btn));
        waitUntil(() -> texts(answers).contains("民谣"));
        View profile = open(me, "yes").getWindow().getDecorView();
        waitUntil(() -> texts(profile).contains("你最近在听什么歌？\n民谣\n"));

        // findViewById returns the first delete button in the list, which is the only answer here.
        tap(answers.findViewById(R.id.delete_answer));
        waitUntil(() -> !texts(answers).contains("民谣"));
        assertEquals("当前问答已被删除", ShadowToast.getTextOfLatestToast());
        View reopened = open(me, "yes").getWindow().getDecorView();
        // Waiting for the tag heading proves the profile has loaded. Otherwise the absence check
        // below could pass on an empty screen.
        waitUntil(() -> texts(reopened).contains("个人标签"));
        assertFalse(texts(reopened).contains("民谣"));
    }

    /** The edit screen, from the edit button of one's own profile. */
    private UserInfoEditActivity edit(String me) {
        UserInfoDetailActivityV2 profile = open(me, "yes");
        tap(profile.findViewById(R.id.editor_btn));
        UserInfoEditActivity edit = next(UserInfoEditActivity.class);
        TextView name = edit.findViewById(R.id.tv_username_text);
        // A non-empty name shows that the edit screen has loaded the profile before any row is
        // tapped.
        waitUntil(() -> name.getText().length() > 0);
        return edit;
    }

    private <T extends Activity> T next(Class<T> screen) {
        Intent intent = nextStartedActivity();
        // A wrong screen fails here with both class names rather than later with a cast error.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Picks year, month, day in the birthday picker; returns the birthday then shown. */
    private static String pickDate(EditorNameActivity name, int year, int month, int day) {
        tap(name.findViewById(R.id.txt_qianming));
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), wheels);
        // The wheels are collected depth-first and taken as year, month and day in that order. The
        // shown date is read back after the positive button and an idle.
        wheels.get(0).setValue(year);
        wheels.get(1).setValue(month);
        wheels.get(2).setValue(day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) name.findViewById(R.id.tv_qianming)).getText().toString();
    }

    private static void collect(View v, List<NumberPicker> wheels) {
        // NumberPickers are not descended into, so their inner views are never collected.
        if (v instanceof NumberPicker) {
            wheels.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), wheels);
        }
    }

    private static View dialog() {
        return ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
    }

    /** The text view under root showing exactly this text. */
    private static TextView find(View root, String text) {
        // The search is depth-first and returns the first exact match, or null when no view shows
        // the text. Callers dereference the result at once, so a missing text fails with a
        // NullPointerException.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
