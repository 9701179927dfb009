/*
 * Feeds a ViewPager with full-page views for a list of FileBean entries, building either a video
 * page or a zoomable photo page for each position. instantiateItem adds each page to the container
 * and returns the page view itself as its key, which isViewFromObject and destroyItem rely on.
 * setPrimaryItem tracks the page on screen, pausing the video of the page it leaves and starting
 * the one it lands on. refresh swaps the whole list, and because every page reports POSITION_NONE,
 * the pager rebuilds all pages.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.utils.ScanPhoto.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    public static final int IMAGE_RESOURCE = 0;
    private final Context mContext;
    private ImageView.ScaleType mImageScaleType;
    /**
     * The adapter's own list, filled by the constructor and refresh, so adding to or removing from
     * the caller's list has no effect until refresh.
     */
    private List<FileBean> mImageList = new ArrayList<FileBean>();
    /**
     * -1 means photos load from file paths; only IMAGE_RESOURCE switches photo pages to drawable
     * ids.
     */
    private int mDisplayType = -1;
    /**
     * When false, tapping a photo hides the whole pager.
     */
    private boolean mAlwaysVisibility;

    private ViewPager mViewPager;
    /**
     * The page last made primary, compared by identity, so repeated setPrimaryItem calls for the
     * same page do nothing.
     */
    private View mPrimaryItem;

    public ImagePagerAdapter(
            Context context,
            ViewPager viewPager,
            List<FileBean> data) {

        this.mContext = context;
        this.mViewPager = viewPager;
        if (data != null && data.size() > 0) {
            mImageList.addAll(data);
        }
    }

    @Override
    public int getCount() {
        return mImageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View contentView;
        // Video pages use the file path both as the cover image source and as the video source.
        if (mImageList.get(position).getCategory() == FileInfo.FileCategory.Video) {
            contentView = View.inflate(mContext, R.layout.viewpage_item, null);
            final VideoView vv = (VideoView) contentView.findViewById(R.id.vv_play);
            final ImageView iv_video = (ImageView) contentView.findViewById(R.id.iv_video);
            Glide.with(mContext).load(mImageList.get(position).getFilePath()).error(R.drawable.ic_list_item_default).placeholder(R.drawable.ic_list_item_default).into(iv_video);
            vv.setVideoPath(mImageList.get(position).getFilePath());
            vv.setMediaController(new MediaController(mContext));
            // Tapping the cover only hides it and does not start playback.
            iv_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iv_video.setVisibility(View.GONE);
                }
            });
            // Playback starts in setPrimaryItem once this page becomes the current one, since
            // ViewPager also builds off-screen neighbour pages.
            vv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    vv.pause();
                }
            });
            container.addView(contentView);
        } else {
            // Photo pages are built in code rather than inflated, and have no vv_play child.
            PhotoView photoView = new PhotoView(mContext);
            contentView = photoView;
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mAlwaysVisibility) {
                        mViewPager.setVisibility(View.GONE);
                    }
                }
            });
            photoView.enable();
            if (mImageScaleType != null) {
                photoView.setScaleType(mImageScaleType);
            } else {
                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            // Resource mode falls back to the default drawable when the id is 0.
            if (mDisplayType == IMAGE_RESOURCE) {
                if (mImageList.get(position).getDrawableId() != 0) {
                    Glide.with(mContext).load(mImageList.get(position).getDrawableId()).into(photoView);
                } else {
                    Glide.with(mContext).load(R.drawable.ic_list_item_default).into(photoView);
                }
            } else {
                Glide.with(mContext).load(mImageList.get(position).getFilePath()).error(R.drawable.ic_list_item_default).placeholder(R.drawable.ic_list_item_default).into(photoView);
            }

            container.addView(contentView);
        }
        return contentView;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // ViewPager calls this many times for the same page, so only a change of page pauses and
        // starts video.
        if (object == mPrimaryItem) {
            return;
        }
        // Pauses the outgoing page first; on the first call mPrimaryItem is null and playVideo
        // skips it.
        playVideo(mPrimaryItem, false);
        mPrimaryItem = (View) object;
        playVideo(mPrimaryItem, true);
    }

    private void playVideo(View page, boolean play) {
        // Photo pages yield null here, so paging to or from them touches no video.
        VideoView vv = page == null ? null : (VideoView) page.findViewById(R.id.vv_play);
        if (vv != null) {
            if (play) {
                vv.start();
            } else {
                vv.pause();
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so no page
        // keeps a stale entry after refresh.
        return POSITION_NONE;
    }

    /**
     * Clears first, so a null or empty list leaves the pager with no pages.
     */
    public void refresh(List<FileBean> data) {
        mImageList.clear();
        if (data != null && data.size() > 0) {
            mImageList.addAll(data);
        }

        // Notify changes
        notifyDataSetChanged();
    }

    public void setDisplayType(int displayType) {
        mDisplayType = displayType;
    }

    public void setAlwaysVisibility(boolean alwaysVisibility) {
        this.mAlwaysVisibility = alwaysVisibility;
    }

    public void setImageScaleType(ImageView.ScaleType imageScaleType) {
        this.mImageScaleType = imageScaleType;
    }

}
