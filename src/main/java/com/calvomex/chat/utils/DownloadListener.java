/*
 * Callback contract for a download's total size, percent progress, finished file and failures.
 */
package com.calvomex.chat.utils;

public interface DownloadListener {
    public void start(long total);
    public void loading(int percent);
    public void complete(String file);
    public void fail(int code, String error);
    public void loadfail(String message);
}
