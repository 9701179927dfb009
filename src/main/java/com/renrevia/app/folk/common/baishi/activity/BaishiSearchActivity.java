/*
 * Runs a keyword search over Q&A posts of one content type and lists the results in a
 * pull-to-refresh RecyclerView that loads more pages on pull-up. Submitting the search field or
 * pulling down calls loadData(true), which resets paging and sends the keyword, content type and
 * offset. setData then replaces or appends rows and updates mOffset and mHasMore for the next
 * page. Row actions feed back into the same list: a like is toggled on the server and the list is
 * reloaded. A comment stores the tapped post in mMomentBean, opens the inline editor and sends a
 * reply, which also reloads from the first page.
 */
package com.renrevia.app.folk.common.baishi.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.baishi.adapter.QaListAdapter;
import com.renrevia.app.folk.common.baishi.bean.QaBean;
import com.renrevia.app.folk.common.baishi.bean.QaListRequestBean;
import com.renrevia.app.folk.common.baishi.bean.QaListResult;
import com.renrevia.app.folk.common.baishi.bean.QaReplyCreateRequestBean;
import com.renrevia.app.folk.common.baishi.bean.QaSaveReplyResult;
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
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(resName = "activity_baishi_search")
public class BaishiSearchActivity extends BaseActivity {
    private static final String TAG = BaishiSearchActivity.class.getSimpleName();
    @ViewById(resName = "refreshView")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "lv")
    RecyclerView mLv;
    /**
     * Content type passed in by the launching screen; it is copied into the filter of every list
     * request, so results stay within that type.
     */
    @Extra
    int contentType;
    @ViewById(resName = "commentEditLayout")
    LinearLayout mCommentEditorLayout;
    @ViewById(resName = "et_comment")
    EditText mCommentEditor;
    @ViewById(resName = "et_search")
    EditText mEtSearch;
    @ViewById(resName = "iv_clear_search")
    ImageView mIvClearSearch;
    @ViewById(resName = "emptyView")
    View mEmptyView;
    @ViewById(resName = "rl_comment")
    LinearLayout rl_comment;

    QaListAdapter mAdapter;
    /**
     * Backing list given to the adapter at construction; setData changes it in place and then
     * calls notifyDataSetChanged, and item clicks read it by adapter position.
     */
    private List<QaBean> mDataList = new ArrayList<>();
    /**
     * Paging cursor sent with each list request. A refresh resets it to 0, and each loaded page
     * moves it to the next-page offset the server returns.
     */
    private int mOffset = 0;
    private boolean firstLoading = true;
    /**
     * Load-more checks this flag. It is reset to true on refresh and set false once the server
     * returns a next-page offset of 0.
     */
    private boolean mHasMore = true;
    private LayoutInflater mInflater;
    /**
     * Post that the comment editor replies to; only the adapter's comment action sets it, so it
     * stays null until a comment is started, and the send action reads its id.
     */
    QaBean mMomentBean;

    /**
     * Wires adapter callbacks, the layout manager, search-field listeners, pull-to-refresh and the
     * comment editor; no request goes out until the user submits a search or pulls down.
     */
    @AfterViews
    void onInit() {
        mInflater = LayoutInflater.from(this);
        mAdapter = new QaListAdapter(this, mDataList);
        mAdapter.setOnItemClickListener(new QaListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                BaishiSearchActivity.this.showDetails(mDataList.get(position));
            }
        });
        mAdapter.setOnActionListener(new QaListAdapter.OnActionListener() {
            @Override
            public void onLike(int position, Object o) {
                BaishiSearchActivity.this.toggleLike((QaBean) o);
            }

            @Override
            public void onComment(int position, Object o) {
                // Kept in a field because the editor's send action, not this callback, builds the
                // reply and needs the post id.
                mMomentBean = (QaBean) o;

                showDiscussEditor();
            }

            @Override
            public void onCollect(int position, Object o) {

            }

            @Override
            public void onDelete(int position, Object o) {

            }

            @Override
            public void onOptionOpen(int position, Object o) {
            }

            @Override
            public void onContact(int position, Object object) {
                QaBean bean = (QaBean) object;

                // Messaging or calling oneself is blocked by comparing the post author's id with
                // the signed-in user's id from preferences.
                if(bean.userId==myPrefs.id().get()) {
                    MyToastUtils.showToast("不可给自己发消息");
                } else {
                    DialogService dialogService = new DialogService();
                    dialogService.showContactDialog(BaishiSearchActivity.this, new DialogService.OptionCallback() {
                        @Override
                        public void onCallback(int option) {
                            // Option 0 opens a chat with the author's chat account, option 1 dials
                            // their phone number, and any other option does nothing.
                            if (option == 0) {
                                ChatUtils.toChat(BaishiSearchActivity.this,bean.thirdParty,bean.name);
                            } else if (option == 1) {
                                CommonUtil.dial(BaishiSearchActivity.this, bean.cellPhone, "3");
                            }
                        }
                    });
                }
            }
        });
        RecyclerView.LayoutManager layoutManager = new WrapContentLinearLayoutManager(this);

        mLv.setLayoutManager(layoutManager);
        mLv.setAdapter(mAdapter);
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon shows only while the field holds text, so emptying the field
                // through the clear icon hides it again through this same watcher.
                if (!TextUtils.isEmpty(editable) && editable.toString().length() > 0) {
                    mIvClearSearch.setVisibility(View.VISIBLE);
                } else {
                    mIvClearSearch.setVisibility(View.GONE);
                }
            }
        });
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard's search action starts a query, and only with non-empty text;
                // clearAll drops the old rows before loadData(true) restarts paging from offset 0.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    if (!isEmptyText(mEtSearch)) {
                        //处理事件
                        clearAll();
                        loadData(true);
                    }

                }
                // Returning false lets the default editor-action handling run as well.
                return false;
            }
        });
        initRefresh();
        initCommentEditor();
    }

    private void showDetails(QaBean mMomentBean) {
        BaishiDetailsActivity_.intent(this).mMomentBean(mMomentBean).start();
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // The RecyclerView is passed as the content view, so the scroll-end test that
                // allows a pull-up is made against the list itself.
                return super.checkCanDoLoadMore(frame, mLv, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout ptrFrameLayout) {
                // Once the last page has been reached, a pull-up is ended at once and no request
                // is sent.
                if (mHasMore) {
                    loadData(false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mLv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                loadData(true);
            }
        });
    }

    /**
     * Ends both the pull-to-refresh animation and the loading indicator; every exit path of
     * loadData reaches it, including the empty-keyword branch, so neither is left showing.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    private void loadData(final boolean refresh) {
        // The loading indicator appears before the keyword check, which is why the empty branch
        // must call loadComplete to dismiss it.
        showLoading("");
        if (isEmptyText(mEtSearch)) {
            MyToastUtils.showToast("请输入搜索内容");
            loadComplete();
        } else {
            // A refresh restarts from offset 0. Otherwise the current mOffset is sent, so
            // load-more asks for the rows after those already shown.
            if (refresh) {
                mOffset = 0;
                mHasMore = true;
            }
            QaListRequestBean param = new QaListRequestBean(myPrefs.sessionId().get(), mOffset);
            // Filter is an inner class of the request, so it is created from the param instance;
            // it carries the content type, while the keyword goes on the request itself.
            QaListRequestBean.Filter filter = param.new Filter();
            filter.contentType = contentType;
            param.filter = filter;
            param.keyword = mEtSearch.getText().toString();
            Call<QaListResult> call = userBiz.qa_list(param);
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
                    // A failed request also ends the refresh state before the error toast, so the
                    // list can be pulled again.
                    loadComplete();

                    Utils.showErrorToast(t);
                }
            });
        }
    }

    /**
     * Example: a refresh that returns 20 rows with offset 20 replaces the list, stores 20 and
     * keeps mHasMore true. The next load-more sends offset 20; if that reply carries offset 0, its
     * rows are appended and mHasMore becomes false, so later pull-ups stop. An empty result on
     * refresh leaves the list empty and shows the empty view.
     */
    private void setData(boolean refresh, QaListResult result) {
        if (refresh) {
            mDataList.clear();
        }
        mDataList.addAll(result.getData().list);
        mOffset = result.getData().offset;
        mHasMore = result.getData().offset != 0;
        mAdapter.notifyDataSetChanged();
        if (mDataList.size() < 1) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * One handler serves three bound views: back and cancel both close the screen, and the clear
     * icon empties the search field, which makes the text watcher hide the icon.
     */
    @Click(resName = {"iv_back", "tv_cancel", "iv_clear_search"})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.iv_clear_search) {
            mEtSearch.setText("");
        }
    }

    /**
     * Only the backing list is emptied here; the redraw comes from setData once the following load
     * succeeds.
     */
    private void clearAll() {
        if (!mDataList.isEmpty()) {
            mDataList.clear();
        }
    }

    /**
     * Sends the like toggle for the post, then mirrors it locally. A likeGiven of 0 becomes 1 and
     * likeTotal rises by one; any other value becomes 0 and likeTotal falls by one. For example, a
     * post at likeTotal 5 with likeGiven 0 ends at 1 and 6. The list is then reloaded from the
     * first page.
     */
    private void toggleLike(final QaBean mMomentBean) {
        if (mMomentBean != null) {
            SessionAndIdParam param = new SessionAndIdParam(mMomentBean.id, myPrefs.sessionId().get());
            Call<EmptyResult> call = userBiz.qa_like(param);
            call.enqueue(new MyCallback<EmptyResult>(this, call) {
                @Override
                public void onSuccessRequest(EmptyResult result) {
                    //toast  点赞成功/取消成功
                    if (mMomentBean.likeGiven == 0) {
                        //点赞成功,变已赞
                        MyToastUtils.showToast("点赞成功", Toast.LENGTH_SHORT);
                        mMomentBean.likeGiven = 1;//1 已赞
                        mMomentBean.likeTotal++;
                    } else {
                        //取消赞
                        MyToastUtils.showToast("取消点赞", Toast.LENGTH_SHORT);
                        mMomentBean.likeGiven = 0;
                        mMomentBean.likeTotal--;
                    }
                    loadData(true);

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
     * Shows the inline editor and forces focus and the soft keyboard onto it, so the user can type
     * at once.
     */
    private void showDiscussEditor() {
        mCommentEditor.setHint("请输入评论");
        mCommentEditorLayout.setVisibility(View.VISIBLE);

        //绑定一下，让键盘自己弹出来
        mCommentEditor.setFocusable(true);
        mCommentEditor.setFocusableInTouchMode(true);
        mCommentEditor.requestFocus();
        mCommentEditor.findFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mCommentEditor, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Undoes showDiscussEditor: it clears the text, hides the keyboard for the editor and hides
     * the layout.
     */
    private void closeDiscussEditor() {
        mCommentEditor.setText("");
        hideSoftKeyBoard(mCommentEditor);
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
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                boolean handled = false;

                // IME_NULL is included so that an Enter key from a hardware keyboard also sends.
                // Both branches report the action as handled, so the keyboard does not act on it
                // further.
                if (EditorInfo.IME_ACTION_SEND == actionId || EditorInfo.IME_NULL == actionId) {
                    if (isEmptyText(mCommentEditor)) {
                        MyToastUtils.showToast(R.string.please_enter_comment_content);
                    } else {
                        //发送评论
                        childRevert(mMomentBean.id);
                        // Clearing right after the call is fine, because childRevert has already
                        // copied the text into the request.
                        mCommentEditor.setText("");
                    }
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Posts a reply to the post with the given id and does nothing for id 0. The text is checked
     * again here because this method reads it. On success, whatever the status, the list reloads
     * from the first page, and the editor closes when the request finishes.
     */
    private void childRevert(long commentId) {//发送评论
        if (commentId != 0) {

            if (isEmptyText(mCommentEditor)) {
                MyToastUtils.showToast(getResources().getString(R.string.please_enter_comment_content));
            } else {
                QaReplyCreateRequestBean param = new QaReplyCreateRequestBean(myPrefs.sessionId().get());
                param.content = mCommentEditor.getText().toString();
                param.id = commentId;
                Call<QaSaveReplyResult> replyCall = userBiz.qa_subReply_create(param);
                replyCall.enqueue(new MyCallback<QaSaveReplyResult>(this, replyCall) {
                    @Override
                    public void onSuccessRequest(QaSaveReplyResult result) {
                        if (result.getStatus() == 1100) {
                            String msg = result.getMsg();
                            loadData(true);
                        } else {
                            loadData(true);
                        }
                    }

                    @Override
                    public void afterRequest() {
                        closeDiscussEditor();
                    }

                    @Override
                    public void onFailureRequest(Call<QaSaveReplyResult> call, Throwable t) {
                    }
                });
            }
        }
    }
}
