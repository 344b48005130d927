/*
 * Opens each clip in order, sorts its tracks into video and sound lists, and appends each list
 * into one track, so the output plays the clips back to back. The combined movie is written to
 * outPath. Each opened file source is closed in a finally block, even when parsing or writing
 * throws.
 */
package com.jalbevik.hapsbox.add;

import android.content.Context;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 视频合并: joins MP4 clips recorded one after another with the same settings into one MP4,
 * in the order given (video after video, sound after sound).
 */
public class VideoUtils {

    public static void appendVideo(Context context, String outPath, String[] videos) throws IOException {
        // Sources are collected as they open, so a failure on a later clip still closes every
        // earlier one.
        List<FileDataSourceImpl> sources = new ArrayList<>();
        try {
            List<Track> videoTracks = new LinkedList<>();
            List<Track> audioTracks = new LinkedList<>();
            for (String video : videos) {
                FileDataSourceImpl source = new FileDataSourceImpl(video);
                sources.add(source);
                for (Track track : MovieCreator.build(source).getTracks()) {
                    // Tracks are selected by MP4 handler type; tracks of any other type are
                    // dropped from the output.
                    if (track.getHandler().equals("vide")) {
                        videoTracks.add(track);
                    } else if (track.getHandler().equals("soun")) {
                        audioTracks.add(track);
                    }
                }
            }
            Movie result = new Movie();
            // A kind with no tracks is left out rather than built as an empty AppendTrack.
            if (videoTracks.size() > 0) {
                // AppendTrack joins the tracks' samples in list order, which is why the clips must
                // share the same encoding settings.
                result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
            }
            if (audioTracks.size() > 0) {
                result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
            }
            writeMp4(result, outPath);
            SystemOtherLogUtil.setOutlog("=====合并完成=====" + videos.length + "===" + outPath);
        } finally {
            for (FileDataSourceImpl source : sources) {
                source.close();
            }
        }
    }

    //写出 MP4 文件
    public static void writeMp4(Movie movie, String outPath) throws IOException {
        // The whole box structure is built from the tracks before the output file is opened.
        Container container = new DefaultMp4Builder().build(movie);
        FileOutputStream fos = new FileOutputStream(outPath);
        try {
            container.writeContainer(fos.getChannel());
        } finally {
            // Closing the stream also closes the channel the container was written through.
            fos.close();
        }
    }
}
