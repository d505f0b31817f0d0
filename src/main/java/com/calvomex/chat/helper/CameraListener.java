/*
 * Callbacks for a camera's lifecycle: opening with preview size and mirroring, each raw preview
 * frame, configuration changes, closing and errors.
 */
package com.calvomex.chat.helper;

import android.hardware.Camera;

public interface CameraListener {
    /**
     * 相机被打开
     **/
    void onCameraOpened(Camera camera, int previewViewWidth, int previewViewHeight, boolean isMirror);

    /**
     * 预览帧回传
     **/
    void onPreview(byte[] data, Camera camera);

    /**
     * 相机配置改变
     **/
    void onCameraConfigurationChanged(int cameraID, int displayOrientation);

    /**
     * 相机被关闭
     **/
    void onCameraClosed();

    /**
     * 相机出错时回调
     **/
    void onCameraError(Exception e);
}
