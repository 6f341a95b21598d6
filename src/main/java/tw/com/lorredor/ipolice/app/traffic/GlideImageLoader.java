/*
 * Loads each banner image URL into its ImageView through the object returned by
 * PicassoTrustAll.getInstance.
 */
package tw.com.lorredor.ipolice.app.traffic;

import android.content.Context;
import android.widget.ImageView;

import com.yyydjk.library.BannerLayout;

public class GlideImageLoader implements BannerLayout.ImageLoader {
    @Override
    public void displayImage(Context context, String url, ImageView imageView) {
        PicassoTrustAll.getInstance(context)
                .load(url)
                .into(imageView);
    }
}
