/*
 * Shows a service-entry screen: a grid or grouped blocks of entries that open other screens, a
 * paged question-and-answer list below them, and a draggable floating button. onInit wires the
 * adapters and listeners, then starts two requests at once: fetch(true) loads the first page of
 * questions into zlist, and fetch() loads the board entries. The board entries go either into
 * tabBeanList, which the top grid and the horizontal sticky strip share, or into one inflated
 * block per group inside ll_more. regionLevel is sent as the filter on every list request and
 * passed to every screen that accepts it, and mOffset with mHasMore drives paging.
 */
package com.renrevia.app.folk.common.baishi.activity;

import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.baishi.adapter.BaishiStickyTabAdapter;
import com.renrevia.app.folk.common.baishi.adapter.QaListAdapter;
import com.renrevia.app.folk.common.baishi.bean.BoardEntryBean;
import com.renrevia.app.folk.common.baishi.bean.BoardEntryData;
import com.renrevia.app.folk.common.baishi.bean.BoardEntryResult;
import com.renrevia.app.folk.common.baishi.bean.QaBean;
import com.renrevia.app.folk.common.baishi.bean.QaListRequestBean;
import com.renrevia.app.folk.common.baishi.bean.QaListResult;
import com.renrevia.app.folk.common.baishi.bean.QaReplyCreateRequestBean;
import com.renrevia.app.folk.common.baishi.bean.QaSaveReplyResult;
import com.renrevia.app.folk.common.civil.adapter.CivilTabAdapter;
import com.renrevia.app.folk.common.civil.bean.CivilTabBean;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.mentality.common.EndLessOnScrollListener;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.WebViewActivity_;
import com.renrevia.app.folk.common.ui.activity.WebviewCommonActivity_;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

@EActivity(resName = "activity_baishi")
public class BaishiActivity extends BaseActivity {
    @ViewById(resName = "title_layout")
    RelativeLayout title_layout;
    @ViewById(resName = "appbar")
    AppBarLayout appbar;
    @ViewById(resName = "emptyView")
    View mEmptyView;
    @ViewById(resName = "recyclerView")
    RecyclerView recyclerView;
    @ViewById(resName = "recyclerView2")
    RecyclerView recyclerView2;
    @ViewById(resName = "recyclerView3")
    RecyclerView recyclerView3;
    @ViewById(resName = "refreshLayout")
    SmartRefreshLayout refreshLayout;
    @ViewById(resName = "tv_chooseScope")
    TextView tv_chooseScope;
    @ViewById(resName = "ll_more")
    LinearLayout ll_more;
    /**
     * Floating view the user can drag; a short tap on it opens the create screen through
     * onClickView.
     */
    @ViewById(resName = "v_msg")
    View mMsgView;
    @ViewById(resName = "root")
    RelativeLayout mRootView;
    @ViewById(resName = "rl_comment")
    LinearLayout rl_comment;
    @ViewById(resName = "commentEditLayout")
    LinearLayout mCommentEditorLayout;
    /**
     * Raw screen coordinates of the touch-down point; ACTION_UP compares against them to tell a
     * tap from a drag.
     */
    private float mMsgViewFirstX;
    private float mMsgViewFirstY;
    /**
     * Value returned from the touch listener; it is true only after a release that moved far
     * enough to count as a drag.
     */
    private boolean isIntercept;
    /**
     * Raw coordinates of the previous touch event, so each ACTION_MOVE shifts the view only by the
     * distance moved since the last event.
     */
    private float mMsgViewLastX;
    private float mMsgViewLastY;
    /**
     * Smallest allowed top edge for the floating view: title bar height plus status bar height,
     * which keeps it from being dragged under the title bar.
     */
    private int mMsgViewTop;
    /**
     * Size used for the layout params rebuilt after every move, so the view keeps a fixed size
     * while its margins change.
     */
    private int mMsgViewWidth;
    private int mMsgViewHeight;
    @ViewById(resName = "et_comment")
    EditText mCommentEditor;

    QaListAdapter adapter;
    CivilTabAdapter civilTabAdapter;
    EndLessOnScrollListener endLessOnScrollListener;
    /**
     * Set to false once the server answers with offset 0, which stops load-more; fetch(true) sets
     * it back to true.
     */
    private boolean mHasMore = true;
    /**
     * Offset for the next list request. It is 0 for the first page, and load-more only fires once
     * a response has set it above 0.
     */
    private int mOffset = 0;
    private String mTs = "";
    /**
     * Question that replies typed in the comment editor are sent to; while it is null, the send
     * action only clears the text.
     */
    QaBean mMomentBean;
    private BaishiStickyTabAdapter baishiStickyTabAdapter;
    /**
     * Shared by civilTabAdapter and baishiStickyTabAdapter, so the top grid and the sticky strip
     * always show the same entries; only updateTabArea(List) adds to it.
     */
    private List<CivilTabBean> tabBeanList = new ArrayList<>();
    /**
     * Board groups from the last board response. When it is non-empty, the screen uses grouped
     * blocks and the sticky strip stays hidden.
     */
    private List<BoardEntryBean> list = new ArrayList<>();
    private List<CivilTabAdapter> adapterList = new ArrayList<>();
    /**
     * Backing list of QaListAdapter; setData changes it in place, so the adapter sees the change
     * after notifyDataSetChanged.
     */
    ArrayList<QaBean> zlist = new ArrayList<>();

     //回答范围 3 本区（县） 4 本街道（乡镇） 5 本社区（村）

    private int regionLevel = 3;

    /**
     * Inflates one block for board group i, with its name and a four-column grid of its entries,
     * and appends it to ll_more. The click handler calls list.get(i) at tap time, so it reads
     * whichever list the field holds when the entry is tapped.
     */
    private void addCategory(final int i) {
        View categery = LayoutInflater.from(this).inflate(R.layout.baishi_category_item, null);
        RecyclerView recyclerView1 = categery.findViewById(R.id.recyclerView);
        TextView tv_name = categery.findViewById(R.id.tv_name);
        tv_name.setText(list.get(i).name);
        recyclerView1.setLayoutManager(new GridLayoutManager(this, 4));
        CivilTabAdapter civilTabAdapter = new CivilTabAdapter(list.get(i).entries);
        adapterList.add(civilTabAdapter);
        recyclerView1.setAdapter(civilTabAdapter);
        civilTabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                CivilTabBean  bean = list.get(i).entries.get(position);
                int type= bean.type;
                // Type 1 opens a common web view with the entry's url, 2 opens the job screen, 3
                // to 8 open the shared service screen with regionLevel and the entry, and 9 opens
                // a web view titled with the entry name. Any other type does nothing.
                switch (type) {
                    case 1:
                        WebviewCommonActivity_.intent(BaishiActivity.this)
                                .url(bean.params.url).start();
                        break;
                    case   2:
                        JobActivity_.intent(BaishiActivity.this)
                                .regionLevel(regionLevel)
                                .civilTabBean(bean)
                                .start();
                        break;
                    case   3:
                        BaishiCommonActivity_.intent(BaishiActivity.this)
                                .regionLevel(regionLevel)
                                .civilTabBean(bean)
                                .start();
                        break;
                    case   4:
                        BaishiCommonActivity_.intent(BaishiActivity.this)
                                .regionLevel(regionLevel)
                                .civilTabBean(bean)
                                .start();
                        break;
                    case   5:
                        BaishiCommonActivity_.intent(BaishiActivity.this)
                                .regionLevel(regionLevel)
                                .civilTabBean(bean)
                                .start();
                        break;
                    case   6:
                        BaishiCommonActivity_.intent(BaishiActivity.this)
                                .regionLevel(regionLevel)
                                .civilTabBean(bean)
                                .start();
                        break;
                    case   7:
                        BaishiCommonActivity_.intent(BaishiActivity.this)
                                .regionLevel(regionLevel)
                                .civilTabBean(bean)
                                .start();
                        break;
                    case   8:
                        BaishiCommonActivity_.intent(BaishiActivity.this)
                                .regionLevel(regionLevel)
                                .civilTabBean(bean)
                                .start();
                        break;

                    case 9:
                        WebViewActivity_.intent(BaishiActivity.this)
                                .url(bean.params.url).title(bean.name).start();
                        break;

                }


            }
        });
        // Blocks are appended in call order, so the groups appear in the same order as list.
        ll_more.addView(categery);
    }

    /**
     * Runs after view injection; every view field is usable from here on.
     */
    @AfterViews
    void onInit() {
        setTitleText("百事服务");
        tv_chooseScope.setText("本区（县）");
        setRight1SRC(R.drawable.ic_baishi_my);
        // Top grid, four columns over tabBeanList; it is only shown when the board response has no
        // groups.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        civilTabAdapter = new CivilTabAdapter(tabBeanList);
        recyclerView.setAdapter(civilTabAdapter);
        civilTabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                CivilTabBean bean = tabBeanList.get(position);
                int type= tabBeanList.get(position).type;
                // Same routing as the category blocks, except there is no case 9, so a type 9
                // entry in the top grid does nothing.
                switch (type) {
                    case 1:
                        WebviewCommonActivity_.intent(BaishiActivity.this)
                                .url(bean.params.url).start();
                        break;
                    case   2:
                        JobActivity_.intent(BaishiActivity.this)
                                .regionLevel(regionLevel)
                                .civilTabBean(bean)
                                .start();
                        break;
                    case   3:
                        BaishiCommonActivity_.intent(BaishiActivity.this)
                                .regionLevel(regionLevel)
                                .civilTabBean(bean)
                                .start();
                        break;
                    case   4:
                        BaishiCommonActivity_.intent(BaishiActivity.this)
                                .regionLevel(regionLevel)
                                .civilTabBean(bean)
                                .start();
                        break;
                    case   5:
                        BaishiCommonActivity_.intent(BaishiActivity.this)
                                .regionLevel(regionLevel)
                                .civilTabBean(bean)
                                .start();
                        break;
                    case   6:
                        BaishiCommonActivity_.intent(BaishiActivity.this)
                                .regionLevel(regionLevel)
                                .civilTabBean(bean)
                                .start();
                        break;
                    case   7:
                        BaishiCommonActivity_.intent(BaishiActivity.this)
                                .regionLevel(regionLevel)
                                .civilTabBean(bean)
                                .start();
                        break;
                    case   8:
                        BaishiCommonActivity_.intent(BaishiActivity.this)
                                .regionLevel(regionLevel)
                                .civilTabBean(bean)
                                .start();
                        break;


                }

            }
        });
        // Pull-to-refresh reloads the first page of the list with the current regionLevel.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                fetch(true);
            }
        });
        // Drag bounds for the floating view are computed once here and then read on every
        // ACTION_MOVE.
        mMsgViewTop = getResources().getDimensionPixelOffset(R.dimen.title_bar_height)
                + getStatusBarHeight();
        mMsgViewWidth = getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_width);
        mMsgViewHeight = getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_height);
        initMsgView();

        adapter = new QaListAdapter(this, zlist);
        // Vertical list manager with auto-measure on, so the list can size itself to its content
        // inside the scrolling layout.
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView2.setLayoutManager(layoutManager);
        adapter.setEmptyView(initEmptyView());
        adapter.setOnItemClickListener(new QaListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                showDetails(zlist.get(position));
            }
        });
        // Like sends a toggle request; collect, option-open and delete have empty handlers, and
        // comment opens the same detail screen as a tap on the item.
        adapter.setOnActionListener(new QaListAdapter.OnActionListener() {
            @Override
            public void onLike(int position, Object o) {

                toggleLike((QaBean) o);
            }

            @Override
            public void onCollect(int position, Object o) {

            }

            @Override
            public void onComment(int position, Object o) {

                showDetails(zlist.get(position));
            }

            @Override
            public void onOptionOpen(int position, Object o) {

            }

            @Override
            public void onContact(int position, Object o) {

                final QaBean bean = (QaBean) o;
                // Contacting one's own post is refused with a toast. Otherwise a dialog offers
                // option 0, chat with the author's third-party id, or option 1, a phone call to
                // the author's number.
                if(bean.userId == myPrefs.id().get()){
                    MyToastUtils.showToast("不可给自己发消息");
                } else {
                    DialogService dialogService = new DialogService();
                    dialogService.showContactDialog(BaishiActivity.this, new DialogService.OptionCallback() {
                        @Override
                        public void onCallback(int position) {
                            if(position == 0) {
                                ChatUtils.toChat(BaishiActivity.this, bean.thirdParty, bean.name);
                            } else if(position == 1) {
                                CommonUtil.dial(BaishiActivity.this, bean.cellPhone, "3");
                            }
                        }
                    });
                }
            }

            @Override
            public void onDelete(int position, Object o) {

            }
        });
        recyclerView2.setHasFixedSize(true);
        recyclerView2.setNestedScrollingEnabled(true);
        recyclerView2.setAdapter(adapter);
        // Load-more requires a remaining page and a non-zero offset from an earlier response, so
        // nothing loads before the first page arrives.
        endLessOnScrollListener = new EndLessOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {

                if (mHasMore && mOffset > 0) {
                    fetch(false);
                }
            }
        };

        recyclerView2.addOnScrollListener(endLessOnScrollListener);


        baishiStickyTabAdapter = new BaishiStickyTabAdapter(tabBeanList);
        LinearLayoutManager layoutManager2 = new WrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        layoutManager2.setAutoMeasureEnabled(true);
        recyclerView3.setLayoutManager(layoutManager2);
        // The sticky strip routes taps exactly like the top grid, including no action for type 9.
        baishiStickyTabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CivilTabBean  bean = tabBeanList.get(position);
                int type = tabBeanList.get(position).type;
                switch (type) {
                    case 1:
                        WebviewCommonActivity_.intent(BaishiActivity.this)
                                .url(bean.params.url).start();
                        break;
                    case   2:
                        JobActivity_.intent(BaishiActivity.this)
                                .regionLevel(regionLevel)
                                .civilTabBean(bean)
                                .start();
                        break;
                    case   3:
                        BaishiCommonActivity_.intent(BaishiActivity.this)
                                .regionLevel(regionLevel)
                                .civilTabBean(bean)
                                .start();
                        break;
                    case   4:
                        BaishiCommonActivity_.intent(BaishiActivity.this)
                                .regionLevel(regionLevel)
                                .civilTabBean(bean)
                                .start();
                        break;
                    case   5:
                        BaishiCommonActivity_.intent(BaishiActivity.this)
                                .regionLevel(regionLevel)
                                .civilTabBean(bean)
                                .start();
                        break;
                    case   6:
                        BaishiCommonActivity_.intent(BaishiActivity.this)
                                .regionLevel(regionLevel)
                                .civilTabBean(bean)
                                .start();
                        break;
                    case   7:
                        BaishiCommonActivity_.intent(BaishiActivity.this)
                                .regionLevel(regionLevel)
                                .civilTabBean(bean)
                                .start();
                        break;
                    case   8:
                        BaishiCommonActivity_.intent(BaishiActivity.this)
                                .regionLevel(regionLevel)
                                .civilTabBean(bean)
                                .start();
                        break;


                }

            }
        });
        recyclerView3.setHasFixedSize(true);
        recyclerView3.setNestedScrollingEnabled(true);
        recyclerView3.setAdapter(baishiStickyTabAdapter);
        // Shows the strip only when the app bar is fully collapsed and no board groups exist;
        // otherwise the strip is hidden. Example: with a total scroll range of 600, an offset of
        // -600 shows it and -599 hides it.
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if(list == null || list.size() == 0) {
                        recyclerView3.setVisibility(View.VISIBLE);

                    }

                } else {
                    recyclerView3.setVisibility(View.GONE);
                }
            }
        });
        // The editor listeners are set up before the requests start.
        initCommentEditor();
        // Both requests run in parallel. fetch(true) shows the loading indicator, and whichever
        // request ends first closes it.
        fetch(true);
        fetch();
    }

    /**
     * Drags the floating view inside the root layout and swallows the release after a real drag,
     * so a drag does not count as a click.
     */
    private void initMsgView() {
        mMsgView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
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
                        // Deltas are measured from the previous event, not the down point, so the
                        // view follows the finger step by step.
                        int dx = (int) (x - mMsgViewLastX);
                        int dy = (int) (y - mMsgViewLastY);
                        int left = mMsgView.getLeft() + dx;
                        int top = mMsgView.getTop() + dy;
                        int right = mMsgView.getRight() + dx;
                        int bottom = mMsgView.getBottom() + dy;

                        // Clamps each edge while keeping the view's size. Example: root width
                        // 1080, view width 150, computed left -20 gives left 0 and right 150. The
                        // bottom edge stops above the rl_comment bar.
                        if (left < 0) {
                            left = 0;
                            right = left + v.getWidth();
                        }
                        if (right > mRootView.getWidth()) {
                            right = mRootView.getWidth();
                            left = right - v.getWidth();
                        }
                        if (top < mMsgViewTop) {
                            top = mMsgViewTop;
                            bottom = top + v.getHeight();
                        }
                        if (bottom > mRootView.getHeight() - rl_comment.getHeight()) {
                            bottom = mRootView.getHeight() - rl_comment.getHeight();
                            top = bottom - v.getHeight();
                        }
                        // layout() moves the view at once. The new margin-based layout params keep
                        // that position when the RelativeLayout lays its children out again;
                        // without them the next layout pass would move the view back.
                        mMsgView.layout(left, top, right, bottom);
                        mMsgViewLastX = x;
                        mMsgViewLastY = y;
                        RelativeLayout.LayoutParams lpFeedback = new RelativeLayout.LayoutParams(
                                mMsgViewWidth, mMsgViewHeight);
                        lpFeedback.leftMargin = v.getLeft();
                        lpFeedback.topMargin = v.getTop();
                        lpFeedback.setMargins(v.getLeft(), v.getTop(), 0, 0);
                        v.setLayoutParams(lpFeedback);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Total distance from the down point decides the outcome: more than 80 px
                        // on either axis counts as a drag. Example: 100 px across and 10 px down
                        // is a drag, so the release is consumed and the create screen does not
                        // open.
                        int lastDx = (int) Math.abs(event.getRawX() - mMsgViewFirstX);
                        int lastDy = (int) Math.abs(event.getRawY() - mMsgViewFirstY);
                        if (lastDx > 80 || lastDy > 80) {
                            isIntercept = true;
                        } else {
                            isIntercept = false;

                        }
                        break;
                    default:
                        break;
                }
                // DOWN and MOVE return false, because DOWN resets the flag, so the view's own
                // touch handling still runs and can report the click when the release was short.
                return isIntercept;
            }
        });
    }
    private void showDetails(QaBean bean) {
        BaishiDetailsActivity_.intent(this)
                .mMomentBean(bean)
                .start();
    }

    /**
     * Only a notify is needed, because the strip's adapter holds the same tabBeanList that
     * updateTabArea(List) just filled.
     */
    private void initViews() {
        baishiStickyTabAdapter.notifyDataSetChanged();

    }

    /**
     * Inflated with recyclerView2 as parent only to get its layout params (attach is false), then
     * given to the list adapter. The mEmptyView field is repointed to this new view.
     */
    private View initEmptyView() {
        mEmptyView = LayoutInflater.from(this).inflate(R.layout.list_empty_common, recyclerView2,false);
        mEmptyView.setVisibility(View.VISIBLE);
        return mEmptyView;
    }
    @Click(resName = {"iv_back", "v_msg","tv_chooseScope","iv_right1"})
    void onClickView(View v) {
        int i = v.getId();
        if (i == R.id.iv_back) {
            setResult(RESULT_OK);
            finish();

        } else if (i == R.id.tv_chooseScope) {
            // Maps the current level to the dialog's preselected row. After a choice, the level
            // and label change together and the first page is reloaded; a position outside 0 to 2
            // keeps the level but still reloads.
            int position = 0;
            if (regionLevel == 3) {
                position = 0;
            } else if (regionLevel == 4) {
                position = 1;
            } else if (regionLevel == 5) {
                position = 2;
            }

            DialogService dialogService = new DialogService();
            dialogService.showChooseScopeDialog(this, position, new DialogService.OptionCallback() {
                @Override
                public void onCallback(int position) {

                    if (position == 0) {

                        regionLevel = 3;
                        tv_chooseScope.setText("本区（县）");
                    } else if (position == 1) {

                        regionLevel = 4;
                        tv_chooseScope.setText("本街道（乡镇）");
                    } else if (position == 2) {

                        regionLevel = 5;
                        tv_chooseScope.setText("本社区（村）");
                    }
                    fetch(true);
                }
            });

        } else if (i == R.id.ll_comment_option) {
            showDiscussEditor();
        }else if (i == R.id.v_msg) {

           BaishiCreateActivity_.intent(this).start();
        } else if (i == R.id.iv_right1) {
            BaishiMyActivity_.intent(this).start();
        }
    }

    /**
     * Loads one page of questions. With refresh true it first resets the offset to 0 and
     * re-enables paging, so the request asks for the first page. The request carries the session
     * id, the offset, mTs, the regionLevel filter and an empty keyword.
     */
    public void fetch(final boolean refresh) {
        showLoading("");

        if (refresh) {
            mOffset = 0;
            mHasMore = true;
        }

        QaListRequestBean param = new QaListRequestBean(myPrefs.sessionId().get(), mOffset);
        param.setTs(mTs);
        QaListRequestBean.Filter filter = param.new Filter ();
        filter.regionLevel = regionLevel;
        param.filter= filter;
        param.keyword = "";
        Call<QaListResult> call = userBiz.qa_list(param);
        call.enqueue(new MyCallback<QaListResult>(this, call) {
            @Override
            public void onSuccessRequest(QaListResult result) {
                setData(refresh, result);
                LogUtils.e("+++", "走了 Fetch() 刷新:");
            }

            @Override
            public void afterRequest() {

                // Runs after the request ends, closing the loading indicator and the
                // pull-to-refresh animation.
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<QaListResult> call, Throwable t) {

                // On failure it also ends loading and shows the error.
                loadComplete();
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * On refresh the old items are dropped before appending. Example: the first page returns
     * offset 20, so mOffset becomes 20 and load-more asks for 20. A later reply of 0 sets mHasMore
     * to false and leaves mOffset at 20.
     */
    private void setData(boolean isRefresh, QaListResult result) {

        if (isRefresh) {
          zlist.clear();

        }
        // A response without data leaves the list unchanged, apart from the clear on refresh, but
        // the adapter is still notified.
        if (result.getData() != null) {

            int offset = result.getData().offset;
            if (offset == 0) {
                mHasMore = false;
            } else {
                mOffset = offset;
            }

            zlist.addAll(result.getData().list);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * refreshLayout is checked for null before finishRefresh is called.
     */
    private void loadComplete() {
        closeLoading();
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Loads the board entries with only the session id. It does not show a loading indicator
     * itself; it closes the one fetch(true) opened.
     */
    void fetch() {
        Call<BoardEntryResult> call = userBiz.board_entry(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<BoardEntryResult>(this, call) {
            @Override
            public void onSuccessRequest(BoardEntryResult result) {
                refreshResult(result);
                LogUtils.e("+++", "走了HomeFragment Fech() 刷新:");
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<BoardEntryResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
            }
        });

    }
    /**
     * Does nothing when the response has no data. Groups absent means flat mode: the grid is shown
     * and filled from obj.entries, and the strip is notified. Groups present means the grid is
     * hidden and one block is built per group.
     */
    void refreshResult(BoardEntryResult result) {
        BoardEntryData  obj = result.getData();


        if(obj != null) {
            list = obj.list;
            if(list == null || list.size() == 0) {
                recyclerView.setVisibility(View.VISIBLE);
                updateTabArea(obj.entries);
                initViews();

            } else {

                recyclerView.setVisibility(View.GONE);
                updateTabArea();
            }
        }
    }
    private void updateTabArea() {

        // Appends one block per group to ll_more; existing blocks are not removed here.
        for(int i= 0;i<list.size();i++) {
            addCategory(i);     }

    }

    private void updateTabArea(List<CivilTabBean> list) {

        // Appends to the shared list rather than replacing it, then notifies the grid adapter; the
        // strip is notified separately through initViews.
        tabBeanList.addAll(list);
        civilTabAdapter.notifyDataSetChanged();
    }

    /**
     * The parameter hides the field of the same name, so only the tapped item changes. Local state
     * flips only after the server accepts: a liked item with total 5 becomes unliked with 4, and
     * an unliked item with total 5 becomes liked with 6. A failed request changes nothing and
     * shows nothing.
     */
    private void toggleLike(final QaBean mMomentBean) {
        if (null != mMomentBean) {
            SessionAndIdParam param = new SessionAndIdParam(mMomentBean.id, myPrefs.sessionId().get());
            Call<EmptyResult> call = userBiz.qa_like(param);
            call.enqueue(new MyCallback<EmptyResult>(this, call) {
                @Override
                public void onSuccessRequest(EmptyResult result) {

                    if (mMomentBean.likeGiven == 0) {
                        MyToastUtils.showToast("点赞成功",0);
                        mMomentBean.likeGiven = 1;
                        ++mMomentBean.likeTotal;
                    } else {
                        MyToastUtils.showToast("取消点赞",0);
                        mMomentBean.likeGiven = 0;
                        --mMomentBean.likeTotal;
                    }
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
     * Shows the editor bar, gives the field focus and forces the soft keyboard open.
     */
    private void showDiscussEditor() {
        mCommentEditor.setHint("请输入评论");
        mCommentEditorLayout.setVisibility(View.VISIBLE);
        mCommentEditor.setFocusable(true);
        mCommentEditor.setFocusableInTouchMode(true);
        mCommentEditor.requestFocus();
        mCommentEditor.findFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(mCommentEditor, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 关闭评论界面
     */
    private void closeDiscussEditor() {
        // Text is cleared before the keyboard and the bar are hidden, so the next opening starts
        // empty.
        mCommentEditor.setText("");
        hideSoftKeyBoard(mCommentEditor);
        mCommentEditorLayout.setVisibility(View.GONE);
    }
    /**
     * The text watcher callbacks are empty; only the editor action listener has an effect.
     */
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
                // IME_ACTION_UNSPECIFIED is accepted along with SEND, so keyboards that report no
                // specific action can still send. Returning true consumes the action in both the
                // empty and non-empty cases.
                if (EditorInfo.IME_ACTION_SEND == actionId || EditorInfo.IME_ACTION_UNSPECIFIED == actionId) {
                    if (isEmptyText(mCommentEditor)) {
                        MyToastUtils.showToast(R.string.please_enter_comment_content);
                    } else {
                       if (mMomentBean != null) {
                           childRevert( mMomentBean.id);
                       }

                        // Clearing is safe right after childRevert, because childRevert copies the
                        // text into the request before this line runs.
                        mCommentEditor.setText("");
                    }
                    return true;
                }
                return false;
            }
        });
    }
    /**
     * An id of 0 sends nothing. An empty text shows the prompt toast instead of sending.
     */
    private void childRevert(long id) {
        if (0 != id) {
            if (isEmptyText(mCommentEditor)) {
                MyToastUtils.showToast(getResources().getString(R.string.please_enter_comment_content));


            } else {
                QaReplyCreateRequestBean param = new QaReplyCreateRequestBean(myPrefs.sessionId().get());
                param.content = mCommentEditor.getText().toString();
                param.id =id;
                Call<QaSaveReplyResult> replyCall = userBiz.qa_reply_create(param);
                replyCall.enqueue(new MyCallback<QaSaveReplyResult>(this, replyCall) {
                    @Override
                    public void onSuccessRequest(QaSaveReplyResult result) {

                        // Both branches reload the first page, so the new reply appears whatever
                        // status the server reports.
                        if (result.getStatus() == 1100) {
                            result.getMsg();
                            fetch(true);
                        } else {
                            fetch(true);
                        }
                    }

                    @Override
                    public void afterRequest() {

                        // The editor closes after the request ends with a response; a failed
                        // request leaves it open.
                        closeDiscussEditor();
                    }

                    @Override
                    public void onFailureRequest(Call<QaSaveReplyResult> call, Throwable t) {

                    }
                });
            }
        }
    }
    /**
     * EventBus delivery for the update_baishi tag reloads the first page of the list; the message
     * text is ignored.
     */
    @Subscriber(tag = "update_baishi")
    private void updateBiashi(String  message){
        fetch(true);
    }


}
