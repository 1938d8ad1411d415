/*
 * Runs a portrait, full-screen recording screen. It shows a camera preview on a GLSurfaceView and
 * plays a half-visible example clip on a TextureView above it. The record button flips
 * isRecording, either at once or after a countdown, and hands the new state to
 * CameraSurfaceRenderer on the GL thread. Each frame the renderer starts or stops
 * TextureMovieEncoder, passes the camera texture to it, draws a progress bar, and compares the
 * example player's position with the current clip's duration to close one out<N>.mp4 file and open
 * the next. CameraHandler carries the renderer's SurfaceTexture back to the UI thread, where the
 * camera preview is attached. Clip index, durations, output paths and the countdown live in
 * ManagerVideoAndAudio statics that both threads read and write.
 */
package com.video.cameramagic;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.video.cameramagic.classlib.ProgressSectionsView;
import com.video.cameramagic.classlib.Util;
import com.video.cameramagic.gles.FullFrameRect;
import com.video.cameramagic.gles.Texture2dProgram;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Camera recording screen: shows the camera preview with an example clip on top and
 * records the preview clip by clip, optionally after a countdown.
 */
public class CameraCaptureActivity extends Activity
        implements SurfaceTexture.OnFrameAvailableListener, AdapterView.OnItemSelectedListener, TextureView.SurfaceTextureListener {
    private static final String TAG = "xxxx";
    private static final boolean VERBOSE = false;
    /**
     * Filter ids from 0 to 7. onItemSelected takes them straight from the spinner position, and
     * updateFilter switches on them, so the spinner entries must stay in this order.
     */
    static final int FILTER_NONE = 0;
    static final int FILTER_BLACK_WHITE = 1;
    static final int FILTER_BLUR = 2;
    static final int FILTER_SHARPEN = 3;
    static final int FILTER_EDGE_DETECT = 4;
    static final int FILTER_EMBOSS = 5;
    static final int TEXTURE_EXT_SEPIA = 6;
    static final int TEXTURE_EXT_FISHEYE = 7;
    /**
     * Static id of the filter the renderer last applied. The renderer constructor sets it to -1,
     * so the first drawn frame always differs from mNewFilter and applies the filter.
     */
    public static int mCurrentFilter;
    boolean hasPause = false;
    /**
     * Countdown in milliseconds that the timer panel has picked but not yet confirmed. Accept
     * copies it to ManagerVideoAndAudio.timer_count_down, and cancel reverts it to that value.
     */
    int select_choice = 0;
    ImageView delete_record;
    /**
     * Static bitmap list that onSurfaceCreated empties each time a GL surface is created.
     */
    public static ArrayList<Bitmap> list = new ArrayList<>();
    private CameraHandler mCameraHandler;
    /**
     * Although it is a field of the activity, only the renderer reads and writes it, on the GL
     * thread. It is -1 from the renderer constructor until onSurfaceCreated sets it to OFF or
     * RESUMED.
     */
    private int mRecordingStatus;           // current recording state
    private static final int RECORDING_OFF = 0;
    private static final int RECORDING_ON = 1;
    /**
     * RESUMED means the encoder is already running under an older EGL context, or a clip has just
     * ended. In either case the next frame decides, from isRecording, whether to rebind the
     * encoder or stop it.
     */
    private static final int RECORDING_RESUMED = 2;
    private CameraSurfaceRenderer mRenderer;
    private GLSurfaceView mGLView;
    private Camera mCamera;
    /**
     * Preview size chosen in setupCameraAndConfigureTransform. It is handed to the renderer on
     * every resume and camera switch, and stays 0 until a camera has been opened.
     */
    int mCameraPreviewWidth, mCameraPreviewHeight;
    /**
     * A single encoder that every renderer shares, including the new one built after each camera
     * switch. onDestroy releases it.
     */
    private TextureMovieEncoder sVideoEncoder = new TextureMovieEncoder(this);
    private TextureView mTextureView;
    private MediaPlayer mMediaPlayer;
    FrameLayout layoutRoot;
    FrameLayout layoutLeft;
    FrameLayout layoutCount;
    TextView countTimeText;
    /**
     * UI-thread copy of the recording state. The renderer keeps its own flag, and
     * changeRecordingState is queued to the GL thread to bring the two into line.
     */
    private boolean isRecording;
    AspectFrameLayout layoutVideo;
    ImageView imageViewShowExample;
    FrameLayout layoutBottom;
    TextView showdirectionText;
    FrameLayout off_con, con_3, con_5, con_10, con_15;
    private ImageView recordButton;
    /**
     * Raw display size read once in onCreate. Every control size and margin is a fraction of these
     * two values.
     */
    int witdhScreen, heightScreen;
    /**
     * Size of the 16:9 box that covers the whole screen. initshowVideo computes it, and drawBox
     * uses it to place the progress bar.
     */
    int heightCameraInScreen, witdhCameraInScreen;
    protected ProgressSectionsView mProgressView;
    /**
     * Set when the user leaves through back or the cancel button. The landscape countdown checks
     * it so that it does not start recording after the exit.
     */
    boolean exit_activity = false;
    /**
     * Written on both threads. true makes onDrawFrame skip camera texture updates, drawing and
     * clip checks. It is set after the last clip, or when the current clip's duration is 0.
     */
    boolean stopVideo = false;
    private SurfaceHolder mSurfaceHolder;
    /**
     * true only between the player's onPrepared and the next error, reset or release. stop,
     * position reads and the progress bar all wait on it.
     */
    boolean MEDIA_LOAD_READY = false;
    /**
     * Follows the example TextureView's surface: set when it becomes available and cleared when it
     * is destroyed. The portrait record button ignores clicks while it is false.
     */
    private boolean mSurfaceTextureReady = false;
    String linkVideo = "testt/theme24/video.mp4";
    int mCameraPreviewThousandFps;
    /**
     * Facing of the camera to open. It starts with the front camera, and swicthCamera toggles it
     * before reopening.
     */
    int CURRENT_CAMERA_USING = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Player position, in milliseconds, that checkFinishRecord subtracts from the current
     * position. clickPlayVideo sets it to the duration of clip 0 each time recording is paused.
     */
    int total_lenght = 0;
    /**
     * Frames encoded in the current clip. It is reset when a clip is closed, and copied to
     * ManagerVideoAndAudio.TOTAL_COUNT_FRAME first.
     */
    int countFrame = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the window, then the GL view sized to cover the screen at 16:9, then the
        // controls, and finally the renderer. The camera itself is opened later, in onResume.
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws, so the window
        // flags and the no-title feature come first.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_camera_capture);
        Log.d("yyy", "onCreate");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Display display = getWindowManager().getDefaultDisplay();
        witdhScreen = display.getWidth();
        heightScreen = display.getHeight();
        layoutRoot = findViewById(R.id.layoutroot);
        mCameraHandler = new CameraHandler(this);
        mGLView = new GLSurfaceView(this);
        // Widens the view one pixel at a time until its 16:9 height reaches the screen height. For
        // a 1080 by 2340 screen, 1080 gives 1920, which is too short. 1316 gives 2339 and is still
        // short, so the loop stops at 1317, which gives 2341.
        int width = witdhScreen;
        int heightPlayer = width * 16 / 9;
        if (heightPlayer < heightScreen) {
            while (heightPlayer < heightScreen) {
                width = width + 1;
                heightPlayer = width * 16 / 9;
            }
        }
        // The height is recomputed from the final width, so it matches the value the loop last
        // tested. The centred view overflows the screen evenly on the sides.
        FrameLayout.LayoutParams framLayoutTPLayout = new FrameLayout.LayoutParams(width, width * 16 / 9);
        framLayoutTPLayout.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        mGLView.setLayoutParams(framLayoutTPLayout);
        layoutRoot.addView(mGLView);
        // GLSurfaceView needs the GLES version before setRenderer is called, and the renderer
        // needs ES 2.
        mGLView.setEGLContextClientVersion(2);
        // Clears temporary clip output left over from an earlier session, then recreates the
        // output folders.
        Util.deleteDir(new File(AppUtil.getPath_Out_Video_Temp()));
        AppUtil.createAllFolderIfNotExit();
        isRecording = false;
        // PORTRAIT builds the portrait controls; any other value builds the landscape ones.
        if (ManagerVideoAndAudio.KIND_SCREEN_CAMERA == ManagerVideoAndAudio.PORTRAIT) {
            initRecordButton();
        } else initRecordButtonLandScape();
        // The controls are built first so recordButton is already set when it is handed to the
        // renderer.
        mRenderer = new CameraSurfaceRenderer(mCameraHandler, sVideoEncoder, null, recordButton);
        mGLView.setRenderer(mRenderer);
        // Frames are drawn only when onFrameAvailable calls requestRender, so the draw rate
        // follows the camera frame rate.
        mGLView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        ((Spinner) findViewById(R.id.filterSpinner)).setOnItemSelectedListener(this);
        Log.d(TAG, "onCreate complete: " + this);
    }

    /**
     * This builds the landscape controls: the record and cancel buttons on the bottom layer, and
     * the switch and timer buttons rotated 90 degrees on the side layer. The texts are rotated
     * when KIND_SCREEN_CAMERA is LANDSCAPE. Both layers start hidden until onSurfaceCreated shows
     * them.
     */
    public void initRecordButtonLandScape() {
        // Cleared again here because swicthCamera rebuilds the controls through this method.
        exit_activity = false;
        // Has to run first: the click handlers below use imageViewShowExample and the player that
        // initshowVideo sets up.
        initshowVideo();
        // Bottom layer, 20% of the screen high, which holds the record and cancel buttons.
        layoutBottom = com.video.cameramagic.liblayout.Util.createFrameBottom(this, 0, 0, witdhScreen, (int) (heightScreen * 0.2));
        layoutRoot.addView(layoutBottom);
        // Full-screen layer that holds the camera switch and timer buttons.
        layoutLeft = com.video.cameramagic.liblayout.Util.createFrameBottom(this, 0, 0, witdhScreen, heightScreen);
        layoutRoot.addView(layoutLeft);
        recordButton = new ImageView(this);
        // Square record button, 23% of the screen width on each side.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (witdhScreen * 0.23), (int) (witdhScreen * 0.23));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        recordButton.setLayoutParams(layoutParams);
        layoutBottom.addView(recordButton);
        Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_record.png")).into(recordButton);
        countTimeText = new TextView(this);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        countTimeText.setLayoutParams(layoutParams);
        countTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 86);
        countTimeText.setTypeface(countTimeText.getTypeface(), Typeface.BOLD);
        countTimeText.setTextColor(Color.parseColor("#ffffff"));
        layoutRoot.addView(countTimeText);
        countTimeText.setVisibility(View.INVISIBLE);
        if (ManagerVideoAndAudio.KIND_SCREEN_CAMERA == ManagerVideoAndAudio.LANDSCAPE) {
            countTimeText.setRotation(90);
        }
        showdirectionText = new TextView(this);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        // The negative margin pulls the rotated text left by 10% of the screen width.
        layoutParams2.leftMargin = -(int) (witdhScreen * 0.1);
        showdirectionText.setLayoutParams(layoutParams2);
        showdirectionText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        showdirectionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        showdirectionText.setTextColor(Color.parseColor("#ffffff"));
        layoutRoot.addView(showdirectionText);
        if (ManagerVideoAndAudio.KIND_SCREEN_CAMERA == ManagerVideoAndAudio.LANDSCAPE) {
            showdirectionText.setRotation(90);
        }
        // Shows the first direction string, if the list has any.
        if (ManagerVideoAndAudio.getDirection_string().size() != 0)
            showdirectionText.setText(ManagerVideoAndAudio.getDirection_string().get(0));
        // Shared by the icon loads below: no fade-in animation, and high load priority.
        RequestOptions options = new RequestOptions();
        options.dontAnimate();
        options.priority(Priority.HIGH);
        delete_record = new ImageView(this);
        layoutParams = new FrameLayout.LayoutParams((int) (witdhScreen * 0.1), (int) (witdhScreen * 0.1));
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = (int) (witdhScreen * 0.1);
        delete_record.setLayoutParams(layoutParams);
        layoutBottom.addView(delete_record);
        delete_record.setVisibility(View.INVISIBLE);
        Glide.with(this).load(Uri.parse("file:///android_asset/icon/record_cancel.png")).apply(options).into(delete_record);
        // Cancel: records the session as failed and marks exit_activity so that a countdown still
        // running does nothing. It queues the stop for the renderer, pauses the example clip, and
        // closes the screen.
        delete_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exit_activity = true;
                isRecording = false;
                ManagerVideoAndAudio.setFinishFail();
                // The renderer reads its flag on the GL thread, so the change goes through
                // queueEvent. The encoder actually stops on the next onDrawFrame.
                mGLView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mRenderer.changeRecordingState(isRecording);
                    }
                });
                Glide.with(CameraCaptureActivity.this).load(Uri.parse("file:///android_asset/icon/icon_record.png")).into(recordButton);
                // With isRecording false, this only pauses the player and resets the stored
                // positions.
                clickPlayVideo();
                delete_record.setVisibility(View.INVISIBLE);
                layoutLeft.setVisibility(View.VISIBLE);
                finish();
            }
        });
        // Toggles recording. A click while recording stops it right away. A click while stopped
        // starts it at once, or after the countdown.
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showdirectionText.setVisibility(View.INVISIBLE);
                // Stop path: the cancel button stays visible so the session can still be dropped.
                if (isRecording) {
                    isRecording = false;
                    ManagerVideoAndAudio.setFinishFail();
                    mGLView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            mRenderer.changeRecordingState(isRecording);
                        }
                    });
                    Glide.with(CameraCaptureActivity.this).load(Uri.parse("file:///android_asset/icon/icon_record.png")).into(recordButton);
                    clickPlayVideo();
                    delete_record.setVisibility(View.VISIBLE);
                } else {
                    // Start path: while a countdown runs, only the large number is visible.
                    stopVideo = false;
                    countTimeText.setVisibility(View.VISIBLE);
                    layoutBottom.setVisibility(View.INVISIBLE);
                    layoutLeft.setVisibility(View.INVISIBLE);
                    // A timer of 0 starts recording at once, and the player is then started back
                    // on the UI thread right after the renderer switches state on the GL thread.
                    if (ManagerVideoAndAudio.timer_count_down == 0) {
                        recordButton.setImageResource(R.drawable.icon_recording);
                        layoutBottom.setVisibility(View.VISIBLE);
                        countTimeText.setVisibility(View.INVISIBLE);
                        imageViewShowExample.setVisibility(View.INVISIBLE);
                        delete_record.setVisibility(View.VISIBLE);
                        isRecording = true;
                        mGLView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                mRenderer.changeRecordingState(isRecording);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        clickPlayVideo();
                                    }
                                });
                            }
                        });
                    } else {
                        // The countdown length is in milliseconds, with a tick every second. For a
                        // 4000 ms countdown, a tick reporting 3999 ms is shown as 3.
                        CountDownTimer countDownTimer = new CountDownTimer(ManagerVideoAndAudio.timer_count_down, 1000) {
                            @Override
                            public void onTick(long l) {
                                countTimeText.setText(l / 1000 + "");
                            }

                            @Override
                            public void onFinish() {
                                // Skips the start if the activity is finishing or the user has
                                // cancelled or gone back.
                                if (!isFinishing() && !exit_activity) {
                                    recordButton.setImageResource(R.drawable.icon_recording);
                                    layoutBottom.setVisibility(View.VISIBLE);
                                    countTimeText.setVisibility(View.INVISIBLE);
                                    imageViewShowExample.setVisibility(View.INVISIBLE);
                                    delete_record.setVisibility(View.VISIBLE);
                                    isRecording = true;
                                    mGLView.queueEvent(new Runnable() {
                                        @Override
                                        public void run() {
                                            mRenderer.changeRecordingState(isRecording);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    clickPlayVideo();
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        };
                        countDownTimer.start();
                    }
                }
            }
        });
        // The switch and timer icons are turned 90 degrees to match the landscape layout.
        ImageView switchPlayer = new ImageView(this);
        layoutParams = new FrameLayout.LayoutParams((int) (witdhScreen * 0.12), (int) (witdhScreen * 0.12));
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        layoutParams.rightMargin = (int) (witdhScreen * 0.03);
        layoutParams.topMargin = (int) (heightScreen * 0.05);
        switchPlayer.setLayoutParams(layoutParams);
        layoutLeft.addView(switchPlayer);
        Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_switch.png")).apply(options).into(switchPlayer);
        switchPlayer.setRotation(90);
        ImageView timePlayer = new ImageView(this);
        layoutParams = new FrameLayout.LayoutParams((int) (witdhScreen * 0.12), (int) (witdhScreen * 0.12));
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        layoutParams.rightMargin = (int) (witdhScreen * 0.03);
        layoutParams.topMargin = (int) (heightScreen * 0.20);
        timePlayer.setLayoutParams(layoutParams);
        layoutLeft.addView(timePlayer);
        timePlayer.setRotation(90);
        // Toggles the countdown panel. The bottom layer is hidden while the panel is open so the
        // two do not overlap.
        timePlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (layoutCount.getVisibility() == View.VISIBLE) {
                    layoutCount.setVisibility(View.INVISIBLE);
                    layoutBottom.setVisibility(View.VISIBLE);
                } else {
                    layoutCount.setVisibility(View.VISIBLE);
                    layoutBottom.setVisibility(View.INVISIBLE);
                    // Marks the stored countdown again when the panel opens. A stored value other
                    // than the five choices leaves none marked.
                    if (ManagerVideoAndAudio.timer_count_down == 0)
                        off_con.setBackgroundResource(R.drawable.corner);
                    if (ManagerVideoAndAudio.timer_count_down == 4000)
                        con_3.setBackgroundResource(R.drawable.corner);
                    if (ManagerVideoAndAudio.timer_count_down == 6000)
                        con_5.setBackgroundResource(R.drawable.corner);
                    if (ManagerVideoAndAudio.timer_count_down == 11000)
                        con_10.setBackgroundResource(R.drawable.corner);
                    if (ManagerVideoAndAudio.timer_count_down == 16000)
                        con_15.setBackgroundResource(R.drawable.corner);
                }
            }
        });
        Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_timer.png")).apply(options).into(timePlayer);
        // Hides the controls, then rebuilds the camera and every view 100 ms later through a
        // Handler on the UI thread.
        switchPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutBottom.setVisibility(View.INVISIBLE);
                layoutLeft.setVisibility(View.INVISIBLE);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swicthCamera();
                    }
                }, 100);

            }
        });
        layoutBottom.setVisibility(View.INVISIBLE);
        layoutLeft.setVisibility(View.INVISIBLE);
        initCountTimeChoice();
    }

    /**
     * Called by the renderer on the GL thread after a clip other than the last has finished. View
     * changes are posted to the UI thread. The renderer update is queued back onto the GL thread,
     * where it runs after the current frame.
     */
    public void pauseRecording(ImageView imageView) {
        // The next record click then starts a new clip, not a stop.
        isRecording = false;
        CameraCaptureActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recordButton.setImageBitmap(null);
                recordButton.setImageResource(R.drawable.icon_record);
                delete_record.setVisibility(View.INVISIBLE);
                // The second direction string is shown between clips, but only if there are at
                // least two.
                if (showdirectionText != null && ManagerVideoAndAudio.getDirection_string().size() > 1) {
                    showdirectionText.setVisibility(View.VISIBLE);
                    showdirectionText.setText(ManagerVideoAndAudio.getDirection_string().get(1));
                }
            }
        });
        mGLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.changeRecordingState(isRecording);
            }
        });
        clickPlayVideo();
    }

    /**
     * When recording, plays the example clip on the TextureView. An existing prepared player is
     * resumed. One that is not prepared is reset and prepared again, and then starts in
     * onPrepared. With no player yet, a new one is made. When not recording, pauses the player and
     * resets the stored clip positions.
     */
    public void clickPlayVideo() {
        if (isRecording) {
            if (mMediaPlayer != null) {
                try {
                    // Makes the example clip show through over the preview at 40% opacity while
                    // recording.
                    mTextureView.setAlpha(0.4f);
                    imageViewShowExample.setVisibility(View.INVISIBLE);
                    if (MEDIA_LOAD_READY) {
                        Log.d("error", "Load media readly");
                        mMediaPlayer.start();
                    } else {
                        Log.d("error", "Load media again");
                        mMediaPlayer.reset();
                        // reset leaves the player without a source, so the example clip and the
                        // TextureView's surface are set again before preparing.
                        mMediaPlayer.setDataSource(AppUtil.getPath_source_video_exmaple(ManagerBitmapEffect.getCurrentParent1()));
                        mMediaPlayer.setSurface(new Surface(mTextureView.getSurfaceTexture()));
                        mMediaPlayer.prepareAsync();
                        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer media, int i, int i1) {
                                MEDIA_LOAD_READY = false;
                                return false;
                            }
                        });
                        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(final MediaPlayer media) {
                                MEDIA_LOAD_READY = true;
                                media.start();
                            }
                        });
                    }
                } catch (Exception exception) {

                }
            } else {
                // New player bound to the TextureView's current surface. It starts playing only
                // once onPrepared fires.
                try {
                    Surface surface = new Surface(mTextureView.getSurfaceTexture());
                    mMediaPlayer = new MediaPlayer();
                    mMediaPlayer.setDataSource(AppUtil.getPath_source_video_exmaple(ManagerBitmapEffect.getCurrentParent1()));
                    mMediaPlayer.setSurface(surface);
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mMediaPlayer.prepareAsync();
                    mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer media, int i, int i1) {
                            MEDIA_LOAD_READY = false;
                            return false;
                        }
                    });
                    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(final MediaPlayer media) {
                            MEDIA_LOAD_READY = true;
                            mMediaPlayer.start();
                        }
                    });
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Pauses only a player that is actually playing.
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) mMediaPlayer.pause();
            }
            try {
                // Both values become the duration of clip 0. For example, if clip 0 lasts 5000 ms,
                // checkFinishRecord later counts a player position of 7000 ms as 2000 ms recorded.
                ManagerVideoAndAudio.current_positon_video = ManagerVideoAndAudio.get_duration_item_clip(0);
                total_lenght = ManagerVideoAndAudio.get_duration_item_clip(0);
            } catch (Exception w) {
                // If the clip duration cannot be read, the screen closes.
                finish();
                return;
            }
        }
    }

    /**
     * This builds the portrait controls. The layout matches the landscape version, but the texts
     * are not rotated unless KIND_SCREEN_CAMERA is LANDSCAPE, and the record click waits for the
     * example surface.
     */
    public void initRecordButton() {
        initshowVideo();
        layoutBottom = com.video.cameramagic.liblayout.Util.createFrameBottom(this, 0, 0, witdhScreen, (int) (heightScreen * 0.2));
        layoutRoot.addView(layoutBottom);
        layoutLeft = com.video.cameramagic.liblayout.Util.createFrameBottom(this, 0, 0, witdhScreen, heightScreen);
        layoutRoot.addView(layoutLeft);
        recordButton = new ImageView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (witdhScreen * 0.23), (int) (witdhScreen * 0.23));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        recordButton.setLayoutParams(layoutParams);
        layoutBottom.addView(recordButton);
        // Unlike the landscape version, the icon comes from a drawable, not from a Glide asset
        // load.
        recordButton.setImageResource(R.drawable.icon_record);
        countTimeText = new TextView(this);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        countTimeText.setLayoutParams(layoutParams);
        countTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 86);
        countTimeText.setTypeface(countTimeText.getTypeface(), Typeface.BOLD);
        countTimeText.setTextColor(Color.parseColor("#ffffff"));
        layoutRoot.addView(countTimeText);
        countTimeText.setVisibility(View.INVISIBLE);
        showdirectionText = new TextView(this);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // The direction text sits above the bottom edge by 18% of the screen height.
        layoutParams2.bottomMargin = (int) (heightScreen * 0.18);
        showdirectionText.setLayoutParams(layoutParams2);
        showdirectionText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        showdirectionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        showdirectionText.setTextColor(Color.parseColor("#ffffff"));
        layoutRoot.addView(showdirectionText);
        if (ManagerVideoAndAudio.KIND_SCREEN_CAMERA == ManagerVideoAndAudio.LANDSCAPE) {
            showdirectionText.setRotation(90);
        }
        if (ManagerVideoAndAudio.getDirection_string().size() > 0)
            showdirectionText.setText(ManagerVideoAndAudio.getDirection_string().get(0));
        RequestOptions options = new RequestOptions();
        options.dontAnimate();
        options.priority(Priority.HIGH);
        delete_record = new ImageView(this);
        layoutParams = new FrameLayout.LayoutParams((int) (witdhScreen * 0.1), (int) (witdhScreen * 0.1));
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = (int) (witdhScreen * 0.1);
        delete_record.setLayoutParams(layoutParams);
        layoutBottom.addView(delete_record);
        delete_record.setVisibility(View.INVISIBLE);
        Glide.with(this).load(Uri.parse("file:///android_asset/icon/record_cancel.png")).apply(options).into(delete_record);
        // Cancel: marks the session as failed, queues the stop to the renderer, pauses the example
        // clip and closes the screen. Unlike the landscape version, it does not set exit_activity.
        delete_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isRecording = false;
                ManagerVideoAndAudio.setFinishFail();
                mGLView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mRenderer.changeRecordingState(isRecording);
                    }
                });
                recordButton.setImageResource(R.drawable.icon_record);
                clickPlayVideo();
                delete_record.setVisibility(View.INVISIBLE);
                layoutLeft.setVisibility(View.VISIBLE);
                finish();
            }
        });
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mSurfaceTextureReady is set in onSurfaceTextureAvailable and cleared in
                // onSurfaceTextureDestroyed.
                if (!mSurfaceTextureReady)
                    return;
                showdirectionText.setVisibility(View.INVISIBLE);
                if (isRecording) {
                    isRecording = false;
                    ManagerVideoAndAudio.setFinishFail();
                    mGLView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            mRenderer.changeRecordingState(isRecording);
                        }
                    });
                    recordButton.setImageResource(R.drawable.icon_record);
                    clickPlayVideo();
                    delete_record.setVisibility(View.VISIBLE);
                } else {
                    stopVideo = false;
                    countTimeText.setVisibility(View.VISIBLE);
                    layoutBottom.setVisibility(View.INVISIBLE);
                    layoutLeft.setVisibility(View.INVISIBLE);
                    if (ManagerVideoAndAudio.timer_count_down == 0) {
                        recordButton.setImageResource(R.drawable.icon_recording);
                        layoutBottom.setVisibility(View.VISIBLE);
                        countTimeText.setVisibility(View.INVISIBLE);
                        imageViewShowExample.setVisibility(View.INVISIBLE);
                        delete_record.setVisibility(View.VISIBLE);
                        isRecording = true;
                        mGLView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                mRenderer.changeRecordingState(isRecording);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        clickPlayVideo();
                                    }
                                });
                            }
                        });
                    } else {
                        // The same countdown as in landscape, with the remaining milliseconds
                        // shown as whole seconds. This onFinish starts recording without checking
                        // isFinishing or exit_activity.
                        CountDownTimer countDownTimer = new CountDownTimer(ManagerVideoAndAudio.timer_count_down, 1000) {
                            @Override
                            public void onTick(long l) {
                                countTimeText.setText(l / 1000 + "");
                            }

                            @Override
                            public void onFinish() {
                                recordButton.setImageResource(R.drawable.icon_recording);
                                layoutBottom.setVisibility(View.VISIBLE);
                                countTimeText.setVisibility(View.INVISIBLE);
                                imageViewShowExample.setVisibility(View.INVISIBLE);
                                delete_record.setVisibility(View.VISIBLE);
                                isRecording = true;
                                mGLView.queueEvent(new Runnable() {
                                    @Override
                                    public void run() {
                                        mRenderer.changeRecordingState(isRecording);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                clickPlayVideo();
                                            }
                                        });
                                    }
                                });
                            }
                        };
                        countDownTimer.start();
                    }
                }
            }
        });
        ImageView switchPlayer = new ImageView(this);
        layoutParams = new FrameLayout.LayoutParams((int) (witdhScreen * 0.12), (int) (witdhScreen * 0.12));
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        layoutParams.rightMargin = (int) (witdhScreen * 0.03);
        layoutParams.topMargin = (int) (heightScreen * 0.05);
        switchPlayer.setLayoutParams(layoutParams);
        layoutLeft.addView(switchPlayer);
        Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_switch.png")).apply(options).into(switchPlayer);
        ImageView timePlayer = new ImageView(this);
        layoutParams = new FrameLayout.LayoutParams((int) (witdhScreen * 0.12), (int) (witdhScreen * 0.12));
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        layoutParams.rightMargin = (int) (witdhScreen * 0.03);
        layoutParams.topMargin = (int) (heightScreen * 0.20);
        timePlayer.setLayoutParams(layoutParams);
        layoutLeft.addView(timePlayer);
        // Shows or hides the countdown panel, swapping it with the bottom layer.
        timePlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (layoutCount.getVisibility() == View.VISIBLE) {
                    layoutCount.setVisibility(View.INVISIBLE);
                    layoutBottom.setVisibility(View.VISIBLE);
                } else {
                    layoutCount.setVisibility(View.VISIBLE);
                    layoutBottom.setVisibility(View.INVISIBLE);
                }
            }
        });
        Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_timer.png")).apply(options).into(timePlayer);
        switchPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutBottom.setVisibility(View.INVISIBLE);
                layoutLeft.setVisibility(View.INVISIBLE);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swicthCamera();
                    }
                }, 100);
            }
        });
        layoutBottom.setVisibility(View.INVISIBLE);
        layoutLeft.setVisibility(View.INVISIBLE);
        initCountTimeChoice();
    }

    /**
     * Builds the countdown panel on the root layout, 27% of the screen high, with five choices.
     * Clicking a choice only updates select_choice. Accept commits it to
     * ManagerVideoAndAudio.timer_count_down, and cancel reverts it.
     */
    public void initCountTimeChoice() {
        // Starts from the committed countdown, so cancelling without a click changes nothing.
        select_choice = ManagerVideoAndAudio.timer_count_down;
        layoutCount = com.video.cameramagic.liblayout.Util.createFrameBottom(this, 0, 0, witdhScreen, (int) (heightScreen * 0.27));
        // Black backing layer at 90% opacity behind the panel's controls.
        FrameLayout layoutTrans = com.video.cameramagic.liblayout.Util.createFrameBottom(this, 0, 0, witdhScreen, (int) (heightScreen * 0.27));
        layoutTrans.setBackgroundColor(Color.BLACK);
        layoutCount.addView(layoutTrans);
        layoutTrans.setAlpha(0.9f);
        layoutRoot.addView(layoutCount);
        layoutCount.setVisibility(View.INVISIBLE);
        ImageView cancel = com.video.cameramagic.liblayout.Util.createImageViewLeftTop(this, (int) (witdhScreen * 0.04), (int) (witdhScreen * 0.04), (int) (witdhScreen * 0.06), (int) (witdhScreen * 0.06));

        Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_cancel_2.png")).into(cancel);
        layoutCount.addView(cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutCount.setVisibility(View.INVISIBLE);
                layoutBottom.setVisibility(View.VISIBLE);
                select_choice = ManagerVideoAndAudio.timer_count_down;
            }
        });
        ImageView accept = com.video.cameramagic.liblayout.Util.createImageViewRightTop(this, (int) (witdhScreen * 0.04), (int) (witdhScreen * 0.04), (int) (witdhScreen * 0.06), (int) (witdhScreen * 0.06));
        Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_ok_white_2.png")).into(accept);
        layoutCount.addView(accept);
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutCount.setVisibility(View.INVISIBLE);
                layoutBottom.setVisibility(View.VISIBLE);
                ManagerVideoAndAudio.timer_count_down = select_choice;
            }
        });
        TextView textView = new TextView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        layoutParams.topMargin = (int) (witdhScreen * 0.04);
        textView.setLayoutParams(layoutParams);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setTypeface(textView.getTypeface(), Typeface.NORMAL);
        textView.setTextColor(Color.parseColor("#ffffff"));
        layoutCount.addView(textView);
        textView.setText("Countdown");
        // The first position argument puts the choices in this order: off at 0.39 of the width, 3s
        // at 0.21, 5s at 0, 10s at -0.21 and 15s at -0.39.
        off_con = com.video.cameramagic.liblayout.Util.createFrameCenter(this, (int) (witdhScreen * 0.39), -(int) (heightScreen * 0.02), (int) (witdhScreen * 0.1), (int) (witdhScreen * 0.06));
        TextView textViewcon = new TextView(this);
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams3.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
        textViewcon.setLayoutParams(layoutParams3);
        textViewcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textViewcon.setTypeface(textView.getTypeface(), Typeface.NORMAL);
        textViewcon.setTextColor(Color.parseColor("#ffffff"));
        off_con.addView(textViewcon);
        textViewcon.setText("off");
        layoutCount.addView(off_con);
        con_15 = com.video.cameramagic.liblayout.Util.createFrameCenter(this, -(int) (witdhScreen * 0.39), -(int) (heightScreen * 0.02), (int) (witdhScreen * 0.1), (int) (witdhScreen * 0.06));
        textViewcon = new TextView(this);
        layoutParams3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams3.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
        textViewcon.setLayoutParams(layoutParams3);
        textViewcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textViewcon.setTypeface(textView.getTypeface(), Typeface.NORMAL);
        textViewcon.setTextColor(Color.parseColor("#ffffff"));
        textViewcon.setText("15s");
        con_15.addView(textViewcon);
        layoutCount.addView(con_15);
        con_3 = com.video.cameramagic.liblayout.Util.createFrameCenter(this, (int) (witdhScreen * 0.21), -(int) (heightScreen * 0.02), (int) (witdhScreen * 0.1), (int) (witdhScreen * 0.06));
        textViewcon = new TextView(this);
        layoutParams3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams3.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
        textViewcon.setLayoutParams(layoutParams3);
        textViewcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textViewcon.setTypeface(textView.getTypeface(), Typeface.NORMAL);
        textViewcon.setTextColor(Color.parseColor("#ffffff"));
        textViewcon.setText("3s");
        con_3.addView(textViewcon);
        layoutCount.addView(con_3);
        con_10 = com.video.cameramagic.liblayout.Util.createFrameCenter(this, -(int) (witdhScreen * 0.21), -(int) (heightScreen * 0.02), (int) (witdhScreen * 0.1), (int) (witdhScreen * 0.06));
        textViewcon = new TextView(this);
        layoutParams3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams3.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
        textViewcon.setLayoutParams(layoutParams3);
        textViewcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textViewcon.setTypeface(textView.getTypeface(), Typeface.NORMAL);
        textViewcon.setTextColor(Color.parseColor("#ffffff"));
        textViewcon.setText("10s");
        con_10.addView(textViewcon);
        layoutCount.addView(con_10);
        con_5 = com.video.cameramagic.liblayout.Util.createFrameCenter(this, -(int) (witdhScreen * 0.0), -(int) (heightScreen * 0.02), (int) (witdhScreen * 0.1), (int) (witdhScreen * 0.06));
        textViewcon = new TextView(this);
        layoutParams3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams3.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
        textViewcon.setLayoutParams(layoutParams3);
        textViewcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textViewcon.setTypeface(textView.getTypeface(), Typeface.NORMAL);
        textViewcon.setTextColor(Color.parseColor("#ffffff"));
        textViewcon.setText("5s");
        con_5.addView(textViewcon);
        layoutCount.addView(con_5);
        // Each choice gives itself the corner background and clears the other four with resource
        // 0, so only one is marked at a time.
        off_con.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                off_con.setBackgroundResource(R.drawable.corner);
                con_3.setBackgroundResource(0);
                con_5.setBackgroundResource(0);
                con_10.setBackgroundResource(0);
                con_15.setBackgroundResource(0);
                select_choice = 0;
            }
        });
        con_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                con_3.setBackgroundResource(R.drawable.corner);
                off_con.setBackgroundResource(0);
                con_5.setBackgroundResource(0);
                con_10.setBackgroundResource(0);
                con_15.setBackgroundResource(0);
                // The values are milliseconds handed to CountDownTimer. The 3s choice stores 4000,
                // so the first tick, just under 4000 ms, shows 3.
                select_choice = 4000;
            }
        });
        con_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                con_5.setBackgroundResource(R.drawable.corner);
                con_3.setBackgroundResource(0);
                off_con.setBackgroundResource(0);
                con_10.setBackgroundResource(0);
                con_15.setBackgroundResource(0);
                select_choice = 6000;
            }
        });
        con_10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                con_10.setBackgroundResource(R.drawable.corner);
                con_3.setBackgroundResource(0);
                con_5.setBackgroundResource(0);
                off_con.setBackgroundResource(0);
                con_15.setBackgroundResource(0);
                select_choice = 11000;
            }
        });
        con_15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                con_15.setBackgroundResource(R.drawable.corner);
                con_3.setBackgroundResource(0);
                con_5.setBackgroundResource(0);
                con_10.setBackgroundResource(0);
                off_con.setBackgroundResource(0);
                select_choice = 16000;
            }
        });
        // Marks the committed countdown when the panel is built. A value outside the five choices
        // leaves none marked.
        if (ManagerVideoAndAudio.timer_count_down == 0)
            off_con.setBackgroundResource(R.drawable.corner);
        if (ManagerVideoAndAudio.timer_count_down == 4000)
            con_3.setBackgroundResource(R.drawable.corner);
        if (ManagerVideoAndAudio.timer_count_down == 6000)
            con_5.setBackgroundResource(R.drawable.corner);
        if (ManagerVideoAndAudio.timer_count_down == 11000)
            con_10.setBackgroundResource(R.drawable.corner);
        if (ManagerVideoAndAudio.timer_count_down == 16000)
            con_15.setBackgroundResource(R.drawable.corner);
    }

    /**
     * Runs when the example TextureView gets its surface. It marks the surface ready, resets the
     * stored video position, and dismisses the loading dialog. If the player is not prepared, it
     * makes one bound to this surface and prepares it without starting. Otherwise it resumes the
     * existing one.
     */
    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surface, int width, int height) {
        Log.d("yyy", "onSurfaceTextureAvailable");
        mSurfaceTextureReady = true;
        // Wraps the new SurfaceTexture so that MediaPlayer can render into it.
        Surface s = new Surface(surface);
        try {
            ManagerVideoAndAudio.current_positon_video = 0;
            DialogLoading.dimissedDialog();
            if (!MEDIA_LOAD_READY) {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDataSource(AppUtil.getPath_source_video_exmaple(ManagerBitmapEffect.getCurrentParent1()));
                mMediaPlayer.setSurface(s);
                // Stays false until onPrepared, so clickPlayVideo and the renderer wait for it.
                MEDIA_LOAD_READY = false;
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer media, int i, int i1) {
                        MEDIA_LOAD_READY = false;
                        Log.d("error", "error media ");
                        return false;
                    }
                });
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(final MediaPlayer media) {
                        // Only marks the player ready here. Playback starts later, from
                        // clickPlayVideo, when recording begins.
                        MEDIA_LOAD_READY = true;
                    }
                });
            } else {
                if (mMediaPlayer != null)
                    mMediaPlayer.start();
            }
        } catch (Exception w) {
            w.printStackTrace();
        }
    }

    /**
     * Frees the example player, if there is one.
     */
    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            // Only a prepared player can be stopped; release frees one in any state.
            if (MEDIA_LOAD_READY) mMediaPlayer.stop();
            mMediaPlayer.release();
            // Set to null so that the next clickPlayVideo or surface callback builds a new player.
            mMediaPlayer = null;
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // Returning true lets the TextureView release its SurfaceTexture itself.
        mSurfaceTextureReady = false;
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {

    }

    /**
     * Computes the 16:9 box that covers the screen, using the same loop as onCreate. It adds a
     * holder for the example frame and the TextureView, then drops any old player so that the new
     * TextureView's surface callback builds a fresh one.
     */
    public void initshowVideo() {
        {
            heightCameraInScreen = (witdhScreen * 16 / 9);
            witdhCameraInScreen = witdhScreen;
            if (heightCameraInScreen < heightScreen) {
                while (heightCameraInScreen < heightScreen) {
                    witdhCameraInScreen = witdhCameraInScreen + 1;
                    heightCameraInScreen = witdhCameraInScreen * 16 / 9;
                }
            }
        }
        {
            layoutVideo = new AspectFrameLayout(CameraCaptureActivity.this);
            // Uses the same width and height as the GL view, so the example lines up with the
            // preview.
            FrameLayout.LayoutParams framLayoutVideoLayout = new FrameLayout.LayoutParams(witdhCameraInScreen, witdhCameraInScreen * 16 / 9);
            framLayoutVideoLayout.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            layoutVideo.setLayoutParams(framLayoutVideoLayout);
            layoutRoot.addView(layoutVideo);
        }
        {
            imageViewShowExample = new ImageView(CameraCaptureActivity.this);
            // shares the video layout's size and centering
            imageViewShowExample.setLayoutParams(layoutVideo.getLayoutParams());
            layoutVideo.addView(imageViewShowExample);
            // Still frame of the example at half opacity, shown before recording starts.
            imageViewShowExample.setAlpha(0.5f);
            imageViewShowExample.setVisibility(View.VISIBLE);
            RequestOptions requestOptions = new RequestOptions();
            // Neither memory nor disk cache is used, so the frame is always read from the example
            // file.
            requestOptions.skipMemoryCache(true);
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
            // Glide.with is not called on an activity that is already finishing.
            if (!isFinishing()) {
                Glide.with(this).load(Uri.fromFile(new File(AppUtil.getPath_source_effect_video_example(ManagerBitmapEffect.getCurrentParent1()) + "/video.mp4"))).apply(requestOptions).into(imageViewShowExample);
            }
            FrameLayout.LayoutParams framLayoutVideoLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            framLayoutVideoLayout.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            mTextureView = new TextureView(this);
            mTextureView.setLayoutParams(framLayoutVideoLayout);
            // Called again on camera switches, so any player bound to the old TextureView is
            // released here first.
            releaseMediaPlayer();
            MEDIA_LOAD_READY = false;
            mTextureView.setSurfaceTextureListener(this);
            layoutVideo.addView(mTextureView);
            // Fully transparent until clickPlayVideo raises it to 0.4 when recording starts.
            mTextureView.setAlpha(0.0f);
        }
    }

    /**
     * Rebuilds the whole screen for the other camera. It closes the camera, frees the renderer's
     * GL objects, pauses and drops the GL view, and removes every view. It then flips the facing,
     * reopens the camera, and builds a new GL view, renderer and controls in the same order as
     * onCreate.
     */
    public void swicthCamera() {
        // The camera is closed before the old renderer's surface texture is released.
        releaseCamera();
        mGLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.notifyPausing();
                mRenderer = null;
            }
        });
        mGLView.onPause();
        // Messages that the old renderer still sends are now dropped. reset below points the
        // handler at this activity again.
        mCameraHandler.invalidateHandler();
        // This removes the controls and the example views too, so initRecordButton at the end
        // rebuilds them. That also builds a new TextureView and player.
        layoutRoot.removeAllViews();
        mGLView = null;
        if (CURRENT_CAMERA_USING == Camera.CameraInfo.CAMERA_FACING_BACK) {
            CURRENT_CAMERA_USING = Camera.CameraInfo.CAMERA_FACING_FRONT;
        } else CURRENT_CAMERA_USING = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Opens the new camera before the new renderer exists. When the renderer's
        // onSurfaceCreated sends its texture, handleSetSurfaceTexture attaches the preview.
        setupCameraAndConfigureTransform(1280, 720);
        mGLView = new GLSurfaceView(this);
        int width = witdhScreen;
        int heightPlayer = width * 16 / 9;
        if (heightPlayer < heightScreen) {
            while (heightPlayer < heightScreen) {
                width = width + 1;
                heightPlayer = width * 16 / 9;
            }
        }
        FrameLayout.LayoutParams framLayoutTPLayout = new FrameLayout.LayoutParams(width, width * 16 / 9);
        framLayoutTPLayout.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        mGLView.setLayoutParams(framLayoutTPLayout);
        layoutRoot.addView(mGLView);
        mGLView.setEGLContextClientVersion(2);
        Util.deleteDir(new File(AppUtil.getPath_Out_Video_Temp()));
        AppUtil.createAllFolderIfNotExit();
        mRenderer = new CameraSurfaceRenderer(mCameraHandler, sVideoEncoder, null, recordButton);
        mGLView.setRenderer(mRenderer);
        mGLView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        mCameraHandler.reset(this);
        // Without this size, the new renderer skips every frame.
        mGLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.setCameraPreviewSize(mCameraPreviewWidth, mCameraPreviewHeight);
            }
        });
        isRecording = false;
        if (ManagerVideoAndAudio.KIND_SCREEN_CAMERA == ManagerVideoAndAudio.PORTRAIT) {
            initRecordButton();
        } else initRecordButtonLandScape();
    }

    @Override
    protected void onResume() {
        Log.d("yyy", "onResume -- acquiring camera");
        super.onResume();
        // Opens the camera only when permission is granted and no camera is open. Otherwise it
        // asks for permission, and onRequestPermissionsResult opens the camera.
        if (PermissionHelper.hasCameraPermission(this)) {
            if (mCamera == null) {
                setupCameraAndConfigureTransform(1280, 720);
            }
        } else {
            PermissionHelper.requestCameraPermission(this, false);
        }
        mGLView.onResume();
        // If the camera is not open yet, this passes 0 by 0, and the renderer skips drawing until
        // a real size arrives.
        mGLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.setCameraPreviewSize(mCameraPreviewWidth, mCameraPreviewHeight);
            }
        });
        Log.d(TAG, "onResume complete: " + this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is freed for other apps while this screen is hidden, and the renderer frees
        // its GL objects on the GL thread. onResume opens the camera again, and the new GL
        // surface hands it the new preview texture.
        releaseCamera();
        mGLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mRenderer != null)
                    mRenderer.notifyPausing();
            }
        });
        // Pausing the GL view destroys its EGL surface. onResume leads to a new onSurfaceCreated
        // and a new texture.
        mGLView.onPause();
    }

    @Override
    public void onBackPressed() {
        // Makes a landscape countdown still running finish without starting recording.
        exit_activity = true;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Frees the camera, the player and the encoder, then releases the renderer's GL objects on
        // the GL thread and clears the handler. Any exception is caught, so super.onDestroy always
        // runs.
        try {
            DialogLoading.dimissedDialog();
            releaseCamera();
            releaseMediaPlayer();
            hasPause = true;
            if (sVideoEncoder != null) {
                sVideoEncoder.releaseEncoder();
            }
            if (mGLView != null) {
                mGLView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (mRenderer != null)
                            mRenderer.notifyPausing();
                    }
                });
                mGLView.onPause();
            }
            if (mCameraHandler != null) mCameraHandler.invalidateHandler();
            Log.d(TAG, "onPause complete");
        } catch (Exception w) {
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] results) {
        super.onRequestPermissionsResult(requestCode, permissions, results);
        // An empty result is a request cut short, as when the GL surface asks again while the
        // first dialog is open; that dialog's own result follows.
        if (results.length == 0) return;
        // A denial shows a message, opens the app settings and closes the screen. A grant opens
        // the camera at once.
        if (!PermissionHelper.hasCameraPermission(this)) {
            Toast.makeText(this, "Camera permission is needed to run this application", Toast.LENGTH_LONG).show();
            PermissionHelper.launchPermissionSettings(this);
            finish();
        } else {
            setupCameraAndConfigureTransform(1280, 720);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos,
                               long id) {
        // Uses the spinner position as the filter id. The renderer applies it on the next frame,
        // when it finds mNewFilter different from mCurrentFilter. A position outside 0 to 7 makes
        // updateFilter throw.
        int filterNum = parent.getSelectedItemPosition();
        Log.d(TAG, "onItemSelected: " + filterNum);
        mGLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.changeFilterMode(filterNum);
            }
        });
    }

    /**
     * Opens the first camera that faces CURRENT_CAMERA_USING, or Camera.open() if none is found.
     * It sets a preview size near width by height, a fixed frame rate, the recording hint and
     * continuous video focus. It stores the preview size and turns the display to match the screen
     * rotation. Any failure shows "Camera busy" and closes the screen.
     */
    private void setupCameraAndConfigureTransform(int width, int height) {
        try {

            // The caller must release the camera first. This exception is caught below, so a
            // second call closes the screen.
            if (mCamera != null) {
                throw new RuntimeException("camera already initialized");
            }
            Camera.CameraInfo info = new Camera.CameraInfo();
            int numCameras = Camera.getNumberOfCameras();
            for (int i = 0; i < numCameras; i++) {
                try {
                    Camera.getCameraInfo(i, info);
                    if (info.facing == CURRENT_CAMERA_USING) {
                        mCamera = Camera.open(i);
                        break;
                    }
                } catch (Exception e) {
                    // An error while querying or opening one camera ends the search, and the
                    // fallback below is tried.
                    break;
                }
            }
            if (mCamera == null) {
                Log.d(TAG, "No front-facing camera found; opening default");
                mCamera = Camera.open();    // opens first back-facing camera
            }
            if (mCamera == null) {
                throw new RuntimeException("Unable to open camera");
            }
            Camera.Parameters parms = mCamera.getParameters();
            CameraUtils.choosePreviewSize(parms, width, height);
            // Camera frame rates are given in thousandths of a frame per second, so 30 * 1000 asks
            // for 30 fps.
            mCameraPreviewThousandFps = CameraUtils.chooseFixedPreviewFps(parms, 30 * 1000);
            parms.setRecordingHint(true);
            List<String> FocusModes = parms.getSupportedFocusModes();
            if (FocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parms.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            int[] fpsRange = new int[2];
            Camera.Size mCameraPreviewSize = parms.getPreviewSize();
            parms.getPreviewFpsRange(fpsRange);
            String previewFacts = mCameraPreviewSize.width + "x" + mCameraPreviewSize.height;
            String previewFpsRangeStr = "";
            if (fpsRange[0] == fpsRange[1]) {
                previewFpsRangeStr = previewFacts + " @" + (fpsRange[0] / 1000.0) + "fps";
            } else {
                previewFpsRangeStr = previewFacts + " @[" + (fpsRange[0] / 1000.0) +
                        " - " + (fpsRange[1] / 1000.0) + "] fps";
            }

            // Pins the preview to one rate, no higher than 30 fps. A range of 15000 to 60000
            // becomes 30000 to 30000. A range of 15000 to 24000 becomes 24000 to 24000.
            if (fpsRange[1] > 30000) {
                parms.setPreviewFpsRange(30000, 30000);
            } else {
                parms.setPreviewFpsRange(fpsRange[1], fpsRange[1]);
            }

            mCamera.setParameters(parms);
            mCameraPreviewWidth = mCameraPreviewSize.width;
            mCameraPreviewHeight = mCameraPreviewSize.height;
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Rotation 0 turns the preview 90 degrees and rotation 270 turns it 180. Other
            // rotations keep the camera default.
            if (display.getRotation() == Surface.ROTATION_0) {
                mCamera.setDisplayOrientation(90);
            } else if (display.getRotation() == Surface.ROTATION_270) {
                mCamera.setDisplayOrientation(180);
            }
        } catch (Exception w) {
            Toast.makeText(this, "Camera busy", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // Stops the preview before releasing the camera. Setting it to null lets
            // setupCameraAndConfigureTransform open a camera again.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            Log.d(TAG, "releaseCamera -- done");
        }
    }

    /**
     * Runs on the UI thread when the renderer sends its new SurfaceTexture. It registers for frame
     * callbacks, opens the camera if needed, and restarts the preview into the texture. Any
     * exception closes the screen.
     */
    private void handleSetSurfaceTexture(SurfaceTexture st) {
        try {

            // Each new camera frame calls onFrameAvailable, which asks the GL view to render.
            st.setOnFrameAvailableListener(this);
            if (mCamera == null) {
                if (PermissionHelper.hasCameraPermission(this)) {
                    setupCameraAndConfigureTransform(1280, 720);
                } else {
                    PermissionHelper.requestCameraPermission(this, false);
                }
            }
            // If permission was only just requested, the camera is not open yet. The permission
            // dialog pauses this screen, so the GL surface made on resume brings a new texture.
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.setPreviewTexture(st);
                mCamera.startPreview();
            }
        } catch (Exception w) {
            finish();
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        // With RENDERMODE_WHEN_DIRTY, this call is what drives onDrawFrame, once per camera frame.
        mGLView.requestRender();
    }

    /**
     * Static, and holding the activity only through a WeakReference, so queued messages do not
     * keep a destroyed activity alive. It is created on the UI thread, so its messages are handled
     * there.
     */
    static class CameraHandler extends Handler {
        public static final int MSG_SET_SURFACE_TEXTURE = 0;
        private WeakReference<CameraCaptureActivity> mWeakActivity;

        public CameraHandler(CameraCaptureActivity activity) {
            mWeakActivity = new WeakReference<CameraCaptureActivity>(activity);
        }

        /**
         * Points the handler at the activity again after invalidateHandler. swicthCamera uses it.
         */
        public void reset(CameraCaptureActivity activity) {
            mWeakActivity = new WeakReference<CameraCaptureActivity>(activity);
        }

        public void invalidateHandler() {
            // After this call, handleMessage logs and drops every message until reset.
            mWeakActivity.clear();
        }

        @Override
        public void handleMessage(Message inputMessage) {
            int what = inputMessage.what;
            Log.d(TAG, "CameraHandler [" + this + "]: what=" + what);
            CameraCaptureActivity activity = mWeakActivity.get();
            if (activity == null) {
                Log.w(TAG, "CameraHandler.handleMessage: activity is null");
                return;
            }
            switch (what) {
                case MSG_SET_SURFACE_TEXTURE:
                    activity.handleSetSurfaceTexture((SurfaceTexture) inputMessage.obj);
                    break;
                default:
                    // Only MSG_SET_SURFACE_TEXTURE is handled. Any other code throws.
                    throw new RuntimeException("unknown msg " + what);
            }
        }
    }

    /**
     * GL-thread renderer. As an inner class, it reads and writes activity state directly:
     * mRecordingStatus, stopVideo, countFrame, mMediaPlayer and the screen sizes. It keeps its own
     * isRecording, which changeRecordingState sets from queued events.
     */
    class CameraSurfaceRenderer implements GLSurfaceView.Renderer {
        private static final String TAG = "xxxx";
        private static final boolean VERBOSE = false;
        Texture2dProgram mLogoProgram;
        private CameraHandler mCameraHandler;
        private TextureMovieEncoder mVideoEncoder;
        private FullFrameRect mFullScreen;
        private final float[] mSTMatrix = new float[16];
        private int mTextureId;
        /**
         * Shadows the activity's isRecording. Only this copy drives the encoder state machine in
         * onDrawFrame.
         */
        private boolean isRecording;
        private int mFrameCount;
        private boolean mIncomingSizeUpdated;
        private int mIncomingWidth;
        private int mIncomingHeight;
        /**
         * Filter requested from the UI through changeFilterMode. It is applied when it differs
         * from mCurrentFilter.
         */
        private int mNewFilter;
        private File mOutputFile;
        private SurfaceTexture mSurfaceTexture;
        /**
         * Kept so onDrawFrame can pass it to pauseRecording.
         */
        private ImageView recordButton;

        public CameraSurfaceRenderer(CameraHandler cameraHandler, TextureMovieEncoder movieEncoder, File outputFile, ImageView recordButton) {
            // Resets shared activity and ManagerVideoAndAudio state, so each new renderer starts
            // with no clip, no frame count and no filter applied.
            this.recordButton = recordButton;
            mCameraHandler = cameraHandler;
            mVideoEncoder = movieEncoder;
            mOutputFile = outputFile;
            mTextureId = -1;
            stopVideo = false;
            mRecordingStatus = -1;
            isRecording = false;
            mFrameCount = -1;
            mIncomingSizeUpdated = false;
            mIncomingWidth = mIncomingHeight = -1;
            mCurrentFilter = -1;
            mNewFilter = CameraCaptureActivity.FILTER_NONE;
            ManagerVideoAndAudio.TOTAL_COUNT_FRAME = 0;
            countFrame = 0;
        }

        public void setmOutputFile(String filepath) {
            // Each path set is appended to manager_string_out, so the list grows by one entry per
            // clip file opened.
            mOutputFile = new File(filepath);
            ManagerVideoAndAudio.manager_string_out.add(filepath);
        }

        public void notifyPausing() {
            // Called on the GL thread before the EGL surface goes away. It frees the
            // SurfaceTexture and the drawing program. It clears the incoming size, so drawing is
            // skipped until setCameraPreviewSize runs again.
            if (mSurfaceTexture != null) {
                Log.d(TAG, "renderer pausing -- releasing SurfaceTexture");
                mSurfaceTexture.release();
                mSurfaceTexture = null;
            }
            if (mFullScreen != null) {
                mFullScreen.release(false);
                mFullScreen = null;
            }
            mIncomingWidth = mIncomingHeight = -1;
        }

        public void changeRecordingState(boolean isRecording) {
            Log.d(TAG, "changeRecordingState: was " + this.isRecording + " now " + isRecording);
            // Only stores the flag. onDrawFrame acts on it at the next frame.
            this.isRecording = isRecording;
        }

        public void changeFilterMode(int filterMode) {
            mNewFilter = filterMode;
        }

        /**
         * Maps mNewFilter to a shader program, plus a 3x3 kernel for convolution filters. It
         * replaces the program only when the type changes, and then marks the texture size for
         * resending. The blur kernel sums to 16/16 = 1, so brightness is kept. Edge detect and
         * emboss sum to 0, and emboss adds 0.5 to recentre its colours.
         */
        public void updateFilter() {
            Log.d(TAG, "Updating filter to " + mNewFilter);
            Texture2dProgram.ProgramType programType;
            float[] kernel = null;
            float colorAdj = 0.0f;
            switch (mNewFilter) {
                case FILTER_NONE:
                    programType = Texture2dProgram.ProgramType.TEXTURE_EXT;
                    break;
                case FILTER_BLACK_WHITE:
                    programType = Texture2dProgram.ProgramType.TEXTURE_EXT_BW;
                    break;
                case FILTER_BLUR:
                    programType = Texture2dProgram.ProgramType.TEXTURE_EXT_FILT;
                    kernel = new float[]{1f / 16f, 2f / 16f, 1f / 16f,
                            2f / 16f, 4f / 16f, 2f / 16f,
                            1f / 16f, 2f / 16f, 1f / 16f};
                    break;
                case FILTER_SHARPEN:
                    programType = Texture2dProgram.ProgramType.TEXTURE_EXT_FILT;
                    kernel = new float[]{0f, -1f, 0f,
                            -1f, 5f, -1f,
                            0f, -1f, 0f};
                    break;
                case FILTER_EDGE_DETECT:
                    programType = Texture2dProgram.ProgramType.TEXTURE_EXT_FILT;
                    kernel = new float[]{-1f, -1f, -1f,
                            -1f, 8f, -1f,
                            -1f, -1f, -1f};
                    break;
                case FILTER_EMBOSS:
                    programType = Texture2dProgram.ProgramType.TEXTURE_EXT_FILT;
                    kernel = new float[]{2f, 0f, 0f,
                            0f, -1f, 0f,
                            0f, 0f, -1f};
                    colorAdj = 0.5f;
                    break;
                case TEXTURE_EXT_SEPIA:
                    programType = Texture2dProgram.ProgramType.TEXTURE_EXT_SEPIA;
                    break;
                case TEXTURE_EXT_FISHEYE:
                    programType = Texture2dProgram.ProgramType.TEXTURE_EXT_FISHEYE;
                    break;
                default:
                    // An id outside 0 to 7 throws here, on the GL thread.
                    throw new RuntimeException("Unknown filter mode " + mNewFilter);
            }

            // Blur, sharpen, edge detect and emboss all use TEXTURE_EXT_FILT. Switching from blur
            // to sharpen keeps the program and only replaces the kernel.
            if (programType != mFullScreen.getProgram().getProgramType()) {
                mFullScreen.changeProgram(new Texture2dProgram(programType));
                // A new program has not been given the texture size, so onDrawFrame sends it
                // again.
                mIncomingSizeUpdated = true;
            }
            if (kernel != null) {
                mFullScreen.getProgram().setKernel(kernel, colorAdj);
            }
            mCurrentFilter = mNewFilter;
        }

        /**
         * Called through queueEvent from the UI thread. onDrawFrame applies the size to the
         * program on its next pass.
         */
        public void setCameraPreviewSize(int width, int height) {
            Log.d(TAG, "setCameraPreviewSize");
            mIncomingWidth = width;
            mIncomingHeight = height;
            mIncomingSizeUpdated = true;
        }

        @Override
        public void onSurfaceCreated(GL10 unused, EGLConfig config) {
            Log.d(TAG, "onSurfaceCreated");
            list.clear();
            isRecording = mVideoEncoder.isRecording();
            if (isRecording) {
                mRecordingStatus = RECORDING_RESUMED;
            } else {
                mRecordingStatus = RECORDING_OFF;
            }
            // Builds the external-texture program and the texture that the camera writes into.
            mFullScreen = new FullFrameRect(
                    new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));
            mTextureId = mFullScreen.createTextureObject();
            mSurfaceTexture = new SurfaceTexture(mTextureId);
            // The handler was created on the UI thread in onCreate, so the camera is attached to
            // this texture on that thread, not on the GL thread.
            mCameraHandler.sendMessage(mCameraHandler.obtainMessage(CameraHandler.MSG_SET_SURFACE_TEXTURE, mSurfaceTexture));
            // The controls created hidden are shown once the GL surface exists.
            CameraCaptureActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutLeft.setVisibility(View.VISIBLE);
                    layoutBottom.setVisibility(View.VISIBLE);
                    imageViewShowExample.setVisibility(View.VISIBLE);

                }
            });
            // Each new surface starts a fresh recording session.
            initBeforeStartRecord();
        }

        public void initBeforeStartRecord() {
            // Resets the clip index and the output list, and empties the temp folder. It then
            // registers out0.mp4 as the first clip file, so manager_string_out holds one path.
            ManagerVideoAndAudio.setCurrentITEM_CLIP(0);
            ManagerVideoAndAudio.manager_string_out.clear();
            ManagerVideoAndAudio.TOTAL_COUNT_FRAME = 0;
            countFrame = 0;
            Util.deleteDir(new File(AppUtil.getPath_Out_Video_Temp()));
            AppUtil.createAllFolderIfNotExit();
            setmOutputFile(AppUtil.getPath_Out_Video_Temp("out" + 0 + ".mp4"));
            ManagerVideoAndAudio.stopEncode = false;
        }

        @Override
        public void onSurfaceChanged(GL10 unused, int width, int height) {
            Log.d(TAG, "onSurfaceChanged " + width + "x" + height);
        }

        boolean register = false;
        @Override
        public void onDrawFrame(GL10 unused) {
            // State machine: the renderer's isRecording is the target, and mRecordingStatus is
            // what the encoder is doing. After that it latches the camera frame, passes it to the
            // encoder and draws it. Then it draws the progress bar and checks whether the current
            // clip has reached its duration.
            boolean showBox = false;
            if (isRecording) {
                switch (mRecordingStatus) {
                    case RECORDING_OFF:
                        Log.d(TAG, "START recording");
                        if (ManagerVideoAndAudio.KIND_SCREEN_CAMERA == ManagerVideoAndAudio.PORTRAIT) {
                            // Recreates the temp folder and out0.mp4 only if no clip file is
                            // registered. Otherwise the encoder writes to the file the previous
                            // clip set up.
                            if (ManagerVideoAndAudio.manager_string_out.size() == 0) {
                                Util.deleteDir(new File(AppUtil.getPath_Out_Video_Temp()));
                                AppUtil.createAllFolderIfNotExit();
                                setmOutputFile(AppUtil.getPath_Out_Video_Temp("out" + 0 + ".mp4"));
                            }
                            // Portrait passes 720 and 1280, and other screens pass the same values
                            // in the reverse order. The encoder shares the current EGL context so
                            // it can read the camera texture.
                            mVideoEncoder.startRecording(new TextureMovieEncoder.EncoderConfig(
                                    mOutputFile, 720, 1280, 10000000, EGL14.eglGetCurrentContext()));
                        } else {
                            if (ManagerVideoAndAudio.manager_string_out.size() == 0) {
                                Util.deleteDir(new File(AppUtil.getPath_Out_Video_Temp()));
                                AppUtil.createAllFolderIfNotExit();
                                setmOutputFile(AppUtil.getPath_Out_Video_Temp("out" + 0 + ".mp4"));
                            }
                            mVideoEncoder.startRecording(new TextureMovieEncoder.EncoderConfig(
                                    mOutputFile, 1280, 720, 10000000, EGL14.eglGetCurrentContext()));
                        }
                        mRecordingStatus = RECORDING_ON;
                        ManagerVideoAndAudio.stopEncode = false;
                        break;
                    // The encoder already exists, so it is only rebound to this surface's new EGL
                    // context.
                    case RECORDING_RESUMED:
                        Log.d(TAG, "RESUME recording");
                        mVideoEncoder.updateSharedContext(EGL14.eglGetCurrentContext());
                        mRecordingStatus = RECORDING_ON;
                        ManagerVideoAndAudio.stopEncode = false;
                        break;
                    case RECORDING_ON:
                        break;
                    default:
                        throw new RuntimeException("unknown status " + mRecordingStatus);

                }
            } else {
                switch (mRecordingStatus) {
                    // ON and RESUMED both stop the encoder. RESUMED is also what the clip-end code
                    // below leaves, so a finished clip is closed on the following frame.
                    case RECORDING_ON:
                    case RECORDING_RESUMED:
                        Log.d(TAG, "STOP recording");
                        if (mVideoEncoder != null) {
                            mVideoEncoder.stopRecording();
                        }
                        mRecordingStatus = RECORDING_OFF;
                        break;
                    case RECORDING_OFF:
                        break;
                    default:
                        throw new RuntimeException("unknown status " + mRecordingStatus);
                }
            }
            // While stopVideo is set, the camera texture is not latched and nothing is drawn. An
            // exception inside this block ends that frame's drawing, but the bar and clip checks
            // below still run.
            if (!stopVideo)
                try {
                    mSurfaceTexture.updateTexImage();
                    // The encoder gets the frame before the size check below, so frames are passed
                    // on even while the preview size is unknown.
                    mVideoEncoder.setTextureId(mTextureId);
                    mVideoEncoder.frameAvailable(mSurfaceTexture);
                    if (mIncomingWidth <= 0 || mIncomingHeight <= 0) {
                        Log.i(TAG, "Drawing before incoming texture size set; skipping");
                        return;
                    }
                    if (mCurrentFilter != mNewFilter) {
                        updateFilter();
                        mVideoEncoder.updateFilter();
                    }
                    if (mIncomingSizeUpdated) {
                        mFullScreen.getProgram().setTexSize(mIncomingWidth, mIncomingHeight);
                        mIncomingSizeUpdated = false;
                    }
                    mSurfaceTexture.getTransformMatrix(mSTMatrix);
                    mFullScreen.drawFrame(mTextureId, mSTMatrix);
                } catch (Exception w) {
                }
            // Frames count only while the encoder is actually ON. countFrame is per clip, and
            // index counts across clips.
            showBox = (mRecordingStatus == RECORDING_ON);
            if (showBox) {
                countFrame++;
                index++;
            }
            drawBox(index);
            // checkFinishRecord returns true once the current clip's share of the example clip has
            // played.
            boolean isFinish = checkFinishRecord(countFrame, showBox);
            if (showBox && isFinish && !stopVideo) {
                // Last clip: hides the controls and sets RESUMED so that the next frame stops the
                // encoder. stopVideo halts further drawing and checks. The example clip's position
                // is saved while the player is prepared.
                if (ManagerVideoAndAudio.getCurrentItemtClipSelectIndex() == (ManagerVideoAndAudio.get_NUMBER_VIDEO_CLIP() - 1)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hidenButtonUser();
                        }
                    });
                    isRecording = false;
                    mRecordingStatus = RECORDING_RESUMED;
                    stopVideo = true;
                    mMediaPlayer.pause();
                    if (MEDIA_LOAD_READY)
                        ManagerVideoAndAudio.current_positon_video = mMediaPlayer.getCurrentPosition();
                } else {
                    // Any other clip: saves its frame count and stops the encoder on the next
                    // frame through RESUMED. The UI is set back to ready. The next file is named
                    // from the index before it is advanced, so finishing clip 0 opens out1.mp4.
                    ManagerVideoAndAudio.TOTAL_COUNT_FRAME = countFrame;
                    isRecording = false;
                    mRecordingStatus = RECORDING_RESUMED;
                    pauseRecording(recordButton);
                    AppUtil.createAllFolderIfNotExit();
                    setmOutputFile(AppUtil.getPath_Out_Video_Temp("out" + (ManagerVideoAndAudio.getCurrentItemtClipSelectIndex() + 1) + ".mp4"));
                    ManagerVideoAndAudio.setCurrentITEM_CLIP();
                    countFrame = 0;
                }
            }
        }

        /**
         * Recorded-frame counter passed to drawBox.
         */
        int index = 0;
        /**
         * Set by the player's completion listener. Once true, checkFinishRecord treats the current
         * clip as finished.
         */
        boolean complete_play_video = false;

        // Returns true once the example clip has played for the current clip's duration.
        public boolean checkFinishRecord(int FRAMESAVE, boolean isRecord) {
            // Checks only when the player is prepared and this frame was recorded. Otherwise it
            // returns false.
            boolean checkFinish = false;
            if (mMediaPlayer != null && isRecord && MEDIA_LOAD_READY) {
                Log.d("error","record");
                long recordedLength = 0;
                if (MEDIA_LOAD_READY)
                    recordedLength = mMediaPlayer.getCurrentPosition() - total_lenght;
                Log.d("show current",""+mMediaPlayer.getCurrentPosition());
                int total_time_item_clip = ManagerVideoAndAudio.get_duration_item_clip();
                // A clip length of 0 halts drawing and closes the screen.
                if (total_time_item_clip == 0) {
                    stopVideo = true;
                    CameraCaptureActivity.this.finish();
                    return false;
                }
                // register stops the completion listener from being set again on every frame. It
                // is set once per renderer.
                if (!register) {
                    register = true;
                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(final MediaPlayer media) {
                            complete_play_video = true;
                        }
                    });
                }
                // Recording continues while all three hold: the recorded time is below the clip
                // length, the player is before its end, and it has not completed. With a 3000 ms
                // clip, a total_lenght of 5000 and a position of 8100, 3100 is not below 3000, so
                // the clip ends.
                if ((recordedLength < total_time_item_clip) && (mMediaPlayer.getCurrentPosition() < mMediaPlayer.getDuration()) && !complete_play_video) {
                    if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                        // A paused player is restarted only while more than 150 ms of the clip
                        // remain. With a 5000 ms clip, it is not restarted once 4850 ms of the
                        // clip have played.
                        if (recordedLength < total_time_item_clip - 150) {
                            mMediaPlayer.start();
                        }
                    }
                    checkFinish = false;
                } else {
                    // Sets the shared stopEncode flag and pauses the example clip, so the next
                    // clip resumes from this point.
                    ManagerVideoAndAudio.stopEncode = true;
                    checkFinish = true;
                    mMediaPlayer.pause();
                }
            }
            return checkFinish;
        }
        /**
         * Frame counter used to alternate the bar colour near the end of the clip.
         */
        int isgreen = 0;
        // Draws the example clip's progress bar; it blinks near the end of the clip.
        private void drawBox(int cx) {
            // Draws nothing until the player is prepared.
            try {
                if (mMediaPlayer != null && MEDIA_LOAD_READY) {
                    final int margin = 0;
                    // Bar height is a fiftieth of the screen height. On a 2340-pixel screen, that
                    // is 46 pixels.
                    final int size_box = heightScreen / 50;
                    int max = mMediaPlayer.getDuration();
                    // A duration of 0 would divide by zero below, so 11 is used instead.
                    if (max == 0) {
                        max = 11;
                    }
                    // Half of the part of the 16:9 box that extends past the screen. GL measures y
                    // from the bottom, so the bar's y of heightScreen + offset - size_box puts it
                    // near the top edge of the view.
                    int offset_vertical = (heightCameraInScreen - heightScreen) / 2;
                    // The bar length is in pixels, not a percentage. At 3000 ms of 6000 on a
                    // 1080-pixel-wide screen, it is 540. The int product overflows once the
                    // position passes about 1988000 ms at that width.
                    int percent = mMediaPlayer.getCurrentPosition() * (witdhScreen - margin) / max;
                    // The scissor rectangle limits glClear to the bar. Its width of size_box plus
                    // the length means a square shows even at position 0.
                    GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
                    GLES20.glScissor(0 + margin, heightScreen + offset_vertical - size_box, size_box + percent, size_box);
                    // Below 85% of the width, the bar is yellow. At 98% or more, it is solid
                    // green. In between, it alternates. GL clamps clear colour values to 0 to 1,
                    // so 255 acts as full intensity.
                    if (percent >= (witdhScreen * 0.85)) {
                        if (percent >= (witdhScreen * 0.98)) {
                            GLES20.glClearColor(0.0f, 255.0f, 0.0f, 1.0f);
                        } else {
                            // Blink trace: the counter values 16 and 1 to 8 draw green, and 9 to
                            // 15 draw yellow. At 16 the counter resets to 0 and is then
                            // incremented, so each cycle is 9 green frames and 7 yellow frames.
                            if (isgreen >= 8) {
                                GLES20.glClearColor(255.0f, 255.0f, 0.0f, 1.0f);
                                if (isgreen >= 16) {
                                    isgreen = 0;
                                }
                            }
                            if (isgreen <= 8) {
                                GLES20.glClearColor(0.0f, 255.0f, 0.0f, 1.0f);
                            }
                        }
                        isgreen++;
                    } else GLES20.glClearColor(255.0f, 255.0f, 0.0f, 1.0f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    // Turned off again so that the next frame's full-screen draw is not clipped to
                    // the bar.
                    GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
                }
            } catch (Exception w) {
            }
        }
    }

    /**
     * Called on the UI thread after the last clip. Both control layers are hidden, so no further
     * recording can be started.
     */
    public void hidenButtonUser() {
        layoutBottom.setVisibility(View.INVISIBLE);
        layoutLeft.setVisibility(View.INVISIBLE);
    }

}
