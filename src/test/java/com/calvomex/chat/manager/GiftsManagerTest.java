/*
 * Checks that signing in fills the gift catalogue. The wait covers both the 8 rows in the database
 * and 8 files in the badge download folder. After that, the rose's icon file, named after its id
 * 1, must match byte for byte what its icon URL serves.
 */
package com.calvomex.chat.manager;

import static org.junit.Assert.assertEquals;

import com.calvomex.chat.AppTestBase;
import com.calvomex.chat.Constant;
import com.calvomex.chat.model.GiftBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GiftsManagerTest extends AppTestBase {

    /** Signing in loads the gift catalogue into the database and downloads each gift's icon. */
    @Test
    public void signingInKeepsTheCatalogueAndDownloadsEachIcon() throws Exception {
        signIn("13800000041", "小明", 1);
        File dir = new File(Constant.DEFAULT_DOWNLOAD_DIR + "badge/");
        waitUntil(() -> GiftBean.count(GiftBean.class) == 8 && dir.list() != null && dir.list().length == 8);
        GiftBean rose = GiftBean.findById(GiftBean.class, 1L);
        assertEquals("玫瑰", rose.getTitle());
        byte[] served;
        try (InputStream in = new URL(rose.getIconUrl()).openStream()) {
            served = in.readAllBytes();
        }
        File icon = new File(dir, "1.png");
        // read gives null while the file is missing or unreadable, so the comparison keeps waiting
        // until the full download has landed.
        waitUntil(() -> Arrays.equals(served, read(icon)));
    }

    private static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }
}
