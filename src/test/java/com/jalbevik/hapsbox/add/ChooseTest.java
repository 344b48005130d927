/*
 * Drives the gallery chooser using rows that AddSteps.gallery puts in the in-memory MediaStore
 * provider, which returns them newest first. The chosen video's path reaches the trim screen in
 * the "url" extra. AddSteps.release then opens the post screen, whose add cell leads to the photo
 * chooser, and the chosen photos come back into the post screen's grid.
 */
package com.jalbevik.hapsbox.add;

import static com.jalbevik.hapsbox.TestUtil.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.widget.GridView;

import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

/**
 * Choosing from the gallery: from the Add tab one video (too long or missing ones are refused),
 * which goes on to the trim screen; from the post screen up to eight photos.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseTest {

    @Test
    public void choosesAVideoOfAllowedLengthThenUpToEightPhotos() {
        MainActivity main = AddSteps.openAddTab();
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        String clip = AddSteps.put(new File(camera, "clip.mp4")).getPath();
        AddSteps.gallery(clip, 6000);
        // Only a gallery row is added here: no file is written, so this entry points at nothing on
        // disk.
        AddSteps.gallery(new File(camera, "gone.mp4").getPath(), 6000);
        // The file is the same 6 s clip; only its row's DURATION of 61000 ms makes it longer than
        // allowed.
        AddSteps.gallery(AddSteps.put(new File(camera, "long.mp4")).getPath(), 61000);
        click(main, R.id.add_choose);
        Activity chooser = TestUtil.next(main);
        GridView grid = chooser.findViewById(R.id.choose_grid);
        assertEquals(3, grid.getCount());
        // Rows come back last-added first, so row 0 is long.mp4, row 1 is gone.mp4 and row 2 is
        // clip.mp4.
        TestUtil.tapRow(grid, 0);
        assertEquals("The video is too long", ShadowToast.getTextOfLatestToast());
        TestUtil.tapRow(grid, 1);
        assertEquals("The video cannot be used", ShadowToast.getTextOfLatestToast());
        TestUtil.tapRow(grid, 2);
        assertTrue(chooser.isFinishing());
        Activity crop = TestUtil.next(chooser);
        assertEquals(clip, crop.getIntent().getStringExtra("url"));

        // on the post screen the add cell opens the photo chooser
        for (int i = 0; i < 9; i++) {
            // These are image rows only (a duration of -1 files them under the images URI) with no
            // files behind them; the newest first order makes photo8 row 0 and photo0 row 8.
            AddSteps.gallery(new File(camera, "photo" + i + ".png").getPath(), -1);
        }
        Activity release = AddSteps.release(crop);
        GridView cells = release.findViewById(R.id.release_grid);
        TestUtil.tapRow(cells, 0);
        Activity photos = TestUtil.next(release);
        GridView photoGrid = photos.findViewById(R.id.choose_grid);
        // The ninth tap, on photo0, goes over the limit of eight.
        for (int i = 0; i < 9; i++) {
            TestUtil.tapRow(photoGrid, i);
        }
        assertEquals("You can choose at most 8 images", ShadowToast.getTextOfLatestToast());
        assertEquals("Done(8/8)", TestUtil.text(photos, R.id.chooes_comple));
        click(photos, R.id.chooes_comple);
        TestUtil.back(release, photos);
        // eight photos, newest first, and no add cell left
        assertEquals(8, cells.getCount());
        // Tap order is kept, so photo1, the eighth one chosen, sits in the last cell, index 7.
        assertEquals(new File(camera, "photo1.png").getPath(), ((Map) cells.getAdapter().getItem(7)).get("url"));
    }
}
