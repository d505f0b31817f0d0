/*
 * Drives publishing from the main screen's add button through the publish screen, the "+" tile's
 * dialog and the album screen, handing results back with receiveResult and then checking the feed
 * tab that should hold the new moment after a pull. Setup grants camera and storage permissions
 * and registers a camera activity for photo and video capture. Media files are written to external
 * storage before the gallery is seeded: small solid-colour JPEGs for pictures, zero-filled files
 * for videos. openAlbum stores the intent that started the album in albumIntent, and later steps
 * deliver the album's result against that intent, so it must run first. A moment is counted as
 * published once the publish screen finishes.
 */
package com.calvomex.chat.ui.activity.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.calvomex.chat.MainActivity;
import com.calvomex.chat.MomentsTestBase;
import com.calvomex.chat.R;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.ui.activity.MineAuthTwoActivity;
import com.calvomex.chat.ui.activity.moments.data.MomentDataHolder;
import com.calvomex.chat.ui.fragment.MTFragment;
import com.calvomex.chat.ui.fragment.SMFragment;
import com.calvomex.chat.utils.FileCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Publishing a moment from the moments tab: the verification gate, text with pictures from the
 * album or the camera or one video, the paid option, and the new moment in the feed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class PublishMomentsActivityTest extends MomentsTestBase {

    @Before
    public void device() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Adds one camera activity for each capture action, so a resolve query for either intent
        // finds a handler.
        for (String action : new String[]{MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE}) {
            ResolveInfo camera = new ResolveInfo();
            camera.activityInfo = new ActivityInfo();
            camera.activityInfo.packageName = "com.android.camera";
            camera.activityInfo.name = "com.android.camera.Camera";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(action), camera);
        }
    }

    @Test
    public void textAndACameraPhotoPublishAndShowInTheFeed() throws Exception {
        signIn("13800000001", "小明", 1);
        // Each gallery row gives the file, its MIME type and a length, 0 for pictures.
        gallery(new Object[]{picture("g1.jpg"), "image/jpeg", 0L});
        MainActivity main = openMoments();
        RecyclerView mt = feed(main, MTFragment.class);

        tap(main.findViewById(R.id.add_circle));
        PublishMomentsActivity publish = show(PublishMomentsActivity.class);
        ((EditText) publish.findViewById(R.id.edit_message)).setText("我的第一条动态");

        // "+" -> 相册 -> the camera tile of the album -> a photo.
        MomentsAlbumActivity album = openAlbum(publish);
        RecyclerView grid = album.findViewById(R.id.list);
        // Two children: the album's camera tile first, then g1.
        waitUntil(() -> grid.getChildCount() == 2);
        // Child 0 is the camera tile, which starts the capture intent for a result.
        tap(grid.getChildAt(0));
        ShadowActivity.IntentForResult camera = shadowOf(album).getNextStartedActivityForResult();
        // The test writes the JPEG itself into the storage directory under the URI's last path
        // segment, where the camera app would have put it.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", photo.getScheme()); // Android 7+ refuses to hand a file URI to the camera app
        write(new File(FileCache.getStorageDirectory(app), photo.getLastPathSegment()), Color.BLUE);
        // The capture result goes to the album screen; the publish list then holds two items, the
        // photo and the trailing "+" tile.
        shadowOf(album).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitUntil(() -> ((RecyclerView) publish.findViewById(R.id.list)).getAdapter().getItemCount() == 2);

        tap(publish.findViewById(R.id.publish));
        // The publish screen finishes only after the server has taken the moment.
        waitUntil(publish::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // The feed loads again only on a pull, so the new moment appears after it.
        pull(mt);
        waitUntil(() -> mt.getAdapter().getItemCount() == 1);
        assertEquals("我的第一条动态", text(mt, 0, R.id.tv_dynamic_desc));
        // One image in the row's picture grid, the camera photo.
        assertEquals(1, ((RecyclerView) view(mt, 0, R.id.rv_dynamic_circle)).getAdapter().getItemCount());
    }

    @Test
    public void albumPicturesLeaveOutVideosAndAPaidMomentIsPublic() throws Exception {
        signIn("13800000001", "小明", 1);
        gallery(new Object[]{picture("g1.jpg"), "image/jpeg", 0L}, new Object[]{picture("g2.jpg"), "image/jpeg", 0L},
                new Object[]{video("v1.mp4", 1024), "video/mp4", 5000L});
        MainActivity main = openMoments();
        RecyclerView sm = feed(main, SMFragment.class);
        tap(main.findViewById(R.id.add_circle));
        PublishMomentsActivity publish = show(PublishMomentsActivity.class);
        ((EditText) publish.findViewById(R.id.edit_message)).setText("收费图片");

        // Newest first: the video, then g2 and g1. With pictures picked, the video is blocked.
        MomentsAlbumActivity album = openAlbum(publish);
        RecyclerView grid = album.findViewById(R.id.list);
        // Four children: camera tile, then newest first the video, g2 and g1.
        waitUntil(() -> grid.getChildCount() == 4);
        // Children 2 and 3 are g2 and g1; tapping child 1, the video, after them changes nothing,
        // so the count stays at 2 of 9.
        tap(grid.getChildAt(2));
        tap(grid.getChildAt(3));
        tap(grid.getChildAt(1));
        TextView done = album.findViewById(R.id.done);
        assertEquals("确定(2/9)", done.getText().toString());
        tap(done);
        // The album does not reach the publish screen on its own; its result is delivered here
        // against the intent that started it.
        shadowOf(publish).receiveResult(albumIntent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView pics = publish.findViewById(R.id.list);
        // Three items: two pictures plus the "+" tile.
        assertEquals(3, pics.getAdapter().getItemCount());

        // The preview deletes one.
        tap(pics.getChildAt(0));
        ShadowActivity.IntentForResult preview = shadowOf(publish).getNextStartedActivityForResult();
        // The preview is built from the intent the publish screen started it with.
        MomentsPicsPreviewActivity previewScreen = Robolectric.buildActivity(MomentsPicsPreviewActivity.class, preview.intent).setup().get();
        tap(previewScreen.findViewById(R.id.delete));
        // After deleting, one picture is left, so the index reads 1/1.
        assertEquals("1/1", ((TextView) previewScreen.findViewById(R.id.tv_index)).getText().toString());
        tap(previewScreen.findViewById(R.id.back));
        shadowOf(publish).receiveResult(preview.intent, Activity.RESULT_OK, null);
        // Two items now: the remaining picture plus the "+" tile.
        assertEquals(2, pics.getAdapter().getItemCount());

        // Paid (offered by the server's config): its prompt names the earnings; "don't remind
        // again" is kept. A paid moment stays public.
        waitUntil(() -> publish.findViewById(R.id.charge_container).getVisibility() == View.VISIBLE);
        tap(publish.findViewById(R.id.charge));
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The prompt's wording carries the earnings, 50 per unlocked picture and 100 per unlocked
        // video.
        assertEquals("发布收费动态后，他人每解锁一张图片您可获得50金豆，每解锁一个视频您可获得100金豆。",
                ((TextView) prompt.findViewById(R.id.txt_prompt)).getText().toString());
        tap(prompt.findViewById(R.id.no_notice));
        tap(prompt.findViewById(R.id.confirm));
        // Ticking no_notice before confirm saves the choice, so isChargePrompt reads false.
        assertFalse(UserManager.ins().isChargePrompt());
        // With the paid option on, tapping the followers-only toggle is refused with a toast.
        tap(publish.findViewById(R.id.moment_follow));
        assertEquals("收费模式，动态必须是公开状态", toast());

        tap(publish.findViewById(R.id.publish));
        waitUntil(publish::isFinishing);
        // The paid moment is looked for in the SMFragment feed, not MTFragment's.
        pull(sm);
        waitUntil(() -> sm.getAdapter().getItemCount() == 1);
        assertEquals("收费图片", text(sm, 0, R.id.tv_dynamic_desc));
        // Paid rows show 仅收费可看 in the gift slot.
        assertEquals("仅收费可看", text(sm, 0, R.id.tvb_gift));
        assertEquals(1, ((RecyclerView) view(sm, 0, R.id.rv_dynamic_circle)).getAdapter().getItemCount());
    }

    @Test
    public void aLargeVideoIsTranscodedAndAFailedUploadCanBeRetried() throws Exception {
        signIn("13800000001", "小明", 1);
        // 3 × 1024 × 1024 + 1 = 3145729 zero bytes.
        File clip = video("v1.mp4", 3 * 1024 * 1024 + 1);
        Bitmap frame = Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888);
        // Registers a frame at time 1 for this path, so a cover can be read from the video.
        ShadowMediaMetadataRetriever.addFrame(clip.getAbsolutePath(), 1, frame);
        gallery(new Object[]{clip, "video/mp4", 5000L});
        MainActivity main = openMoments();
        RecyclerView mt = feed(main, MTFragment.class);
        tap(main.findViewById(R.id.add_circle));
        PublishMomentsActivity publish = show(PublishMomentsActivity.class);
        ((EditText) publish.findViewById(R.id.edit_message)).setText("我的视频");

        MomentsAlbumActivity album = openAlbum(publish);
        RecyclerView grid = album.findViewById(R.id.list);
        waitUntil(() -> grid.getChildCount() == 2);
        // Child 0 is the camera tile, child 1 the only video.
        tap(grid.getChildAt(1));
        // The cover is taken from the video in the background.
        waitUntil(() -> MomentDataHolder.get().getVideo() != null && !TextUtils.isEmpty(MomentDataHolder.get().getVideo().getAndroidQToPath()));
        tap(album.findViewById(R.id.done));
        shadowOf(publish).receiveResult(albumIntent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, publish.findViewById(R.id.video_container).getVisibility());

        // No network: transcoded, the upload fails, the uploading dialog goes.
        System.setProperty("chat.server", "http://127.0.0.1:1");
        tap(publish.findViewById(R.id.publish));
        waitUntil(() -> "发表失败，请重新发布动态".equals(toast()));
        // The transcoded file exists with the clip's length, so transcoding ran before the failed
        // upload.
        assertEquals(clip.length(), new File(PublishMomentsActivity.LOCAL_PATH + "compress/transcoded.mp4").length());
        // The uploading dialog is left dismissed, not stuck open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Back online, publishing again starts over and goes through.
        System.setProperty("chat.server", server.baseUrl());
        tap(publish.findViewById(R.id.publish));
        waitUntil(publish::isFinishing);
        pull(mt);
        waitUntil(() -> mt.getAdapter().getItemCount() == 1);
        assertEquals("我的视频", text(mt, 0, R.id.tv_dynamic_desc));
        // The row shows its video view.
        assertEquals(View.VISIBLE, media(mt, 0).findViewById(R.id.vv_video).getVisibility());
    }

    @Test
    public void publishingWaitsForTheIdCheck() throws Exception {
        String me = signIn("13800000001", "小明", 1)[0];
        MainActivity main = openMoments();

        // With ID auth 2 the add button shows a reviewing alert instead of opening the publish
        // screen, and btn_ok dismisses it.
        server.setIdCardAuth(me, 2);
        tap(main.findViewById(R.id.add_circle));
        AlertDialog reviewing = nextAlert(null);
        tap(reviewing.findViewById(R.id.btn_ok));
        assertFalse(reviewing.isShowing());

        // With ID auth 0 the alert offers auth_btn, which starts the verification screen.
        server.setIdCardAuth(me, 0);
        tap(main.findViewById(R.id.add_circle));
        tap(nextAlert(reviewing).findViewById(R.id.auth_btn));
        started(MineAuthTwoActivity.class);
    }

    /**
     * Set by openAlbum and read when delivering the album's result to the publish screen.
     */
    private Intent albumIntent;

    /** Taps "+" and 相册 on the publish screen; the album screen it opens (started with albumIntent). */
    private MomentsAlbumActivity openAlbum(PublishMomentsActivity publish) {
        RecyclerView pics = publish.findViewById(R.id.list);
        // Lets the picture list lay out, so its trailing "+" tile is a child.
        shadowOf(Looper.getMainLooper()).idle();
        // The last child is always the "+" tile, whatever pictures come before it.
        tap(pics.getChildAt(pics.getChildCount() - 1));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.album));
        ShadowActivity.IntentForResult album = shadowOf(publish).getNextStartedActivityForResult();
        // receiveResult routes by this request code, so the album result reaches the album branch
        // of the publish screen.
        assertEquals(PublishMomentsActivity.REQUEST_MEDIA_FROM_ALBUM, album.requestCode);
        albumIntent = album.intent;
        return Robolectric.buildActivity(MomentsAlbumActivity.class, album.intent).setup().get();
    }

    private File picture(String name) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
        write(file, Color.GREEN);
        return file;
    }

    private File video(String name, int size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
        // The DCIM/Camera folder may not exist yet on the emulated storage.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /** The text of the latest toast (blankj's toasts show their own view). */
    private static String toast() {
        // Null when no toast has been shown.
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // A toast with its own view keeps its text in android.R.id.message; otherwise the shadow's
        // recorded text is used.
        return toast.getView() == null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    private static void write(File file, int color) throws IOException {
        file.getParentFile().mkdirs();
        // A 48×64 bitmap filled with one colour, saved as JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
