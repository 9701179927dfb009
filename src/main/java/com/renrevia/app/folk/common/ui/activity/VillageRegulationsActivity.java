/*
 * Shows the village regulations screen with a fixed title, while the content comes from a
 * SimpleInfoFragment hosted in contentContainer and given moduleId through its arguments. onInit
 * reuses a fragment already attached to that container and adds a new one only when none exists.
 * Restoring state through the persistable-bundle overload of onRestoreInstanceState does nothing.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.fragment.main.SimpleInfoFragment;
import com.renrevia.app.folk.common.ui.fragment.main.SimpleInfoFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_village_regulations")
public class VillageRegulationsActivity extends BaseActivity {
    @Extra
    long moduleId ;
    @ViewById(resName = "tv_title")
    TextView mTvTitle;
    SimpleInfoFragment mFragment;

    @AfterViews
    void onInit() {
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(R.string.village_regulations);
        // A restored fragment is reused; a new one is added only when none exists yet.
        mFragment = (SimpleInfoFragment) getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        if (mFragment == null) {
            mFragment = SimpleInfoFragment_.builder().build();
            mFragment.setArguments(makeArgument());
            getSupportFragmentManager().beginTransaction().add(R.id.contentContainer,mFragment).commit();
        }
    }

    /**
     * Built only when a new fragment is created, so a reused fragment keeps the arguments it was
     * first given.
     */
    private Bundle makeArgument() {
        Bundle bundle = new Bundle();
        bundle.putLong("moduleId", moduleId);
        return bundle;
    }

    /**
     * The empty body skips the superclass call, so only this two-argument overload is affected;
     * the one-argument onRestoreInstanceState is not overridden here.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        //不恢复保存的状态
    }
}
