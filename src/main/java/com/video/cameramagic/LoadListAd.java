/*
 * Fetches the ad list from the ads server with a GET request and copies its fields into AppConst
 * static fields. Each array entry overwrites the same four fields, so only the last entry's name,
 * icon, link and type remain. That name becomes the file name used by DownloadFileVideoExampleAds.
 * Nothing is done after the request finishes; other code reads the results directly from AppConst.
 */
package com.video.cameramagic;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import com.video.cameramagic.adapter.LazyAdapter;
import com.video.cameramagic.lady.JSONParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadListAd extends AsyncTask<String, String, String> {

    JSONParser jParser = new JSONParser();

    /**
     * Static and replaced with an empty list at the start of each run; this task never adds to it.
     */
    public static ArrayList<HashMap<String, String>> adsList;
    // url to get all products list
    private static String url_all_products;

    // JSON Node names
    public static final String TAG_SUCCESS = "success";
    public static final String TAG_TABLE_ADS = "table_ad_list";
    public static final String TAG_PID = "id";
    public static final String tag_link = "link";
    public static final String TAG_ICON = "icon";
    public static final String TAG_NAME = "name";
    FrameLayout layoutLoad;
    JSONArray table_ads = null;
    LazyAdapter adapter;
    GridView lv;
    Activity context;
    boolean show;

    public LoadListAd(Activity context) {
        this.context = context;
        url_all_products = AppConst.URL_SEVER_ADS + "/public_html/android_ads/get_list_ad.php";
    }

    protected void onPreExecute() {
        super.onPreExecute();

    }


    @Override
    protected String doInBackground(String... args) {


        adsList = new ArrayList<HashMap<String, String>>();
        try {
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // Sent with no parameters.
            JSONObject json = jParser.makeHttpRequest(url_all_products, "GET", params);
            if (json == null) {
                return "";
            } else {
                Log.d("All Products: ", json.toString());

                int success = json.getInt(TAG_SUCCESS);

                if (success == 1) {
                    // products found
                    // Getting Array of Products
                    table_ads = json.getJSONArray(TAG_TABLE_ADS);


                    // looping through All Products
                    for (int i = 0; i < table_ads.length(); i++) {

                        // Storing each json item in variable
                        JSONObject c = table_ads.getJSONObject(i);

                        //id
                        String id = c.getString("id");


                        //name
                        String name = c.getString("name");


                        //icon
                        String icon = c.getString("icon");


                        //link
                        String link = c.getString("link");

                        //type
                        String type = c.getString("type");

                        // Assigned inside the loop, so with several entries the last one wins, and
                        // with an empty array the previous values stay.
                        AppConst.image_name_file = icon;
                        AppConst.video_name_file = name;
                        AppConst.LIST_AD_PACKAGE = link;
                        AppConst.type_ads = type;

                    }
                } else {
                    // no products found
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "Load Error", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

        } catch (Exception ex) {

        }

        return null;
    }

    @Override
    protected void onPostExecute(String file_url) {
    }


}
