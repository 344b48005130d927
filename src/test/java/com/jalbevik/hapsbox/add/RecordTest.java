package com.jalbevik.hapsbox.add;

import static com.jalbevik.hapsbox.TestUtil.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * Recording in segments: on the Add tab (record, pause, record again, finish while recording)
 * and on the full-screen recorder (long press on Add) with the last clip undone; the segments are
 * joined into one take that opens on the trim screen. Opening the recorder cleans recordings
 * older than a day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddSteps.Recorder.class)
public class RecordTest {

    /**
     * The recorder shadow supplies every segment, so each one comes out 6 s long whatever the test
     * clock shows.
     */
    @Test
    public void addTabJoinsThePausedAndTheRunningSegment() {
        MainActivity main = AddSteps.openAddTab();
        click(main, R.id.add_video);
        // Moves the clock on so the first segment is under way before the second tap pauses it;
        // the third tap starts the second segment.
        AddSteps.nextSecond();
        click(main, R.id.add_video);
        click(main, R.id.add_video);
        // both segments are recorded into the app's folder
        assertEquals(2, AddSteps.folder().list().length);

        // Finishing while the second segment still runs stops it and joins both segments.
        click(main, R.id.add_comple);
        Intent crop = TestUtil.started(main);
        assertEquals(Vides_CropActivitys.class.getName(), crop.getComponent().getClassName());
        assertEquals("add", crop.getStringExtra("type"));
        // one take of both segments (6 s each) is left
        assertEquals(12000, AddSteps.duration(crop.getStringExtra("url")), 300);
        // The two segment files give way to the joined take, so one file is left in the folder.
        assertEquals(1, AddSteps.folder().list().length);
    }

    @Test
    public void addTabFinishesWhilePausedAfterAResume() {
        MainActivity main = AddSteps.openAddTab();
        click(main, R.id.add_video);
        AddSteps.nextSecond();
        click(main, R.id.add_video);
        click(main, R.id.add_video);
        // The fourth tap is the second pause. The join is only polled for, so it may land after
        // the tap returns.
        click(main, R.id.add_video);
        // the second pause joins the two segments
        TestUtil.waitFor(() -> AddSteps.folder().list().length == 1);

        click(main, R.id.add_comple);
        Intent crop = TestUtil.started(main);
        assertEquals(12000, AddSteps.duration(crop.getStringExtra("url")), 300);
    }

    @Test
    public void recorderUndoesTheLastClipAndJoinsTheRest() {
        MainActivity main = AddSteps.openAddTab();
        main.findViewById(R.id.main_add).performLongClick();
        Activity recorder = TestUtil.next(main);
        // Three clips, each started, given a second and stopped.
        for (int i = 0; i < 3; i++) {
            click(recorder, R.id.add_video);
            AddSteps.nextSecond();
            click(recorder, R.id.add_video);
        }
        // The fourth clip is started and left running for the undo below.
        click(recorder, R.id.add_video);
        // undo while the fourth clip runs, then once more: two clips are left
        click(recorder, R.id.add_return);
        click(recorder, R.id.add_return);
        // Undo drops clips from the take but not their files: all four are still in the folder.
        assertEquals(4, AddSteps.folder().list().length);

        click(recorder, R.id.add_comple);
        // The merge dialog shows while the clips are joined and is gone once the trim screen
        // starts.
        assertTrue(ShadowDialog.getLatestDialog() instanceof Add_merge_Dialog);
        Intent crop = TestUtil.started(recorder);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Vides_CropActivitys.class.getName(), crop.getComponent().getClassName());
        assertEquals(12000, AddSteps.duration(crop.getStringExtra("url")), 300);
    }

    @Test
    public void recorderCleansRecordingsOlderThanADay() {
        MainActivity main = AddSteps.openAddTab();
        File old = AddSteps.put(new File(AddSteps.folder(), "VID_20200101_120000.mp4"));
        // 3 * 24 * 3600 * 1000 = 259,200,000 ms, three days back, past the one-day limit.
        old.setLastModified(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
        File recent = AddSteps.put(new File(AddSteps.folder(), "VID_recent.mp4"));
        // Both files are in the gallery, so the chooser lists one only if the old one is removed.
        AddSteps.gallery(old.getPath(), 6000);
        AddSteps.gallery(recent.getPath(), 6000);
        main.findViewById(R.id.main_add).performLongClick();
        Activity recorder = TestUtil.next(main);
        // Polled, because the old file may go only after the recorder has opened.
        TestUtil.waitFor(() -> !old.exists());
        assertTrue(recent.exists());
        // the gallery no longer offers the deleted recording
        click(recorder, R.id.add_choose);
        GridView grid = TestUtil.next(recorder).findViewById(R.id.choose_grid);
        assertEquals(1, grid.getAdapter().getCount());
    }
}
