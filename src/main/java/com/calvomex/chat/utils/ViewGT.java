/*
 * Static entry for opening a player room from an activity.
 */
package com.calvomex.chat.utils;

import android.app.Activity;

public class ViewGT {

    public static  void gotoPlayerRoom(Activity activity, String from, String room_id){
    }

}
