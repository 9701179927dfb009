/*
 * Binds a list of group entries to one of three row layouts (recommended, selected, mine), chosen
 * for the whole list by setType rather than per row. getView sends each row to the create method
 * for the current mode. That method inflates the layout and caches a holder in the view's tag on
 * first use, then styles the background and divider by position through initView. When the item is
 * a GroupListBean.ListBean, it fills the shared avatar and name through bindBaseData and then the
 * fields specific to that mode. Row taps reach the inherited mOnClickListener with the row
 * position, and the join tap in recommend mode reaches the listener given to
 * setOnGroupActionListener.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.bean.group.OnGroupActionListener;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;

import java.util.List;

/**
 * 群推荐列表
 *
 */
public class BaseGroupAdapter<T> extends MyBaseAdapter {
    private final static int MAX_NAME_LEN = 8;

    /**
     * Mode values for setType; getView treats any value other than TYPE_RECOMMEND and
     * TYPE_SELECTED as TYPE_MINE.
     */
    public final static int TYPE_RECOMMEND = 0;
    public final static int TYPE_SELECTED = 1;
    public final static int TYPE_MINE = 2;
    /**
     * Reported to the list as the number of distinct row view types.
     */
    private final static int TYPE_COUNT = 3;

    /**
     * The mode applies to every row; it defaults to the recommend layout.
     */
    private int mType = TYPE_RECOMMEND;
    private boolean showDesc = true;
    private boolean showAddButton;
    private OnGroupActionListener mOnGroupActionListener;

    public BaseGroupAdapter(Context context, List datas) {
        super(context, datas);
    }



    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * Only stores the mode and does not redraw. Each create method casts a recycled view's tag to
     * its own holder type, so recycled rows must come from the same mode.
     */
    public void setType(int type) {
        mType = type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Dispatch is by the adapter-wide mode, not by the position.
        switch (mType) {
            case TYPE_RECOMMEND:
                convertView = createRecommendGroup(position, convertView, parent);
                break;
            case TYPE_SELECTED:
                convertView = createSelectedGroup(position, convertView, parent);
                break;
            default:
                convertView = createMyGroup(position, convertView, parent);
                break;
        }
        return convertView;
    }

    /**
     * 创建推荐群
     */
    private View createRecommendGroup(final int position, View convertView, ViewGroup parent) {
        RecommendViewHolder holder;
        // A fresh row is inflated and its child views are looked up once; a recycled row reuses
        // the holder stored in its tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.group_recomment_list_item, null);
            holder = new RecommendViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.nameView);
            holder.descView = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image);
            holder.statusLayout = convertView.findViewById(R.id.ll_status);
            holder.ivJoinGroup = (ImageView) convertView.findViewById(R.id.iv_add);
            holder.dividerView = convertView.findViewById(R.id.dividerView);
            holder.tvBrief = (TextView) convertView.findViewById(R.id.tv_brief);
            holder.ivDefense = convertView.findViewById(R.id.ivDefense);
            holder.iv_certified = convertView.findViewById(R.id.iv_certified);
            holder.rl_others = (RelativeLayout) convertView.findViewById(R.id.rl_others);
            holder.tv_others = (TextView) convertView.findViewById(R.id.tv_others);
            convertView.setTag(holder);
        } else {
            holder = (RecommendViewHolder) convertView.getTag();
        }

        // Runs before the item check, so rows whose item is not a ListBean still get the correct
        // background and divider.
        initView(convertView, position, holder);

        Object entity = getItem(position);
        // Items of any other type are left with whatever text and images the recycled view already
        // showed.
        if (entity instanceof GroupListBean.ListBean) {
            final GroupListBean.ListBean bean = (GroupListBean.ListBean) entity;
            bindBaseData(bean, holder);

            // A nonzero isMember marks the user as already in the group; the selected state
            // switches how the status area is drawn.
            final boolean flag = bean.getIsMember() != 0;
            holder.statusLayout.setSelected(flag);
            if (flag) {
                // Clearing is needed because a recycled row may still hold the join listener of a
                // non-member row, and tapping it would try to join again.
                holder.statusLayout.setOnClickListener(null);
            } else {
                holder.statusLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener field is read at tap time, so a listener set after binding
                        // still receives the event.
                        if (!flag && mOnGroupActionListener != null) {
                            mOnGroupActionListener.onJoin(bean);
                        }
                    }
                });
            }
            // For example, 12 members and 5 records give "12成员    5内容"; with 0 records only "12成员"
            // is shown.
            if (bean.getRecordTotal() > 0) {
                holder.descView.setText(bean.getMemberTotal() + "成员    " + bean.getRecordTotal() + "内容");
            } else {
                holder.descView.setText(bean.getMemberTotal() + "成员");
            }
            holder.tvBrief.setText(bean.getDescription());
            // The brief line collapses when the description is null or empty.
            holder.tvBrief.setVisibility(TextUtils.isEmpty(bean.getDescription()) ? View.GONE : View.VISIBLE);

            // A type of 1 shows the defense icon; any other value hides it.
            holder.ivDefense.setVisibility(bean.getType() == 1 ? View.VISIBLE : View.GONE);
            // The certified badge's selected look comes from hostCertified, while whether it shows
            // at all comes from hostSuperior.
            holder.iv_certified.setSelected(bean.getHostCertified() == 1);
            holder.iv_certified.setVisibility(bean.getHostSuperior() == 1 ? View.VISIBLE : View.GONE);

            // The extra "others" line shows only when gap has text.
            if (TextUtils.isEmpty(bean.gap)) {
                holder.rl_others.setVisibility(View.GONE);
            } else {
                holder.rl_others.setVisibility(View.VISIBLE);
                holder.tv_others.setText(bean.gap);
            }

            // Re-set on every bind so the captured position always matches the row now shown.
            initListener(convertView, position);
        }

        return convertView;
    }


    /**
     * 创建自选群
     */
    private View createSelectedGroup(final int position, View convertView, ViewGroup parent) {
        SelectedViewHolder holder;


        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.group_select_list_item, null);
            holder = new SelectedViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.nameView);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image);
            holder.ivDefense = (ImageView) convertView.findViewById(R.id.iv_defense);
            holder.dividerView = convertView.findViewById(R.id.dividerView);
            holder.ivOwner = (ImageView) convertView.findViewById(R.id.owner);
            convertView.setTag(holder);
        } else {
            holder = (SelectedViewHolder) convertView.getTag();
        }

        initView(convertView, position, holder);
        Object entity = getItem(position);
        if (entity instanceof GroupListBean.ListBean) {
            GroupListBean.ListBean bean = (GroupListBean.ListBean) entity;
            bindBaseData(bean, holder);

            boolean isOwner = false;
            // The owner badge can only show when the context is a BaseActivity; any other context
            // leaves isOwner false and hides it.
            if (mContext instanceof BaseActivity) {
                BaseActivity activity = (BaseActivity) mContext;
                isOwner = activity.isGroupMgr(bean.getUserId());
            }
            holder.ivOwner.setVisibility(isOwner ? View.VISIBLE : View.GONE);
            holder.ivDefense.setVisibility(bean.getType() == 1 ? View.VISIBLE : View.GONE);

            initListener(convertView, position);
        }

        return convertView;
    }

    /**
     * 创建我的群
     */
    private View createMyGroup(final int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.group_my_list_item, null);
            holder = new MyViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.nameView);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image);
            holder.dividerView = convertView.findViewById(R.id.dividerView);
            holder.momentView = (TextView) convertView.findViewById(R.id.tv_moment);
            holder.ivDefense = (ImageView) convertView.findViewById(R.id.ivDefense);
            holder.ivOwner = (ImageView) convertView.findViewById(R.id.owner);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }

        initView(convertView, position, holder);
        Object entity = getItem(position);
        if (entity instanceof GroupListBean.ListBean) {
            GroupListBean.ListBean bean = (GroupListBean.ListBean) entity;
            bindBaseData(bean, holder);

            // A count below 1 clears and hides the badge. For example, 150 shows "99+更新", and 42
            // is formatted through the updates string resource.
            if (bean.getNewCount() < 1) {
                holder.momentView.setText("");
                holder.momentView.setVisibility(View.GONE);
            } else {
                holder.momentView.setVisibility(View.VISIBLE);
                int max = 99;
                if (bean.getNewCount() > max) {
                    holder.momentView.setText(String.format("%d+更新", max));
                } else {
                    holder.momentView.setText(mContext.getResources().getString(
                            R.string.updates, bean.getNewCount()));
                }
            }

            boolean isOwner = false;
            if (mContext instanceof BaseActivity) {
                BaseActivity activity = (BaseActivity) mContext;
                isOwner = activity.isGroupMgr(bean.getUserId());
            }

            holder.ivOwner.setVisibility(isOwner ? View.VISIBLE : View.GONE);
            holder.ivDefense.setVisibility(bean.getType() == 1 ? View.VISIBLE : View.GONE);

            initListener(convertView, position);
        }

        return convertView;
    }

    /**
     * Views common to all three layouts, used by initView and bindBaseData; iv_certified is only
     * filled by the recommend holder.
     */
    private class BaseViewHolder {
        TextView nameView;
        View dividerView;
        ImageView imageView;
        View iv_certified;
    }

    /**
     * An empty icon URL loads the default avatar directly, so a recycled row never keeps the
     * previous group's image. A failed or pending URL load falls back to the same drawable.
     */
    private void bindBaseData(GroupListBean.ListBean bean, BaseViewHolder holder) {
        if (!TextUtils.isEmpty(bean.getIcon())) {
            Glide.with(mContext).load(bean.getIcon()).dontAnimate().placeholder(R.drawable.ic_group_avatar).
                    error(R.drawable.ic_group_avatar).into(holder.imageView);
        } else {
            Glide.with(mContext).load(R.drawable.ic_group_avatar).dontAnimate().into(holder.imageView);
        }
        holder.nameView.setText(bean.getName());
    }

    /**
     * The position is captured at bind time, and the tap is forwarded only if an inherited
     * listener is set.
     */
    private void initListener(View convertView, final int position) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(position);
                }
            }
        });
    }

    public void setOnGroupActionListener(OnGroupActionListener l) {
        mOnGroupActionListener = l;
    }

    /**
     * Rounds the list as one block. For example, with 1 item that row gets the fully rounded
     * background and no divider. With 4 items, row 0 gets the header background, rows 1 and 2 the
     * middle background, and row 3 the footer background without a divider.
     */
    private void initView(View convertView, int position, BaseViewHolder holder) {

        if (getCount() == 1) {
            holder.dividerView.setVisibility(View.GONE);
            convertView.setBackgroundResource(R.drawable.base_bg_round);
        } else if (position == 0) {
            convertView.setBackgroundResource(R.drawable.list_header_round_bg);
            holder.dividerView.setVisibility(View.VISIBLE);
        } else if (position == getCount() - 1) {
            holder.dividerView.setVisibility(View.GONE);
            convertView.setBackgroundResource(R.drawable.list_footer_round_bg);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
            convertView.setBackgroundResource(R.drawable.list_middle_round_bg);
        }
    }

    //推荐群列表ViewHolder
    private class RecommendViewHolder extends BaseViewHolder {
        TextView descView;
        ImageView ivJoinGroup;
        public TextView tvBrief;
        View statusLayout;
        public View ivDefense;
        private RelativeLayout rl_others;
        TextView tv_others;
    }

    private class SelectedViewHolder extends BaseViewHolder {
        ImageView ivDefense;
        public ImageView ivOwner;
    }

    private class MyViewHolder extends BaseViewHolder {
        TextView momentView;
        public ImageView ivDefense;
        public ImageView ivOwner;
    }
}
