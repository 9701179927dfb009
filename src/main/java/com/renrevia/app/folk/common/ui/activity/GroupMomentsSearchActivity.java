/*
 * Runs a keyword search over group or village content and shows the results in one ListView,
 * swapping among four adapters (moments, questions, events, surveys) by the tab index in
 * mCurrIndex. A search starts from the keyboard's search action, a history tag or a pull gesture,
 * and ends in loadData. loadData picks a loader that sends a Retrofit call, appends the page to a
 * backing list, moves the paging cursor and rebinds through a set*List method. Item menus send
 * collect, top, block or delete requests, then refetch or remove the item. For village searches,
 * search keywords are kept as JSON in preferences and shown as tags.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.adapter.QuestionListAdapter;
import com.renrevia.app.folk.common.adapter.SimpleEventListAdapter;
import com.renrevia.app.folk.common.adapter.SimpleMomentListAdapter;
import com.renrevia.app.folk.common.adapter.SimpleSurveyListAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.OnMomentOptionListener;
import com.renrevia.app.folk.common.bean.SurveyListBean;
import com.renrevia.app.folk.common.bean.group.GroupEventBean;
import com.renrevia.app.folk.common.bean.group.event.GroupEventData;
import com.renrevia.app.folk.common.bean.group.event.GroupEventList;
import com.renrevia.app.folk.common.bean.group.event.GroupEventObject;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.bean.group.question.QuestionList;
import com.renrevia.app.folk.common.bean.group.vote.SurveyObject;
import com.renrevia.app.folk.common.bean.moment.MomentBean;
import com.renrevia.app.folk.common.bean.moment.MomentData;
import com.renrevia.app.folk.common.bean.moment.MomentItem;
import com.renrevia.app.folk.common.bean.moment.MomentListData;
import com.renrevia.app.folk.common.bean.moment.MomentOption;
import com.renrevia.app.folk.common.bean.moment.MomentOption.OptionType;
import com.renrevia.app.folk.common.bean.village.VillageMoment;
import com.renrevia.app.folk.common.common.OnDataCallback;
import com.renrevia.app.folk.common.listenner.moment.OnMomentActionListener;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.GroupIdParam;
import com.renrevia.app.folk.common.net.param.GroupOffsetParam;
import com.renrevia.app.folk.common.net.param.MomentParam;
import com.renrevia.app.folk.common.net.param.QuestionParam;
import com.renrevia.app.folk.common.net.param.SearchParam;
import com.renrevia.app.folk.common.net.param.event.EventCollectParam;
import com.renrevia.app.folk.common.net.param.event.EventParam;
import com.renrevia.app.folk.common.net.param.event.GroupEventDetailsResult;
import com.renrevia.app.folk.common.net.param.group.event.ActivityParam;
import com.renrevia.app.folk.common.net.param.moment.MomentBlockParam;
import com.renrevia.app.folk.common.net.param.moment.MomentCollectParam;
import com.renrevia.app.folk.common.net.param.vote.SurveyCollectParam;
import com.renrevia.app.folk.common.net.param.vote.SurveyParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.SurveyListResult;
import com.renrevia.app.folk.common.net.result.group.event.GroupEventResult;
import com.renrevia.app.folk.common.net.result.group.question.GroupQuestionResult;
import com.renrevia.app.folk.common.net.result.group.vote.SurveyData;
import com.renrevia.app.folk.common.net.result.group.vote.SurveyResult;
import com.renrevia.app.folk.common.net.result.moment.MomentFavourResult;
import com.renrevia.app.folk.common.net.result.moment.MomentListResult;
import com.renrevia.app.folk.common.net.result.moment.MomentResult;
import com.renrevia.app.folk.common.net.result.village.VillageMomentsResult;
import com.renrevia.app.folk.common.ui.view.flowlayout.FlowLayout;
import com.renrevia.app.folk.common.ui.view.flowlayout.TagAdapter;
import com.renrevia.app.folk.common.ui.view.flowlayout.TagFlowLayout;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * 群组-搜索动态
 */
@EActivity(resName = "activity_group_moments_search")
public class GroupMomentsSearchActivity extends BaseDetailsActivity {
    /**
     * Request codes passed to startForResult when a detail screen opens. onActivityResult does not
     * check which code returns; every return reloads the current tab from its first page.
     */
    public static final int FROM_MOMENTDETAILSACTIVITY = 101;
    public static final int FROM_GROUPQUESTIONDETAILSACTIVITY = 102;
    public static final int FROM_GROUPEVENTSDETAILSACTIVITY = 103;
    public static final int FROM_GROUPSURVEYDETAILSACTIVITY = 104;
    /**
     * Value of the searchType extra that selects village-moment search. Any other value takes the
     * group path in the loaders, the option rights, the details intent and the preference key used
     * for history.
     */
    public static final int SEARCH_TYPE_VILLAGE = 1;
    @ViewById(resName = "search_parent")
    View mSearchParent;
    @ViewById(resName = "edit_search")
    EditText mEditSearch;
    @ViewById(resName = "iv_clear")
    ImageView mIvClear;
    @ViewById(resName = "id_flowlayout")
    TagFlowLayout mFlowLayout;
    @ViewById(resName = "refresh")
    PtrClassicFrameLayout mPtrFrame;
    /**
     * Boxed extra sent with every group request and compared in blockMoment's `groupId >= 1`. That
     * comparison unboxes it, so it must be non-null whenever the block path runs.
     */
    @Extra
    Long groupId;
    /**
     * Compared with `>= 2` to grant delete and top rights in village search, and forwarded to the
     * moment details screen for village moments.
     */
    @Extra
    int editable;
    /**
     * Compared with the logged-in user id to decide blocking, and passed to isGroupMgr and the
     * event and survey option dialogs. A value of 0 turns blocking off.
     */
    @Extra
    long groupUserId;
    /**
     * Selects village or group behaviour; see SEARCH_TYPE_VILLAGE.
     */
    @Extra
    int searchType;
    @ViewById(resName = "listView")
    ListView mListView;
    @ViewById(resName = "tab_layout")
    LinearLayout mTabLayout;
    @ViewById(resName = "emptyView")
    View mEmptyView;
    /**
     * Paging cursors indexed like mCurrIndex: 0 moments, 1 questions, 2 events, 3 surveys. Each
     * slot holds the last non-zero offset the server returned, and 0 means the first page.
     * loadData(…, true) and clearAll reset slots to 0.
     */
    private int[] mOffset = {0, 0, 0, 0};
    /**
     * Per-tab flags checked by load-more. A loader sets a slot to false when the server returns
     * offset 0. A refresh or clearAll sets it back to true.
     */
    private boolean[] mHasMore = {true, true, true, true};
    private LayoutInflater mInflater;
    /**
     * Index of the tab whose list is on screen. It selects the loader, the mHasMore slot and the
     * updateView branch. Only the tab click handler in initTab assigns it, so it starts at 0.
     */
    private int mCurrIndex;
    private SimpleMomentListAdapter mMomentListAdapter;
    /**
     * Each backing list is passed to its adapter's constructor and later to refresh. Loaders and
     * item actions change these lists in place and then rebind.
     */
    private List<MomentItem> mMomentList = new ArrayList<>();
    private QuestionListAdapter mQuestionListAdapter;
    private List<QuestionBean> mQuestionList = new ArrayList<>();
    private SimpleEventListAdapter mEventListAdapter;
    private List<GroupEventBean> mEventList = new ArrayList<>();
    private SimpleSurveyListAdapter mSurveyListAdapter;
    private List<SurveyListBean.ListBean> mSurveyList = new ArrayList<>();
    /**
     * Search keywords kept in insertion order, newest last, with no duplicates (updateKeyword
     * removes a repeat before adding). tagAdapter renders this same list as tags.
     */
    private List<String> mSearchHistories = new ArrayList<>();
    private TagAdapter<String> tagAdapter;

    @AfterViews
    void init() {
        afterViews();
        // mInflater must be set before the tag views are built, because the TagAdapter's getView
        // inflates through it.
        mInflater = LayoutInflater.from(this);
        mMomentListAdapter = new SimpleMomentListAdapter(this, mMomentList);
        mQuestionListAdapter = new QuestionListAdapter(this, mQuestionList);
        mEventListAdapter = new SimpleEventListAdapter(this, mEventList);
        mSurveyListAdapter = new SimpleSurveyListAdapter(this, mSurveyList);
        // initFlowAdapter must run before updateView. updateView calls
        // tagAdapter.notifyDataChanged in village search, and the field is null until this call.
        initFlowAdapter();
        // The tab row stays hidden. initTab still fills it, so tab switching can only happen if
        // the row is shown elsewhere.
        mTabLayout.setVisibility(View.GONE);
        // For village search, fills mSearchHistories from preferences and shows the history panel
        // only when the list is not empty. For group search the panel is hidden.
        updateView();
        initTab();
        mEditSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the box holds text. It also updates when
                // setText is called from a history tag or from the clear button.
                mIvClear.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            }
        });
        mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search, and only when the box is not
                // blank. Returning false leaves the editor's default handling in place, so the
                // action is not consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!isEmptyText(mEditSearch)) {
                        // Order matters. clearAll resets every cursor, flag and list.
                        // updateKeyword then stores the keyword in history. The refresh load runs
                        // last, so it starts from offset 0 with empty lists.
                        clearAll();
                        updateKeyword();
                        loadData(mCurrIndex, true);
                    }
                }
                return false;
            }
        });
        // Listeners are attached only after all four adapters exist, because each init method
        // calls setters on its adapter.
        initMomentAdapter();
        initQuestionAdapter();
        initActivityAdapter();
        initVoteAdapter();
        initRefresh();
    }

    private void initRefresh() {
        // PtrDefaultHandler2 handles both pull-down refresh and pull-up load-more. Both checks
        // measure mListView instead of the content view the frame passes in, so the gestures
        // follow the list's scroll position.
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, mListView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Without a network, shows a toast and ends the gesture so the footer does not
                // keep spinning.
                if (!CommonUtil.isNetworkAvailable(GroupMomentsSearchActivity.this)) {
                    MyToastUtils.showToast(R.string.network_unavailable);
                    loadComplete();
                } else {
                    // Loads the next page with refresh=false, which keeps the offset and appends
                    // items. When this tab has no more pages, the gesture just ends.
                    if (mHasMore[mCurrIndex]) {
                        loadData(mCurrIndex, false);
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
                // A blank box has nothing to search, so the pull ends at once.
                if (isEmptyText(mEditSearch)) {
                    loadComplete();
                } else {
                    if (!CommonUtil.isNetworkAvailable(GroupMomentsSearchActivity.this)) {
                        MyToastUtils.showToast(R.string.network_unavailable);
                        loadComplete();
                    } else {
                        // refresh=true resets this tab's cursor to 0. The loader clears its list
                        // when the response arrives, so old results stay visible until then.
                        loadData(mCurrIndex, true);
                    }
                }
            }
        });
    }

    private void loadComplete() {
        // Called after every load outcome (success, failure, empty keyword, no network). The null
        // check guards the injected view field.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    private void initMomentAdapter() {
        mMomentListAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // A row tap and a content tap both open details without the keyboard. onDiscuss
                // passes true, which only the group branch of showMomentDetails forwards as the
                // comment flag.
                MomentItem item = getItem(mMomentListAdapter, position);
                showMomentDetails(position, item, false);
            }
        });
        mMomentListAdapter.setOnMomentActionListener(new OnMomentActionListener() {
            @Override
            public void onContentClick(int pos) {
                MomentItem item = getItem(mMomentListAdapter, pos);
                showMomentDetails(pos, item, false);
            }

            @Override
            public void onLiked(int pos) {
                toggleLike(pos);
            }

            @Override
            public void onDiscuss(int pos) {
                MomentItem item = getItem(mMomentListAdapter, pos);
                showMomentDetails(pos, item, true);
            }

            @Override
            public void onDiscuss(long value, long id) {

            }

            @Override
            public void onDelete(long momentId) {

            }
        });
        mMomentListAdapter.setOnMomentOptionListener(new OnMomentOptionListener() {
            @Override
            public void onOption(final int position) {
                // getMomentItem returns null when the adapter yields anything other than a
                // MomentItem, and then no menu opens.
                final MomentItem item = getMomentItem(position);
                if (item != null) {
                    // Village rules count collected and top only when the value is exactly 1. The
                    // group branch recomputes both: any non-zero collected and any positive isTop
                    // count. For example, isTop 2 is false in village search and true in group
                    // search.
                    boolean collected = item.getCollected() == 1;
                    boolean isTop = item.getIsTop() == 1;
                    // canBlock starts false and only the group branch can set it, so village
                    // search never offers blocking.
                    boolean canDel, canTop, canBlock = false;
                    if (searchType == SEARCH_TYPE_VILLAGE) {
                        // Village: the user may delete with editable of 2 or more or when the
                        // moment is their own. Only editable of 2 or more grants pinning to top.
                        canDel = editable >= 2 || item.getUserId() == myPrefs.id().get();
                        canTop = editable >= 2;
                    } else {
                        long loginUserId = myPrefs.id().get();
                        long publisherId = item.getUserId();
                        // Blocking needs a non-zero group owner id equal to the logged-in user, on
                        // a moment posted by someone else. Example: groupUserId 7, login 7,
                        // publisher 9 gives true; publisher 7 gives false.
                        canBlock = (groupUserId != 0 && groupUserId == loginUserId && publisherId != loginUserId);
                        collected = item.getCollected() != 0;
                        isTop = item.getIsTop() > 0;
                        // Delete rights come from isGroupMgr or from owning the moment. The top
                        // options are never offered in group search.
                        canDel = isGroupMgr(groupUserId, myPrefs.id().get()) || myPrefs.id().get() == item.getUserId();
                        canTop = false;
                    }
                    // With blocking allowed, the confirmation dialog gets the block hint string;
                    // otherwise 0 is passed.
                    int strId = canBlock ? R.string.block_hint : 0;
                    // canBlock is reassigned above, so it is not effectively final. This final
                    // copy lets the nested anonymous callback read it.
                    final boolean finalCanBlock = canBlock;
                    showRuralOptionDialog(canTop, canDel, canBlock, collected, isTop, new OptionCallback() {
                        @Override
                        public void onCallback(int pos, MomentOption momentOption) {
                            OptionType type = momentOption.getOptionType();
                            // Each menu choice maps to a request, with value 1 to set and 0 to
                            // clear, for collect and top alike.
                            if (OptionType.Collect == type) {
                                collectMoment(position, item, 1);
                            } else if (OptionType.Uncollected == type) {
                                collectMoment(position, item, 0);
                            } else if (OptionType.Top == type) {
                                stickTop(position, item, 1);
                            } else if (OptionType.UnTop == type) {
                                stickTop(position, item, 0);
                            } else if (OptionType.Delete == type) {
                                showDeleteDialog(item, strId, new OnDataCallback<MomentItem>() {
                                    @Override
                                    public void onDelete(MomentItem momentItem) {
                                        // When blocking is allowed, the Delete entry blocks the
                                        // moment in the group instead of deleting it; both paths
                                        // remove the row on success.
                                        if (finalCanBlock) {
                                            blockMoment(position, item);
                                        } else {
                                            deleteMoment(position, item);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 动态点赞
     */
    private void toggleLike(final int pos) {
        // Reads by list position, so pos must still match mMomentList as it was when the row was
        // drawn.
        final MomentItem momentItem = mMomentList.get(pos);
        MomentParam param = new MomentParam(myPrefs.sessionId().get());
        param.setMomentId(momentItem.getId());
        // Sends the opposite of the current state. Example: favourStatus 1 sends 0 (unlike); 0 or
        // any other value sends 1.
        param.setValue(momentItem.getFavourStatus() == 1 ? 0 : 1);
        Call<MomentFavourResult> call = userBiz.momentFavour(param);
        call.enqueue(new MyCallback<MomentFavourResult>(this, call) {
            @Override
            public void onSuccessRequest(MomentFavourResult result) {
                if (result.getStatus() == 1) {
                    // The favour count changes from the status before the flip: 1 decrements and
                    // any other value increments. The flip below then maps 0 to 1 and any other
                    // value to 0.
                    if (momentItem.getFavourStatus() == 1) {
                        MyToastUtils.showToast("取消点赞", Toast.LENGTH_SHORT);
                        momentItem.setFavour(momentItem.getFavour() - 1);
                    } else {
                        MyToastUtils.showToast("点赞成功", Toast.LENGTH_SHORT);
                        momentItem.setFavour(momentItem.getFavour() + 1);
                    }
                    momentItem.setFavourStatus(momentItem.getFavourStatus() == 0 ? 1 : 0);
                    mMomentList.set(pos, momentItem);
                    // The locally edited list is rebound right away. Then a full refresh of the
                    // current tab reloads from offset 0, and its response replaces these local
                    // edits.
                    setMomentList(mMomentList);
                    loadData(mCurrIndex, true);
                } else {
                    MyToastUtils.showToast(result.getMsg());
                    // Status 1100 drops the item from the backing list and refreshes the adapter.
                    if (result.getStatus() == 1100) {
                        removeMoment(pos);
                    }
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<MomentFavourResult> call, Throwable t) {
                // A network or parse failure only shows an error toast, and the item is left
                // unchanged.
                Utils.showErrorToast(t);
            }
        });
    }

    private MomentItem getMomentItem(int position) {
        Object obj = mMomentListAdapter.getItem(position);
        // Returns null for a non-MomentItem, and the option handler skips that case.
        return obj instanceof MomentItem ? (MomentItem) obj : null;
    }

    private void initQuestionAdapter() {
        mQuestionListAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                QuestionBean bean = getItem(mQuestionListAdapter, position);
                showQuestionDetails(bean);
            }
        });
        mQuestionListAdapter.setOnOptionListener(new MyBaseAdapter.OnOptionListener() {
            @Override
            public void onOptionClick(final int position) {
                final QuestionBean item = getItem(mQuestionListAdapter, position);
                if (item != null) {
                    // Question menus use the item's own groupUserId. Event and survey menus use
                    // the groupUserId extra instead.
                    showQuestionOptionsDialog(item.getGroupUserId(), item.getUserId(), item.getCollected() == 1, new OptionCallback() {
                        @Override
                        public void onCallback(int pos, MomentOption momentOption) {
                            OptionType type = momentOption.getOptionType();
                            // Only Delete is handled for questions; any other option type chosen
                            // here does nothing.
                            if (OptionType.Delete == type) {
                                showDeleteDialog(item, 0, new OnDataCallback<QuestionBean>() {
                                    @Override
                                    public void onDelete(QuestionBean momentItem) {
                                        deleteQuestion(position, item);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    private void initActivityAdapter() {
        mEventListAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                GroupEventBean item = getItem(mEventListAdapter, position);
                showEventDetails(item);
            }
        });
        mEventListAdapter.setOnOptionListener(new MyBaseAdapter.OnOptionListener() {
            @Override
            public void onOptionClick(final int position) {
                final GroupEventBean item = getItem(mEventListAdapter, position);
                // Collect choices send value 1 or 0, and Delete asks for confirmation first.
                // Rights come from the activity's groupUserId and the event's author.
                showEventsOptionsDialog(groupUserId, item.getUserId(), item.getCollected() == 1, new OptionCallback() {
                    @Override
                    public void onCallback(int pos, MomentOption momentOption) {
                        OptionType type = momentOption.getOptionType();
                        if (OptionType.Collect == type) {
                            collectEvent(position, item, 1);
                        } else if (OptionType.Uncollected == type) {
                            collectEvent(position, item, 0);
                        } else if (OptionType.Delete == type) {
                            showDeleteDialog(item, 0, new OnDataCallback<GroupEventBean>() {
                                @Override
                                public void onDelete(GroupEventBean bean) {
                                    // The confirmation callback passes back the bean, and that
                                    // bean is what gets deleted at the captured position.
                                    deleteEvent(position, bean);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    private void initVoteAdapter() {
        // Survey rows hide vote counts and show at most three options each.
        mSurveyListAdapter.setVoteNumberVisibility(false);
        mSurveyListAdapter.setMaxVisibleOptions(3);
        mSurveyListAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                SurveyListBean.ListBean item = getItem(mSurveyListAdapter, position);
                showVoteDetails(item);
            }
        });
        mSurveyListAdapter.setOnOptionListener(new MyBaseAdapter.OnOptionListener() {
            @Override
            public void onOptionClick(final int position) {
                final SurveyListBean.ListBean item = getItem(mSurveyListAdapter, position);
                if (item != null) {
                    showVoteOptionsDialog(groupUserId, item.getUserId(), item.getCollected() == 1, new OptionCallback() {
                        @Override
                        public void onCallback(int pos, MomentOption momentOption) {
                            OptionType type = momentOption.getOptionType();
                            if (OptionType.Collect == type) {
                                collectVote(position, item, 1);
                            } else if (OptionType.Uncollected == type) {
                                collectVote(position, item, 0);
                            } else if (OptionType.Delete == type) {
                                showDeleteDialog(item, 0, new OnDataCallback<SurveyListBean.ListBean>() {
                                    @Override
                                    public void onDelete(SurveyListBean.ListBean listBean) {
                                        deleteVote(position, listBean);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    private <T> T getItem(MyBaseAdapter adapter, int position) {
        // The cast to T is unchecked. A wrong T fails with ClassCastException at the caller's
        // assignment, not here. A null item passes through as null.
        Object t = adapter.getItem(position);
        return t == null ? null : (T) t;
    }


    private void showMomentDetails(int position, MomentItem momentItem, boolean showInputMethod) {
        // Village moments open with momentType 2 and the editable extra. Group moments open with
        // momentType 1, the group ids and the comment flag. Both start for a result, so returning
        // reloads the list.
        if (searchType == SEARCH_TYPE_VILLAGE) {
            MomentDetailsActivity_.intent(this).momentId(momentItem.getId()).momentType(2).editable(editable).startForResult(FROM_MOMENTDETAILSACTIVITY);
        } else {
            MomentDetailsActivity_.intent(this).groupId(groupId).groupUserId(groupUserId)
                    .momentId(momentItem.getId()).momentType(1).comment(showInputMethod).startForResult(FROM_MOMENTDETAILSACTIVITY);
        }
    }

    private void showQuestionDetails(QuestionBean item) {
        // Question details take the group id and owner from the item rather than from this
        // activity's extras.
        GroupQuestionDetailsActivity_.intent(this).questionId(item.getId()).groupUserId(item.getGroupUserId()).groupId(item.getGroupId())
                .startForResult(FROM_GROUPQUESTIONDETAILSACTIVITY);
    }

    private void showEventDetails(GroupEventBean item) {
        // The event id goes into the builder's questionId extra; group id and owner come from the
        // item.
        GroupEventsDetailsActivity_.intent(this).questionId(item.getId()).groupId(item.getGroupId())
                .groupUserId(item.getGroupUserId()).startForResult(FROM_GROUPEVENTSDETAILSACTIVITY);
    }

    private void showVoteDetails(SurveyListBean.ListBean item) {
        // surveyType is fixed at 1, and the group id comes from the activity's extra rather than
        // the item.
        GroupSurveyDetailsActivity_.intent(this).surveyId(item.getId()).surveyType(1)
                .groupId(groupId).startForResult(FROM_GROUPSURVEYDETAILSACTIVITY);
    }

    /**
     * 设置、取消置顶
     */
    private void stickTop(final int position, final MomentItem item, final int topValue) {
        // Pins or unpins a moment. On status 1 it shows the matching toast, then updateView
        // refetches the item to pick up the server's isTop.
        MomentCollectParam param = new MomentCollectParam(myPrefs.sessionId().get());
        param.setCategory("Moment");
        param.setMomentId(item.getId());
        param.setValue(topValue);
        Call<EmptyResult> call = userBiz.momentSticky(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (1 == result.getStatus()) {
                    showTopToast(topValue);
                    updateView(position, item);
                } else {
                    MyToastUtils.showToast(result.getMsg());
                    // Status 1100 removes the row through removeMoment, the same way other moment
                    // requests here handle it.
                    if (1100 == result.getStatus()) {
                        removeMoment(position);
                    }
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

    private void showTopToast(int topValue) {
        // topValue 1 picks the success text; any other value picks the cancel text.
        MyToastUtils.showToast(topValue == 1 ? R.string.top_success : R.string.cancel_top);
    }

    /**
     * 收藏，取消收藏动态
     */
    private void collectMoment(final int position, final MomentItem item, final int collectValue) {
        // Collects or uncollects a moment. On status 1 a toast shows and the item is refetched
        // through updateView so the collected flag matches the server.
        MomentCollectParam param = new MomentCollectParam(myPrefs.sessionId().get());
        param.setMomentId(item.getId());
        param.setValue(collectValue);
        param.setCategory("Moment");
        Call<EmptyResult> call = userBiz.momentCollected(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result.getStatus() == 1) {
                    showCollectToast(collectValue);
                    updateView(position, item);
                } else {
                    MyToastUtils.showToast(result.getMsg());
                    if (result.getStatus() == 1100) {
                        // Here 1100 removes the item and refreshes the adapter directly.
                        mMomentList.remove(position);
                        mMomentListAdapter.refresh(mMomentList);
                    }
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
     * 收藏，取消收藏活动
     */
    private void collectEvent(final int position, final GroupEventBean item, final int collectStatus) {
        // The request carries only the activity id. collectStatus is not sent and only picks the
        // toast text; the refetch that follows sets the real state.
        EventCollectParam param = new EventCollectParam(myPrefs.sessionId().get());
        param.setActivityId(item.getId());
        Call<EmptyResult> call = userBiz.activityCollected(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result.getStatus() == 1) {
                    showCollectToast(collectStatus);
                    // updateView refetches the event only when mCurrIndex is 2 in group search.
                    // Otherwise the row keeps its old collected value.
                    updateView(position, item);
                } else {
                    MyToastUtils.showToast(result.getMsg());
                    if (result.getStatus() == 1100) {
                        removeEvent(position);
                    }
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * 收藏，取消收藏投票/问卷
     */
    private void collectVote(final int position, final SurveyListBean.ListBean item, final int collectStatus) {
        // Sends both the collect value and the survey id. On success the survey is refetched when
        // the surveys tab (index 3) is current.
        SurveyCollectParam param = new SurveyCollectParam(myPrefs.sessionId().get());
        param.setValue(collectStatus);
        param.setSurveyId(item.getId());
        Call<EmptyResult> call = userBiz.surveyCollected(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result.getStatus() == 1) {
                    showCollectToast(collectStatus);
                    updateView(position, item);
                } else {
                    MyToastUtils.showToast(result.getMsg());
                    if (result.getStatus() == 1100) {
                        removeVote(position);
                    }
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }
        });
    }

    /******************************************屏蔽*******************************************/

    /**
     * 屏蔽动态
     */
    private void blockMoment(final int position, final MomentItem item) {
        // Blocking needs a group id of at least 1. Otherwise no request is sent and no feedback
        // appears.
        if (groupId >= 1) {
            MomentBlockParam param = new MomentBlockParam(myPrefs.sessionId().get(), item.getId(), groupId);
            Call<EmptyResult> call = userBiz.momentBlock(param);
            call.enqueue(new MyCallback<EmptyResult>(this, call) {
                @Override
                public void onSuccessRequest(EmptyResult result) {
                    if (result.getStatus() == 1) {
                        // Success needs status 1 and an affected count of exactly 1. Any other
                        // count shows the failure toast and leaves the list untouched.
                        if (result.getData() != null && result.getData().getAffected() == 1) {
                            MyToastUtils.showToast("屏蔽成功");
                            // Removal uses the position captured when the menu opened. Rebinding
                            // through setMomentList shows the empty view once the last row is
                            // gone.
                            mMomentList.remove(position);
                            setMomentList(mMomentList);
                        } else {
                            MyToastUtils.showToast("屏蔽失败");
                        }
                    } else {
                        MyToastUtils.showToast(result.getMsg());
                        if (1100 == result.getStatus()) {
                            removeMoment(position);
                        }
                    }
                }

                @Override
                public void afterRequest() {

                }

                @Override
                public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                    MyToastUtils.showToast(t.getMessage());
                }
            });
        }
    }

    /***********************************删除********************************************/

    /**
     * 删除动态
     */
    private void deleteMoment(final int position, final MomentItem item) {
        MomentParam param = new MomentParam(myPrefs.sessionId().get());
        param.setMomentId(item.getId());
        Call<StatusResult> call = userBiz.momentDelete(param);
        // The loading indicator opens before enqueue. It is closed in afterRequest and again in
        // onFailureRequest.
        showLoading("正在删除");
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                if (result.getStatus() == 1) {
                    showDeleteToast();
                    // Removes the row, then rebinds so the empty state and history panel appear
                    // when the last result goes.
                    mMomentList.remove(position);
                    setMomentList(mMomentList);
                } else {
                    MyToastUtils.showToast(result.getMsg());
                    if (result.getStatus() == 1100) {
                        removeMoment(position);
                    }
                }
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                MyToastUtils.showToast(t.getMessage());
                closeLoading();
            }
        });
    }

    /**
     * 删除问题
     */
    private void deleteQuestion(final int position, final QuestionBean item) {
        QuestionParam param = new QuestionParam(myPrefs.sessionId().get());
        param.setQuestionId(item.getId());
        Call<StatusResult> call = userBiz.questionDelete(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                if (1 == result.getStatus()) {
                    showDeleteToast();
                    // Removes from the backing list and rebinds through setQuestionList, which
                    // handles the empty case.
                    mQuestionList.remove(position);
                    setQuestionList(mQuestionList);
                } else {
                    MyToastUtils.showToast(result.getMsg());
                    if (1100 == result.getStatus()) {
                        removeQuestion(position);
                    }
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

    private void deleteEvent(final int position, final GroupEventBean item) {
        EventParam param = new EventParam(myPrefs.sessionId().get());
        param.setActivityId(item.getId());
        Call<EmptyResult> call = userBiz.activityDel(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (1 == result.getStatus()) {
                    showDeleteToast();
                    // Removes from the backing list and rebinds through setEventList.
                    mEventList.remove(position);
                    setEventList(mEventList);
                } else {
                    MyToastUtils.showToast(result.getMsg());
                    if (1100 == result.getStatus()) {
                        removeEvent(position);
                    }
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
     * 删除投票/问卷
     */
    private void deleteVote(final int position, final SurveyListBean.ListBean item) {
        SurveyParam param = new SurveyParam(myPrefs.sessionId().get(), item.getId());
        Call<StatusResult> call = userBiz.surveyDelete(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                if (1 == result.getStatus()) {
                    showDeleteToast();
                    // Removes from the backing list and rebinds through setSurveyList.
                    mSurveyList.remove(position);
                    setSurveyList(mSurveyList);
                } else {
                    MyToastUtils.showToast(result.getMsg());
                    if (1100 == result.getStatus()) {
                        removeVote(position);
                    }
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }
        });
    }

    private void showCollectToast(int collectStatus) {
        // collectStatus 1 picks the collected text; any other value picks the uncollected text.
        MyToastUtils.showToast(collectStatus == 1 ? R.string.collection_success : R.string.unfavorite);
    }

    private void showDeleteToast() {
        MyToastUtils.showToast(R.string.delete_successful);
    }


    private <T> void updateView(final int position, final T t) {
        // Refetches one item after a collect or top change. Village search always treats it as a
        // moment. Group search dispatches on mCurrIndex: 0 moments, 2 events, 3 surveys. Index 1
        // and other values do nothing, and the instanceof checks make a mismatched item a no-op.
        if (searchType == SEARCH_TYPE_VILLAGE) {//乡村动态
            if (t instanceof MomentItem) {
                updateMoment(position, (MomentItem) t);
            }
        } else {//群组动态
            switch (mCurrIndex) {
                case 0:
                    if (t instanceof MomentItem) {
                        updateMoment(position, (MomentItem) t);
                    }
                    break;
                case 2:
                    if (t instanceof GroupEventBean) {
                        updateEvent(position, ((GroupEventBean) t));
                    }
                    break;
                case 3:
                    if (t instanceof SurveyListBean.ListBean) {
                        updateVote(position, (SurveyListBean.ListBean) t);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void updateMoment(final int position, final MomentItem item) {
        MomentParam param = new MomentParam(myPrefs.sessionId().get());
        param.setMomentId(item.getId());
        Call<MomentResult> call = userBiz.momentFindOne(param);
        call.enqueue(new MyCallback<MomentResult>(this, call) {
            @Override
            public void onSuccessRequest(MomentResult result) {
                // On status 1, copies five server fields (reply, collected, favour status, favour
                // count, top) into the existing item, writes it back at the same position and
                // rebinds.
                if (result.getStatus() == 1) {
                    MomentData data = result.getData();
                    if (data != null) {
                        MomentBean obj = data.getObject();
                        if (obj != null) {
                            item.setReply(obj.getReply());
                            item.setCollected(obj.getCollected());
                            item.setFavourStatus(obj.getFavourStatus());
                            item.setFavour(obj.getFavour());
                            item.setIsTop(obj.getIsTop());

                            // set puts the same object back at the same index; the setMomentList
                            // call that follows redraws the row.
                            mMomentList.set(position, item);
                            setMomentList(mMomentList);
                        }
                    }
                } else {
                    MyToastUtils.showToast(result.getMsg());
                    if (1100 == result.getStatus()) {
                        removeMoment(position);
                    }
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<MomentResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }
        });
    }

    private void updateEvent(final int position, final GroupEventBean item) {
        ActivityParam param = new ActivityParam(myPrefs.sessionId().get());
        param.setActivityId(item.getId());
        Call<GroupEventDetailsResult> call = userBiz.activityFindOne(param);
        call.enqueue(new MyCallback<GroupEventDetailsResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupEventDetailsResult result) {
                if (result.getStatus() == 1) {
                    GroupEventData data = result.getData();
                    if (data != null) {
                        GroupEventObject obj = data.getObject();
                        if (obj != null) {
                            // Only the collected state is copied for events; other fields keep
                            // their list values.
                            item.setCollected(obj.getCollected());
                            mEventList.set(position, item);
                            setEventList(mEventList);
                        }
                    }
                } else {
                    MyToastUtils.showToast(result.getMsg());
                    if (result.getStatus() == 1100) {
                        removeEvent(position);
                    }
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<GroupEventDetailsResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * 更新投票/问卷
     */
    private void updateVote(final int position, final SurveyListBean.ListBean item) {
        SurveyParam param = new SurveyParam(myPrefs.sessionId().get(), item.getId());
        Call<SurveyResult> call = userBiz.surveyFindOne(param);
        call.enqueue(new MyCallback<SurveyResult>(this, call) {
            @Override
            public void onSuccessRequest(SurveyResult result) {
                if (result.getStatus() == 1) {
                    SurveyData data = result.getData();
                    if (data != null) {
                        SurveyObject obj = data.getObject();
                        if (obj != null) {
                            // Only the collected state is copied for surveys; other fields keep
                            // their list values.
                            item.setCollected(obj.getCollected());
                            mSurveyList.set(position, item);
                            setSurveyList(mSurveyList);
                        }
                    }
                } else {
                    MyToastUtils.showToast(result.getMsg());
                    if (result.getStatus() == 1100) {
                        removeVote(position);
                    }
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<SurveyResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }
        });
    }

    private void initFlowAdapter() {
        tagAdapter = new TagAdapter<String>(mSearchHistories) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Inflated with attachToRoot false, so the flow layout adds the tag view itself.
                LinearLayout ll = (LinearLayout) mInflater.inflate(R.layout.capable_search_item,
                        mFlowLayout, false);
                TextView tvName = (TextView) ll.findViewById(R.id.name);
                tvName.setText(s);
                return ll;
            }
        };
        mFlowLayout.setAdapter(tagAdapter);
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Fills the box (which shows the clear icon) and refreshes the current tab. This
                // path skips clearAll and updateKeyword, so other tabs keep their lists and the
                // history order does not change.
                mEditSearch.setText(mSearchHistories.get(position));
                loadData(mCurrIndex, true);
                // Returns true so the tag click is consumed.
                return true;
            }
        });
        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {

            }
        });
    }

    private void updateView() {
        // Reloads the history from preferences each time. It is called from init, after deleting
        // history and whenever a result list turns out empty.
        mSearchHistories.clear();
        if (searchType == SEARCH_TYPE_VILLAGE) {
            mSearchHistories.addAll(getSearchHistories(myPrefs.villageMomentSearchHistory().get()));
            // The history panel shows only when there is at least one stored keyword.
            mSearchParent.setVisibility(mSearchHistories.isEmpty() ? View.GONE : View.VISIBLE);
            tagAdapter.notifyDataChanged();
        } else {
            // In group search the history panel is hidden and no tags are loaded.
            mSearchParent.setVisibility(View.GONE);
        }
    }

    @Click(resName = {"tv_cancel", "iv_clear", "iv_delete_history"})
    void onClickView(View v) {
        // One handler serves the three views bound by the annotation and dispatches on the view
        // id.
        int i = v.getId();
        if (i == R.id.tv_cancel) {
            finish();

        } else if (i == R.id.iv_clear) {
            // Clearing the text hides the clear icon through the watcher and hides any "no
            // results" view. The current list stays as it is.
            mEditSearch.setText("");
            removeEmptyView();
        } else if (i == R.id.iv_delete_history) {
            deleteSearchHistory();
        }
    }

    private void updateKeyword() {
        String keyword = mEditSearch.getText().toString();
        // Moves a repeated keyword to the end instead of keeping two copies. Example:
        // ["a","b","c"] searched with "a" becomes ["b","c","a"]. The list has no size limit and is
        // saved after every search.
        int index = mSearchHistories.indexOf(keyword);
        if (index != -1) {
            mSearchHistories.remove(index);
        }
        mSearchHistories.add(keyword);
        putSearchHistories(mSearchHistories);
    }

    private ArrayList<String> getSearchHistories(String json) {
        ArrayList<String> dataSet = new ArrayList<>();
        // An empty or null string gives an empty list without parsing, and a null parse result
        // also gives an empty list.
        if (!TextUtils.isEmpty(json)) {
            List<String> list = JSON.parseArray(json, String.class);
            if (list != null) {
                dataSet.addAll(list);
            }
        }
        return dataSet;
    }

    public void putSearchHistories(List<String> data) {
        // A null list is stored as the empty string, which getSearchHistories reads back as an
        // empty list.
        String json = "";
        if (data != null) {
            json = JSON.toJSONString(data);
        }
        // Village and group searches use separate preference keys.
        if (searchType == SEARCH_TYPE_VILLAGE) {
            myPrefs.villageMomentSearchHistory().put(json);
        } else {
            myPrefs.momentSearchHistory().put(json);
        }
    }

    private void deleteSearchHistory() {
        if (searchType == SEARCH_TYPE_VILLAGE) {
            // Removes the stored key, then updateView clears the in-memory list, re-reads the
            // now-missing value and hides the panel.
            myPrefs.villageMomentSearchHistory().remove();
        } else {
            myPrefs.momentSearchHistory().remove();
        }
        updateView();
    }

    private void clearAll() {
        // Resets every tab's cursor to 0 and its flag to true, and empties all four lists without
        // notifying adapters. The next set*List call redraws.
        for (int i = 0; i < mOffset.length; i++) {
            mOffset[i] = 0;
        }
        for (int i = 0; i < mHasMore.length; i++) {
            mHasMore[i] = true;
        }
        mMomentList.clear();
        mEventList.clear();
        mQuestionList.clear();
        mSurveyList.clear();
    }

    private void initTab() {
        // A single label is defined, so one tab view is added, selected and given index 0.
        String[] tabs = {"动态"};
        int index = 0;
        for (String tab : tabs) {
            View view = View.inflate(this, R.layout.base_moment_tab_item, null);
            TextView title = (TextView) view.findViewById(R.id.tv_tab_title);
            title.setText(tab);
            // Weight 1 with wrap width makes the tabs share the row's width equally.
            view.setLayoutParams(getLayoutParams());
            if (index == 0) {
                view.setSelected(true);
            }
            mTabLayout.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the clicked tab selected and all others not. It then sets mCurrIndex,
                    // shows the cached list for that tab and starts a refresh.
                    for (int i = 0; i < mTabLayout.getChildCount(); i++) {
                        View child = mTabLayout.getChildAt(i);
                        if (child == v) {
                            child.setSelected(true);
                            mCurrIndex = i;
                            switchContent(i);
                            loadData(i, true);
                        } else {
                            child.setSelected(false);
                        }
                    }
                }
            });
            index++;
        }
    }

    private void switchContent(int index) {
        // Rebinds the chosen tab's adapter with its cached list, with no network call.
        switch (index) {
            case 0:
                setMomentList(mMomentList);
                break;
            case 1:
                setQuestionList(mQuestionList);
                break;
            case 2:
                setEventList(mEventList);
                break;
            case 3:
                setSurveyList(mSurveyList);
                break;
        }
    }

    private void loadData(int index, boolean refresh) {
        // A refresh resets this tab's cursor and flag before any request, so the request sends
        // offset 0.
        if (refresh) {
            mOffset[index] = 0;
            mHasMore[index] = true;
        }
        // With a blank box nothing is requested and only the gesture ends.
        if (isEmptyText(mEditSearch)) {
            loadComplete();
        } else if (searchType == SEARCH_TYPE_VILLAGE) {
            loadVillageMoments(refresh);
        } else {//群动态
            switch (index) {
                case 0:
                    loadGroupMoments(index, refresh);
                    break;
                case 1:
                    loadQuestions(index, refresh);
                    break;
                case 2:
                    loadEvents(index, refresh);
                    break;
                case 3:
                    loadSurveyList(index, refresh);
                    break;
            }
        }
    }

    /**
     * 搜索乡村动态
     */
    private void loadVillageMoments(final boolean isRefresh) {
        // The request reads its cursor from slot 0. The response writes the mCurrIndex slots of
        // the offset and flag arrays.
        SearchParam param = new SearchParam(myPrefs.sessionId().get(), mOffset[0]);
        param.setKeyword(mEditSearch.getText().toString());
        Call<VillageMomentsResult> call = userBiz.villageMomentsMore(param);
        call.enqueue(new MyCallback<VillageMomentsResult>(this, call) {
            @Override
            public void onSuccessRequest(VillageMomentsResult result) {
                if (isRefresh) {
                    mMomentList.clear();
                }
                if (result != null && result.getData() != null) {
                    // Both the result and its data block are checked before use.
                    int offset = result.getData().getOffset();
                    // An offset of 0 marks the last page. Example: a response with offset 20
                    // stores 20, so the next load-more sends 20. A response with offset 0 sets the
                    // flag false, and load-more then just ends.
                    if (offset == 0) {
                        mHasMore[mCurrIndex] = false;
                    } else {
                        mHasMore[mCurrIndex] = true;
                        mOffset[mCurrIndex] = offset;
                    }
                    List<MomentItem> list = result.getData().getMoments();
                    if (list != null && list.size() > 0) {
                        mMomentList.addAll(list);
                    }
                    // Rebinds even when the page is empty, so an empty result shows the empty view
                    // and possibly the history panel.
                    setMomentList(mMomentList);
                }
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<VillageMomentsResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    private void loadGroupMoments(final int index, final boolean refresh) {
        // Resets here as well, so a direct call with refresh=true also starts from offset 0.
        if (refresh) {
            mOffset[index] = 0;
            mHasMore[index] = true;
        }
        GroupOffsetParam param = new GroupOffsetParam(myPrefs.sessionId().get());
        param.setKeyword(mEditSearch.getText().toString());
        param.setGroupId(groupId);
        param.setOffset(mOffset[index]);
        Call<MomentListResult> call = userBiz.momentList(param);
        call.enqueue(new MyCallback<MomentListResult>(this, call) {
            @Override
            public void onSuccessRequest(MomentListResult result) {
                if (refresh) {
                    mMomentList.clear();
                }
                MomentListData obj = result.getData();
                if (obj != null) {
                    if (obj.getList() != null) {
                        mMomentList.addAll(obj.getList());
                    }
                    // Offset 0 ends paging for the moments slot. A non-zero offset is stored
                    // without changing the flag, which a refresh or clearAll has already set to
                    // true.
                    if (obj.getOffset() == 0) {
                        mHasMore[0] = false;
                    } else {
                        mOffset[0] = obj.getOffset();
                    }
                }
                // Binds through the generic setData, which applies the same empty-state rules as
                // setMomentList.
                setData(mMomentList, mListView, mMomentListAdapter);
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<MomentListResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    /**
     * 问题列表
     */
    private void loadQuestions(final int index, final boolean refresh) {
        // Questions are paged by group id, offset and keyword. Slot 1 of the cursor arrays is
        // updated from the response.
        GroupIdParam param = new GroupIdParam(myPrefs.sessionId().get(), groupId);
        param.setOffset(mOffset[index]);
        param.setKeyword(mEditSearch.getText().toString());
        Call<GroupQuestionResult> call = userBiz.questionList(param);
        call.enqueue(new MyCallback<GroupQuestionResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupQuestionResult result) {
                if (refresh) {
                    mQuestionList.clear();
                }
                QuestionList obj = result.getData();
                if (obj != null) {
                    if (obj.getList() != null) {
                        mQuestionList.addAll(obj.getList());
                    }
                    // A non-zero offset becomes the next cursor; 0 ends paging for questions.
                    if (obj.getOffset() != 0) {
                        mOffset[1] = obj.getOffset();
                    } else {
                        mHasMore[1] = false;
                    }
                }
                setQuestionList(mQuestionList);
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<GroupQuestionResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    /**
     * 活动列表
     */
    private void loadEvents(final int index, final boolean refresh) {
        // The cursor is read before the request, so a refresh must reset it first, as loadData
        // does.
        int offset = mOffset[index];
        GroupIdParam param = new GroupIdParam(myPrefs.sessionId().get(), groupId);
        param.setOffset(offset);
        param.setKeyword(mEditSearch.getText().toString());
        Call<GroupEventResult> call = userBiz.activityList(param);
        call.enqueue(new MyCallback<GroupEventResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupEventResult result) {
                if (refresh) {
                    mEventList.clear();
                }
                GroupEventList obj = result.getData();
                if (obj != null) {
                    if (obj.getList() != null) {
                        mEventList.addAll(obj.getList());
                    }
                    // Offset 0 ends paging for this index; otherwise the offset becomes the next
                    // cursor.
                    if (obj.getOffset() == 0) {
                        mHasMore[index] = false;
                    } else {
                        mOffset[index] = obj.getOffset();
                    }
                }
                setEventList(mEventList);
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<GroupEventResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    /**
     * 投票/问卷列表
     */
    private void loadSurveyList(final int index, final boolean refresh) {
        // Surveys page through GroupOffsetParam, the same parameter type the moments loader uses.
        int offset = mOffset[index];
        GroupOffsetParam param = new GroupOffsetParam(myPrefs.sessionId().get());
        param.setGroupId(groupId);
        param.setKeyword(mEditSearch.getText().toString());
        param.setOffset(offset);
        Call<SurveyListResult> call = userBiz.surveyList(param);
        call.enqueue(new MyCallback<SurveyListResult>(this, call) {
            @Override
            public void onSuccessRequest(SurveyListResult result) {
                if (refresh) {
                    mSurveyList.clear();
                }
                SurveyListBean obj = result.getData();
                if (obj != null) {
                    if (obj.getList() != null) {
                        mSurveyList.addAll(obj.getList());
                    }
                    if (obj.getOffset() == 0) {
                        mHasMore[index] = false;
                    } else {
                        mOffset[index] = obj.getOffset();
                    }
                }
                setSurveyList(mSurveyList);
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<SurveyListResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    private <T> void setData(List<T> list, ListView listView, MyBaseAdapter adapter) {
        // Sets the adapter only when it is not already bound, so scroll position survives a rebind
        // of the same adapter.
        if (listView.getAdapter() == null || adapter != listView.getAdapter()) {
            listView.setAdapter(adapter);
        }
        adapter.refresh(list);
        // The panel is hidden first, then shown again for an empty list. updateView then has the
        // last word: in village search it stays only when history exists, and in group search it
        // is hidden.
        mSearchParent.setVisibility(View.GONE);
        if (list.size() < 1) {
            setEmptyView();
            mSearchParent.setVisibility(View.VISIBLE);
            updateView();
        } else {
            removeEmptyView();
        }
    }

    private void setMomentList(List<MomentItem> list) {
        // Swaps in the moment adapter when another one is bound, then refreshes it with the list.
        // The empty-state rules match setData.
        if (mMomentListAdapter != mListView.getAdapter()) {
            mListView.setAdapter(mMomentListAdapter);
        }
        mMomentListAdapter.refresh(list);
        mSearchParent.setVisibility(View.GONE);
        if (list.size() < 1) {
            setEmptyView();
            mSearchParent.setVisibility(View.VISIBLE);
            updateView();
        } else {
            removeEmptyView();
        }
    }

    private void setQuestionList(List<QuestionBean> list) {
        // Refreshes when already bound, otherwise binds. It then refreshes again unconditionally,
        // so the list is applied in both cases.
        if (mListView.getAdapter() == mQuestionListAdapter) {
            mQuestionListAdapter.refresh(list);
        } else {
            mListView.setAdapter(mQuestionListAdapter);
        }
        mQuestionListAdapter.refresh(list);
        mSearchParent.setVisibility(View.GONE);
        if (list.size() < 1) {
            setEmptyView();
            mSearchParent.setVisibility(View.VISIBLE);
            updateView();
        } else {
            removeEmptyView();
        }
    }

    private void setEventList(List<GroupEventBean> list) {
        // refresh runs only when the event adapter is already bound. When it is first swapped in,
        // the list it shows is whatever the adapter already holds.
        if (mListView.getAdapter() == mEventListAdapter) {
            mEventListAdapter.refresh(list);
        } else {
            mListView.setAdapter(mEventListAdapter);
        }
        mSearchParent.setVisibility(View.GONE);
        if (list.size() < 1) {
            setEmptyView();
            mSearchParent.setVisibility(View.VISIBLE);
            updateView();
        } else {
            removeEmptyView();
        }
    }

    private void setEmptyView() {
        // Attaches mEmptyView as the list's empty view only once. Its visibility then follows the
        // keyword: a blank box hides it, so no "no results" view appears before a search.
        if (mListView.getEmptyView() == null) {
            mListView.setEmptyView(mEmptyView);
        }
        if (isEmptyText(mEditSearch)) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    private void removeEmptyView() {
        // Hides whatever empty view is attached, and does nothing when none has been set yet.
        View emptyView = mListView.getEmptyView();
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }


    private void setSurveyList(List<SurveyListBean.ListBean> list) {
        // Uses an instanceof check rather than identity, so any bound SimpleSurveyListAdapter
        // counts as already set.
        if (!(mListView.getAdapter() instanceof SimpleSurveyListAdapter)) {
            mListView.setAdapter(mSurveyListAdapter);
        }
        mSurveyListAdapter.refresh(list);
        mSearchParent.setVisibility(View.GONE);
        if (list.size() < 1) {
            setEmptyView();
            mSearchParent.setVisibility(View.VISIBLE);
            updateView();
        } else {
            removeEmptyView();
        }
    }

    private LinearLayout.LayoutParams getLayoutParams() {
        // Wrap-content width, full height and weight 1, so each tab takes an equal share of the
        // row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        return params;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads the current tab from offset 0 whatever the request code or result, so changes
        // made on a details screen show here.
        loadData(mCurrIndex, true);
    }

    /**
     * Removes the item from the backing list and refreshes the moment adapter.
     */
    private void removeMoment(int position) {
        mMomentList.remove(position);
        mMomentListAdapter.refresh(mMomentList);
    }

    private void removeQuestion(int position) {
        // Removal is delegated to the adapter's own remove method, with no rebind through
        // setQuestionList.
        mQuestionListAdapter.remove(position);
    }

    private void removeEvent(int position) {
        // Removal is delegated to the adapter's own remove method, with no rebind through
        // setEventList.
        mEventListAdapter.remove(position);
    }

    private void removeVote(int position) {
        // Removal is delegated to the adapter's own remove method, with no rebind through
        // setSurveyList.
        mSurveyListAdapter.remove(position);
    }
}
