/*
 * Shows device media in a three-column grid for choosing pictures for a moment, within a limit of
 * nine pictures shared with photos already taken by camera. Selection state lives in
 * MomentDataHolder: bindView reads the album picks and the camera count from it, and the adapter
 * edits the selection and reports changes through the listener methods. The done button writes the
 * picks back and finishes with RESULT_OK. Media loads on a background pool and is bound on the UI
 * thread. A capture started from the grid's listener instead sends the new photo as an event and
 * closes the screen.
 */
package com.calvomex.chat.ui.activity.moments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;
import com.luck.picture.lib.model.LocalMediaLoader;
import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.event.EventManager;
import com.calvomex.chat.R;
import com.calvomex.chat.constant.EventTag;
import com.calvomex.chat.helper.ThreadManager;
import com.calvomex.chat.ui.activity.moments.adapter.MomentsImageGridAdapter;
import com.calvomex.chat.ui.activity.moments.adapter.PictureMimeType;
import com.calvomex.chat.ui.activity.moments.data.MomentDataHolder;
import com.calvomex.chat.ui.helper.CommonUtils;
import com.calvomex.chat.ui.utils.StatusBarUtils;
import com.calvomex.chat.utils.FileCache;
import com.calvomex.chat.utils.SmoothSwitchScreenUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc:相册视频相册分离
 */
public class MomentsAlbumActivity extends BaseActivity implements MomentsImageGridAdapter.OnPhotoSelectChangedListener{
    private List<LocalMediaFolder> foldersList = new ArrayList<>();
    private LocalMediaLoader mediaLoader;
    private RecyclerView list;
    private MomentsImageGridAdapter adapter;
    private PictureSelectionConfig selectConfig;
    private GridLayoutManager mGridLayoutManager;
    private TextView done;
    private RelativeLayout back;

    private List<LocalMedia> selectedPics;
    private boolean hasPic;
    /**
     * Total picture budget; leftPic is what remains after the camera photos already chosen.
     */
    private final int MAX_PIC   = 9;
    private int leftPic;


    /**
     * Builds the adapter from the current selection and the remaining count, then loads media on
     * ThreadManager's single pool so the query stays off the UI thread. Only the first folder
     * returned is shown and marked checked; when no folder is returned the grid stays empty.
     * Binding happens through runOnUiThread and is skipped when the adapter or the folder's data
     * is null.
     */
    private void loadAlbum() {
        selectConfig = PictureSelectionConfig.getCleanInstance();
        adapter = new MomentsImageGridAdapter(this, selectedPics, selectConfig,leftPic);
        list.setHasFixedSize(true);
        list.addItemDecoration(new GridSpacingItemDecoration(selectConfig.imageSpanCount,
                CommonUtils.dp2px(this,2.0f), false));
        mGridLayoutManager = new GridLayoutManager(this, 3);
        list.setLayoutManager(mGridLayoutManager);
        adapter.setOnPhotoSelectChangedListener(this);
        list.setAdapter(adapter);
        mediaLoader = new LocalMediaLoader(this);
        ThreadManager.getSinglePool().execute(new Runnable() {
            @Override
            public void run() {
                // The mode is written to the shared PictureSelectionConfig instance, not to
                // selectConfig, before loadAllMedia runs.
                PictureSelectionConfig.getInstance().chooseMode=PictureMimeType.ofAll();
                List<LocalMediaFolder> folders = mediaLoader.loadAllMedia();
                if (folders.size() > 0) {
                    foldersList = folders;
                    LocalMediaFolder folder = folders.get(0);
                    folder.setChecked(true);
                    final List<LocalMedia> localImg = folder.getData();
                    clearPath(localImg);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null) {
                                if (localImg==null) {
                                    return;
                                }
                                adapter.bindImagesData(localImg);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Sets the Android Q path of every item to an empty string; a null or empty list is left as it
     * is.
     */
    private void clearPath(List<LocalMedia> list){
        if(list!=null&&list.size()>0){
            for(LocalMedia media:list){
                media.setAndroidQToPath("");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        list = (RecyclerView) mRootView.findViewById(R.id.list);
        done = (TextView) mRootView.findViewById(R.id.done);
        selectedPics = MomentDataHolder.get().getPicsAlbum();
        // Example: with 3 camera photos already chosen, leftPic is 6, and with 2 album picks the
        // label reads 确定(2/6).
        leftPic = MAX_PIC-MomentDataHolder.get().getPicsCamera().size();
        done.setText("确定("+selectedPics.size()+"/"+leftPic+")");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the adapter's selection back to the shared holder; the result -1 equals
                // RESULT_OK.
                MomentDataHolder.get().setPicsAlbum(adapter.getSelectedImages());
                setResult(-1);
                finish();
            }
        });
        back = (RelativeLayout) mRootView.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadAlbum();
    }

    public static void start(Context context){
        Intent intent = new Intent(context,MomentsAlbumActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    @Override
    public int getContentLayout() {
        return R.layout.activity_moments_album;
    }

    /**
     * Target file of the latest capture request, checked in onActivityResult for request code 3.
     */
    File camera_file;
    /**
     * System back is ignored; only the back view closes this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3: 拍照请求
        if(resultCode==RESULT_OK&&requestCode==3){
            // The photo counts only if the camera app wrote the file. It is sent as an event
            // rather than added to the selection, and the album screen closes.
            if(camera_file!=null&&camera_file.exists()){
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(camera_file.getAbsolutePath());
                EventManager.ins().sendEvent(EventTag.DYNAMIC_MOMENT_CAPTURE_IMAGE,0,0,localMedia);
                finish();
            }
        }
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
        StatusBarUtils utils = StatusBarUtils.with(this);
        utils.init();
        utils.setStatusTextColor(true, this);
    }

    /**
     * When no app handles ACTION_IMAGE_CAPTURE, nothing is launched and camera_file names a file
     * that is never written.
     */
    @Override
    public void onTakePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // 前往相机拍照
        camera_file = new File(FileCache.getStorageDirectory(this),"chat_"+System.currentTimeMillis()+".jpg");
        // A content URI (FileProvider) for a timestamped name in the app's storage directory, where
        // the camera app writes the photo.
        Uri imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", camera_file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 3);
        }
    }

    /**
     * Refreshes the counter; for example, 4 picks with leftPic 6 shows 确定(4/6).
     */
    @Override
    public void onChange(List<LocalMedia> selectedImages) {
        done.setText("确定("+selectedImages.size()+"/"+leftPic+")");
    }

    @Override
    public void onPictureClick(ImageView img, final LocalMedia media, int position) {
    }

    /**
     * Hands the chosen video to the holder. A null media is passed to setVideo as well, but the
     * label changes to plain 确定 only for a non-null one.
     */
    @Override
    public void onChangeVideo(LocalMedia media) {
        MomentDataHolder.get().setVideo(media);
        if(media!=null)
        done.setText("确定");
    }
}
