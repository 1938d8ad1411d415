/*
 * Tests the "My videos" grid. Files placed in the final-video folder are listed by
 * MyVideoActivity's adapter. Each cell's layer holds a preview and, for videos only, a play mark.
 * A gif's preview drawable is set asynchronously, and with no saved files the grid has no cells.
 */
package com.video.cameramagic;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Job 7: "My videos". */
public class MyVideoActivityTest extends ServerTestBase {

    /** The cell's layer: the preview, then the play mark when there is one. */
    static ViewGroup layer(ListAdapter adapter, int position) {
        // Builds a fresh view for the position each call; the layer is the first child of
        // layoutRoot.
        FrameLayout cell = adapter.getView(position, null, null).findViewById(R.id.layoutRoot);
        return (ViewGroup) cell.getChildAt(0);
    }

    @Test
    public void gridShowsTheSavedVideosWithAPlayMarkAndTheGifs() throws Exception {
        startMenu();
        String folder = AppUtil.getPath_Out_Video_final();
        AppUtil.createAllFolderIfNotExit();
        write(new File(folder, "20260101_100000_000.mp4"), "v1");
        write(new File(folder, "20260102_100000_000.mp4"), "v2");
        // The gif is a real 8x8 image so a preview can be drawn from it, while the two .mp4 files
        // hold only short text.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "gif", new File(folder, "20260103_100000_000.gif"));
        MyVideoActivity videos = open(R.id.btn_my_video, MyVideoActivity.class);
        ListAdapter adapter = videos.gridView.getAdapter();
        assertEquals(3, adapter.getCount());
        // The gif, whose name sorts after both videos, comes first.
        assertEquals("20260103_100000_000.gif", ((File) adapter.getItem(0)).getName());
        // One child means the gif has no play mark; each video cell has two.
        assertEquals(1, layer(adapter, 0).getChildCount());
        assertEquals(2, layer(adapter, 1).getChildCount());
        assertEquals(2, layer(adapter, 2).getChildCount());
        // A video cell's layer is half of the width MyVideoActivity records.
        assertEquals(MyVideoActivity.width / 2, layer(adapter, 1).getLayoutParams().width);
        ImageView gifPreview = (ImageView) layer(adapter, 0).getChildAt(0);
        // The gif preview is set later, so the looper is pumped until a drawable appears.
        waitFor(() -> gifPreview.getDrawable() != null);
    }

    @Test
    public void anEmptyFolderShowsNoCell() {
        startMenu();
        assertEquals(0, open(R.id.btn_my_video, MyVideoActivity.class).gridView.getAdapter().getCount());
    }
}
