/*
 * Shows one fraud-awareness article passed in as JSON under the "model" extra: it fills the text
 * views, then downloads every image URL with Picasso into a slot array. Each download callback or
 * thrown exception bumps a shared counter, and only when the counter reaches the URL count does
 * setImageView run. setImageView then adds the images in URL order, followed by one underlined
 * link button per title/URL pair. Because of this, images and link buttons appear only after every
 * download has settled.
 */
package tw.com.lorredor.ipolice.page.fraudulent;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.core.model.fraudulent.FraudItemModel;
import tw.com.lorredor.ipolice.page.IPolicePage;

public class FraudulentItemPage extends IPolicePage {

    /**
     * Counts downloads that have settled, whether by success, error or a thrown exception;
     * setImageView runs when it equals the number of image URLs.
     */
    public int loadedImageCount = 0;

    public FraudItemModel itemModel;

    private void initView() {
        String jsonString = getIntent().getStringExtra("model");
        // Gson gives null for a null or empty extra, which the check below turns into an error
        // dialog before any view is filled.
        itemModel = new Gson().fromJson(jsonString, FraudItemModel.class);
        if (itemModel == null) {
            BeltarelUtils.showDoneMessageDialog(FraudulentItemPage.this, "資料內容解析異常");
            return;
        }
        setNavTitle(getIntent().getStringExtra("title"));
        TextView tvFraudTitle = findViewById(R.id.tvFraudTitle);
        TextView tvCreateTime = findViewById(R.id.tvCreateTime);
        TextView tvUnit = findViewById(R.id.tvUnit);
        TextView tvContent = findViewById(R.id.tvContent);
        tvFraudTitle.setText(itemModel.title);
        tvCreateTime.setText(itemModel.createTime);
        tvUnit.setText(itemModel.unit);
        tvContent.setText(itemModel.content);
        LinearLayout layoutContent = findViewById(R.id.layoutContent);
        // One slot per URL, kept in URL order; slots whose download fails stay null and are
        // skipped when laying out.
        Bitmap[] images = new Bitmap[itemModel.listImgURL.size()];
        for (int i = 0; i < itemModel.listImgURL.size(); i++) {
            try {
                ImageView imageView = new ImageView(this);
                // The loop variable is copied so the callback can capture the slot index as an
                // effectively final value.
                int index = i;
                Picasso.with(this).load(itemModel.listImgURL.get(i)).into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Picasso has already set the downloaded image on the view, so its bitmap
                        // is read back from the drawable and stored in this URL's slot.
                        images[index] = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                        loadedImageCount++;
                        if (loadedImageCount == images.length) {
                            setImageView(layoutContent, images);
                        }
                    }

                    @Override
                    public void onError() {
                        loadedImageCount++;
                        if (loadedImageCount == images.length) {
                            setImageView(layoutContent, images);
                        }
                    }
                });
            } catch (Exception ignored) {
                // A load that throws still counts as settled, otherwise the counter could never
                // reach the total and no image or link would be shown.
                loadedImageCount++;
                if (loadedImageCount == images.length) {
                    setImageView(layoutContent, images);
                }
            }
        }
        // With no URLs no callback ever fires, so the layout is built here directly to still show
        // the link buttons.
        if (images.length == 0) {
            setImageView(layoutContent, images);
        }
    }

    /**
     * Appends images first and then link buttons to the content layout, so buttons always sit
     * below every image.
     */
    private void setImageView(LinearLayout layoutContent, Bitmap[] images) {
        int[] screenSize = BeltarelUtils.getScreenSize(FraudulentItemPage.this);
        int width = screenSize[0];
        for (int i = 0; i < images.length; i++) {
            ImageView tmpImageView = new ImageView(this);
            Bitmap tmpImage = images[i];
            if (tmpImage != null) {
                double tmpImgWidth = (double)tmpImage.getWidth();
                // Only images wider than the screen are scaled: screen width 1080 and a 2160×1440
                // image give ratio 1440/2160, so the height becomes (int)(1080 × 0.666…) = 720 at
                // full width. Narrower images get no explicit layout parameters.
                if (tmpImgWidth > width) {
                    double ratio = tmpImage.getHeight() / tmpImgWidth;
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, (int)(width * ratio));
                    tmpImageView.setLayoutParams(layoutParams);
                }
                tmpImageView.setImageBitmap(images[i]);
                layoutContent.addView(tmpImageView);
            }

        }
        // Titles and URLs are parallel lists split on ';'; for example "A;B" with "u1;u2" makes
        // two buttons. An empty string still splits to one empty element, so the isEmpty checks
        // are what prevent a blank button.
        String[] linkTitle = itemModel.linkTitle.split(";");
        String[] linkURL = itemModel.linkURL.split(";");
        if (!itemModel.linkTitle.isEmpty() && linkTitle.length != 0
                && !itemModel.linkURL.isEmpty() && linkURL.length != 0) {
            for (int i = 0; i < linkTitle.length; i++) {
                // Extra titles without a URL at the same index are dropped rather than given a
                // button.
                if (linkURL.length > i) {
                    Button tmpButton = new Button(this);
                    tmpButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    tmpButton.setBackground(null);
                    tmpButton.setTextColor(Color.BLUE);
                    tmpButton.setPaintFlags(tmpButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    tmpButton.setText(linkTitle[i]);
                    int tmpIndex = i;
                    tmpButton.setOnClickListener(event -> {
                        // Opens the URL with whatever app handles ACTION_VIEW for it.
                        Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse(linkURL[tmpIndex]));
                        startActivity(intent);
                    });
                    layoutContent.addView(tmpButton);
                }
            }
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up its views by id.
        setNavContentView(R.layout.activity_fraudulent_item_page);
        initView();
    }

}
