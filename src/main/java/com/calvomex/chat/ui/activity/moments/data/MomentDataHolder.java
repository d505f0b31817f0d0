/*
 * Holds the draft of a moment as one shared instance reached through get(): the text, album and
 * camera picture lists, a combined picture list, a video and some flags. Callers read and change
 * the returned lists directly, and reset() empties them for the next draft.
 */
package com.calvomex.chat.ui.activity.moments.data;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class MomentDataHolder {

    private String text = "";

    private List< LocalMedia > picsAlbum = new ArrayList<>();
    private List< LocalMedia > picsCamera = new ArrayList<>();

    private List< LocalMedia > pics = new ArrayList<>();

    private boolean fromAlbum;
    private boolean isFree;
    private int status;

    private LocalMedia video;

    /**
     * Private so that the static holder below stays the only instance.
     */
    private MomentDataHolder(){

    }

    public LocalMedia getVideo() {
        return video;
    }

    public boolean isFromAlbum() {
        return fromAlbum;
    }

    public void setFromAlbum( boolean fromAlbum ) {
        this.fromAlbum = fromAlbum;
    }

    public void setVideo( LocalMedia video ) {
        this.video = video;
    }

    /**
     * Clears each list in place, so list references handed out earlier stay valid but become
     * empty. It also sets status to 1 and isFree to true; no other method here sets either value.
     */
    public void reset(){
        text = "";
        picsAlbum.clear();
        picsCamera.clear();

        video = null;

        pics.clear();

        status = 1;
        isFree = true;

        video = null;
    }

    public List< LocalMedia > getPics() {
        return pics;
    }

    /**
     * Copies into the existing list instead of replacing it, so earlier getPics() results see the
     * new contents; a null argument makes addAll throw.
     */
    public void setPics( List< LocalMedia > pics ) {
        this.pics.clear();

        this.pics.addAll( pics );
    }

    public void setPicsAlbum( List< LocalMedia > picsAlbum ) {
        this.picsAlbum.clear();
        this.picsAlbum.addAll( picsAlbum );
    }

    private static MomentDataHolder holder = new MomentDataHolder();

    public static final MomentDataHolder get(){
        return holder;
    }

    public void addPicsFromAlbum( List< LocalMedia > pics ){
        if( pics != null && pics.size() > 0 ){
            this.picsAlbum.addAll( pics );
        }
    }

    public List< LocalMedia > getPicsAlbum(){
        return picsAlbum;
    }

    public List< LocalMedia > getPicsCamera() {
        return picsCamera;
    }
}
