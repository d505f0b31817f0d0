/*
 * Contract for finishing an activity and its window at launch, resume, pause or stop, each step
 * given the Message involved.
 */
package com.calvomex.chat.cockroach.compat;

import android.os.Message;

/**
 * 干掉一个 Activity 及其 Window
 */
public interface IActivityKiller {
    void finishLaunchActivity(Message msg);

    void finishResumeActivity(Message msg);

    void finishPauseActivity(Message msg);

    void finishStopActivity(Message msg);
}
