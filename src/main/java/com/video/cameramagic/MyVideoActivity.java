package com.video.cameramagic;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.video.cameramagic.adapter.AdapterVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The saved videos and GIFs of the final_video folder, newest first, in a two-column grid.
 */
public class MyVideoActivity extends AppCompatActivity {
    public static int width;
    GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        width = getWindowManager().getDefaultDisplay().getWidth();
        FrameLayout layoutRoot = new FrameLayout(this);
        layoutRoot.setBackgroundColor(Color.WHITE);
        setContentView(layoutRoot);

        ArrayList<File> files = new ArrayList<File>();
        File[] saved = new File(AppUtil.getPath_Out_Video_final()).listFiles();
        for (int i = 0; saved != null && i < saved.length; i++) {
            String name = saved[i].getName();
            if (name.endsWith(".mp4") || name.endsWith(".gif")) {
                files.add(saved[i]);
            }
        }
        Collections.sort(files, Collections.reverseOrder());

        gridView = new GridView(this);
        gridView.setNumColumns(2);
        layoutRoot.addView(gridView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        gridView.setAdapter(new AdapterVideo(this, files, false));
    }
}
