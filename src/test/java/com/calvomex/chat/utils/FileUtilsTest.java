/*
 * Reads the portal_item asset through FileUtils.getJson and parses it with Gson into
 * PortalItemResponse. It then checks that the entries' ids come in the order 1 to 6.
 */
package com.calvomex.chat.utils;

import static org.junit.Assert.assertEquals;

import com.calvomex.chat.server.response.PortalItemResponse;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    /** The Mine tab builds its menu from this asset and opens a screen by each entry's id. */
    @Test
    public void thePortalMenuAssetHoldsTheSixEntries() {
        String json = FileUtils.getJson("portal_item", RuntimeEnvironment.getApplication());
        List<Integer> ids = new ArrayList<>();
        for (PortalItemResponse.PortalItemBean bean : new Gson().fromJson(json, PortalItemResponse.class).getList()) {
            ids.add(bean.getId());
        }
        // Order matters as well as content: the list comparison fails if an id is missing,
        // repeated or out of place.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), ids);
    }
}
