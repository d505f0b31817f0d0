/*
 * Requests Android runtime permissions through PermissionUtils, named by group, and reports to a
 * granted or a denied listener. Each request method passes a fixed set of groups to the private
 * request. That method strips the framework prefix and asks for the permissions only when
 * isGranted reports them as not granted; otherwise it calls the granted listener at once. When a
 * permission is denied forever, it opens a settings dialog that explains one of the denied
 * permissions.
 */
package com.calvomex.chat.helper;

import com.blankj.utilcode.util.PermissionUtils;

import java.util.List;

public class PermissionHelper {

    private PermissionHelper() {
    }

    private static class InstanceHolder {

        /**
         * Built once, on the first ins() call, through class initialization of the holder.
         */
        private static PermissionHelper instance = new PermissionHelper();
    }

    public static PermissionHelper ins() {
        return InstanceHolder.instance;
    }

    public void requestVideo(OnPermissionGrantedListener grantedListener) {
        request(grantedListener, "android.permission-group.STORAGE", "android.permission-group.CAMERA","android.permission-group.MICROPHONE");
    }
    public void requestPhoneImei(OnPermissionGrantedListener grantedListener) {
        request(grantedListener, "android.permission-group.PHONE", "android.permission-group.STORAGE","android.permission-group.LOCATION");
    }

    public void requestLocation(OnPermissionGrantedListener grantedListener) {
        request(grantedListener, "android.permission-group.LOCATION");
    }

    public void requestPhone(OnPermissionGrantedListener grantedListener) {
        request(grantedListener, "android.permission-group.PHONE");
    }

    public void requestPhone(OnPermissionGrantedListener grantedListener, OnPermissionDeniedListener deniedListener) {
        request(grantedListener, deniedListener, "android.permission-group.PHONE");
    }

    public void requestMicro(OnPermissionGrantedListener grantedListener) {
        request(grantedListener, "android.permission-group.MICROPHONE");
    }

    public void requestTakeVideo(OnPermissionGrantedListener grantedListener) {
        request(grantedListener, "android.permission-group.MICROPHONE", "android.permission-group.STORAGE", "android.permission-group.CAMERA");
    }

    public void requestPicture(OnPermissionGrantedListener grantedListener) {
        request(grantedListener,"android.permission-group.STORAGE", "android.permission-group.CAMERA");
    }
    /**
     * Asks for the same storage and camera groups as requestPicture.
     */
    public void requestAlbum(OnPermissionGrantedListener grantedListener) {
        request(grantedListener,  "android.permission-group.STORAGE", "android.permission-group.CAMERA");
    }
    public void requestCamera(OnPermissionGrantedListener grantedListener) {
        request(grantedListener, "android.permission-group.CAMERA");
    }

    public void requestAudio(OnPermissionGrantedListener grantedListener) {
        request(grantedListener, "android.permission-group.MICROPHONE", "android.permission-group.STORAGE");
    }

    /**
     * Public form with no denied listener, so a refusal only shows the settings prompt when it is
     * permanent.
     */
    public void request(OnPermissionGrantedListener grantedListener, String ... permissions) {
        request(grantedListener, null, permissions);
    }

    private void request(OnPermissionGrantedListener grantedListener, OnPermissionDeniedListener deniedListener, String ... groups) {
        // PermissionUtils names its groups without the framework prefix ("PHONE"), so
        // "android.permission-group.PHONE" is passed on as "PHONE".
        String[] permissions = new String[groups.length];
        for (int i = 0; i < groups.length; i++) {
            permissions[i] = groups[i].replace("android.permission-group.", "");
        }
        // When the permissions are already granted, no dialog is shown and the granted listener
        // runs synchronously within this call; otherwise the result arrives later in the callback.
        if (!PermissionUtils.isGranted(permissions)) {
            PermissionUtils.permission(permissions).callback(new PermissionUtils.FullCallback() {
                @Override
                public void onGranted(List<String> permissionsGranted) {
                    if (grantedListener != null) {
                        grantedListener.onPermissionGranted();
                    }
                }
                @Override
                public void onDenied(List<String> permissionsDeniedForever,
                                     List<String> permissionsDenied) {
                    // The settings dialog appears only if something is denied forever; a plain
                    // refusal skips it but still reaches deniedListener below.
                    if (!permissionsDeniedForever.isEmpty()) {
                        String txtTip = "";
                        String locationStr = "";
                        String cameraStr = "";
                        String storageStr = "";
                        String audioStr = "";
                        // The else-if chain picks at most one reason, in the order location,
                        // camera, storage, audio, and it checks permissionsDenied rather than the
                        // forever list. With CAMERA and RECORD_AUDIO both denied, only the camera
                        // text is used. With no match, only the settings hint is shown.
                        if(permissionsDenied.contains("android.permission.ACCESS_FINE_LOCATION")){
                            locationStr = "允许麦芽交友使用位置信息权限才能获取附近更多的人。";
                        }
                        else if(permissionsDenied.contains("android.permission.CAMERA")){
                            cameraStr = "允许麦芽交友使用相机权限才能上传照片。";
                        }else if(permissionsDenied.contains("android.permission.READ_EXTERNAL_STORAGE")){
                            storageStr = "允许麦芽交友使用存储权限才能访问和保存您的相册、视频等文件。";
                        }else if(permissionsDenied.contains("android.permission.RECORD_AUDIO")){
                            audioStr = "允许麦芽交友使用音频录制权限才能使用语音，视频认证等。";
                        }
                        txtTip = locationStr+cameraStr+storageStr+audioStr;
                        DialogHelper.showOpenAppSettingDialog2(txtTip + "请到【设置-隐私-权限管理】开启对应权限。");
                    }
                    // Runs on every denial, permanent or not, after any settings dialog has been
                    // requested.
                    if (deniedListener != null) {
                        deniedListener.onPermissionDenied();
                    }
                }
            }).request();
        } else {
            if (grantedListener != null) {
                grantedListener.onPermissionGranted();
            }
        }
    }

    /**
     * Called with no arguments, so listeners cannot tell which permissions were granted.
     */
    public interface OnPermissionGrantedListener {

        void onPermissionGranted();
    }

    public interface OnPermissionDeniedListener {

        void onPermissionDenied();
    }

}
