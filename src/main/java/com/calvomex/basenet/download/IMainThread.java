/*
 * Abstraction for handing a Runnable to some thread to run later.
 */
package com.calvomex.basenet.download;

public interface IMainThread {

    void post(Runnable runnable);
}
