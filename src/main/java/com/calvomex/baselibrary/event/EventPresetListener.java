/*
 * Extends EventListener with a single no-argument callback, preExecute.
 */
package com.calvomex.baselibrary.event;

/**
 * 一个事件发生前要执行的接口
 */
public interface EventPresetListener extends EventListener {
    void preExecute();
}
