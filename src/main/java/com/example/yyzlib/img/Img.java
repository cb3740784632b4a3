/*
 * Static helpers around the xUtils image loader. load and loadC bind a URL into an ImageView,
 * loadC cropping it to a circle, with one optional drawable used for both loading and failure.
 * loadDrawable and loadFile fetch with default options and hand the result to the caller's
 * callback. loadWH resizes the view's height to match the image's proportions before showing it.
 */
package com.example.yyzlib.img;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

//图片加载工具类
public class Img {
    //画圆
    public static void loadC(ImageView iv, String url) {
        // -1 is the sentinel for no placeholder, so these overloads set neither a loading nor a
        // failure image.
        loadC(iv, url, -1);
    }

    public static void loadC(ImageView iv, String url, int loadingDrawable) {
        ImageOptions.Builder b = new ImageOptions.Builder();
        b.setFadeIn(true).setCircular(true);
        // The same drawable id fills both the loading and the failure slot. Passing -1 leaves both
        // unset.
        if (-1 != loadingDrawable) {
            b.setLoadingDrawableId(loadingDrawable);
            b.setFailureDrawableId(loadingDrawable);
        }
        ImageOptions options = b.build();

        // bind loads asynchronously and puts the decoded result into iv when it arrives.
        x.image().bind(iv, url, options);
    }

    public static void load(ImageView iv, String url) {
        load(iv, url, -1);
    }

    public static void load(ImageView iv, String url, int loadingDrawable) {
        ImageOptions.Builder b = new ImageOptions.Builder();
        b.setFadeIn(true);
        if (-1 != loadingDrawable) {
            b.setLoadingDrawableId(loadingDrawable);
            b.setFailureDrawableId(loadingDrawable);
        }
        ImageOptions options = b.build();

        x.image().bind(iv, url, options);
    }

    /**
     * Uses default options and no target view, so the caller must place the Drawable itself inside
     * the callback.
     */
    public static void loadDrawable(String url, Callback.CommonCallback<Drawable> commonCallback) {
        ImageOptions.Builder b = new ImageOptions.Builder();
        ImageOptions options = b.build();

        x.image().loadDrawable(url, options, commonCallback);
    }

    public static void loadFile(String url, Callback.CacheCallback<File> callback) {
        ImageOptions.Builder b = new ImageOptions.Builder();
        ImageOptions options = b.build();

        x.image().loadFile(url, options, callback);
    }
    public static void loadWH(final ImageView iv, String urlpath) {
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setIgnoreGif(true).setUseMemCache(true)
                .build();

                // The view only changes inside onSuccess. Errors and cancellation leave it as it
                // was.
                x.image().loadDrawable(urlpath, imageOptions, new Callback.CommonCallback<Drawable>() {
                    @Override
                    public void onSuccess(Drawable result) {
                        try {
                            if (iv != null) {
                                int heigth = result.getIntrinsicHeight();
                                int width = result.getIntrinsicWidth();
                                // FIT_XY stretches the drawable to the exact bounds. Because the
                                // height below is set from the image's own ratio, the image is not
                                // distorted.
                                if (iv.getScaleType() != ImageView.ScaleType.FIT_XY) {
                                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                                }
                                ViewGroup.LayoutParams params = iv.getLayoutParams();
                                // The float cast avoids integer division, which would give 0 for a
                                // 600×400 image. For example, if ScreemTools.w returns 1080, then
                                // h = 1080 × (400/600) = 720.
                                int h = (int) (ScreemTools.w(iv.getContext()) * ((float) heigth / width));
                                params.height = h;
                                iv.setLayoutParams(params);
                                iv.setImageDrawable(result);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                    }
                });
    }
}
