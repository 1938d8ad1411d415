/*
 * Builds captioned preview cells from two parallel arrays: link supplies the Glide model and name
 * the caption at the same position. Each getView call inflates a new row, gives it double width,
 * and lets a Glide listener narrow it to one cell once the image is ready. A row whose image fails
 * to load therefore stays wide. The inflater is static, so each constructor call replaces the one
 * every instance uses.
 */
package com.video.cameramagic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.video.cameramagic.R;

public class LazyAdapter extends BaseAdapter {
    private static LayoutInflater inflater = null;
    private Context activity;
    /**
     * Its length sets getCount, so name must hold at least as many entries, or getView throws
     * ArrayIndexOutOfBoundsException for the extra positions.
     */
    private String[] link;
    private String[] name;
    int sizex;
    int sizey;

    public LazyAdapter(Context activity, String[] link, String[] name, int sizex, int sizey) {
        this.activity = activity;
        this.link = link;
        this.sizex = sizex;
        this.sizey = sizey;
        this.name = name;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return this.link.length;
    }

    /**
     * getItem and getItemId both just return the position; no link or name is handed out through
     * them.
     */
    public Object getItem(int i) {
        return Integer.valueOf(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        // The recycled view is ignored, so every call inflates a new row and starts its load
        // again.
        View row = inflater.inflate(R.layout.item_frame, null);
        // Cells are 90% of the sizes the caller passed. For 1080, the effect list passes 540 and
        // 707: sizex = 540 * 0.9 = 486, and sizey = 707 * 0.9 = 636.
        final int sizex = (int) (this.sizex * 0.9d);
        final int sizey = (int) (this.sizey * 0.9d);
        FrameLayout frameLayout = row.findViewById(R.id.layout_item);
        // The row spans twice the passed sizex, the whole width, until the image arrives. After
        // that, onResourceReady narrows it to sizex.
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(this.sizex * 2, sizey));
        final ImageView imageView = new ImageView(this.activity);
        // The image is 80% of sizex (388 px) with a 9% top margin (43 px).
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (sizex * 0.8d), (int) (sizex * 0.8d));
        layoutParams.topMargin = (int) (sizex * 0.09d);
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        imageView.setLayoutParams(layoutParams);
        frameLayout.addView(imageView);

        // The string at this position goes to Glide unchanged. The listener only adjusts layout,
        // and the load's lifecycle follows the context passed to the constructor.
        Glide.with(this.activity).load(this.link[position]).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Once the image is ready, the row narrows to one cell, 486 × 636 for the example
                // sizes, and the image gets the same 388 px box and 43 px top margin again.
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(sizex, sizey);
                frameLayout.setLayoutParams(layoutParams1);
                FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams((int) (sizex * 0.8d), (int) (sizex * 0.8d));
                layoutParams2.topMargin = (int) (sizex * 0.09d);
                layoutParams2.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                imageView.setLayoutParams(layoutParams2);
                // Returning false lets Glide still put the drawable into imageView; true would
                // mean the listener handled it, and the image would stay empty.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // False keeps Glide's own failure handling. The row is never narrowed, so it keeps
                // twice the passed width.
                return false;
            }

        }).into(imageView);
        TextView textView = new TextView(this.activity);
        textView.setText(this.name[position]);
        textView.setTextColor(Color.BLACK);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        textView.setGravity(Gravity.CENTER);
        // The caption's top margin is 90% of the scaled sizex, 437 px for 486, just below the
        // image, which ends at 43 + 388 = 431 px.
        layoutParams2.topMargin = (int) (sizex * 0.9d);
        textView.setLayoutParams(layoutParams2);
        frameLayout.addView(textView);
        return row;
    }
}
