/*
 * Lets the user compose and upload a moment post made of text plus either a set of pictures or a
 * single video, with a visibility choice and an optional paid mode. Picked media live in the
 * shared MomentDataHolder singleton. bindView resets it, and onActivityResult reads it back after
 * the album, camera, picture-preview and video-preview screens return. The flags hasText and
 * hasPictureOrVideo feed setPublish, which stores an enable tag on the publish button that onClick
 * checks before calling doPublish. Pictures and videos under 3 MB are uploaded directly, while
 * larger videos go through startCompressed, whose result reaches the upload through handler_video.
 */
package com.calvomex.chat.ui.activity.moments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.entity.LocalMedia;
import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.core.uikit.utils.ToastUtil;
import com.calvomex.baselibrary.event.EventListener;
import com.calvomex.baselibrary.event.EventManager;
import com.calvomex.chat.R;
import com.calvomex.chat.constant.EventTag;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.dialog.MomentsPicChoiceDialog;
import com.calvomex.chat.helper.PermissionHelper;
import com.calvomex.chat.helper.ThreadManager;
import com.calvomex.chat.manager.DialogManager;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.server.api.Api_FriendCircle;
import com.calvomex.chat.server.net.JsonResponseCallback;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.ui.activity.moments.data.MomentDataHolder;
import com.calvomex.chat.ui.activity.moments.dialog.MomentsChargeDialog;
import com.calvomex.chat.ui.adapter.MomentsImageAdapter;
import com.calvomex.chat.ui.adapter.layoutmgr.FullyGridLayoutManager;
import com.calvomex.chat.ui.utils.BitmapUtils;
import com.calvomex.chat.ui.utils.StatusBarUtils;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.FileCache;
import com.calvomex.chat.utils.GlideUtils;
import com.calvomex.chat.utils.SmoothSwitchScreenUtil;
import com.calvomex.chat.widget.RippleView;
import com.qiniu.pili.droid.shortvideo.PLShortVideoTranscoder;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is the click listener for every bound view, and the callback target for the
 * adapter's add-picture slot and the picture-choice dialog.
 */
public class PublishMomentsActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, MomentsImageAdapter.onAddPicClickListener, MomentsPicChoiceDialog.SelectClickedListener {
    /**
     * These tags are stored on the charge and publish views and act as their state: doPublish,
     * onActivityResult and toggleCharge read the charge tag to decide paid mode, and onClick reads
     * the publish tag.
     */
    private final String TAG_CHARGE_SEL = "CHARGE_SEL";
    private final String TAG_CHARGE_UNSEL = "CHARGE_UNSEL";
    private final String TAG_PUBLISH_UNABLE = "PUBLISH_UNABLE";
    private final String TAG_PUBLISH_ENABLE = "PUBLISH_ENABLE";
    /**
     * Request codes matched in onActivityResult; each branch there runs only when the result is
     * RESULT_OK.
     */
    public static final int REQUEST_MEDIA_FROM_ALBUM = 1;
    public static final int REQUEST_PIC_PREVIEW = 2;

    public static final int REQUEST_IMAGE_CAPTURE = 3;
    public static final int REQUEST_IMAGE_VIDEO_CAPTURE = 4;
    public static final int REQUEST_VIDEO_PREVIEW = 5;

    private RelativeLayout back;//返回按钮
    private ImageView publish;//发布按钮

    private RecyclerView list;//动态图片列表
    private LinearLayout chargeContainer;
    private LinearLayout charge;//动态收费Linear
    private ImageView chargeImage;//收费图片
    /**
     * Starts with defaults (100, 50, switch 0) and is replaced when the getConfig response in
     * bindView parses successfully.
     */
    private MomentsConfig config = new MomentsConfig();

    private VideoView player;//视频播放器
    private RelativeLayout videoTop;

    private LinearLayout momentPublic;//公开动态
    private LinearLayout momentFollow;//关注可见
    private LinearLayout momentFriend;//好友可见

    private ImageView imagePublic;
    private ImageView imageFollow;
    private ImageView imageFriend;
    private EditText messageEdit;//发布内容
    private TextView messageSize;//字数提示

    private ImageView video;
    private RelativeLayout videoContainer;

    private MomentsChargeDialog chargeDialog;//收费弹窗
    private MomentsImageAdapter imageAdapter;

    /**
     * These values are sent to the server as the moment type; 2 is not among them because
     * doPublish uses it for a paid post.
     */
    public static final int VISIBILITY_PUBLIC = 1;
    public static final int VISIBILITY_FOLLOW = 3;
    public static final int VISIBILITY_FRIEND = 4;

    /**
     * Changed only by the visibility clicks and by doCharge, which forces it back to public.
     */
    private int momentsVisibility = VISIBILITY_PUBLIC;//动态公开可见性

    /**
     * Mirrors the charge tag; while true, the follow and friend options are refused with a toast.
     */
    private boolean isCharge;//是否收费动态

    /**
     * The same list instance is handed to the adapter in bindView, so clearing it there also
     * empties the grid's backing data.
     */
    private List<LocalMedia> pics = new ArrayList<>();//图片列表

    private boolean hasText;
    private boolean hasPictureOrVideo;
    /**
     * Stays false from the moment a publish starts until an upload callback or an early failure
     * sets it back, so repeated taps are ignored meanwhile.
     */
    private boolean isFirstClick = true;
    /**
     * Carry the upload arguments from the transcoder's success callback to the what=103 message in
     * handler_video, because an empty message carries no payload.
     */
    String temp_type;
    String temp_content;
    String temp_fileStr1;
    String temp_fileStr2;

    /**
     * Latest transcoding progress written by onProgressUpdate.
     */
    private float percentage;
    private Handler handler;

    /**
     * 选择图片弹窗
     */
    MomentsPicChoiceDialog picChoiceDialog;

    /**
     * videoFile is the output target handed to the camera app in selectFromCamera and is checked
     * for existence when that request returns.
     */
    File cameraFile;
    File videoFile;

    MomentDataHolder dataHolder;

    /**
     * Opens the publish screen with FLAG_ACTIVITY_CLEAR_TOP, so an existing instance above it in
     * the task is reused instead of stacked.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PublishMomentsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        // Prepares the window and sets dark status-bar text before the layout is inflated.
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
        StatusBarUtils statusBarUtils = StatusBarUtils.with(this);
        statusBarUtils.init();
        statusBarUtils.setStatusTextColor(true, this);
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_publish_moments;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        strictMode();

        handler = new Handler(getMainLooper());

        FileCache.createFileSaveDir(this);

        // Resetting the shared holder and the list keeps media picked in an earlier session from
        // appearing in this one.
        dataHolder = MomentDataHolder.get();
        dataHolder.reset();
        pics.clear();


        list = (RecyclerView) mRootView.findViewById(R.id.list);
        charge = (LinearLayout) mRootView.findViewById(R.id.charge);
        charge.setTag(TAG_CHARGE_UNSEL);
        charge.setOnClickListener(this);
        publish = (ImageView) mRootView.findViewById(R.id.publish);
        publish.setOnClickListener(this);
        back = (RelativeLayout) mRootView.findViewById(R.id.back);
        back.setOnClickListener(this);
        player = (VideoView) findViewById(R.id.player);
        videoTop = (RelativeLayout) findViewById(R.id.video_top);
        videoTop.setOnClickListener(this);
        // Runs before any input exists, so both flags are false here and the button starts with
        // the disabled tag and icon.
        setPublish();
        momentPublic = (LinearLayout) mRootView.findViewById(R.id.moment_public);
        momentFollow = (LinearLayout) mRootView.findViewById(R.id.moment_follow);
        momentFriend = (LinearLayout) mRootView.findViewById(R.id.moment_friend);
        chargeImage = (ImageView) mRootView.findViewById(R.id.image_charge);
        imagePublic = (ImageView) mRootView.findViewById(R.id.image_public);
        imageFollow = (ImageView) mRootView.findViewById(R.id.image_follow);
        imageFriend = (ImageView) mRootView.findViewById(R.id.image_friend);
        messageEdit = (EditText) mRootView.findViewById(R.id.edit_message);
        messageSize = (TextView) mRootView.findViewById(R.id.message_size);
        videoContainer = (RelativeLayout) mRootView.findViewById(R.id.video_container);
        chargeContainer = (LinearLayout) mRootView.findViewById(R.id.charge_container);
        video = (ImageView) mRootView.findViewById(R.id.video);


        messageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The count uses trimmed text, so "  hi  " shows 2/200 and whitespace-only input
                // counts as empty; the 200 is only displayed, not enforced here.
                String content = s.toString().trim();
                if (TextUtils.isEmpty(content)) {
                    messageSize.setText("0/200");
                    hasText = false;
                } else {
                    messageSize.setText(content.length() + "/200");
                    hasText = true;
                }
                // Re-evaluates the enable tag on every edit, since publishing needs both text and
                // media.
                setPublish();
            }
        });


        momentPublic.setOnClickListener(this);
        momentFollow.setOnClickListener(this);
        momentFriend.setOnClickListener(this);

        setMomentsVisibility();

        // Three-column vertical grid for the picked pictures.
        FullyGridLayoutManager momentsLayoutMgr = new FullyGridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        list.setLayoutManager(momentsLayoutMgr);
        imageAdapter = new MomentsImageAdapter(this, this);
        imageAdapter.setList(pics);
        // Tapping a thumbnail opens the preview at that index; long presses are not consumed.
        imageAdapter.setOnItemClickListener(new MomentsImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                requestPreviewPic(position);
            }

            @Override
            public boolean onItemLongClick(int position, View v) {
                return false;
            }
        });

        list.setAdapter(imageAdapter);

        // Pictures taken by the capture flow arrive as events handled by momentsCaptureListener;
        // the registration is removed in onDestroy.
        EventManager.ins().registListener(EventTag.DYNAMIC_MOMENT_CAPTURE_IMAGE, momentsCaptureListener);

        // Fetches the paid-post settings. The callback returns false on every path, and the charge
        // container's visibility changes only when the response says success.
        Api_FriendCircle.ins().getConfig(TAG, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String result, int errCode, String errMsg, int retCode, boolean tipShow) {
                Log.e("check_result", "result:" + result + ",errcode:" + errCode + "，errMsg:" + errMsg);
                if (errCode == HttpResponseCode.HTTP_SUCCESS) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (!jsonObject.has("success")) {
                            return false;
                        }
                        if (!jsonObject.getBoolean("success")) {
                            return false;
                        }

                        // A fresh config means keys missing from data fall back to the defaults;
                        // for example, data {"switch":1} yields video 100, image 50 and switch 1,
                        // which shows the charge container.
                        config = new MomentsConfig();
                        JSONObject jsonData = new JSONObject(jsonObject.getString("data"));

                        if (jsonData.has("videoEarnings")) {
                            config.setVideoEarnings(jsonData.getInt("videoEarnings"));
                        }
                        if (jsonData.has("imgEarnings")) {
                            config.setImgEarnings(jsonData.getInt("imgEarnings"));
                        }
                        if (jsonData.has("switch")) {
                            config.set_switch(jsonData.getInt("switch"));
                        }
                        if (config.get_switch() == 1) {
                            chargeContainer.setVisibility(View.VISIBLE);
                        } else {
                            chargeContainer.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the capture listener so later events do not reach this destroyed activity.
        EventManager.ins().reomoveWhat(EventTag.DYNAMIC_MOMENT_CAPTURE_IMAGE);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back://返回按钮
                finish();
                break;
            case R.id.moment_public://公开可见
                // Re-selecting the current option returns early, which skips redrawing the
                // checkboxes.
                if (momentsVisibility == VISIBILITY_PUBLIC) {
                    return;
                }
                momentsVisibility = VISIBILITY_PUBLIC;
                setMomentsVisibility();
                break;
            case R.id.moment_follow://关注可见
                // Paid posts must stay public, so follow-only and friend-only visibility are
                // refused while charging is on.
                if (isCharge) {
                    ToastUtil.showShort("收费模式，动态必须是公开状态");
                    return;
                }
                if (momentsVisibility == VISIBILITY_FOLLOW) {
                    return;
                }
                momentsVisibility = VISIBILITY_FOLLOW;
                setMomentsVisibility();
                break;
            case R.id.moment_friend://好友可见
                if (isCharge) {
                    ToastUtil.showShort("收费模式，动态必须是公开状态");
                    return;
                }
                if (momentsVisibility == VISIBILITY_FRIEND) {
                    return;
                }
                momentsVisibility = VISIBILITY_FRIEND;
                setMomentsVisibility();
                break;
            case R.id.charge://动态收费
                toggleCharge();
                break;
            case R.id.publish://发布动态
                // Publishing passes four gates in order: no upload in flight, not a fast double
                // tap, a tag present, and that tag equal to the enable value. isFirstClick is
                // cleared before doPublish so that later taps are ignored.
                if (!isFirstClick) {
                    return;
                }
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }

                LogUtils.e("doPublish AAAA");
                if (publish.getTag() == null) {
                    return;
                }
                LogUtils.e("doPublish BBBB");
                if (((String) publish.getTag()).equals(TAG_PUBLISH_ENABLE)) {
                    isFirstClick = false;
                    doPublish();
                    LogUtils.e("doPublish CCCC");
                }
                break;
            case R.id.video_top:
                playVideo();
                break;
        }
    }


    private void doPublish() {
        LogUtils.e("doPublish DDDD");
        DialogManager.ins().showLoading(this, "正在上传");
        String content = messageEdit.getText().toString().trim();
        // The type sent to the server is 2 when the charge tag is selected, otherwise the
        // visibility value; for example, unpaid with friend visibility sends "4". A tag matching
        // neither value leaves it at 1.
        int momentType = VISIBILITY_PUBLIC;

        if (charge.getTag().equals(TAG_CHARGE_SEL)) {
            momentType = 2;
        } else if (charge.getTag().equals(TAG_CHARGE_UNSEL)) {
            momentType = momentsVisibility;
        }
        // A video in the holder takes the video path. Otherwise the adapter's pictures are
        // uploaded. The two are kept exclusive elsewhere: picking a video clears the album
        // pictures, and recording is refused once pictures exist.
        if (dataHolder.getVideo() != null) {

            LocalMedia localMedia = dataHolder.getVideo();

            // The real path is preferred, and the plain path is the fallback, for example for
            // videos recorded in this screen.
            String videoPath = localMedia.getRealPath();

            if (TextUtils.isEmpty(videoPath)) {
                videoPath = localMedia.getPath();
            }

            if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
                isFirstClick = true;
                DialogManager.ins().hideLoading();
                Toast.makeText(getApplicationContext(), "数据异常,发表失败", Toast.LENGTH_SHORT).show();
                return;
            }

            // getAndroidQToPath holds the cover image that is uploaded with the video; if it is
            // missing, the post fails here just like a missing video file.
            if (TextUtils.isEmpty(localMedia.getAndroidQToPath()) || !new File(localMedia.getAndroidQToPath()).exists()) {
                isFirstClick = true;
                DialogManager.ins().hideLoading();
                Toast.makeText(getApplicationContext(), "数据异常,发表失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // The threshold is 3 × 1024 × 1024 = 3,145,728 bytes: a 2.5 MB clip is uploaded as it
            // is with media type "2", while a 5 MB clip goes to startCompressed.
            if (new File(videoPath).length() < 1024 * 1024 * 3) {//视频小于三M直接提交
                Api_FriendCircle.ins().publish(TAG, momentType + "", content, "2", new File(localMedia.getAndroidQToPath()), new File(videoPath), new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject result, int errCode, String errMsg, int retCode, boolean tipShow) {
                        if (errCode == HttpResponseCode.HTTP_SUCCESS) {
                            isFirstClick = true;
                            DialogManager.ins().hideLoading();
                            // Signals MINE_REFRESH_MOMENTS so that listening screens reload their
                            // moment lists, then closes this screen.
                            EventManager.ins().sendEvent(EventTag.MINE_REFRESH_MOMENTS, 0, 0, null);
                            Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            isFirstClick = true;
                            DialogManager.ins().hideLoading();
                            ToastUtils.showShort("发表失败，请重新发布动态");
                        }
                        return false;
                    }
                });
            } else {//大于三M压缩
                startCompressed(momentType + "", content, localMedia.getAndroidQToPath(), videoPath);
            }
        } else {
            // Builds one File for each adapter entry, using the same real-path fallback, and
            // uploads them with media type "1"; file existence is not checked on this path.
            List<File> files = new ArrayList<>();

            for (LocalMedia localMedia : imageAdapter.getList()) {
                String photoPath = localMedia.getRealPath();
                if (TextUtils.isEmpty(photoPath)) {
                    photoPath = localMedia.getPath();
                }

                files.add(new File(photoPath));
            }

            Api_FriendCircle.ins().publish(TAG, momentType + "", content, "1", files, new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject result, int errCode, String errMsg, int retCode, boolean tipShow) {
                    if (errCode == HttpResponseCode.HTTP_SUCCESS) {
                        isFirstClick = true;
                        DialogManager.ins().hideLoading();
                        EventManager.ins().sendEvent(EventTag.MINE_REFRESH_MOMENTS, 0, 0, null);
                        Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        isFirstClick = true;
                        DialogManager.ins().hideLoading();
                        ToastUtil.showShort("发表失败，请重新发布动态");
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Transcoded output goes to a compress subfolder here under a fixed name, so each run
     * overwrites the previous one.
     */
    public static final String LOCAL_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";

    /**
     * Re-encodes the video at fileStr2 to the fixed transcoded.mp4 path, then uploads it with the
     * cover at fileStr1. isCompressing blocks a second run while one is transcoding.
     */
    private void startCompressed(final String type, final String content, final String fileStr1, final String fileStr2) {

        // A transcode already running makes this call return with publishing tappable again,
        // without starting a second transcoder.
        if (isCompressing) {
            isFirstClick = true;
            return;
        }

        isCompressing = true;

        // A bounds-only decode fills outWidth and outHeight from the cover without allocating
        // pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileStr1, options);

        PLShortVideoTranscoder mShortVideoTranscoder = new PLShortVideoTranscoder(this, fileStr2, LOCAL_PATH + "compress/transcoded.mp4");

        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        retr.setDataSource(fileStr2);

        // Album videos take their size from the cover image, and recorded videos take it from the
        // stream metadata. In the recorded case the height key fills cw and the width key fills
        // ch; for example, width 720 and height 1280 give cw 1280 and ch 720, and transcode then
        // receives (720, 1280).
        int cw = 0;
        int ch = 0;
        if (dataHolder.isFromAlbum()) {
            cw = options.outWidth;
            ch = options.outHeight;
        } else {
            cw = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            ch = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        }

        // Deleting any earlier transcoded.mp4 lets the transcoder write a fresh file at the fixed
        // path.
        File compressFile = new File(LOCAL_PATH + "compress/transcoded.mp4");
        if (compressFile.exists()) {
            compressFile.delete();
        }

        retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        try {
            // The retriever was only needed for dimensions, so it is released before transcoding
            // starts; a failure to release is just logged.
            retr.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // API level 30 picks index 5 (2,000,000) of the bitrate table, and every other level picks
        // index 2 (1,000,000).
        int levelOS = Build.VERSION.SDK_INT == 30 ? 5 : 2;

        startTime = System.currentTimeMillis();

        // Callbacks reach the UI and the upload only through handler_video or runOnUiThread, so UI
        // work and uploading happen on the main thread.
        mShortVideoTranscoder.transcode(ch, cw, getEncodingBitrateLevel(levelOS), false, new PLVideoSaveListener() {
            @Override
            public void onSaveVideoSuccess(String fileDst) {
                // The arguments are saved in fields because the 103 message that hands off to the
                // upload carries only its what code.
                temp_type = type;
                temp_content = content;
                temp_fileStr1 = fileStr1;
                temp_fileStr2 = fileDst;

                handler_video.sendEmptyMessage(103);


            }

            @Override
            public void onSaveVideoFailed(final int errorCode) {
                // Cleared first so a later publish attempt can transcode again.
                isCompressing = false;

                Log.e("snow", "save failed: " + errorCode);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Codes 13, 14 and 15 show a specific toast and stop with publishing
                        // re-enabled. Any other failure falls back to uploading the untranscoded
                        // video at fileStr2 together with its cover.
                        switch (errorCode) {
                            case 13:
                                ToastUtil.showShort("该文件没有视频信息");
                                isFirstClick = true;
                                DialogManager.ins().hideLoading();
                                break;
                            case 14:
                                ToastUtil.showShort("源文件路径和目标路径不能相同");
                                isFirstClick = true;
                                DialogManager.ins().hideLoading();
                                break;
                            case 15:
                                ToastUtil.showShort("手机内存不足，无法对该视频进行时光倒流");
                                isFirstClick = true;
                                DialogManager.ins().hideLoading();
                                break;
                            default:
                                // 其它压缩失败时直接上传原视频
                                Api_FriendCircle.ins().publish(TAG, type, content, "2", new File(fileStr1), new File(fileStr2), new JsonResponseCallback() {
                                    @Override
                                    public boolean onJsonResponse(JSONObject result, int errCode, String errMsg, int retCode, boolean tipShow) {
                                        if (errCode == HttpResponseCode.HTTP_SUCCESS) {
                                            isFirstClick = true;
                                            DialogManager.ins().hideLoading();
                                            EventManager.ins().sendEvent(EventTag.MINE_REFRESH_MOMENTS, 0, 0, null);
                                            Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT).show();
                                            finish();
                                        } else {
                                            isFirstClick = true;
                                            DialogManager.ins().hideLoading();
                                            ToastUtils.showShort("发表失败，请重新发布动态");
                                        }
                                        return false;
                                    }
                                });
                                break;
                        }
                    }
                });
            }

            @Override
            public void onSaveVideoCanceled() {
                // Posts what=101, which handleMessage does not act on.
                handler_video.sendEmptyMessage(101);

            }

            @Override
            public void onProgressUpdate(float percentage) {
                // Stores progress, then posts what=100; handleMessage acts only on 103, so this
                // message changes nothing on screen.
                PublishMomentsActivity.this.percentage = percentage;
                handler_video.sendEmptyMessage(100);
            }
        });
    }

    private long startTime;
    /**
     * Created during activity construction, so this handler runs its callback on the main thread's
     * looper; only what=103 triggers work.
     */
    Handler handler_video = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 103) {
                isCompressing = false;
                // Uploads from the fixed output path that the transcoder was constructed with,
                // together with the saved cover path and type.
                String fileDst = LOCAL_PATH + "compress/transcoded.mp4";
                Api_FriendCircle.ins().publish(TAG, temp_type, temp_content, "2", new File(temp_fileStr1), new File(fileDst), new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject result, int errCode, String errMsg, int retCode, boolean tipShow) {
                        if (errCode == HttpResponseCode.HTTP_SUCCESS) {
                            isFirstClick = true;
                            DialogManager.ins().hideLoading();
                            EventManager.ins().sendEvent(EventTag.MINE_REFRESH_MOMENTS, 0, 0, null);
                            Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            isFirstClick = true;
                            DialogManager.ins().hideLoading();
                            ToastUtils.showShort("发表失败，请重新发布动态");
                        }
                        return false;
                    }
                });

                long endTime = System.currentTimeMillis();
                long transcodingTime = (endTime - startTime) / 1000;
            }
            return false;
        }
    });

    /**
     * Indexes the table directly, so level must be 0 to 8; the only levels passed are 2 and 5.
     */
    private int getEncodingBitrateLevel(int level) {
        return ENCODING_BITRATE_LEVEL_ARRAY[level];
    }

    /**
     * Set in startCompressed and cleared on the 103 message or when a transcode fails.
     */
    private boolean isCompressing;

    /**
     * EncodingLevel.
     */
    public static final int[] ENCODING_BITRATE_LEVEL_ARRAY = new int[]{
            500 * 1000,
            800 * 1000,
            1000 * 1000,
            1200 * 1000,
            1600 * 1000,
            2000 * 1000,
            2500 * 1000,
            4000 * 1000,
            8000 * 1000,
    };

    /**
     * Handles ripple clicks: the back ripple triggers onBackPressed, guarded against fast double
     * taps like publishing.
     */
    public void onComplete(RippleView rippleView) {

        if (ClickUtil.isFastDoubleClick()) {
            return;
        }

        switch (rippleView.getId()) {
            case R.id.ripple_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves long presses unconsumed.
        return false;
    }

    /**
     * The slot position and selection limit are not used; any add tap opens the same choice
     * dialog.
     */
    @Override
    public void onAddPicClick(int position, int maxSelect) {
        showPicChoiceDialog();
    }


    /**
     * Any earlier dialog is dismissed and dropped before a new one is created, so at most one is
     * on screen; its choices come back through selectFromAlbum and selectFromCamera.
     */
    private void showPicChoiceDialog() {
        if (picChoiceDialog != null) {
            if (picChoiceDialog.isShowing()) {
                picChoiceDialog.dismiss();
            }
            picChoiceDialog = null;
        }
        picChoiceDialog = new MomentsPicChoiceDialog(this);
        picChoiceDialog.setSelectClickedListener(this);
        picChoiceDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_MEDIA_FROM_ALBUM) {

                // The album screen writes its choice into the holder. A chosen video replaces the
                // picture grid, clears the album pictures, marks the video as from the album, and
                // shows its thumbnail from the cover path, or from the plain path if the cover
                // path is empty.
                if (dataHolder.getVideo() != null) {
                    hasPictureOrVideo = true;
                    dataHolder.getPicsAlbum().clear();
                    dataHolder.setFromAlbum(true);

                    list.setVisibility(View.GONE);
                    videoContainer.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions();
                    options.diskCacheStrategy(DiskCacheStrategy.ALL);
                    options.centerCrop();


                    String videoPath = dataHolder.getVideo().getAndroidQToPath();

                    if (TextUtils.isEmpty(videoPath)) {
                        videoPath = dataHolder.getVideo().getPath();
                    }

                    // Paid mode draws the thumbnail through GlideUtils.loadImageWithMohuTrans;
                    // unpaid mode uses a plain center-cropped Glide load.
                    if (charge.getTag().equals(TAG_CHARGE_SEL)) {
                        // 收费动态
                        GlideUtils.loadImageWithMohuTrans(this, videoPath, video);
                    } else {
                        Glide.with(this)
                                .load(videoPath)
                                .apply(options)
                                .into(video);
                    }
                } else {
                    // Without a video, the grid shows the album pictures, and hasPictureOrVideo is
                    // based on the album list's size.
                    imageAdapter.setAlbumPics(dataHolder.getPicsAlbum());
                    if (dataHolder.getPicsAlbum().size() > 0) {
                        hasPictureOrVideo = true;
                    } else {
                        hasPictureOrVideo = false;
                    }
                    list.setVisibility(View.VISIBLE);
                    videoContainer.setVisibility(View.GONE);
                }

                setPublish();
            } else if (requestCode == REQUEST_PIC_PREVIEW) {
                //获取在预览界面改变的图片列表
                imageAdapter.setList(MomentDataHolder.get().getPics());
                // The preview screen may remove pictures, so the edited list from the holder
                // replaces the adapter's, and the flag follows its size.
                if (MomentDataHolder.get().getPics().size() > 0) {
                    hasPictureOrVideo = true;
                } else {
                    hasPictureOrVideo = false;
                }
                // The adapter's current camera and album subsets are copied back, so the holder's
                // lists match what the grid now shows.
                dataHolder.getPicsCamera().clear();
                dataHolder.getPicsCamera().addAll(imageAdapter.getCameraPics());
                dataHolder.getPicsAlbum().clear();
                dataHolder.getPicsAlbum().addAll(imageAdapter.getAlbumPics());
                setPublish();
            } else if (requestCode == REQUEST_IMAGE_CAPTURE) {

                if (cameraFile != null) {
                    cameraFile.exists();
                }
            } else if (requestCode == REQUEST_IMAGE_VIDEO_CAPTURE) {
                // The camera app wrote to videoFile; if that file exists, the screen switches to
                // the video layout at once while the cover is built on a background thread.
                if (videoFile != null && videoFile.exists()) {
                    hasPictureOrVideo = true;
                    dataHolder.getPicsAlbum().clear();
                    list.setVisibility(View.GONE);
                    videoContainer.setVisibility(View.VISIBLE);

                    RequestOptions options = new RequestOptions();
                    options.diskCacheStrategy(DiskCacheStrategy.ALL);
                    options.centerCrop();

                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(videoFile.getAbsolutePath());
                    dataHolder.setFromAlbum(false);

                    // Cover extraction and saving run on the single-thread pool so the UI thread
                    // is not blocked.
                    ThreadManager.getSinglePool().execute(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = BitmapUtils.getVideoCover(localMedia.getPath());
                            // Without a cover frame, the task stops before setting the holder's
                            // video or the thumbnail.
                            if (bitmap == null) {
                                return;
                            }

                            String fileName = videoFile.getName();
                            // The cover is named after the video without its extension, for
                            // example chat_1700.mp4 becomes chat_1700; selectFromCamera always
                            // builds names ending in .mp4, so a dot is present.
                            String imageFileName = fileName.substring(0, fileName.lastIndexOf("."));
                            try {

                                // The saved cover path becomes getAndroidQToPath, which doPublish
                                // requires to exist and uploads as the cover.
                                String path = FileCache.saveBitmap(PublishMomentsActivity.this, imageFileName, bitmap);
                                localMedia.setAndroidQToPath(path);
                                dataHolder.setVideo(localMedia);

                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                // Encodes the frame to PNG bytes for the thumbnail; PNG is
                                // lossless, so the quality argument has no effect.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                byte[] bytes = baos.toByteArray();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (PublishMomentsActivity.this == null) {
                                            return;
                                        }
                                        // The background task can finish after the screen is
                                        // closed, so a destroyed activity skips the view updates.
                                        if (PublishMomentsActivity.this.isDestroyed()) {
                                            return;
                                        }

                                        // Paid mode loads the thumbnail through
                                        // GlideUtils.loadImageWithMohuTrans from the video path;
                                        // otherwise it loads the encoded PNG bytes.
                                        if (charge.getTag().equals(TAG_CHARGE_SEL)) {
                                            // 收费动态
                                            GlideUtils.loadImageWithMohuTrans(PublishMomentsActivity.this, localMedia.getPath(), video);
                                        } else {
                                            Glide.with(PublishMomentsActivity.this)
                                                    .load(bytes)
                                                    .apply(options)
                                                    .into(video);

                                        }
                                        setPublish();
                                    }
                                });


                            } catch (IOException e) {
                                e.printStackTrace();
                                // If saving the cover fails, the screen returns to the picture
                                // layout and clears the media flag, so publishing stays disabled.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (PublishMomentsActivity.this.isDestroyed()) {
                                            return;
                                        }
                                        hasPictureOrVideo = false;
                                        list.setVisibility(View.VISIBLE);
                                        videoContainer.setVisibility(View.GONE);
                                        setPublish();
                                    }
                                });
                            }

                        }
                    });
                }
            } else if (requestCode == REQUEST_VIDEO_PREVIEW) {
                // An OK result from the video preview discards the video: the flag, album
                // pictures, videoFile and the holder's video are all cleared, and the grid comes
                // back.
                isFirstClick = true;

                hasPictureOrVideo = false;
                dataHolder.getPicsAlbum().clear();
                videoFile = null;
                dataHolder.setVideo(null);

                imageAdapter.setAlbumPics(dataHolder.getPicsAlbum());

                list.setVisibility(View.VISIBLE);
                videoContainer.setVisibility(View.GONE);
                setPublish();
            }
        }
    }


    @Override
    public void selectFromAlbum() {
        // The album screen opens only after the album permission is granted.
        PermissionHelper.ins().requestAlbum(new PermissionHelper.OnPermissionGrantedListener() {
            @Override
            public void onPermissionGranted() {
                requestPicturesFromAlbum();
            }
        });
    }

    private void strictMode() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }


    @Override
    public void selectFromCamera() {
        PermissionHelper.ins().requestCamera(new PermissionHelper.OnPermissionGrantedListener() {
            @Override
            public void onPermissionGranted() {

                // Recording is refused once any album or camera picture exists, which keeps a post
                // to pictures or one video.
                if (dataHolder.getPicsAlbum().size() > 0 || dataHolder.getPicsCamera().size() > 0) {
                    Toast.makeText(getApplicationContext(), "已有照片，不能录制视频", Toast.LENGTH_SHORT).show();
                    return;
                }


                // Album permission is requested as well before the recorder launches.
                PermissionHelper.ins().requestAlbum(new PermissionHelper.OnPermissionGrantedListener() {
                    @Override
                    public void onPermissionGranted() {
                        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Each recording gets a new name built from the current time in
                        // milliseconds.
                        videoFile = new File(FileCache.getStorageDirectory(PublishMomentsActivity.this), "chat_" + System.currentTimeMillis() + ".mp4");

                        // The camera app gets a FileProvider content URI under the package's
                        // .fileprovider authority, plus write permission, so it can write into the
                        // app's file.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(PublishMomentsActivity.this, getPackageName() + ".fileprovider", videoFile));
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        // In MediaStore terms, quality 1 requests high quality and the duration
                        // limit is in seconds, so recordings stop at 20 seconds.
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

                        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 20);

                        // If no app can handle video capture, nothing is launched and no feedback
                        // is shown.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivityForResult(intent, REQUEST_IMAGE_VIDEO_CAPTURE);
                        }
                    }
                });
            }
        });
    }


    private void requestPicturesFromAlbum() {
        // Removes any leftover transcoded.mp4 before a new pick.
        File file = new File(LOCAL_PATH + "compress/transcoded.mp4");
        if (file.exists()) {
            file.delete();
        }

        Intent intent = new Intent(this, MomentsAlbumActivity.class);
        // Hands the adapter's current album pictures to the holder before launching the album
        // screen.
        MomentDataHolder.get().setPicsAlbum(imageAdapter.getAlbumPics());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, REQUEST_MEDIA_FROM_ALBUM);
    }

    private void requestPreviewPic(int position) {
        Intent intent = new Intent(this, MomentsPicsPreviewActivity.class);
        intent.putExtra("position", position);
        // The full list travels through the holder, and only the tapped index travels in the
        // intent.
        MomentDataHolder.get().setPics(imageAdapter.getList());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, REQUEST_PIC_PREVIEW);
    }

    private void requestPreviewVideo(String videoPath) {
        Intent intent = new Intent(this, MomentVideoPreviewActivity.class);
        intent.putExtra("video_path", videoPath);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, REQUEST_VIDEO_PREVIEW);
    }

    /**
     * Accepts only LocalMedia payloads for the capture event; each one is added to both the grid
     * and the holder's camera list, then enables the media flag.
     */
    EventListener momentsCaptureListener = (event, param1, param2, obj) -> {
        if (event == EventTag.DYNAMIC_MOMENT_CAPTURE_IMAGE && obj != null && obj instanceof LocalMedia) {
            LocalMedia localMedia = (LocalMedia) obj;
            imageAdapter.addCameraPic(localMedia);
            dataHolder.getPicsCamera().add(localMedia);
            hasPictureOrVideo = true;
            setPublish();
        }
    };


    private void showChargeDialog() {
        // Any open charge dialog is cancelled and replaced, and the new one is shown with the
        // current config.
        if (chargeDialog != null) {
            if (chargeDialog.isShowing()) {
                chargeDialog.cancel();
            }
            chargeDialog = null;
        }
        chargeDialog = new MomentsChargeDialog(this);
        chargeDialog.show(config);
    }


    private void toggleCharge() {
        // A missing tag is treated as unselected, so the first toggle turns charging on.
        if (charge.getTag() == null) {
            doCharge();
        } else if (charge.getTag() instanceof String) {
            String tag = (String) charge.getTag();
            if (tag.equals(TAG_CHARGE_SEL)) {
                charge.setTag(TAG_CHARGE_UNSEL);
                chargeImage.setImageResource(R.mipmap.icon_box_unsel);

                // Turning charging off restores the plain thumbnail for a video, or tells the
                // adapter for pictures; visibility stays public until the user changes it.
                if (MomentDataHolder.get().getVideo() != null) {
                    RequestOptions options = new RequestOptions();
                    options.diskCacheStrategy(DiskCacheStrategy.ALL);
                    options.centerCrop();
                    Glide.with(this)
                            .load(MomentDataHolder.get().getVideo().getAndroidQToPath())
                            .apply(options)
                            .into(video);
                } else {
                    imageAdapter.onChargeChanged(false);
                }


                isCharge = false;
            } else if (tag.equals(TAG_CHARGE_UNSEL)) {
                doCharge();
            }
        }
    }

    /**
     * The charge prompt dialog appears only when the user's prompt setting is on; charging is
     * switched on either way.
     */
    private void doCharge() {
        if (UserManager.ins().isChargePrompt()) {
            showChargeDialog();
        }
        charge.setTag(TAG_CHARGE_SEL);
        chargeImage.setImageResource(R.mipmap.icon_box_sel);

        if (MomentDataHolder.get().getVideo() != null) {
            GlideUtils.loadImageWithMohuTrans(this, MomentDataHolder.get().getVideo().getAndroidQToPath(), video);
        } else {
            imageAdapter.onChargeChanged(true);
        }


        // Paid posts are forced public, and the checkboxes are redrawn to match.
        momentsVisibility = VISIBILITY_PUBLIC;
        isCharge = true;

        setMomentsVisibility();
    }


    /**
     * Marks exactly one visibility option as selected; a value outside the three constants leaves
     * the icons unchanged.
     */
    private void setMomentsVisibility() {
        if (momentsVisibility == VISIBILITY_PUBLIC) {
            imagePublic.setImageResource(R.mipmap.icon_box_sel);
            imageFollow.setImageResource(R.mipmap.icon_box_unsel);
            imageFriend.setImageResource(R.mipmap.icon_box_unsel);
        } else if (momentsVisibility == VISIBILITY_FOLLOW) {
            imagePublic.setImageResource(R.mipmap.icon_box_unsel);
            imageFollow.setImageResource(R.mipmap.icon_box_sel);
            imageFriend.setImageResource(R.mipmap.icon_box_unsel);
        } else if (momentsVisibility == VISIBILITY_FRIEND) {
            imagePublic.setImageResource(R.mipmap.icon_box_unsel);
            imageFollow.setImageResource(R.mipmap.icon_box_unsel);
            imageFriend.setImageResource(R.mipmap.icon_box_sel);
        }
    }

    /**
     * Publishing is enabled only when text and media are both present; for example, text with no
     * media leaves it disabled.
     */
    private void setPublish() {
        if (hasText && hasPictureOrVideo) {
            publish.setTag(TAG_PUBLISH_ENABLE);
        } else {
            publish.setTag(TAG_PUBLISH_UNABLE);
        }

        setPublishStatus();
    }

    /**
     * A missing tag is treated as disabled and filled in, so later checks always find a tag.
     */
    private void setPublishStatus() {
        if (publish.getTag() == null) {
            publish.setImageResource(R.mipmap.moments_publish_unable);
            publish.setTag(TAG_PUBLISH_UNABLE);
        } else if (publish.getTag() instanceof String) {
            String tag = (String) publish.getTag();
            if (tag.equals(TAG_PUBLISH_UNABLE)) {
                publish.setImageResource(R.mipmap.moments_publish_unable);
            } else if (tag.equals(TAG_PUBLISH_ENABLE)) {
                publish.setImageResource(R.mipmap.moments_publish_able);
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The position is saved only if the player was playing when the screen paused.
        if (player != null) {
            if (player.isPlaying()) {
                currentPosition = player.getCurrentPosition();
                player.pause();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // currentPosition starts at -1, so playback resumes only after onPause has saved a
        // position; errors from seeking or starting are ignored.
        if (currentPosition > 0) {
            if (player != null) {
                try {
                    player.seekTo(currentPosition);
                    player.start();
                } catch (Exception e) {

                }
            }
        }
    }

    int currentPosition = -1;

    private void playVideo() {

        // Playback needs a video in the holder and a file that exists at its real path, or at its
        // plain path as fallback; otherwise the tap does nothing.
        if (dataHolder.getVideo() == null) {
            return;
        }

        String videoPath = dataHolder.getVideo().getRealPath();
        if (TextUtils.isEmpty(videoPath)) {
            videoPath = dataHolder.getVideo().getPath(); // 拍摄的小视频
        }

        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
            return;
        }

        requestPreviewVideo(videoPath);
    }


    /**
     * Non-static inner class holding the paid-post settings from getConfig; a _switch of 1 shows
     * the charge container, and the whole object is passed to MomentsChargeDialog.
     */
    public class MomentsConfig {
        private int videoEarnings = 100;
        private int imgEarnings = 50;
        private int _switch = 0;

        public int getVideoEarnings() {
            return videoEarnings;
        }

        public void setVideoEarnings(int videoEarnings) {
            this.videoEarnings = videoEarnings;
        }

        public int getImgEarnings() {
            return imgEarnings;
        }

        public void setImgEarnings(int imgEarnings) {
            this.imgEarnings = imgEarnings;
        }

        public int get_switch() {
            return _switch;
        }

        public void set_switch(int _switch) {
            this._switch = _switch;
        }
    }
}
