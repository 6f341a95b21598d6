/*
 * Stand-in for com.yyydjk.library.BannerLayout (BannerLayout, not served): a banner that shows one image per URL,
 * each loaded by the given ImageLoader, and flips through them.
 */
package com.yyydjk.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import java.util.List;

public class BannerLayout extends ViewFlipper {

    private ImageLoader imageLoader;

    public BannerLayout(Context context) {
        super(context);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * No page indicator is drawn here, while the library's banner shows one over its pages.
     */
    public void setViewUrls(List<String> urls) {
        stopFlipping();
        removeAllViews();
        for (String url : urls) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), url, imageView);
            }
        }
        if (urls.size() > 1) {
            startFlipping();
        }
    }

    public interface ImageLoader {
        void displayImage(Context context, String path, ImageView imageView);
    }
}
