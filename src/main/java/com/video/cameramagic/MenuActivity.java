/*
 * Main menu screen. On creation it locks portrait orientation except on API 26, and asks for
 * storage and then camera permission on API 23 and above. It also initializes mobile ads and
 * starts LoadListAd. doThing opens the screen for the tapped button. When the effect picker
 * returns RESULT_OK, LoadBitmapStack decodes frames d1.png to dN.png of the chosen effect into
 * ManagerBitmapEffect's shared list while a progress dialog shows, then opens
 * CameraCaptureActivity. Permission denials are re-requested through onRequestPermissionsResult
 * until a shared counter passes 10; after that the app settings screen is opened.
 */
package com.video.cameramagic;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.MobileAds;

public class MenuActivity extends AppCompatActivity {

    /**
     * Counts storage and camera denials together. Denials 1 to 11 re-ask (count 0 to 10); on the
     * 12th, count is 11 and the settings screen opens instead.
     */
    int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        new AppUtil(this);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermisson();
        } else {
            // Below API 23 permissions are granted at install, so the folders can be created at
            // once.
            AppUtil.createAllFolderIfNotExit();
        }

        //init ads
        MobileAds.initialize(this, getResources().getString(R.string.app_id_admob));
        new LoadListAd(this).execute();
    }

    /**
     * Evaluates to 291. The three request codes in this class (289, 290, 291) are distinct, so the
     * result callbacks can tell them apart.
     */
    final int REQUEST_CODE_PICK_EFFECT = 125 + 166;

    public void doThing(View v) {
        int id = v.getId();
        if (id == R.id.btn_effect) {
            startActivityForResult(new Intent(this, ListDesignFaceActivity.class), REQUEST_CODE_PICK_EFFECT);
        } else if (id == R.id.btn_more_apps) {
            startActivity(new Intent(this, AllProductsActivity.class));
        } else if (id == R.id.btn_ads_video) {
            startActivity(new Intent(this, PreviewVideoActivityAds.class));
        } else if (id == R.id.btn_my_video) {
            startActivity(new Intent(this, MyVideoActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the picked effect is current: decode its frames, then open the camera
        if (requestCode == REQUEST_CODE_PICK_EFFECT && resultCode == RESULT_OK) {
            new LoadBitmapStack(this, ManagerBitmapEffect.getCurrentParent1(), ManagerBitmapEffect.getSizePhoto()).execute();
        }
    }

    /**
     * Storage is asked before camera. A permission already granted counts at once, so the camera
     * is asked as soon as storage is held.
     */
    public void checkPermisson() {
        if (!tempStore) {
            tempStore = checkPermissonStore();
        }
        if (tempStore && !tempCa) {
            tempCa = checkPermissonCamera();
        }
    }

    public class LoadBitmapStack extends AsyncTask<Void, Integer, Void> {
        Context mContext;
        ProgressDialog pDialog;
        String parent;
        int size_number_photo;

        public LoadBitmapStack(Context mContext, String parent, int size_number_photo) {
            this.mContext = mContext;
            this.parent = parent;
            this.size_number_photo = size_number_photo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage("Loading effect...");
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(true);
            ManagerBitmapEffect.getListBitmap().clear();
            pDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {

                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }

            } catch (Exception e) {
            } finally {
                pDialog = null;
            }
            // The camera screen opens even if some or all frames failed to load.
            Intent intent = new Intent(MenuActivity.this, CameraCaptureActivity.class);
            startActivity(intent);


        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // For frame 3 of 12, 3 * 100 / 12 = 25. The loop does not run when size_number_photo
            // is 0, so this division is never reached with 0.
            pDialog.setProgress(values[0] * 100 / size_number_photo);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            RequestOptions requestOptions = new RequestOptions();
            requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            requestOptions.skipMemoryCache(true);
            Runtime info = Runtime.getRuntime();


            // onPreExecute clears the list, so in this flow it is empty here and every frame is
            // decoded again.
            if (ManagerBitmapEffect.getListBitmap().size() == 0) {
                for (int i = 1; i <= size_number_photo; i++) {
                    try {

                        // Free heap in megabytes picks the decode size: 256 or less gives 90x160,
                        // 257 to 400 gives 180x320, and above 400 the full image size.
                        long use = (info.totalMemory() - info.freeMemory()) / (1024 * 1024);
                        long max = info.maxMemory() / (1024 * 1024);
                        long ava = max - use;
                        Log.d("trung", "use" + use + "max:" + max + "ava:" + ava);
                        // pick a smaller bitmap size when less heap memory is available
                        if (ava <= 400) {

                            if (ava <= 256) {


                                // Glide's submit().get() blocks until the bitmap is ready, which
                                // is allowed here because doInBackground runs off the UI thread.
                                ManagerBitmapEffect.getListBitmap().add(Glide.with(mContext).
                                        asBitmap()
                                        .apply(requestOptions)
                                        .load(AppUtil.getPath_source_effect(parent) + "/" + "d" + (i) + ".png")
                                        .submit(90, 160)
                                        .get());

                            } else {

                                ManagerBitmapEffect.getListBitmap().add(Glide.with(mContext).
                                        asBitmap()
                                        .apply(requestOptions)
                                        .load(AppUtil.getPath_source_effect(parent) + "/" + "d" + (i) + ".png")
                                        .submit(180, 320)
                                        .get());
                            }

                        } else {
                            ManagerBitmapEffect.getListBitmap().add(Glide.with(mContext).
                                    asBitmap()
                                    .apply(requestOptions)
                                    .load(AppUtil.getPath_source_effect(parent) + "/" + "d" + (i) + ".png")
                                    .submit()
                                    .get());
                        }

                        // Reached only when the frame was added. A frame that fails to load is
                        // skipped with no progress update, so the list can hold fewer than
                        // size_number_photo bitmaps.
                        publishProgress(i);

                    } catch (Exception ignored) {

                    }
                }
            }
            return null;
        }
    }

    boolean tempStore, tempCa, tempMirc, tempFLA;

    final int REQUEST_CODE_ASK_PERMISSIONS_STORE = 123 + 166;
    final int REQUEST_CODE_ASK_PERMISSIONS_CAMERA = 124 + 166;

    /**
     * Returns false as soon as it issues a request. The grant arrives later in
     * onRequestPermissionsResult, which sets tempStore and calls checkPermisson again to ask for
     * the camera.
     */
    public boolean checkPermissonStore() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS_STORE);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    public boolean checkPermissonCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ASK_PERMISSIONS_CAMERA);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    public void openAppSettings() {
        Toast.makeText(this, "Please grant Permission to use app", Toast.LENGTH_SHORT).show();
        Uri packageURi = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(packageURi);
        // The intent is started from the application context rather than an activity, which
        // requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // An empty result array, as when the request is interrupted, is ignored, and neither
        // permission is re-asked.
        if (grantResults.length > 0) {
            if (requestCode == REQUEST_CODE_ASK_PERMISSIONS_CAMERA) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    tempCa = true;
                } else {
                    if (count > 10) {
                        openAppSettings();
                    } else {
                        Toast.makeText(this, "Camera Permission Denied", Toast.LENGTH_SHORT).show();
                        checkPermisson();
                    }
                    count++;

                }
            } else if (requestCode == REQUEST_CODE_ASK_PERMISSIONS_STORE) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    tempStore = true;
                    // Folders are created only once storage is granted; checkPermisson then moves
                    // on to the camera request.
                    AppUtil.createAllFolderIfNotExit();
                    checkPermisson();
                } else {
                    if (count > 10) {
                        openAppSettings();
                    } else {
                        Toast.makeText(this, "Storege Permission Denied", Toast.LENGTH_SHORT).show();
                        checkPermisson();
                    }
                    count++;
                }


            } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }


    }
}
