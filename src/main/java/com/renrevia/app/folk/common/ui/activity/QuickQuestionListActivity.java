/*
 * Shows a tabbed list of questions, one tab per child of mTabLayout, with pull-to-refresh and
 * pull-up load-more on the current tab. Tab 0 loads questionFromGroup, tab 1 questionPosed and
 * every later tab questionReceived. Each tab keeps its own row list, offset and has-more flag at
 * the same index of three parallel structures. Switching tabs first shows the cached rows, then
 * reloads that tab from the first page. The ListView swaps between a QuestionListAdapter and an
 * InviteAnswerListAdapter depending on the tab. The badges for new answers and invitations come
 * from extras and are cleared when their tab is shown. init sizes the per-tab arrays, so it must
 * run before onResume's loadData indexes them.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.InviteAnswerListAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.adapter.QuestionListAdapter;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.question.QuestionSearchParam;
import com.renrevia.app.folk.common.net.result.group.question.GroupQuestionResult;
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

@EActivity(resName = "activity_quick_question_list")
public class QuickQuestionListActivity extends BaseDetailsActivity {

    @ViewById(resName = "refreshView")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "listView")
    ListView mListView;
    @ViewById(resName = "emptyView")
    View mEmptyView;
    @ViewById(resName = "submitView")
    View mSubmitView;
    @ViewById(resName = "tv_submit")
    TextView mSubmitText;
    @ViewById(resName = "tabLayout")
    LinearLayout mTabLayout;
    @ViewById
    TextView tv_question_count;
    @ViewById
    TextView tv_answer_count;
    @ViewById
    TextView tv_answer_notice;
    @ViewById
    TextView tv_question_notice;
    /**
     * A value above 0 shows iv_new_answer; it is set to 0 once tab 1 is displayed.
     */
    @Extra
    int answerCount;
    @ViewById
    ImageView iv_new_answer;

    /**
     * A value above 0 shows iv_invitation_answer; it is set to 0 once tab 2 is displayed.
     */
    @Extra
    int invitationAnswer;
    @ViewById
    ImageView iv_invitation_answer;

    private QuestionListAdapter mAdapter;
    private InviteAnswerListAdapter mInviteAdapter;
    /**
     * Holds one row list per tab, indexed like mOffsets and mHasMoreArr; the lists are reused
     * across loads and only cleared.
     */
    private List<List<QuestionBean>> mDataList = new ArrayList<>();
    private int mCurrentIndex;
    /**
     * Both arrays are allocated in initData with one slot per tab child.
     */
    private boolean[] mHasMoreArr;
    private int[] mOffsets;

    @AfterViews
    void init() {
        setTitleText("快速问答");
        mSubmitText.setText("提问");
        initData();
        initRefresh();
        // The spinner shown here is hidden by loadComplete when the first request finishes or
        // fails.
        showLoading("");
        updateAnswer();
    }

    private void updateAnswer() {
        iv_new_answer.setVisibility(answerCount > 0 ? View.VISIBLE : View.GONE);
        iv_invitation_answer.setVisibility(invitationAnswer>0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the tab that is current on each resume; the other tabs keep their cached rows
        // until they are selected.
        loadData(mCurrentIndex, true);
    }

    @Override
    protected void onDestroy() {
        release();
        super.onDestroy();
    }

    private void release() {
        if (mAdapter != null) {
            mAdapter.stopAllPlayAnim();
            mAdapter.stopPlay();
        }
        if (mInviteAdapter != null) {
            mInviteAdapter.stopAllPlayAnim();
            mInviteAdapter.stopPlay();
        }
    }

    private void initData() {
        // The tab count comes from the layout, so adding a child adds a slot to each array;
        // loadData sends any index of 2 or above to questionReceived.
        int childCount = mTabLayout.getChildCount();
        mOffsets = new int[childCount];
        mHasMoreArr = new boolean[childCount];
        for (int i = 0; i < childCount; i++) {
            mOffsets[i] = 0;
            mHasMoreArr[i] = true;
            mDataList.add(new ArrayList<QuestionBean>());
            // Only child 0 starts selected, which matches mCurrentIndex defaulting to 0.
            initTabChild(i);
        }
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Uses mListView rather than the content argument, so paging is decided by the
                // list's own scroll position.
                return super.checkCanDoLoadMore(frame, mListView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Checks the flag for the current tab only; a tab with no more pages just ends the
                // footer animation.
                if (mHasMoreArr[mCurrentIndex]) {
                    loadData(mCurrentIndex, false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Clears the tab's cached rows before the request, on top of the offset and flag
                // reset that loadData also performs.
                initParam(mCurrentIndex);
                loadData(mCurrentIndex, true);
            }
        });
    }

    private void initParam(int index) {
        mHasMoreArr[index] = true;
        mOffsets[index] = 0;
        mDataList.get(index).clear();
    }

    private void initTabChild(final int index) {
        View view = mTabLayout.getChildAt(index);
        if (index == 0) {
            view.setSelected(true);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selects the tapped child and deselects the others; the cached rows are shown
                // first and then replaced when the first-page reload returns.
                int childCount = mTabLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = mTabLayout.getChildAt(i);
                    if (index == i) {
                        mCurrentIndex = i;
                        switchContent(mCurrentIndex);
                        loadData(mCurrentIndex, true);
                        child.setSelected(true);
                    } else {
                        child.setSelected(false);
                    }
                }
            }
        });
    }

    private void switchContent(int index) {
        setData(mDataList.get(index), index);
    }

    private void setData(List<QuestionBean> list, int index) {
        // Tab 1 and every tab except 2 use the question adapter; tab 2 uses the invite adapter.
        // Badges are cleared only on screen, with no request.
        if (index == 1) {
            setMyQuestData(list);
            answerCount = 0;
            updateAnswer();
        } else if (index == 2) {
            invitationAnswer = 0;
            updateAnswer();
            setInviteAnswer(list);
        } else {
            setMyQuestData(list);
        }
        // Set on every render because the ListView may have just switched adapters.
        mListView.setEmptyView(mEmptyView);
    }

    private void setInviteAnswer(final List<QuestionBean> list) {
        // Each adapter is created once with the first list it is given; switching tabs changes
        // which adapter the ListView holds and refreshes it with that tab's list.
        if (mInviteAdapter == null) {
            mInviteAdapter = new InviteAnswerListAdapter<>(this, list);
        }
        if (mInviteAdapter != mListView.getAdapter()) {
            mListView.setAdapter(mInviteAdapter);
        }
        mInviteAdapter.refresh(list);
        // Reset on every render so that a click resolves against the list of the tab now shown.
        mInviteAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                showQuestionDetails(list.get(position));
            }
        });
        mListView.setEmptyView(mEmptyView);
    }

    private void setMyQuestData(final List<QuestionBean> list) {
        if (mAdapter == null) {
            mAdapter = new QuestionListAdapter<>(this, list);
        }
        if (mAdapter != mListView.getAdapter()) {
            mListView.setAdapter(mAdapter);
        }

        mAdapter.refresh(list);
        // Captures this tab's list, so positions index the rows currently displayed.
        mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                showQuestionDetails(list.get(position));
            }
        });
    }

    private void loadData(final int index, final boolean refresh) {
        if (refresh) {
            mOffsets[index] = 0;
            mHasMoreArr[index] = true;
        }
        // Example: if tab 1's last response returned offset 20, a load-more on tab 1 asks for
        // offset 20, while tab 0 keeps its own offset.
        QuestionSearchParam param = new QuestionSearchParam(myPrefs.sessionId().get(), mOffsets[index]);
        Call<GroupQuestionResult> call;
        if (index == 0) {
            call = userBiz.questionFromGroup(param);
        } else if (index == 1) {
            call = userBiz.questionPosed(param);
        } else {
            call = userBiz.questionReceived(param);
        }
        // A late response for another tab updates that tab's cached rows but only redraws the list
        // when that tab is still the current one.
        call.enqueue(new MyCallback<GroupQuestionResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupQuestionResult result) {
                // Index is the tab that made the request, captured when it was sent, not the tab
                // that is current now.
                List<QuestionBean> dataList = mDataList.get(index);
                if (refresh) {
                    dataList.clear();
                }
                List<QuestionBean> list = null;
                if (result.getData() != null) {
                    int offset = result.getData().getOffset();
                    // an offset of 0 means this tab has no further pages
                    if (offset == 0) {
                        mHasMoreArr[index] = false;
                    } else {
                        mOffsets[index] = offset;
                    }
                    list = result.getData().getList();
                }
                if (list != null) {
                    dataList.addAll(list);
                }
                if (index == mCurrentIndex) {
                    setData(dataList, index);
                }
            }

            @Override
            public void afterRequest() {
                // Success and failure both end the refresh animation and hide the spinner, through
                // loadComplete.
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<GroupQuestionResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    /**
     * A single handler serves both views and branches on the clicked view's id.
     */
    @Click(resName = {"iv_back", "tv_submit"})
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.tv_submit) {
            sendQuestion();
        }
    }

    private void sendQuestion() {
        QuestionCreateActivity_.intent(this).createType(5).start();
    }

    private void showQuestionDetails(QuestionBean bean) {
        // The last tab, by child count, opens details with inviteMeAnswer true; with three tabs
        // that is index 2, the tab rendered with the invite adapter.
        if (mCurrentIndex == mTabLayout.getChildCount() - 1) {
            GroupQuestionDetailsActivity_.intent(this).groupId(bean.getGroupId()).questionId(bean.getId()).inviteMeAnswer(true).start();
        } else {
            GroupQuestionDetailsActivity_.intent(this).groupId(bean.getGroupId()).questionId(bean.getId()).start();
        }
    }
}
