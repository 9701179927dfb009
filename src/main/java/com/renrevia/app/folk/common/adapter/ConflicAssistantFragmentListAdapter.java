/*
 * Feeds a RecyclerView with conflict-assistance records. It shows a single placeholder row when
 * the list is empty and one row per item otherwise. Each record is bound by bindData, which reads
 * its people from the user map by position, joins its relation descriptions into one sentence, and
 * picks a three-person or four-person layout from the vice flag. Row clicks go to the registered
 * OnActionListener with the row's current position, while avatar taps open a contact detail screen
 * for that person's id. The adapter owns its list; refresh, addItem and delItem change it and then
 * redraw every row.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.conflict.ConflictAssistantData;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * T is not checked by the adapter itself; a row only gets content when its item is a
 * ConflictAssistantData.ListBean, because bindData tests the type at bind time.
 */
public class ConflicAssistantFragmentListAdapter<T> extends RecyclerView.Adapter {
    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder treats 0 as a data row and
     * any other value as the placeholder.
     */
    private static final int ITEM_VIEW_TYPE_NORMAL = 0;
    private static final int ITEM_VIEW_TYPE_EMPTY = 1;

    /**
     * The adapter's own copy of the rows. It starts empty and is changed only through the
     * constructor, refresh, addItem and delItem, so later changes to the caller's list do not
     * affect what is shown.
     */
    private List<T> mDataList = new ArrayList<>();
    private Context mContext;
    /**
     * Receives row clicks; while it is null, tapping a row does nothing.
     */
    private OnActionListener mOnActionListener;
    /**
     * Arrow size and offset in pixels, read from dimension resources once in the constructor and
     * used to size both arrow drawables.
     */
    private int mArrowWidth;
    private int mArrowHeight;
    private int mArrowLeftMargin;
    private Drawable mUpArrow;
    private Drawable mDownArrow;

    /**
     * A null data gives an empty list and so the placeholder row; otherwise its elements are
     * copied, so changes to the caller's list are not seen until refresh is called.
     */
    public ConflicAssistantFragmentListAdapter(Context context, List<T> data) {
        mContext = context;

        if (data != null) {
            mDataList.addAll(data);
        }

        mArrowWidth = context.getResources().getDimensionPixelOffset(R.dimen.arrow_width_1);
        mArrowHeight = context.getResources().getDimensionPixelOffset(R.dimen.arrow_height_1);
        mArrowLeftMargin = context.getResources().getDimensionPixelOffset(R.dimen.arrow_left_margin_1);
        mDownArrow = context.getResources().getDrawable(R.drawable.ic_capable_arrow_down);
        mUpArrow = context.getResources().getDrawable(R.drawable.ic_capable_arrow_up);
        // Both arrows get the same bounds, shifted right by the left margin: with a margin of 4, a
        // width of 10 and a height of 6 pixels, the box runs from x 4 to 14 and from y 0 to 6.
        mUpArrow.setBounds(mArrowLeftMargin, 0, mArrowLeftMargin + mArrowWidth, mArrowHeight);
        mDownArrow.setBounds(mArrowLeftMargin, 0, mArrowLeftMargin + mArrowWidth, mArrowHeight);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;

        // 0 is ITEM_VIEW_TYPE_NORMAL; every other type, which getItemViewType limits to
        // ITEM_VIEW_TYPE_EMPTY, gets the shared empty-list layout.
        if (viewType == 0) {
            // Inflated against the parent without attaching, so the row takes the RecyclerView's
            // layout params while RecyclerView adds the view itself.
            View view = LayoutInflater.from(mContext).inflate(R.layout.conflict_assistant_list_item, viewGroup, false);
            holder = new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.list_empty_common, viewGroup, false);
            holder = new EmptyViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The placeholder holder needs no binding, so only data rows are filled and made
        // clickable.
        if (holder instanceof ItemViewHolder) {
            bindData(holder, mDataList.get(position), position);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time instead of using the bound position,
                    // because rows added or removed since binding would make the captured value
                    // stale.
                    int position = holder.getLayoutPosition();
                    if (mOnActionListener != null) {
                        mOnActionListener.onClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one item so the placeholder row appears; its view type comes
        // from getItemViewType below.
        if (mDataList == null || mDataList.isEmpty()) {
            return 1;
        }
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with getItemCount: when the list is empty the single position 0 is the
        // placeholder, otherwise every position is a data row.
        if (mDataList == null || mDataList.isEmpty()) {
            return ITEM_VIEW_TYPE_EMPTY;
        }
        return ITEM_VIEW_TYPE_NORMAL;
    }

    private class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class FootViewHolder extends RecyclerView.ViewHolder {

        public FootViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Holds two parallel sets of views. bindData fills the unsuffixed set for three people and
     * shows ll_container01, or fills the set ending in 02 plus the vice views for four people and
     * shows ll_container02.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_shadow;

        private TextView tv_adress;
        private TextView tv_time;

        private LinearLayout ll_container01;

        private ImageView iv_party;
        private TextView tv_party_name;
        private TextView tv_party_hint;

        private ImageView iv_assistant_major;
        private TextView tv_assistant_major_name;
        private TextView tv_assistant_major_hint;

        private ImageView iv_target;
        private TextView tv_target_name;
        private TextView tv_target_hint;

        private LinearLayout ll_container02;

        private ImageView iv_party_02;
        private TextView tv_party_name02;
        private TextView tv_party_hint02;

        private ImageView iv_assistant_major02;
        private TextView tv_assistant_major_name02;
        private TextView tv_assistant_major_hint02;

        private ImageView iv_assistant_vice;
        private TextView tv_assistant_vice_name;
        private TextView tv_assistant_vice_hint;

        private ImageView iv_target02;
        private TextView tv_target_name02;
        private TextView tv_target_hint02;

        TextView tv_desc;

        public ItemViewHolder(View view) {
            super(view);
            ll_container01 = (LinearLayout) view.findViewById(R.id.ll_container01);
            ll_container02 = (LinearLayout) view.findViewById(R.id.ll_container02);
            iv_party = (ImageView) view.findViewById(R.id.iv_party);
            tv_party_name = (TextView) view.findViewById(R.id.tv_party_name);
            tv_party_hint = (TextView) view.findViewById(R.id.tv_party_hint);

            iv_assistant_major = (ImageView) view.findViewById(R.id.iv_assistant_major);
            tv_assistant_major_name = (TextView) view.findViewById(R.id.tv_assistant_major_name);
            tv_assistant_major_hint = (TextView) view.findViewById(R.id.tv_assistant_major_hint);

            iv_target = (ImageView) view.findViewById(R.id.iv_target);
            tv_target_name = (TextView) view.findViewById(R.id.tv_target_name);
            tv_target_hint = (TextView) view.findViewById(R.id.tv_target_hint);

            iv_party_02 = (ImageView) view.findViewById(R.id.iv_party_02);
            tv_party_name02 = (TextView) view.findViewById(R.id.tv_party_name02);
            tv_party_hint02 = (TextView) view.findViewById(R.id.tv_party_hint02);

            iv_assistant_major02 = (ImageView) view.findViewById(R.id.iv_assistant_major02);
            tv_assistant_major_name02 = (TextView) view.findViewById(R.id.tv_assistant_major_name02);
            tv_assistant_major_hint02 = (TextView) view.findViewById(R.id.tv_assistant_major_hint02);

            iv_assistant_vice = (ImageView) view.findViewById(R.id.iv_assistant_vice);
            tv_assistant_vice_name = (TextView) view.findViewById(R.id.tv_assistant_vice_name);
            tv_assistant_vice_hint = (TextView) view.findViewById(R.id.tv_assistant_vice_hint);

            iv_target02 = (ImageView) view.findViewById(R.id.iv_target02);
            tv_target_name02 = (TextView) view.findViewById(R.id.tv_target_name02);
            tv_target_hint02 = (TextView) view.findViewById(R.id.tv_target_hint02);
            tv_desc=(TextView)view.findViewById(R.id.tv_desc);
        }
    }

    /**
     * obj is taken as Object because the list is generic; anything other than a ListBean is
     * skipped, and the row's views keep whatever they showed before.
     */
    private void bindData(RecyclerView.ViewHolder holder, Object obj, int position) {
        if (obj instanceof ConflictAssistantData.ListBean) {

        ItemViewHolder itemViewHolder = null;
        ConflictAssistantData.ListBean data = (ConflictAssistantData.ListBean) obj;
        // vice selects the layout below: 1 gives the four-person view, and any other value gives
        // the three-person view.
        int vice = data.getVice();
        // These defaults remain when the user map has neither 3 nor 4 entries: 0 for the party and
        // target ids, the solver ids from the record itself, and empty title, name and icon
        // strings.
        int partyUserid = 0;
        String partyUserTitle = "";
        String partyUserName = "";
        String partyUserIcon = "";
        int majorSolverId = data.getMajorSolverId();
        String majorSolverTitle = "";
        String majorSolverName = "";
        String majorSolverIcon = "";
        int viceSolverId = data.getViceSolverId();
        String viceSolverTtle = "";
        String viceSolverName = "";
        String viceSolverIcon = "";
        int targetId = 0;
        String targetTitle = "";
        String targetName = "";
        String targetIcon = "";
        List<String> reletionDescList = data.getRelationDescList();
        List<ConflictAssistantData.ListBean.UserMapBean> userMapBeanList = data.getUserMap();

        if (holder instanceof ItemViewHolder) {
            itemViewHolder = (ItemViewHolder) holder;


            // Joins the descriptions with commas and ends them with a period, e.g. ["a", "b", "c"]
            // gives "a,b,c."; a null or empty list leaves the text empty.
            StringBuffer desc_final = new StringBuffer();
            if (reletionDescList != null && reletionDescList.size() > 0) {
                for (int i = 0; i < reletionDescList.size(); i++) {
                    String desc = reletionDescList.get(i);
                    if (i == reletionDescList.size() - 1) {
                        desc_final.append(desc + ".");
                    } else {
                        desc_final.append(desc + ",");
                    }

                }
            }

            if (userMapBeanList != null && userMapBeanList.size() > 0) {
                // The user map is read by position: with 3 entries they are the party, the major
                // solver and the target.
                if (userMapBeanList.size() == 3) {
                    for (int i = 0; i < userMapBeanList.size(); i++) {
                        ConflictAssistantData.ListBean.UserMapBean userMapBean = userMapBeanList.get(i);
                        String userTitle = userMapBean.getTitle();
                        int userId = userMapBean.getUserId();
                        String userName = userMapBean.getUserName();
                        String userIcon = userMapBean.getUserIcon();


                        if (i == 0) {
                            partyUserid = userId;
                            partyUserTitle = userTitle;
                            partyUserName = userName;
                            partyUserIcon = userIcon;
                        } else if (i == 1) {
                            majorSolverId = userId;
                            majorSolverTitle = userTitle;
                            majorSolverName = userName;
                            majorSolverIcon = userIcon;
                        } else if (i == 2) {
                            targetId = userId;
                            targetTitle = userTitle;
                            targetName = userName;
                            targetIcon = userIcon;
                        }
                    }
                }
                // With 4 entries a vice solver sits at index 2, between the major solver and the
                // target.
                if (userMapBeanList.size() == 4) {
                    for (int i = 0; i < userMapBeanList.size(); i++) {
                        ConflictAssistantData.ListBean.UserMapBean userMapBean = userMapBeanList.get(i);
                        String userTitle = userMapBean.getTitle();
                        int userId = userMapBean.getUserId();
                        String userName = userMapBean.getUserName();
                        String userIcon = userMapBean.getUserIcon();
                        if (i == 0) {
                            partyUserid = userId;
                            partyUserTitle = userTitle;
                            partyUserName = userName;
                            partyUserIcon = userIcon;
                        } else if (i == 1) {
                            majorSolverId = userId;
                            majorSolverTitle = userTitle;
                            majorSolverName = userName;
                            majorSolverIcon = userIcon;
                        } else if (i == 2) {
                            viceSolverId = userId;
                            viceSolverTtle = userTitle;
                            viceSolverName = userName;
                            viceSolverIcon = userIcon;
                        } else if (i == 3) {
                            targetId = userId;
                            targetTitle = userTitle;
                            targetName = userName;
                            targetIcon = userIcon;
                        }
                    }
                }
            }

            itemViewHolder.tv_desc.setText(desc_final);
            // Hidden instead of leaving an empty line when there were no descriptions; it is set
            // on every bind because rows are recycled.
            itemViewHolder.tv_desc.setVisibility(desc_final.length() > 0 ? View.VISIBLE : View.GONE);

            // The layout follows vice, not the map size. So vice 1 with a three-entry map shows
            // empty vice text and keeps the vice id taken from the record.
            if (vice == 1) {
                //协争方2人

                Utils.loadPic(partyUserIcon, itemViewHolder.iv_party_02, R.drawable.ic_avatar, R.drawable.ic_avatar);
                Utils.loadPic(majorSolverIcon, itemViewHolder.iv_assistant_major02, R.drawable.ic_avatar, R.drawable.ic_avatar);
                Utils.loadPic(viceSolverIcon, itemViewHolder.iv_assistant_vice, R.drawable.ic_avatar, R.drawable.ic_avatar);
                Utils.loadPic(targetIcon, itemViewHolder.iv_target02, R.drawable.ic_avatar, R.drawable.ic_avatar);

                itemViewHolder.tv_party_hint02.setText(partyUserTitle);
                itemViewHolder.tv_party_name02.setText(partyUserName);
                itemViewHolder.tv_assistant_major_hint02.setText(majorSolverTitle);
                itemViewHolder.tv_assistant_major_name02.setText(majorSolverName);
                itemViewHolder.tv_assistant_vice_hint.setText(viceSolverTtle);
                itemViewHolder.tv_assistant_vice_name.setText(viceSolverName);
                itemViewHolder.tv_target_hint02.setText(targetTitle);
                itemViewHolder.tv_target_name02.setText(targetName);
                // Exactly one container is visible after each bind, since a recycled row may have
                // been showing the other one.
                itemViewHolder.ll_container02.setVisibility(View.VISIBLE);
                itemViewHolder.ll_container01.setVisibility(View.GONE);
            } else {
                //协争方1人
                Utils.loadPic(partyUserIcon, itemViewHolder.iv_party, R.drawable.ic_avatar, R.drawable.ic_avatar);
                Utils.loadPic(majorSolverIcon, itemViewHolder.iv_assistant_major, R.drawable.ic_avatar, R.drawable.ic_avatar);
                Utils.loadPic(targetIcon, itemViewHolder.iv_target, R.drawable.ic_avatar, R.drawable.ic_avatar);

                itemViewHolder.tv_party_hint.setText(partyUserTitle);
                itemViewHolder.tv_party_name.setText(partyUserName);

                itemViewHolder.tv_assistant_major_name.setText(majorSolverName);
                itemViewHolder.tv_assistant_major_hint.setText(majorSolverTitle);

                itemViewHolder.tv_target_name.setText(targetName);
                itemViewHolder.tv_target_hint.setText(targetTitle);

                itemViewHolder.ll_container01.setVisibility(View.VISIBLE);
                itemViewHolder.ll_container02.setVisibility(View.GONE);
            }
        }

        //协助方1  初争方
        int finalPartyUserid = partyUserid;
        // Ids are copied into effectively final locals so the anonymous listeners can capture
        // them. Listeners go on the avatars of both layouts on every bind, so a recycled row never
        // opens the previous item's contact.
        itemViewHolder.iv_party.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext is cast to BaseActivity at tap time, so the adapter must be built with
                // a BaseActivity context or the tap throws ClassCastException.
                UiUtils.jumpToContactDetail((BaseActivity)mContext, finalPartyUserid, 0L);
            }
        });
        itemViewHolder.iv_party_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.jumpToContactDetail((BaseActivity)mContext, finalPartyUserid, 0L);
            }
        });
        //协助方2 主招方  主协方
        int finalMajorSolverId = majorSolverId;
        // Both major solver avatars open the id from the map, or the record's getMajorSolverId
        // when the map has neither 3 nor 4 entries.
        itemViewHolder.iv_assistant_major.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.jumpToContactDetail((BaseActivity)mContext, finalMajorSolverId, 0L);
            }
        });
        itemViewHolder.iv_assistant_major02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.jumpToContactDetail((BaseActivity)mContext, finalMajorSolverId, 0L);
            }
        });
        //协助方3 副协方
        int finalViceSolverId = viceSolverId;
        // Only the four-person layout has a vice avatar; its id is the map's third entry, or the
        // record's getViceSolverId for any other map size.
        itemViewHolder.iv_assistant_vice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.jumpToContactDetail((BaseActivity)mContext, finalViceSolverId, 0L);
            }
        });
        //协助方4 协争对象
        int finalTargetId = targetId;
        // The target id stays 0 when the map has neither 3 nor 4 entries, and that 0 is what a tap
        // passes on.
        itemViewHolder.iv_target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.jumpToContactDetail((BaseActivity)mContext, finalTargetId, 0L);
            }
        });
        itemViewHolder.iv_target02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.jumpToContactDetail((BaseActivity)mContext, finalTargetId, 0L);
            }
        });
        }
    }

    /**
     * Replaces any earlier listener; passing null stops row clicks from being reported.
     */
    public void setOnActionListener(OnActionListener mActionListener) {
        this.mOnActionListener = mActionListener;
    }

    /**
     * Takes a raw List, so elements of any type can be added. A null list clears the rows and
     * shows the placeholder, and the full notify rebinds every visible row.
     */
    public void refresh(List list) {
        mDataList.clear();

        if (list != null) {
            mDataList.addAll(list);
        }

        notifyDataSetChanged();
    }

    /**
     * Adding to an empty list turns the placeholder into one data row; the full notify is what
     * makes RecyclerView switch the view type.
     */
    public void addItem(T t) {
        mDataList.add(t);
        notifyDataSetChanged();
    }

    /**
     * position must lie within the list or ArrayList throws IndexOutOfBoundsException; removing
     * the last item brings the placeholder back.
     */
    public void delItem(int position) {
        mDataList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Callbacks for the host; within this adapter only onClick(int) is called, from a row tap.
     */
    public interface OnActionListener {
        void onClick(int position);

        void onExpandableClick(int position);

        void onClick(int position, int id);
    }
}
