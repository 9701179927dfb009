/*
 * Shows the members of one group so the user can pick a new group owner, and can also send
 * add-member or remove-member requests depending on the launch extras. After the views are bound,
 * onInItView builds the list adapter and the search box, then loadGroupMember fetches the members.
 * updateData rebuilds mFriendList from that response, drops the current owner, sorts the rest by
 * initial letter and wires each row to a confirmation dialog that calls changeGroupOwener. The
 * search watcher swaps the adapter between mFriendList and the filtered mSearchList. The
 * right-title click routes to addMember or delMember according to isAddMember and isRemoveMember.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.GroupMemberListAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.BaseRecyclerAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.SelectMemberAdapter;
import com.renrevia.app.folk.common.bean.FrindListBean;
import com.renrevia.app.folk.common.bean.contacts.GroupDetailBean;
import com.renrevia.app.folk.common.bean.contacts.GroupMemberBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.group.GroupMemberAddParam;
import com.renrevia.app.folk.common.net.param.group.GroupMemberDelParam;
import com.renrevia.app.folk.common.net.param.group.GroupTransferParam;
import com.renrevia.app.folk.common.net.result.GroupMemberResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.user.FriendData;
import com.renrevia.app.folk.common.net.result.user.FriendResult;
import com.renrevia.app.folk.common.ui.view.EaseSidebar;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.ContactUtil;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity
public class ChangeGroupOwnerActivity extends BaseActivity {


	private static final String TAG = ChangeGroupOwnerActivity.class.getSimpleName();
	/**
	 * Passed straight to the list adapter through setEdit in initAdapters.
	 */
	@Extra
	boolean edit;
	/**
	 * Sent as the group id in every group request made by this screen.
	 */
	@Extra
	long groupId;
	/**
	 * Together with isRemoveMember, chooses what the right-title click does; when both are false,
	 * that click does nothing.
	 */
	@Extra
	boolean isAddMember;
	@Extra
	boolean isRemoveMember;
	/**
	 * Read only after a successful add-member request, to decide whether to show the
	 * join-validation hint.
	 */
	@Extra boolean isValidateGroup;
	
	@ViewById(resName = "lv_content")
	ListView lv_content;
	@ViewById(resName = "sideBar")
	EaseSidebar sideBar;
	@ViewById(resName = "tv_right_title")
	TextView mRightTitleText;
	@ViewById(resName = "et_search")
	EditText mEtSearch;
	@ViewById(resName = "rv_members")
	RecyclerView mRvMembers;

	@ViewById(resName = "iv_clear")
	ImageView mIvClear;


	/**
	 * Members passed in by the caller; updateData matches them by user id against the loaded list
	 * to preset selection and editability.
	 */
	@Extra ArrayList<GroupDetailBean.MembersBean> members;
	
	/**
	 * When true, addMember hands the selection back as an activity result instead of sending an
	 * add request.
	 */
	@Extra boolean needCallback;
	/**
	 * The master list of selectable entries, rebuilt in place by updateData. The search filter
	 * always reads from this list, so it must never be replaced by the filtered list.
	 */
	private List<FrindListBean.ListBean> mFriendList = new ArrayList<FrindListBean.ListBean>();
	/**
	 * Holds only the entries matching the current query. It is cleared and refilled on every
	 * non-empty edit.
	 */
	private List<FrindListBean.ListBean> mSearchList = new ArrayList<FrindListBean.ListBean>();
	private GroupMemberListAdapter friendAdapter;
	private SelectMemberAdapter mSelectedMembersAdapter;

	/**
	 * Overwritten with the group host id from the member response. updateData skips that id, so
	 * the current owner never appears as a choice.
	 */
	@Extra
	long groupUserId;

	/**
	 * When true, the back button returns an empty selection as RESULT_OK instead of simply
	 * finishing.
	 */
	@Extra
	boolean selectMemberForNewGroup=false;

	@ViewById(resName = "iv_group")
	ImageView iv_group;
	@ViewById(resName = "iv_jiagou")
	ImageView iv_jiagou;
	
	@ViewById(resName = "ll_group")
	LinearLayout ll_group;
	@ViewById(resName = "ll_jiagou")
	LinearLayout ll_jiagou;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set here because the generated code binds the @ViewById fields and
		// then calls the @AfterViews method only after the content view exists.
		setContentView(R.layout.activity_group_member_selector);
	}
	
	@AfterViews
	void onInItView(){
		setTitleText("选择新群主");
		setRightText("");
		// Runs before loadGroupMember because updateData calls friendAdapter.notifyDataSetChanged
		// and expects the adapter to already exist.
		initAdapters();
		
		// A single listener instance serves both rows, handling their clicks and their press
		// highlighting.
		LinearLayoutListener b = new LinearLayoutListener();
		ll_group.setOnClickListener(b);
		ll_group.setOnTouchListener(b);
		ll_jiagou.setOnClickListener(b);
		ll_jiagou.setOnTouchListener(b);
		// The right title stays hidden on this screen, so the add and remove actions it triggers
		// cannot be reached from it here.
		mRightTitleText.setVisibility(View.INVISIBLE);
		initSearch();
		loadGroupMember();
	}

	private void initSearch() {
		mEtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty query hides the clear icon and points the adapter back at the full
				// mFriendList.
				if (s.length() < 1) {
					mIvClear.setVisibility(View.GONE);

					if (friendAdapter != null) {
						friendAdapter.setData(mFriendList);
						friendAdapter.notifyDataSetChanged();
					}
				} else {
					mIvClear.setVisibility(View.VISIBLE);
					// Cleared first so that results from the previous query do not remain in the
					// list.
					mSearchList.clear();

					for (int i = 0; i < mFriendList.size(); i++) {
						FrindListBean.ListBean friend = mFriendList.get(i);
						String remark = friend.getFriendRemark();
						// Case-sensitive substring match on the trimmed query against the name or
						// the remark. For example, the query "  Li " becomes "Li", which matches
						// the name "Lily" but not "lily". Null names and null remarks are skipped.
						if (((friend.getName() != null) && friend.getName().contains(
								s.toString().trim())) || ((remark != null) && remark.contains(
								s.toString().trim())))
							mSearchList.add(friend);
					}

					if (friendAdapter != null) {
						friendAdapter.setData(mSearchList);
						friendAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	private void initRecyclerView() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		mRvMembers.setLayoutManager(layoutManager);
		mRvMembers.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
				outRect.set(0, 0, getResources().getDimensionPixelOffset(R.dimen.select_group_member_horazontal_spacing), 0);
			}
		});

		mSelectedMembersAdapter = new SelectMemberAdapter(this, getSelectedMembers());
		mRvMembers.setAdapter(mSelectedMembersAdapter);
	}

	private void initAdapters() {
		friendAdapter = new GroupMemberListAdapter(mFriendList, this);
		friendAdapter.setEdit(edit);

		// Links the index sidebar to the list view so that tapping a letter can scroll the list.
		sideBar.setListView(lv_content);
		lv_content.setAdapter(friendAdapter);
	}
	
	/**
	 * Converts each member bean into an unselected list entry that carries id, name, icon and
	 * remark. A null input gives an empty list, and each call returns a new list.
	 */
	private List<FrindListBean.ListBean> getFrientList(List<GroupDetailBean.MembersBean> members){
		List<FrindListBean.ListBean> list = new ArrayList<>();
		if (members!=null) {
			for (int i = 0; i < members.size(); i++) {
				GroupDetailBean.MembersBean member = members.get(i);
				FrindListBean.ListBean friend = new FrindListBean.ListBean();
				friend.setSelected(false);
				friend.setId(member.getUserId());
				friend.setName(member.getUserName());
				friend.setIcon(member.getUserIcon());
				friend.setFriendRemark(member.getFriendRemark());
				list.add(friend);
			}
		}
		return list;
	}
	
	private List<FrindListBean.ListBean> getSelectedList(ArrayList<GroupDetailBean.MembersBean> members){
		List<FrindListBean.ListBean> list = new ArrayList<>();
		if (members!=null) {
			for (int i = 0; i < members.size(); i++) {
				GroupDetailBean.MembersBean member = members.get(i);
				FrindListBean.ListBean friend = new FrindListBean.ListBean();
				friend.setSelected(false);
				friend.setId(member.getUserId());
				friend.setName(member.getUserName());
				friend.setIcon(member.getUserIcon());
				
				if (isAddMember) {
					friend.setEditable(false);
				} else if (isRemoveMember) {
					friend.setEditable(false);
				}
				list.add(friend);
			}
		}
		return list;
	}

	
	
	void loadData(){
		showLoading("");
		Call<FriendResult> call = userBiz.friendList(new SessionParam(myPrefs.sessionId().get()));
		call.enqueue(new MyCallback<FriendResult>(this, call) {
			@Override
			public void onSuccessRequest(FriendResult result) {
				List<FrindListBean.ListBean> list = null;
				if (result.getData()!=null) {
					list = result.getData().getList();
				}
				updateData(list);
			}

			@Override
			public void afterRequest() {
				closeLoading();
			}
			
			@Override
			public void onFailureRequest(Call<FriendResult> call, Throwable t) {
				closeLoading();
			}
		});
		
	}

	private void loadGroupMember(){
		showLoading("");

		SessionAndIdParam param = new SessionAndIdParam(groupId, myPrefs.sessionId().get());
		// An empty keyword is sent so that the request does not narrow the member list.
		param.setKeyword("");
		Call<GroupMemberResult> call = userBiz.groupMembers(param);
		call.enqueue(new MyCallback<GroupMemberResult>(this, call) {
			@Override
			public void onSuccessRequest(GroupMemberResult result) {
					 GroupMemberBean data = result.getData();
					// When the response has no data, updateData is not called and the list keeps
					// its previous contents.
					if (data!=null) {
						List<GroupDetailBean.MembersBean> list = data.getList();
						// Assigned before updateData runs, because updateData's owner filter reads
						// groupUserId.
						groupUserId = data.getGroupHostId();
						updateData(getFrientList(list));
					}
			}

			@Override
			public void afterRequest() {
				closeLoading();
			}
			
			@Override
			public void onFailureRequest(Call<GroupMemberResult> call, Throwable t) {
				closeLoading();
			}
		});
	}
	    	
		/**
		 * Rebuilds mFriendList in place, keeping the list object given to the adapter in
		 * initAdapters, and leaves out the entry whose id equals groupUserId. A null list leaves
		 * mFriendList empty.
		 */
		private void updateData(List<FrindListBean.ListBean> list){
		mFriendList.clear();
		if (list != null) {
			for (FrindListBean.ListBean bean : list) {
				if (bean.getId() != groupUserId) {
					mFriendList.add(bean);
				}
			}
		}
	    	
		// 好友列表为空
		if ((mFriendList.size() == 0) && (lv_content.getEmptyView() == null)) {
			View emptyVeiw = View.inflate(this, R.layout.listview_emptyview, null);
			ImageView iv = (ImageView) emptyVeiw.findViewById(R.id.iv_empty);
			TextView tv_empty = (TextView) emptyVeiw.findViewById(R.id.tv_empty);
            iv.setImageResource(R.drawable.image_k_txl);
            tv_empty.setText("请添加群成员哦～");
            ((LinearLayout) lv_content.getParent()).addView(emptyVeiw);
            sideBar.setVisibility(View.GONE);
            lv_content.setEmptyView(emptyVeiw);
			}

	    	// 进行排序
	    	for(int i = 0 ; i < mFriendList.size(); i ++)
	    		mFriendList.get(i).setInitialLetter(CommonUtil.getInitialLetter(mFriendList.get(i).getName()));

            // Receives the unfiltered response list, so it still includes the owner's entry.
            ContactUtil.updateContactList(list);
	    	
	    	// Orders entries by initial letter, with "#" always last, and breaks ties by name,
	    	// treating a null name as "". For example, entries with letters B, #, A end up in the
	    	// order A, B, #.
	    	Collections.sort(mFriendList, new Comparator<FrindListBean.ListBean>() {
				@Override
				public int compare(FrindListBean.ListBean lhs, FrindListBean.ListBean rhs) {
					if (lhs.getInitialLetter().equals(rhs.getInitialLetter())) {
						return (lhs.getName() == null ? "" : lhs.getName()).compareTo(rhs.getName() == null ? "" : rhs.getName());
					} else {
						if ("#".equals(lhs.getInitialLetter())) {
							return 1;
						} else if ("#".equals(rhs.getInitialLetter())) {
							return -1;
						}
						return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
					}
				}
			});

        // The listener is set again on every update. It looks rows up through the adapter, so a
        // position maps to the filtered list while a search is active.
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object objcet = friendAdapter.getItem(position);
				if (objcet == null)
					return;
				
				if (objcet instanceof FrindListBean.ListBean) {
					final FrindListBean.ListBean obj = (FrindListBean.ListBean) objcet;
					final long newOwnerID = obj.getId();
					String friendRemark = obj.getFriendRemark();
					final String name = obj.getName();
					final DialogManager dialogManager = new DialogManager(ChangeGroupOwnerActivity.this);
					dialogManager.setTitle("确定将群主转让给：");
					// The dialog body shows the friend remark when it is non-empty; otherwise it
					// shows the member name.
					dialogManager.setContent(TextUtils.isEmpty(friendRemark)? name : friendRemark);
					dialogManager.setRightListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The dialog is passed along so that the success callback can dismiss
							// it before the activity finishes.
							changeGroupOwener(groupId, newOwnerID, dialogManager);
						}
					});
					dialogManager.setLeftListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialogManager.dismiss();
						}
					});
					dialogManager.show();
					
					
				}
			}
		});
        	
		// In add mode, members that are already in the group are marked selected but not editable,
		// so getSelectedMembers leaves them out. In every other mode, matching entries are reset
		// to editable and unselected. Entries with no matching id keep the flags set by
		// getFrientList.
		if (members!=null) {
			for (int i = 0; i < members.size(); i++) {
				long id = members.get(i).getUserId();
				for (int j = 0; j < mFriendList.size(); j++) {
					long friendId = mFriendList.get(j).getId();
					if (id == friendId) {
						if (isAddMember) {
							mFriendList.get(j).setEditable(false);
							mFriendList.get(j).setSelected(true);
						} else {
							mFriendList.get(j).setEditable(true);
							mFriendList.get(j).setSelected(false);
						}
					}
				}
			}
        	
		}
    	
    		// Called once, after filtering, sorting and flag changes are all done, so the list
    		// redraws in its final order.
    		friendAdapter.notifyDataSetChanged();
    	}

	private void updateMembersView() {
		// 删除群成员时，更新右上角的删除人数提示
		if (isRemoveMember) {
			int count = getSelectedMembers().size();
			if (count < 1)
				setRightText(R.string.confirm);
			else
				setRightText(String.format("确定(%d)", count));
		}

		if (mSelectedMembersAdapter != null) {
			final ArrayList<FrindListBean.ListBean> list = getSelectedMembers();

			if (list.isEmpty())
				mRvMembers.setVisibility(View.GONE);
            else {
				mRvMembers.setVisibility(View.VISIBLE);
				mSelectedMembersAdapter.setDataSet(list);
				mSelectedMembersAdapter.notifyDataSetChanged();
				mSelectedMembersAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(int position, Object o) {
						final FrindListBean.ListBean friend = list.get(position);
						friend.setSelected(!friend.isSelected());

						mSelectedMembersAdapter.remove(position);
						if ((mSelectedMembersAdapter.getDataSet() == null) || mSelectedMembersAdapter.getDataSet().isEmpty())
							mRvMembers.setVisibility(View.GONE);

						friendAdapter.notifyDataSetChanged();
					}
				});
			}
		}
	}

	private void addMember() {
		if (mFriendList == null) {
			MyToastUtils.showToast("您还没有选择联系人");
			return;
		}
		
        	ArrayList<FrindListBean.ListBean> selectedData = getSelectedMembers();
		// An empty selection shows a toast and returns early, so nothing is sent and the screen
		// stays open.
		if (selectedData.isEmpty()||selectedData.size()<1) {
			MyToastUtils.showToast("您还没有选择联系人");
			return;
		}
		
		// With needCallback set, the selection goes back through callback. Without it, a request
		// is sent only in add mode.
		if (needCallback) {
			callback(selectedData);
		} else {
			if (isAddMember) {
				addMember(groupId, selectedData);
			}
		}

		finish();
			
	}
	
	/**
	 * Collects only entries that are both editable and selected, in list order. This excludes
	 * members that add mode locked as already present. It returns a new list, which is empty when
	 * nothing qualifies.
	 */
	private ArrayList<FrindListBean.ListBean> getSelectedMembers() {
		ArrayList<FrindListBean.ListBean> selectedData = new ArrayList<FrindListBean.ListBean>();
		if (!mFriendList.isEmpty()) {
			for (int i = 0; i < mFriendList.size(); i++) {
				FrindListBean.ListBean obj = mFriendList.get(i);
				if (obj.isEditable() && obj.isSelected()) {
					selectedData.add(obj);
				}
			}
		}
		return selectedData;
	}
    
    
    private void callback(ArrayList<FrindListBean.ListBean> selectedData){
		// Reuses the launching intent so that the caller's original extras come back along with
		// the selection stored under "OBJECT".
		Intent intent = getIntent();
		intent.putExtra("OBJECT", selectedData);
		setResult(RESULT_OK, intent);
		finish();
	}
	
    
	/**
	 * 增加群聊成员
	 * @param groupId
	 * @param selectedData
	 */
	private void addMember(long groupId, ArrayList<FrindListBean.ListBean> selectedData){
		showLoading("");
		GroupMemberAddParam param = new GroupMemberAddParam(myPrefs.sessionId().get());
		param.setGroupId(groupId);
		
		// Ids are sent in the order in which the entries appear in the selection.
		List<Long> userIds = new ArrayList<>();
		for (FrindListBean.ListBean bean : selectedData) {
			userIds.add(bean.getId());
		}
		
		param.setUserIds(userIds);
		
		Call<StatusResult> call = userBiz.groupAddMember(param);
		call.enqueue(new MyCallback<StatusResult>(this, call) {
			@Override
			public void onSuccessRequest(StatusResult result) {
				// The hint is shown only when the group requires validation and isGroupMgr returns
				// false for the owner id.
				if (isValidateGroup && !isGroupMgr(groupUserId)) {
					MyToastUtils.showToast(R.string.join_group_validate_hint);
				}
			}

			@Override
			public void afterRequest() {
				closeLoading();
				setResult(RESULT_OK);
				finish();
			}
			
			@Override
			public void onFailureRequest(Call<StatusResult> call, Throwable t) {
				closeLoading();
				MyToastUtils.showToast("操作失败");
			}
		});
	}
	
	
	/**
	 * 删除群聊成员
	 * @param groupId
	 */
	private void delMember(long groupId){
		showLoading("");
		
		GroupMemberDelParam param = new GroupMemberDelParam(myPrefs.sessionId().get());
		param.setGroupId(groupId);
		
		// Unlike getSelectedMembers, this collects every selected entry and does not check the
		// editable flag.
		List<Long> userIds = new ArrayList<>();
		for (FrindListBean.ListBean bean : mFriendList) {
			if (bean.isSelected()) {
				userIds.add(bean.getId());
			}
		}
		
		param.setUserIds(userIds);
		
		Call<StatusResult> call = userBiz.groupDelMember(param);
		call.enqueue(new MyCallback<StatusResult>(this, call) {
			@Override
			public void onSuccessRequest(StatusResult result) {
				MyToastUtils.showToast("删除群成员成功");
			}

			@Override
			public void afterRequest() {
				closeLoading();
				finish();
			}
			
			@Override
			public void onFailureRequest(Call<StatusResult> call, Throwable t) {
				// Skips the loading and toast calls once the activity is finishing, so a closing
				// screen is not touched.
				if (!isFinishing()) {
					closeLoading();
					MyToastUtils.showToast("删除群成员失败");
				}
			}
		});
		
	}

	/**
	 * 群转让
	 * 
	 * @param groupId
	 * @param ownerId
	 */
	private void changeGroupOwener(long groupId, long ownerId, final DialogManager dialogManager) {
		showLoading("");
		GroupTransferParam param = new GroupTransferParam(myPrefs.sessionId().get());
		// The request carries the session, the group and the chosen new owner's user id.
		param.setGroupId(groupId);
		param.setOwnerId(ownerId);
		
		Call<StatusResult> call = userBiz.changeOwner(param);
		call.enqueue(new MyCallback<StatusResult>(this, call) {
			@Override
			public void onSuccessRequest(StatusResult result) {
				// The dialog is dismissed before finish so that its window is not left attached to
				// a destroyed activity.
				dialogManager.dismiss();
				setResult(RESULT_OK);
				MyToastUtils.showToast("已转让");
				finish();
			}

			@Override
			public void afterRequest() {
				closeLoading();
				
				setResult(RESULT_OK);
				finish();
				
			}
			
			@Override
			public void onFailureRequest(Call<StatusResult> call, Throwable t) {
				closeLoading();
				MyToastUtils.showToast("群转让失败，请检查网络哦~");
			}
		});
	}
    
    
    private void clearSearch(){
		// Setting empty text fires afterTextChanged, which hides the clear icon and restores the
		// full list.
		mEtSearch.setText("");
	}
    
    
    private void updateSearchView() {
		// Width 0 with weight 1 makes the search field fill the rest of its horizontal
		// LinearLayout row. Making the field focusable in touch mode lets showSoftKeyboard give it
		// focus.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mEtSearch.getLayoutParams();
		if (lp == null)
			lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
		else {
			lp.width = 0;
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		lp.weight = 1;
		lp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		mEtSearch.setLayoutParams(lp);
		mEtSearch.setFocusableInTouchMode(true);
		mEtSearch.setFocusable(true);
	}

	/**
	 * A single handler serves four views and tells them apart by view id.
	 */
	@Click(resName = {"iv_back", "tv_right_title", "iv_clear", "ll_search"})
	void clickView(View v) {
		int id = v.getId();
		if (id == R.id.iv_back) {
			if (selectMemberForNewGroup)
				callback(new ArrayList<FrindListBean.ListBean>());
			else finish();
		} else if (id == R.id.tv_right_title) {
			if (isAddMember) {
				addMember();
			} else if (isRemoveMember) { // 删除群成员
				delMember(groupId);
			}
		} else if (id == R.id.iv_clear) {
			clearSearch();
		} else if (id == R.id.ll_search) {
			updateSearchView();
			showSoftKeyboard(mEtSearch);
		}
	}



	
	/**
	 * Shows the pressed state of the two rows by selecting their icons on ACTION_DOWN and
	 * deselecting them on ACTION_UP. Only a click on ll_jiagou opens another screen; a click on
	 * ll_group does nothing.
	 */
	class LinearLayoutListener implements View.OnClickListener, View.OnTouchListener{

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.ll_jiagou) {
				DivisionActivity_.intent(ChangeGroupOwnerActivity.this).start();
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v.getId() == R.id.ll_group) {
				
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Log.e("test", "cansal button ---> cancel");
					iv_group.setSelected(false);
				}
				
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					Log.e("test", "cansal button ---> down");
					iv_group.setSelected(true);
				}
				
			} else if (v.getId() == R.id.ll_jiagou) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Log.e("test", "cansal button ---> cancel");
					iv_jiagou.setSelected(false);
				}
				
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					Log.e("test", "cansal button ---> down");
					iv_jiagou.setSelected(true);
				}
			}
			
			// Returning false leaves the touch unconsumed, so the view still delivers its click to
			// onClick.
			return false;
		}
		
	}
	
	
	
	
}
