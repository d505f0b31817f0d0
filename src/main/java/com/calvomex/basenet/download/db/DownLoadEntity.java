package com.calvomex.basenet.download.db;

/**
 * A file to download: its url and the full path to save it to.
 */
public class DownLoadEntity {

    public String url;
    public String saveName;
}
