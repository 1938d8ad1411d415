package com.video.cameramagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;

/** Job 4: the camera screen, as far as Robolectric runs it (no GL, EGL or codec). */
public class CameraCaptureActivityTest extends ServerTestBase {

    /** An effect current, its example video on disk, the camera allowed: what LoadBitmapStack opens. */
    CameraCaptureActivity openCamera() throws Exception {
        write(new File(AppUtil.getPath_source_video_exmaple("theme1")), "video");
        ManagerBitmapEffect.setCurrentParrent("theme1", 2);
        ManagerVideoAndAudio.setInforVideoDuration_Number(11000, 1, new int[]{11000});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        return Robolectric.buildActivity(CameraCaptureActivity.class).setup().get();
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
        assertEquals(8, filters.getAdapter().getCount());
        assertEquals("Fisheye", filters.getAdapter().getItem(CameraCaptureActivity.TEXTURE_EXT_FISHEYE));
    }

    @Test
    public void theCountdownKeepsAChoiceOnlyOnAccept() throws Exception {
        CameraCaptureActivity camera = openCamera();
        View cancel = camera.layoutCount.getChildAt(1);
        View accept = camera.layoutCount.getChildAt(2);
        camera.con_10.performClick();
        cancel.performClick();
        assertEquals(4000, ManagerVideoAndAudio.timer_count_down);
        assertEquals(View.INVISIBLE, camera.layoutCount.getVisibility());
        camera.off_con.performClick();
        accept.performClick();
        assertEquals(0, ManagerVideoAndAudio.timer_count_down);
        assertEquals(View.VISIBLE, camera.layoutBottom.getVisibility());
    }

    @Test
    public void cancelRecordClosesTheScreenAsAFailedRecording() throws Exception {
        CameraCaptureActivity camera = openCamera();
        camera.delete_record.performClick();
        assertTrue(camera.isFinishing());
        assertFalse(ManagerVideoAndAudio.getFinisRecord_sucess());
    }

    @Test
    public void previewSizeIsTheAskedOneWhenOfferedElseThePreferredOne() {
        Camera.Parameters parms = Camera.open().getParameters();
        shadowOf(parms).initSupportedPreviewSizes();
        shadowOf(parms).addSupportedPreviewSize(1280, 720);
        shadowOf(parms).addSupportedPreviewSize(640, 480);
        parms.set("preferred-preview-size-for-video", "640x480");
        CameraUtils.choosePreviewSize(parms, 1280, 720);
        assertEquals(1280, parms.getPreviewSize().width);
        CameraUtils.choosePreviewSize(parms, 1920, 1080);
        assertEquals(640, parms.getPreviewSize().width);
        assertEquals(480, parms.getPreviewSize().height);
    }
}
