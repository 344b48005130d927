/*
 * Builds the thumbnail strip of a video trim screen and cuts a time span of an MP4 into a new
 * file, both on worker threads. The static sizes come from the screen width, so ten thumbnails
 * fill the strip between its two paddings. shootVideoThumbInBackground reads evenly spaced frames
 * with MediaMetadataRetriever and reports each one. trim runs cropMp4, which moves the start back
 * to a key frame with syncTimeBefore, cuts each track by sample index and writes the result
 * through VideoUtils.writeMp4, then reports success or failure on the main thread.
 */
package com.jalbevik.hapsbox.add.cropvodes;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.jalbevik.hapsbox.add.VideoUtils;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import iknow.android.utils.callback.SingleCallback;

/**
 * 视频裁剪: the frames of the trim screen's strip, and the cut of the chosen span into a new MP4.
 */
public class VideoTrimmerUtil {

    //帧条两端留白 (px)
    public static final int RECYCLER_VIEW_PADDING = dp(35);
    //10 帧 (60 秒) 的宽度 (px)
    public static final int VIDEO_FRAMES_WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels - RECYCLER_VIEW_PADDING * 2;
    /**
     * One tenth of the strip, by integer division; e.g. a 1080 px wide screen at density 3 gives
     * padding 105, strip 870 and thumbnails 87 px wide.
     */
    static final int THUMB_WIDTH = VIDEO_FRAMES_WIDTH / 10;
    static final int THUMB_HEIGHT = dp(50);

    /**
     * Uses the system display density, which needs no Context, so it can run in the static field
     * initialisers; adding 0.5 before the cast rounds to nearest, e.g. 50 dp at density 2.625 is
     * 131.25 + 0.5 → 131 px.
     */
    static int dp(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Takes totalThumbsCount frames spread evenly over startPosition..endPosition (ms) on a
     * worker thread, each scaled to one cell of the strip, and hands each one on as it comes
     * (null when a frame cannot be read), so the callback runs exactly totalThumbsCount times.
     */
    public static void shootVideoThumbInBackground(final Context context, final Uri videoUri, final int totalThumbsCount,
                                                   final long startPosition, final long endPosition,
                                                   final SingleCallback<Bitmap, Integer> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                // Stays false if setDataSource fails; the loop then skips every frame read and
                // reports null each time.
                boolean opened = false;
                try {
                    retriever.setDataSource(context, videoUri);
                    opened = true;
                } catch (Exception e) {
                    SystemOtherLogUtil.setOutlog("=====读取视频失败=====" + videoUri);
                }
                // Spacing in ms, remainder dropped, e.g. 0..60000 over 10 thumbnails gives 6000,
                // and 0..10005 gives 1000, so the last frame is at 9000. A count of 0 gives 0 and
                // the loop does not run.
                long interval = totalThumbsCount > 0 ? (endPosition - startPosition) / totalThumbsCount : 0;
                for (int i = 0; i < totalThumbsCount; i++) {
                    Bitmap bitmap = null;
                    if (opened) {
                        // getFrameAtTime takes microseconds, hence × 1000; with 6000 ms spacing
                        // frame i is asked for at 6000·i ms.
                        long frameTime = (startPosition + interval * i) * 1000;
                        // OPTION_CLOSEST_SYNC returns the key frame nearest that time, not the
                        // exact frame.
                        Bitmap frame = retriever.getFrameAtTime(frameTime, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        if (frame != null) {
                            // Scaled to one strip cell without filtering, ignoring the frame's
                            // aspect ratio.
                            bitmap = Bitmap.createScaledBitmap(frame, THUMB_WIDTH, THUMB_HEIGHT, false);
                        }
                    }
                    // The second argument is the spacing, the same on every call, not the frame
                    // index; the callback runs on this worker thread, so UI work in it must be
                    // posted to the main thread.
                    callback.onSingleCallback(bitmap, (int) interval);
                }
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Writes startMs..endMs of the MP4 inputFile to outputFile on a worker thread. The cut starts
     * at the key frame at or before startMs (a video can only start on one), for every track
     * alike so sound stays with the picture. The listener hears of it on the main thread.
     */
    public static void trim(Context context, final String inputFile, final String outputFile, final long startMs, final long endMs,
                            final VideoTrimListener callback) {
        // Bound to the main looper so onFinishTrim and onCancel run on the UI thread; onStartTrim
        // just below runs on the caller's thread before the work starts.
        final Handler handler = new Handler(Looper.getMainLooper());
        callback.onStartTrim();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    cropMp4(inputFile, outputFile, startMs, endMs);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinishTrim(outputFile);
                        }
                    });
                } catch (Exception e) {
                    // Any exception from cropMp4, parsing and writing included, ends in onCancel;
                    // the listener gets no error object.
                    SystemOtherLogUtil.setOutlog("=====裁剪失败=====" + e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCancel();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Cuts without re-encoding: the start moves back to a key frame, then each track keeps the
     * samples whose start time lies in [start, end).
     */
    static void cropMp4(String inputFile, String outputFile, long startMs, long endMs) throws IOException {
        FileDataSourceImpl source = new FileDataSourceImpl(inputFile);
        try {
            Movie movie = MovieCreator.build(source);
            // The tracks are taken out and the movie emptied so only cropped tracks are added
            // back; they still read from source, which is why it is closed only after writeMp4.
            List<Track> tracks = movie.getTracks();
            movie.setTracks(new LinkedList<Track>());
            // Milliseconds to seconds, e.g. 1500 → 1.5.
            double start = startMs / 1000.0;
            double end = endMs / 1000.0;
            // Only the first track with a non-empty sync list decides the new start; if no track
            // lists any, the requested start is kept.
            for (Track track : tracks) {
                if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                    start = syncTimeBefore(track, start);
                    break;
                }
            }
            for (Track track : tracks) {
                long[] durations = track.getSampleDurations();
                // Ticks per second of this track; a sample's start time is its summed earlier
                // durations divided by this.
                double timescale = track.getTrackMetaData().getTimescale();
                // from stays -1 when no sample starts inside the span; to defaults to the sample
                // count, so an end past the last sample keeps the rest of the track.
                int from = -1;
                int to = durations.length;
                long ticks = 0;
                // Example: timescale 1000, samples of 40 ticks, start 1.0, end 2.0: sample 25
                // starts at 1.0 → from 25, sample 50 starts at 2.0 → to 50, so 25 samples are
                // kept.
                for (int i = 0; i < durations.length; i++) {
                    double time = ticks / timescale;
                    // Tested before the start check, so a sample starting exactly at end is left
                    // out.
                    if (time >= end) {
                        to = i;
                        break;
                    }
                    if (from == -1 && time >= start) {
                        from = i;
                    }
                    ticks += durations[i];
                }
                // A track with no sample in the span is dropped from the output instead of being
                // added empty.
                if (from != -1 && to > from) {
                    // CroppedTrack keeps samples from through to - 1.
                    movie.addTrack(new CroppedTrack(track, from, to));
                }
            }
            VideoUtils.writeMp4(movie, outputFile);
        } finally {
            source.close();
        }
    }

    //time 或之前最近的关键帧的时间 (秒)
    static double syncTimeBefore(Track track, double time) {
        // Sync samples are 1-based sample numbers, matched against i + 1; the list is walked in
        // step with the samples, so it is taken as ascending.
        long[] syncSamples = track.getSyncSamples();
        long[] durations = track.getSampleDurations();
        double timescale = track.getTrackMetaData().getTimescale();
        long ticks = 0;
        // If no sync sample starts at or before time, 0 is returned.
        double result = 0;
        int s = 0;
        // Stops once a sample starts after time, so result holds the last sync sample at or before
        // it. Example: 33-tick samples at timescale 1000 with sync samples 1, 31, 61 (starting 0,
        // 0.99, 1.98 s) and time 1.5 give 0.99.
        for (int i = 0; i < durations.length && s < syncSamples.length && ticks / timescale <= time; i++) {
            if (syncSamples[s] == i + 1) {
                result = ticks / timescale;
                s++;
            }
            ticks += durations[i];
        }
        return result;
    }
}
