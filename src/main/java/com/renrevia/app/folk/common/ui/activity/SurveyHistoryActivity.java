/*
 * Shows a paged list of surveys already answered, fetched with an offset cursor and reloaded by
 * pull-down or load-more. loadData runs every fetch: a refresh resets the cursor, and each
 * successful reply updates the cursor and the more-pages flag and appends to the data list the
 * adapter shares. Unlike the pending list, requests carry no ts token and show no loading dialog.
 * Both branches of onSuccessRequest close the pull state themselves. Tapping a row opens its
 * history detail screen.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.InvestigationAdapter;
import com.renrevia.app.folk.common.bean.SurveyListBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.OffsetParam;
import com.renrevia.app.folk.common.net.result.SurveyListResult;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity
@SuppressWarnings("all")
public class SurveyHistoryActivity extends BaseActivity {

	@ViewById(resName = "refreshView")
	PtrClassicFrameLayout mPtrFrame;
	@ViewById(resName = "lv_histroy")
	ListView lv_histroy;
	/**
	 * Placeholder taken from the layout, attached to the list only when a reply leaves data empty.
	 */
	@ViewById(resName = "empty")
	View mEmptyView;
	InvestigationAdapter adapter;
	List<SurveyListBean.ListBean> data;

	/**
	 * Offset for the next request; 0 asks for the first page, and later values come from the
	 * server reply.
	 */
	private int mOffset;
	private boolean mHasMore = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invetion_history);
		initRefresh();
		loadData(true);
	}
	
	private void initRefresh() {
		Utils.initPtrFrame(mPtrFrame);
		mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
			@Override
			public boolean checkCanDoLoadMore(PtrFrameLayout frame,
                                              View content, View footer) {
				// Passes the list view as the content so the load-more check follows the list's
				// scroll position.
				return super.checkCanDoLoadMore(frame, lv_histroy, footer);
			}

			@Override
			public void onLoadMoreBegin(PtrFrameLayout frame) {
                // When the last reply gave offset 0, no request is made and the footer is just
                // closed.
                if(mHasMore){
                    loadData(false);
                }else{
                    loadComplete();
				}
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						lv_histroy, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadData(true);
			}
		});
	}

	private void loadComplete(){
		if(mPtrFrame != null) {
			mPtrFrame.refreshComplete();
		}
	}

	void loadData(final boolean refresh){
		if(refresh) {
			mOffset = 0;
			mHasMore = true;
		}
		final Call<SurveyListResult> call = userBiz.surveyHistroyList(new OffsetParam(myPrefs.sessionId().get(),mOffset));
		call.enqueue(new MyCallback<SurveyListResult>(this,call) {
			@Override
			public void onSuccessRequest(SurveyListResult result) {
			    if (result != null && result.getStatus() == 1) {
					if(refresh) {
						// Rows are cleared only on a successful refresh, so a failed one leaves
						// the old list visible.
						data.clear();
					}
					List<SurveyListBean.ListBean> list = null;
					if(result.getData() != null) {
						int offset = result.getData().getOffset();
                        list = result.getData().getList();
                        // A server offset of 0 marks the last page; any other value becomes the
                        // next request's offset, so a reply of 20 makes the next load-more send
                        // 20.
                        if(offset == 0) {
                            mHasMore = false;
                        }else{
                            mOffset = offset;
                            mHasMore = true;
                        }
					}

					if(list != null) {
						data.addAll(list);
					}
					adapter.notifyDataSetChanged();
					// The pull state is closed here on success, because afterRequest is empty in
					// this screen. If status is not 1, the else branch below closes it.
					loadComplete();

                    // The empty view is set only once; after that the ListView shows or hides the
                    // placeholder itself as rows come and go.
                    if(data.size() == 0 && lv_histroy.getEmptyView()==null){
                        lv_histroy.setEmptyView(mEmptyView);
                    }
				} else {
					loadComplete();
				}
			}

			@Override
			public void afterRequest() {
			}

			@Override
			public void onFailureRequest(Call<SurveyListResult> call, Throwable t) {
				loadComplete();
			}
		});
	}
	
	@AfterViews
	void onViewInit(){
		setTitleText(getResources().getString(R.string.history_questionnaire));
		data= new ArrayList<>();
		adapter = new InvestigationAdapter(this,data);
        adapter.setBackground(R.drawable.base_bg_round);
		adapter.isHistory = true;
		lv_histroy.setAdapter(adapter);
		lv_histroy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped row's title and id are passed to the history detail screen.
				String title = data.get(position).getTitle();
				SurveyHistroyDetailActivity_.intent(SurveyHistoryActivity.this).title(title).questionId(data.get(position).getId()).start();
			}
		});
	}
}
