package com.calvomex.chat.ui.activity;

import android.app.Activity;

/**
 * The broadcaster's live room. This app has no live streaming of its own: nothing starts this
 * screen, and PlayerActivity and OpenLiveNoticeActivity only look for it on the activity stack.
 */
public class AnchorActivity extends Activity {
}
