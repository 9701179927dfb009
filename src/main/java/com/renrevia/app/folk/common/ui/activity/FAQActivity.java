package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.fragment.main.SimpleInfoFragment;
import com.renrevia.app.folk.common.ui.fragment.main.SimpleInfoFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * The articles of one info module as a list: the FAQ (type SimpleInfoFragment.TYPE_FAQ, from the
 * settings) or a Hometown module (type SimpleInfoFragment.TYPE_INFO). Editors of the module
 * (editable) can publish a new article into it.
 */
@EActivity(resName = "activity_faq")
public class FAQActivity extends BaseActivity {
    private static final int REQUEST_PUBLISH = 1001;

    @Extra
    String title;
    @Extra
    long moduleId;
    @Extra
    boolean editable;
    /**
     * Without the extra, the list is the FAQ.
     */
    @Extra
    int type = SimpleInfoFragment.TYPE_FAQ;

    @ViewById(resName = "tv_right_title")
    TextView mTvPublish;

    @AfterViews
    void onInit() {
        // An empty or missing title shows "常见问题".
        setTitleText(!TextUtils.isEmpty(title) ? title : "常见问题");
        mTvPublish.setVisibility(editable ? View.VISIBLE : View.GONE);
        mTvPublish.setText("发布");
        showList();
    }

    /** (Re)creates the list, which loads the module's first page. */
    private void showList() {
        SimpleInfoFragment fragment = SimpleInfoFragment_.builder().build();
        Bundle bundle = new Bundle();
        bundle.putLong("moduleId", moduleId);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        // Replace, not add, so reopening after a publish swaps in a fresh list instead of stacking
        // a second one.
        getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, fragment).commit();
    }

    @Click(resName = "tv_right_title")
    void onPublish() {
        InfoCreateActivity_.intent(this).moduleId(moduleId).title(title).startForResult(REQUEST_PUBLISH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a publish that returned RESULT_OK reloads the list. A cancelled publish keeps it as
        // it is.
        if (requestCode == REQUEST_PUBLISH && resultCode == RESULT_OK) {
            showList();
        }
    }
}
