/*
 * Lets the user change their region and detailed address. lv_address shows the current region
 * chain, one entry per level from getAddressData. Tapping a modifiable level loads its siblings
 * into lv_subAddress, and picking one replaces that level, then extends or trims the chain
 * depending on whether the pick has children. currentPosition is the shared index of the level
 * being edited. Submit sends the detail text and the id of the last entry in the chain.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ModifyAddressAdapter;
import com.renrevia.app.folk.common.bean.RegionDetailBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.ModifyInfoParam;
import com.renrevia.app.folk.common.net.param.SessionIdParam;
import com.renrevia.app.folk.common.net.param.SissionIdAndParentIdParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.RegionDetailResult;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity
public class ModifyAddressActivity extends BaseActivity {

	@ViewById(resName = "et_detailaddress")
	EditText et_detailaddress;
	@ViewById(resName = "lv_address")
	ListView lv_address;
	@ViewById(resName = "lv_subAddress")
	ListView lv_subAddress;
	ModifyAddressAdapter adapter;
	ModifyAddressAdapter subAdapter;
	private List<RegionDetailBean.ListBean> data;
	private List<RegionDetailBean.ListBean> subData;
	/**
	 * Index in data of the level that the sub list replaces; it is set on a tap and moves one
	 * deeper when a picked region has children.
	 */
	private int currentPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_address);
		setTitleText(getResources().getString(R.string.my_address));
		initListview();
		getAddressData();
	}

	private void initListview() {
		data = new ArrayList<RegionDetailBean.ListBean>();
		adapter = new ModifyAddressAdapter(this, data);
		lv_address.setAdapter(adapter);
		lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only entries with modifiable 1 react. The sub list is filled with children of
				// this entry's parent, that is, its siblings.
				if (data.get(position).getModifiable() == 1) {
					getSub(data.get(position).getParentId());
					Log.e("aaa","getsubid data.get(position).getModifiable()" + data.get(position).getModifiable());
					currentPosition = position;
				}

			}
		});

		subData = new ArrayList<RegionDetailBean.ListBean>();
		subAdapter = new ModifyAddressAdapter(this, subData);
		subAdapter.isSub = true;
		lv_subAddress.setAdapter(subAdapter);
		lv_subAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The picked region replaces the level being edited.
				data.remove(currentPosition);
				data.add(currentPosition, subData.get(position));
				// The pick has children and is the last level, so an empty placeholder is appended
				// and filled by getSub with the first child. Example: [province, city] with
				// currentPosition 1 becomes [province, newCity, placeholder] with currentPosition
				// 2, then the placeholder becomes the first district.
				if (subData.get(position).getHasChildren() == 1 && data.size() - 1 == currentPosition) {
					data.add(new RegionDetailBean.ListBean());
					getSub(subData.get(position).getId());
					currentPosition++;

				} else if (subData.get(position).getHasChildren() == 0) {
					int size = data.size();
					for (int i = size - 1; i > currentPosition; i--) {
						data.remove(i);
					}

				} else if (subData.get(position).getHasChildren() == 1 && data.size() - 1 != currentPosition) {
					getSub(subData.get(position).getId());
					currentPosition++;
				}
				adapter.notifyDataSetChanged();
				// The sub list is hidden here and shown again by getSub's success handler.
				lv_subAddress.setVisibility(View.GONE);
				Log.e("aaa", "removed");

			}
		});
	}

	/**
	 * A reply with status 1 replaces the whole chain and fills the detail field; other replies and
	 * failures leave the screen unchanged.
	 */
	void getAddressData() {

		Call<RegionDetailResult> call = userBiz.regionDetail(new SessionIdParam(myPrefs.sessionId().get()));
		call.enqueue(new MyCallback<RegionDetailResult>(this, call) {

			@Override
			public void onSuccessRequest(RegionDetailResult result) {
				if (result != null && result.getStatus() == 1) {
					data.clear();
					data.addAll(result.getData().getList());
					adapter.notifyDataSetChanged();
					et_detailaddress.setText(result.getData().getAddress());
				}
			}

			@Override
			public void afterRequest() {

			}

			@Override
			public void onFailureRequest(Call<RegionDetailResult> call, Throwable t) {

			}

		});

	}

	/**
	 * Loads the children of pid into subData and shows the sub list. If the chain ends with a
	 * placeholder (its name is null) and the reply has at least one child, the placeholder is
	 * swapped for the first child; with an empty reply, the placeholder stays.
	 */
	void getSub(long pid) {

		Call<RegionDetailResult> call = userBiz.resionSubsidiary(new SissionIdAndParentIdParam(myPrefs.sessionId().get(), pid));
		call.enqueue(new MyCallback<RegionDetailResult>(this, call) {

			@Override
			public void onSuccessRequest(RegionDetailResult result) {
				if (result != null && result.getStatus() == 1) {
					subData.clear();
					subData.addAll(result.getData().getList());
					subAdapter.notifyDataSetChanged();
					lv_subAddress.setVisibility(View.VISIBLE);
					if (data.get(data.size() - 1).getName() == null && result.getData().getList().size() >= 1) {

						Log.e("aaa", "getSub  added");
						data.remove(data.size() - 1);
						data.add(result.getData().getList().get(0));
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void afterRequest() {

			}

			@Override
			public void onFailureRequest(Call<RegionDetailResult> call, Throwable t) {

			}

		});

	}

	@Click(resName = "btn_Submmit")
	void onViewClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_Submmit) {
			// Text containing emoji is rejected with a toast, and nothing is sent.
			if (EditTextManager.containsEmoji(et_detailaddress.getText().toString())) {// 判断是否有表情符号
				MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
			} else {
				ModifyInfoParam param = new ModifyInfoParam();
				param.setSessionId(myPrefs.sessionId().get());
				param.setAddress(et_detailaddress.getText().toString());
				// The region sent is the deepest level, the last entry of the chain.
				param.setRegionId(data.get(data.size() - 1).getId());
				modifyInfo(param);
				Log.e("aaa", " btn_Submmitclick ");
			}
		}
	}

	/**
	 * On status 1, the server message is shown and the screen closes; any other non-null reply
	 * shows its message and stays open, and failures are ignored.
	 */
	void modifyInfo(ModifyInfoParam param) {
		Call<EmptyResult> call = userBiz.modifyInfo(param);
		call.enqueue(new MyCallback<EmptyResult>(this, call) {

			@Override
			public void onSuccessRequest(EmptyResult result) {
				if (result != null && result.getStatus() == 1) {
					MyToastUtils.showToast(result.getMsg());
					finish();
				} else if (result != null) {
					MyToastUtils.showToast(result.getMsg());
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

}
