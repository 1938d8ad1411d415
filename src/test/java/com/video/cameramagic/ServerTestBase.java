package com.video.cameramagic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.video.cameramagic.classthread.LoadInforAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.ContentServer;

/**
 * Every test runs the app against the stand-in server of stubs/, on 127.0.0.1, with the app's
 * static state as a new start leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    static final String ADS = "/public_html/android_ads/";
    ContentServer server;
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void startServer() throws IOException {
        server = serve(new File("stubs/content"));
        AppUtil.rootFilePath = Environment.getExternalStorageDirectory().getPath() + "/" + AppConst.PACKAGE_APP;
        AppConst.KIND_LOAD = AppConst.LOAD_NEW;
        AppConst.video_name_file = "";
        AppConst.LIST_AD_PACKAGE = null;
        LoadInforAds.adsList = null;
        ManagerBitmapEffect.clear1();
        ListDesignFaceActivity.witdhScreen = 0;
        ManagerVideoAndAudio.timer_count_down = 4000;
    }

    @After
    public void stopServer() {
        server.stop();
        Glide.tearDown();
    }

    MenuActivity menu;

    /** Starts the app at its launcher screen. */
    MenuActivity startMenu() {
        return menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    /** Opens the screen behind one of the menu's buttons, as a user does. */
    <T extends Activity> T open(int button, Class<T> screen) {
        menu.findViewById(button).performClick();
        return Robolectric.buildActivity(screen, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    /** Points the app at a stand-in server over folder. */
    ContentServer serve(File folder) throws IOException {
        if (server != null) server.stop();
        server = new ContentServer(folder, 0);
        AppConst.URL_SEVER = server.url();
        AppConst.URL_SEVER_ADS = server.url();
        return server;
    }

    /** Runs the main looper, while background tasks go on, until done holds or 20 s pass. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 2000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.call());
    }

    static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    /** A zip of the named entries, each holding its own name. */
    static void zip(File file, String... names) throws IOException {
        file.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes("UTF-8"));
            }
        }
    }
}
