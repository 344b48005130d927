/*
 * Records camera video in pausable segments, up to 60 seconds in total across all segments, and
 * hands the finished clip to Vides_CropActivitys. Each start or resume writes a new MP4 in the
 * external recording folder. Each pause stores that segment's path and elapsed-time figures as a
 * map in the CircleProgressBar's list, as does finishing or going back while still recording.
 * Button taps in onClick and the chronometer's time limit feed the main-thread handler, whose
 * message codes drive camera switching, thumbnail display, finishing and launching; finishing
 * merges the segments on a worker thread when there is more than one. mRecorderState (INIT,
 * RECORDING, PAUSE) gates every transition, the refresh methods pick their branch from the state
 * before it is reassigned, and the camera is opened only in initCamera and released only in
 * releaseCamera.
 */
package com.jalbevik.hapsbox.add;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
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
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Chronometer;
import android.widget.ImageView;

import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.IntegerUtil;
import com.jalbevik.hapsbox.utils.IsnullUtilst;
import com.jalbevik.hapsbox.utils.LocalPhotosVidesUtils;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.ToastUtils;
import com.jalbevik.hapsbox.view.CircleProgressBar;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the whole recording session as instance state; the static mactivity and handler_static let
 * the static helpers getSDPath and set_finish reach the live instance once onCreate has run.
 */
public class AddRecordvideoActivity extends AppCompatActivity implements View.OnClickListener {
    SurfaceView add_surfaceView;
    View add_red;
    Chronometer mRecordTime;
    ImageView add_switch, add_return, add_video, add_comple, add_finish;
    CircleProgressBar add_presss;
    RoundedImageView add_choose;
    /**
     * Set in onCreate; getSDPath shows its storage toast through this field rather than through
     * its context argument, so getSDPath needs onCreate to have run first.
     */
    static Activity mactivity;
    /**
     * Index passed to Camera.open; message 2 toggles it between 0 and 1, and configMediaRecorder
     * uses it to pick the orientation hint.
     */
    int mCameraID = 0;
    private MediaRecorder mediaRecorder;
    private Camera mCamera;
    private File mVecordFile;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Total limit in seconds across all segments; the chronometer tick compares cumulative elapsed
     * milliseconds against video_length * 1000 and sends message 1 once it is reached.
     */
    int video_length = 60;
    private String currentVideoFilePath;
    AlphaAnimation alphaAnimation1;
    Bitmap frame;
    static Handler handler_static;
    private String saveVideoPath = "";
    public static final int STATE_INIT = 0;
    public static final int STATE_RECORDING = 1;
    public static final int STATE_PAUSE = 2;
    /**
     * Starts at STATE_INIT because 0 is the int default; only onClick and message 1 change it.
     */
    private int mRecorderState;
    AddFragment.OnCloseListener listener;
    boolean isVisible = false;//是否显示了视频页
    Activity activity;
    Add_merge_Dialog add_merge_dialog;
    int video_num = 0;
    boolean is_Pause = false;
    /**
     * Zero means there is no earlier segment to continue from; refreshPauseUI uses this to decide
     * whether a resumed chronometer starts at zero or at the last stored elapsed time.
     */
    private long mPauseTime=0L;
    List<String> VideoPaths=new ArrayList<>();
    /**
     * These three are overwritten on every chronometer tick and copied into the segment map as
     * "pro", "base" and "real" whenever a segment ends: the progress value, the cumulative elapsed
     * milliseconds, and the elapsedRealtime of that tick.
     */
    int record_progress=0;
    long record_base=0L;
    long record_real=0L;
    List<Map<String, Object>> list_vides = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_recordvideo);
        activity=this;
        // The static references are set before anything else, so getSDPath and set_finish work
        // from this point on.
        mactivity=this;
        handler_static=handler;
        add_surfaceView = (SurfaceView) activity.findViewById(R.id.add_surfaceView);
        add_surfaceView.setZOrderOnTop(true);
        add_surfaceView.setZOrderMediaOverlay(true);
        add_red = (View) activity.findViewById(R.id.add_red);
        mRecordTime = (Chronometer) activity.findViewById(R.id.add_time);
        add_switch = (ImageView) activity.findViewById(R.id.add_switch);
        add_return = (ImageView) activity.findViewById(R.id.add_return);
        add_presss = (CircleProgressBar) activity.findViewById(R.id.add_presss);
        add_video = (ImageView) activity.findViewById(R.id.add_video);
        add_comple = (ImageView) activity.findViewById(R.id.add_comple);
        add_choose = (RoundedImageView) activity.findViewById(R.id.add_choose);
        add_finish=(ImageView)activity.findViewById(R.id.add_finish);

        add_switch.setOnClickListener(this);
        add_video.setOnClickListener(this);
        add_choose.setOnClickListener(this);
        add_return.setOnClickListener(this);
        add_comple.setOnClickListener(this);
        add_finish.setOnClickListener(this);
        add_merge_dialog=new Add_merge_Dialog(mactivity);
        // The dot fades from 0.1 to 1.0 each second and repeats forever; it is attached here but
        // cleared and hidden until refreshControlUI or refreshPauseUI starts it.
        alphaAnimation1 = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation1.setDuration(1000);
        alphaAnimation1.setRepeatCount(Animation.INFINITE);
        alphaAnimation1.setRepeatMode(Animation.RESTART);
        add_red.setAnimation(alphaAnimation1);
        add_red.clearAnimation();
        add_red.setVisibility(View.INVISIBLE);
        mRecordTime.setVisibility(View.INVISIBLE);
        add_return.setVisibility(View.INVISIBLE);
        add_comple.setVisibility(View.INVISIBLE);
        list_vides.clear();
        // Builds a thumbnail of the first entry returned by getAllLocalVideos off the main thread,
        // then posts message 3 so the ImageView is set on the main thread; any failure, such as an
        // empty list or an unreadable file, is swallowed and leaves add_choose's image unchanged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    List vides = LocalPhotosVidesUtils.getAllLocalVideos(activity, 0, 1, 1);
                    Material m = (Material) ((Map) vides.get(0)).get("data");
                    String path = m.getFilePath();
                    SystemOtherLogUtil.setOutlog("-=======url=====" + path);
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    media.setDataSource(activity, Uri.parse(path));
                    // getFrameAtTime takes microseconds, so this asks for a frame at the very
                    // start of the clip.
                    Bitmap resize = media.getFrameAtTime(20);
                    if (resize != null) {
                        // Both sides are cut to one eighth by integer division, e.g. 1920x1080
                        // becomes 240x135.
                        frame = Bitmap.createScaledBitmap(resize, resize.getWidth() / 8,
                                resize.getHeight() / 8, false);
                        handler.sendEmptyMessage(3);
                    }
                } catch (Exception e) {

                }
            }
        }).start();

        mRecordTime.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            public void onChronometerTick(Chronometer arg0) {
                // temp is the time since the chronometer base; because refreshPauseUI and the back
                // button move the base back by the stored elapsed time, temp is cumulative across
                // segments rather than per segment.
                long temp = SystemClock.elapsedRealtime() - arg0.getBase();
                SystemOtherLogUtil.setOutlog("=======chronometer===dd==" + SystemClock.elapsedRealtime() + "======"+ arg0.getBase() + "=====" + temp) ;
                // With video_length 60, 100 / 60 is 1 in integer math, so pre is whole seconds
                // times 6: 12500 ms gives 12 * 1 * 6 = 72, and the 60 s limit gives 360.
                int pre = (int) ((temp / 1000) * ((100 / video_length)) * 6);
                SystemOtherLogUtil.setOutlog("=======chronometer===pre==" + pre) ;
                add_presss.update(pre, "");
                record_progress=pre;
                record_base=temp;
                record_real=SystemClock.elapsedRealtime();
                // Reaching the limit stops the chronometer here and lets message 1 stop, store and
                // merge, the same path the complete button takes.
                if (temp >= video_length * 1000) {
                    arg0.stop();
                    handler.sendEmptyMessage(1);
                }
            }
        });
        mSurfaceHolder = add_surfaceView.getHolder();
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolder.setKeepScreenOn(true);
        // The callback opens the camera when the surface is created and releases it when the
        // surface is destroyed.
        mSurfaceHolder.addCallback(mSurfaceCallBack);
        // isVisible is false on first creation, so this branch runs; setting it to true below is
        // what onResume later checks before reopening the camera.
        if (!isVisible) {
            //如果不显示视频了
            if (add_surfaceView != null) {
                add_surfaceView.setVisibility(View.GONE);
            }
            if (mCamera != null) {
                releaseCamera();
            }
        }
        isVisible = true;
        add_surfaceView.setVisibility(View.VISIBLE);
        // Opens the camera now; surfaceCreated calls initCamera again once the surface exists, and
        // initCamera releases the open camera first, so only one camera stays open.
        initCamera(mCameraID);
        new Thread(){
            @Override
            public void run() {
                super.run();
                // Passes the recording folder and the "mp4" extension to
                // Delete_videofile.Detele_Files on a worker thread, so that call does not hold up
                // onCreate.
                Delete_videofile.Detele_Files(AddRecordvideoActivity.this, getSDPath(activity), "mp4");
            }
        }.start();
    }

    /**
     * Main-thread dispatcher: 0 reveals the recording controls, 1 finishes the session, 2 switches
     * camera, 3 shows the thumbnail, 4 opens the crop screen with saveVideoPath, and 5 closes the
     * activity. Worker threads and the static set_finish reach the UI only through these codes.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    add_red.setVisibility(View.VISIBLE);
                    mRecordTime.setVisibility(View.VISIBLE);
                    add_return.setVisibility(View.VISIBLE);
                    add_comple.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    // Finishing with nothing recorded only shows a toast; this break also skips
                    // the state reset further down.
                    if(mRecorderState!=STATE_RECORDING&&mRecorderState!=STATE_PAUSE){
                        ToastUtils.showLONG(AddRecordvideoActivity.this.activity,
                                AddRecordvideoActivity.this.getResources().getString(R.string.add_film));
                        break;
                    }
                    // stopRecord runs first, then lock takes the camera back from MediaRecorder
                    // before releaseCamera. refreshControlUI still sees the old state here, so a
                    // RECORDING session stops the timer and blink, while PAUSE only resets the
                    // icon.
                    stopRecord();
                    mCamera.lock();
                    releaseCamera();
                    refreshControlUI();
                    SystemOtherLogUtil.setOutlog("=====saveVideoPath====="+saveVideoPath);
                    // A paused session already stored its last segment when it paused; only a live
                    // segment has to be added now, using the figures from the last tick.
                    if(mRecorderState == STATE_RECORDING){
                        Map<String, Object> m = new HashMap<>();
                        m.put("pro", record_progress);
                        m.put("base", record_base);
                        m.put("real", record_real);
                        m.put("video", currentVideoFilePath);
                        add_presss.add_list(m);
                    }
                    // The paths are copied into an array before detele_list below clears the list,
                    // so the merge thread does not read that list. With a single segment, its file
                    // is used directly and no merge runs.
                    if (add_presss.get_list().size() > 1) {
                        add_merge_dialog.show();
                        String[] video=new String[add_presss.get_list().size()];
                        for (int i=0;i<add_presss.get_list().size();i++){
                            video[i]=((Map) add_presss.get_list().get(i)).get("video")+"";
                        }
                        // The callback runs on the merge thread and hands the merged path back
                        // through message 4, so the next screen is started on the main thread; a
                        // failed merge reports "", which message 4 turns into a toast.
                        mergeRecordVideoFile(new AddRecordvideoActivity.OnCloseListener() {
                            @Override
                            public void onClick(String path) {
                                SystemOtherLogUtil.setOutlog("=====调转====1=");
                                saveVideoPath = path;
                                AddRecordvideoActivity.this.handler.sendEmptyMessage(4);
                                SystemOtherLogUtil.setOutlog("=====调转====12=");
                                add_merge_dialog.dismiss();
                                SystemOtherLogUtil.setOutlog("=====调转====13=");
                            }
                        },video);
                    } else {
                        saveVideoPath = ((Map) add_presss.get_list().get(0)).get("video") + "";
                        AddRecordvideoActivity.this.handler.sendEmptyMessage(4);
                    }
                    //------录制完停止
                    mRecorderState = STATE_INIT;
                    // The reset runs right after the merge thread is started, without waiting for
                    // it, so the controls return to their initial state while merging continues in
                    // the background.
                    mPauseTime = 0L;
                    mRecordTime.stop();
                    add_red.clearAnimation();
                    mRecordTime.setBase(SystemClock.elapsedRealtime());
                    add_video.setImageResource(R.mipmap.shot);
                    add_presss.update(0, "");
                    add_presss.detele_list();
                    break;
                case 2:
                    // The camera cannot be switched mid-segment, only while paused or idle.
                    if (mRecorderState == STATE_RECORDING) {
                        break;
                    }
                    // The id toggles between 0 and 1; initCamera then releases the current camera
                    // and opens the other one.
                    if (mCameraID == 1) {
                        mCameraID = 0;
                    } else {
                        mCameraID = 1;
                    }
                    SystemOtherLogUtil.setOutlog("========切换镜头=======" + mCameraID);
                    mCamera.lock();
                    initCamera(mCameraID);
                    break;
                case 3:
                    add_choose.setImageBitmap(AddRecordvideoActivity.this.frame);
                    break;
                case 4:
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // An empty path, as sent by a failed merge, gets a toast instead of the crop
                    // screen. Either way saveVideoPath and video_num are reset, so a later message
                    // 4 with no new path also just shows the toast.
                    if (IsnullUtilst.getnull(saveVideoPath).equals("")) {
                        ToastUtils.showLONG(AddRecordvideoActivity.this.activity,
                                AddRecordvideoActivity.this.getResources().getString(R.string.add_film));
                    } else {
                        SystemOtherLogUtil.setOutlog("====视频路径==1===" + saveVideoPath);
                        startActivity(new Intent(activity, Vides_CropActivitys.class)
                                .putExtra("url", saveVideoPath).putExtra("type","add"));
                    }
                    saveVideoPath = "";
                    video_num = 0;
                    break;
                case 5:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onClick(View v) {
        // Each button either acts directly or posts to the handler, so the switch and complete
        // buttons run the same code as the tick-driven and merge-driven paths.
        switch (v.getId()) {
            case R.id.add_choose:
                // Picking an existing video abandons any live or paused recording: the recorder
                // and camera are torn down, the timer, icon and segment list are reset, and the
                // preview is reopened before the chooser starts.
                if(mRecorderState!=STATE_INIT) {
                    video_num =0;
                    saveVideoPath="";
                    mRecorderState = STATE_INIT;
                    // This also runs when paused, where mediaRecorder is already null; the
                    // resulting exception is swallowed inside stopRecord.
                    stopRecord();
                    mCamera.lock();
                    releaseCamera();
                    mPauseTime = 0L;
                    mRecordTime.stop();
                    add_red.clearAnimation();
                    mRecordTime.setBase(SystemClock.elapsedRealtime());
                    add_video.setImageResource(R.mipmap.shot);
                    add_presss.update(0, "");
                    add_presss.detele_list();
                    initCamera(mCameraID);
                }
                activity.startActivity(new Intent(activity, ImgVideo_ChooseActivity.class).
                        putExtra("type","vides"));

                break;
            case R.id.add_comple:
                // Same path as the time limit: message 1 stops, stores and merges.
                handler.sendEmptyMessage(1);

                break;
            case R.id.add_finish:
                finish();
                break;
            case R.id.add_return:
                // Going back first closes a live segment as a pause would, then calls remove_list
                // and rewinds the chronometer to the cumulative time in the new last entry; when
                // no entries are left, the session returns to STATE_INIT.
                if(mRecorderState!=STATE_INIT){
                    if (mRecorderState == STATE_RECORDING) {
                        Map<String, Object> m = new HashMap<>();
                        m.put("pro", record_progress);
                        m.put("base", record_base);
                        m.put("real", record_real);
                        m.put("video", currentVideoFilePath);
                        add_presss.add_list(m);
                        stopRecord();
                        refreshPauseUI();
                        mRecorderState = STATE_PAUSE;
                    }
                    add_presss.remove_list();
                    int size=add_presss.get_list().size();
                    if(size>0){
                        Map<String,Object>list= (Map<String,Object>) add_presss.get_list().get(size-1);
                        int pro= IntegerUtil.Integer(""+list.get("pro"));
                        long base=Long.parseLong(""+list.get("base"));
                        SystemOtherLogUtil.setOutlog("=====listlist====="+"pro==="+pro+"====="+base) ;
                        // Moving the base back by the stored milliseconds lets the timer continue
                        // from that point, e.g. a base of 24000 resumes at 00:24, and the first
                        // tick after resuming gives progress 144.
                        mRecordTime.setBase(SystemClock.elapsedRealtime()-base);
                        // A nonzero mPauseTime makes refreshPauseUI, on resume, take its base from
                        // the last entry rather than from zero.
                        mPauseTime=Long.parseLong(""+list.get("real"));
                    }else{
                        mRecordTime.setBase(SystemClock.elapsedRealtime());
                        mPauseTime =0L;
                        mRecorderState = STATE_INIT;
                    }
                }
                break;
            case R.id.add_switch:
                handler.sendEmptyMessage(2);

                break;
            case R.id.add_video:
                // The controls are revealed on every tap, before any state check.
                handler.sendEmptyMessage(0);
                // From INIT a new session starts with a fresh file in the recording folder;
                // refreshControlUI runs while the state is still INIT, so it starts the timer and
                // blink, and the state becomes RECORDING only if startRecord returned true.
                if (mRecorderState == STATE_INIT) {
                    SystemOtherLogUtil.setOutlog("=======mRecorderState=======开始录制") ;
                    video_num = video_num + 1;
                    // Without mounted external storage the tap ends here, after getSDPath has
                    // already shown its toast.
                    if (getSDPath(activity) == null) {
                        return;
                    }
                    currentVideoFilePath = getSDPath(activity) + "/" + getVideoName();
                    if (!startRecord()) {
                        return;
                    }
                    refreshControlUI();
                    mRecorderState = STATE_RECORDING;
                } else if (mRecorderState == STATE_RECORDING) {
                    SystemOtherLogUtil.setOutlog("=======mRecorderState=======暂停录制") ;
                    Map<String, Object> m = new HashMap<>();
                    m.put("pro", record_progress);
                    m.put("base", record_base);
                    m.put("real", record_real);
                    m.put("video", currentVideoFilePath);
                    add_presss.add_list(m);
                    stopRecord();
                    refreshPauseUI();
                    mRecorderState = STATE_PAUSE;
                } else if (mRecorderState == STATE_PAUSE) {
                    SystemOtherLogUtil.setOutlog("=======mRecorderState=======暂停继续录制");
                    if (getSDPath(activity) == null) {
                        return;
                    }
                    currentVideoFilePath =getSDPath(activity) + "/" + getVideoName();
                    if (!startRecord()) {
                        return;
                    }
                    refreshPauseUI();
                    mRecorderState = STATE_RECORDING;
                }
                break;

            default:
                break;
        }
    }


    /**
     * Any open camera is released first, since an opened camera cannot be opened again. A failed
     * open shows a toast and leaves mCamera null, while a failure during preview setup shows the
     * same toast but leaves mCamera open.
     */
    private void initCamera(int cameraid) {
        if (mCamera != null) {
            releaseCamera();
        }
        // Camera.open throws if the id is missing or the camera is in use; that failure leaves
        // mCamera null, so the null check below shows the error.
        try {
            mCamera = Camera.open(cameraid);
        } catch (RuntimeException e) {
            mCamera = null;
        }
        if (mCamera == null) {
            ToastUtils.showLONG(activity,getResources().getString(R.string.camera_err));
            return;
        }
        try {
            // The preview display is attached and the parameters applied before startPreview is
            // called.
            mCamera.setPreviewDisplay(mSurfaceHolder);
            configCameraParams();
            mCamera.startPreview();
        } catch (Exception e) {
            SystemOtherLogUtil.setOutlog("相机获取错误: " + e.getMessage());
            ToastUtils.showLONG(activity,getResources().getString(R.string.camera_err));
        }
    }

    private void releaseCamera() {
        // The null check makes every call after the first do nothing until a camera is opened
        // again.
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void configCameraParams() {
        // The first supported picture size is used both as the picture size and as the surface's
        // fixed size; the device sets the list order, so the chosen size differs between devices.
        Camera.Parameters params = mCamera.getParameters();
        List<Camera.Size> previewsize = params.getSupportedPictureSizes();
        params.setPictureSize(previewsize.get(0).width, previewsize.get(0).height);
        mSurfaceHolder.setFixedSize(previewsize.get(0).width, previewsize.get(0).height);
        //横竖屏镜头自动调整
        if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            params.set("orientation", "portrait");
            mCamera.setDisplayOrientation(90);
        } else {
            params.set("orientation", "landscape");
            mCamera.setDisplayOrientation(0);
        }
        //设置持续聚焦
        params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        //图像稳定
        params.setRecordingHint(true);
        if (params.isVideoStabilizationSupported()) {
            params.setVideoStabilization(true);
        }
        //预览(可能因为机型问题报错)
        try {
            // If the combined parameters are rejected, the exception is swallowed and initCamera
            // still goes on to startPreview.
            mCamera.setParameters(params);
        } catch (Exception e) {
        }
    }

    /**
     * Reopens the camera so each segment starts with a fresh camera and preview, then unlocks it
     * so MediaRecorder can take it over. Only an IOException from prepare or start becomes false;
     * any other exception from them propagates to the caller.
     */
    public boolean startRecord() {
        initCamera(mCameraID);
        mCamera.unlock();
        configMediaRecorder();
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Detaches the error listener and preview, then stops, resets and releases the recorder. Any
     * exception is swallowed: with a null mediaRecorder, as after a pause, the first call throws
     * and nothing else happens; if stop throws, the later steps are skipped and the field is not
     * set to null.
     */
    public void stopRecord() {
        SystemOtherLogUtil.setOutlog("=====mediaRecorder====="+mediaRecorder);
        try {
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.setPreviewDisplay(null);
            mediaRecorder.stop();
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        } catch (Exception ex) {
        }
    }

    /**
     * The setter order follows MediaRecorder's state rules: camera and sources come before the
     * output format, encoders and sizes after it, and the output file last before prepare. mCamera
     * must be unlocked and currentVideoFilePath set by the caller.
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
        // The 480P profile below is read only for its bitrate and frame rate, and the output size
        // is fixed at 352x288 regardless; a profile video bitrate above 2097152 is capped at
        // 2097152, and anything lower gets 1048576.
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        //注意：录制效果不一样，慎重调整
        CamcorderProfile mProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
        //频率
        mediaRecorder.setAudioEncodingBitRate(44100);
        //录制系数
        if (mProfile.videoBitRate > 2 * 1024 * 1024)
            mediaRecorder.setVideoEncodingBitRate(2 * 1024 * 1024);
        else
            mediaRecorder.setVideoEncodingBitRate(1024 * 1024);
        //帧率
        mediaRecorder.setVideoFrameRate(mProfile.videoFrameRate);
        // Camera 1 gets a 270-degree orientation hint and any other id gets 90; the hint is stored
        // in the output file for players to rotate by.
        if (mCameraID == 1) {
            mediaRecorder.setOrientationHint(270);
        } else {
            mediaRecorder.setOrientationHint(90);
        }
        //视频编码大小
        mediaRecorder.setVideoSize(352, 288);
        // Each segment goes to the file the caller named just before calling startRecord.
        mediaRecorder.setOutputFile(currentVideoFilePath);
    }


    /**
     * On a recorder error, the recorder is reset to its initial state; it is not released, and
     * mediaRecorder still refers to it.
     */
    private MediaRecorder.OnErrorListener OnErrorListener = new MediaRecorder.OnErrorListener() {
        @Override
        public void onError(MediaRecorder mr, int what, int extra) {
            if (mr != null) {
                try {
                    mr.reset();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Ties the camera's lifetime to the preview surface: opened when the surface is created and
     * released when it is destroyed, while surfaceChanged does nothing.
     */
    private SurfaceHolder.Callback mSurfaceCallBack =
            new SurfaceHolder.Callback() {

                @Override
                public void surfaceCreated(SurfaceHolder surfaceHolder) {
                    SystemOtherLogUtil.setOutlog("-======mSurfaceCallBack===========");
                    initCamera(mCameraID);
                }

                @Override
                public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
                    if (mSurfaceHolder.getSurface() == null) {
                        return;
                    }
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                    releaseCamera();
                }
            };

    /**
     * 获取SD路径
     */
    public static String getSDPath(Context context) {
        // Returns the folder named by ConfigurationUtils.local_folder under external storage,
        // creating it if it is missing, or null when storage is not mounted.
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if (!sdCardExist) {
            // The toast goes through the static mactivity, not the context argument.
            ToastUtils.showLONG(mactivity,mactivity.getResources().getString(R.string.camera_rome));
            return null;
        } else {
            File sdcardDir = Environment.getExternalStorageDirectory();
            File file = new File(sdcardDir, ConfigurationUtils.local_folder);
            if (!file.exists()) {
                file.mkdirs();
            }
            return file.getPath();
        }
    }
    /**
     * 以当前时间命名录制的视频
     */
    public static String getVideoName() {
        // Names have one-second resolution: "VID_", then the yyyyMMdd_HHmmss timestamp, then
        // ".mp4".
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        return "VID_" + dateFormat.format(new Date()) + ".mp4";
    }
    /**
     * 刷新控制状态
     */
    private void refreshControlUI() {
        // Branches on the state before the caller changes it. From INIT it restarts the timer at
        // zero, starts the blink, shows the pause icon, and disables the button for 1000 ms so a
        // second tap cannot pause a recorder that has just started. From RECORDING it stops the
        // timer and blink and clears mPauseTime; from PAUSE only the icon changes.
        SystemOtherLogUtil.setOutlog("=====refreshControlUI======"+mRecorderState);
        if(mRecorderState==STATE_INIT){
            mRecordTime.setBase(SystemClock.elapsedRealtime());
            mRecordTime.start();
            add_red.startAnimation(alphaAnimation1);
            add_video.setImageResource(R.mipmap.pause);
            add_video.setEnabled(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    add_video.setEnabled(true);
                }
            }, 1000);
        }else if(mRecorderState==STATE_PAUSE){
            add_video.setImageResource(R.mipmap.shot);
        }else if(mRecorderState==STATE_RECORDING){
            mPauseTime = 0L;
            mRecordTime.stop();
            add_red.clearAnimation();
            add_video.setImageResource(R.mipmap.shot);
        }
    }

    /**
     * 刷新暂停状态
     */
    private void refreshPauseUI() {
        // Also keyed on the old state. When pausing from RECORDING, it records the current time in
        // mPauseTime and freezes the timer. When resuming from PAUSE, it sets the base back by the
        // last entry's cumulative milliseconds, e.g. 18000 restarts the display at 00:18, or
        // restarts at zero when mPauseTime is 0.
        SystemOtherLogUtil.setOutlog("=====refreshPauseUI======"+mRecorderState);
        if(mRecorderState==STATE_RECORDING){
            add_red.clearAnimation();
            mPauseTime=SystemClock.elapsedRealtime();
            mRecordTime.stop();
            add_video.setImageResource(R.mipmap.shot);
        }else if(mRecorderState==STATE_PAUSE){
            if(mPauseTime ==0L){
                mRecordTime.setBase(SystemClock.elapsedRealtime());
            }else{
                Map<String,Object>list=(Map<String,Object>) add_presss.get_list().get(add_presss.get_list().size()-1);
                long base=Long.parseLong(""+list.get("base"));
                mRecordTime.setBase(SystemClock.elapsedRealtime()-base);
            }
            mRecordTime.start();
            add_red.startAnimation(alphaAnimation1);
            add_video.setImageResource(R.mipmap.pause);
        }
    }
    /**
     * 合并保存本次录像
     */
    private void mergeRecordVideoFile(OnCloseListener listener) {
        // Appends currentVideoFilePath to saveVideoPath on a worker thread: it writes both into
        // getSDPath + "append.mp4", renames that file to saveVideoPath, and deletes the temporary
        // and segment files if saveVideoPath then exists. The listener receives saveVideoPath on
        // the worker thread; on an exception the trace is printed and the listener is not called.
        SystemOtherLogUtil.setOutlog("======合并录像===1=="+saveVideoPath);
        SystemOtherLogUtil.setOutlog("======合并录像===2=="+currentVideoFilePath);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String[] pathfile = new String[]{saveVideoPath, currentVideoFilePath};
                    VideoUtils.appendVideo(AddRecordvideoActivity.this.activity, getSDPath(AddRecordvideoActivity.this.activity)+ "append.mp4",pathfile);
                    File old=new File(saveVideoPath);
                    File news=new File(getSDPath(AddRecordvideoActivity.this.activity)+ "append.mp4");
                    news.renameTo(old);
                    if(old.exists()){
                        news.delete();
                        new File(currentVideoFilePath).delete();
                    }
                    listener.onClick(saveVideoPath);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 合并保存多个视频
     */
    private void mergeRecordVideoFile(OnCloseListener listener,String[] videopath) {
        // Appends all given segment files, in array order, into getSDPath + "append.mp4" on a
        // worker thread and passes that path to the listener, still on the worker thread; on any
        // exception the listener gets "" instead, which message 4 treats as no video.
        SystemOtherLogUtil.setOutlog("======合并录像===1=="+saveVideoPath);
        SystemOtherLogUtil.setOutlog("======合并录像===2=="+videopath);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    VideoUtils.appendVideo(AddRecordvideoActivity.this.activity, getSDPath(AddRecordvideoActivity.this.activity)+ "append.mp4",videopath);
                    File news=new File(getSDPath(AddRecordvideoActivity.this.activity)+ "append.mp4");
                    SystemOtherLogUtil.setOutlog("======"+news.getPath());
                    listener.onClick(news.getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onClick("");
                }
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a live segment needs stopping, since pausing already ran stopRecord; the camera
        // itself was released in onPause.
        if (mRecorderState == STATE_RECORDING) {
            stopRecord();
        }
        SystemOtherLogUtil.setOutlog("======AddFragment====2=");
    }

    @Override
    public void onPause() {
        super.onPause();
        SystemOtherLogUtil.setOutlog("======AddFragment====3=");
        // is_Pause records that the preview and camera were given up here, so onResume knows to
        // restore them.
        is_Pause=true;
        SystemOtherLogUtil.setOutlog("======AddFragment=====1=隐藏");
        if (add_surfaceView != null) {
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
        // The first onResume after onCreate skips this, because onCreate already opened the
        // camera. Making the surface visible again also fires surfaceCreated, which calls
        // initCamera once more, and initCamera releases the camera before reopening it.
        if(is_Pause&&isVisible){
            is_Pause=false;
            SystemOtherLogUtil.setOutlog("======AddFragment=====2=显示") ;
            if (add_surfaceView != null) {
                add_surfaceView.setVisibility(View.VISIBLE);
                initCamera(mCameraID);
            }
        }

    }

    /**
     * Lets other code close this screen without a reference to it, through message 5 on the main
     * thread; it does nothing until some instance's onCreate has set handler_static.
     */
    public static void set_finish(){
        if(handler_static!=null){
            handler_static.sendEmptyMessage(5);
        }
    }

    /**
     * Result callback for the merge methods, called on their worker thread with the merged path,
     * or with "" when the multi-file merge fails.
     */
    public interface OnCloseListener {
        void onClick(String path);
    }
}
