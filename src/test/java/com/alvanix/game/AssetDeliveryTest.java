/*
 * Drives AssetDeliveryManager against a local folder laid out like the store. It covers a
 * successful pack copy with progress reports, a pack that cannot be found, and a failure that
 * arrives after a later pack has already been served. Callbacks are posted to the main looper, so
 * each test idles that looper before checking results.
 */
package com.alvanix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.ads.AssetDeliveryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssetDeliveryTest {

    @Test
    public void packDownloadsFromTheStoreFolderWithProgressThenItsPath() throws Exception {
        // A plain activity is enough to give the manager a context with files directories.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The stand-in's store folder: one pack of two files, 300 kB in all.
        File pack = new File(activity.getExternalFilesDir("assetpacks"), "pack_autumn");
        // mkdirs creates both the pack folder and its atlas subfolder before the files are
        // written.
        new File(pack, "atlas").mkdirs();
        Files.write(new File(pack, "atlas/bg_autumn.atlas").toPath(), new byte[200_000]);
        Files.write(new File(pack, "list.txt").toPath(), new byte[100_000]);

        AssetDeliveryManager delivery = new AssetDeliveryManager(activity);
        // Before any download, the pack is not reported as ready.
        assertFalse(delivery.isPackReady("pack_autumn"));
        List<Integer> progress = new ArrayList<>();
        AtomicReference<String> path = new AtomicReference<>();
        // The callbacks receive Object values, hence the casts to Integer and String.
        delivery.download("pack_autumn", percent -> progress.add((Integer) percent), done -> path.set((String) done));
        // The downloading flag is already set when download returns, before any copying has
        // finished.
        assertTrue(delivery.isDownloading());

        // The copy runs on a worker thread and reports on the main looper.
        for (long end = System.currentTimeMillis() + 10_000; path.get() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Progress runs from 0 to 100 with more than three reports and never goes down.
        assertEquals(Integer.valueOf(0), progress.get(0));
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        assertTrue(progress.size() > 3);
        for (int i = 1; i < progress.size(); i++)
            assertTrue(progress.get(i) >= progress.get(i - 1));
        // The copied files keep their byte sizes of 200000 and 100000 under the returned path.
        assertEquals(200_000, new File(path.get(), "atlas/bg_autumn.atlas").length());
        assertEquals(100_000, new File(path.get(), "list.txt").length());
        // Once done, the pack is ready and the manager is no longer downloading.
        assertTrue(delivery.isPackReady("pack_autumn"));
        assertFalse(delivery.isDownloading());
    }

    @Test
    public void aPackTheStoreLacksFailsWithNoPath() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AssetDeliveryManager delivery = new AssetDeliveryManager(activity);
        // Starting from "unset" means a null afterwards proves the done callback ran and passed
        // null.
        AtomicReference<String> path = new AtomicReference<>("unset");
        delivery.download("pack_missing", percent -> { }, done -> path.set((String) done));
        // One idle is enough because a missing pack reports without waiting on a worker.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(path.get());
    }

    @Test
    public void aFailureArrivingAfterTheNextPackWasServedIsIgnored() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An assets folder under files/assetpacks/pack_ready is what makes that pack count as
        // already present.
        new File(activity.getFilesDir(), "assetpacks/pack_ready/assets").mkdirs();
        AssetDeliveryManager delivery = new AssetDeliveryManager(activity);
        AtomicReference<String> missing = new AtomicReference<>("unset");
        AtomicReference<String> ready = new AtomicReference<>();
        delivery.download("pack_missing", percent -> { }, done -> missing.set((String) done));
        // A pack already on the device is served at once and replaces the first pack's callbacks.
        delivery.download("pack_ready", percent -> { }, done -> ready.set((String) done));
        shadowOf(Looper.getMainLooper()).idle();
        // "unset" shows that the first pack's done callback never ran.
        assertEquals("unset", missing.get());
        // The ready pack's path ends in its assets folder.
        assertTrue(ready.get().endsWith("pack_ready/assets"));
    }
}
