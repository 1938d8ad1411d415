/*
 * Downloads the ad video from a URL into the ad video folder and shows the percentage on a
 * CircleProgressBar. The file name is AppConst.video_name_file, which LoadListAd sets from the
 * server's ad list. doInBackground copies the stream chunk by chunk and stops early when
 * finishdownload or flag_cancel is set. onPostExecute reads finishdownload: on success it hands
 * the name to PreviewVideoActivityAds.do_load_video_ex_sucess, and on failure it shows a toast and
 * deletes the effect folder for that name. cancelDow can be called from the UI at any time; the
 * read loop checks its flag before each chunk.
 */
package com.video.cameramagic;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.video.cameramagic.classlib.CircleProgressBar;
import com.video.cameramagic.classlib.Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFileVideoExampleAds extends AsyncTask<Void, String, Void> {
    CircleProgressBar dialog;
    String urlString;
    PreviewVideoActivityAds mContext;
    String name;
    /**
     * True only after the whole stream was copied without a cancel. It is reset by cancelDow,
     * onPreExecute and any exception, and onPostExecute uses it to choose between the success path
     * and the failure path.
     */
    boolean finishdownload;

    /**
     * Set only by cancelDow. The loop tests it before every read, so a cancel stops the copy at
     * the next chunk even if cancel(true) does not interrupt a blocking read.
     */
    boolean flag_cancel = false;

    public DownloadFileVideoExampleAds(PreviewVideoActivityAds mContext, CircleProgressBar dialog, String url_source, String name) {

        this.dialog = dialog;
        this.urlString = url_source;
        this.mContext = mContext;
        this.name = name;
        AppUtil.createAllFolderIfNotExit();
        finishdownload = false;
        dialog.setText(String.valueOf(0));
    }

    public boolean isFinish() {
        return finishdownload;
    }

    /**
     * Clears finishdownload so onPostExecute and isFinish report no success, and the partial file
     * is deleted when the loop exits.
     */
    public void cancelDow() {
        finishdownload = false;
        flag_cancel = true;
        this.cancel(true);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        finishdownload = false;
    }

    @Override
    protected Void doInBackground(Void... f_url) {
        InputStream input = null;
        OutputStream output = null;
        try {
            // Only spaces are percent-encoded here; every other character of the URL is passed as
            // given.
            urlString = urlString.replace(" ", "%20");
            URL url = new URL(urlString);
            URLConnection connection = url.openConnection();
            connection.connect();


            // this will be useful so that you can show a typical 0-100% progress bar
            int fileLength = connection.getContentLength();


            // download the file
            input = new BufferedInputStream(url.openStream(), 1024 * 32);


            Util.createDirIfNotExistsFullPaht(AppUtil.getPath_source_video_ads());

            String link_im = AppUtil.getPath_source_video_ads() + "/" + AppConst.video_name_file;
            // Rejects a file name that would resolve outside the ads folder, for example one
            // beginning with "../", before any file is opened for writing.
            if (!isInsideFolder(new File(AppUtil.getPath_source_video_ads()), new File(link_im))) {
                input.close();
                throw new IOException("Invalid file name: " + AppConst.video_name_file);
            }
            // Create a file stream to write the downloaded data
            output = new FileOutputStream(link_im);

            // Read bytes to the Buffer until there is nothing more to read(-1)
            byte data[] = new byte[1024 * 1024];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1 && !finishdownload && !flag_cancel) {
                // Progress is computed in long: for 5,000,000 of 20,000,000 bytes, 5,000,000 * 100
                // / 20,000,000 = 25.
                total += count;
                // publishing the progress....
                // After this onProgressUpdate will be called
                // A server that sends no length gets no percent, and the download goes on.
                if (fileLength > 0)
                    publishProgress("" + (int) ((total * 100) / fileLength));
                // writing data to file
                output.write(data, 0, count);
            }

            // flushing output
            output.flush();
            // closing streams
            output.close();


            input.close();

            // A cancel leaves finishdownload false, so the block below deletes the incomplete
            // file.
            if (!flag_cancel) {
                finishdownload = true;
            }

            String link;

            // remove the partial file of a cancelled download
            if (!finishdownload) {
                link = AppUtil.getPath_source_video_ads() + "/" + AppConst.video_name_file;
                File in = new File(link);

                Util.deleteDir(in);

            }

        } catch (Exception e) {
            finishdownload = false;
            // A failed read or write closes both streams and removes the partial file, as a
            // cancel does. output is set only once the name has passed isInsideFolder.
            try {
                if (input != null) input.close();
                if (output != null) {
                    output.close();
                    Util.deleteDir(new File(AppUtil.getPath_source_video_ads() + "/" + AppConst.video_name_file));
                }
            } catch (IOException ignored) {
            }
        }

        if (finishdownload) {
            // This marker string tells onProgressUpdate to leave the bar unchanged.
            publishProgress("unzip..99");
        }
        return null;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. The trailing
     * separator keeps a sibling folder from matching: base "/ads" gives prefix "/ads/", so
     * "/ads2/x" is rejected while "/ads/x" is accepted.
     */
    static boolean isInsideFolder(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }

    /**
     * Updating progress bar
     */

    protected void onProgressUpdate(String... progress) {
        try {
            if (!progress[0].equals("unzip..99")) {
                String num = progress[0];

                // A percentage has at most three characters, so this cut only affects unexpected
                // text. If parseInt throws, the catch fills the bar to 100.
                if (num.length() > 5) {
                    num = num.substring(0, 4);
                }
                dialog.setText(num);
                dialog.setProgress(Integer.parseInt(progress[0]));
            }
        } catch (NumberFormatException e) {
            dialog.setProgress(100);
        } catch (Exception e) {

            dialog.setProgress(100);
        }

    }

    /**
     * After completing background task
     * Dismiss the progress dialog
     **/
    @Override
    protected void onPostExecute(Void c) {
        try {
            if (finishdownload) {
                if (dialog != null)
                    dialog.setVisibility(View.INVISIBLE);
                mContext.do_load_video_ex_sucess(name);
            } else {
                Toast.makeText(mContext, "Can't connect, Check your connect internet", Toast.LENGTH_SHORT).show();

                // On failure, the folder for this effect name is deleted once on the UI thread and
                // again on a new thread.
                final String linkFull = AppUtil.getPath_source_effect(name);

                File dir = new File(linkFull);

                Util.deleteDir(dir);

                new Thread() {
                    public void run() {
                        Util.deleteDir(new File(linkFull));
                    }
                }.start();
                if (dialog != null)
                    dialog.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
            Log.e("xx", "" + ex.getMessage());
        }
    }

}
