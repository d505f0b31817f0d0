/*
 * Callbacks for a download's start size, progress, saved path and failures.
 */
package com.calvomex.chat.helper;

public interface DownloadListener {

    void start(long file_size);

    void loading(int pig);

    void complete(String save_path);

    void fail(int error_type, String err_result);

    void loadfail(String err_result);

}
