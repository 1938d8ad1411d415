/*
 * Builds a full-screen portrait page that lists promoted apps in a two-column grid and opens each
 * app's Play Store page when tapped. onCreate measures 90% of the display, builds a white root
 * with a content layer holding the grid, a title bar, a loading layer with a spinning image and a
 * footer with Exit, RATE and Back. The grid reads the static LoadInforAds.adsList. If that list
 * already has entries, an adapter of icon URLs and names is built at once. Otherwise the list is
 * reset to empty and a LoadInforAds task is started with the grid and the loading layer.
 */
package com.video.cameramagic;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.video.cameramagic.adapter.LazyAdapter;
import com.video.cameramagic.classthread.LoadInforAds;
import com.video.cameramagic.liblayout.Util;

import java.util.ArrayList;

public class AllProductsActivity extends AppCompatActivity {
    FrameLayout layoutLoad, layoutRoot;
    GridView lv;
    LazyAdapter adapter;
    /**
     * Scaled screen size kept as public static fields, so the values from the most recent onCreate
     * stay readable by other classes.
     */
    public static int witdhScreen, heightScreen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws when the
        // feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.all_products);

        // Portrait is locked on every API level except 26 (Android 8.0), where the requested
        // orientation is left unchanged.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Display display = getWindowManager().getDefaultDisplay();

        // Both sides are scaled to 90% and truncated, e.g. a 1080x1920 display gives 972x1728; a
        // landscape 1920x1080 display gives 1728x972, which the swap below turns into 972x1728.
        witdhScreen = (int) (display.getWidth() * 0.9);
        heightScreen = (int) (display.getHeight() * 0.9);

        // keep portrait proportions: width is always the smaller side
        if (witdhScreen > heightScreen) {
            int temp = heightScreen;
            heightScreen = witdhScreen;
            witdhScreen = temp;
        }

        layoutRoot = findViewById(R.id.frameRoot);
        layoutRoot.setBackgroundColor(Color.WHITE);


        FrameLayout.LayoutParams params = null;
        FrameLayout layout;
        // The values come from the scaled height, e.g. heightScreen 1728 gives 172 (172.8
        // truncated) and 1382 (1728 - 345.6, truncated).
        layout = Util.createLayerTop(this, 0, (int) (heightScreen * 0.1), witdhScreen, (int) (heightScreen - heightScreen * 0.2));
        layout.setBackgroundColor(Color.WHITE);
        layoutRoot.addView(layout);

        // create grid view
        lv = new GridView(this);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        // Two columns, matching the adapter cells further down, which are half the scaled width.
        lv.setNumColumns(2);
        lv.setLayoutParams(params);
        layout.addView(lv);

        //create layout title header
        FrameLayout layoutTitle = new FrameLayout(this);
        params = new FrameLayout.LayoutParams(witdhScreen, (int) (heightScreen * 0.1));
        params.gravity = Gravity.TOP;

        layoutTitle.setLayoutParams(params);
        layoutTitle.setBackgroundResource(R.drawable.item_title_ad);
        layoutRoot.addView(layoutTitle);

        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        TextView tv_title = new TextView(this);
        tv_title.setTextAppearance(this, android.R.style.TextAppearance_Large);
        tv_title.setLayoutParams(params);
        tv_title.setText("PHOTO APP STUDIO");
        tv_title.setTextColor(Color.parseColor("#7a7979"));
        layoutTitle.addView(tv_title);

        //Item click
        lv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Taps do nothing while the ad list is missing or still empty.
                if (LoadInforAds.adsList == null || LoadInforAds.adsList.size() == 0)
                    return;
                try {
                    // The tapped position indexes adsList directly, which works because the
                    // adapter arrays are filled in the same order; the entry's "link" value is
                    // appended as the store id.
                    String url = "https://play.google.com/store/apps/details?id=" + LoadInforAds.adsList.get(position).get("link");
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (Exception e) {
                    // Any exception, such as no installed app handling the VIEW intent, is turned
                    // into a short toast instead of a crash.
                    Toast.makeText(AllProductsActivity.this, "Can't open Google Play", Toast.LENGTH_SHORT).show();
                }

            }
        });

        //create layout loading
        lv.setVisibility(View.INVISIBLE);
        // Added after the content layer, so this loading layer draws on top of the grid, which
        // starts invisible.
        layoutLoad = new FrameLayout(this);
        params = new FrameLayout.LayoutParams(witdhScreen, heightScreen);
        layoutLoad.setLayoutParams(params);
        layoutRoot.addView(layoutLoad);

        ImageView img_load = new ImageView(this);
        layoutLoad.addView(img_load);
        img_load.getLayoutParams().width = (int) (witdhScreen * 0.3);
        img_load.getLayoutParams().height = (int) (witdhScreen * 0.3);

        // Spins 0 to 720 degrees around the image's own centre every 4000 ms and repeats forever
        // until clearAnimation is called.
        Animation anim = new RotateAnimation(0.0f, 720.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(4000);
        anim.setRepeatCount(Animation.INFINITE);
        img_load.setAnimation(anim);

        //create footer
        FrameLayout layoutFooter = new FrameLayout(this);
        params = new FrameLayout.LayoutParams(witdhScreen, (int) (heightScreen * 0.1));
        // The footer is pushed down to 88% of the scaled height, e.g. 1520 px for a height of
        // 1728, and is 10% of that height tall.
        params.topMargin = (int) (heightScreen * 0.88);
        params.leftMargin = 0;
        params.gravity = Gravity.BOTTOM;
        layoutFooter.setLayoutParams(params);
        layoutFooter.setBackgroundColor(Color.parseColor("#ebebeb"));
        layoutRoot.addView(layoutFooter);

        //create text
        TextView btn_exit = new TextView(this);
        FrameLayout.LayoutParams btn_exit_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        btn_exit_params.gravity = Gravity.CENTER_VERTICAL;
        btn_exit_params.leftMargin = (int) (witdhScreen * 0.1);
        btn_exit.setText("Exit");
        btn_exit.setLayoutParams(btn_exit_params);
        btn_exit.setTextAppearance(this, android.R.style.TextAppearance_Large);
        btn_exit.setTextColor(Color.parseColor("#494949"));
        layoutFooter.addView(btn_exit);

        TextView btn_rate = new TextView(this);
        FrameLayout.LayoutParams btn_rate_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        btn_rate_params.gravity = Gravity.CENTER;

        btn_rate.setText("RATE");
        btn_rate.setLayoutParams(btn_rate_params);
        btn_rate.setTextAppearance(this, android.R.style.TextAppearance_Large);
        btn_rate.setTextColor(Color.parseColor("#494949"));
        layoutFooter.addView(btn_rate);

        TextView btn_back = new TextView(this);
        FrameLayout.LayoutParams btn_back_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        btn_back_params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        btn_back_params.rightMargin = (int) (witdhScreen * 0.1);
        btn_back.setText("Back");
        btn_back.setLayoutParams(btn_back_params);
        btn_back.setTextAppearance(this, android.R.style.TextAppearance_Large);
        btn_back.setTextColor(Color.parseColor("#494949"));
        layoutFooter.addView(btn_back);

        //Click
        btn_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back closes only this activity and returns to the previous screen.
                finish();

            }
        });
        btn_exit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Exit finishes this activity and every activity below it in the task that shares
                // its affinity.
                finishAffinity();
            }
        });
        btn_rate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the store page for this app's own package name rather than for an ad
                // entry.
                String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        // When ads are already in the shared list, the grid is filled at once; otherwise a
        // LoadInforAds task is started.
        if (LoadInforAds.adsList != null && LoadInforAds.adsList.size() != 0) {
            // Any exception here is swallowed; by then the grid is already visible and the loading
            // layer hidden.
            try {
                lv.setVisibility(View.VISIBLE);
                layoutLoad.setVisibility(View.INVISIBLE);
                img_load.clearAnimation();
                // Parallel arrays share their indexes with adsList, so a grid position maps back
                // to the same ad in the click handler.
                String[] image_URL = new String[LoadInforAds.adsList.size()];
                String[] names = new String[LoadInforAds.adsList.size()];
                for (int i = 0; i < LoadInforAds.adsList.size(); i++) {
                    // Icon URL is the server base, a fixed icon folder and the entry's "image"
                    // value.
                    image_URL[i] = AppConst.URL_SEVER + "/public_html/android_ads/image/icon/" + LoadInforAds.adsList.get(i).get("image");
                    names[i] = LoadInforAds.adsList.get(i).get("name");
                }

                // Cell size uses integer division first: a width of 972 gives 486, and 486 * 1.31
                // = 636.66, truncated to 636.
                adapter = new LazyAdapter(this, image_URL, names, witdhScreen / 2, (int) (witdhScreen / 2 * 1.31));
                lv.setAdapter(adapter);
            } catch (Exception e) {

            }

        } else {
            // The shared list is replaced with an empty one before the task starts, and the
            // adapter field passed here is still null because it is only assigned in the branch
            // above.
            LoadInforAds.adsList = new ArrayList<>();
            new LoadInforAds(this, lv, layoutLoad, true, adapter).execute();
        }
    }
}
