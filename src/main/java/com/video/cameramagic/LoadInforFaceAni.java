/*
 * Fetches the list of face animation effects for AppConst.CURRENT_STYLE from the server and merges
 * them into the activity's list. doInBackground posts the style, parses each entry of
 * "table_magic" into a string map and collects the maps in adsList. onPostExecute closes the
 * loading dialog, then shows layoutLost if nothing arrived. Otherwise, when show is set, each
 * entry either fills the first placeholder whose source_link is "color" or is appended. "ad"
 * entries are inserted as positions reach multiples of five. ListDesignFaceActivity.refreshList
 * redraws the list after each change.
 */
package com.video.cameramagic;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.video.cameramagic.classlib.InforBorder;
import com.video.cameramagic.lady.JSONParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadInforFaceAni extends AsyncTask<String, String, String> {

    JSONParser jParser = new JSONParser();

    /**
     * Rebuilt on every doInBackground run. A null response, a success value other than 1, or an
     * early JSONException leaves it empty or partly filled, and onPostExecute treats an empty list
     * as a failed load.
     */
    public ArrayList<HashMap<String, String>> adsList;
    public static final String TAG_SUCCESS = "success";
    public static final String TAG_TABLE_ADS = "table_magic";
    public static final String TAG_PID = "id";
    public static final String TAG_ICON = "icon";
    public static final String TAG_NAME = "text_name";
    public static final String TAG_LOCK = "lock";
    public static final String TAG_LINK = "link";
    public static final String TAG_YOUTUBE = "youtube";

    public static final String TAG_DOWNLOAD = "download_count";
    public static final String TAG_SIZE = "size_mb";
    public static final String TAG_LIKE = "like_photo";

    JSONArray table_ads = null;

    ListDesignFaceActivity context;
    boolean show;
    FrameLayout layoutLost;

    /**
     * Static, so it is shared by all instances; each constructor overwrites it with the current
     * server URL from AppUtil.
     */
    private static String url_all_products;

    ArrayList<InforBorder> listData;

    public LoadInforFaceAni(ListDesignFaceActivity context, ArrayList<InforBorder> listData, FrameLayout layoutLost, boolean show) {
        this.context = context;
        this.layoutLost = layoutLost;
        this.show = show;
        this.listData = listData;
        url_all_products = AppUtil.getURL_SEVER_THEME_LIB_ANI_PHP();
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
            params.add(new BasicNameValuePair("style", "" + AppConst.CURRENT_STYLE));
            JSONObject json = jParser.makeHttpRequest(url_all_products, "POST", params);
            if (json == null) {
                // The returned string is ignored by onPostExecute. Only the empty adsList marks
                // this failure.
                return "";
            } else {

                // Check your log cat for JSON reponse
                Log.d("All Products: ", json.toString());

                int success = json.getInt(TAG_SUCCESS);

                if (success == 1) {
                    // products found
                    // Getting Array of Products
                    table_ads = json.getJSONArray(TAG_TABLE_ADS);


                    // looping through All Products
                    for (int i = 0; i < table_ads.length(); i++) {
                        // Each of the nine keys is read with getString. A missing key throws
                        // JSONException, which ends the loop and keeps only the entries parsed
                        // before it.
                        JSONObject c = table_ads.getJSONObject(i);

                        // Storing each json item in variable
                        String pid = c.getString(TAG_PID);
                        String icon = c.getString(TAG_ICON);
                        String link = c.getString(TAG_LINK);
                        String lock = c.getString(TAG_LOCK);
                        String youtube = c.getString(TAG_YOUTUBE);
                        String text_name = c.getString(TAG_NAME);
                        String download_count = c.getString(TAG_DOWNLOAD);
                        String size_mb = c.getString(TAG_SIZE);
                        String like_photo = c.getString(TAG_LIKE);

                        AppUtil.createAllFolderIfNotExit();

                        // creating new HashMap
                        HashMap<String, String> map = new HashMap<String, String>();

                        // adding each child node to HashMap key => value
                        map.put(TAG_PID, pid);
                        map.put(TAG_ICON, icon);
                        map.put(TAG_LINK, link);
                        map.put(TAG_LOCK, lock);
                        map.put(TAG_YOUTUBE, youtube);
                        map.put(TAG_NAME, text_name);
                        map.put(TAG_DOWNLOAD, download_count);
                        map.put(TAG_SIZE, size_mb);
                        map.put(TAG_LIKE, like_photo);
                        // adding HashList to ArrayList
                        adsList.add(map);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }

        return null;
    }

    @Override
    protected void onPostExecute(String file_url) {
        try {
            // dismiss the dialog after getting all products
            DialogLoading.dimissedDialog();
            // Checked before show, so an empty result reveals layoutLost even when show is false.
            if (adsList.size() == 0) {
                layoutLost.setVisibility(View.VISIBLE);
                return;
            }

            if (show) {
                layoutLost.setVisibility(View.INVISIBLE);

                for (int i = 0; i < adsList.size(); i++) {
                    String link = adsList.get(i).get(TAG_LINK);
                    String icon = adsList.get(i).get(TAG_ICON);
                    String lock = adsList.get(i).get(TAG_LOCK);
                    String youtube = adsList.get(i).get(TAG_YOUTUBE);
                    String text_name = adsList.get(i).get(TAG_NAME);

                    String download_count = adsList.get(i).get(TAG_DOWNLOAD);
                    String size_mb = adsList.get(i).get(TAG_SIZE);
                    String like_photo = adsList.get(i).get(TAG_LIKE);

                    boolean replace = false;
                    // Only the first "color" placeholder is replaced per server entry; the break
                    // leaves any later placeholders for the following entries.
                    for (int j = 0; j < listData.size(); j++) {
                        if ("color".equals(listData.get(j).source_link)) {
                            listData.set(j, new InforBorder(link, icon, lock, youtube, text_name, download_count, size_mb, like_photo));
                            replace = true;
                            // An ad is inserted at the same index, which pushes the item just set
                            // one place down. For j = 10, the ad takes index 10 and the item moves
                            // to 11.
                            if (j == 5) {
                                listData.add(j, new InforBorder("ad", "ad"));
                            } else if (j % 5 == 0 && j >= 5) {
                                listData.add(j, new InforBorder("ad", "ad"));
                            }
                            context.refreshList();
                            break;
                        }
                    }
                    if (!replace) {
                        listData.add(new InforBorder(link, icon, lock, youtube, text_name, download_count, size_mb, like_photo));
                        // The size is tested after the append. If the list grows from 4 to 5, an
                        // ad follows as the sixth entry; the next entry to reach size 10 is
                        // followed by another ad.
                        if (listData.size() == 5) {
                            listData.add(new InforBorder("ad", "ad"));

                        } else if (listData.size() % 5 == 0 && listData.size() >= 5) {
                            listData.add(new InforBorder("ad", "ad"));
                        }
                    }
                    context.refreshList();
                }


                context.refreshList();

            }

        } catch (Exception ex) {

        }

    }


}
