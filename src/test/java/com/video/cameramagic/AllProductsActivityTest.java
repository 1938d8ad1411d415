/*
 * Robolectric tests of the more-apps screen, opened from the menu. The first checks the served
 * grid, a tap to a store page and Back. It then opens the screen again with the server pointed at
 * a missing folder and still expects both products, from the static LoadInforAds.adsList. The
 * second expects the Load Error toast and an empty list for a reply whose success is 0.
 */
package com.video.cameramagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.video.cameramagic.classthread.LoadInforAds;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Job 5: "More apps". */
public class AllProductsActivityTest extends ServerTestBase {
    AllProductsActivity openMoreApps() {
        startMenu();
        return open(R.id.btn_more_apps, AllProductsActivity.class);
    }

    @Test
    public void showsTheServedProductsOpensTheirStorePagesAndKeepsTheList() throws Exception {
        AllProductsActivity products = openMoreApps();
        // The adapter is set only in onPostExecute, so this waits out the background fetch.
        waitFor(() -> products.lv.getAdapter() != null);
        assertEquals(View.VISIBLE, products.lv.getVisibility());
        assertEquals(View.INVISIBLE, products.layoutLoad.getVisibility());
        assertEquals(2, products.lv.getAdapter().getCount());
        // sized from this screen's width, though the effect list has never opened
        View cell = products.lv.getAdapter().getView(0, null, products.lv).findViewById(R.id.layout_item);
        // The width is twice the truncated half width, and the height is 90 percent of the
        // truncated 1.31 scale: a width of 1080 gives 1080, and 707 * 0.9 = 636.
        assertEquals(AllProductsActivity.witdhScreen / 2 * 2, cell.getLayoutParams().width);
        assertEquals((int) ((int) (AllProductsActivity.witdhScreen / 2 * 1.31) * 0.9), cell.getLayoutParams().height);

        products.lv.performItemClick(null, 1, 1);
        Intent store = shadowOf(products).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.sample.photocollage", store.getDataString());

        ListDesignFaceActivityTest.findText(products, "Back").performClick();
        assertTrue(products.isFinishing());

        // With nothing served the refetch fails, yet both products show, because the list kept
        // from the first opening is reused.
        serve(new File("no-such-folder"));
        AllProductsActivity again = openMoreApps();
        assertEquals(2, again.lv.getAdapter().getCount());
        assertEquals(View.INVISIBLE, again.layoutLoad.getVisibility());
    }

    @Test
    public void aReplyWhoseSuccessIsNotOneSaysLoadErrorAndKeepsTheLoadingLayer() throws Exception {
        // success 0 skips the product loop and falls through to the toast in doInBackground.
        write(new File(temp.getRoot(), ADS + "get_all_products.php"), "{\"success\": 0}");
        serve(temp.getRoot());
        AllProductsActivity products = openMoreApps();
        waitFor(() -> "Load Error".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, products.layoutLoad.getVisibility());
        assertEquals(0, LoadInforAds.adsList.size());
    }
}
