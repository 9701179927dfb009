/*
 * Shows a village's moments screen: icon, title, a shortened description with an expand toggle,
 * pinned posts and a paged list of moments with pull-to-refresh and pull-up load-more. loadData
 * fetches the first page on every onResume and on pull-down, and setData replaces the header, the
 * pinned list and mMomentList. loadMore appends the next page using the mOffset left by the
 * previous response. mOffset and mHasMore are state shared by both paths, and an offset of 0 from
 * the server ends paging. Every request outcome ends in loadComplete, which stops the pull
 * animation and the loading indicator.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.SimpleMomentListAdapter;
import com.renrevia.app.folk.common.adapter.StickyTopAdapter;
import com.renrevia.app.folk.common.bean.moment.MomentItem;
import com.renrevia.app.folk.common.bean.village.VillageMoment;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.OffsetParam;
import com.renrevia.app.folk.common.net.param.SearchParam;
import com.renrevia.app.folk.common.net.result.village.VillageMomentsResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(resName = "activity_village_moment_details")
public class VillageMomentsDetailsActivity extends BaseActivity {

    @ViewById(resName = "tv_content")
    TextView mContentView;
    @ViewById(resName = "iv_icon")
    ImageView mIconView;
    @ViewById(resName = "iv_bg")
    ImageView mImageBg;
    @ViewById(resName = "lv_top")
    ListView mLvStickyTop;
    @ViewById(resName = "lv_moment")
    ListView mLvMoment;
    @ViewById(resName = "tv_title")
    TextView mTitleView;
    @ViewById(resName = "scrollView")
    ScrollView mScrollView;
    @ViewById(resName = "tv_expand")
    TextView mTvExpand;
    @ViewById(resName = "refreshView")
    PtrClassicFrameLayout mPtrFrame;
    /**
     * Adapters are taken back from their ListViews, so each is created once and then only
     * refreshed.
     */
    private StickyTopAdapter mStickyAdapter;
    private SimpleMomentListAdapter mMomentAdapter;
    /**
     * Full description; toggleContentView compares the shown text against it to know which state
     * is displayed.
     */
    private String mContent;
    /**
     * At most the first 60 characters of mContent, set only by getMinLineText.
     */
    private String mSubContent;//截取后的内容
    private static int MAX_LINES = 3;
    /**
     * The offset the server returned with the last page; reset to 0 for a full load.
     */
    private int mOffset;
    /**
     * Cleared when the server returns an offset of 0, which marks the last page.
     */
    private boolean mHasMore = true;
    /**
     * The same list object is handed to the moment adapter on every update; setData empties and
     * refills it, while loadMore only appends.
     */
    private List<MomentItem> mMomentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void onInit() {
        afterViews();
        initRefresh();
    }


    /**
     * Reloading on every resume resets the list to the first page whenever the user returns to
     * this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        // Both checks test mScrollView instead of the frame's content view, so pull-down and
        // pull-up follow the scroll view reaching its top or bottom.
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, mScrollView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no further pages, the load-more gesture is closed at once without a
                // request.
                if (mHasMore) {
                    loadMore();
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData();
            }
        });
    }

    private void loadComplete() {
        // Guarded because this also runs from network callbacks and not only from the pull
        // handler.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    private void loadData() {
        // Reset so the request asks for the first page; the real offset arrives in the response
        // and is stored by setData.
        mOffset = 0;
        Call<VillageMomentsResult> call = userBiz.villageMoments(new OffsetParam(myPrefs.sessionId().get(), mOffset));
        call.enqueue(new MyCallback<VillageMomentsResult>(this, call) {
            @Override
            public void afterRequest() {

            }

            @Override
            public void onSuccessRequest(VillageMomentsResult result) {
                setData(result.getData());
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<VillageMomentsResult> call, Throwable t) {
                loadComplete();
                // Only a full load shows a network error toast; a failed loadMore just closes the
                // animation.
                MyToastUtils.showToast(R.string.error_network);
            }
        });
    }

    private void loadMore() {
        // Sends the offset the previous response returned, so each call fetches the page after the
        // ones already shown.
        Call<VillageMomentsResult> call = userBiz.villageMomentsMore(new SearchParam(myPrefs.sessionId().get(), mOffset));
        call.enqueue(new MyCallback<VillageMomentsResult>(this, call) {
            @Override
            public void afterRequest() {

            }

            @Override
            public void onSuccessRequest(VillageMomentsResult result) {
                if (result.getData() != null && result.getData().getMoments() != null) {
                    mMomentList.addAll(result.getData().getMoments());
                }
                // Missing data counts as offset 0 and so ends paging; for example a response with
                // offset 20 keeps mHasMore true and the next pull sends 20, and a later 0 stops
                // further requests.
                mOffset = result.getData() != null ? result.getData().getOffset() : 0;
                mHasMore = mOffset != 0;
                // Passing the same list lets the adapter's refresh show the newly appended items.
                setMomentData(mMomentList);
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<VillageMomentsResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    /**
     * data must be non-null, since its fields are read without a check.
     */
    private void setData(VillageMoment data) {
        // An empty icon URL leaves both images showing whatever they had before.
        if (!TextUtils.isEmpty(data.getIcon())) {
            Glide.with(this).load(data.getIcon()).into(mIconView);
            Glide.with(this).load(data.getIcon()).into(mImageBg);
        }
        mTitleView.setText(data.getTitle());
        mContent = data.getContent();
        // getMinLineText also sets mSubContent, which the comparison just below relies on, so this
        // line must come first.
        mContentView.setText(getMinLineText(data.getContent()));
        // The expand link is hidden only when the cut text equals the full text, meaning the
        // description is under 60 characters.
        if (mContent != null && mContent.equals(mSubContent)) {
            mTvExpand.setVisibility(View.GONE);
        } else {
            mTvExpand.setVisibility(View.VISIBLE);
        }
        List<VillageMoment.StickyPost> stickies = data.getStickyPosts();
        if (stickies != null && stickies.size() >= 1) {
            mLvStickyTop.setVisibility(View.VISIBLE);
            mStickyAdapter = (StickyTopAdapter) mLvStickyTop.getAdapter();
            if (mStickyAdapter == null) {
                mStickyAdapter = new StickyTopAdapter<>(this, stickies);
                mLvStickyTop.setAdapter(mStickyAdapter);
            } else {
                mStickyAdapter.refresh(stickies);
            }
        } else {
            mLvStickyTop.setVisibility(View.GONE);
        }
        List<MomentItem> moments = data.getMoments();
        // Clearing before adding makes a refresh drop every page that loadMore appended earlier.
        mMomentList.clear();
        if (moments != null) {
            mMomentList.addAll(moments);
        }
        mOffset = data.getOffset();
        mHasMore = mOffset != 0;
        setMomentData(mMomentList);
    }

    /**
     * A null or empty list hides the ListView; the view comes back once a later update has items.
     */
    private void setMomentData(List<MomentItem> moments) {
        if (moments != null && moments.size() >= 1) {
            mLvMoment.setVisibility(View.VISIBLE);
            mMomentAdapter = (SimpleMomentListAdapter) mLvMoment.getAdapter();
            if (mMomentAdapter == null) {
                mMomentAdapter = new SimpleMomentListAdapter<>(this, moments);
                mLvMoment.setAdapter(mMomentAdapter);
            } else {
                mMomentAdapter.refresh(moments);
            }
        } else {
            mLvMoment.setVisibility(View.GONE);
        }
    }

    /**
     * Example: a 100-character description returns its first 60 characters and a 45-character one
     * returns whole; when isEmptyText holds, the value is stored unchanged.
     */
    private String getMinLineText(String content) {
        if (isEmptyText(content) || content.length() < 60) {
            mSubContent = content;
        } else {
            mSubContent = content.substring(0, 60);
        }
        return mSubContent;
    }

    @Click(resName = "tv_expand")
    void onClickView(View v) {
        // Only tv_expand is bound to this handler, yet the id is still checked before toggling.
        if (v.getId() == R.id.tv_expand) {
            toggleContentView();
        }
    }

    /**
     * The state is told by length: if the shown text is as long as mContent it is expanded and
     * collapses to mSubContent, otherwise it expands; for a 100-character description, taps switch
     * between 60 and 100 characters and change the label each time.
     */
    private void toggleContentView() {
        if (isEmptyText(mContent)) {
            return;
        }
        String content = mContentView.getText().toString();
        if (content == null || mContent == null) {
            return;
        }
        if (content.length() == mContent.length()) {
            mContentView.setText(mSubContent);
            mTvExpand.setText("展开全部");
        } else {
            mTvExpand.setText("收起");
            mContentView.setText(mContent);
        }
    }
}
