package com.calvomex.basenet.download;

/**
 * @description:获取下载文件信息回调
 */

public interface GetFileCountListener {

    /**
     * 返回信息
     *
     * @param isSupportRange  is support Range for HTTP Header
     * @param isChunked       is Chunked for HTTP Header
     * @param httpFileName    file name for HTTP Header
     * @param httpFileContent file count for HTTP Header
     */
    void success(boolean isSupportRange, boolean isChunked, String httpFileName, Long httpFileContent);

    /**
     * Called instead of success when the header details could not be obtained.
     */
    void failed();
}
