/*
 * Serializable record of long counters, a start time and an effect flag, each accessed through
 * plain getters and setters.
 */
package com.calvomex.chat.model;

import java.io.Serializable;

public class RecordBean implements Serializable {
    /**
     * All numeric fields are primitive longs, so unset ones read as 0 rather than null.
     */
    private long liveMinutes;
    private long startTime;
    /**
     * Accessors are isEffect() and setEffect(), so bean-based mappers see the property as effect.
     */
    private boolean isEffect;
    //平台性币
    private long ptxb;
    //送货信币
    private long shxb;
    //向您信币
    private long xyxb;
    //他送信币
    private long tsxb;

    public long getLiveMinutes() {
        return liveMinutes;
    }

    public void setLiveMinutes(long liveMinutes) {
        this.liveMinutes = liveMinutes;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean isEffect() {
        return isEffect;
    }

    public void setEffect(boolean effect) {
        isEffect = effect;
    }

    public long getPtxb() {
        return ptxb;
    }

    public void setPtxb(long ptxb) {
        this.ptxb = ptxb;
    }

    public long getShxb() {
        return shxb;
    }

    public void setShxb(long shxb) {
        this.shxb = shxb;
    }

    public long getTsxb() {
        return tsxb;
    }

    public void setTsxb(long tsxb) {
        this.tsxb = tsxb;
    }

    public long getXyxb() {
        return xyxb;
    }

    public void setXyxb(long xyxb) {
        this.xyxb = xyxb;
    }
}
