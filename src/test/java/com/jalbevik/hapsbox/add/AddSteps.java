package com.jalbevik.hapsbox.add;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;
import com.jalbevik.hapsbox.my.MyFragment2;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Steps of the add/ tests. The camera, recorder, player and frame reader are Robolectric's; a
 * real 6 s MP4 (clip.mp4: 32x32 H.264 with a key frame each second, mono AAC) stands for what
 * they would make or read: the Recorder shadow leaves it at the recorder's output path when a
 * recording starts, the player is prepared with the real file's length (prepared(view)) and the
 * frame reader is given its frames (frames(path)). The gallery (MediaStore) is an in-memory
 * provider the test fills; the geocoder (Places) knows the places the test puts near.
 * clip.mp4 was made with: ffmpeg -f lavfi -i color=c=blue:size=32x32:rate=5:duration=6 -f lavfi
 * -i anullsrc=r=8000:cl=mono -c:v libx264 -profile:v baseline -g 5 -crf 51 -pix_fmt yuv420p -c:a aac
 * -b:a 6k -t 6 -movflags +faststart clip.mp4
 */
public class AddSteps {

    //录像机开始录时, 在输出路径放下那段小视频, 像真机录出的一段
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            super.start();
            // super.start() runs first. The clip is then copied to the output path, which must be
            // a file path.
            put(new File(getOutputPath()));
        }
    }

    //图库: MediaStore 的图片表和视频表, 最新的在前; 删除按 _data
    public static class Gallery extends ContentProvider {
        /**
         * Rows are static and outlive a test; openAddTab clears them. Each row holds its table's
         * URI under "uri".
         */
        static final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Walking backwards returns the last added row first, which makes the newest row come
            // first. Columns a row lacks come back as null.
            for (int i = rows.size() - 1; i >= 0; i--) {
                // Only the table is matched; selection and sort are ignored.
                if (rows.get(i).getAsString("uri").equals(uri.toString())) {
                    Object[] row = new Object[projection.length];
                    for (int j = 0; j < row.length; j++) {
                        row[j] = rows.get(i).get(projection[j]);
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the table URI, not a row URI.
            values.put("uri", uri.toString());
            rows.add(values);
            return uri;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            int before = rows.size();
            // The where clause is ignored: a row is removed when its table matches and its _data
            // equals args[0]. Returns how many rows went.
            rows.removeIf(v -> v.getAsString("uri").equals(uri.toString()) && v.getAsString(MediaStore.MediaColumns.DATA).equals(args[0]));
            return before - rows.size();
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    //地理编码: 手机所在处附近的地点
    @Implements(Geocoder.class)
    public static class Places {
        static final List<Address> near = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // Returns the same list whatever the location or max. Tests clear it before filling
            // it.
            return near;
        }
    }

    static JSONObject me;

    static File folder() {
        return new File(Environment.getExternalStorageDirectory(), ConfigurationUtils.local_folder);
    }

    //把小视频写到 file
    static File put(File file) {
        // clip.mp4 is loaded from the same package as this class. An existing file is overwritten.
        try (InputStream in = AddSteps.class.getResourceAsStream("clip.mp4")) {
            file.getParentFile().mkdirs();
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return file;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    //视频的时长 (毫秒), 从文件本身读
    static long duration(String path) {
        try {
            Movie movie = MovieCreator.build(path);
            long ms = 0;
            for (Track track : movie.getTracks()) {
                if (track.getHandler().equals("vide")) {
                    // Duration in timescale units × 1000 / timescale. For example, 76800 units at
                    // timescale 12800 give 6000 ms. Multiplying first keeps the milliseconds. The
                    // last video track wins, and with no video track the result is 0.
                    ms = track.getDuration() * 1000 / track.getTrackMetaData().getTimescale();
                }
            }
            return ms;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    //图库里加一行视频 (时长毫秒) 或图片 (duration < 0)
    static void gallery(String path, long duration) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        // A negative duration marks a photo: that row has no DURATION column and goes in the
        // images table.
        if (duration >= 0) {
            values.put(MediaStore.Video.Media.DURATION, duration);
        }
        values.put("uri", (duration >= 0 ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI).toString());
        Gallery.rows.add(values);
    }

    //读帧的能从这个视频读到: 封面 (1 微秒) 和帧条的 10 帧
    static void frames(String path) {
        Bitmap frame = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        // The interval is in ms, but frame times are in µs. For a 6000 ms clip: 600 ms apart, at
        // 0, 600000 … 5400000 µs.
        long interval = duration(path) / 10;
        for (int i = 0; i < 10; i++) {
            ShadowMediaMetadataRetriever.addFrame(path, interval * i * 1000, frame);
        }
        // The cover is read at 1 µs.
        ShadowMediaMetadataRetriever.addFrame(path, 1, frame);
    }

    //登录, 存储卡在, 前后两个相机, 后相机有 480P 录像配置, 图库空; 返回停在 "+" 页的主界面
    static MainActivity openAddTab() {
        me = TestUtil.loginNewUser();
        //上一个测试的 "我的" 页已不在
        ReflectionHelpers.setStaticField(MyFragment2.class, "handler_static", null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Ids 0 and 1 face back and front, matching CameraInfo's facing values.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P,
                ShadowCamcorderProfile.createProfile(0, 0, 2, 30, 2, 1500000, 30, 720, 480, 3, 96000, 44100));
        // Clears rows a previous test left, then routes MediaStore queries to Gallery.
        Gallery.rows.clear();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestUtil.click(main, R.id.main_add);
        return main;
    }

    //"+" 页从图库选一段视频 (不裁剪), 打开发布页
    static Activity releaseOfChosenVideo(MainActivity main) {
        // A 6000 ms row under a 6 s clip fits the length check; ChooseTest shows a 61000 ms row
        // refused.
        gallery(put(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/clip.mp4")).getPath(), 6000);
        TestUtil.click(main, R.id.add_choose);
        Activity chooser = TestUtil.next(main);
        TestUtil.tapRow(chooser.findViewById(R.id.choose_grid), 0);
        return release(TestUtil.next(chooser));
    }

    //裁剪页点 "下一步", 打开发布页 (读帧的能读到它拿到的视频)
    static Activity release(Activity crop) {
        TestUtil.click(crop, R.id.video_crop_next);
        Intent intent = TestUtil.started(crop);
        // Frames are registered before the release screen is built, so its frame reads find them.
        frames(intent.getStringExtra("url"));
        return TestUtil.controller(intent).get();
    }

    //发布页的添加格 → 选图页, 选前 n 张, 完成, 结果交回发布页
    static void photos(Activity release, int n) {
        // Cell 0 of the release grid is the add cell.
        TestUtil.tapRow(release.findViewById(R.id.release_grid), 0);
        Activity photos = TestUtil.next(release);
        for (int i = 0; i < n; i++) {
            TestUtil.tapRow(photos.findViewById(R.id.choose_grid), i);
        }
        TestUtil.click(photos, R.id.chooes_comple);
        TestUtil.back(release, photos);
    }

    //发布页的参数 → 参数列表 (等它有一行), 选这一行, 结果交回发布页
    static void param(Activity release) {
        Activity params = TestUtil.open(release, R.id.release_param);
        AdapterView<?> list = params.findViewById(R.id.param_listv);
        // The list fills from a network reply, so the test waits for it.
        TestUtil.waitFor(() -> list.getAdapter().getCount() == 1);
        TestUtil.tapRow(list, 0);
        TestUtil.back(release, params);
    }

    //播放器 (Robolectric 的 VideoView) 准备好了这个视频
    static void prepared(VideoView view) {
        // The VideoView URI must be a plain file path for duration() to read it. The int cast
        // holds clips under about 24 days.
        shadowOf(view).setDuration((int) duration(shadowOf(view).getVideoURIString()));
        shadowOf(view).getOnPreparedListener().onPrepared(new MediaPlayer());
        TestUtil.idle();
    }

    //文件名按秒取: 等到下一秒, 像用户的下一次点击
    static void nextSecond() {
        try {
            // Sleeps to the start of the next second plus 20 ms. For example, at x.345 s it sleeps
            // 675 ms and wakes at (x+1).020.
            Thread.sleep(1000 - System.currentTimeMillis() % 1000 + 20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
