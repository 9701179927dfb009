/*
 * Binds friend beans to ListView rows and serves the same rows as SectionIndexer sections. getView
 * reads the bean at the position and asks isSectionStart whether its initial letter differs from
 * the previous row's, to decide the letter header. It then picks the remark or the name, shows
 * either a loaded icon or a text avatar, and sets the check box and delete button from the edit
 * flag and the bean's flags. The three section methods walk the list with the same isSectionStart
 * test, so section numbers match the headers drawn. setEdit and setData only store values and
 * don't redraw.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FrindListBean;
import com.renrevia.app.folk.common.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Friend rows sorted by initial letter (a letter header on the first row of each letter): avatar,
 * remark or name, a check box in edit mode (picking members) and a delete button on the row the
 * screen marked deletable. Shows the list it is given, not a copy; the letters are its sections
 * for EaseSidebar.
 */
public class FriendAdapter extends BaseAdapter implements SectionIndexer {
    private final Context mContext;
    /**
     * May be null; getCount then reports no rows, so neither getView nor the section loops read
     * it.
     */
    private List<FrindListBean.ListBean> mDataSet;
    /**
     * Read only while binding; changing it shows after the next notifyDataSetChanged().
     */
    private boolean mEdit;
    private OnActionListener mOnActionListener;

    public FriendAdapter(List<FrindListBean.ListBean> dataSet, Context context) {
        mDataSet = dataSet;
        mContext = context;
    }

    /** Shows another list (e.g. search results); call notifyDataSetChanged() afterwards. */
    public void setData(List<FrindListBean.ListBean> dataSet) {
        mDataSet = dataSet;
    }

    /** In edit mode each row has a check box (its bean's selected flag). */
    public void setEdit(boolean edit) {
        mEdit = edit;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    @Override
    public int getCount() {
        return mDataSet == null ? 0 : mDataSet.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions, such as -1 or getCount(), give null instead of throwing.
        return position >= 0 && position < getCount() ? mDataSet.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it follows the row and not the friend.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row keeps its ViewHolder as its tag, so the findViewById lookups below run
        // only for newly inflated rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.friend_list_item, parent, false);
            holder = new ViewHolder();
            holder.tvInitial = (TextView) convertView.findViewById(R.id.tv_initial);
            holder.ivSelector = (ImageView) convertView.findViewById(R.id.iv_selector);
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tvAvatar = (TextView) convertView.findViewById(R.id.tv_avatar);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row still shows the previous bean's state, so every visibility and text below
        // is set in both branches.
        FrindListBean.ListBean bean = mDataSet.get(position);

        String letter = bean.getInitialLetter();
        // For letters A, A, B the header shows on rows 0 and 2 only; an empty or null letter gets
        // no header but still counts as a section.
        if (isSectionStart(position) && !TextUtils.isEmpty(letter)) {
            holder.tvInitial.setVisibility(View.VISIBLE);
            holder.tvInitial.setText(letter);
        } else {
            holder.tvInitial.setVisibility(View.GONE);
        }

        // For an empty remark and the name "Li", the row reads "Li"; a non-empty remark always
        // wins.
        String name = TextUtils.isEmpty(bean.getFriendRemark()) ? bean.getName() : bean.getFriendRemark();
        holder.tvName.setText(name);
        // With no icon URL the image is hidden and the text avatar shows what
        // CommonUtil.getSubstring returns for the name with 0 and 1.
        if (TextUtils.isEmpty(bean.getIcon())) {
            holder.ivAvatar.setVisibility(View.GONE);
            holder.tvAvatar.setVisibility(View.VISIBLE);
            holder.tvAvatar.setText(CommonUtil.getSubstring(name, 0, 1));
        } else {
            holder.tvAvatar.setVisibility(View.GONE);
            holder.ivAvatar.setVisibility(View.VISIBLE);
            // Glide shows ic_avatar while the icon loads and keeps it if the load fails.
            Glide.with(mContext).load(bean.getIcon())
                    .error(R.drawable.ic_avatar)
                    .placeholder(R.drawable.ic_avatar)
                    .into(holder.ivAvatar);
        }

        // The check mark reflects the bean's selected flag, and rows whose bean is not editable
        // get a disabled selector.
        if (mEdit) {
            holder.ivSelector.setVisibility(View.VISIBLE);
            holder.ivSelector.setSelected(bean.isSelected());
            holder.ivSelector.setEnabled(bean.isEditable());
        } else {
            holder.ivSelector.setVisibility(View.GONE);
        }

        holder.tvDelete.setVisibility(bean.isDeletable() ? View.VISIBLE : View.GONE);
        // A new listener is set on each bind so that a recycled button reports the row it now
        // shows. mOpenPosition-style state is not kept; the listener is read at tap time, so one
        // set after binding still receives taps.
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnActionListener != null) {
                    mOnActionListener.onDelete(position);
                }
            }
        });
        return convertView;
    }

    /** True for the first row of a letter. */
    private boolean isSectionStart(int position) {
        // String.valueOf turns a null letter into "null", so the comparison cannot throw and two
        // null letters in a row count as one section.
        return position == 0 || !String.valueOf(mDataSet.get(position).getInitialLetter())
                .equals(String.valueOf(mDataSet.get(position - 1).getInitialLetter()));
    }

    /** The initial letters of the rows, in list order. */
    @Override
    public Object[] getSections() {
        // For letters A, A, B, C, C this collects [A, B, C], one entry per section start, in list
        // order.
        List<String> sections = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            if (isSectionStart(i)) {
                sections.add(String.valueOf(mDataSet.get(i).getInitialLetter()));
            }
        }
        return sections.toArray();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // The counter starts at -1 and rises at each section start. For A, A, B, C, C and
        // sectionIndex 2, the third start is found at row 3.
        int section = -1;
        for (int i = 0; i < getCount(); i++) {
            if (isSectionStart(i) && ++section == sectionIndex) {
                return i;
            }
        }
        // An index past the last section gives the last row, and an empty list gives 0.
        return Math.max(0, getCount() - 1);
    }

    @Override
    public int getSectionForPosition(int position) {
        int section = -1;
        // Counts section starts up to and including the position. For A, A, B, C, C and position
        // 4, starts at rows 0, 2 and 3 give section 2.
        for (int i = 0; i <= position && i < getCount(); i++) {
            if (isSectionStart(i)) {
                section++;
            }
        }
        // A negative position or an empty list leaves the counter at -1, which is raised to 0.
        return Math.max(0, section);
    }

    /**
     * Implemented by the hosting screen, which decides what deleting a row means; the adapter
     * removes nothing itself.
     */
    public interface OnActionListener {
        /** The delete button of the row at position was tapped. */
        void onDelete(int position);
    }

    private static class ViewHolder {
        TextView tvInitial;
        ImageView ivSelector;
        ImageView ivAvatar;
        TextView tvAvatar;
        TextView tvName;
        TextView tvDelete;
    }
}
