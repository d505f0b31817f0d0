/*
 * Serializable bag of integer counters plus a kick flag, each read and written through plain
 * getters and setters with no checks.
 */
package com.calvomex.chat.model;

import java.io.Serializable;

public class CloseLiveBean implements Serializable {

    /**
     * The integer counters start at 0, so a field never set reads as 0.
     */
    private int ds=0;//主播答对数
    /**
     * Accessors are isKick() and setKick(), so bean-based mappers see a property named kick, not
     * isKick.
     */
    private boolean isKick;
    private int liveMinutes=0;//直播时长
    private int ptxb=0;//平台信币
    private int rq=0;//热情度
    //送货信币
    private int shxb=0;
    //向您信币
    private int xyxb=0;
    //他送信币
    private int tsxb=0;

    public int getDs() {
        return ds;
    }

    /**
     * Stores the value as given; negatives are not rejected.
     */
    public void setDs(int ds) {
        this.ds = ds;
    }

    public boolean isKick() {
        return isKick;
    }

    public void setKick(boolean kick) {
        isKick = kick;
    }

    public int getLiveMinutes() {
        return liveMinutes;
    }

    public void setLiveMinutes(int liveMinutes) {
        this.liveMinutes = liveMinutes;
    }

    public int getPtxb() {
        return ptxb;
    }

    public void setPtxb(int ptxb) {
        this.ptxb = ptxb;
    }

    public int getRq() {
        return rq;
    }

    public void setRq(int rq) {
        this.rq = rq;
    }

    public int getShxb() {
        return shxb;
    }

    public void setShxb(int shxb) {
        this.shxb = shxb;
    }

    public int getXyxb() {
        return xyxb;
    }

    public void setXyxb(int xyxb) {
        this.xyxb = xyxb;
    }

    public int getTsxb() {
        return tsxb;
    }

    public void setTsxb(int tsxb) {
        this.tsxb = tsxb;
    }
}
