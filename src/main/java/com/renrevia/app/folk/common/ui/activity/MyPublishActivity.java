/*
 * Shows a paged list of the signed-in user's own posts, or their favourites when moduleType is 1,
 * in a RecyclerView whose rows live in mDataSet. onInit sets up the title, the filter choices, the
 * adapter and pull-to-refresh, then loads the first page; refresh restarts from offset 0, and
 * load-more continues from the offset the server sent back, kept in mOffset. A filter popup sets
 * mCategory, whose category string goes with every list request. Row actions first ask for
 * confirmation, then pick a delete or uncollect request by the item's category string; on success
 * the row is found again by category and entity id and removed. Tapping a row opens a detail
 * screen chosen by the same category string.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AddCategoriesAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.BaseRecyclerAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.MyPublishAdapter;
import com.renrevia.app.folk.common.bean.user.PublishInfoData;
import com.renrevia.app.folk.common.bean.user.PublishInfoItem;
import com.renrevia.app.folk.common.mentality.activity.MentalityAppointmentInfoActivity_;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.MomentParam;
import com.renrevia.app.folk.common.net.param.event.EventCollectParam;
import com.renrevia.app.folk.common.net.param.mine.CategoryParam;
import com.renrevia.app.folk.common.net.param.moment.MomentCollectParam;
import com.renrevia.app.folk.common.net.param.news.ArticleInfoParam;
import com.renrevia.app.folk.common.net.param.vote.SurveyCollectParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.user.InfoPublishResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.DialogManager;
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
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * 我的发布页面
 */

@EActivity(resName = "activity_my_publish")
public class MyPublishActivity extends BaseActivity {

    /**
     * Values for moduleType, although the code below compares moduleType with the literals 0 and 1
     * rather than with these constants.
     */
    public static final int TYPE_PUBLISH = 0;
    public static final int TYPE_FAVOURITE = 1;

    @ViewById(resName = "tv_title")
    TextView mTvTitle;

    @ViewById(resName = "iv_right1")
    ImageView mIvRightTitle;

    private MyPublishAdapter mAdapter;

    /**
     * 0 loads the user's posts with the publish filter list and adapter type 0. 1 loads favourites
     * with the favourites filter list. Any other value gets the favourites title and adapter type
     * 1, but an empty filter list and the posted-items request.
     */
    @Extra int moduleType = 0;

    /**
     * Paging cursor sent with each request. It is reset to 0 on refresh and otherwise set to the
     * non-zero offset the last response returned.
     */
    private int mOffset;
    /**
     * Set to false once a response reports offset 0; after that, load-more only closes the footer
     * and sends no request.
     */
    private boolean mHasMore = true;
    /**
     * The same list instance is handed to the adapter, so every change here must be followed by a
     * notify call on mAdapter.
     */
    private ArrayList<PublishInfoItem> mDataSet = new ArrayList<>();
    @ViewById(resName = "empty")ViewGroup mEmpty;
    @ViewById(resName = "recyclerView") RecyclerView mRecyclerView;
    @ViewById(resName = "refreshView") PtrClassicFrameLayout mPtrFrame;

    /**
     * Current filter. It stays null until the user picks one, and null is sent as the empty
     * category, the same value the first filter entry carries.
     */
    private CategoryItem mCategory;
    /**
     * Shared with mFilterAdapter, so initCategories must fill it before that adapter is built.
     */
    private List<CategoryItem> mCategories = new ArrayList<>();
    private AddCategoriesAdapter mFilterAdapter;

    /**
     * Called once the views are injected. The order matters: the categories are built before the
     * filter adapter, the action listener is set before the adapter is attached, and the refresh
     * handler is installed before the first load.
     */
    @AfterViews
    void onInit() {
        mTvTitle.setVisibility(View.VISIBLE);
        if (moduleType == 0) {
            setTitleText(R.string.my_publish);
            mIvRightTitle.setVisibility(View.VISIBLE);
        } else {
            setTitleText(R.string.my_favourites);
            mIvRightTitle.setVisibility(View.VISIBLE);
        }
        mIvRightTitle.setImageResource(R.drawable.ic_mine_filter);

        initCategories();

        mFilterAdapter = new AddCategoriesAdapter(this, mCategories);

        mAdapter = new MyPublishAdapter<PublishInfoItem>(this, mDataSet);
        // Every module type other than 0 gives adapter type 1.
        mAdapter.setType(moduleType == 0 ? 0 : 1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL,  false);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter.setOnActionListener(new MyPublishAdapter.OnActionListener<PublishInfoItem>() {
            @Override
            public void onCollect(int position, PublishInfoItem item) {
                showCancelFavDialog(position, item);
            }

            @Override
            public void onDelete(int position, PublishInfoItem item) {
                showDeleteDialog(position, item);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        initRefresh();
        // Because refresh is true, the offset argument is overridden and mOffset is reset to 0.
        loadData(true, 0);
    }

    /**
     * Sends an uncollect request chosen by category. Categories other than Moment, Activity, Vote
     * and Info send no request, and the row stays.
     */
    private void doCollect(final int position, PublishInfoItem item) {
        if ("Moment".equals(item.getCategory())) {
            doCollectMoment(position, item);
        } else if ("Activity".equals(item.getCategory())) {
            doCollectActivity(position, item);
        } else if ("Vote".equals(item.getCategory())) {
            doCollectVote(position, item);
        } else if ("Info".equals(item.getCategory())) {
            doCollectInfo(position, item);
        }
    }

    /**
     * Sends value 0 for the moment. The row is removed only when the response data reports more
     * than zero affected rows. It is found again by category and id rather than by the captured
     * position, because rows can be removed or reloaded while the call is in flight; if the row is
     * gone, indexOfEntity gives -1 and updateRemove does nothing.
     */
    private void doCollectMoment(final int position, final PublishInfoItem item) {
        MomentCollectParam param = new MomentCollectParam(myPrefs.sessionId().get());
        param.setMomentId(item.getEntityId());
        param.setValue(0);
        param.setCategory("Moment");
        Call<EmptyResult> call = userBiz.momentCollected(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result.getData() != null && result.getData().getAffected() > 0) {
                    updateRemove(indexOfEntity(item.getCategory(), item.getEntityId()));
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }
        });
    }

    /**
     * Removes the row at the given position; a negative position, meaning the row is no longer
     * listed, is ignored.
     */
    private void updateRemove(int position) {
        if (position < 0) {
            return;
        }
        // The row leaves mDataSet before notifyItemRemoved, so the adapter reads the new size when
        // it animates that single row out.
        mDataSet.remove(position);
        mAdapter.notifyItemRemoved(position);
    }

    /**
     * Linear scan for the first row whose entity id and category both match. For example, a Moment
     * with id 7 and an Info with id 7 are different rows. Callers pass a category that already
     * equalled a literal, so category is non-null here. Returns -1 when there is no match.
     */
    private int indexOfEntity(String category, long entityId) {
        for (int i = 0; i < mDataSet.size(); i++) {
            PublishInfoItem row = mDataSet.get(i);
            if (row.getEntityId() == entityId && category.equals(row.getCategory())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same flow as the moment case, with the activity id and value 0 and no category set on the
     * param. Removal still needs a positive affected count.
     */
    private void doCollectActivity(final int position, final PublishInfoItem item) {
        EventCollectParam param = new EventCollectParam(myPrefs.sessionId().get());
        param.setValue(0);
        param.setActivityId(item.getEntityId());
        Call<EmptyResult> call = userBiz.activityCollected(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result.getData() != null && result.getData().getAffected() > 0) {
                    updateRemove(indexOfEntity(item.getCategory(), item.getEntityId()));
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }
        });
    }

    /**
     * Unlike the other uncollect calls, any successful response removes the row, with no check on
     * the response data.
     */
    private void doCollectVote(final int position, final PublishInfoItem item) {
        SurveyCollectParam param = new SurveyCollectParam(myPrefs.sessionId().get());
        param.setValue(0);
        param.setSurveyId(item.getEntityId());
        Call<EmptyResult> call = userBiz.surveyCollected(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                updateRemove(indexOfEntity(item.getCategory(), item.getEntityId()));
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }
        });
    }

    /**
     * Favourited info uses a delete request keyed by the info id. Success here means non-null data
     * and a status of 1 on the result itself.
     */
    private void doCollectInfo(final int position, final PublishInfoItem item) {
        ArticleInfoParam param = new ArticleInfoParam(myPrefs.sessionId().get());
        param.setInfoId(item.getEntityId());
        Call<StatusResult> call = userBiz.infoCollectDelete(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                if (result.getData() != null && result.getStatus() == 1) {
                    updateRemove(indexOfEntity(item.getCategory(), item.getEntityId()));
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {

            }
        });
    }

    /**
     * The left button only closes the dialog. The right button closes it and then starts the
     * delete for the captured position and item.
     */
    private void showDeleteDialog(final int position, final PublishInfoItem item) {
        final DialogManager dm = new DialogManager(this);
        dm.setTitle(R.string.hint);
        dm.setContent(R.string.delete_hint);
        dm.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dm.dismiss();
            }
        });

        dm.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dm.dismiss();
                deletePublish(position, item);
            }
        });
        dm.show();
    }

    /**
     * Same two-button confirmation as the delete dialog, but confirming runs doCollect, which
     * removes the favourite.
     */
    private void showCancelFavDialog(final int position, final PublishInfoItem item) {
        final DialogManager dm = new DialogManager(this);
        dm.setTitle(R.string.hint);
        dm.setContent(R.string.cancel_collect_hint);
        dm.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dm.dismiss();
            }
        });

        dm.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dm.dismiss();
                doCollect(position, item);
            }
        });
        dm.show();
    }

    /**
     * Moment rows go to deleteMoment, and InfoVillage, InfoParty and Notice rows go to deleteInfo.
     * Each category is a distinct string, so at most one branch matches per call. Any other
     * category sends no request.
     */
    private void deletePublish(final int position, PublishInfoItem item) {
        if ("Moment".equals(item.getCategory())) {
            deleteMoment(position, item.getEntityId());
        } else if ("InfoVillage".equals(item.getCategory())){
            deleteInfo(position, item);
        }
        if ("InfoParty".equals(item.getCategory())){
            deleteInfo(position, item);
        }
        if ("Notice".equals(item.getCategory())){
            deleteInfo(position, item);
        }
    }

    /**
     * Keyed only by the moment id, so the row is found again under the fixed "Moment" category.
     * Success needs non-null data and a status of 1 on the result.
     */
    private void deleteMoment(final int position, final long momentId) {
        MomentParam param = new MomentParam(myPrefs.sessionId().get());
        param.setMomentId(momentId);
        Call<StatusResult> call = userBiz.momentDelete(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                if (result.getData() != null && result.getStatus() == 1) {
                    updateRemove(indexOfEntity("Moment", momentId));
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {

            }
        });
    }

    /**
     * 删除资讯
     * @param position 当前位置
     * @param item 当前资讯
     */
    private void deleteInfo(final int position, final PublishInfoItem item) {
        // The entity id goes in the id field, not infoId as in doCollectInfo. Success is read from
        // the status inside the data, not from the result's own status. A toast reports either
        // outcome, and the loading indicator is closed on both success and failure.
        ArticleInfoParam param = new ArticleInfoParam(myPrefs.sessionId().get());
        param.setId(item.getEntityId());
        Call<StatusResult> call = userBiz.infoDelete(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                MyPublishActivity.this.closeLoading();
                if (result.getData() != null && result.getData().getStatus() == 1) {
                    updateRemove(indexOfEntity(item.getCategory(), item.getEntityId()));
                    MyToastUtils.showToast(R.string.delete_successful);
                } else {
                    MyToastUtils.showToast(R.string.Delete_failed);
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                MyPublishActivity.this.closeLoading();
            }
        });
    }

    /**
     * Clears the list first so repeated calls don't add duplicates. Entry 0 carries the empty
     * category, which is the same value sent when no filter is chosen. The other strings are the
     * ones showDetails and the action methods compare against. A moduleType other than 0 or 1
     * leaves the list empty.
     */
    private void initCategories(){
        mCategories.clear();
        if (moduleType == 0) {
            String[] labels = new String[]{"全部", "问答", "纠纷调解", "法律咨询", "心理咨询", "动态", "资讯"};
            for (int i = 0; i < labels.length; i++) {
                CategoryItem item = new CategoryItem();
                item.label = labels[i];
                if (i == 0) {
                    item.category = "";
                } else if (i == 1) {
                    item.category = "Question";
                } else if (i == 2) {
                    item.category = "Conflict";
                } else if (i == 3) {
                    item.category = "LegalAdvice";
                } else if (i == 4) {
                    item.category = "PsychologicalConsulting";
                } else if (i == 5) {
                    item.category = "Moment";
                } else if (i == 6) {
                    item.category = "Info";
                }
                mCategories.add(item);
            }
        } else if (moduleType == 1){
            String[] labels = new String[]{"全部", "动态", "活动", "投票", "资讯"};
            for (int i = 0; i < labels.length; i++) {
                CategoryItem item = new CategoryItem();
                item.label = labels[i];
                if (i == 0) {
                    item.category = "";
                } else if (i == 1) {
                    item.category = "Moment";
                }  else if (i == 2) {
                    item.category = "Activity";
                } else if (i == 3) {
                    item.category = "Vote";
                } else if (i == 4) {
                    item.category = "Info";
                }
                mCategories.add(item);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Example paging: the first call sends offset 0. A response with offset 20 sets mOffset to 20
     * and mHasMore to true, so the next load-more sends 20. A later response with offset 0 sets
     * mHasMore to false and leaves mOffset at 20.
     */
    private void loadData(final boolean refresh, int offset) {
        if (refresh) {
            offset = mOffset = 0;
        }
        CategoryParam param = new CategoryParam(myPrefs.sessionId().get(), offset);
        param.setCategory(mCategory == null ? "" : mCategory.category);
        Call<InfoPublishResult> call = userBiz.userPosted(param);
        // A Retrofit Call sends nothing until it is enqueued, so only the favourites call goes out
        // in this case.
        if (moduleType == 1) {
            call = userBiz.userFavourates(param);
        }
        call.enqueue(new MyCallback<InfoPublishResult>(this, call) {
            @Override
            public void onSuccessRequest(InfoPublishResult result) {
                // Clearing here, once the response has arrived, keeps the old rows on screen while
                // the request runs. A failed refresh leaves them in place.
                if (refresh) {
                    mDataSet.clear();
                }

                // With null data, the paging state is unchanged, but a refresh has still cleared
                // the rows, so the empty view shows.
                if (result.getData() != null) {
                    int offset = result.getData().getOffset();
                    mHasMore = offset != 0;
                    if (offset == 0){
                        mHasMore = false;
                    }else{
                        mOffset = offset;
                    }
                    List<PublishInfoItem> list = result.getData().getList();
                    if (list != null) {
                        mDataSet.addAll(list);
                    }
                }
                // setData updates the list and the empty view. loadComplete then closes the pull
                // indicator. The failure path only closes the indicator.
                setData();
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<InfoPublishResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    /**
     * Redraws the whole list and sets the item click listener again on each call. The empty view
     * is shown exactly when mDataSet has no rows.
     */
    private void setData() {
        mAdapter.notifyDataSetChanged();
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object object) {
                // The adapter position indexes mDataSet directly, since the adapter was built on
                // this same list.
                showDetails(mDataSet.get(position));
            }
        });
        mEmpty.setVisibility(mDataSet.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens a detail screen by category. Info, InfoVillage, InfoParty and Notice all open the
     * article web view by entity id. LegalAdvice opens the row's detailURL instead of an id.
     * Conflict opens with isParty true and isCharge false. Unknown categories do nothing.
     */
    private void showDetails(PublishInfoItem item) {
        String category = item.getCategory();
        long entityId = item.getEntityId();
        if ("Moment".equals(item.getCategory())){
            MomentDetailsActivity_.intent(this)
                    .momentId(entityId)
                    .start();
        }else if ("Activity".equals(item.getCategory())){
            GroupEventsDetailsActivity_.intent(this)
                    .questionId(entityId)
                    .start();
        }else if ("Vote".equals(category)){
            GroupSurveyDetailsActivity_.intent(this)
                    .surveyId(entityId)
                    .start();
        } else if ("Info".equals(category)
                || "InfoVillage".equals(category)
                || "InfoParty".equals(category)
                || "Notice".equals(category)){
            WebViewArticleActivity_.intent(this)
                    .id(item.getEntityId())
                    .start();
        }else if ("Question".equals(item.getCategory())){
            GroupQuestionDetailsActivity_.intent(this)
                    .questionId(entityId)
                    .start();
        }else if ("Conflict".equals(item.getCategory())){
            ConflictDetailsActivity4dot0_.intent(this)
                    .id(entityId)
                    .isParty(true)
                    .isCharge(false)
                    .start();
        }else if ("LegalAdvice".equals(item.getCategory())) {
            WebviewCommonActivity_.intent(this)
                    .url(item.detailURL)
                    .start();
        } else if ("PsychologicalConsulting".equals(item.getCategory())) {
            MentalityAppointmentInfoActivity_.intent(this)
                    .id(entityId)
                    .start();
        }
    }

    /**
     * Both checks use mRecyclerView instead of the content view passed in, so pull-down and
     * load-more are only allowed at the list's scroll edges.
     */
    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame,View content, View footer) {
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no more pages, the footer is closed at once and no request is sent.
                if (mHasMore) {
                    loadData(false, mOffset);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // loadData resets mOffset again because refresh is true. Setting mHasMore back to
                // true lets load-more run again after a previous last page.
                mOffset = 0;
                mHasMore = true;
                loadData(true, mOffset);
            }

        });
        // Drag resistance of 1.7, and a pull of 1.2 times the header height is needed to trigger.
        // The close animations take 200 ms and 1000 ms.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the refresh starts on release rather than as soon as the
        // threshold is reached. The header stays visible while it runs.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Ends the running refresh or load-more indication. It is called from both network callbacks
     * and from load-more.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    /**
     * The popup is shown first and then its window is placed at the top right, with a fixed width
     * from a dimension and a wrap-content height. Its y is the filter icon's screen top plus half
     * the icon's height; for example, an icon at y=60 that is 48 px tall gives p.y = 84.
     */
    private void showMenuDialog() {
        final CustomDialog dialog = new CustomDialog(this,R.style.customDialog, R.layout.dialog_add);
        dialog.show();
        int width = getResources().getDimensionPixelOffset(R.dimen.add_list_item_width);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        p.width = width;
        p.height = height;

        int[] location = new int[2];
        mIvRightTitle.getLocationOnScreen(location);

        p.y = location[1] + mIvRightTitle.getHeight() / 2;
        dialog.getWindow().setAttributes(p);

        ListView lv = (ListView)dialog.findViewById(R.id.lv_add);
        lv.setAdapter(mFilterAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // Picking a filter replaces mCategory and reloads from the start. Because refresh
                // is true, loadData resets mOffset to 0 whatever value is passed here.
                mCategory = mCategories.get(position);
                loadData(true, mOffset);
            }
        });
    }

    /**
     * Bound to the filter icon. Only that id opens the filter popup.
     */
    @Click(resName = "iv_right1")
    void onClickView(View view) {
        int i = view.getId();
        if (i == R.id.iv_right1) {
            showMenuDialog();
        }
    }

    /**
     * release runs after the base class teardown and stops any playback and animations the adapter
     * started.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    private void release() {
        if (mAdapter != null) {
            mAdapter.stopAllPlayAnim();
            mAdapter.stopPlay();
        }
    }

    /**
     * One filter choice. label is the text shown, and toString returns it. category is the string
     * sent with the request; it is empty for the first entry, which stands for all.
     */
    public static class CategoryItem {
        public String label;
        public String category;

        @Override
        public String toString() {
            return label;
        }

    }
}
