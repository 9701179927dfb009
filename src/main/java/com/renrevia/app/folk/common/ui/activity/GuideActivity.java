/*
 * Shows a swipeable guide of four images with a row of dot indicators, and sends the user to the
 * login screen from the last page. initGuideData wires the pager and its page listener, and it
 * sets the display density and inflater, which setIdentify and GuideAdapter read afterwards.
 * setIdentify builds the dots on its first call and only toggles their selected state after that.
 * Tapping the last page, or its text, starts LoginExActivity_ and finishes this activity.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class GuideActivity extends Activity {

    @ViewById(resName = "guideViewPager")
    ViewPager mViewPager;

    @ViewById(resName = "guideIdentifyParent")
    LinearLayout mIdentify;

    GuideAdapter mAdapter;

    LayoutInflater mLayoutInflater;

    /**
     * Display density, used by setIdentify to scale the dot size and margin from dp to pixels.
     */
    float mDensity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setup runs only while no adapter exists, so it is not repeated when initGuideData has
        // already run after the views were bound.
        if (mAdapter == null) {
            initGuideData();
        }
    }

    @AfterViews
    void initGuideData() {
        mDensity = getResources().getDisplayMetrics().density;
        // Must be set before the adapter is attached, because instantiateItem inflates pages
        // through mLayoutInflater.
        mLayoutInflater = LayoutInflater.from(this);
        mAdapter = new GuideAdapter(this);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setIdentify(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Selects the first dot at start, since onPageSelected fires only when the page changes.
        setIdentify(0);
    }

    void setIdentify(int position) {

        int count = mIdentify.getChildCount();
        // On the first call, one dot is built for each adapter page; for example, four images give
        // four dots. Later calls find the children already there and only update which dot is
        // selected.
        if (count <= 0) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View v = LayoutInflater.from(this).inflate(R.layout.activity_guide_identify_item, null);

                // Truncated to whole pixels: at density 2.0 a dot is 10px square with a 10px left
                // margin, and at 1.5 it is 7px.
                int size = (int) (5 * mDensity);
                int margin = (int) (5 * mDensity);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.leftMargin = margin;
                v.setLayoutParams(lp);
                mIdentify.addView(v);
                if (i == position) {
                    v.setSelected(true);
                } else {
                    v.setSelected(false);
                }
            }
        } else {
            for (int i = 0; i < count; i++) {
                View v = mIdentify.getChildAt(i);
                if (i == position) {
                    v.setSelected(true);
                } else {
                    v.setSelected(false);
                }
            }
        }

    }

    /**
     * Each page inflates the item layout and loads one drawable into it with Glide. The root view
     * is returned as the page key, so isViewFromObject compares by identity and destroyItem
     * removes that same view.
     */
    class GuideAdapter extends PagerAdapter {
        private int[] mImageIds = new int[]{
                R.drawable.ic_guide_ex_1,
                R.drawable.ic_guide_ex_2,
                R.drawable.ic_guide_ex_3,
                R.drawable.ic_guide_ex_4,
        };
        private final Context mContext;

        public GuideAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mImageIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = mLayoutInflater.inflate(R.layout.activity_guide_item, null);
            ImageView imageView = (ImageView) v.findViewById(R.id.boot_item_image);

            View text = v.findViewById(R.id.boot_item_text);
            // Only the last page shows its text and makes both the text and the whole page open
            // the login screen; finishing afterwards keeps the guide off the back stack.
            if (position == getCount() - 1) {
                if (text.getVisibility() != View.VISIBLE) {
                    text.setVisibility(View.VISIBLE);
                }

                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginExActivity_.intent(GuideActivity.this).start();
                        GuideActivity.this.finish();
                    }
                });

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginExActivity_.intent(GuideActivity.this).start();
                        GuideActivity.this.finish();
                    }
                });

            }
            Glide.with(mContext)
                    .load(mImageIds[position])
                    .into(imageView);
            // The view added here is the same object returned as the key, which isViewFromObject
            // relies on.
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }
}
