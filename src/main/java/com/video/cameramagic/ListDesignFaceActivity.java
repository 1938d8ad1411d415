package com.video.cameramagic;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.video.cameramagic.adapter.LazyAdapter;
import com.video.cameramagic.classlib.InforBorder;
import com.video.cameramagic.classlib.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The effect list of the current style, newest, most popular or oldest first. A picked effect is
 * downloaded when needed, becomes current, and the screen returns RESULT_OK.
 */
public class ListDesignFaceActivity extends AppCompatActivity {
    public static int witdhScreen;
    GridView lv;
    FrameLayout layoutLost;
    ArrayList<InforBorder> listData = new ArrayList<InforBorder>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Display display = getWindowManager().getDefaultDisplay();
        witdhScreen = display.getWidth();
        int heightScreen = display.getHeight();
        FrameLayout layoutRoot = new FrameLayout(this);
        layoutRoot.setBackgroundColor(Color.WHITE);
        setContentView(layoutRoot);

        FrameLayout layoutTitle = com.video.cameramagic.liblayout.Util.createLayer(this, 0, 0, witdhScreen, (int) (heightScreen * 0.08));
        layoutTitle.setBackgroundResource(R.drawable.item_title_ad);
        layoutRoot.addView(layoutTitle);
        addChoice(layoutTitle, "New", AppConst.LOAD_NEW, Gravity.LEFT);
        addChoice(layoutTitle, "Popular", AppConst.LOAD_POPULAR, Gravity.CENTER_HORIZONTAL);
        addChoice(layoutTitle, "Oldest", AppConst.LOAD_OLDEST, Gravity.RIGHT);

        FrameLayout layout = com.video.cameramagic.liblayout.Util.createLayer(this, 0, (int) (heightScreen * 0.08), witdhScreen, (int) (heightScreen * 0.92));
        layoutRoot.addView(layout);
        lv = new GridView(this);
        lv.setNumColumns(2);
        layout.addView(lv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String link = listData.get(position).source_link;
                if (!link.equals("ad")) {
                    new DownloadEffect(link).execute();
                }
            }
        });

        layoutLost = com.video.cameramagic.liblayout.Util.createLayer(this, 0, (int) (heightScreen * 0.08), witdhScreen, (int) (heightScreen * 0.92));
        TextView textLost = new TextView(this);
        textLost.setText("Lost connection, check your internet and choose again");
        textLost.setTextColor(Color.DKGRAY);
        textLost.setGravity(Gravity.CENTER);
        layoutLost.addView(textLost, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        layoutLost.setVisibility(View.INVISIBLE);
        layoutRoot.addView(layoutLost);

        loadList();
    }

    private void addChoice(FrameLayout layoutTitle, String text, final int kindLoad, int gravity) {
        TextView choice = new TextView(this);
        choice.setText(text);
        choice.setTextAppearance(this, android.R.style.TextAppearance_Large);
        choice.setTextColor(Color.parseColor("#494949"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity | Gravity.CENTER_VERTICAL);
        params.leftMargin = params.rightMargin = (int) (witdhScreen * 0.05);
        layoutTitle.addView(choice, params);
        choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppConst.KIND_LOAD = kindLoad;
                listData.clear();
                refreshList();
                loadList();
            }
        });
    }

    void loadList() {
        DialogLoading.getNewIntast(this, "Loading...", true);
        new LoadInforFaceAni(this, listData, layoutLost, true).execute();
    }

    public void refreshList() {
        String[] links = new String[listData.size()];
        String[] names = new String[listData.size()];
        for (int i = 0; i < listData.size(); i++) {
            links[i] = AppUtil.getURL_SEVER_ICON_LIB_THEME_ANIMATION(listData.get(i).source_link, listData.get(i).icon);
            names[i] = listData.get(i).text_name;
        }
        lv.setAdapter(new LazyAdapter(this, links, names, witdhScreen / 2, (int) (witdhScreen / 2 * 1.31)));
    }

    /**
     * Downloads and unpacks the effect's frames and sound, and its example video, unless its
     * folders hold them already.
     */
    class DownloadEffect extends AsyncTask<Void, Void, Boolean> {
        String link;

        DownloadEffect(String link) {
            this.link = link;
        }

        @Override
        protected void onPreExecute() {
            DialogLoading.getNewIntast(ListDesignFaceActivity.this, "Downloading effect...", false);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            if (new File(AppUtil.getPath_source_video_exmaple(link)).exists() && countFrames() > 0) {
                return true;
            }
            try {
                unzip(AppUtil.getURL_SEVER_DATA_LIB_THEME_ANIMATION(link), AppUtil.getPath_source_effect(link));
                unzip(AppUtil.getURL_SEVER_DATA_LIB_THEME_ANIMATION_VIDEO_EX(link), AppUtil.getPath_source_effect_video_example(link));
                return true;
            } catch (Exception e) {
                Util.deleteDir(new File(AppUtil.getPath_source_effect(link)));
                Util.deleteDir(new File(AppUtil.getPath_source_effect_video_example(link)));
                return false;
            }
        }

        int countFrames() {
            String[] names = new File(AppUtil.getPath_source_effect(link)).list();
            int count = 0;
            for (int i = 0; names != null && i < names.length; i++) {
                if (names[i].matches("d\\d+\\.png")) count++;
            }
            return count;
        }

        void unzip(String url, String folder) throws IOException {
            Util.createDirIfNotExistsFullPaht(folder);
            File base = new File(folder);
            byte[] data = new byte[32 * 1024];
            try (ZipInputStream input = new ZipInputStream(new URL(url.replace(" ", "%20")).openStream())) {
                ZipEntry entry;
                while ((entry = input.getNextEntry()) != null) {
                    File file = new File(base, entry.getName());
                    if (!DownloadFileVideoExampleAds.isInsideFolder(base, file)) {
                        throw new IOException("Invalid entry: " + entry.getName());
                    }
                    if (entry.isDirectory()) {
                        Util.createDirIfNotExistsFullPaht(file.getPath());
                        continue;
                    }
                    Util.createDirIfNotExistsFullPaht(file.getParent());
                    try (OutputStream output = new FileOutputStream(file)) {
                        int count;
                        while ((count = input.read(data)) != -1) {
                            output.write(data, 0, count);
                        }
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            DialogLoading.dimissedDialog();
            if (!success) {
                Toast.makeText(ListDesignFaceActivity.this, "Can't connect, Check your connect internet", Toast.LENGTH_SHORT).show();
                return;
            }
            ManagerBitmapEffect.setCurrentParrent(link, countFrames());
            ManagerVideoAndAudio.setInforVideoDuration_Number(ManagerVideoAndAudio.get_DURATION_EFFECT(), 1,
                    new int[]{ManagerVideoAndAudio.get_DURATION_EFFECT()});
            setResult(RESULT_OK);
            finish();
        }
    }
}
