/*
 * Builds the square grid cells for the file list of MyVideoActivity2, sized from that activity's
 * static width. Each getView call inflates a new cell and picks its content from the file name.
 * Names containing "mp4" get a Glide-loaded frame under a play icon. Names containing "gif" get a
 * still bitmap delivered by a custom Target. The list reference passed in is kept, so later edits
 * to it change getCount and what getView draws.
 */
package com.video.cameramagic.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.video.cameramagic.MyVideoActivity2;
import com.video.cameramagic.R;
import com.video.cameramagic.liblayout.Util;

import java.io.File;
import java.util.ArrayList;

public class AdapterVideo2 extends BaseAdapter {
    ViewHolder holder = null;
    boolean change;
    /**
     * getCount and getView both read this list live, so an index below its current size must still
     * hold a file when that cell is drawn.
     */
    private final ArrayList<File> imageLink;
    private MyVideoActivity2 mContext;
    private LayoutInflater mInflater;

    public AdapterVideo2(MyVideoActivity2 mContext, ArrayList<File> imageLink, boolean change) {
        this.mContext = mContext;
        this.change = change;
        this.imageLink = imageLink;
        this.mInflater = LayoutInflater.from(mContext);
    }

    public int getCount() {
        return this.imageLink.size();
    }

    public Object getItem(int i) {
        return this.imageLink.get(i);
    }

    /**
     * All positions share id 0, so use the position or getItem, not the id, to tell items apart.
     */
    public long getItemId(int i) {
        return 0;
    }

    public View getView(final int i, View view, ViewGroup viewGroup) {
        // The convertView argument is never reused: each call inflates and rebuilds a whole cell
        // and starts a new image load.
        View inflate = this.mInflater.inflate(R.layout.item_list_frame, null);
        try {
            FrameLayout frameLayout = inflate.findViewById(R.id.layoutRoot);
            // The cell is a square of half the activity width; a width of 1080 gives itemSize 540.
            int itemSize = MyVideoActivity2.width/2;
            int itemHeight = MyVideoActivity2.width/2;
            frameLayout.getLayoutParams().width = MyVideoActivity2.width/2;
            frameLayout.getLayoutParams().height = MyVideoActivity2.width/2;
            FrameLayout layer = Util.createLayer(this.mContext, 0, 0, itemSize, itemSize);
            frameLayout.addView(layer);
            layer.setPadding(1, 1, 1, 1);
            frameLayout.setBackgroundResource(R.drawable.item_background_photo);
            final ImageView imageView = new ImageView(this.mContext);
            // The centred image box is 86% of itemSize, (int) 464.4 = 464 px for 540, so a margin
            // shows around it.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (itemSize * 0.86d), (int) (itemSize * 0.86d));
            layoutParams.gravity = Gravity.CENTER;
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setLayoutParams(layoutParams);
            layer.addView(imageView);
            // The test is a substring anywhere in the name. A name with neither "mp4" nor "gif"
            // shows an empty frame, and a name with both gets two loads into one ImageView.
            if (this.imageLink.get(i).getName().contains("mp4")) {
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.centerCrop();
                // The load follows the activity's lifecycle through Glide.with, and centerCrop
                // fills the box and crops the excess.
                Glide.with(this.mContext).load(Uri.fromFile(new File(this.imageLink.get(i).getPath()))).apply(requestOptions).into(imageView);
                // Added after the image view, so the icon draws above it; 30% of the cell, 162 px
                // for itemSize 540, centred.
                ImageView playIcon = new ImageView(this.mContext);
                FrameLayout.LayoutParams playParams = new FrameLayout.LayoutParams((int) (itemSize * 0.3d), (int) (itemSize * 0.3d));
                playParams.gravity = Gravity.CENTER;
                playIcon.setBackgroundResource(R.drawable.icon_play);
                playIcon.setLayoutParams(playParams);
                layer.addView(playIcon);
            }

            if (this.imageLink.get(i).getName().contains("gif")) {
                RequestOptions requestOptions2 = new RequestOptions();
                requestOptions2.centerCrop();
                // GIFs are shown as a still bitmap
                Glide.with(this.mContext).asBitmap().load(Uri.fromFile(new File(this.imageLink.get(i).getPath()))).apply(requestOptions2).into(new Target<Bitmap>() {
                    // Holds the request Glide hands over in setRequest; Glide reads it back
                    // through getRequest to track or clear this load.
                    Request request;

                    // The frame is decoded at the preview box's size; the load starts only once
                    // this size is reported.
                    public void getSize(SizeReadyCallback sizeReadyCallback) {
                        sizeReadyCallback.onSizeReady(layoutParams.width, layoutParams.height);
                    }

                    public void onDestroy() {
                    }

                    public void onLoadCleared(Drawable drawable) {
                    }

                    // A failed load sets nothing, so the box stays blank.
                    public void onLoadFailed(Drawable drawable) {
                    }

                    public void onLoadStarted(Drawable drawable) {
                    }

                    public void onStart() {
                    }

                    public void onStop() {
                    }

                    // getSize reports synchronously and keeps no callback, so there is nothing to
                    // remove.
                    public void removeCallback(SizeReadyCallback sizeReadyCallback) {
                    }

                    public Request getRequest() {
                        return request;
                    }

                    public void setRequest(Request request) {
                        this.request = request;
                    }

                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        // Glide does not set the image itself here, because this target is not the
                        // ImageView, so the bitmap is set on the view by hand.
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, and the cell is returned even if it was only
            // partly built.
            e.printStackTrace();
        }
        return inflate;
    }

    protected class ViewHolder {
        public ImageView imageframe;

        protected ViewHolder() {
        }
    }
}
