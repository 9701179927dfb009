/*
 * Draws one page of the ConvenientBanner as a rounded, centre-cropped image loaded by Glide. The
 * banner calls createView first, which inflates the page layout and keeps its ImageView, then
 * calls UpdateUI with that page's URL; each holder therefore serves a single view. Empty URLs
 * under an Activity load the placeholder resource directly, and other URLs use the placeholder
 * while loading and on error.
 */
package com.renrevia.app.folk.common.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;

public class NetworkImageHolderView implements Holder<String> {

    /**
     * Drawable resource id shown for empty URLs, during loading and on load failure.
     */
    private int placeholder;
    public NetworkImageHolderView(int placeholder){
        this.placeholder = placeholder;
    }
    /**
     * Set by createView; UpdateUI writes into it, so createView must run first on the same holder.
     */
    private ImageView imageView;
    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.banner_imageview,null);
        imageView = view.findViewById(R.id.iv_banner_item);
        return view;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        // A null context skips loading, leaving the image as it was.
        if(context != null){
            if(context instanceof Activity){
                Activity activity = (Activity)context;
                // Skips loading when the Activity is finishing, so no request is started for a
                // closing screen.
                if(activity.isFinishing()){
                    return;
                }
                if (TextUtils.isEmpty(data)) {
                    // An empty URL loads the placeholder resource itself with the same crop and
                    // rounding, so empty pages look like real ones.
                    Glide.with(context)
                            .load(placeholder)
                            .dontAnimate().transform
                            (new CenterCrop(context),new GlideRoundTransform(context,6))
                            .into(imageView);
                }else {
                    Glide.with(context)
                            .load(data)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .dontAnimate()
                            .error(placeholder)
                            .placeholder(placeholder)
                            .transform(new CenterCrop(context),new GlideRoundTransform(context,6))
                            .into(imageView);
                }
            } else {
                // Contexts that are not an Activity skip the finishing and empty-URL checks; an
                // empty URL then relies on error and placeholder handling.
                Glide.with(context)
                        .load(data)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .dontAnimate()
                        .error(placeholder)
                        .placeholder(placeholder)
                        .transform(new CenterCrop(context),new GlideRoundTransform(context,6))
                        .into(imageView);
            }
        }

    }
}
