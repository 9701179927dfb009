/*
 * Displays one person's profile page: a header with name, certification state, avatar and QR
 * entry, above a single ListView that shows one of four tabs (0 products, 1 moments, 2 questions,
 * 3 groups) by swapping adapters. onInit must build the header through initView before any other
 * setup, because initView fills the header fields and mTabViews and picks the starting tab that
 * initTab, setViewData and switchContent read. Loads for each tab go through userBiz Retrofit
 * calls. Their paging state is kept in mParamMap and mHashMoreMap, and in mProductOffset for
 * products. Pull-to-refresh and load-more in mPtrFrame feed loadData for the tab in mCurrentPos.
 * Moment actions (like, collect, delete, reply) send a request and then reload the current tab.
 * Results returned from detail screens are patched into the cached lists in onActivityResult.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.GroupSimpleListAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.adapter.ProductListAdapter;
import com.renrevia.app.folk.common.adapter.QuestionListAdapter;
import com.renrevia.app.folk.common.adapter.SimpleMomentListAdapter;
import com.renrevia.app.folk.common.adapter.SimpleQuestionAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.OnMomentOptionListener;
import com.renrevia.app.folk.common.bean.bussiness.ProductData;
import com.renrevia.app.folk.common.bean.group.OnGroupActionListener;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.bean.moment.CapableObject;
import com.renrevia.app.folk.common.bean.moment.MomentBean;
import com.renrevia.app.folk.common.bean.moment.MomentItem;
import com.renrevia.app.folk.common.bean.moment.QuestionData;
import com.renrevia.app.folk.common.bean.village.VillageMoment;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.listenner.moment.OnMomentActionListener;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.MomentParam;
import com.renrevia.app.folk.common.net.param.MomentReplyParam;
import com.renrevia.app.folk.common.net.param.UserParam;
import com.renrevia.app.folk.common.net.param.bussiness.ProductListParam;
import com.renrevia.app.folk.common.net.param.group.GroupApplyParam;
import com.renrevia.app.folk.common.net.param.moment.MomentCollectParam;
import com.renrevia.app.folk.common.net.param.user.FriendApplyParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.business.ProductListResult;
import com.renrevia.app.folk.common.net.result.moment.MomentFavourResult;
import com.renrevia.app.folk.common.net.result.moment.MomentSaveReplyResult;
import com.renrevia.app.folk.common.net.result.moment.SuperiorMomentsResult;
import com.renrevia.app.folk.common.net.result.moment.SuperiorQuestionsResult;
import com.renrevia.app.folk.common.net.result.user.FriendApplyResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.PhoneUtils;
import com.renrevia.app.folk.common.utils.QRCodeUtil;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(resName = "activity_capable_details_copy")
public class CapableDetailsActivityCopy extends BaseDetailsActivity {

    private static final String TAG = CapableDetailsActivityCopy.class.getSimpleName();

    /**
     * The profile being shown. initView, initGroups and getUserParam dereference it without a null
     * check, so the launching intent has to supply it, even though setViewData and showQrcode do
     * guard against null.
     */
    @Extra
    CapableObject user;
    @Extra
    String title;
    @Extra
    boolean isCertify;
    @ViewById(resName = "tv_send_msg")
    TextView mSendMsgView;
    @ViewById(resName = "fl_content")
    FrameLayout mFrameContent;
    @ViewById(resName = "ll_options")
    LinearLayout mOptionsLayout;
    /**
     * Reassigned each time showApplyDialog builds a dialog. applyFriend reads this field rather
     * than a parameter, so it always sees the text box of the dialog opened most recently.
     */
    private EditText etContent;
    @ViewById(resName = "listView")
    ListView mListView;
    /**
     * These header views are not injected. initView fills them from the inflated header layout, so
     * they stay null until initView has run.
     */
    ImageView mAvatarView;
    LinearLayout mTabLayout;
    TextView mNameView;
    TextView mProfessionView, mBriefView, mDescView;
    View mEmptyView;
    private TextView tv_certified, tv_not_certified;
    private ImageView iv_certified;
    @ViewById(resName = "et_comment")
    EditText mCommentEdit;
    @ViewById(resName = "emptyView_comments_list")
    FrameLayout emptyView;
    @ViewById(resName = "v_editor")
    View mCommentView;
    /**
     * The four tab labels, in the same index order as mCurrentPos and as the children of
     * mTabLayout, so index 2 is the questions tab.
     */
    ArrayList<TextView> mTabViews = new ArrayList<>();
    View mQrCodeView;
    private RelativeLayout rl_tab01;
    @ViewById(resName = "refreshView")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "vp")
    ViewPager mViewPager;

    // 产品列表 ProductListAdapter
    private ArrayList<ProductData> mProductList = new ArrayList<>();
    /**
     * Offset sent with the next product request. A refresh resets it to 0, and each successful
     * page replaces it with the offset the server returns. A returned offset of 0 marks the
     * products tab as having no more pages.
     */
    private int mProductOffset;
    private ProductListAdapter mProductAdapter;

    //动态列表
    private SimpleMomentListAdapter mMomentAdapter;
    private ArrayList<MomentItem> mMomentList = new ArrayList<>();

    //问答列表
    private QuestionListAdapter mQuestionAdapter;
    private List<QuestionBean> mQuestionList = new ArrayList<>();

    //群组列表
    private GroupSimpleListAdapter mGroupAdapter;

    //分隔线高度
    private int mMomentDividerHeight;
    //群组分隔线高度
    private int mGroupDividerHeight;

    /**
     * Index of the tab being shown: 0 products, 1 moments, 2 questions, 3 groups. initView sets
     * the starting value from the certification state, and tab clicks update it. Callbacks reload
     * through this field, so a request that finishes after a tab switch reloads the tab now on
     * screen.
     */
    private int mCurrentPos = 0;
    /**
     * Both request codes come back in onActivityResult. The group moments screen opened from the
     * groups tab also uses the moment code, so its result is routed to updateMoment.
     */
    private static final int REQUEST_CODE_MOMENT_DETAILS = 4001;
    private static final int REQUEST_CODE_QUESTION_DETAILS = 4002;

    /**
     * Width and height in pixels of the generated QR image. onInit sets it to 70% of the window
     * width, so a 1080 px wide window gives 756.
     */
    private int mQrCodePicWidth;
    private Bitmap mLogoBitap;
    /**
     * One UserParam per tab index, created lazily by getUserParam. The same object carries the
     * paging offset from one moments or questions request to the next. The products tab builds a
     * fresh ProductListParam instead.
     */
    private HashMap<Integer,UserParam> mParamMap =new HashMap<>();
    /**
     * Per-tab flag saying whether another page can be fetched. hasMore treats a missing key as
     * true and stores it. Refreshes set it back to true, and a server offset of 0 sets it to
     * false.
     */
    private HashMap<Integer,Boolean> mHashMoreMap =new HashMap<>();
    /**
     * initView uses this to reach the layout inflater.
     */
    public Activity mContext = this;
    private String mApplyFriendContent;
    /**
     * The header's ll_content view, used as the empty indicator for every tab by isShowEmptyView.
     * Load failures make it visible, and any tab click hides it first. Because it sits inside the
     * list header, it scrolls with the list.
     */
    private LinearLayout mllEmptyView;
    /**
     * Filled by getOptions. The option listener set in initMoments maps a chosen position to a
     * label through this list, so it does nothing while the list is still null.
     */
    private List<InfoItem> mOptionsList;

    /**
     * Step order matters. initView fills the header fields and mTabViews and sets mCurrentPos,
     * which initTab and setViewData read. initProduct and initMoments each set an adapter, but the
     * one finally shown is chosen by switchContent, after the question adapter exists.
     */
    @AfterViews
    void onInit() {
        initView();
        initListener();
        // Titles longer than 14 characters are cut to their first 10 plus "...". A 20-character
        // title becomes 13 characters, while titles of 11 to 14 characters are kept whole.
        if (!TextUtils.isEmpty(title) && title.length() > 14) {
            title = title.substring(0, 10) + "...";
        }
        setTitleText(title);
        // Groups use the list divider height, and every other tab uses divider_height_2.
        // switchContent applies the right one each time it changes tabs.
        mGroupDividerHeight = getResources().getDimensionPixelOffset(R.dimen.list_divider_height);
        mMomentDividerHeight = getResources().getDimensionPixelOffset(R.dimen.divider_height_2);

        mQrCodePicWidth = (int) (SystemInfoUtils.getWindowsWidth(this) * 0.7f);
        initTab();
        setViewData();
        initProduct();
        initMoments();
        initGroups();
        initRefresh();
        mQuestionAdapter = new QuestionListAdapter(this, mQuestionList);
        mQuestionAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                showQuestionDetails(mQuestionList.get(position));
            }
        });

        switchContent(mCurrentPos);
        // A forced refresh of the starting tab. For tab 0 or 1 this issues the first page request,
        // with offset 0.
        loadData(mCurrentPos, true, false);
    }

    /**
     * Does nothing when the user extra is null. A certified value of 1 shows the registered
     * certification name. Any other value shows the not-certified label and leaves the icon
     * unselected.
     */
    private void setViewData() {
        if (user != null) {
            mNameView.setText(user.getName());
            mProfessionView.setText(user.typeDesc);
            mBriefView.setText(user.field + "/" + user.getRegionFather());
            mDescView.setText(user.getBrief());

            int certified = user.getCertified();
            iv_certified.setSelected(certified == 1);
            String certRegName = user.getCertRegName();
            if (certified == 1) {
                tv_certified.setVisibility(View.VISIBLE);
                tv_not_certified.setVisibility(View.GONE);
                tv_certified.setText(certRegName);
            } else {
                tv_certified.setVisibility(View.GONE);
                tv_not_certified.setVisibility(View.VISIBLE);
            }

            // The avatar is loaded only when an icon URL is present. Otherwise the image from the
            // layout stays.
            if (!TextUtils.isEmpty(user.getIcon())) {
                Glide.with(this).load(user.getIcon())
                        .error(R.drawable.ic_avatar)
                        .placeholder(R.drawable.ic_avatar)
                        .into(mAvatarView);
            }
            // The options bar appears only when the profile belongs to someone other than the
            // signed-in account. Whatever getIsFriend returns, both branches hide child 0, show
            // child 2 and label the button with the send-message text. The tab labels are set the
            // same way in every case.
            if (user.getId() != myPrefs.id().get()) {
                mOptionsLayout.setVisibility(View.VISIBLE);
                if (user.getIsFriend() == 0) {
                    mOptionsLayout.getChildAt(0).setVisibility(View.GONE);
                    mSendMsgView.setBackgroundResource(R.drawable.btn_add_friend_bg);
                    mOptionsLayout.getChildAt(2).setVisibility(View.VISIBLE);
                    mSendMsgView.setText("发消息");
                } else {
                    mOptionsLayout.getChildAt(0).setVisibility(View.GONE);
                    mSendMsgView.setBackgroundResource(R.drawable.btn_add_friend_bg);
                    mOptionsLayout.getChildAt(2).setVisibility(View.VISIBLE);
                    mSendMsgView.setText("发消息");
                }
                mTabViews.get(0).setText("宝贝");
                mTabViews.get(1).setText("动态");
                mTabViews.get(2).setText("问答");
                mTabViews.get(3).setText("群组");
            } else {
                mTabViews.get(0).setText("宝贝");
                mTabViews.get(1).setText("动态");
                mTabViews.get(2).setText("问答");
                mTabViews.get(3).setText("群组");
            }

        }
    }

    /**
     * Inflates the profile header and adds it to the ListView. Older Android versions require
     * addHeaderView before setAdapter, and onInit runs this before initProduct sets the first
     * adapter.
     */
    private void initView() {
        View headView = mContext.getLayoutInflater().inflate(R.layout.head_capabal_detail, null);
        View mPanoramaView = headView.findViewById(R.id.cv_avatar);
        mAvatarView = (ImageView) headView.findViewById(R.id.iv_avatar);

        tv_certified = (TextView) headView.findViewById(R.id.tv_certified);
        tv_not_certified = (TextView) headView.findViewById(R.id.tv_not_certified);
        iv_certified = (ImageView) headView.findViewById(R.id.iv_certified);// 认证 / 非认证 图标

        View mNameLayout = headView.findViewById(R.id.ll_name);
        rl_tab01 = (RelativeLayout) headView.findViewById(R.id.rl_tab01);
        mNameView = (TextView) headView.findViewById(R.id.tv_name);
        mProfessionView = (TextView) headView.findViewById(R.id.tv_profession);
        mBriefView = (TextView) headView.findViewById(R.id.tv_brief);
        mQrCodeView = headView.findViewById(R.id.iv_qr_code);
        mDescView = (TextView) headView.findViewById(R.id.tv_desc);
        mEmptyView = headView.findViewById(R.id.emptyView);
        mllEmptyView = (LinearLayout) headView.findViewById(R.id.ll_content);
        mTabLayout = (LinearLayout) headView.findViewById(R.id.tab_layout);
        TextView mTab0 = (TextView) headView.findViewById(R.id.tv_tab_0);
        TextView mTab1 = (TextView) headView.findViewById(R.id.tv_tab_1);
        TextView mTab2 = (TextView) headView.findViewById(R.id.tv_tab_2);
        TextView mTab3 = (TextView) headView.findViewById(R.id.tv_tab_3);
        mTabViews.add(mTab0);
        mTabViews.add(mTab1);
        mTabViews.add(mTab2);
        mTabViews.add(mTab3);

        mListView.addHeaderView(headView);

        // Picks the starting tab. Certified users (value 1) start on products with rl_tab01
        // visible. A value of 0 or anything else hides rl_tab01 and starts on moments (tab 1).
        int certified = user.getCertified();
        if (certified == 0) {
            mCurrentPos = 1;
            rl_tab01.setVisibility(View.GONE);
        } else if (certified == 1) {
            mCurrentPos = 0;
            rl_tab01.setVisibility(View.VISIBLE);
        } else {
            mCurrentPos = 1;
            rl_tab01.setVisibility(View.GONE);
        }

    }

    /**
     * The group adapter is built over the list returned by user.getGroups(), so the groups tab
     * never makes a network request. switchContent later refreshes it from the same source.
     */
    private void initGroups() {
        mGroupAdapter = new GroupSimpleListAdapter(this, user.getGroups());
        mGroupAdapter.setStyleType(GroupSimpleListAdapter.StyleType.WHITE);
        mGroupAdapter.setOnGroupActionListener(new OnGroupActionListener() {
            @Override
            public void onJoin(Object object) {
                if (object instanceof CapableObject.GroupItem) {
                    CapableObject.GroupItem item = (CapableObject.GroupItem) object;
                    // Opens the apply dialog with applyType 1, so confirming routes to joinGroup.
                    // The group id is passed as a decimal string, and joinGroup parses it back to
                    // a long.
                    showApplyDialog(getApplyTips(0), item.getIcon(), String.valueOf(item.getId()), item.getName(), 1);
                }
            }

            @Override
            public void exit(Object object) {

            }
        });

        mGroupAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                List<CapableObject.GroupItem> groups = user.getGroups();
                // Guards both ends of the index because the list comes straight from the user
                // object and may be null.
                if (groups != null && groups.size() > position && position >= 0) {
                    CapableObject.GroupItem group = groups.get(position);

                    GroupMomentsActivity1_.intent(CapableDetailsActivityCopy.this).groupId(group.getId()).startForResult(REQUEST_CODE_MOMENT_DETAILS);
                }
            }
        });
    }

    /**
     * Every moment callback indexes mMomentList, which is the list the adapter was built on.
     * Likes, option menus and detail screens therefore all act on the same item the row shows.
     */
    private void initMoments() {
        mMomentAdapter = new SimpleMomentListAdapter(this, mMomentList);
        mListView.setAdapter(mMomentAdapter);
        mMomentAdapter.setOnMomentActionListener(new OnMomentActionListener() {

            @Override
            public void onContentClick(int pos) {
                showMomentDetails(pos);
            }

            @Override
            public void onLiked(int pos) {
                MomentItem moment = mMomentList.get(pos);
                dolike(moment);
            }

            @Override
            public void onDiscuss(int pos) {
                //跳转到详情
                MomentItem moment = mMomentList.get(pos);
                // Opens the details screen with comment(true) and the moment code, so any change
                // made there is merged back by updateMoment.
                MomentDetailsActivity_.intent(CapableDetailsActivityCopy.this).comment(true).momentId(moment.getId()).startForResult(REQUEST_CODE_MOMENT_DETAILS);
            }

            @Override
            public void onDiscuss(long momentId, long userId) {
                //跳转到详情
                MomentDetailsActivity_.intent(CapableDetailsActivityCopy.this).comment(true).momentId(momentId).startForResult(REQUEST_CODE_MOMENT_DETAILS);

            }

            @Override
            public void onDelete(long momentId) {

            }

        });

        mMomentAdapter.setOnMomentOptionListener(new OnMomentOptionListener() {
            @Override
            public void onOption(int pos) {
                showCapableOption(mMomentList.get(pos));
            }
        });

        mMomentAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                showMomentDetails(position);
            }
        });

        // Handles the option menu built by getOptions. The match is by label text, so the labels
        // there must equal these strings exactly. Either collect label toggles the collect state,
        // whichever one is shown.
        setOnOptionListener(new OnOptionListener<MomentItem>() {
            @Override
            public void onSelected(int position, MomentItem momentItem) {
                if (mOptionsList != null) {
                    InfoItem option = mOptionsList.get(position);
                    if ("加入收藏".equals(option.label) || "取消收藏".equals(option.label)) {
                        toggleCollect(momentItem);
                    }
                    if ("删除".equals(option.label)) {
                        showDeleteDialog(momentItem);
                    }
                    if ("分享".equals(option.label)) {
                        share();
                    }
                }
            }
        });
    }

    /**
     * The product adapter wraps mProductList, which holds at most one ProductData whose inner list
     * carries the items. Tapping a row only shows a toast.
     */
    private void initProduct() {
        mProductAdapter = new ProductListAdapter(this, mProductList);
        mListView.setAdapter(mProductAdapter);
        View emptyView = mListView.getEmptyView();
        if (emptyView == null) {
            mListView.setEmptyView(emptyView);
        }

        mProductAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                MyToastUtils.showToast("点击了整个条目");
            }
        });
    }
    /**
     * Shows the reply box and requests the soft keyboard 100 ms later, after the visibility change
     * has been posted. receiverId is accepted but not read. Only momentId reaches doComment.
     */
    private void showCommentEdit(long momentId, long receiverId) {

        mCommentView.setVisibility(View.VISIBLE);
        mCommentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftKeyboard(mCommentEdit);
            }
        }, 100);

        mCommentEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
        mCommentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // Text that is blank after trimming is rejected with a toast. Accepted text is
                    // sent untrimmed, so "  hi " goes out with its spaces.
                    if (!TextUtils.isEmpty(v.getText()) && !TextUtils.isEmpty(v.getText().toString().trim())) {
                        doComment(momentId, v.getText().toString());
                        //评论数据保存
                    } else {
                        MyToastUtils.showToast(getResources().getString(R.string.please_enter_comment_content));
                    }

                    return true;
                }
                return false;
            }
        });

        mCommentEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Releasing the back key hides the reply box and consumes the event. Every other
                // key event is logged and passed on.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    mCommentView.setVisibility(View.GONE);// 隐藏输入框
                    return true;
                } else {
                    Log.e(TAG, "keyCode==>" + keyCode);
                    return false;
                }
            }
        });
    }

    /**
     * Hides the keyboard and the reply box before the request, so they close whether or not it
     * succeeds. On success the current tab is fully reloaded. Failures are silent.
     */
    private void doComment(long momentId, String content) {
        hideInputMethod();
        mCommentView.setVisibility(View.GONE);

        MomentReplyParam param = new MomentReplyParam(myPrefs.sessionId().get());
        param.setMomentId(momentId);
        param.setContent(content);
        Call<MomentSaveReplyResult> call = userBiz.momentSaveReply(param);
        call.enqueue(new MyCallback<MomentSaveReplyResult>(this, call) {
            @Override
            public void onSuccessRequest(MomentSaveReplyResult result) {
                loadData(mCurrentPos, true, false);

            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<MomentSaveReplyResult> call, Throwable t) {

            }
        });
    }

    /**
     * Builds a short menu for one moment. The viewer counts as its owner when they wrote it or
     * when isGroupMgr accepts the moment's group user id. Owners get [collect toggle, delete], so
     * position 1 deletes. Others get only [collect toggle].
     */
    private void showCapableOption(final MomentItem momentItem) {
        boolean isMyself = myPrefs.id().get() == momentItem.getUserId() || isGroupMgr(momentItem.getGroupUserId());
        boolean isCollected = momentItem.getCollected() != 0;
        String collectedStr = isCollected ? "取消收藏" : "加入收藏";
        String[] labels;
        if (isMyself) {
            labels = new String[]{collectedStr, "删除"};
        } else {
            labels = new String[]{collectedStr};
        }
        final boolean z = isMyself;
        DialogService dm = new DialogService();
        dm.showOptionDialog(this, Arrays.asList(labels), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                if (z) {
                    if (position == 0) {
                        toggleCollect(momentItem);
                    }if (position == 1) {
                        showDeleteDialog(momentItem);
                    }
                } else {
                    if (position == 0) {
                        toggleCollect(momentItem);
                    }
                }
            }
        });
    }

    /**
     * The sent value flips the current like state: favourStatus 1 sends 0, and anything else sends
     * 1. The toast reads the item's status as it was before the request, because the item is not
     * changed locally. The refresh that follows replaces the whole list.
     */
    private void dolike(final MomentItem momentItem) {
        MomentParam param = new MomentParam(myPrefs.sessionId().get());
        param.setMomentId(momentItem.getId());
        param.setValue(momentItem.getFavourStatus() == 1 ? 0 : 1);
        Call<MomentFavourResult> call = userBiz.momentFavour(param);
        call.enqueue(new MyCallback<MomentFavourResult>(this, call) {
            @Override
            public void onSuccessRequest(MomentFavourResult result) {

                if (momentItem.getFavourStatus() == 1) {
                    MyToastUtils.showToast("取消点赞",0);
                }else{
                    MyToastUtils.showToast("点赞成功",0);
                }
                loadData(mCurrentPos, true, false);
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<MomentFavourResult> call, Throwable t) {

            }
        });
    }

    /**
     * Positions at or past the end of the list are ignored. Otherwise the moment's details open
     * with the moment request code.
     */
    private void showMomentDetails(int position) {
        if (mMomentList.size() > position) {
            MomentItem obj = mMomentList.get(position);
            MomentDetailsActivity_.intent(this).momentId(obj.getId()).startForResult(REQUEST_CODE_MOMENT_DETAILS);
        }
    }

    /**
     * Marks the child at mCurrentPos as selected, then gives every child a listener that selects
     * it and deselects the rest. A network refresh is requested only when the cached list for the
     * clicked tab is empty. Tab 3 never asks for one.
     */
    private void initTab() {

        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            View child = mTabLayout.getChildAt(i);
            if (i == mCurrentPos) {
                child.setSelected(true);
            } else {
                child.setSelected(false);
            }
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mllEmptyView.setVisibility(View.GONE);
                    for (int j = 0; j < mTabLayout.getChildCount(); j++) {
                        View view = mTabLayout.getChildAt(j);
                        if (view == v) {
                            view.setSelected(true);
                            mCurrentPos = j;
                            boolean needRefresh = false;
                            //对应的切换到对应的列表
                            if (mCurrentPos == 0) {
                                if (mProductList.size() < 1) {
                                    needRefresh = true;
                                }
                            } else if (mCurrentPos == 1) {
                                if (mMomentList.size() < 1) {
                                    needRefresh = true;
                                }
                            } else if (mCurrentPos == 2) {
                                if (mQuestionList.size() < 1) {
                                    needRefresh = true;
                                }
                            }

                            // loadData runs before switchContent. Its network replies arrive
                            // later, so switchContent first shows whatever is cached and setData
                            // refreshes the view when the data lands.
                            loadData(mCurrentPos, needRefresh, false);
                            switchContent(j);
                        } else {
                            view.setSelected(false);
                        }
                    }

                }
            });
        }
    }

    /**
     * Wires pull-down refresh and pull-up load-more to the current tab. Both checks test mListView
     * rather than the content view passed in, because the list is the view that scrolls.
     */
    @SuppressWarnings("unchecked")
    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, mListView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // The questions tab ends both gestures at once, without a request. Other tabs page
                // only while hasMore is true. Tab 3 reaches loadData, which just completes.
                if (mCurrentPos == 2) {
                    loadComplete();
                } else {
                    if (hasMore(mCurrentPos)) {
                        loadData(mCurrentPos, false, true);
                    } else {
                        loadComplete();
                    }
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (mCurrentPos == 2) {
                    loadComplete();
                } else {
                    loadData(mCurrentPos, true, false);
                }
            }
        });
    }

    /**
     * Ends the refresh or load-more animation. mPtrFrame is checked for null because network
     * callbacks may call this at any time.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    /**
     * Shows tab pos in the shared ListView. If the adapter already set is of that tab's type, it
     * is refreshed in place. Otherwise the tab's adapter is set, which replaces the one in the
     * list. Each case also sets the empty indicator and the divider height for that tab.
     */
    private void switchContent(int pos) {
        ListAdapter adapter = mListView.getAdapter();
        switch (pos) {
            case 0: {
                if (adapter instanceof ProductListAdapter) {
                    //代表当前是产品，刷新
                    mProductAdapter.refresh(mProductList);
                    isShowEmptyView(mProductList != null ? false :true, mProductList.size());
                } else {
                    mListView.setAdapter(mProductAdapter);
                    // The empty indicator is based on the inner item list of the single
                    // ProductData. One wrapper holding 3 items hides it, and an empty mProductList
                    // shows it.
                    if (mProductList != null && mProductList.size()>=1) {
                        isShowEmptyView(mProductList.get(0) == null, mProductList.get(0).getList() != null ? mProductList.get(0).getList().size() : 0);
                    }else{
                        isShowEmptyView(true, 0);
                    }
                }
                mListView.setDividerHeight(mMomentDividerHeight);
                break;
            }
            case 1: {
                if (adapter instanceof SimpleMomentListAdapter) {
                    //代表当前是动态，刷新
                    mMomentAdapter.refresh(mMomentList);
                } else {
                    mListView.setAdapter(mMomentAdapter);
                }
                mListView.setDividerHeight(mMomentDividerHeight);
                break;
            }
            case 2: {
                mListView.setDividerHeight(mMomentDividerHeight);

                if (adapter instanceof SimpleQuestionAdapter) {
                    mQuestionAdapter.refresh(mQuestionList);
                } else {
                    mListView.setAdapter(mQuestionAdapter);
                }
                break;
            }
            case 3: {

                if (adapter instanceof GroupSimpleListAdapter) {
                    mGroupAdapter.refresh(user.getGroups());
                    // For groups, the empty indicator follows the group count. A null list counts
                    // as empty.
                    isShowEmptyView(user.getGroups() != null ? false :true, user.getGroups() != null ? user.getGroups().size() : 0);
                } else {
                    mListView.setAdapter(mGroupAdapter);
                    isShowEmptyView(user.getGroups() != null ? false :true, user.getGroups() != null ? user.getGroups().size() : 0);
                }
                mListView.setDividerHeight(mGroupDividerHeight);
                break;
            }
        }
    }
    private void showQuestionDetails(QuestionBean item) {
        GroupQuestionDetailsActivity_.intent(this).questionId(item.getId()).startForResult(REQUEST_CODE_QUESTION_DETAILS);
    }

    /**
     * isRefresh restarts a tab from offset 0, and isLoadMore fetches its next page. For tabs 0 and
     * 1, passing neither only stops the refresh animation and keeps the cached data. Tab 3 has no
     * request, because its groups come from the user extra.
     */
    private void loadData(int pos, boolean isRefresh, boolean isLoadMore) {
        switch (pos) {
            case 0: {//产品
                if (isRefresh || isLoadMore) {
                    loadProductList(pos, isRefresh);
                } else {
                    loadComplete();
                }
                break;
            }
            case 1: {//动态
                if (isRefresh || isLoadMore) {
                    loadMomentList(pos, isRefresh);
                } else {
                    loadComplete();
                }
                break;
            }
            case 2: {//问答
                if (isRefresh || isLoadMore) {
                    loadQuestions(pos, isRefresh);
                }
                if (mQuestionList.size()<1) {
                    loadQuestions(pos, isRefresh);
                }else{
                    loadComplete();
                }
                break;
            }
            case 3: {//群组
                loadComplete();
                break;
            }
        }
    }

    /**
     * Shares the tab's UserParam across calls. A refresh resets its offset to 0 and marks more
     * pages available. On success, a returned offset of 0 ends paging, and any other value (say
     * 20) is stored so the next request sends 20. A failure shows the empty indicator.
     */
    private void loadQuestions(final int pos, final boolean refresh) {
        final UserParam param = getUserParam(pos);
        if (refresh) {
            param.setOffset(0);
            setHashMore(pos, true);
        }

        Call<SuperiorQuestionsResult> call = userBiz.superiorQuesions(param);
        call.enqueue(new MyCallback<SuperiorQuestionsResult>(this, call) {
            @Override
            public void onSuccessRequest(SuperiorQuestionsResult result) {
                if (refresh) {
                    mQuestionList.clear();
                }
                QuestionData obj = result.getData();
                if (obj != null) {
                    int offset = obj.getOffset();
                    if (offset == 0) {
                        setHashMore(pos,false);
                    } else {
                        param.setOffset(offset);
                    }
                    if (obj.getQuestions() != null) {
                        mQuestionList.addAll(obj.getQuestions());
                    }
                }
                setData(pos);
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<SuperiorQuestionsResult> call, Throwable t) {
                mllEmptyView.setVisibility(View.VISIBLE);
                loadComplete();
            }
        });
    }

    /**
     * Unknown tabs count as having more pages, and the default is stored. The first call for any
     * tab returns true.
     */
    private boolean hasMore(int pos){
        boolean hasMore = true;
        if (!mHashMoreMap.containsKey(pos)) {
            mHashMoreMap.put(pos, hasMore);
        }
        hasMore = mHashMoreMap.get(pos);
        return hasMore;
    }
    private void setHashMore(int pos, boolean hasMore){
        mHashMoreMap.put(pos, hasMore);
    }
    /**
     * Built once per tab with the session id and the profile's user id. The session id is read
     * only at creation and reused afterwards, along with whatever offset the last response left in
     * the object.
     */
    private UserParam getUserParam(int pos){
        UserParam param;
        if(mParamMap.containsKey(pos)){
            param = mParamMap.get(pos);
        }else {
            param = new UserParam(myPrefs.sessionId().get());
            param.setUserId(user.getId());
            mParamMap.put(pos,param);
        }
        return param;
    }
    /**
     * Requests one page of the profile's products. Nothing is sent when the user is missing or has
     * an id below 1. A load-more stops at once when the tab has no more pages. A refresh starts
     * again from offset 0.
     */
    private void loadProductList(final int pos, final boolean refresh) {
        if (user == null || user.getId() < 1) {
            return;
        }
        // Once the products tab is marked as having no more pages, load-more requests return
        // early. A refresh goes ahead and resets the flag.
        if (!refresh && !hasMore(pos)) {
            loadComplete();
            return;
        }
        if (refresh) {
            mProductOffset = 0;
            setHashMore(pos,true);
        }
        ProductListParam param = new ProductListParam(myPrefs.sessionId().get(), mProductOffset);
        param.setOffset(mProductOffset);
        param.setUserId(user.getId());
        Call<ProductListResult> call = userBiz.productList(param);
        call.enqueue(new MyCallback<ProductListResult>(this, call) {
            @Override
            public void onSuccessRequest(ProductListResult result) {


                // All products are kept as a single ProductData at index 0. A refresh replaces it.
                // Load-more appends the new page's items to that entry's inner list. While the
                // list is still empty, a load-more page fills index 0 as a refresh would.
                ProductData obj = result.getData();
                if (obj != null) {
                    ProductData productData = result.getData();
                    if (refresh || mProductList.isEmpty()) {
                        mProductList.clear();
                        mProductList.add(productData);
                    } else {
                        ProductData __productData = mProductList.get(0);
                        List<ProductData.ListBean> list = __productData.getList();
                        List<ProductData.ListBean> list_data = productData.getList();

                        list.addAll(list_data);
                        mProductList.clear();
                        mProductList.add(__productData);
                    }
                        // The server offset becomes the next request offset. A value of 0 marks
                        // the tab as finished, so later load-more gestures return early.
                        int offset = obj.getOffset();
                        mProductOffset = offset;
                        if (offset == 0) {
                            setHashMore(pos, false);
                        }

                }

                setData(pos);
            }
            // The refresh indicator is closed here and on failure, not in onSuccessRequest.
            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<ProductListResult> call, Throwable t) {
                Utils.showErrorToast(t);
                mllEmptyView.setVisibility(View.VISIBLE);
                loadComplete();
            }
        });
    }

    /**
     * Pages the profile's moments with the shared UserParam, following the same offset scheme as
     * loadQuestions. A refresh clears the list only when the reply arrives, so old rows stay
     * visible until then. The new page is appended before the offset is checked.
     */
    private void loadMomentList(final int pos, final boolean refresh) {
        if (user == null || user.getId() < 1) {
            return;
        }

        final UserParam param = getUserParam(pos);

        if (refresh) {
            setHashMore(pos, true);

            param.setOffset(0);
        }
        Call<SuperiorMomentsResult> call = userBiz.superiorMoments(param);
        call.enqueue(new MyCallback<SuperiorMomentsResult>(this, call) {
            @Override
            public void onSuccessRequest(SuperiorMomentsResult result) {
                if (refresh) {
                    mMomentList.clear();
                }
                VillageMoment obj = result.getData();
                if (obj != null) {
                    List<MomentItem> list = result.getData().getMoments();
                    if (list != null) {
                        mMomentList.addAll(list);
                    }
                    int offset = obj.getOffset();
                    if (offset == 0) {
                        setHashMore(pos, false);
                    } else {
                        param.setOffset(offset);
                    }
                }
                setData(pos);
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<SuperiorMomentsResult> call, Throwable t) {
                Utils.showErrorToast(t);
                mllEmptyView.setVisibility(View.VISIBLE);
                loadComplete();
            }
        });
    }
    /**
     * Pushes the cached list for a tab into its adapter and updates the empty indicator. Tab 3 has
     * no case, so groups are refreshed only through switchContent.
     */
    private void setData(int pos) {
        switch (pos) {
            case 0: {//产品
                setProductData(mProductList);
                break;
            }
            case 1: {//动态
                setMomentData(mMomentList);
                break;
            }
            case 2: {//问答
                setQuestionData(mQuestionList);

                break;
            }
        }
    }

    /**
     * Refreshes the question adapter and shows the empty indicator when the list has no entries.
     */
    private void setQuestionData(List<QuestionBean> list) {
        mQuestionAdapter.refresh(list);
        isShowEmptyView(list == null, list.size());
    }

    /**
     * Only the inner list of index 0 counts toward the size. mProductList = [one ProductData
     * holding 5 items] gives size 5 and hides the indicator, while an empty mProductList gives
     * first == null and shows it.
     */
    private void setProductData(ArrayList<ProductData> data) {
        int size = 0;
        ProductData first = data.isEmpty() ? null : data.get(0);
        if (first != null) {
            List<ProductData.ListBean> productList = first.getList();
            if (productList != null) {
                size = productList.size();
            }
        }

        isShowEmptyView(first == null, size);

        mProductAdapter.refresh(data);
    }

    /**
     * The indicator is shown when there are no moments and hidden from the first one on.
     */
    private void setMomentData(ArrayList<MomentItem> momentData) {
        isShowEmptyView(momentData == null, momentData.size());

        mMomentAdapter.refresh(momentData);
    }

    /**
     * Hidden only when the flag is false and size is at least 1. (false, 0) and (true, 3) both
     * show the indicator.
     */
    private void isShowEmptyView(boolean emptyFlag, int size) {
        if (!emptyFlag && size >= 1) {
            //是数据
            mllEmptyView.setVisibility(View.GONE);
        } else {
            mllEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tapping the QR icon opens the QR screen. Tapping the avatar opens the contact page, passing
     * both the profile's id and the signed-in user's id.
     */
    public void initListener() {
        mQrCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showQrcode();
            }
        });
        mAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击头像查看个人详情
                if (user != null) {
                    UiUtils.jumpToContactDetail(CapableDetailsActivityCopy.this, user.getId(), myPrefs.id().get());
                }
            }
        });
    }

    /**
     * AndroidAnnotations binds these four view ids to this method, which branches on the clicked
     * id. Adding a friend opens the apply dialog with applyType 0 and no group id, so confirming
     * calls applyFriend.
     */
    @Click(resName = {"ll_send_msg", "ll_add_friend", "ll_dial", "iv_qr_code"})
    void onClickView(View v) {
        int i = v.getId();
        if (i == R.id.ll_send_msg) {
            //发送消息
                chat();

        } else if (i == R.id.ll_add_friend) {
            //添加好友
            showApplyDialog(getApplyTips(0), user.getIcon(), null, "", 0);
        } else if (i == R.id.ll_dial) {
            PhoneUtils.dial(this, user.getCellPhone());
        } else if (i == R.id.iv_qr_code) {
            showQrcode();
        }
    }

    /**
     * Opens the QR screen for this profile. A non-empty name is wrapped in the "<name>'s QR code"
     * pattern for the title. An empty name is passed through unchanged.
     */
    private void showQrcode() {
        if (user != null) {
            String name = user.getName();
            if (!TextUtils.isEmpty(name)) {
                name = String.format("%s的二维码", name);
            }
            MyQRCodeActivity_.intent(this).isGroup(false).title(name).name(user.getName()).userId(user.getId()).avatar(user.getIcon()).start();
        }
    }

    /**
     * Chat opens only when the profile has a non-empty third-party id that differs from the stored
     * one for the signed-in account. A matching id shows a toast, and an empty id does nothing.
     */
    private void chat() {
        if (!isEmptyText(user.getThirdParty())) {
            if(!user.getThirdParty().equals(myPrefs.thirdParty().get())){
                //聊天
                ChatUtils.toChat(this, user.getThirdParty(), user.getName());
            }else{
                MyToastUtils.showToast("您不能和自己聊天");
            }
        }
    }


    /**
     * Shows the apply dialog and sizes its window to 70% of the screen width with wrap-content
     * height. The group name is written only for applyType 1. An empty icon falls back to the
     * group avatar drawable for both apply types.
     */
    private void showApplyDialog(final String hint, String icon, final String groupId, String groupName, final int applyType) {

        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_apply_friend);// 加载本地样式
        dialog.show();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        layoutParams.width = (int) (SystemInfoUtils.getWindowsWidth(this) * 0.7);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        //初始化弹出窗口数据空间
        //头像
        ImageView ivAvatar = (ImageView) dialog.getCustomView().findViewById(R.id.iv_avatar);
        if (applyType == 1) {
            TextView tvName = (TextView) dialog.getCustomView().findViewById(R.id.tv_name);
            tvName.setText(groupName);
        }

        etContent = (EditText) dialog.getCustomView().findViewById(R.id.et_content);
        TextView tvConfirm = (TextView) dialog.getCustomView().findViewById(R.id.tv_confirm);
        tvConfirm.setSelected(true);
        TextView tv_cancel = (TextView) dialog.getCustomView().findViewById(R.id.tv_cancel);
        etContent.setHint(hint);
        if (isEmptyText(icon)) {
            Glide.with(this).load(R.drawable.ic_group_avatar).bitmapTransform(new GlideCircleTransform(this)).into(ivAvatar);
        } else {
            Glide.with(this).load(icon).bitmapTransform(new GlideCircleTransform(this)).into(ivAvatar);
        }

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // tip is read when the user confirms. applyFriend reads etContent itself, while
        // joinGroup uses this tip.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty box sends the hint text itself, so the greeting shown as a hint is what
                // gets submitted.
                final String tip;
                if (isEmptyText(etContent)) {
                    tip = hint;
                } else {
                    tip = etContent.getText().toString();
                }
                dialog.dismiss();
                if (applyType == 0) {
                    applyFriend(tip);
                } else {
                    joinGroup(groupId, tip);
                }
            }
        });
        dialog.show();
    }

    /**
     * 申请好友
     */
    private void applyFriend(String tip) {
        showLoading("");
        FriendApplyParam param = new FriendApplyParam(myPrefs.sessionId().get());
        param.setContent(tip);
        param.setReceiveUserId(user.getId());
        mApplyFriendContent = TextUtils.isEmpty(etContent.getText()) ? getApplyTips(0) : etContent.getText().toString().trim();
        param.setContent(mApplyFriendContent);
        Call<FriendApplyResult> call = userBiz.friendApply(param);
        call.enqueue(new MyCallback<FriendApplyResult>(this, call) {
            @Override
            public void onSuccessRequest(FriendApplyResult result) {
                if (result.getData() != null) {
                    MyToastUtils.showToast("发送请求成功");
                }
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<FriendApplyResult> call, Throwable t) {
                closeLoading();

            }
        });
    }

    /**
     * 加群
     *
     * @param groupId
     */
    private void joinGroup(String groupId, String applyContent) {
        List<Long> groupIds = new ArrayList<>();
        try {
            groupIds.add(Long.parseLong(groupId));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        GroupApplyParam param = new GroupApplyParam(myPrefs.sessionId().get());
        param.setContent(applyContent);
        param.setGroupIds(groupIds);
        Call<StatusResult> call = userBiz.groupApply(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {

                if (result.getData() != null && result.getData().getStatus() == 1) {
                    MyToastUtils.showToast("成功发送申请");
                } else {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                closeLoading();
            }
        });
    }

    private String getApplyTips(int type) {
        String name = myPrefs.name().get();
        return type == 0 ? "您好，我是" + name + "～" : name + "申请加入群～";
    }

    /**
     * 生成二维码
     */
    private void makeQrCode() {
        String codeStr = "http://download.example/index.html?userId=" + String.valueOf(myPrefs.id().get());
        makeQrCode(codeStr);
    }

    /**
     * Any existing file at the target path is deleted first, so each call writes a fresh image.
     * The QR bitmap is created on a new background thread, and the dialog is posted back to the UI
     * thread only when creation succeeds.
     */
    public void makeQrCode(final String code) {

        String filePath = getFileRoot(this) + "besafeme" + "userId" + String.valueOf(myPrefs.id().get()) + ".jpg";
        if (new File(filePath).exists()) {
            File file = new File(filePath);
            file.delete();
        }
        final String finalFilePath = filePath;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = QRCodeUtil.createQRImage(code, mQrCodePicWidth, mQrCodePicWidth, mLogoBitap, finalFilePath);
                if (success) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showQrCodePic(CapableDetailsActivityCopy.this, finalFilePath);
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Sizes the dialog square at 80% of the window width, so 1080 px gives 864 x 864. It shows the
     * generated file, and the signed-in user's own avatar from preferences.
     */
    public void showQrCodePic(Activity context, String filePath) {
        CustomDialog dialog = new CustomDialog(context, R.style.customDialog, R.layout.dialog_qrcode);// 加载本地样式
        dialog.show();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        layoutParams.width = (int) (SystemInfoUtils.getWindowsWidth(context) * 0.8);
        layoutParams.height = layoutParams.width;
        dialog.getWindow().setAttributes(layoutParams);
        //初始化弹出窗口数据空间
        //头像
        ImageView avatar = (ImageView) dialog.getCustomView().findViewById(R.id.iv_avatar);
        ImageView icon = (ImageView) dialog.getCustomView().findViewById(R.id.iv_qricon);
        TextView tvName = (TextView) dialog.getCustomView().findViewById(R.id.tv_name);
        TextView tvScan = (TextView) dialog.getCustomView().findViewById(R.id.tv_scan);
        tvName.setText("我的二维码");
        tvScan.setText("扫一扫二维码，加为好友");
        Glide.with(context).load(filePath).error(R.drawable.ic_avatar).into(icon);
        Glide.with(context).load(myPrefs.icon().get()).placeholder(R.drawable.ic_avatar).bitmapTransform(new GlideRoundTransform(context)).into(avatar);
    }

    /**
     * Prefers the app-specific directory on external storage when storage is mounted and that
     * directory is available. Otherwise it falls back to the internal files directory.
     */
    private String getFileRoot(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }


    /**
     * Managers and leaders, as reported by isGridManager and isLeader, get [pin, collect toggle,
     * share, delete]. Other viewers get [collect toggle, share], plus delete when they wrote the
     * moment. The list is also stored in mOptionsList, so the option listener can map a position
     * back to its label.
     */
    private List<InfoItem> getOptions(MomentItem moment) {
        String[] topArr = {"置顶", "取消置顶"};
        String[] collectArr = {"加入收藏", "取消收藏"};
        String collectStr = moment.getCollected() == 1 ? collectArr[1] : collectArr[0];
        String[] arr;
        if (!isGridManager() && !isLeader()) {
            if (moment.getUserId() == myPrefs.id().get()) {
                arr = new String[]{collectStr, "分享", "删除"};
            } else {
                arr = new String[]{collectStr, "分享"};
            }
        } else {
            arr = new String[]{topArr[0], collectStr, "分享", "删除"};
        }

        List<InfoItem> list = new ArrayList<>();
        for (String label : arr) {
            InfoItem item = new InfoItem();
            item.label = label;
            list.add(item);
        }
        mOptionsList = list;
        return list;
    }

    /**
     * Confirming closes the dialog before starting the delete request. Cancelling only closes it.
     */
    private void showDeleteDialog(final MomentItem item) {
        final DialogManager dialogManager = new DialogManager(this);
        dialogManager.setTitle("提示");
        dialogManager.setContent("请确认是否删除？");
        dialogManager.setLeftLabel(getResources().getString(R.string.cancel));
        dialogManager.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogManager.dismiss();
            }
        });
        dialogManager.setRightLabel(getResources().getString(R.string.confirm));
        dialogManager.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogManager.dismiss();
                delete(item);
            }
        });
        dialogManager.show();
    }

    /**
     * Always sends value 1 for the given moment. On success it shows the pinned toast and reloads
     * the current tab. Failures are silent.
     */
    private void toggleTop(final MomentItem item) {
        MomentCollectParam param = new MomentCollectParam(myPrefs.sessionId().get());
        param.setValue(1);
        param.setMomentId(item.getId());
        Call<EmptyResult> call = userBiz.momentSticky(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                MyToastUtils.showToast("置顶成功");
                loadData(mCurrentPos, true, false);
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
     * Flips the collect state: collected 1 sends 0, and any other value sends 1. The toast is
     * chosen from the value that was sent, so an item with collected 1 shows the uncollect
     * message. The tab is then reloaded.
     */
    private void toggleCollect(final MomentItem item) {
        MomentCollectParam param = new MomentCollectParam(myPrefs.sessionId().get());
        int collected = item.getCollected();
        param.setValue(collected == 1 ? 0 : 1);
        param.setMomentId(item.getId());
        Call<EmptyResult> call = userBiz.momentCollected(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if(param.getValue()==1){
                    MyToastUtils.showToast("收藏成功",0);
                }else{
                    MyToastUtils.showToast("取消收藏成功",0);
                }
                loadData(mCurrentPos, true, false);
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
     * Shows a loading indicator while the request runs. On success the current tab is reloaded
     * from the server, so the deleted row disappears. The indicator is closed in afterRequest and
     * on failure.
     */
    private void delete(MomentItem item) {
        showLoading("正在删除...");
        MomentParam param = new MomentParam(myPrefs.sessionId().get());
        param.setMomentId(item.getId());
        Call<StatusResult> call = userBiz.momentDelete(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                loadData(mCurrentPos, true, false);
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                Utils.showErrorToast(t);
                closeLoading();
            }
        });
    }

    private void share() {
    }

    /**
     * Applies a result from a moment details screen. The returned MomentBean is matched to a
     * cached row by id, and an id that is not in the list changes nothing. A true object_deleted
     * extra removes the row. Otherwise the row's counters and states are copied in place.
     */
    private void updateMoment(Intent data) {
        if(data.hasExtra("OBJECT")){
            Serializable serializable = data.getSerializableExtra("OBJECT");
            if (serializable instanceof MomentBean) {
                MomentBean bean = (MomentBean) serializable;
                int index = -1;
                for (int i = 0; i < mMomentList.size(); i++) {
                    if (mMomentList.get(i).getId() == bean.getId()) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    boolean objectDeleted = data.getBooleanExtra("object_deleted", false);
                    if (objectDeleted) {
                        removeMomentItem(index);
                        return;
                    }
                    updateMomentItem(index, bean);
                }
            }
        }
    }
    private void updateQuestion(Intent data) {
        // Both extras are required, and only deletions are applied. A question that was edited but
        // not deleted leaves the cached list as it is.
        if(data.hasExtra("OBJECT") && data.hasExtra("object_deleted")){
            QuestionBean bean = (QuestionBean) data.getSerializableExtra("OBJECT");
            boolean isDeleted = data.getBooleanExtra("object_deleted",false);
            if(bean!=null &&  isDeleted){
                removeQuestion(bean);
            }
        }
    }

    /**
     * Removes the first cached question with the same id and refreshes the adapter. Nothing
     * happens when no id matches.
     */
    private void removeQuestion(QuestionBean bean) {
        if (mQuestionList.isEmpty()) {
            return;
        }
        int index = -1;
        for (int i = 0; i < mQuestionList.size(); i++) {
            if (bean.getId() == mQuestionList.get(i).getId()) {
                index = i;
                break;
            }
        }
        if(index!=-1){
            mQuestionList.remove(index);
            mQuestionAdapter.refresh(mQuestionList);
        }
    }
    private void removeMomentItem(int index) {
        if (mMomentList.size() > index && index >= 0) {
            mMomentList.remove(index);
            mMomentAdapter.refresh(mMomentList);
        }
    }

    /**
     * Copies only the collect, favour and reply fields into the cached item. Every other field
     * keeps its cached value.
     */
    private void updateMomentItem(int index, MomentBean bean) {
        if (mMomentList.size() > index && index >= 0) {
            MomentItem item = mMomentList.get(index);
            item.setCollected(bean.getCollected());
            item.setCollect(bean.getCollect());
            item.setFavour(bean.getFavour());
            item.setFavourStatus(bean.getFavourStatus());
            item.setReply(bean.getReply());
            mMomentAdapter.refresh(mMomentList);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so a details screen has to return RESULT_OK
        // with its extras for the list to update.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_CODE_MOMENT_DETAILS: {//跳转到动态详情
                updateMoment(data);
                break;
            }
            case REQUEST_CODE_QUESTION_DETAILS:{
                updateQuestion(data);
                break;
            }
        }
    }
}
