/*
 * Tests the effect list screen against a local server. ServerTestBase's helpers start the menu,
 * open the list through its effect button and serve JSON theme rows written into a temporary
 * folder, and waitFor pumps the main looper until the screen's background loads land in listData.
 * The tests cover the ad entry added after every fifth row, switching between list kinds, and the
 * lost-connection view on an empty result. They also cover LoadInforFaceAni filling "color"
 * placeholders, and picking an effect, which unpacks its files, sets ManagerBitmapEffect and
 * ManagerVideoAndAudio state and lets the menu start the camera.
 */
package com.video.cameramagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;

import com.video.cameramagic.classlib.InforBorder;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** Jobs 2 and 3: the effect list, and picking an effect. */
public class ListDesignFaceActivityTest extends ServerTestBase {
    /**
     * The menu must be started first, since open clicks a button on the menu field that startMenu
     * sets.
     */
    ListDesignFaceActivity openList() {
        startMenu();
        return open(R.id.btn_effect, ListDesignFaceActivity.class);
    }

    /** A theme list of count rows, effect1 to effectN. */
    void serveThemes(int count) throws Exception {
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            // Row i gets link "effect" + i, so source_link values can be checked by position. A
            // comma goes before every row but the first to keep the array valid JSON; a count of 0
            // gives an empty table.
            rows.append(i > 1 ? "," : "").append("{\"id\":\"").append(i).append("\",\"icon\":\"icon.png\",\"link\":\"effect")
                    .append(i).append("\",\"lock\":\"0\",\"youtube\":\"\",\"text_name\":\"Effect ").append(i)
                    .append("\",\"download_count\":\"0\",\"size_mb\":\"1\",\"like_photo\":\"0\"}");
        }
        // The list request is answered by a file of the same .php name. Serving the temp folder
        // replaces the sample content folder, so only these rows come back.
        write(new File(temp.getRoot(), ADS + "get_all_magic_theme.php"), "{\"success\":1,\"table_magic\":[" + rows + "]}");
        serve(temp.getRoot());
    }

    @Test
    public void listShowsTheServedRowsWithAnAdSlotAfterEveryFifth() throws Exception {
        // Eleven rows plus an ad entry after the 5th and the 10th give 13 entries. A third ad
        // would need 15 rows, so none follows effect11.
        serveThemes(11);
        ListDesignFaceActivity list = openList();
        waitFor(() -> list.listData.size() == 13);
        String[] expected = {"effect1", "effect2", "effect3", "effect4", "effect5", "ad", "effect6", "effect7",
                "effect8", "effect9", "ad", "effect10", "effect11"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], list.listData.get(i).source_link);
        }
        ListAdapter adapter = list.lv.getAdapter();
        assertEquals(13, adapter.getCount());
        // A non-empty load keeps the lost-connection view hidden and leaves no loading dialog
        // showing; the check also passes if no dialog was ever made.
        assertEquals(View.INVISIBLE, list.layoutLost.getVisibility());
        assertFalse(DialogLoading.progressStatus != null && DialogLoading.progressStatus.isShowing());
    }

    @Test
    public void eachChoiceLoadsItsOwnListAndNoRowsShowsTheLostConnectionView() throws Exception {
        // Only the popular list is written, so the default new-items request finds no file and
        // gets a 404, which the screen shows as the lost-connection view with no rows.
        write(new File(temp.getRoot(), ADS + "get_all_magic_theme_popular.php"),
                "{\"success\":1,\"table_magic\":[{\"id\":\"1\",\"icon\":\"i.png\",\"link\":\"popular1\",\"lock\":\"0\","
                        + "\"youtube\":\"\",\"text_name\":\"P\",\"download_count\":\"0\",\"size_mb\":\"1\",\"like_photo\":\"0\"}]}");
        serve(temp.getRoot());
        ListDesignFaceActivity list = openList();
        waitFor(() -> list.layoutLost.getVisibility() == View.VISIBLE);
        assertEquals(0, list.listData.size());

        ((View) findText(list, "Popular")).performClick();
        assertEquals(AppConst.LOAD_POPULAR, AppConst.KIND_LOAD);
        waitFor(() -> list.listData.size() == 1);
        assertEquals("popular1", list.listData.get(0).source_link);
        assertEquals(View.INVISIBLE, list.layoutLost.getVisibility());

        ((View) findText(list, "Oldest")).performClick();
        waitFor(() -> list.layoutLost.getVisibility() == View.VISIBLE);
        assertEquals(0, list.listData.size());
    }

    /**
     * Searches the whole window for views showing the text and returns the first. It throws
     * IndexOutOfBoundsException when none match.
     */
    static View findText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void rowsFillColorPlaceholdersBeforeTheyAreAppended() throws Exception {
        serveThemes(3);
        ListDesignFaceActivity list = openList();
        waitFor(() -> list.listData.size() == 3);
        // Placeholders sit around one "kept" row. The expected result shows each "color" row
        // taking the next served row in order (effect1, then effect2), "kept" staying in place,
        // and the one row left over, effect3, appended, so the size goes from 3 to 4.
        ArrayList<InforBorder> data = new ArrayList<>();
        data.add(new InforBorder("color", "c"));
        data.add(new InforBorder("kept", "k"));
        data.add(new InforBorder("color", "c"));
        // The task runs on this separate list, so its result is read from data rather than from
        // the screen's listData.
        new LoadInforFaceAni(list, data, list.layoutLost, true).execute();
        waitFor(() -> data.size() == 4);
        String[] expected = {"effect1", "kept", "effect2", "effect3"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], data.get(i).source_link);
        }
    }

    @Test
    public void pickingAnEffectUnpacksItMakesItCurrentAndOpensTheCameraWithItsFrames() throws Exception {
        // No serveThemes here: the sample content folder serves a single row, whose effect is
        // theme1.
        ListDesignFaceActivity list = openList();
        waitFor(() -> list.listData.size() == 1);
        // A click on row 0 starts the effect download. The screen finishes with RESULT_OK once its
        // files are unpacked.
        list.lv.performItemClick(null, 0, 0);
        waitFor(list::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertTrue(new File(AppUtil.getPath_source_effect("theme1") + "/sound.aac").exists());
        assertTrue(new File(AppUtil.getPath_source_video_exmaple("theme1")).exists());
        // The chosen effect becomes the current parent with two photo frames, and the clip list
        // holds one clip as long as the effect duration.
        assertEquals("theme1", ManagerBitmapEffect.getCurrentParent1());
        assertEquals(2, ManagerBitmapEffect.getSizePhoto());
        assertEquals(ManagerVideoAndAudio.get_DURATION_EFFECT(), ManagerVideoAndAudio.get_duration_item_clip(0));
        assertEquals(1, ManagerVideoAndAudio.get_NUMBER_VIDEO_CLIP());

        // receiveResult hands the list's OK result to the menu, which then starts the camera
        // screen.
        shadowOf(menu).receiveResult(new Intent(menu, ListDesignFaceActivity.class), Activity.RESULT_OK, null);
        // A one-element array lets the lambda keep the intent it polls for.
        Intent[] camera = new Intent[1];
        waitFor(() -> (camera[0] = shadowOf(menu).getNextStartedActivity()) != null);
        assertEquals(CameraCaptureActivity.class.getName(), camera[0].getComponent().getClassName());
        assertEquals(2, ManagerBitmapEffect.getListBitmap().size());
    }

    @Test
    public void aZipEntryOutsideItsFolderFailsTheDownloadAndLeavesNothing() throws Exception {
        // The effect zip holds one normal entry and one whose "../../" path leads outside the
        // folder it is unpacked into; the video example zip is ordinary.
        File effect = new File(temp.getRoot(), ADS + "magic_source/evil/");
        zip(new File(effect, "evil.ip"), "d1.png", "../../escaped.png");
        zip(new File(effect, "evil_video_ex.ip"), "video.mp4");
        // Serving the temp folder with an empty list also serves these zips.
        serveThemes(0);
        ListDesignFaceActivity list = openList();
        // The download task is started directly, as an inner class of the screen, rather than by a
        // row click.
        list.new DownloadEffect("evil").execute();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Can't connect, Check your connect internet", ShadowToast.getTextOfLatestToast());
        assertFalse(list.isFinishing());
        // The effect folder must be gone, and the escaped entry must be at neither place its path
        // could reach.
        assertFalse(new File(AppUtil.getPath_source_effect("evil")).exists());
        assertFalse(new File(AppUtil.getPath_source_effect() + "/../escaped.png").exists());
        assertFalse(new File(AppUtil.rootFilePath + "/escaped.png").exists());
    }
}
