/*
 * Two-pane browser: a left list of organization types taken from the "moduleInfo" argument, and a
 * right list of organizations for the selected type. mDataSet keeps one organization list per
 * type, at the same index as mTypeList. mSelections keeps a saved scroll position per type, and
 * mCurrentIndex is the selected type. Picking a type saves the outgoing scroll, marks the new
 * selection, shows its cached rows at once, then requests fresh ones. Each reply fills its own
 * type's slot and redraws only if that type is still selected. Tapping an organization opens or
 * closes its duties text and closes the others.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.FoundationTypeAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.adapter.OrganizationAdapter;
import com.renrevia.app.folk.common.bean.foundation.FoundationTypeListData;
import com.renrevia.app.folk.common.bean.foundation.OrgList;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.foundation.FoundationOrgParam;
import com.renrevia.app.folk.common.net.result.foundation.FoundationEntryData;
import com.renrevia.app.folk.common.net.result.foundation.FoundationListResult;
import com.renrevia.app.folk.common.net.result.foundation.OrgBean;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EFragment(resName = "fragment_organization")
public class OrganizationFragment extends BaseFragment {

	@ViewById(resName = "lv_type")
	ListView mLvType;
	@ViewById(resName = "lv")
	ListView mLv;
	@ViewById(resName = "tv_type")
	TextView tv_type;

	/**
	 * loadTypeData reads moduleInfo.list directly, so the argument must be present.
	 */
	private FoundationEntryData.ModuleInfo moduleInfo;
	@ViewById(resName = "emptyTextView")
	TextView mEmptyTextView;

	@ViewById(resName = "empty")
	View mEmptyView;
	@ViewById(resName = "emptyImageView")
	ImageView emptyImageView;

	private ArrayList<FoundationTypeListData.FoundationTypeListBean> mTypeList = new ArrayList<>();
	private FoundationTypeAdapter mTypeAdapter;
	private OrganizationAdapter mAdapter;
	/**
	 * Index-aligned with mTypeList; setTypeData adds one empty list per type before any request.
	 */
	private List<List<OrgBean>> mDataSet = new ArrayList<>();
	/**
	 * Starts at 0, so the first type is shown and loaded first.
	 */
	private int mCurrentIndex;

	/**
	 * Allocated in setTypeData only when the type list is non-empty; clicks and updateMember index
	 * into it.
	 */
	private int[] mSelections;

	@AfterViews
	void onInit() {
		if (getArguments() != null && getArguments().containsKey("moduleInfo")) {
			moduleInfo = (FoundationEntryData.ModuleInfo) getArguments().getSerializable("moduleInfo");
		}
		loadTypeData();
	}

	private void loadTypeData() {
		mTypeList.clear();
		mTypeList.addAll(moduleInfo.list);
		setTypeData(mTypeList);
	}

	private void setTypeData(final List<FoundationTypeListData.FoundationTypeListBean> list) {
		// An existing adapter is reused and refreshed instead of being replaced.
		mTypeAdapter = (FoundationTypeAdapter) mLvType.getAdapter();
		if (mTypeAdapter == null) {
			mTypeAdapter = new FoundationTypeAdapter<FoundationTypeListData.FoundationTypeListBean>(getActivity(), list);
			mLvType.setAdapter(mTypeAdapter);
		} else {
			mTypeAdapter.refresh(list);
		}
		mLvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The outgoing type's first visible row is saved before mCurrentIndex changes;
				// updateMember restores it with setSelection.
				mSelections[mCurrentIndex] = mLv.getFirstVisiblePosition();
				// Only the clicked type is marked selected and all others are cleared.
				for (int i = 0; i < list.size(); i++) {
					if (i == position) {
						list.get(i).setSelected(true);
					}else{
						list.get(i).setSelected(false);
					}
				}
				tv_type.setText(list.get(position).getName());
				mTypeAdapter.notifyDataSetChanged();
				mCurrentIndex = position;
				// Cached rows show right away, possibly empty, while loadData fetches a fresh
				// copy.
				updateMember(mDataSet.get(position));
				loadData(position);
			}
		});

		if (list != null && list.size() > 0) {
			mSelections = new int[list.size()];
			for (int i = 0, size = mSelections.length; i < size; i++) {
				mSelections[i] = 0;
			}
			list.get(0).setSelected(true);
			tv_type.setText(list.get(0).getName());
		}
		// Example: three types give three empty slots; mCurrentIndex is 0, so the first type is
		// displayed and requested.
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				mDataSet.add(new ArrayList<OrgBean>());
			}
			updateMember(mDataSet.get(mCurrentIndex));
			loadData(mCurrentIndex);
		}
	}

	private void updateMember(List<OrgBean> list) {
		// The first call creates the adapter; later calls refresh it with the given list.
		mAdapter = (OrganizationAdapter) mLv.getAdapter();
		if (mAdapter == null) {
			mAdapter = new OrganizationAdapter<OrgBean>(getActivity(), list);
			mLv.setAdapter(mAdapter);
			if(list != null && list.size()>0){
				mLv.setVisibility(View.VISIBLE);
				mEmptyView.setVisibility(View.GONE);
			}else{
				mLv.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.VISIBLE);
			}
		} else {
			mAdapter.refresh(list);
			if(list != null && list.size()>0){
				mLv.setVisibility(View.VISIBLE);
				mEmptyView.setVisibility(View.GONE);
			}else{
				mLv.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.VISIBLE);
			}
		}

		// Restores the scroll position saved for the current type, or 0 for one not yet visited.
		mLv.setSelection(mSelections[mCurrentIndex]);
		// The listener is reinstalled on each call and reads mCurrentIndex when clicked, so it
		// always acts on the displayed type.
		mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
			@Override
			public void onClick(int position) {
				updateViewOpenStatus(mCurrentIndex, position);
				mAdapter.refresh(mDataSet.get(mCurrentIndex));
				mLv.smoothScrollToPosition(position, 50);
			}
		});
	}

	private void loadData(int index) {
		// The type id sent to the server comes from the type at this index.
		int typeId = mTypeList.get(index).getId();
		FoundationOrgParam param = new FoundationOrgParam(myPrefs.sessionId().get());
		param.setType(typeId);
		Call<FoundationListResult> call = userBiz.foundationList(param);
		call.enqueue(new MyCallback<FoundationListResult>(OrganizationFragment.this, call) {
			@Override
			public void onSuccessRequest(FoundationListResult result) {
				// The slot is cleared only on success, and a failure leaves its previous rows.
				mDataSet.get(index).clear();
				List<OrgBean> orgBeanList = null;
				if (result.getData() != null){
					// clear the organization badge and notify its parent badges
					Utils.clearRedBallDate(101);
					Utils.resetAllUrendRedBall(101);
					Utils.postEventRedBallChange(101);
					Utils.postEventRedBallChange(10002);
					Utils.postEventRedBallChange(100);

					orgBeanList = result.getData().getList();
				}

				if (orgBeanList != null) {
					mDataSet.get(index).addAll(orgBeanList);
				}

				// A late reply for another type is only cached. If the user moved from type 0 to
				// type 1 while 0 was loading, the reply fills slot 0 and the right pane stays on
				// type 1.
				if (mCurrentIndex == index) {
					updateMember(mDataSet.get(index));
				}
			}

			@Override
			public void afterRequest() {

			}

			@Override
			public void onFailureRequest(Call<FoundationListResult> call, Throwable t) {
				// Failures keep the cached rows and show an error toast when a throwable is given.
				if(t!= null){
					Utils.showErrorToast(t);
				}
			}
		});
	}

    /**
     * Only the tapped row can end up open: its state flips, unless its duties are null or empty,
     * then it stays closed with a toast. Every other row is closed.
     */
    private void updateViewOpenStatus(int index, int position){
		List<OrgBean> list = mDataSet.get(index);
		if(list!= null && !list.isEmpty()){
			for (int i = 0; i < list.size(); i++) {
				if (i == position) {
					if (list.get(i).getDuties() == null
							|| list.get(i).getDuties().equals("")) {
						list.get(i).setOpened(false);
						MyToastUtils.showToast(getResources().getString(R.string.no_introduce), Toast.LENGTH_SHORT);
					} else {
						list.get(i).setOpened(
								!list.get(i).isOpened());
					}

				} else {
					list.get(i).setOpened(false);
				}
			}
		}
	}

}
