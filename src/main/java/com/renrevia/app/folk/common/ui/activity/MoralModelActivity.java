/*
 * Shows a titled screen whose body is a SimpleInfoFragment built for the module id passed in. The
 * header shows the moral model text, and the title bar takes the caller's title when one is given.
 * The fragment is added only once, so a recreated screen keeps the instance the fragment manager
 * restored.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.fragment.main.SimpleInfoFragment;
import com.renrevia.app.folk.common.ui.fragment.main.SimpleInfoFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_moral_model")
public class MoralModelActivity extends BaseActivity {

    public static final int REQUEST_TYPE_MORAL_MODEL = 0;
    public static final int REQUEST_TYPE_PSYCHOLOGICAL_SERVICE = 1;

    @ViewById(resName = "tv_title")
    TextView mTvTitle;

    /**
     * Defaults to the moral model type when the caller passes none.
     */
    @Extra
    int requestType = REQUEST_TYPE_MORAL_MODEL;
    @Extra
    long moduleId;
    @Extra
    String title;

    private SimpleInfoFragment mFragment;

    @AfterViews
    void onInit() {
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(R.string.moral_model);
        if (!isEmptyText(title)) {
            setTitleText(title);
        }

        mFragment = (SimpleInfoFragment) getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        // After recreation the fragment manager has already restored the fragment into the
        // container; adding another would stack a duplicate.
        if (mFragment != null) {
            return;
        }
        mFragment = SimpleInfoFragment_.builder().build();
        Bundle bundle = new Bundle();
        bundle.putLong("moduleId", moduleId);
        bundle.putInt("type", 1);
        mFragment.setArguments(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.contentContainer, mFragment)
                .commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
