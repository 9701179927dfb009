/*
 * Shows a paged, pull-to-refresh list of posts filtered by the regionLevel extra and the content
 * type in civilTabBean, fetched through userBiz.qa_list into zlist, the list the adapter renders.
 * fetch builds each request from the mOffset cursor, and setData merges the reply and either
 * advances or ends paging; a pull-down restarts from offset 0 while a pull-up continues from the
 * stored cursor. Adapter actions toggle likes, open contact options, or open an inline comment
 * editor whose send action posts through childRevert and then reloads the first page. A floating
 * button can be dragged within the screen, and a short tap on it opens the create screen.
 */
package com.renrevia.app.folk.common.baishi.activity;

import android.content.Context;
import android.os.Bundle;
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

import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.R;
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
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

@EActivity
public class BaishiCommonActivity extends BaseActivity {

    @ViewById(resName = "root")
    RelativeLayout mRootView;
    @ViewById(resName = "refreshView")
    protected PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "recyclerView")
    protected RecyclerView recyclerView;
    @ViewById(resName = "emptyView")
    protected View mEmptyView;
    @ViewById(resName = "v_msg")
    View mMsgView;//浮动按钮


    @Extra
    String title;
    /**
     * Must be non-null before onInit: its name becomes the title, and params.contentType drives
     * the list filter and the search and create screens.
     */
    @Extra
    CivilTabBean civilTabBean;

    /**
     * Copied into the filter of every list request.
     */
    @Extra
    int regionLevel;

    QaListAdapter adapter;
    /**
     * The same list object is handed to the adapter, so setData mutates it in place and then calls
     * notifyDataSetChanged; replacing the reference would leave the adapter on the old list.
     */
    ArrayList<QaBean> zlist = new ArrayList<>();
    /**
     * Paging state: mOffset is the cursor sent with the next request, and mHasMore turns false
     * once the server replies with offset 0.
     */
    protected boolean mHasMore = true;
    protected int mOffset = 0;
    protected String mTs = "";


    @ViewById(resName = "et_comment")
    EditText mCommentEditor;//编辑框
    @ViewById(resName = "commentEditLayout")
    LinearLayout mCommentEditorLayout;
    @ViewById(resName = "rl_comment")
    LinearLayout rl_comment;
    QaBean mMomentBean;

    /**
     * The First values hold the raw screen position at ACTION_DOWN and are used to tell a tap from
     * a drag; the Last values hold the position of the previous event and are used for per-move
     * deltas.
     */
    private float mMsgViewFirstX;
    private float mMsgViewFirstY;
    private float mMsgViewLastX;
    private float mMsgViewLastY;
    /**
     * 消息是否拦截事件
     */
    private boolean isIntercept;
    private int mMsgViewWidth;
    private int mMsgViewHeight;

    /**
     * Smallest top the button may be dragged to, set in onInit to the title bar height plus the
     * status bar height so the button stays below both.
     */
    private int mMsgViewTop;

    /**
     * Makes mMsgView draggable. The listener's return value decides whether the view's own click
     * handling still runs: it stays false until a gesture ends having moved more than 80 px on an
     * axis.
     */
    private void initMsgView() {
        mMsgView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // A new gesture starts: reset the flag so the press reaches the view, and seed
                    // both reference points with the touch position.
                    case MotionEvent.ACTION_DOWN:
                        isIntercept = false;
                        mMsgViewFirstX = event.getRawX();
                        mMsgViewFirstY = event.getRawY();
                        mMsgViewLastX = event.getRawX();
                        mMsgViewLastY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float x = event.getRawX();
                        float y = event.getRawY();

                        // Delta from the previous event, not from the gesture start, so each move
                        // shifts the view by just the finger's latest step.
                        int dx = (int) (x - mMsgViewLastX);
                        int dy = (int) (y - mMsgViewLastY);

                        int l = mMsgView.getLeft() + dx;
                        int t = mMsgView.getTop() + dy;
                        int r = mMsgView.getRight() + dx;
                        int b = mMsgView.getBottom() + dy;

                        // Clamp to the root's left and right edges while keeping the width; e.g.
                        // left 10 with dx -25 gives l = -15, so l becomes 0 and r becomes the view
                        // width.
                        if (l < 0) {
                            l = 0;
                            r = l + v.getWidth();
                        }

                        if (r > mRootView.getWidth()) {
                            r = mRootView.getWidth();
                            l = r - v.getWidth();
                        }

                        //顶部和底部不要遮挡
                        if (t < mMsgViewTop) {
                            t = mMsgViewTop;
                            b = t + v.getHeight();
                        }

                        // The bottom limit is the root height minus the rl_comment bar, so the
                        // button stays above that bar; e.g. root 1600, bar 120, view height 150: b
                        // is capped at 1480 and t becomes 1330.
                        if (b > mRootView.getHeight() - rl_comment.getHeight()) {
                            b = mRootView.getHeight() - rl_comment.getHeight();
                            t = b - v.getHeight();
                        }

                        // layout() moves the view at once; the last positions are updated
                        // afterwards so the next delta starts from this event.
                        mMsgView.layout(l, t, r, b);

                        mMsgViewLastX = x;
                        mMsgViewLastY = y;

                        // layout() alone would be undone the next time the RelativeLayout lays out
                        // its children, so the new position is also stored as left and top margins
                        // in fresh layout params sized from the dimen values.
                        RelativeLayout.LayoutParams lpFeedback = new RelativeLayout.LayoutParams(mMsgViewWidth,
                                mMsgViewHeight);
                        lpFeedback.leftMargin = v.getLeft();
                        lpFeedback.topMargin = v.getTop();
                        lpFeedback.setMargins(v.getLeft(), v.getTop(),
                                0, 0);

                        // 按钮的新位置
                        v.setLayoutParams(lpFeedback);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Total travel since ACTION_DOWN: e.g. down at (100, 200) and up at (150,
                        // 260) gives 50 and 60, both within 80, so false is returned and the v_msg
                        // click proceeds; up at (100, 300) gives 100 on y, so true is returned and
                        // the click is swallowed.
                        int absMoveOfX = (int) Math.abs(event.getRawX() - mMsgViewFirstX);
                        int absMoveOfY = (int) Math.abs(event.getRawY() - mMsgViewFirstY);

                        // 滑动范围在容许误差以内则判定为击键事件
                        // 否则为滑动事件
                        if (absMoveOfX <= 80 && absMoveOfY <= 80) {
                            isIntercept = false;// 无滑动，交给系统处理点击事件
                        } else {
                            isIntercept = true;// 捕获事件，不再传递点击事件
                        }
                        break;
                }
                // 返回值决定是否拦截点击事件
                return isIntercept;
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baishi_common);
        // onInit must come after setContentView because it works on the views bound from this
        // layout.
        onInit();
    }

    void onInit() {
        mMsgView.setVisibility(View.VISIBLE);
        // These values feed the drag listener: the top bound and the size of the layout params it
        // creates on each move.
        mMsgViewTop = getResources().getDimensionPixelOffset(R.dimen.title_bar_height) + getStatusBarHeight();
        mMsgViewWidth = getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_width);
        mMsgViewHeight = getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_height);

        initMsgView();

        setRight1SRC(R.drawable.ic_search_white);
        // Dereferences civilTabBean, so that extra is required.
        setTitleText(civilTabBean.name);

        initRefresh();
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));

        // The adapter holds zlist itself; item clicks index into it by position to open the detail
        // screen.
        adapter = new QaListAdapter(this, zlist);

        adapter.setOnItemClickListener(new QaListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                showDetails(zlist.get(position));
            }
        });

        adapter.setOnActionListener(new QaListAdapter.OnActionListener() {
            @Override
            public void onLike(int position, Object o) {
                toggleLike((QaBean) o);
            }

            @Override
            public void onContact(int position, Object o) {
                final QaBean bean = (QaBean) o;
                // Contact is refused when the post's userId equals the stored user id; otherwise
                // dialog option 0 opens a chat and option 1 dials the post's phone number.
                if (bean.userId == myPrefs.id().get()) {
                    MyToastUtils.showToast("不可给自己发消息");
                } else {
                    DialogService dialogService = new DialogService();
                    dialogService.showContactDialog(BaishiCommonActivity.this, new DialogService.OptionCallback() {
                        @Override
                        public void onCallback(int index) {
                            if (index == 0) {
                                ChatUtils.toChat(BaishiCommonActivity.this, bean.thirdParty, bean.name);
                            } else if (index == 1) {
                                CommonUtil.dial(BaishiCommonActivity.this, bean.cellPhone, "3");
                            }
                        }
                    });
                }
            }


            @Override
            public void onComment(int position, Object o) {
                // Remembers the target post; the editor's send action later reads mMomentBean.id,
                // so this must be set before the editor is used.
                mMomentBean = (QaBean) o;
                showDiscussEditor();
            }

            @Override
            public void onDelete(int position, Object o) {

            }

            @Override
            public void onCollect(int position, Object o) {

            }

            @Override
            public void onOptionOpen(int position, Object o) {

            }
        });

        recyclerView.setAdapter(adapter);

        initCommentEditor();
        // The first load runs as a refresh, so paging starts from offset 0.
        fetch(true);
    }

    private void showDetails(QaBean bean) {
        BaishiDetailsActivity_.intent(this).mMomentBean(bean).start();
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        // The load-more and refresh checks test recyclerView instead of the content view passed
        // in, so pulling depends on the list's own scroll position.
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, recyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no more pages, the footer is closed at once instead of issuing a request.
                if (mHasMore) {
                    fetch(false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mOffset = 0;
                mHasMore = true;
                fetch(true);
            }
        });
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, a refresh starts on release rather than as soon as the header
        // passes the 1.2 ratio; the header stays visible until loadComplete calls refreshComplete.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    public void loadComplete() { //加载结束
        // Ends the pull header or footer and the loading dialog opened by fetch.
        if (mPtrFrame != null)
            mPtrFrame.refreshComplete();
        closeLoading();
    }

    public void fetch(final boolean refresh) { //联网拿列表
        // Every fetch shows the loading dialog; loadComplete closes it.
        showLoading("");

        // A refresh restarts paging, so the request asks for offset 0 and later pages are allowed
        // again.
        if (refresh) {
            mOffset = 0;
            mHasMore = true;
        }

        // The request carries the session id, the current cursor, mTs, and a filter built from
        // regionLevel and the tab's content type.
        QaListRequestBean param = new QaListRequestBean(myPrefs.sessionId().get(), mOffset);
        param.setTs(mTs);
        QaListRequestBean.Filter filter = param.new Filter();

        filter.regionLevel = regionLevel;
        filter.contentType = civilTabBean.params.contentType;

        param.filter = filter;

        param.keyword = "";
        Call<QaListResult> call = userBiz.qa_list(param);
        // A successful reply is merged into zlist by setData; loadComplete ends the pull animation
        // and the dialog, and a failure also shows an error toast.
        call.enqueue(new MyCallback<QaListResult>(this, call) {
            @Override
            public void onSuccessRequest(QaListResult result) {
                setData(refresh, result);
                LogUtils.e("+++", "走了 Fetch() 刷新:");
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<QaListResult> call, Throwable t) {
                loadComplete();
                Utils.showErrorToast(t);
            }
        });
    }


    /**
     * 设置数据
     */
    private void setData(boolean isRefresh, QaListResult result) {
        // A refresh replaces the list; a load-more appends to it.
        if (isRefresh) {
            zlist.clear();
        }

        if (result.getData() != null) {
            // The server's offset is the cursor for the next page: e.g. page one returns 20, so
            // mOffset becomes 20 and the next pull-up requests from 20; a reply with 0 keeps
            // mOffset but sets mHasMore false, so later pull-ups only call loadComplete.
            int offset = result.getData().offset;
            if (offset == 0) {
                mHasMore = false;
            } else {
                mOffset = offset;
            }
            zlist.addAll(result.getData().list);
        }


        // The adapter is notified even when getData() is null, and the empty view then reflects
        // whatever zlist already holds.
        adapter.notifyDataSetChanged();

        if (zlist.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }

    }


    /**
     * v_msg clicks arrive only when the drag listener let the gesture through as a tap.
     */
    @Click(resName = {"iv_back", "iv_right1", "v_msg"})
    void onClickView(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.iv_right1) { //搜索
            BaishiSearchActivity_.intent(this).contentType(civilTabBean.params.contentType).start();
        } else if (v.getId() == R.id.v_msg) { //发布
            BaishiCreateActivity_.intent(this).type(civilTabBean.params.contentType).start();
        }
    }

    private void toggleLike(final QaBean mMomentBean) {
        // Nothing is sent for a null bean.
        if (mMomentBean != null) {
            SessionAndIdParam param = new SessionAndIdParam(mMomentBean.id, myPrefs.sessionId().get());
            Call<EmptyResult> call = userBiz.qa_like(param);
            call.enqueue(new MyCallback<EmptyResult>(this, call) {
                @Override
                public void onSuccessRequest(EmptyResult result) {
                    // Local state flips only after the server accepts: e.g. likeGiven 0 and
                    // likeTotal 5 become 1 and 6, and a second toggle brings them back to 0 and 5.
                    // On failure nothing changes.
                    if (mMomentBean.likeGiven == 0) {
                        MyToastUtils.showToast("点赞成功", Toast.LENGTH_SHORT);
                        mMomentBean.likeGiven = 1;
                        mMomentBean.likeTotal = mMomentBean.likeTotal + 1;
                    } else {
                        MyToastUtils.showToast("取消点赞", Toast.LENGTH_SHORT);
                        mMomentBean.likeGiven = 0;
                        mMomentBean.likeTotal = mMomentBean.likeTotal - 1;
                    }

                    // The bean was updated in place, so redrawing the list shows the new count.
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void afterRequest() {

                }

                @Override
                public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

                }
            });
        }
    }

    /**
     * 显示评论或回复输入面板
     */
    private void showDiscussEditor() {
        mCommentEditor.setHint("请输入评论");
        mCommentEditorLayout.setVisibility(View.VISIBLE);

        // Focusability is set before requestFocus so the field can take focus; the soft keyboard
        // is then forced open on it.
        mCommentEditor.setFocusable(true);
        mCommentEditor.setFocusableInTouchMode(true);
        mCommentEditor.requestFocus();
        mCommentEditor.findFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mCommentEditor, InputMethodManager.SHOW_FORCED);

    }

    /**
     * 关闭评论或回复输入面板
     */
    private void closeDiscussEditor() {
        // Clears the text and hides the keyboard before hiding the panel.
        mCommentEditor.setText("");
        hideSoftKeyBoard(mCommentEditor);

        mCommentEditorLayout.setVisibility(View.GONE);
    }

    private void initCommentEditor() {
        mCommentEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mCommentEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Handles the keyboard's send action and IME_NULL, the id passed for the enter
                // key; returning true marks the action as consumed.
                if (EditorInfo.IME_ACTION_SEND == actionId
                        || EditorInfo.IME_NULL == actionId) {

                    if (isEmptyText(mCommentEditor)) {
                        MyToastUtils.showToast(R.string.please_enter_comment_content);
                    } else {
                        // childRevert copies the text into its request before returning, so
                        // clearing the field right afterwards does not empty the posted comment.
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
     * 评论回复
     */
    private void childRevert(long id) {
        // An id of 0 means there is no target post, so nothing is sent.
        if (id == 0)
            return;

        // Empty input is rejected with a toast, and no request is made.
        if (isEmptyText(mCommentEditor)) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_comment_content));
            return;
        }

        QaReplyCreateRequestBean param = new QaReplyCreateRequestBean(myPrefs.sessionId().get());
        param.content = (mCommentEditor.getText().toString());
        param.id = id;

        Call<QaSaveReplyResult> replyCall = userBiz.qa_subReply_create(param);
        replyCall.enqueue(new MyCallback<QaSaveReplyResult>(this, replyCall) {
            @Override
            public void onSuccessRequest(QaSaveReplyResult result) {
                // Both status branches reload page one, so the new reply shows whatever status
                // comes back; afterRequest then closes the editor.
                if (result.getStatus() == 1100) {
                    result.getMsg();
                    fetch(true);
                } else {
                    fetch(true);
                }
            }

            @Override
            public void afterRequest() {
                closeDiscussEditor();
            }

            @Override
            public void onFailureRequest(Call<QaSaveReplyResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * Event-bus subscriber: a post to tag update_baishi from elsewhere reloads the list from the
     * first page.
     */
    @Subscriber(tag = "update_baishi")
    private void updateBiashi(String message) {
        fetch(true);
    }
}
