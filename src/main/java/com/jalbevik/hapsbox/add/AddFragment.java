/*
 * Records camera video in segments, joins them into one file and opens a crop screen with the
 * result. A tap on the record button moves mRecorderState among STATE_INIT, STATE_RECORDING and
 * STATE_PAUSE. Each start opens a fresh camera, unlocks it and records one segment to a new file,
 * and segments are joined on background merge threads that run one after another. Finishing, by
 * the complete button or when the chronometer reaches video_length seconds, goes through handler
 * message 1, which waits for merging and then lets message 4 open the crop activity with the final
 * path. The preview camera opens when the surface is created or the page becomes visible, and it
 * is released when the surface, the page or the fragment goes away.
 */
package com.jalbevik.hapsbox.add;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Chronometer;
import android.widget.ImageView;

import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.IsnullUtilst;
import com.jalbevik.hapsbox.utils.LocalPhotosVidesUtils;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.ToastUtils;
import com.jalbevik.hapsbox.view.CircleProgressBar;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class AddFragment extends Fragment implements View.OnClickListener {
    SurfaceView add_surfaceView;
    View add_red;
    Chronometer mRecordTime;
    ImageView add_switch, add_comple, add_return, add_video;
    CircleProgressBar add_presss;
    RoundedImageView add_choose;
    /**
     * Thumbnail built off the UI thread in onActivityCreated and shown by handler message 3.
     */
    Bitmap frame;
    Activity activity;
    /**
     * Static copy of the host activity, read by the static getSDPath for its toast; it is set only
     * in onActivityCreated.
     */
    static Activity mactivity;
    AlphaAnimation alphaAnimation1;
    private MediaRecorder mediaRecorder;
    /**
     * mCameraID is toggled between 0 and 1 by message 2, and id 1 also selects the 270 orientation
     * hint. video_length is the recording limit in seconds that the chronometer tick checks.
     */
    int mCameraID = 0, video_length = 60;
    /**
     * currentVideoFilePath is the segment being recorded now. saveVideoPath is the base file that
     * segments are joined into; "" means no base exists yet, and message 4 sets it back to "".
     */
    private String currentVideoFilePath, saveVideoPath = "";
    private int mRecorderState;
    boolean isVisible = false;
    /**
     * Counts segments started since the last reset; message 1 merges on finish only when it is
     * above 1.
     */
    int video_num = 0;
    private Camera mCamera;
    private SurfaceHolder mSurfaceHolder;
    public static final int STATE_INIT = 0;
    public static final int STATE_RECORDING = 1;
    public static final int STATE_PAUSE = 2;
    /**
     * elapsedRealtime at the moment the chronometer was paused; 0 means there is no paused time to
     * carry over.
     */
    private long mPauseTime = 0;
    private File mVecordFile;
    OnCloseListener listener;
    List<String> VideoPaths = new ArrayList<>();
    /**
     * Most recent merge thread. The next merge and the finish path join it, so merges run one at a
     * time in request order.
     */
    private Thread mergeThread;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.add_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        mactivity = activity;
        activity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Views are found through the activity, which searches the whole window hierarchy,
        // including this fragment's layout once it is attached.
        add_surfaceView = (SurfaceView) activity.findViewById(R.id.add_surfaceView);
        add_surfaceView.setZOrderOnTop(true);
        add_surfaceView.setZOrderMediaOverlay(true);
        add_red = activity.findViewById(R.id.add_red);
        mRecordTime = (Chronometer) activity.findViewById(R.id.add_time);
        add_switch = (ImageView) activity.findViewById(R.id.add_switch);
        add_return = (ImageView) activity.findViewById(R.id.add_return);
        add_presss = (CircleProgressBar) activity.findViewById(R.id.add_presss);
        add_video = (ImageView) activity.findViewById(R.id.add_video);
        add_comple = (ImageView) activity.findViewById(R.id.add_comple);
        add_choose = (RoundedImageView) activity.findViewById(R.id.add_choose);

        add_switch.setOnClickListener(this);
        add_video.setOnClickListener(this);
        add_choose.setOnClickListener(this);
        add_return.setOnClickListener(this);
        add_comple.setOnClickListener(this);

        alphaAnimation1 = new AlphaAnimation(0.1f, 1.0f);//闪烁
        alphaAnimation1.setDuration(1000);
        alphaAnimation1.setRepeatCount(Animation.INFINITE);
        alphaAnimation1.setRepeatMode(Animation.RESTART);
        // Attached and then cleared at once, so the red dot stays still until refreshControlUI or
        // refreshPauseUI calls startAnimation.
        add_red.setAnimation(alphaAnimation1);
        add_red.clearAnimation();

        // Recording controls stay hidden until the first tap on the record button sends message 0.
        add_red.setVisibility(View.INVISIBLE);
        mRecordTime.setVisibility(View.INVISIBLE);
        add_return.setVisibility(View.INVISIBLE);
        add_comple.setVisibility(View.INVISIBLE);

        // Loads a thumbnail of a local video for the gallery button without blocking the UI
        // thread; any failure, such as an empty list making get(0) throw, is swallowed and the
        // button keeps its layout image.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Map<String, Object>> list = LocalPhotosVidesUtils.getAllLocalVideos(activity, 0, 1, 1);
                    Map<String, Object> map = list.get(0);
                    String imageUri = ((Material) map.get("data")).getFilePath();
                    SystemOtherLogUtil.setOutlog("-=======url=====" + imageUri);
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    media.setDataSource(activity, Uri.parse(imageUri));// 本地视频的路径
                    // getFrameAtTime takes microseconds, so this asks for a frame just after the
                    // start.
                    Bitmap bitmap = media.getFrameAtTime(20);
                    if (bitmap != null) {
                        // Each side is cut to an eighth, so a 1280x720 frame becomes 160x90.
                        frame = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 8, bitmap.getHeight() / 8, false);
                        // Views may only be touched on the UI thread, so message 3 sets the image
                        // there.
                        handler.sendEmptyMessage(3);
                    }
                } catch (Exception e) {
                }
            }
        }).start();
        mRecordTime.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            public void onChronometerTick(Chronometer chronometer) {
                // Milliseconds since the base; the base is reset on start and shifted on resume,
                // so nn counts only recorded time.
                long nn = SystemClock.elapsedRealtime() - chronometer.getBase();
                SystemOtherLogUtil.setOutlog("=======chronometer===nn==" + nn);
                // 100 / video_length is integer division, which gives 1 for 60, so pre is whole
                // seconds times 6: 10.5 s gives 60, and 60 s gives 360.
                int pre = (int) (nn / 1000 * (100 / video_length) * 6);
                SystemOtherLogUtil.setOutlog("=======chronometer===pre==" + pre);
                add_presss.update(pre, "");
                // At 60000 ms the clock stops and message 1 finishes the recording as if complete
                // had been tapped.
                if (nn >= video_length * 1000) {
                    chronometer.stop();
                    handler.sendEmptyMessage(1);
                }
            }
        });
        mSurfaceHolder = add_surfaceView.getHolder();
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolder.setKeepScreenOn(true);
        // The callback opens the camera when the surface is created and releases it when the
        // surface is destroyed, so surface visibility drives the camera.
        mSurfaceHolder.addCallback(mSurfaceCallBack);
        // When the page is not yet visible to the user, the surface is hidden so surfaceCreated
        // does not open a camera for an unseen page.
        if (isVisible == false) {
            if (add_surfaceView != null) {
                add_surfaceView.setVisibility(View.GONE);
            }
            if (mCamera != null) {
                releaseCamera();
            }
        }
    }

    /**
     * A Handler built with no looper binds to the thread that constructs the fragment. Background
     * threads and clicks post codes 0 to 4 here so UI and state changes run on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Code 0 is sent on every record tap; showing views that are already visible has
                // no further effect.
                case 0:
                    add_red.setVisibility(View.VISIBLE);
                    mRecordTime.setVisibility(View.VISIBLE);
                    add_return.setVisibility(View.VISIBLE);
                    add_comple.setVisibility(View.VISIBLE);
                    break;
                // Code 1 finishes. It acts only after at least one segment has started; otherwise
                // it shows a toast.
                case 1:
                    if (mRecorderState == STATE_RECORDING || mRecorderState == STATE_PAUSE) {
                        stopRecord();
                        // Takes the camera back from the recorder, which startRecord unlocked it
                        // for, before releasing it.
                        mCamera.lock();
                        releaseCamera();
                        refreshControlUI();
                        SystemOtherLogUtil.setOutlog("=====saveVideoPath=====" + saveVideoPath);
                        // The recording was never paused into a base file, so the single segment
                        // is the final file.
                        if ("".equals(saveVideoPath)) {
                            saveVideoPath = currentVideoFilePath;
                            SystemOtherLogUtil.setOutlog("=====调转====4=");
                            handler.sendEmptyMessage(4);
                        } else {
                            // Merging only when a later segment is still recording; a pause has
                            // already joined the earlier ones. The jump to the crop screen then
                            // waits for the merge callback, so it does not open a half-written file.
                            if (video_num > 1 && mRecorderState == STATE_RECORDING) {
                                // Example: segment A was paused, so the base is A; segment B is
                                // recording and video_num is 2. B is appended to A, and the
                                // listener, running on the merge thread, sends 4.
                                mergeRecordVideoFile(new OnCloseListener() {
                                    @Override
                                    public void onClick() {
                                        SystemOtherLogUtil.setOutlog("=====调转====1=");
                                        handler.sendEmptyMessage(4);
                                    }
                                });
                            } else {
                                // A merge started by a pause may still be running, so the jump
                                // waits for it to end.
                                final Thread pending = mergeThread;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (pending != null) {
                                                pending.join();
                                            }
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        SystemOtherLogUtil.setOutlog("=====调转====2=");
                                        handler.sendEmptyMessage(4);
                                    }
                                }).start();
                            }
                            SystemOtherLogUtil.setOutlog("=====调转====5=");
                        }
                        SystemOtherLogUtil.setOutlog("=====调转====3=");
                        // This reset runs right after the jump is scheduled; the state checks
                        // above read the value from before it.
                        mRecorderState = STATE_INIT;
                        mPauseTime = 0;
                        mRecordTime.stop();
                        add_red.clearAnimation();
                        mRecordTime.setBase(SystemClock.elapsedRealtime());
                        add_video.setImageResource(R.mipmap.shot);
                        add_presss.update(0, "");
                    } else {
                        ToastUtils.showLONG(activity, getResources().getString(R.string.add_film));
                    }
                    break;
                case 2:
                    // Switches between camera ids 0 and 1 and reopens the preview. initCamera
                    // releases the old camera first.
                    // Not while recording, since the recorder is using the camera.
                    if (mRecorderState == STATE_RECORDING) {
                        break;
                    }
                    // Example: with mCameraID at 0, the press selects 1, and initCamera reopens
                    // the preview on that id.
                    if (mCameraID == 1) {
                        mCameraID = 0;
                    } else {
                        mCameraID = 1;
                    }
                    SystemOtherLogUtil.setOutlog("========切换镜头======="+mCameraID);
                    if (mCamera != null) {
                        // A pause leaves the camera unlocked after stopRecord, so it is taken back
                        // before initCamera releases it.
                        mCamera.lock();
                    }
                    initCamera(mCameraID);
                    break;
                case 3:
                    add_choose.setImageBitmap(frame);
                    break;
                case 4:
                    try {
                        // Blocks this handler's thread for one second before saveVideoPath is
                        // read.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    String logpath = IsnullUtilst.getnull(saveVideoPath);
                    if (logpath.equals("")) {
                        ToastUtils.showLONG(activity, getResources().getString(R.string.add_film));
                    } else {
                        SystemOtherLogUtil.setOutlog("====视频路径==1===" + saveVideoPath);
                        startActivity(new Intent(activity, Vides_CropActivitys.class).putExtra("url", saveVideoPath).putExtra("type", "add"));
                    }
                    // Cleared so the next recording starts with no base file and a zero segment
                    // count.
                    saveVideoPath = "";
                    video_num = 0;
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_choose:
                // Opens the media chooser in video mode; this fragment does not read a result from
                // it.
                activity.startActivity(new Intent(activity, ImgVideo_ChooseActivity.class).putExtra("type", "vides"));
                break;
            case R.id.add_comple:
                handler.sendEmptyMessage(1);
                break;
            case R.id.add_return:
                // Discards the session. The path and count are cleared; if a recorder may be
                // active, it is stopped, the clock and UI are reset, and the preview reopens.
                video_num = 0;
                saveVideoPath = "";
                if (mRecorderState != STATE_INIT) {
                    mRecorderState = STATE_INIT;
                    stopRecord();
                    mCamera.lock();
                    releaseCamera();
                    mPauseTime = 0;
                    mRecordTime.stop();
                    add_red.clearAnimation();
                    mRecordTime.setBase(SystemClock.elapsedRealtime());
                    add_video.setImageResource(R.mipmap.shot);
                    add_presss.update(0, "");
                    initCamera(mCameraID);
                }
                break;
            case R.id.add_switch:
                handler.sendEmptyMessage(2);
                break;
            case R.id.add_video:
                handler.sendEmptyMessage(0);
                // From idle: the segment count rises before the storage check, and state becomes
                // RECORDING only when startRecord succeeds.
                if (mRecorderState == STATE_INIT) {
                    video_num++;
                    if (getSDPath(activity) == null) {
                        return;
                    }
                    currentVideoFilePath = getSDPath(activity) + "/" + getVideoName();
                    if (!startRecord()) {
                        return;
                    }
                    // Called while the state is still STATE_INIT, so refreshControlUI takes its
                    // start branch; the state changes after this call.
                    refreshControlUI();
                    mRecorderState = STATE_RECORDING;
                } else if (mRecorderState == STATE_RECORDING) {
                    stopRecord();
                    // The state is still STATE_RECORDING here, so refreshPauseUI takes its pause
                    // branch and saves the pause time.
                    refreshPauseUI();
                    // The first paused segment becomes the base file. Every later pause appends
                    // the new segment to it in the background. A segment that stop discarded is
                    // skipped.
                    if (!new File(currentVideoFilePath).exists()) {
                        SystemOtherLogUtil.setOutlog("=====segment discarded=====" + currentVideoFilePath);
                    } else if ("".equals(saveVideoPath)) {
                        saveVideoPath = currentVideoFilePath;
                    } else {
                        mergeRecordVideoFile(new OnCloseListener() {
                            @Override
                            public void onClick() {
                            }
                        });
                    }
                    mRecorderState = STATE_PAUSE;
                } else if (mRecorderState == STATE_PAUSE) {
                    if (getSDPath(activity) == null) {
                        return;
                    }
                    video_num++;
                    currentVideoFilePath = getSDPath(activity) + "/" + getVideoName();
                    if (!startRecord()) {
                        return;
                    }
                    refreshPauseUI();
                    mRecorderState = STATE_RECORDING;
                }
                break;
        }
    }

    /**
     * Opens camera id and starts its preview on the surface. An open camera is released first,
     * because Camera.open fails on a camera that is already held, so repeated calls simply reopen
     * it.
     */
    private void initCamera(int id) {
        if (mCamera != null) {
            releaseCamera();
        }
        // Camera.open can throw if the id does not exist or the camera is busy. That is handled
        // like a null camera.
        try {
            mCamera = Camera.open(id);
        } catch (RuntimeException e) {
            SystemOtherLogUtil.setOutlog("相机获取错误: " + e.getMessage());
        }
        if (mCamera == null) {
            ToastUtils.showLONG(activity, getResources().getString(R.string.camera_err));
            return;
        }
        try {
            // The preview display is set before parameters and startPreview, as the Camera API
            // requires a surface before preview starts.
            mCamera.setPreviewDisplay(mSurfaceHolder);
            configCameraParams();
            mCamera.startPreview();
        } catch (IOException e) {
            SystemOtherLogUtil.setOutlog("相机获取错误: " + e.getMessage());
            ToastUtils.showLONG(activity, getResources().getString(R.string.camera_err));
        }
    }

    /**
     * Does nothing when no camera is held, so lifecycle paths can call it repeatedly; nulling the
     * field lets initCamera and the checks elsewhere see that it is gone.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void configCameraParams() {
        Camera.Parameters params = mCamera.getParameters();
        List<Camera.Size> sizes = params.getSupportedPictureSizes();
        // The first entry of the supported list is used for both the picture size and the fixed
        // surface size; the order of that list is up to the device.
        params.setPictureSize(sizes.get(0).width, sizes.get(0).height);
        mSurfaceHolder.setFixedSize(sizes.get(0).width, sizes.get(0).height);
        // Any orientation other than landscape rotates the preview display by 90 degrees.
        if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            params.set("orientation", "portrait");
            mCamera.setDisplayOrientation(90);
        } else {
            params.set("orientation", "landscape");
            mCamera.setDisplayOrientation(0);
        }
        // 连续对焦
        params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        // The recording hint tells the camera that video capture follows, which can shorten the
        // time MediaRecorder needs to start.
        params.setRecordingHint(true);
        if (params.isVideoStabilizationSupported()) {
            params.setVideoStabilization(true);
        }
        try {
            // A rejected parameter set is ignored, and the camera keeps its previous parameters.
            mCamera.setParameters(params);
        } catch (Exception e) {
        }
    }

    private SurfaceHolder.Callback mSurfaceCallBack = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            SystemOtherLogUtil.setOutlog("-======mSurfaceCallBack===========");
            initCamera(mCameraID);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Returns early on a missing surface; a present surface needs no action either, since
            // the preview was set up in surfaceCreated.
            if (mSurfaceHolder.getSurface() == null) {
                return;
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            releaseCamera();
        }
    };

    /**
     * Each segment reopens the camera. It must be unlocked before configMediaRecorder, because
     * MediaRecorder.setCamera needs an unlocked camera; false means no camera or a failed prepare
     * or start.
     */
    public boolean startRecord() {
        initCamera(mCameraID);
        if (mCamera == null) {
            return false;
        }
        mCamera.unlock();
        configMediaRecorder();
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * Ends the current segment. With no recorder it returns at once, so pause, finish, discard and
     * onDestroy can call it without tracking whether recording ran.
     */
    public void stopRecord() {
        SystemOtherLogUtil.setOutlog("=====mediaRecorder=====" + mediaRecorder);
        if (mediaRecorder == null) {
            return;
        }
        try {
            // The listener and preview are detached before stop. stop throws if no valid data was
            // recorded; that output file is unusable and is deleted.
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.setPreviewDisplay(null);
            mediaRecorder.stop();
        } catch (Exception e) {
            new File(currentVideoFilePath).delete();
        }
        // Reset and release free the recorder, and nulling it makes the next configMediaRecorder
        // build a new one.
        mediaRecorder.reset();
        mediaRecorder.release();
        mediaRecorder = null;
    }

    private MediaRecorder.OnErrorListener OnErrorListener = new MediaRecorder.OnErrorListener() {

        @Override
        public void onError(MediaRecorder medr, int arg1, int arg2) {
            try {
                if (medr != null) {
                    medr.reset();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Builds a new recorder for the current camera and segment path. The call order follows
     * MediaRecorder's state rules: sources before output format, encoders after it, then the
     * output file before prepare.
     */
    private void configMediaRecorder() {
        mediaRecorder = new MediaRecorder();
        mediaRecorder.reset();
        mediaRecorder.setCamera(mCamera);
        mediaRecorder.setOnErrorListener(OnErrorListener);
        mediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        CamcorderProfile mProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
        // Audio bit rate of 44100 bits per second.
        mediaRecorder.setAudioEncodingBitRate(44100);
        // The 480P profile is only a threshold here. Above 2097152 bits per second, as with 2.5
        // Mbit/s, the rate is 2097152; otherwise, as with 1.5 Mbit/s, it is 1048576.
        if (mProfile.videoBitRate > 2 * 1024 * 1024) {
            mediaRecorder.setVideoEncodingBitRate(2 * 1024 * 1024);
        } else {
            mediaRecorder.setVideoEncodingBitRate(1024 * 1024);
        }
        mediaRecorder.setVideoFrameRate(mProfile.videoFrameRate);
        // The hint rotates playback of the file: 270 for camera id 1 and 90 for any other id.
        if (mCameraID == 1) {
            mediaRecorder.setOrientationHint(270);
        } else {
            mediaRecorder.setOrientationHint(90);
        }
        // The frame size is fixed at 352x288 whatever the profile reports.
        mediaRecorder.setVideoSize(352, 288);
        mediaRecorder.setOutputFile(currentVideoFilePath);
    }

    /**
     * Returns the app folder on external storage, creating it when missing, or null after a toast
     * when storage is not mounted. The toast uses mactivity, not context.
     */
    public static String getSDPath(Context context) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.showLONG(mactivity, mactivity.getResources().getString(R.string.camera_rome));
            return null;
        }
        File sdPath = Environment.getExternalStorageDirectory();
        File file = new File(sdPath, ConfigurationUtils.local_folder);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }

    /**
     * The name comes from the current time to the second, for example VID_ plus yyyyMMdd_HHmmss
     * and .mp4.
     */
    public static String getVideoName() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String strDate = format.format(new Date());
        return "VID_" + strDate + ".mp4";
    }

    /**
     * Updates the UI from the current mRecorderState, which callers have not yet changed, so each
     * branch reflects the state being left.
     */
    private void refreshControlUI() {
        SystemOtherLogUtil.setOutlog("=====refreshControlUI======" + mRecorderState);
        if (mRecorderState == STATE_INIT) {
            // Leaving idle: the clock restarts from zero and the dot begins to blink.
            mRecordTime.setBase(SystemClock.elapsedRealtime());
            mRecordTime.start();
            add_red.startAnimation(alphaAnimation1);
            add_video.setImageResource(R.mipmap.pause);
            // The button is disabled for one second, so a second tap within that time does not
            // pause the segment that just started.
            add_video.setEnabled(false);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    add_video.setEnabled(true);
                }
            }, 1000);
        } else if (mRecorderState == STATE_PAUSE) {
            add_video.setImageResource(R.mipmap.shot);
        } else if (mRecorderState == STATE_RECORDING) {
            mPauseTime = 0;
            mRecordTime.stop();
            add_red.clearAnimation();
            add_video.setImageResource(R.mipmap.shot);
        }
    }

    /**
     * Pauses or resumes the chronometer and blink. It must be called before mRecorderState
     * changes, since it branches on the state being left.
     */
    private void refreshPauseUI() {
        SystemOtherLogUtil.setOutlog("=====refreshPauseUI======" + mRecorderState);
        if (mRecorderState == STATE_RECORDING) {
            add_red.clearAnimation();
            mPauseTime = SystemClock.elapsedRealtime();
            mRecordTime.stop();
            add_video.setImageResource(R.mipmap.shot);
        } else if (mRecorderState == STATE_PAUSE) {
            if (mPauseTime == 0) {
                mRecordTime.setBase(SystemClock.elapsedRealtime());
            } else {
                // Keeps the elapsed time across the pause: with a base at T and a pause at T+12 s,
                // resuming at R sets the base to R-12 s, so the clock shows 12 s and counts on.
                mRecordTime.setBase(SystemClock.elapsedRealtime() - (mPauseTime - mRecordTime.getBase()));
            }
            mRecordTime.start();
            add_red.startAnimation(alphaAnimation1);
            add_video.setImageResource(R.mipmap.pause);
        }
    }

    /**
     * Appends the current segment to saveVideoPath on a new thread and then calls listener on that
     * thread. If anything throws, the listener is skipped.
     */
    private void mergeRecordVideoFile(final OnCloseListener listener) {
        SystemOtherLogUtil.setOutlog("======合并录像===1==" + saveVideoPath);
        SystemOtherLogUtil.setOutlog("======合并录像===2==" + currentVideoFilePath);
        final String savePath = saveVideoPath;
        final String segmentPath = currentVideoFilePath;
        final Thread previous = mergeThread;
        // 合并视频文件
        mergeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Both paths are taken when the merge is requested, and each merge waits for
                    // the previous one to end.
                    if (previous != null) {
                        previous.join();
                    }
                    String[] vides = new String[]{savePath, segmentPath};
                    // The temporary name is joined to the folder path with no separator, so for a
                    // folder ending in dir the file is dirappend.mp4 beside it.
                    VideoUtils.appendVideo(activity, getSDPath(activity) + "append.mp4", vides);
                    File saveFile = new File(savePath);
                    File appendFile = new File(getSDPath(activity) + "append.mp4");
                    // The joined file replaces the base file by rename; once the base exists, the
                    // leftover temporary file and the merged segment are deleted.
                    appendFile.renameTo(saveFile);
                    if (saveFile.exists()) {
                        appendFile.delete();
                        new File(segmentPath).delete();
                    }
                    // The callback runs on the merge thread, so the listeners here only send
                    // handler messages.
                    listener.onClick();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mergeThread.start();
    }

    /**
     * Callback that a merge runs once its joined file is in place.
     */
    public interface OnCloseListener {
        public void onClick();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SystemOtherLogUtil.setOutlog("======AddFragment====1=" + hidden);
        // When the fragment is hidden, the camera is freed for other users; showing it again does
        // not reopen the camera here.
        if (hidden) {
            if (mCamera != null) {
                releaseCamera();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only an active segment is stopped; a paused one already ended in stopRecord.
        if (mRecorderState == STATE_RECORDING) {
            stopRecord();
        }
        SystemOtherLogUtil.setOutlog("======AddFragment====2=");
    }
    /**
     * Set by onPause, so onResume reopens the preview only after a real pause.
     */
    boolean is_Pause=false;
    @Override
    public void onPause() {
        super.onPause();
        SystemOtherLogUtil.setOutlog("======AddFragment====3=");
        is_Pause=true;
        SystemOtherLogUtil.setOutlog("======AddFragment=====1=隐藏");
        if (add_surfaceView != null) {
            // Hiding the surface destroys it, and surfaceDestroyed also releases the camera; the
            // explicit release covers a surface that was never created.
            add_surfaceView.setVisibility(View.GONE);
        }
        if (mCamera != null) {
            releaseCamera();
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        SystemOtherLogUtil.setOutlog("======AddFragment====4=");
    }

    @Override
    public void onResume() {
        super.onResume();
        SystemOtherLogUtil.setOutlog("======AddFragment====5="+is_Pause);
        // The preview returns only when the page is also visible to the user; it then shows the
        // surface and opens the camera.
        if (is_Pause&& isVisible) {
            is_Pause=false;
            SystemOtherLogUtil.setOutlog("======AddFragment=====2=显示");
            if (add_surfaceView != null) {
                add_surfaceView.setVisibility(View.VISIBLE);
                initCamera(mCameraID);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This may run before onActivityCreated, when add_surfaceView is still null; then only
        // isVisible is recorded, and onActivityCreated uses it.
        super.setUserVisibleHint(isVisibleToUser);
        SystemOtherLogUtil.setOutlog("======AddFragment=====22="+isVisibleToUser);
        if (isVisibleToUser) {
            isVisible = true;
            SystemOtherLogUtil.setOutlog("======AddFragment=====2=显示");
            if (add_surfaceView != null) {
                add_surfaceView.setVisibility(View.VISIBLE);
                // Opens the camera directly too; when the surface is created afterward, initCamera
                // runs again and reopens the camera after releasing it.
                initCamera(mCameraID);
            }
        } else {
            isVisible = false;
            SystemOtherLogUtil.setOutlog("======AddFragment=====1=隐藏");
            // Hiding the page hides the surface and frees the camera, so only a visible page holds
            // it.
            if (add_surfaceView != null) {
                add_surfaceView.setVisibility(View.GONE);
            }
            if (mCamera != null) {
                releaseCamera();
            }
        }
    }
}
