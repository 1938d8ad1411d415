/*
 * Robolectric tests of the camera screen without real GL, EGL or codecs. openCamera sets what the
 * screen reads at start-up (the example video file, the current effect, the clip duration, the
 * camera permission and one front camera) and builds the activity. Private state that only the
 * platform, the GL thread or the camera reach is read by reflection. Loopers and the GL thread are
 * driven by hand, so each step runs at a known point before its assertions.
 */
package com.video.cameramagic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Job 4: the camera screen, as far as Robolectric runs it (no GL, EGL or codec). */
public class CameraCaptureActivityTest extends ServerTestBase {

    /**
     * Kept so a test can pause and resume the same activity that openCamera built.
     */
    ActivityController<CameraCaptureActivity> controller;

    CameraCaptureActivity openCamera() throws Exception {
        return openCamera(true);
    }

    /** An effect current, its example video on disk, the camera allowed or not: what LoadBitmapStack opens. */
    CameraCaptureActivity openCamera(boolean allowed) throws Exception {
        write(new File(AppUtil.getPath_source_video_exmaple("theme1")), "video");
        ManagerBitmapEffect.setCurrentParrent("theme1", 2);
        // The same 11000 ms is the duration the playback test later registers for the example
        // video.
        ManagerVideoAndAudio.setInforVideoDuration_Number(11000, 1, new int[]{11000});
        if (allowed) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Id 0 is the only camera and faces front; the first test expects this id to be opened.
        ShadowCamera.addCameraInfo(0, front);
        // setup runs create, start, postCreate, resume and visible, so the screen's start-up and
        // resume work is done before it returns.
        controller = Robolectric.buildActivity(CameraCaptureActivity.class).setup();
        return controller.get();
    }

    /** The screen's own state, where only the platform, the GL thread or the camera reach it. */
    static Object field(CameraCaptureActivity camera, String name) throws Exception {
        Field field = CameraCaptureActivity.class.getDeclaredField(name);
        // Reads private fields by name; a renamed field throws NoSuchFieldException and fails the
        // test.
        field.setAccessible(true);
        return field.get(camera);
    }

    @Test
    public void opensTheFrontCameraAndBuildsItsControlsAndFilterChoice() throws Exception {
        CameraCaptureActivity camera = openCamera();
        assertFalse(camera.isFinishing());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertSame(camera.layoutRoot, camera.layoutBottom.getParent());
        assertSame(camera.layoutBottom, camera.delete_record.getParent());
        assertEquals(View.INVISIBLE, camera.layoutCount.getVisibility());
        Spinner filters = camera.findViewById(R.id.filterSpinner);
        assertSame(camera, filters.getOnItemSelectedListener());
        // Eight names, indexed by the screen's own TEXTURE_EXT_* constants rather than by the
        // five-value ProgramType enum.
        assertEquals(8, filters.getAdapter().getCount());
        assertEquals("Fisheye", filters.getAdapter().getItem(CameraCaptureActivity.TEXTURE_EXT_FISHEYE));
    }

    @Test
    public void theCountdownKeepsAChoiceOnlyOnAccept() throws Exception {
        CameraCaptureActivity camera = openCamera();
        // The cancel and accept buttons are found by child position, so reordering that layer
        // breaks this test.
        View cancel = camera.layoutCount.getChildAt(1);
        View accept = camera.layoutCount.getChildAt(2);
        camera.con_10.performClick();
        // Cancelling after choosing 10 leaves timer_count_down at 4000, so a choice is only staged
        // until accept.
        cancel.performClick();
        assertEquals(4000, ManagerVideoAndAudio.timer_count_down);
        assertEquals(View.INVISIBLE, camera.layoutCount.getVisibility());
        camera.off_con.performClick();
        // Off followed by accept stores 0 and brings the bottom bar back.
        accept.performClick();
        assertEquals(0, ManagerVideoAndAudio.timer_count_down);
        assertEquals(View.VISIBLE, camera.layoutBottom.getVisibility());
    }

    @Test
    public void theCameraWaitsForItsPermissionAndIsFreedWhileTheScreenIsHidden() throws Exception {
        CameraCaptureActivity camera = openCamera(false);
        String[] cameraPermission = {Manifest.permission.CAMERA};
        // Without the grant, start-up asks for the camera permission instead of opening the
        // camera.
        assertArrayEquals(cameraPermission, shadowOf(camera).getLastRequestedPermission().requestedPermissions);
        // The GL surface comes while the permission dialog is still open.
        ((Handler) field(camera, "mCameraHandler")).obtainMessage(CameraCaptureActivity.CameraHandler.MSG_SET_SURFACE_TEXTURE, new SurfaceTexture(0)).sendToTarget();
        // Running the message must not finish the screen, even though the camera is not open yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(camera.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        camera.onRequestPermissionsResult(1, cameraPermission, new int[]{PackageManager.PERMISSION_GRANTED});
        // Kept to check that pause releases this camera; resume then opens a camera again.
        Camera opened = (Camera) field(camera, "mCamera");
        controller.pause();
        assertTrue(shadowOf(opened).isReleased());
        controller.resume();
        assertNotNull(field(camera, "mCamera"));
        assertFalse(camera.isFinishing());
    }

    @Test
    public void recordWithTheCountdownOffStartsTheExampleClipOnTheUiThreadWhileItIsStillPreparing() throws Exception {
        CameraCaptureActivity camera = openCamera();
        // Registers an 11000 ms video with a 1000 ms preparation delay, so preparing ends only
        // after a second of looper time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppUtil.getPath_source_video_exmaple("theme1")), new ShadowMediaPlayer.MediaInfo(11000, 1000));
        TextureView example = (TextureView) field(camera, "mTextureView");
        SurfaceTexture surface = new SurfaceTexture(0);
        example.setSurfaceTexture(surface);
        // Called by hand, as the platform would call it when the example surface is ready.
        camera.onSurfaceTextureAvailable(surface, 720, 1280);
        MediaPlayer player = (MediaPlayer) field(camera, "mMediaPlayer");
        // A call the player's state does not allow throws, as on a device.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // 0 means no countdown, so the record tap starts recording at once.
        ManagerVideoAndAudio.timer_count_down = 0;
        ((View) field(camera, "recordButton")).performClick();
        // A marker queued on the GL thread after the click; once it runs, the events the click
        // queued there earlier have run too.
        CountDownLatch glThreadDone = new CountDownLatch(1);
        ((GLSurfaceView) field(camera, "mGLView")).queueEvent(glThreadDone::countDown);
        assertTrue(glThreadDone.await(5, TimeUnit.SECONDS));
        // The main looper has not run yet, and the example view's alpha is still 0.
        assertEquals(0f, example.getAlpha(), 0f);
        // The example clip is still preparing when the UI thread starts it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds of looper time covers the one-second preparation delay registered above.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertEquals(0.4f, example.getAlpha(), 0f);
    }

    @Test
    public void cancelRecordClosesTheScreenAsAFailedRecording() throws Exception {
        CameraCaptureActivity camera = openCamera();
        camera.delete_record.performClick();
        // Cancelling must finish the screen and leave the recording flagged as not successful.
        assertTrue(camera.isFinishing());
        assertFalse(ManagerVideoAndAudio.getFinisRecord_sucess());
    }

    @Test
    public void previewSizeIsTheAskedOneWhenOfferedElseThePreferredOne() {
        Camera.Parameters parms = Camera.open().getParameters();
        // Starts an empty size list, so only the two sizes added next are offered.
        shadowOf(parms).initSupportedPreviewSizes();
        shadowOf(parms).addSupportedPreviewSize(1280, 720);
        shadowOf(parms).addSupportedPreviewSize(640, 480);
        parms.set("preferred-preview-size-for-video", "640x480");
        // 1280x720 is offered, so it is used as asked.
        CameraUtils.choosePreviewSize(parms, 1280, 720);
        assertEquals(1280, parms.getPreviewSize().width);
        // 1920x1080 is not offered, so the size named by preferred-preview-size-for-video,
        // 640x480, is used.
        CameraUtils.choosePreviewSize(parms, 1920, 1080);
        assertEquals(640, parms.getPreviewSize().width);
        assertEquals(480, parms.getPreviewSize().height);
    }
}
