package com.video.cameramagic;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.video.cameramagic.classlib.CircleProgressBar;

import java.io.File;

/**
 * Plays the house-ad video, downloading it first when it isn't on disk; a tap opens the ad's
 * store page.
 */
public class PreviewVideoActivityAds extends AppCompatActivity {
    VideoView videoView;
    CircleProgressBar circle;
    DownloadFileVideoExampleAds download;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Display display = getWindowManager().getDefaultDisplay();
        int size = (int) (Math.min(display.getWidth(), display.getHeight()) * 0.3);
        FrameLayout layoutRoot = new FrameLayout(this);
        layoutRoot.setBackgroundColor(Color.BLACK);
        setContentView(layoutRoot);

        videoView = new VideoView(this);
        layoutRoot.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + AppConst.LIST_AD_PACKAGE));
                        startActivity(i);
                    } catch (Exception e) {
                        Toast.makeText(PreviewVideoActivityAds.this, "Can't open Google Play", Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            }
        });

        circle = new CircleProgressBar(this);
        layoutRoot.addView(circle, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));

        if (new File(AppUtil.getPath_source_video_ads() + "/" + AppConst.video_name_file).exists()) {
            circle.setVisibility(View.INVISIBLE);
            do_load_video_ex_sucess(AppConst.video_name_file);
        } else {
            download = new DownloadFileVideoExampleAds(this, circle, AppUtil.getURL_LIST_MY_ADS_VIDEO(), AppConst.video_name_file);
            download.execute();
        }
    }

    public void do_load_video_ex_sucess(String name) {
        videoView.setVideoPath(AppUtil.getPath_source_video_ads() + "/" + name);
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        if (download != null && !download.isFinish()) {
            download.cancelDow();
        }
        super.onDestroy();
    }
}
