/*
 * Shows a small picture at once and swaps in a large one when it arrives, both fetched through the
 * shared Volley ImageLoader. The two requests run independently, so the small one can answer last;
 * the mLargeShown flag stops it from covering the large picture. A missing or empty extra skips
 * that request. Load errors are ignored, and whatever is already shown stays.
 */
package com.syrarel.library.component;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.syrarel.library.R;
import com.syrarel.library.cache.ImageCacheManager;

/**
 * Full-screen picture. Extras: "default_remote_path" (the small picture, shown at once) and
 * "remote_path" (the large one, replaces it when loaded). A tap closes the page.
 */
public class ShowBigImageActivity extends Activity {

    private ImageView mImageView;
    // 大图已显示，小图不再覆盖
    private boolean mLargeShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.component_show_big_image);
        mImageView = (ImageView) findViewById(R.id.iv_big_image);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String defaultPath = getIntent().getStringExtra("default_remote_path");
        String remotePath = getIntent().getStringExtra("remote_path");
        ImageLoader imageLoader = ImageCacheManager.getInstance().getImageLoader();
        if (!TextUtils.isEmpty(defaultPath)) {
            // With no size bounds, the small picture is decoded at its own size.
            imageLoader.get(defaultPath, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley can call onResponse at once with a null bitmap when the picture is
                    // not cached, and again later with the bitmap, so calls with a null bitmap are
                    // skipped.
                    if (!mLargeShown && response.getBitmap() != null) {
                        mImageView.setImageBitmap(response.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        }
        if (!TextUtils.isEmpty(remotePath)) {
            // The screen size in pixels is passed as the maximum width and height, so Volley
            // decodes the large picture scaled down to fit the display.
            DisplayMetrics dm = getResources().getDisplayMetrics();
            imageLoader.get(remotePath, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (response.getBitmap() != null) {
                        mLargeShown = true;
                        mImageView.setImageBitmap(response.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }, dm.widthPixels, dm.heightPixels);
        }
    }
}
