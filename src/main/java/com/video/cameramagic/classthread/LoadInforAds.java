/*
 * doInBackground fetches the product list off the UI thread and appends each product's image, name
 * and link to the static adsList. onPostExecute then runs on the UI thread and turns that list
 * into icon URLs and names for a new LazyAdapter on the grid. adsList is never created here, so it
 * must be set before execute, and new products are added to whatever it already holds.
 */
package com.video.cameramagic.classthread;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import com.video.cameramagic.AllProductsActivity;
import com.video.cameramagic.AppConst;
import com.video.cameramagic.adapter.LazyAdapter;
import com.video.cameramagic.lady.JSONParser;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * GETs the product list into adsList, which is kept for the next opening, and shows it in the
 * grid when show is true.
 */
public class LoadInforAds extends AsyncTask<String, String, String> {

    /**
     * Static, so it outlives both the task and the screen that started it.
     */
    public static ArrayList<HashMap<String, String>> adsList;

    JSONParser jParser = new JSONParser();
    Activity context;
    GridView lv;
    FrameLayout layoutLoad;
    boolean show;
    LazyAdapter adapter;

    public LoadInforAds(Activity context, GridView lv, FrameLayout layoutLoad, boolean show, LazyAdapter adapter) {
        this.context = context;
        this.lv = lv;
        this.layoutLoad = layoutLoad;
        this.show = show;
        this.adapter = adapter;
    }

    @Override
    protected String doInBackground(String... args) {
        // A blocking GET with no parameters; JSONParser gives null on any network or parse
        // failure.
        JSONObject json = jParser.makeHttpRequest(AppConst.URL_SEVER + "/public_html/android_ads/get_all_products.php",
                "GET", new ArrayList<NameValuePair>());
        // no reply leaves the list empty and the loading layer up
        if (json == null) {
            return null;
        }
        try {
            // Only success 1 fills the list and skips the toast; any other value, or a missing key
            // thrown as JSONException, falls through to Load Error.
            if (json.getInt("success") == 1) {
                JSONArray products = json.getJSONArray("products");
                for (int i = 0; i < products.length(); i++) {
                    JSONObject c = products.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("image", c.getString("image"));
                    map.put("name", c.getString("name"));
                    map.put("link", c.getString("link"));
                    // If a later product fails to parse, the products added before it stay in
                    // adsList and the toast still shows.
                    adsList.add(map);
                }
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A toast must be shown on the UI thread, so it is posted there from the background
        // thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "Load Error", Toast.LENGTH_SHORT).show();
            }
        });
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // With show false the task only fills the list; an empty list leaves the grid untouched
        // and the loading layer up.
        if (!show || adsList.size() == 0) {
            return;
        }
        lv.setVisibility(View.VISIBLE);
        layoutLoad.setVisibility(View.INVISIBLE);
        String[] image_URL = new String[adsList.size()];
        String[] names = new String[adsList.size()];
        for (int i = 0; i < adsList.size(); i++) {
            image_URL[i] = AppConst.URL_SEVER + "/public_html/android_ads/image/icon/" + adsList.get(i).get("image");
            names[i] = adsList.get(i).get("name");
        }
        int witdhScreen = AllProductsActivity.witdhScreen;
        // Cells are half the screen width and 1.31 times that tall: a width of 1080 gives 540, and
        // 540 * 1.31 = 707.4 is cut to 707. Only this task's adapter field is replaced, not the
        // caller's reference.
        adapter = new LazyAdapter(context, image_URL, names, witdhScreen / 2, (int) (witdhScreen / 2 * 1.31));
        lv.setAdapter(adapter);
    }
}
