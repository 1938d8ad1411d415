package com.video.cameramagic;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import org.junit.Test;

import java.io.File;

/** Job 7: "My videos". */
public class MyVideoActivityTest extends ServerTestBase {

    /** The cell's layer: the preview, then the play mark when there is one. */
    static ViewGroup layer(ListAdapter adapter, int position) {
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
        write(new File(folder, "20260103_100000_000.gif"), "g");
        MyVideoActivity videos = open(R.id.btn_my_video, MyVideoActivity.class);
        ListAdapter adapter = videos.gridView.getAdapter();
        assertEquals(3, adapter.getCount());
        assertEquals("20260103_100000_000.gif", ((File) adapter.getItem(0)).getName());
        assertEquals(1, layer(adapter, 0).getChildCount());
        assertEquals(2, layer(adapter, 1).getChildCount());
        assertEquals(2, layer(adapter, 2).getChildCount());
        assertEquals(MyVideoActivity.width / 2, layer(adapter, 1).getLayoutParams().width);
    }

    @Test
    public void anEmptyFolderShowsNoCell() {
        startMenu();
        assertEquals(0, open(R.id.btn_my_video, MyVideoActivity.class).gridView.getAdapter().getCount());
    }
}
