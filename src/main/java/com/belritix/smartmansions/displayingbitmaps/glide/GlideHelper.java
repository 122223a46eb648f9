package com.belritix.smartmansions.displayingbitmaps.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/**
 * This class helps to show images from network and local resources
 */
public class GlideHelper {

    private static final String LOG_TAG = "GlideHelper";

    private final Context mContext;

    public GlideHelper(final Context context) {
        mContext = context;
    }


    /**
     * Load local image file.
     *
     * @param filePath the file path
     * @param imageView the image view
     * @param width the scaling width
     * @param height the scaling height
     * @param defaultResId the default id
     * @param requestListener the listener notified about the load result
     */
    public void loadLocalThumbnailBitmap(final String filePath, final ImageView imageView, final int width,
                                         final int height, final int defaultResId, final RequestListener requestListener) {

        // Caching is off both in memory and on disk, so a changed file at filePath shows on the
        // next load.
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .dontTransform()
                .override(width, height)
                .placeholder(defaultResId)
                .fitCenter()
                .priority(Priority.HIGH);

        Glide.with(mContext)
                .load(filePath)
                .listener(requestListener)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * General method for loading images using Glide lib.
     *
     * @param filePath the file path.
     * @param imageView the image view
     * @param width the scaling width, 0 to keep the original size
     * @param height the scaling height, 0 to keep the original size
     * @param defaultResId the placeholder resource id
     * @param requestListener the listener, not used here
     * @param isCentreCrop whether to apply center crop
     * @param isFitCentre whether to apply fit center
     */
    public void loadLocalThumbnailBitmap(final String filePath, final ImageView imageView, final int width,
                                         final int height, final int defaultResId, final RequestListener requestListener,
                                         final boolean isCentreCrop, final boolean isFitCentre) {

        // A null or empty path makes no Glide request; the placeholder, if any, is set on the view
        // directly instead.
        if (!TextUtils.isEmpty(filePath)) {
            RequestOptions requestOptions;
            RequestBuilder<Drawable> requestBuilder;

            requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            requestBuilder = Glide.with(mContext).load(filePath);

            // A defaultResId of -1 means no placeholder at all.
            if (defaultResId != -1 && mContext.getResources().getDrawable(defaultResId) != null) {
                requestOptions = requestOptions.placeholder(mContext.getResources().getDrawable(defaultResId));
            } else if (defaultResId != -1) {
                requestOptions = requestOptions.placeholder(defaultResId);
            }

            // Both sides must be non-zero to resize; if either one is zero, the source size is
            // kept.
            if (width != 0 && height != 0) {
                requestOptions = requestOptions.override(width, height);
            }

            if (isFitCentre) {
                requestOptions = requestOptions.fitCenter();
            }
            // centerCrop is applied after fitCenter, so it takes effect when both flags are set.
            if (isCentreCrop) {
                requestOptions = requestOptions.centerCrop();
            }

            // without centre crop or fit centre the image keeps its form
            if (!isFitCentre && !isCentreCrop) {
                requestOptions = requestOptions.dontTransform();
            }
            requestBuilder.apply(requestOptions).into(imageView);

        } else {
            Log.d(LOG_TAG, "URL is empty set default placeholder");
            if (defaultResId != -1 && mContext.getResources().getDrawable(defaultResId) != null) {
                imageView.setImageDrawable(mContext.getResources().getDrawable(defaultResId));
            } else if (defaultResId != -1) {
                imageView.setImageResource(defaultResId);
            }
        }
    }

    /**
     * Clears any pending load for the image view.
     *
     * @param imageView the image view
     */
    public void clear(final ImageView imageView) {
        // A null view is ignored. Otherwise Glide cancels any load bound to the view and releases
        // its resources.
        if (imageView != null) {
            Glide.with(mContext).clear(imageView);
        }
    }
}
