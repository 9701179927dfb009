/*
 * Shows a paged list of posts filtered by content type and region level, with like, reply and
 * contact actions per item and a draggable button that opens the create screen. onInit reads the
 * arguments, sets up the adapter, the endless-scroll listener, the reply editor and
 * pull-to-refresh, then loads the first page and enables button dragging. fetch pages with an
 * offset cursor returned by the server, appending into mDataSet, which the adapter shares.
 * Replying goes through onComment, which stores the target post in mMomentBean, then the editor's
 * send action, childRevert and a full reload; an "update_baishi" event also reloads.
 */
package com.renrevia.app.folk.common.baishi.fragments;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.baishi.activity.BaishiCreateActivity_;
import com.renrevia.app.folk.common.baishi.activity.BaishiDetailsActivity_;
import com.renrevia.app.folk.common.baishi.adapter.QaListAdapter;
import com.renrevia.app.folk.common.baishi.bean.QaBean;
import com.renrevia.app.folk.common.baishi.bean.QaListData;
import com.renrevia.app.folk.common.baishi.bean.QaListRequestBean;
import com.renrevia.app.folk.common.baishi.bean.QaListResult;
import com.renrevia.app.folk.common.baishi.bean.QaReplyCreateRequestBean;
import com.renrevia.app.folk.common.baishi.bean.QaSaveReplyResult;
import com.renrevia.app.folk.common.civil.bean.CivilTabBean;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.mentality.common.EndLessOnScrollListener;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

@EFragment(resName = "fragment_job")
public class JobListFragment extends BaseFragment {
        private static final String TAG = JobListFragment.class.getSimpleName();
        @ViewById(resName = "recyclerView")
        RecyclerView mRecyclerView;
        @ViewById(resName = "emptyView")
        View mEmptyView;
        @ViewById(resName = "refreshLayout")
        SmartRefreshLayout refreshLayout;
        @ViewById(resName = "commentEditLayout")
        LinearLayout mCommentEditorLayout;
        @ViewById(resName = "et_comment")
        EditText mCommentEditor;
        @ViewById(resName = "rl_comment")
        LinearLayout rl_comment;
        @ViewById(resName = "v_msg")
        View mMsgView;
        @ViewById(resName = "root")
        RelativeLayout mRootView;
        private QaListAdapter mAdapter;
        private List<QaBean> mDataSet = new ArrayList<>();
        /**
         * Paging cursor: 0 for the first page, then the offset the last response returned.
         */
        private int mOffset;
        private String mCurrentTs;
        /**
         * Used as a position, not an id: cast to int, it indexes civilTabBean.params.contentTypes
         * in fetch and onClickView.
         */
        private long mModuleId;
        private int regionLevel;
        /**
         * Must arrive in the "civilTabBean" argument, since fetch and onClickView dereference it
         * to pick the content type.
         */
        private CivilTabBean civilTabBean;
        /**
         * Starts false, but fetch(true) sets it before the first request; a response offset of 0
         * clears it and stops load-more.
         */
        private boolean mHasMore;
        EndLessOnScrollListener endLessOnScrollListener;
        /**
         * Post the reply editor targets: set by onComment and read when the send action fires.
         */
        QaBean mMomentBean;
        // 消息气泡参数
        private int mMsgViewTop;
        private int mMsgViewWidth;
        private int mMsgViewHeight;
        /**
         * The first X/Y pair is the raw touch-down point, used to tell a tap from a drag; the last
         * X/Y pair is the previous event's raw point, so each MOVE shifts the view by the step
         * since the last event.
         */
        private float mMsgViewFirstX;
        private float mMsgViewFirstY;
        private float mMsgViewLastX;
        private float mMsgViewLastY;
        /**
         * Result of the last ACTION_UP: true when the finger travelled more than 80 px on either
         * axis, which marks the gesture as a drag.
         */
        private boolean isIntercept;        //是否拦截事件
        /**
         * Makes mMsgView draggable inside mRootView while keeping it below the title bar, and lets
         * a short touch through as a click.
         */
        private void initMsgView(){
                // Upper limit for the bubble's top edge, so it cannot be dragged over the title
                // bar.
                mMsgViewTop = getResources().getDimensionPixelOffset(R.dimen.title_bar_height);
                // Fixed width and height used for the layout params rebuilt on each move.
                mMsgViewWidth = getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_width);
                mMsgViewHeight = getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_height);
                mMsgView.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                                int lastDx;
                                int lastDy;
                                switch (event.getAction()){
                                        case MotionEvent.ACTION_UP:
                                                lastDx = (int) Math.abs(event.getRawX() - mMsgViewFirstX);
                                                lastDy = (int) Math.abs(event.getRawY() - mMsgViewFirstY);
                                                // Within 80 px on both axes the gesture counts as a
                                                // tap: returning false lets the view's own touch
                                                // handling run and fire the click bound in
                                                // onClickView. A longer travel returns true, which
                                                // consumes the UP and suppresses that click. E.g.
                                                // down at (100,500) and up at (150,560) gives dx 50
                                                // and dy 60, so it is a tap.
                                                if(lastDx<=80 && lastDy<=80){
                                                        // 事件不拦截
                                                        isIntercept = false;
                                                }else{
                                                        // 事件拦截
                                                        isIntercept = true;
                                                }
                                                break;
                                        case MotionEvent.ACTION_DOWN:
                                                // Each gesture starts as a tap, and both reference
                                                // points start at the touch-down position.
                                                isIntercept = false;
                                                mMsgViewFirstX = event.getRawX();
                                                mMsgViewFirstY = event.getRawY();
                                                mMsgViewLastX = event.getRawX();
                                                mMsgViewLastY = event.getRawY();
                                                break;
                                        case MotionEvent.ACTION_MOVE:
                                                float rawX = event.getRawX();
                                                float rawY = event.getRawY();
                                                // Step since the previous event, truncated to whole
                                                // pixels and applied to all four edges so the size
                                                // is unchanged.
                                                int dx = (int) (rawX - mMsgViewLastX);
                                                int dy = (int) (rawY - mMsgViewLastY);
                                                // 偏移量
                                                int left = mMsgView.getLeft() + dx;
                                                int top = mMsgView.getTop() + dy;
                                                int right = mMsgView.getRight() + dx;
                                                int bottom = mMsgView.getBottom() + dy;

                                                // 新包围盒
                                                if (left < 0) {
                                                        left = 0;
                                                        right = left + v.getWidth();
                                                }
                                                // The clamps keep the box inside mRootView and below
                                                // mMsgViewTop, moving the opposite edge to keep the
                                                // size. E.g. with width 120, root width 1080 and a
                                                // new left of 1000, right becomes 1120, which
                                                // exceeds 1080, so right is set to 1080 and left to
                                                // 960.
                                                if (right > mRootView.getWidth()) {
                                                        right = mRootView.getWidth();
                                                        left = right - v.getWidth();
                                                }
                                                if (top < mMsgViewTop) {
                                                        top = mMsgViewTop;
                                                        bottom = top + v.getHeight();
                                                }
                                                if (bottom > mRootView.getHeight()) {
                                                        bottom = mRootView.getHeight();
                                                        top = bottom - v.getHeight();
                                                }

                                                // 移动View
                                                mMsgView.layout(left, top, right, bottom);
                                                // layout() alone would be undone by the next layout
                                                // pass, so the new position is also written into
                                                // margins on fresh RelativeLayout params.
                                                RelativeLayout.LayoutParams lpFeedback = new RelativeLayout.LayoutParams(mMsgViewWidth, mMsgViewHeight);
                                                lpFeedback.leftMargin = v.getLeft();
                                                lpFeedback.topMargin = v.getTop();
                                                lpFeedback.setMargins(v.getLeft(), v.getTop(),0,0);
                                                v.setLayoutParams(lpFeedback);
                                                //记录最后一次的位置
                                                mMsgViewLastX = rawX;
                                                mMsgViewLastY = rawY;
                                                break;
                                }
                                // On DOWN and MOVE this returns false, because isIntercept is
                                // cleared on ACTION_DOWN and only set again on ACTION_UP.
                                return isIntercept;
                        }
                });
        }
        /**
         * Each argument is optional on its own; a missing key leaves its field at the default of 0
         * or null.
         */
        @AfterViews
        void onInit() {
                if(getArguments() != null) {
                        if (getArguments().containsKey("moduleId")) {
                                mModuleId = getArguments().getInt("moduleId");
                        }
                        if (getArguments().containsKey("civilTabBean")) {
                                civilTabBean = (CivilTabBean) getArguments().getSerializable("civilTabBean");
                        }
                        if (getArguments().containsKey("regionLevel")) {
                                regionLevel = getArguments().getInt("regionLevel");
                        }
                }
                // The adapter shares mDataSet, so fetch only has to change the list and notify.
                mAdapter = new QaListAdapter(getContext(), mDataSet);

                final LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity(),
                        RecyclerView.VERTICAL, false);
                layoutManager.setAutoMeasureEnabled(true);
                mRecyclerView.setLayoutManager(layoutManager);
                mAdapter.setOnItemClickListener(new QaListAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, Object data) {
                                // Opens the details screen for the tapped post, passing the whole
                                // bean.
                                BaishiDetailsActivity_.intent(getContext()).mMomentBean((QaBean) data).start();
                        }
                });
                mAdapter.setOnActionListener(new QaListAdapter.OnActionListener() {
                        @Override
                        public void onLike(int position, Object data) {
                                toggleLike((QaBean) data);
                        }

                        @Override
                        public void onComment(int position, Object data) {
                                // Stores which post is being replied to before opening the editor;
                                // the send action reads it.
                                mMomentBean = (QaBean) data;
                                showDiscussEditor();
                        }

                        @Override
                        public void onDelete(int position, Object data) {
                        }

                        @Override
                        public void onCollect(int position, Object data) {
                        }

                        @Override
                        public void onContact(int position, Object data) {
                                final QaBean bean  = (QaBean) data;
                                // Contacting one's own post is refused with a toast, by comparing
                                // the post's userId with the stored user id.
                                if(bean.userId == myPrefs.id().get()){
                                        MyToastUtils.showToast("不可给自己发消息");
                                }else{
                                        DialogService dialogService = new DialogService();
                                        dialogService.showContactDialog(getContext(), new DialogService.OptionCallback(){
                                                @Override
                                                public void onCallback(int position) {
                                                        // Option 0 opens a chat with the poster's thirdParty
                                                        // id and name; option 1 dials the poster's cell
                                                        // phone.
                                                        if(position == 0){
                                                                // 聊天
                                                                String thirdParty = bean.thirdParty;
                                                                String thirdUserName = bean.name;
                                                                ChatUtils.toChat(getContext(), thirdParty, thirdUserName);
                                                        }else if(position == 1){
                                                                // 拨号
                                                                String phone = bean.cellPhone;
                                                                CommonUtil.dial(getContext(),phone,"3");
                                                        }
                                                }
                                        });
                                }
                        }

                        @Override
                        public void onOptionOpen(int position, Object data) {

                        }
                });
                mRecyclerView.setHasFixedSize(true);
                mRecyclerView.setNestedScrollingEnabled(true);
                mRecyclerView.setAdapter(mAdapter);

                // Must be created before fetch(true) below, because a refresh calls
                // setPreviousTotal on it.
                endLessOnScrollListener = new EndLessOnScrollListener(layoutManager) {
                        @Override
                        public void onLoadMore() {
                                if (mHasMore) {
                                        fetch(false);
                                }
                        }
                };
                mRecyclerView.addOnScrollListener(endLessOnScrollListener);
                initCommentEditor();
                fetch(true);
                // Pull-to-refresh reloads from the first page through the same fetch(true) path.
                refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
                        @Override
                        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                                fetch(true);
                        }
                });
                initMsgView();
        }
        /**
         * refresh=true restarts from offset 0 and replaces the list on success; false requests the
         * page at mOffset and appends it.
         */
        public void fetch(final boolean refresh) {
                showLoading("");
                if (refresh) {
                        mOffset = 0;
                        mHasMore = true;
                        // Clearing the listener's remembered item total lets load-more trigger
                        // again after the list is replaced.
                        endLessOnScrollListener.setPreviousTotal(0);
                }
                QaListRequestBean param = new QaListRequestBean(myPrefs.sessionId().get(),mOffset);
                QaListRequestBean.Filter filter = param.new Filter();
                // The content type comes from the tab's list at position mModuleId; e.g. mModuleId
                // 2 uses the third entry's type.
                filter.contentType = civilTabBean.params.contentTypes.get((int) mModuleId).type;
                filter.regionLevel = regionLevel;
                param.filter = filter;
                Call<QaListResult> call = userBiz.qa_list(param);
                call.enqueue(new MyCallback<QaListResult>(this, call) {
                        @Override
                        public void afterRequest() {
                        }

                        @Override
                        public void onSuccessRequest(QaListResult result) {
                                closeLoading();
                                // Existing items are dropped only when a refresh succeeds, so a
                                // failed refresh keeps the old list visible.
                                if (refresh && !mDataSet.isEmpty())
                                        mDataSet.clear();
                                QaListData data = result.getData();
                                if(data!=null){
                                        int offset = data.offset;
                                        // An offset of 0 marks the last page; e.g. responses with
                                        // offsets 20 and then 0 load two pages and leave mOffset
                                        // at 20 with mHasMore false.
                                        if(offset == 0){
                                                mHasMore = false ;
                                        }else{
                                                mOffset = offset;
                                        }
                                        // The appended items show through the shared list once the
                                        // adapter is notified.
                                        mDataSet.addAll(data.list);
                                        mAdapter.notifyDataSetChanged();
                                }
                                // The empty view follows mDataSet after every successful response,
                                // including one with no data.
                                updateData();
                                loadComplete();
                        }

                        @Override
                        public void onFailureRequest(Call<QaListResult> call, Throwable t) {
                                loadComplete();
                        }
                });
        }
        private void updateData() {
                if (mEmptyView != null) {
                        mEmptyView.setVisibility(mDataSet.isEmpty() ? View.VISIBLE : View.GONE);
                }
        }
        /**
         * Hides the loading indicator and stops the pull-to-refresh animation, on success and on
         * failure alike.
         */
        private void loadComplete() {
                closeLoading();
                if(refreshLayout!=null){
                        refreshLayout.finishRefresh();
                }
        }
        /**
         * The parameter shadows the field of the same name: it is the post passed from onLike, not
         * the reply target. The server call toggles the like, and only on success are the local
         * flag and count flipped to match.
         */
        private void toggleLike(QaBean mMomentBean) {
                if (mMomentBean != null) {
                        SessionAndIdParam param = new SessionAndIdParam(mMomentBean.id, myPrefs.sessionId().get());
                        Call<EmptyResult> call = userBiz.qa_like(param);
                        call.enqueue(new MyCallback<EmptyResult>(this, call) {
                                @Override
                                public void afterRequest() {

                                }

                                @Override
                                public void onSuccessRequest(EmptyResult result) {
                                        // likeGiven 0 means not yet liked; e.g. likeGiven 0 with
                                        // likeTotal 5 becomes 1 and 6, and a second successful
                                        // toggle returns them to 0 and 5.
                                        if (mMomentBean.likeGiven == 0) {
                                                MyToastUtils.showToast("点赞成功",Toast.LENGTH_SHORT);
                                                mMomentBean.likeGiven = 1;
                                                mMomentBean.likeTotal++;
                                        } else {
                                                MyToastUtils.showToast("取消点赞",Toast.LENGTH_SHORT);
                                                mMomentBean.likeGiven = 0;
                                                mMomentBean.likeTotal--;
                                        }
                                        // The bean is the list's own object, so redrawing the
                                        // adapter shows the new count.
                                        mAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

                                }
                        });
                }
        }
        /**
         * Shows the reply bar, focuses the input and forces the soft keyboard open.
         */
        private void showDiscussEditor() {
                mCommentEditor.setHint("请输入评论");
                mCommentEditorLayout.setVisibility(View.VISIBLE);
                mCommentEditor.setFocusable(true);
                mCommentEditor.setFocusableInTouchMode(true);
                mCommentEditor.requestFocus();
                mCommentEditor.findFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mCommentEditor, InputMethodManager.SHOW_FORCED);
        }
        /**
         * Clears the input, hides the keyboard, then hides the reply bar.
         */
        private void closeDiscussEditor() {
                mCommentEditor.setText("");
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mCommentEditor.getWindowToken(), 0);
                mCommentEditorLayout.setVisibility(View.GONE);
        }
        private void initCommentEditor() {
                mCommentEditor.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }

                });
                mCommentEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                // Both SEND and UNSPECIFIED action ids submit; returning true
                                // consumes the action, while other ids fall through to the default
                                // handling.
                                if (EditorInfo.IME_ACTION_SEND == actionId || EditorInfo.IME_ACTION_UNSPECIFIED == actionId) {
                                        if (isEmptyText(mCommentEditor)) {
                                                MyToastUtils.showToast(R.string.please_enter_comment_content);
                                        } else {
                                                //发表评论
                                                childRevert(mMomentBean.id);
                                                mCommentEditor.setText("");
                                        }
                                        return true;
                                }
                                return false;
                        }
                });
        }

        /**
         * Posts the editor text as a reply to post id; an id of 0 or blank text sends nothing.
         */
        private void childRevert(final long id) {
                if (id == 0) {
                        return;
                }
                // Checked again here because childRevert reads mCommentEditor directly.
                if (isEmptyText(mCommentEditor)) {
                        MyToastUtils.showToast(getResources().getString(R.string.please_enter_comment_content));
                        return;
                }
                QaReplyCreateRequestBean param = new QaReplyCreateRequestBean(myPrefs.sessionId().get());
                param.content = mCommentEditor.getText().toString();
                param.id = id;
                Call<QaSaveReplyResult> replyCall = userBiz.qa_subReply_create(param);
                replyCall.enqueue(new MyCallback<QaSaveReplyResult>(this, replyCall) {
                        @Override
                        public void afterRequest() {
                                // The editor is closed from this hook rather than in either result
                                // branch.
                                closeDiscussEditor();
                        }

                        @Override
                        public void onSuccessRequest(QaSaveReplyResult result) {

                                // Whatever the status, the list is reloaded from the first page so
                                // the new reply shows.
                                if (result.getStatus() == 1100) {
                                        String msg = result.getMsg();
                                        fetch(true);
                                } else {
                                        fetch(true);
                                }
                        }

                        @Override
                        public void onFailureRequest(Call<QaSaveReplyResult> call, Throwable t) {

                        }
                });
        }
        /**
         * A null editor, null text or whitespace-only text all count as empty; e.g. "  " returns
         * true.
         */
        public boolean isEmptyText(EditText et) {
                return null == et || null == et.getText() || null == et.getText().toString() ||
                        et.getText().toString().trim().equals("");
        }

        @Click(resName = "v_msg")
        void onClickView(View v){
                // Reached only when the drag handler lets the touch through as a tap; opens the
                // create screen with the same content type that fetch uses.
                if (v.getId() == R.id.v_msg) {
                        //发布帖子
                        BaishiCreateActivity_.intent(this).type(civilTabBean.params.contentTypes.get((int)mModuleId).type).start();
                }
        }
        /**
         * Any event posted with the "update_baishi" tag reloads the list from the first page; the
         * message itself is ignored.
         */
        @Subscriber(tag = "update_baishi")
        private void updateBiashi(String message) {
                fetch(true);
        }
}
