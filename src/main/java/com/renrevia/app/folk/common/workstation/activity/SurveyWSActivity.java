/*
 * Shows a paged list of questionnaires for one region and date range, with a type filter and links
 * to history and detail. When onCreate calls setContentView, AndroidAnnotations runs onInitView,
 * which builds data and the adapter before any load. Every onResume reloads the first page, so the
 * list refreshes on return from the detail screen. loadData sends offset, the ts token, code,
 * dates and type. Its reply either replaces or extends data and updates the next offset and ts.
 * Choosing a row in the menu dialog sets type to that row's index and reloads.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AddCategoriesAdapter;
import com.renrevia.app.folk.common.adapter.InvestigationAdapter;
import com.renrevia.app.folk.common.bean.SurveyListBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.result.SurveyListResult;
import com.renrevia.app.folk.common.survey.activity.SurveyDetailNewActivity_;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.MyPublishActivity;
import com.renrevia.app.folk.common.ui.activity.SurveyHistoryActivity_;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.workstation.bean.SuveyWSRequestBean;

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
 * No layout is named here; onCreate sets it itself, and the generated subclass wires views and
 * extras after that call.
 */
@EActivity
public class SurveyWSActivity extends BaseActivity {

    @ViewById(resName = "lv_Investion")
    ListView lv_Investion;

    /**
     * Built once from mCategories and reused each time the menu dialog opens.
     */
    private AddCategoriesAdapter mFilterAdapter;

    InvestigationAdapter adapter;
    private int mOffset;
    /**
     * data is created in onInitView and shared with the adapter. It must exist before any reply
     * arrives, which holds because onInitView runs during setContentView, before onResume.
     */
    List<SurveyListBean.ListBean> data;
    /**
     * type is the index of the filter row picked in the menu; it stays 0 until a row is picked.
     */
    int type;
    private boolean mHasMore = true;
    /**
     * Token from the last reply, sent back with the next request. loadData never resets it, so it
     * carries over into refreshes.
     */
    private String mTs = "";

    @ViewById(resName = "refreshView")
    PtrClassicFrameLayout mPtrFrame;
    @Extra
    String startDate;
    @Extra
    String endDate;
    @Extra
    String regionName;
    @Extra
    String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onInitView runs inside this call and sets the questionnaire title. The next line then
        // replaces that title with regionName, so regionName is the title shown.
        setContentView(R.layout.activity_investigation);
        setTitleText(regionName);
        initCategories();
        initRefresh();
    }

    private List<MyPublishActivity.CategoryItem> mCategories = new ArrayList<MyPublishActivity.CategoryItem>();

    private void initCategories() {
        // Each entry of publish_type becomes one menu row, and its position later becomes type.
        String[] titleArr = getResources().getStringArray(R.array.publish_type);

        int[] categoryTypes = new int[titleArr.length];
        int i = 0;
        for (String title : titleArr) {
            MyPublishActivity.CategoryItem item = new MyPublishActivity.CategoryItem();
            item.label = title;
            mCategories.add(item);
            categoryTypes[i] = i++;
        }
        mFilterAdapter = new AddCategoriesAdapter(SurveyWSActivity.this, mCategories);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page on every resume, including the first one after onCreate.
        loadData(true);
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Uses lv_Investion rather than the content view to decide whether the list is
                // scrolled to its end.
                return super.checkCanDoLoadMore(frame, lv_Investion, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mHasMore) {
                    loadData(false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_Investion, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-down always reloads from offset 0, with no further check.
                loadData(true);
            }
        });
    }


    /**
     * 请求网络加载数据
     * @param isRefresh
     */
    void loadData(final boolean isRefresh) {
        // A refresh resets offset and mHasMore before the request; data itself is cleared only
        // once a reply with status 1 arrives.
        if (isRefresh) {
            mOffset = 0;
            mHasMore = true;
        }
        SuveyWSRequestBean param = new SuveyWSRequestBean(myPrefs.sessionId().get(), mOffset);
        param.setTs(mTs);
        param.code = code;
        param.endDate = endDate;
        param.startDate = startDate;
        param.type = type;
        Call<SurveyListResult> call = userBiz.surveyAvailable(param);
        call.enqueue(new MyCallback<SurveyListResult>(this, call) {

            @Override
            public void onSuccessRequest(SurveyListResult result) {
                if (result != null) {
                    // Replies with any other status leave the list and paging state untouched. The
                    // spinner is closed by afterRequest or onFailureRequest.
                    if (result.getStatus() == 1) {
                        if (isRefresh) {
                            data.clear();
                        }
                        List<SurveyListBean.ListBean> list = null;
                        if (result.getData() != null) {
                            SurveyListBean surveyListBean = result.getData();
                            list = surveyListBean.getList();
                            int offset = result.getData().getOffset();
                            String ts = result.getData().getTs();
                            mTs = ts;
                            // A reply offset of 0 means no further page; any other value is stored
                            // as the next request's offset.
                            if (offset == 0) {
                                mHasMore = false;
                            } else {
                                mOffset = offset;
                                mHasMore = true;
                            }
                        }
                        if (list != null) {
                            data.addAll(list);
                        }
                        adapter.notifyDataSetChanged();
                        mPtrFrame.setDurationToCloseFooter(200);

                        // The empty view is inflated and attached only once, because getEmptyView
                        // is non-null afterwards. This needs the list's parent to be a
                        // LinearLayout, or the cast fails.
                        if (data.size() == 0 && lv_Investion.getEmptyView() == null) {
                            View emptyView = View.inflate(SurveyWSActivity.this, R.layout.listview_emptyview, null);
                            ImageView iv = (ImageView) emptyView.findViewById(R.id.iv_empty);
                            TextView tv_empty = (TextView) emptyView.findViewById(R.id.tv_empty);
                            iv.setImageResource(R.drawable.ic_empty);
                            tv_empty.setText("\u8fd8\u6ca1\u6709\u5f85\u586b\u5199\u7684\u95ee\u5377\uff5e");
                            ((LinearLayout) lv_Investion.getParent()).addView(emptyView);
                            lv_Investion.setEmptyView(emptyView);
                        }
                    }
                }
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
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    @AfterViews
    void onInitView() {
        closeAllRight();
        setTitleText(getResources().getString(R.string.Questionnaire));

        data = new ArrayList<>();
        adapter = new InvestigationAdapter(SurveyWSActivity.this,data);
        adapter.setBackground(R.drawable.base_bg_round);
        lv_Investion.setAdapter(adapter);
        lv_Investion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes data directly; this holds because the list has no header rows.
                SurveyDetailNewActivity_.intent(SurveyWSActivity.this)
                        .title(data.get(position).getTitle())
                        .questionId(data.get(position).getId()).start();
            }
        });

    }

    @Click(resName = {"tv_right_title", "iv_right1"})
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.tv_right_title) {
            SurveyHistoryActivity_.intent(SurveyWSActivity.this).start();
        } else if (id == R.id.iv_right1) {
            showMenuDialog();
        }
    }
    private void showMenuDialog() {
        // The dialog is shown before its window attributes change; setAttributes then applies the
        // new size and position.
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_add);
        dialog.show();
        final int width = getResources().getDimensionPixelOffset(R.dimen.add_list_item_width);
        final int height = WindowManager.LayoutParams.WRAP_CONTENT;
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        layoutParams.width = width;
        layoutParams.height = height;

        int[] iconLoc = new int[2];
        ImageView iv_right1 = (ImageView) findViewById(R.id.iv_right1);
        iv_right1.getLocationOnScreen(iconLoc);
        // Drops the dialog to the icon's vertical middle. Example: icon top at 60px and height
        // 48px gives y=84.
        layoutParams.y = iconLoc[1] + iv_right1.getHeight() / 2;

        dialog.getWindow().setAttributes(layoutParams);

        ListView lv = (ListView) dialog.findViewById(R.id.lv_add);
        lv.setAdapter(mFilterAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                dialog.dismiss();
                // The tapped row index becomes type, and the list reloads from the first page.
                type = i;
                loadData(true);


            }
        });
    }
}
