package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Dialog;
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
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.adapter.QuestionListAdapter;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanHomeRefresh;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanPushRedDotRefresh;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.bean.group.question.QuestionList;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.question.QuestionSearchParam;
import com.renrevia.app.folk.common.net.result.group.question.GroupQuestionResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

@EActivity(resName = "activity_quick_question_list_ex")
public class QuickQuestionListActivityEx extends BaseDetailsActivity{

    @ViewById(resName = "listView")
    protected ListView mListView;

    @ViewById(resName = "emptyView")
    protected View mEmptyView;
    @ViewById(resName = "refreshView")
    protected PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "tv_submit")
    TextView mSubmitText;
    @ViewById(resName = "submitView")
    View mSubmitView;
    @ViewById(resName = "iv_filter")
    ImageView mIvFilter;

    private QuestionListAdapter mAdapter;
    @Extra
    int answerCount;
    @Extra
    int invitationAnswer;
    @ViewById( resName = "tv_msg_count")
    TextView mTvUnread;
    /********分页参数***************/
    private int mOffset;
    private boolean mHasMore;
    private List<QuestionBean> mDataList = new ArrayList<>();
    private List<MyPublishActivity.CategoryItem> mCategories = new ArrayList<>();
    @Extra
    long polcyModuleId;

    @AfterViews
    void init(){
        setTitleText("快速问答");
        mSubmitText.setText("提问");
        initRefresh();
        initCategories();
        Utils.setRedBallVisibility(mTvUnread, 50);

        registerAudioService();
        EventBus.getDefault().register(this);
        showLoading("");
        loadData(true,mLoginUserId);
    }


    Dialog piontsChangeDialog  = null;
    @Subscribe (priority = 90,sticky = false,threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(DataBeanPushRedDotRefresh dataBean){
        int type = dataBean.getType();
        Utils.setRedBallVisibility(mTvUnread, type);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        release();
        unregisterAudioService();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void release() {
        if (mAdapter != null) {
            mAdapter.stopAllPlayAnim();
            mAdapter.stopPlay();
            mAdapter.releaseListener();
        }
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, mListView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mHasMore) {
                    loadData(false,mLoginUserId);
                } else {
                    loadComplete();
                    MyToastUtils.showToast("没有更多数据啦");
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true,mLoginUserId);
            }
        });
    }
    private MyPublishActivity.CategoryItem mCategory;
    private AddCategoriesAdapter mFilterAdapter;
    private void initCategories() {
        String[] categories = getResources().getStringArray(R.array.quick_question_type);
        final int[] type = new int[categories.length];
        int index = 0;
        for (String category : categories) {
            MyPublishActivity.CategoryItem e = new MyPublishActivity.CategoryItem();
            e.label = category;
            mCategories.add(e);
            type[index++] = index - 1;
        }
        mFilterAdapter = new AddCategoriesAdapter(this ,mCategories);
    }

    private void setData(List<QuestionBean> list) {
        setMyQuestData(list);
        mListView.setEmptyView(mEmptyView);
    }

    private void setMyQuestData(final List<QuestionBean> list){
        if (mAdapter == null) {
            mAdapter = new QuestionListAdapter<>(this, list);
        }
        if (mAdapter != mListView.getAdapter()) {
            mListView.setAdapter(mAdapter);
        }
        mAdapter.refresh(list);
        mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                showQuestionDetails(list.get(position));
            }
        });
    }

    private void loadData(final boolean refresh,long postedBy) {
        if (refresh) {
            mOffset = 0;
            mHasMore = true;
        }
        //get最新的问答
        QuestionSearchParam param = new QuestionSearchParam(myPrefs.sessionId().get(), mOffset);
        param.setTs(mTs);
        param.setUserId(postedBy);
        Call<GroupQuestionResult> call = userBiz.questionFromGroup(param);
        long groupStart_t =new Date().getTime();
        LogUtils.e(">>>","执行了question/fromGroup时间戳："+groupStart_t+"时间"+ DateUtils.getFormatTime(String.valueOf(groupStart_t)));
        call.enqueue(new MyCallback<GroupQuestionResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupQuestionResult result) {
                if (refresh) {
                    mDataList.clear();
                }
                List<QuestionBean> list = null;
                if (result.getData() != null) {
                    int offset = result.getData().getOffset();
                    String ts = result.getData().getTs();
                    mTs = ts;
                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = offset;
                    }
                    list = result.getData().getList();
                }
                if (list != null) {
                    mDataList.addAll(list);
                }
                setData(mDataList);
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<GroupQuestionResult> call, Throwable t) {
                loadComplete();
            }

        });
    }

    private String mTs = "";

    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    private long mLoginUserId = 0 ;
    @Click(resName = {"iv_back", "tv_submit","iv_view_policy","ll_search","iv_filter","v_msg"})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (id == R.id.tv_submit) {
            sendQuestion();
        } else if (id == R.id.iv_view_policy) {
            showPolicy();
        } else if (id == R.id.ll_search) {
            showSearchQuestion();
        } else if (id == R.id.iv_filter) {
            showMenuDialog();
        } else if (id == R.id.v_msg) {
            //消息清空
            Utils.clearRedBallDate(50);
            Utils.resetAllUrendRedBall(50);
            Utils.postEventRedBallChange(400);

            //重新计算个人页面红点
            DataBeanHomeRefresh event = new DataBeanHomeRefresh();
            event.setType(401);
            EventBus.getDefault().postSticky(event);

            showInviteAnswer();
        }
    }

    private void showInviteAnswer() {
        QuickQuestionInviteListActivity_.intent(this).start();
        invitationAnswer = 0;
        //消息清空
        Utils.setRedBallVisibility(mTvUnread, 50);

        mTvUnread.setVisibility(View.GONE);
    }

    private void showMenuDialog() {
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_add);
        dialog.show();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        int width = getResources().getDimensionPixelOffset(R.dimen.add_list_item_width);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        layoutParams.width = width;
        layoutParams.height = height;
        int[] iconLoc = new int[2];
        mIvFilter.getLocationOnScreen(iconLoc);
        layoutParams.y = iconLoc[1] + mIvFilter.getHeight() / 2;
        dialog.getWindow().setAttributes(layoutParams);
        ListView lv = (ListView) dialog.findViewById(R.id.lv_add);
        lv.setAdapter(mFilterAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                mCategory = mCategories.get(position);
                if(position == 1)
                {
                    mLoginUserId = myPrefs.id().get();
                }else{
                    mLoginUserId = 0;
                }
                loadData(true,mLoginUserId);
            }
        });
    }
    private void showSearchQuestion() {
        QuestionSearchActivity_.intent(this).start();
    }

    private void showPolicy(){
        PolicyGuideActivity_.intent(this).moduleId(polcyModuleId).start();
    }

    private void sendQuestion() {
        QuestionCreateActivity_.intent(this).createType(5).start();
    }

    private void showQuestionDetails(QuestionBean question) {
        GroupQuestionDetailsActivity_.intent(this)
                .groupId(question.getGroupId())
                .questionId(question.getId()).start();
    }

    @Subscriber(tag = "refresh_quick_question_list")
    private void refresh(String type) {
        loadData(true,mLoginUserId);
    }
}
