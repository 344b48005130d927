/*
 * Drives the add flow to the trim screen and waits for its frame strip to hold ten frames. It then
 * drags the range bar's end handle leftwards with synthetic touches and confirms. Finally it
 * checks that a new, shorter file was written in the app's folder while the recorded take kept its
 * length. touch builds a single-pointer event at a given x, dispatches it and recycles it. The
 * test sends down, move and up in that order so the bar sees one whole drag.
 */
package com.jalbevik.hapsbox.add;

import static com.jalbevik.hapsbox.TestUtil.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;
import com.jalbevik.hapsbox.add.cropvodes.VideoTrimmerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

/**
 * Trimming a recorded take: the trim screen shows the take's frame strip and a range bar; the
 * span left after dragging its end is cut into a new file in the app's folder, which opens on the
 * post screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddSteps.Recorder.class)
public class TrimTest {

    static void touch(View view, int action, float x) {
        // The y is five pixels above the view's bottom edge so the touch lands inside the bar;
        // recycle hands the event back to the pool once the view has handled it.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, view.getHeight() - 5, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void cutsTheChosenSpanAndComposesIt() {
        MainActivity main = AddSteps.openAddTab();
        click(main, R.id.add_video);
        click(main, R.id.add_comple);
        Activity crop = TestUtil.next(main);
        String take = crop.getIntent().getStringExtra("url");
        AddSteps.frames(take);
        AddSteps.prepared(crop.findViewById(R.id.video_crop_vi));
        RecyclerView strip = crop.findViewById(R.id.video_crop_listv);
        TestUtil.waitFor(() -> strip.getAdapter().getItemCount() == 10);
        // The adapter count is reached before layout, so the looper is advanced a little before
        // the laid-out child count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(10, strip.getChildCount());

        // drag the bar's end from 6 s to 5 s
        View bar = ((ViewGroup) crop.findViewById(R.id.video_crop_seekBarLayout)).getChildAt(0);
        int padding = VideoTrimmerUtil.RECYCLER_VIEW_PADDING;
        // The usable track runs from padding to width minus padding and stands for the take's 6 s,
        // so 5 s sits five sixths along it; for example width 600 and padding 30 give 30 + 540 * 5
        // / 6 = 480.
        float fiveSeconds = padding + (bar.getWidth() - 2 * padding) * 5 / 6f;
        // The drag starts at the right end of the track, where the end handle rests before any
        // trim.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() - padding);
        touch(bar, MotionEvent.ACTION_MOVE, fiveSeconds);
        touch(bar, MotionEvent.ACTION_UP, fiveSeconds);

        Activity release = AddSteps.release(crop);
        String cut = release.getIntent().getStringExtra("url");
        assertNotEquals(take, cut);
        assertEquals(AddSteps.folder().getPath(), new File(cut).getParent());
        // The cut is about 5 s within 250 ms, and the take is still about 6 s, so the trim wrote a
        // new file rather than shortening the take.
        assertEquals(5000, AddSteps.duration(cut), 250);
        assertEquals(6000, AddSteps.duration(take), 250);
    }
}
