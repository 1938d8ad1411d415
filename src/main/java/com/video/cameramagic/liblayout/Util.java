/*
 * Each factory makes a FrameLayout or ImageView with FrameLayout.LayoutParams of the given pixel
 * size and gravity. params turns x and y into the margin on the side the gravity anchors to. The
 * views are not added to any parent, and the params only take effect inside a FrameLayout.
 */
package com.video.cameramagic.liblayout;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Builds views of a given size placed x, y in from the corner or edge the name gives.
 */
public class Util {

    static FrameLayout.LayoutParams params(int x, int y, int width, int height, int gravity) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = gravity;
        // The whole mask is compared because LEFT (3) and RIGHT (5) share bit 1: CENTER_HORIZONTAL
        // (1) & RIGHT gives 1, not 5, so centred views get a left margin.
        if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            params.rightMargin = x;
        } else {
            params.leftMargin = x;
        }
        // Likewise TOP (0x30) & BOTTOM (0x50) gives 0x10, so only bottom gravity sets
        // bottomMargin, and y then counts up from the bottom edge.
        if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            params.bottomMargin = y;
        } else {
            params.topMargin = y;
        }
        return params;
    }

    static FrameLayout frame(Context context, FrameLayout.LayoutParams params) {
        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(params);
        return layout;
    }

    static ImageView image(Context context, FrameLayout.LayoutParams params) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(params);
        return imageView;
    }

    public static FrameLayout createLayer(Context context, int x, int y, int width, int height) {
        return frame(context, params(x, y, width, height, Gravity.LEFT | Gravity.TOP));
    }

    public static FrameLayout createLayerTop(Context context, int x, int y, int width, int height) {
        // With horizontal centring, the x left margin shifts the centred frame sideways rather
        // than placing it from the edge.
        return frame(context, params(x, y, width, height, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    public static FrameLayout createFrameBottom(Context context, int x, int y, int width, int height) {
        return frame(context, params(x, y, width, height, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
    }

    /**
     * x and y move the frame from the centre of its parent, to the right and down when positive.
     */
    public static FrameLayout createFrameCenter(Context context, int x, int y, int width, int height) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
        params.leftMargin = x;
        params.topMargin = y;
        return frame(context, params);
    }

    public static ImageView createImageViewLeftTop(Context context, int x, int y, int width, int height) {
        return image(context, params(x, y, width, height, Gravity.LEFT | Gravity.TOP));
    }

    public static ImageView createImageViewRightTop(Context context, int x, int y, int width, int height) {
        return image(context, params(x, y, width, height, Gravity.RIGHT | Gravity.TOP));
    }
}
