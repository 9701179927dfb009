/*
 * Sets the sharp-video title and hosts an AlarmFragment in the content container once the views
 * are bound, reusing any fragment already held there.
 */
package com.renrevia.app.folk.common.ui.activity;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.fragment.AlarmFragment;
import com.renrevia.app.folk.common.ui.fragment.AlarmFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(resName = "activity_live_map")
public class LiveMapActivity extends BaseActivity {



    /**
     * Points either to the restored fragment or to the one created in initViews.
     */
    AlarmFragment mFragment;

    @AfterViews
    void initViews() {
        setTitleText(R.string.sharp_video);
        // A new fragment is built and added only if none was restored into the container.
        mFragment = (AlarmFragment) getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        if (mFragment == null) {
            mFragment = AlarmFragment_.builder().build();
            getSupportFragmentManager().beginTransaction().add(R.id.contentContainer,mFragment).commit();
        }
    }
}
