/*
 * Binds contact rows and their letter headers for a sticky-header RecyclerView. Each row shows a
 * name, a subtitle, an avatar and at most one right-side action, chosen from getSs() and getFs().
 * Each header is keyed by the first character of the item's initial letter. A row click opens the
 * contact detail screen or an SMS invitation dialog. The add button opens a dialog whose confirm
 * button sends a friend application through the activity's userBiz. Most paths first call
 * checkContextIsActivity, which caches the ContactListActivity in the activity field, and they
 * read the saved name and session id from that activity's myPrefs.
 */
package com.renrevia.app.folk.common.ui.view.quicksidebar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.marshalchen.ultimaterecyclerview.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.ContactListBeanDetail;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.ContactInviteParam;
import com.renrevia.app.folk.common.net.param.user.FriendApplyParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.user.FriendApplyResult;
import com.renrevia.app.folk.common.ui.activity.ContactDetailActivity_;
import com.renrevia.app.folk.common.ui.activity.ContactListActivity;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.ContactUtil;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.security.SecureRandom;

import retrofit2.Call;

/**
 * 带字母分组头的通讯录联系人列表adapter
 */
public class  CityListWithHeadersAdapter
        extends CityListAdapter<CityListWithHeadersAdapter.ContactListViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * Keeps this default until onBindViewHolder runs with a ContactListActivity context.
     * inviteContact puts whatever value it holds at that moment in front of the SMS body.
     */
    private String myName="xxx";
    /**
     * Set only by checkContextIsActivity, and it stays null while the adapter's context is not a
     * ContactListActivity, so paths that depend on it then do nothing or fall back.
     */
    ContactListActivity activity = null;

    /**
     * Holds the latest friend-application call, replaced on each confirm.
     */
    private Call<FriendApplyResult> mApplyCall;
    private String mApplyContent;
    /**
     * Points at the edit box of the most recently shown apply dialog; applyFriend reads its text,
     * so showApplyDialog must run first.
     */
    private EditText etContent;

    public CityListWithHeadersAdapter(Context context) {
        super(context);
    }
    @Override
    public ContactListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_list,
                parent, false);
        return new ContactListViewHolder(itemView) {
        };
    }

    @Override
    public void onBindViewHolder(final ContactListViewHolder holder,  final int position) {
        // The cast means item_contact_list needs a LinearLayout root, otherwise this throws
        // ClassCastException.
        LinearLayout llParent = (LinearLayout) holder.itemView;
        // Listeners are attached again on every bind so that they capture this bind's position,
        // and the item at that position is looked up again in itemsData on each click.
        initlistenner(llParent,holder,position);
        final ContactListBeanDetail item = getItem(position);
        if (item != null) {
            if(checkContextIsActivity(mContext)){
                // Refreshes the shared myName from prefs so that later invitations use the current
                // saved name.
                myName=activity.myPrefs.name().get();
                String myPhone = activity.myPrefs.account().get();
                // The row whose dc equals the user's own saved name is shown as "我" (me); getDc()
                // may be null here.
                holder.tvContactName.setText(TextUtils.equals(item.getDc(), myName)?"我":item.getName());
            }else{
                holder.tvContactName.setText(item.getName());
            }
            holder.tvAppName.setText(TextUtils.isEmpty(item.getDc())?item.getAc():item.getDc());//dc为空时显示手机号
            Utils.loadPic(item.getIc(), holder.ivIcon, R.drawable.ic_avatar, R.drawable.ic_avatar);
            // A recycled holder may still show the previous row's button, so all three are hidden
            // before at most one is shown again.
            closeRightViews(holder);
            // For example, getSs()==1 with getFs()==1 shows the added label. getSs()==1 with any
            // other getFs() shows the add button, unless getDc() equals the saved name. Any other
            // getSs() shows the invite button.
            if(item.getSs()==1){
                if(item.getFs()==1) {//是我的好友后显示【已添加】字样，好友状态
                    holder.tvAdded.setVisibility(View.VISIBLE);
                }else{
                    if(checkContextIsActivity(mContext)) {
                        String name = activity.myPrefs.name().get();
                        //姓名名字相同不给添加
                        if(TextUtils.equals(item.getDc(), name)){
                            holder.tvAdd.setVisibility(View.GONE);
                        }else{
                            holder.tvAdd.setVisibility(View.VISIBLE);
                        }
                    }else{
                        holder.tvAdd.setVisibility(View.VISIBLE);
                    }
                }
            } else {//没被点亮显示邀请
                holder.tvInvite.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 关闭所有右边的视图
     * @param holder viewholder
     */
    private void closeRightViews(ContactListViewHolder holder) {
        holder.tvInvite.setVisibility(View.GONE);
        holder.tvAdded.setVisibility(View.GONE);
        holder.tvAdd.setVisibility(View.GONE);
    }

    /**
     * 获取ID
     * @param position
     * @return
     */
    @Override
    public long getHeaderId(int position) {
        // Consecutive rows whose initial letters start with the same character share one sticky
        // header, and a null item or initial letter maps to 0. For example, an initial letter "B"
        // gives id 66.
        ContactListBeanDetail item = getItem(position);
        if (item == null || item.getInitialLetter() == null) {
            return 0;
        } else {
            return item.getInitialLetter().charAt(0);
        }
    }

    /**
     * 创建HeaderViewHolder
     * @param parent
     * @return
     */
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_list_header,
                parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /**
     * 绑定HeaderViewHolder
     * @param holder
     * @param position
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Assumes the root of item_contact_list_header is a TextView.
        TextView textView = (TextView) holder.itemView;
        ContactListBeanDetail item = getItem(position);
        if (item != null && item.getInitialLetter() != null) {
            // Shows the whole initial-letter string, whereas getHeaderId keys on its first
            // character only.
            textView.setText(String.valueOf(item.getInitialLetter()));
        }
    }
    /**
     * The row and the avatar both go to showContactDetail, while the add and invite buttons act
     * directly.
     */
    private void initlistenner(LinearLayout llParent,final ContactListViewHolder holder,final int position){
        //item点击
        llParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContactDetail(position);
            }
        });
        //头像点击
        holder.ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContactDetail(position);
            }
        });
        //点击添加
        holder.tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads itemsData at the position captured when the row was bound, so if the list
                // shrinks without a rebind this get can throw.
                ContactListBeanDetail value = itemsData.get(position);
                if (value != null) {
                    String icon=value.getIc();
                    long  contactId= value.getId();
                    if(checkContextIsActivity(mContext)) {
                        // The hint from getHint is the dialog's placeholder, and it also becomes
                        // the application text if the box is left empty.
                        showApplyDialog(getHint(),icon,contactId);
                    }else{
                        MyToastUtils.showToast("添加失败");
                    }
                }
            }
        });
        //点击邀请
        holder.tvInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteContact(position);
            }
        });

    }

    /**
     * 邀请联系人
     * @param position
     */
    private void inviteContact(final int position) {
        final ContactListBeanDetail value = itemsData.get(position);
        if (value != null) {
            long  contactId= value.getId();

            final String phoneNumber = value.getAc();
            String body;
            final String content;
            // When Utils.getApp() is 2, app_name is used; any other value uses app_name02, and the
            // same choice applies to the dialog title below.
            if (Utils.getApp() == 2) {
                body = "邀请您使用" + mContext.getResources().getString(R.string.app_name) +
                        "，平台立足服务群众、构建城乡善治、共建幸福家园，助力城乡社区治理。点击http://download.example/app/index.html 即可下载应用。\n";
            } else {
                body = "邀请您使用" + mContext.getResources().getString(R.string.app_name02) +
                        "，平台立足服务群众、构建城乡善治、共建幸福家园，助力城乡社区治理。点击http://download.example/app/index.html 即可下载应用。\n";
            }
            // The SMS text is the current myName followed by the body.
            content = myName + body;
            final DialogManager dialog = new DialogManager(mContext);
            if (Utils.getApp() == 2) {
                dialog.setTitle("请确认是否邀请用户使用"+mContext.getResources().getString(R.string.app_name));
            } else {
                dialog.setTitle("请确认是否邀请用户使用"+mContext.getResources().getString(R.string.app_name02));
            }
            // With empty content the dialog shows only its title, and the SMS text is not
            // previewed.
            dialog.setContent("");
            dialog.setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs only from the right button; the left button dismisses the dialog
                    // without sending.
                    ContactUtil.sendSmsWithBody(mContext, phoneNumber, content);
                    dialog.dismiss();
                }
            });
            dialog.setLeftListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            MyToastUtils.showToast("邀请失败");
        }
    }
    private void showContactDetail(int position) {
        if (checkContextIsActivity(mContext)) {
            if (activity != null) {
                ContactListBeanDetail value = itemsData.get(position);
                if (value != null) {
                    int sS=value.getSs();
                    long contactId=value.getId();
                    if (sS==1) {//已点亮的好友跳到联系人详情
                        ContactDetailActivity_.intent(activity).contactUserID(contactId)
                        .watcherIsGroupOwner(false).start();
                    } else {//没点亮的直接客户端邀请
                        inviteContact(position);//邀请
                    }
                }
            }
        }
    }

    /**
     * 邀请联系人
     * @param CellPhone
     */
    void sendInvite(Context context, final String CellPhone) {
        // Shows the loading indicator, then posts a ContactInviteParam carrying the session id and
        // phone number via userBiz.contactInvite. Because afterRequest is empty here, loading is
        // closed in both the success and the failure handler.
        if (checkContextIsActivity(context)) {
            activity.showLoading("");
            //请求参数集成
            final ContactInviteParam contactInviteParam = new ContactInviteParam(activity.myPrefs.sessionId().get());
            contactInviteParam.setCellPhone(CellPhone);
            Call<EmptyResult> call = activity.userBiz.contactInvite(contactInviteParam);
            call.enqueue(new MyCallback<EmptyResult>(CityListWithHeadersAdapter.this, call) {
                @Override
                public void onSuccessRequest(EmptyResult emptyResult) {
                    // A success toast appears only for status 1; any other status closes loading
                    // without a message.
                    if (emptyResult != null && emptyResult.getStatus() == 1) {
                        MyToastUtils.showToast("邀请成功");
                    }
                    loadComplete();
                }

                @Override
                public void afterRequest() {
                }

                @Override
                public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                    loadComplete();
                    MyToastUtils.showToast("邀请失败");
                    Utils.showErrorToast(t);
                }
            });
        }
    }

    /**
     * Once an activity is cached it stays, so later calls return true even for a context that is
     * not a ContactListActivity, and the cached activity is used instead of that context.
     */
    private boolean checkContextIsActivity(Context context) {
        if (context instanceof ContactListActivity) {
            activity = (ContactListActivity) context;
        }
        if (activity != null) {
            return true;
        } else {
            return false;
        }
    }

    private void loadComplete() {
        if (activity != null) {
            activity.closeLoading();

        }
    }

    /**
     * 添加申请
     * @param context
     */
    private void applyFriend(Context context,long contactId) {
        // Shows loading, builds a FriendApplyParam from the session id, the receiver id and the
        // text, and sends it via userBiz.friendApply.
        if (checkContextIsActivity(context)) {
            activity.showLoading("");
            final FriendApplyParam friendApplyParam = new FriendApplyParam(activity.myPrefs.sessionId().get());
            friendApplyParam.setReceiveUserId(contactId);

            //邀请的内容
            mApplyContent = TextUtils.isEmpty(etContent.getText())?getHint(): etContent.getText().toString().trim();
            friendApplyParam.setContent(mApplyContent);

            //请求方法
            mApplyCall = activity.userBiz.friendApply(friendApplyParam);
            mApplyCall.enqueue(new MyCallback<FriendApplyResult>(CityListWithHeadersAdapter.this, mApplyCall) {
                @Override
                public void onSuccessRequest(FriendApplyResult friendApplyResult) {
                    // A toast appears only when data is non-null. Loading is closed in
                    // afterRequest here, not in the success and failure handlers as in sendInvite.
                    if (friendApplyResult.getData() != null) {
                        MyToastUtils.showToast("发送请求成功");
                    }
                }

                @Override
                public void afterRequest() {
                    loadComplete();
                }

                @Override
                public void onFailureRequest(Call<FriendApplyResult> call, Throwable t) {
                    MyToastUtils.showToast("发送请求失败");
                }
            });
        }
    }

    /**
     * 显示弹窗
     * @param hint
     */
    private void showApplyDialog(String hint,String icon,final long contactId) {
        // Uses the cached activity, so the caller must already have passed checkContextIsActivity,
        // as the add button's listener does.
        final CustomDialog dialog = new CustomDialog(activity, R.style.customDialog, R.layout.dialog_apply_friend);
        dialog.show();

        //调整dialog背景大小
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        // The width is 70% of the window width, so 1080 px gives 756 px, and the height wraps the
        // content.
        layoutParams.width= (int) (SystemInfoUtils.getWindowsWidth(activity)*0.7);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        ImageView ivAvatar = (ImageView) dialog.getCustomView().findViewById(R.id.iv_avatar);
        // Kept in a field so that applyFriend can read the text after the dialog is dismissed.
        etContent = (EditText) dialog.getCustomView().findViewById(R.id.et_content);
        TextView tvConfirm = (TextView) dialog.getCustomView().findViewById(R.id.tv_confirm);
        tvConfirm.setSelected(true);
        TextView tv_cancel = (TextView) dialog.getCustomView().findViewById(R.id.tv_cancel);
        etContent.setHint(hint);

        if(TextUtils.isEmpty(icon)){
            ivAvatar.setImageResource(R.drawable.ic_avatar_round);
        }else{
            Glide.with(activity)
                    .load(icon)
                    .bitmapTransform(new GlideCircleTransform(activity))
                    .into(ivAvatar);
        }

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // If ButtonFastClick reports a fast repeat, the dialog is still dismissed but no
                // application is sent.
                if (ButtonFastClick.isFastDoubleClickShort()) {
                    return;
                }
                applyFriend(activity,contactId);
            }
        });
        dialog.show();
    }


    /**
     * 编辑框的hint
     * @return
     */
    private String getHint() {
        // Returns an empty hint until checkContextIsActivity has cached an activity, so the
        // fallback application text is empty too.
        if(activity==null){
            return "";
        }
        String name = activity.myPrefs.name().get();
        return "您好，我是" + name + "～";
    }
    private int getRandomColor() {
        SecureRandom rgen = new SecureRandom();
        // Alpha is 150, the hue is a random integer from 0 to 358, and saturation and value are
        // full.
        return Color.HSVToColor(150, new float[]{
                rgen.nextInt(359), 1, 1
        });
    }
    /**
     * Looks up the six row views once per holder, so binding does not search the layout again. Any
     * id missing from item_contact_list leaves its field null.
     */
    protected static class ContactListViewHolder extends RecyclerView.ViewHolder {

        private final ImageView ivIcon;
        private final TextView tvContactName;
        private final TextView tvAppName;
        private final TextView tvAdd;
        private final TextView tvInvite;
        private final TextView tvAdded;

        public ContactListViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvContactName = (TextView) itemView.findViewById(R.id.tv_contact_name);
            tvAppName= (TextView) itemView.findViewById(R.id.tv_app_name);
            tvAdd= (TextView) itemView.findViewById(R.id.tv_add);
            tvInvite= (TextView) itemView.findViewById(R.id.tv_invite);
            tvAdded= (TextView) itemView.findViewById(R.id.tv_added);
        }
    }
}
