package com.calvomex.chat.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelUtilsTest {

    /** The channel is signed into every request, so it must not change between calls. */
    @Test
    public void theChannelIsTheSameOnEveryCall() {
        Application app = RuntimeEnvironment.getApplication();
        String channel = ChannelUtils.getChannel(app);
        assertFalse(channel.isEmpty());
        assertEquals(channel, ChannelUtils.getChannel(app));
    }
}
