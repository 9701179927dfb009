/*
 * Shows the user's feedback reports in a pull-to-refresh list split across three tabs, loading
 * pages from the server with userBiz.feedList and letting the user open, delete or add a report.
 * Each tab index selects a type from mTypeArray and has its own paging offset and has-more flag,
 * while all tabs share one data list and adapter. loadData resets paging on refresh and calls
 * getData, whose callback appends results, updates the empty view and ends in loadComplete.
 * onResume, tab clicks, pull gestures, a successful delete and a returned add all go through
 * loadData. Grid managers see all three tabs; other users stay on index 2 with the tab bar hidden.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.FeedBackAdapter;
import com.renrevia.app.folk.common.bean.clue.FeedbackBean;
import com.renrevia.app.folk.common.bean.clue.FeedbackListBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.FeedBackDetailParam;
import com.renrevia.app.folk.common.net.param.TypeParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.FeedbackListResult;
import com.renrevia.app.folk.common.refresh.PullToRefreshBase;
import com.renrevia.app.folk.common.refresh.PullToRefreshScrollView;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.ui.view.NonScrollListView;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * 反馈记录列表
 */
@EActivity
public class FeedbackListActivity extends BaseActivity {

    /**
     * Request code for the add screen; onActivityResult only reacts to this code together with
     * RESULT_OK.
     */
    private static final int REQUEST_CODE_ADD_FEEDBACK = 9901;
    /**
     * Preference key for whether the award hint is still pending; it defaults to true and is set
     * false as soon as the hint is shown, so the hint appears at most once while the preference is
     * kept.
     */
    private static final String K_IS_FIRST_LAUNCH_FEEDBACK = "isFirstLaunchFeedback";

    @ViewById(resName = "FB_pt")
    PullToRefreshScrollView FB_pt;

    private FeedBackAdapter adapter;
    private ProgressDialog pDialog;
    /**
     * Empty-list messages indexed like the tabs (0, 1, 2); getData picks by tab index for grid
     * managers and always takes the last entry for everyone else.
     */
    private static final String[] EMPTY_ERRORS = new String[]{"还没有待处理的情况～", "还没有已处理的情况～", "还没有上报过情况～"};
    private View mEmptyView;
    private ImageView mEmptyIcon;
    private TextView mEmptyTextView;
    private com.renrevia.app.folk.common.ui.view.NonScrollListView pt_ListView;
    /**
     * Single backing list for the adapter, shared by all tabs; loadData clears it on every refresh
     * so only the current tab's rows remain.
     */
    private List<FeedbackBean> data;

    @ViewById(resName = "ll_tab")
    LinearLayout ll_tab;
    private int mCurrentIndex = 0;
    /**
     * Next offset to send for each tab, taken from the offset the server returned with the
     * previous page and reset to 0 on refresh.
     */
    private int[] mOffsets = new int[]{0, 0, 0};
    private int[] mTypeArray = new int[]{0, 1, 2};// type 0: 待处理 1：已处理 2: 已上报
    /**
     * Per-tab flag cleared when the server answers with offset 0; a pull-up on that tab then only
     * finishes the gesture instead of requesting.
     */
    private boolean[] mHasMore = new boolean[]{true, true, true};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        setTitleText(getResources().getString(R.string.situation_reflection));
        initEmptyView();
        initPullToRefreshView();
        initTab();
    }

    private void showHintIfNeed() {
        if (PreferencesUtils.getBoolean(this, K_IS_FIRST_LAUNCH_FEEDBACK, true)) {
            showHintDailog();
            PreferencesUtils.putBoolean(this, K_IS_FIRST_LAUNCH_FEEDBACK, false);
        }
    }

    private void showHintDailog() {
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_feed_award);
        dialog.show();

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Dialog width is 80% of the window width, e.g. a 900 px window gives 720 px, and the
        // height wraps the content.
        layoutParams.width = (int) (SystemInfoUtils.getWindowsWidth(this) * 0.8);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        ImageView iv_dismiss = (ImageView) dialog.getCustomView().findViewById(R.id.iv_dismiss);
        iv_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Requests one page for the tab at index using that tab's stored offset and type. index and
     * refresh are captured, so the callback updates that tab's paging state even if mCurrentIndex
     * changes before the reply arrives. Only a non-null result with status 1 and non-null data
     * changes anything, and loadComplete runs from both afterRequest and onFailureRequest.
     */
    void getData(final int index, final boolean refresh) {
        Call<FeedbackListResult> call = userBiz.feedList(new TypeParam(myPrefs.sessionId().get(), mOffsets[index], mTypeArray[index]));
        call.enqueue(new MyCallback<FeedbackListResult>(this, call) {
            @Override
            public void onSuccessRequest(FeedbackListResult result) {
                if (result != null && result.getStatus() == 1) {
                    FeedbackListBean bean = result.getData();

                    if (bean != null) {
                        int offset = bean.getOffset();
                        // Server offset 0 marks the last page; any other value becomes the next
                        // request offset. Example: the first call sends 0, a reply with offset 20
                        // stores 20, the next pull-up sends 20, and a later reply of 0 stops
                        // further pull-up loads for this tab.
                        if (offset == 0) {
                            mHasMore[index] = false;
                        } else {
                            mOffsets[index] = offset;
                        }

                        // On refresh the list is cleared again right before adding, so this page
                        // replaces whatever the list holds when the reply arrives.
                        if (refresh) {
                            data.clear();
                        }
                        if (bean.getList() != null && bean.getList().size() > 0)
                            data.addAll(bean.getList());
                        adapter.notifyDataSetChanged();
                        if (data.size() == 0) {
                            // The empty view is added to the list's parent and registered only the
                            // first time the list is empty; later empty states just update its
                            // text. The first-launch hint is checked only at that first
                            // attachment.
                            if (pt_ListView.getEmptyView() == null) {
                                ((LinearLayout) pt_ListView.getParent()).addView(mEmptyView);
                                pt_ListView.setEmptyView(mEmptyView);
                                showHintIfNeed();
                            }

                            // Non-grid users always get the last message because they only have
                            // the reported tab.
                            String s = isGridManager()?EMPTY_ERRORS[index]:EMPTY_ERRORS[EMPTY_ERRORS.length-1];
                            mEmptyTextView.setText(s);
                        }
                    }
                }
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<FeedbackListResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    private void initEmptyView() {
        mEmptyView = View.inflate(this, R.layout.listview_emptyview, null);
        mEmptyIcon = (ImageView) mEmptyView.findViewById(R.id.iv_empty);
        mEmptyTextView = (TextView) mEmptyView.findViewById(R.id.tv_empty);
        mEmptyIcon.setImageResource(R.drawable.ic_empty);
    }

    private void initPullToRefreshView() {
        data = new ArrayList<FeedbackBean>();
        ScrollView scrollViewableView = FB_pt.getRefreshableView();
        View viewcontent = View.inflate(this, R.layout.pulltoresresh_listview, null);
        pt_ListView = (com.renrevia.app.folk.common.ui.view.NonScrollListView) viewcontent.findViewById(R.id.pt_ListView);
        scrollViewableView.addView(viewcontent);
        // Both directions are enabled: pulling down reloads the current tab from offset 0, pulling
        // up fetches its next page.
        FB_pt.setPullLoadEnabled(true);
        FB_pt.setPullRefreshEnabled(true);
        FB_pt.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadData(mCurrentIndex, true, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (mHasMore[mCurrentIndex]) {
                    loadData(mCurrentIndex, false, false);
                } else {
                    loadComplete();
                }
            }
        });


        adapter = new FeedBackAdapter(data, this);
        pt_ListView.setAdapter(adapter);
        pt_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Ignores a position beyond the current rows. The detail screen receives the bean,
                // its id and the current tab's type value.
                if (data.size() > position) {
                    FeedbackBean bean = data.get(position);
                    FeedbackDetailActivity_.intent(FeedbackListActivity.this).extra("OBJECT", bean).id(data.get(position).getId()).extra("type", mTypeArray[mCurrentIndex]).start();
                }
            }
        });

        adapter.setOnDeleteClick(new FeedBackAdapter.OnDeleteClick() {
            @Override
            public void onDeleteClick(int position) {
                showDeleteDailog(position);
            }


        });

    }

    private void showDeleteDailog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否删除这条信息？");
        // The icon depends on Utils.getApp(): 0, 1 and 3 use ic_launcher_round_chang_an, while 2
        // and any other value use ic_launcher_round. Example: getApp() returning 3 shows the
        // chang_an icon.
        int app = Utils.getApp();
        if (app == 2) {
            builder.setIcon(R.mipmap.ic_launcher_round);
        } else if (app == 0) {
            builder.setIcon(R.mipmap.ic_launcher_round_chang_an);
        } else if (app == 1) {
            builder.setIcon(R.mipmap.ic_launcher_round_chang_an);
        } else if(app == 3){
            builder.setIcon(R.mipmap.ic_launcher_round_chang_an);
        }else {
            builder.setIcon(R.mipmap.ic_launcher_round);
        }
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The progress dialog is created before deleteItem starts its request, because
                // that request's afterRequest dismisses pDialog.
                pDialog = new ProgressDialog(FeedbackListActivity.this);
                pDialog.setMessage("正在删除");
                pDialog.show();
                deleteItem(position);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    void deleteItem(final int position) {
        // Deletes the row at position by its id; position must still index data when this runs,
        // and the dialog captured it at click time.
        Call<EmptyResult> call = userBiz.feedDel(new FeedBackDetailParam(myPrefs.sessionId().get(), data.get(position).getId()));
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // On status 1 the current tab reloads from offset 0 without a loading dialog. The
                // server message is toasted for any non-null result, whether or not its status is
                // 1.
                if (result != null && result.getStatus() == 1) {
                    data.clear();
                    loadData(mCurrentIndex, true, false);
                }
                if (result != null) {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void afterRequest() {
                pDialog.dismiss();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                hideDialog();
            }
        });
    }

    @Click(resName = "btn_Submmit")
    void OnClick() {
        // Opens the add screen for a result, which onActivityResult handles under
        // REQUEST_CODE_ADD_FEEDBACK.
        FeedbackAddActivity_.intent(this).startForResult(REQUEST_CODE_ADD_FEEDBACK);
    }

    /**
     * Ends both pull states no matter which gesture, if any, started the load, and hides the
     * loading dialog opened by showMyDialog.
     */
    private void loadComplete() {
        hideDialog();
        FB_pt.onPullDownRefreshComplete();
        FB_pt.onPullUpRefreshComplete();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the current tab from its first page with a loading dialog each time the activity
        // comes to the foreground, including the first start and returns from the detail or add
        // screens.
        loadData(mCurrentIndex, true, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initTab() {
        // The tab child index also indexes mTypeArray, mOffsets and mHasMore, so ll_tab needs at
        // least three children; child 2 is selected even while the bar is hidden.
        if (isGridManager()) {
            mCurrentIndex = 0;
            ll_tab.setVisibility(View.VISIBLE);
        } else {
            mCurrentIndex = 2;
            ll_tab.setVisibility(View.GONE);
        }
        ll_tab.getChildAt(mCurrentIndex).setSelected(true);
        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            final View child = ll_tab.getChildAt(i);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (int j = 0; j < ll_tab.getChildCount(); j++) {
                        View vv = ll_tab.getChildAt(j);
                        if (vv == child) {
                            vv.setSelected(true);
                            // Clicking the active tab only keeps its selection; switching tabs
                            // reloads the new tab from offset 0 with a loading dialog.
                            if (mCurrentIndex!= j) {
                                mCurrentIndex = j;
                                loadData(mCurrentIndex, true, true);
                            }
                        } else {
                            vv.setSelected(false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Marks only the child at index as selected without loading anything; refreshFeedback calls it
     * before its own reload.
     */
    private void setSelectedTab(int index) {
        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            final View child = ll_tab.getChildAt(i);
            if (i == index) {
                child.setSelected(true);
            } else {
                child.setSelected(false);
            }
        }
    }

    /**
     * A refresh resets the tab's offset and has-more flag and empties the shared list, while a
     * pull-up load keeps both so getData appends. showLoading opens the dialog that loadComplete
     * later hides.
     */
    private void loadData(int index, boolean isRefresh, boolean showLoading) {
        if (isRefresh) {
            data.clear();
            mOffsets[index] = 0;
            mHasMore[index] = true;
        }
        if (showLoading)
            showMyDialog("");
        getData(index, isRefresh);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the add screen triggers refreshFeedback; every other code
        // or result goes straight to the superclass.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_FEEDBACK:
                    refreshFeedback();
                    break;
                default:
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void refreshFeedback() {
        // After an add, grid managers are switched to index 2 (type 2) and that tab reloads; other
        // users are already on index 2 and get onResume's reload.
        if (isGridManager()) {
            mCurrentIndex = 2;
            setSelectedTab(mCurrentIndex);
            loadData(mCurrentIndex, true, true);
        }
    }
}
