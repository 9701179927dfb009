/*
 * Shows the user's messages in a pull-to-refresh scroll view that wraps a non-scrolling list,
 * fetched page by page from the server. getData sends the paging cursor mOffset, stores the offset
 * the server returns, and appends the page to data. data is the one list shared with
 * MessageListAdapter, so every change is made in place and followed by adapter.refresh. Tapping a
 * message marks it read and opens a screen chosen by its type, a delete callback removes one
 * message, and the right title text opens a confirm dialog that clears all messages.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MessageListAdapter;
import com.renrevia.app.folk.common.bean.message.MessageBean;
import com.renrevia.app.folk.common.bean.message.MessageResponseBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.OffsetParam;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.MessageResult;
import com.renrevia.app.folk.common.net.result.MessageUpdateResult;
import com.renrevia.app.folk.common.refresh.PullToRefreshBase;
import com.renrevia.app.folk.common.refresh.PullToRefreshScrollView;
import com.renrevia.app.folk.common.ui.view.NonScrollListView;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity
public class MessageListActivity extends BaseActivity {

	/**
	 * Intent extra shown as the screen title.
	 */
	@Extra String title;
	MessageListAdapter adapter;
	
	/**
	 * Mutated in place (clear, addAll, remove) because the adapter holds this same list.
	 */
	List<MessageBean> data;
	@ViewById(resName = "FB_pt")
	PullToRefreshScrollView FB_pt;
	private NonScrollListView pt_ListView;
	/**
	 * Paging cursor sent with each request and replaced by the offset in each reply; 0 means start
	 * from the first page, and after a load it also means no further page.
	 */
	private int mOffset = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		// Views annotated with @ViewById, such as FB_pt, are only bound once setContentView has
		// run, so this call must come after it.
		onViewInit();
	}
	
	void onViewInit() {
		setTitleText(title);
		setRightText(getResources().getString(R.string.clear));
		data = new ArrayList<MessageBean>();	
		ScrollView scrollViewableView = FB_pt.getRefreshableView();
		// The list is inflated separately and added as the scroll view's content, which is why a
		// NonScrollListView is used inside the ScrollView.
		View viewcontent = View.inflate(this, R.layout.pulltoresresh_listview,null);
		pt_ListView = (NonScrollListView)viewcontent.findViewById(R.id.pt_ListView);
		pt_ListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divider_height_min));
		scrollViewableView.addView(viewcontent);
		FB_pt.setPullLoadEnabled(true);
		FB_pt.setPullRefreshEnabled(true);
		FB_pt.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down discards the loaded pages and restarts from the first one.
				data.clear();
				mOffset = 0;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// An offset of 0 after a load is read as no further page, so both spinners are
				// stopped and a toast is shown instead of another request.
				if (mOffset == 0) {
					loadComplete();
					MyToastUtils.showToast("没有更多了");
				} else {
					getData();
				}
			}
		});
		
		adapter = new MessageListAdapter(this, data);
		adapter.setMessageCallback(new MessageListAdapter.OnMessageCallback() {
			@Override
			public void onDelete(int position) {
				// The position is checked against the current size before any request is made.
				if (data != null && data.size() > position) {
					removeMessage(position);
				}
			}
			
			@Override
			public void onClick(int position) {
				showMessage(position);
			}
		});
		pt_ListView.setAdapter(adapter);
		
		// The loading indicator is closed in getData's afterRequest.
		showLoading("");
		getData();
	
	}
	
	/**
	 * A message whose entity id is non-zero and whose entityDel is not 1 is marked read and then
	 * opened by type: 1 opens the article view, 2 the task details, 4 the rescue screen, and any
	 * other type opens nothing. Otherwise a per-type "deleted" toast is shown, except type 4,
	 * which still opens the rescue screen. Example: type 3 with entityDel 0 and entity id 7 is
	 * marked read, but no screen opens.
	 */
	private void showMessage(int position) {
		MessageBean bean = data.get(position);
		if (bean != null) {
			long itemId = bean.getEntityId();
			int entityDel = bean.getEntityDel();
			int type = bean.getType();
			if (itemId != 0 && entityDel != 1) {
				updateMessageStatus(bean);
				switch (bean.getType()) {
				case 1:
					showNotice(itemId);
					break;
				case 2:
					showTask(itemId);
					break;
				case 4:
					RescueActivity_.intent(this).id(itemId).start();
					break;
				default:
					break;
				}
				
			} else {
				switch (type) {
				case 1:
					MyToastUtils.showToast(getResources().getString(R.string.notice_deleted));
					break;
				case 2:
					MyToastUtils.showToast(getResources().getString(R.string.task_deleted));
					break;
				case 3:
					MyToastUtils.showToast(getResources().getString(R.string.cue_deleted));
					break;
				case 4:
					RescueActivity_.intent(this).id(itemId).start();
					break;
				case 5:
					MyToastUtils.showToast(getResources().getString(R.string.alarm_deleted));
					break;

				default:
					break;
				}
			}
			
		}
	}
	
	private void showNotice(long itemId) {
		WebViewArticleActivity_.intent(this).id(itemId).start();
	}
	
	private void showTask(long itemId) {
		TaskDetailsActivity_.intent(this).mTaskId(itemId).start();
	}
	
	/**
	 * Sends the message's own id (not its entity id). The local status becomes 1 only when the
	 * reply has status 1, non-null data and exactly one affected row; any other reply, or a
	 * failure, leaves the list as it is.
	 */
	private void updateMessageStatus(final MessageBean bean) {
		Call<MessageUpdateResult> call = userBiz.updateMsg(new SessionAndIdParam(bean.getId(), myPrefs.sessionId().get()));
		call.enqueue(new MyCallback<MessageUpdateResult>(this, call) {
			
			@Override
			public void onSuccessRequest(MessageUpdateResult result) {
				if (result == null || result.getStatus() != 1 ||
						result.getData() == null) {
					return;
				}
				int affected = result.getData().getAffected();
				if (affected == 1) {
					bean.setStatus(1);
					adapter.refresh(data);
				}
				
			}
			
			@Override
			public void afterRequest() {
				
			}
			
			@Override
			public void onFailureRequest(Call<MessageUpdateResult> call, Throwable t) {
				
			}
		});
	}
	
	/**
	 * Both completions are called because either pull direction may be in progress.
	 */
	private void loadComplete(){
		FB_pt.onPullDownRefreshComplete();
		FB_pt.onPullUpRefreshComplete();
	}
	
	/**
	 * The progress dialog is closed in afterRequest or on failure. On status 1, the entry at the
	 * position captured when the request was sent is removed.
	 */
	private void removeMessage(final int position) {
		if (data != null && data.size() >= position) {
			showMyDialog("");
			long id = data.get(position).getId();
			Call<EmptyResult> call = userBiz.removeMessage(new SessionAndIdParam(id, myPrefs.sessionId().get()));
			call.enqueue(new MyCallback<EmptyResult>(this, call) {
				
				@Override
				public void onSuccessRequest(EmptyResult result) {
					if (result.getStatus() == 1) {
						data.remove(position);
						adapter.refresh(data);
					} 
					
				}
				
				@Override
				public void afterRequest() {
					hideDialog();
					
				}
				
				@Override
				public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
					hideDialog();
					
				}
			});
		}
	}
	
	/**
	 * On success, the server offset becomes the next cursor and any non-empty page is appended.
	 * The right title text is set to the clear label only while data is non-empty and is blanked
	 * otherwise.
	 */
	void getData() {
		Call<MessageResult> call = userBiz.messagePost(new OffsetParam(myPrefs.sessionId().get(), mOffset));
		call.enqueue(new MyCallback<MessageResult>(this, call) {
			
			@Override
			public void onSuccessRequest(MessageResult result) {
				MessageResponseBean responseBean = result.getData();
				List<MessageBean> list = null;
				if (responseBean != null) {
					mOffset = responseBean.getOffset();
					list = responseBean.getList();
				}
				if (list != null && list.size() > 0) {
					data.addAll(list);
				}
				adapter.refresh(data);
				if (data != null && data.size() > 0) {
					setRightText(getResources().getString(R.string.clear));
				} else {
					setRightText("");
				}
				
			}
			
			@Override
			public void afterRequest() {
				loadComplete();
				closeLoading();
				// The empty view is built only once, when the list has none yet. It is added to
				// the list's parent, which is cast to LinearLayout, and registered so the ListView
				// shows it whenever the adapter is empty.
				if (mOffset == 0 && data.size() == 0) {
					if (pt_ListView.getEmptyView() == null) {				
						View emptyVeiw = View.inflate(MessageListActivity.this, R.layout.listview_emptyview, null);
						ImageView iv = (ImageView) emptyVeiw.findViewById(R.id.iv_empty);
						TextView tv_empty = (TextView) emptyVeiw.findViewById(R.id.tv_empty);
						iv.setImageResource(R.drawable.ic_empty);
						tv_empty.setText(getResources().getString(R.string.no_notice));
						((LinearLayout)pt_ListView.getParent()).addView(emptyVeiw);
						pt_ListView.setEmptyView(emptyVeiw);
					}
				}
				
			}
			
			@Override
			public void onFailureRequest(Call<MessageResult> call, Throwable t) {
				
			}
		});
	}
	
	/**
	 * The left button only dismisses the dialog; the right button dismisses it and then runs
	 * clearAll.
	 */
	private void showClearDialog() {
		final DialogManager dialogManager = new DialogManager(this);
		dialogManager.setTitle(getResources().getString(R.string.hint));
		dialogManager.setContent(R.string.clear_hint);
		dialogManager.setLeftListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogManager.dismiss();
				
			}
		});
		
		dialogManager.setRightListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogManager.dismiss();
				clearAll();
				
			}
		});
		dialogManager.show();
	}
	
	/**
	 * After a successful clear, data is emptied and reloaded from the current mOffset. The
	 * progress dialog is hidden on any reply status and on failure.
	 */
	private void clearAll() {
		showMyDialog("");
		Call<EmptyResult> call = userBiz.removeAllMessge(new SessionParam(myPrefs.sessionId().get()));
		call.enqueue(new MyCallback<EmptyResult>(this, call) {
			
			@Override
			public void onSuccessRequest(EmptyResult result) {
				if (result.getStatus() == 1) {
					// The toast shows the message text returned by the server.
					MyToastUtils.showToast(result.getMsg());
					data.clear();
					getData();
					hideDialog();
				} else {
					hideDialog();
				}
				
			}
			
			@Override
			public void afterRequest() {
				
				
			}
			
			@Override
			public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
				hideDialog();
				
			}
		});
	}
	
	/**
	 * Bound to the right title text view; the id check keeps other views from opening the dialog.
	 */
	@Click(resName ="tv_right_title")
	void onViewClick(View v) {
		int i = v.getId();
		if (i == R.id.tv_right_title) {
			showClearDialog();
		}
	}
}
