package com.renrevia.app.folk.common.ui.activity;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * Village moments as opened from the Hometown tab (村务动态 carousel). Same screen as
 * VillageMomentsActivity1dot5; this class binds its views and clicks itself.
 */
@EActivity(resName = "activity_village_moments_ex_2")
public class VillageMomentsActivity2dot2 extends VillageMomentsActivity1dot5 {
    /** The village's edit level for this user (hides the inherited field of the same name). */
    @Extra("editable")
    int editable;

    @AfterViews
    void bindViews() {
        // The extra is bound to this class's own field, which hides the inherited one. Copying it
        // into super.editable lets inherited code that reads the base field see the value.
        super.editable = editable;
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.refreshView);
        mTvMomentTitle = (TextView) findViewById(R.id.tv_moment_title);
        mContentView = (TextView) findViewById(R.id.tv_content);
        mIconView = (ImageView) findViewById(R.id.iv_icon);
        mLvStickyTop = (ListView) findViewById(R.id.lv_top);
        mLvMoment = (ListView) findViewById(R.id.lv_moment);
        mScrollView = (NestedScrollView) findViewById(R.id.scrollView);
        mPublishView = findViewById(R.id.ll_publish);
        mTitleBarImage = (ImageView) findViewById(R.id.iv_title_bar);
        mCommentLayout = findViewById(R.id.commentEditLayout);
        mCommentEditor = (EditText) findViewById(R.id.et_comment);
        mAvatarFrame = (FrameLayout) findViewById(R.id.avatarFrame);
        mToolbarImage = (ImageView) findViewById(R.id.toolbarImage);
        mParent = (ViewGroup) findViewById(R.id.root);
        emptyView = (RelativeLayout) findViewById(R.id.empty_view);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickView(v);
            }
        };
        // Not every id has to exist in the layout. A missing view is skipped, so it gets no
        // listener and causes no crash.
        int[] clickable = {R.id.ll_publish, R.id.iv_comment, R.id.iv_search, R.id.content_container, R.id.tv_reload};
        for (int id : clickable) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
        // Runs last, so every inherited view field is already assigned and every click is bound
        // when onInit starts.
        onInit();
    }
}
