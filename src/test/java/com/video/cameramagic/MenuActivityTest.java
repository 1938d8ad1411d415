/*
 * Tests the menu's start-up permission flow. Storage is requested first and again after a denial,
 * the camera is requested once storage is held, and the app-settings page opens on the twelfth
 * denial. After storage is granted the menu makes its folders, each with a .nomedia file. A
 * background load then fills AppConst with the ad row's package and file names from the served
 * list.
 */
package com.video.cameramagic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Job 1: the start. Running this test is also how the app is started here (README). */
public class MenuActivityTest extends ServerTestBase {
    static final int DENIED = PackageManager.PERMISSION_DENIED;

    @Test
    public void startAsksForStorageAgainUntilGrantedThenMakesFoldersAndReadsTheAdRow() throws Exception {
        // Without storage held, starting the menu asks for WRITE_EXTERNAL_STORAGE alone.
        startMenu();
        ShadowActivity shadow = shadowOf(menu);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // A denial shows a toast and makes a new request with the same request code. No folders
        // exist yet.
        menu.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{DENIED});
        assertEquals("Storege Permission Denied", ShadowToast.getTextOfLatestToast());
        assertNotSame(request, shadow.getLastRequestedPermission());
        assertEquals(request.requestCode, shadow.getLastRequestedPermission().requestCode);
        String root = menu.getExternalFilesDir("") + "/" + AppConst.PACKAGE_APP;
        assertTrue(!new File(root + "/final_video").exists());

        // The shadow application holds the permission from here on, so later permission checks
        // agree with the GRANTED result passed below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        menu.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        for (String folder : new String[]{"/out_temp_video", "/final_video", "/source_effect"}) {
            assertTrue(folder, new File(root + folder + "/.nomedia").exists());
        }
        // With storage settled, the next request is for the camera.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadow.getLastRequestedPermission().requestedPermissions);

        // The ad row arrives in the background, so the looper is pumped until LIST_AD_PACKAGE,
        // nulled by startServer, is set. The values come from the sample content folder's list.
        waitFor(() -> AppConst.LIST_AD_PACKAGE != null);
        assertEquals("com.sample.adapp", AppConst.LIST_AD_PACKAGE);
        assertEquals("ad_video.mp4", AppConst.video_name_file);
        assertEquals("ad_icon.png", AppConst.image_name_file);
    }

    @Test
    public void storageHeldAtTheStartAsksForTheCameraAtOnce() {
        // Granting before the start skips the storage request, so the first request seen is for
        // the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        startMenu();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(menu).getLastRequestedPermission().requestedPermissions);
    }

    /** The app-settings page among the activities started since the last call, or null. */
    static Intent settingsOpened() {
        Intent settings = null;
        // Drains every start recorded on the application and keeps the last settings intent. Since
        // the queue is drained, a later call sees only newer starts.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(next.getAction())) settings = next;
        }
        return settings;
    }

    @Test
    public void eleventhDenialStillAsksAndTheTwelfthOpensTheAppSettings() {
        startMenu();
        ShadowActivity.PermissionsRequest request = shadowOf(menu).getLastRequestedPermission();
        // Eleven denials in a row only re-request, so no settings page may appear.
        for (int i = 0; i < 11; i++) {
            menu.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{DENIED});
        }
        assertNull(settingsOpened());
        // The twelfth denial opens the details page for this app's own package.
        menu.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{DENIED});
        assertEquals("package:com.video.cameramagic", settingsOpened().getDataString());
    }
}
