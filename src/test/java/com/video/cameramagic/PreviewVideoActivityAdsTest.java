/*
 * Tests the house-ad video screen. After the menu's background ad load names the video, the screen
 * downloads it into the ads folder with a progress circle, plays it, and answers a tap by opening
 * the store page of the ad's package. Two tests serve a list whose video is missing or whose name
 * leads outside the ads folder, and expect the connection toast and no file. The last test uses a
 * server that stalls midway, to check that destroying the screen cancels the download and removes
 * the partial file.
 */
package com.video.cameramagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Job 6: the house-ad video. */
public class PreviewVideoActivityAdsTest extends ServerTestBase {
    /** The menu starts, LoadListAd reads the ad row, and the ad button opens the screen. */
    PreviewVideoActivityAds openAdVideo() throws Exception {
        startMenu();
        // Waiting for LIST_AD_PACKAGE first means the ad row, with its video name, is loaded
        // before the button is clicked.
        waitFor(() -> AppConst.LIST_AD_PACKAGE != null);
        return open(R.id.btn_ads_video, PreviewVideoActivityAds.class);
    }

    static File saved(String name) {
        // Where the screen saves a downloaded ad file of that name.
        return new File(AppUtil.getPath_source_video_ads() + "/" + name);
    }

    @Test
    public void downloadsTheAdVideoWithProgressPlaysItAndATapOpensTheStorePage() throws Exception {
        PreviewVideoActivityAds ad = openAdVideo();
        // Waiting on the video path lets the download finish. The saved copy must then have the
        // length of the file in the sample content folder that startServer serves.
        waitFor(() -> shadowOf(ad.videoView).getVideoPath() != null);
        assertEquals(saved("ad_video.mp4").getPath(), shadowOf(ad.videoView).getVideoPath());
        assertEquals(new File("stubs/content" + ADS + "AD_LIST/ad_video.mp4").length(), saved("ad_video.mp4").length());
        // At the end the circle reads 100 and is hidden.
        assertEquals(100, ad.circle.getProgress());
        assertEquals(View.INVISIBLE, ad.circle.getVisibility());

        long now = SystemClock.uptimeMillis();
        // A down and an up at the same time and point make a tap on the video, which starts a view
        // of the store page for the ad's package.
        ad.videoView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ad.videoView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals("https://play.google.com/store/apps/details?id=com.sample.adapp",
                shadowOf(ad).getNextStartedActivity().getDataString());
    }

    @Test
    public void aVideoTheServerLacksSaysCantConnectAndLeavesNothing() throws Exception {
        // The list names a video that no served file has, so the download gets a 404.
        write(new File(temp.getRoot(), ADS + "get_list_ad.php"), "{\"success\": 1, \"table_ad_list\": [{\"id\": \"1\","
                + " \"name\": \"gone.mp4\", \"icon\": \"i.png\", \"link\": \"com.sample.gone\", \"type\": \"video\"}]}");
        serve(temp.getRoot());
        PreviewVideoActivityAds ad = openAdVideo();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Can't connect, Check your connect internet", ShadowToast.getTextOfLatestToast());
        // After the failure no ads folder exists and nothing is played.
        assertFalse(new File(AppUtil.getPath_source_video_ads()).exists());
        assertEquals(null, shadowOf(ad.videoView).getVideoPath());
    }

    @Test
    public void aNameOutsideTheAdsFolderIsRefused() throws Exception {
        // "../x.mp4" resolves to a file the server does serve, one level above the ads folder, yet
        // the screen must still refuse it.
        write(new File(temp.getRoot(), ADS + "get_list_ad.php"), "{\"success\": 1, \"table_ad_list\": [{\"id\": \"1\","
                + " \"name\": \"../x.mp4\", \"icon\": \"i.png\", \"link\": \"com.sample.x\", \"type\": \"video\"}]}");
        write(new File(temp.getRoot(), ADS + "x.mp4"), "served");
        serve(temp.getRoot());
        PreviewVideoActivityAds ad = openAdVideo();
        // The name is stored as served; the refusal comes at download time.
        assertEquals("../x.mp4", AppConst.video_name_file);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Can't connect, Check your connect internet", ShadowToast.getTextOfLatestToast());
        // Neither the root folder nor the ads folder gets x.mp4.
        assertFalse(new File(AppUtil.rootFilePath + "/x.mp4").exists());
        assertFalse(new File(AppUtil.rootFilePath + "/video_ads/x.mp4").exists());
        assertEquals(null, shadowOf(ad.videoView).getVideoPath());
    }

    @Test
    public void leavingWhileTheVideoDownloadsCancelsItAndRemovesThePart() throws Exception {
        // The latch holds the video response after its first half until the test lets it go.
        CountDownLatch leave = new CountDownLatch(1);
        // A second server on a free port, so that the video can be made to stall.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", exchange -> {
            boolean video = exchange.getRequestURI().getPath().endsWith(".mp4");
            byte[] body = video ? new byte[1000] : Files.readAllBytes(new File("stubs/content" + exchange.getRequestURI().getPath()).toPath());
            // Video paths declare 2000 bytes but send 1000 before the wait, which leaves the
            // download at 50 percent. Other paths are served from stubs/content.
            exchange.sendResponseHeaders(200, video ? 2000 : body.length);
            exchange.getResponseBody().write(body);
            exchange.getResponseBody().flush();
            try {
                // The wait is capped at 10 seconds so the handler ends even if the test stops
                // early.
                if (video) leave.await(10, TimeUnit.SECONDS);
                exchange.getResponseBody().write(body);
            } catch (InterruptedException ignored) {
            }
            exchange.close();
        });
        // A cached pool gives each request its own thread, so the stalled video doesn't hold up
        // the list requests.
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.start();
        // Only the ads URL points here; URL_SEVER stays on the server startServer made.
        AppConst.URL_SEVER_ADS = "http://127.0.0.1:" + slow.getAddress().getPort();
        try {
            startMenu();
            waitFor(() -> AppConst.LIST_AD_PACKAGE != null);
            // The screen is built with a controller, not through the menu, so its lifecycle can be
            // driven down to destroy.
            ActivityController<PreviewVideoActivityAds> controller = Robolectric.buildActivity(PreviewVideoActivityAds.class).setup();
            PreviewVideoActivityAds ad = controller.get();
            // At 50 percent the partial file already exists.
            waitFor(() -> ad.circle.getProgress() == 50);
            assertTrue(saved("ad_video.mp4").exists());
            // Destroying the screen must cancel its download task.
            controller.pause().stop().destroy();
            assertTrue(ad.download.isCancelled());
            // Once released, the transfer ends and the test waits for the partial file to be
            // deleted.
            leave.countDown();
            waitFor(() -> !saved("ad_video.mp4").exists());
            assertEquals(null, shadowOf(ad.videoView).getVideoPath());
        } finally {
            // Stops the extra server even when an assertion fails.
            slow.stop(0);
        }
    }
}
