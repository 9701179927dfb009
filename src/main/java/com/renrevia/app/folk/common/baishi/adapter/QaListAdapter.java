/*
 * Feeds a RecyclerView with question-and-answer posts from a QaBean list owned by the caller, and
 * falls back to one placeholder row when the list is empty and an empty view has been set. Binding
 * fills the author header, a nested image grid whose column count and margins depend on the number
 * of images, and the like and comment counters. Clicks go to an OnItemClickListener and an
 * OnActionListener, both set after construction. add and remove change the list in place and pick
 * notifications that keep the placeholder row consistent.
 */
package com.renrevia.app.folk.common.baishi.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ViewUtils;
import com.renrevia.app.folk.common.adapter.recycleradapter.BaseRecyclerAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.ImageAdapter;
import com.renrevia.app.folk.common.baishi.bean.QaBean;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.homepage.HomepageEntryData;
import com.renrevia.app.folk.common.mentality.bean.Attachments;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class QaListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = QaListAdapter.class.getSimpleName();
    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder treats any type other than
     * ITEM_TYPE_EMPTY as a post row.
     */
    private static final int ITEM_TYPE_EMPTY = 2;
    private static final int ITEM_TYPE_MOMENT = 3;
    private final LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;

    private Context mContext;
    private View mEmptyView;
    /**
     * The list is stored by reference, not copied, so add and remove also change the caller's
     * list, and changes the caller makes directly need their own notify call.
     */
    private List<QaBean> mDataSet;
    private OnActionListener mOnActionListener;

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data);
    }

    /**
     * The adapter keeps these listeners as raw types, so each callback receives the row's QaBean,
     * which may be null, as its data.
     */
    public interface OnActionListener<T> {
        void onLike(int position, T data);

        void onCollect(int position, T data);

        void onComment(int position, T data);

        void onOptionOpen(int position, T data);

        void onDelete(int position, T data);

        void onContact(int position, T data);
    }


    /**
     * Avatar taps work only if the context is a BaseActivity, because the click handler casts it
     * to open the contact page.
     */
    public QaListAdapter(Context context, List<QaBean> dataSet) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mDataSet = dataSet;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // The empty type wraps the single shared mEmptyView instead of inflating a layout; every
        // other type inflates item_baishi into a MomentHolder, which bindData relies on when it
        // casts.
        switch (viewType) {
            case ITEM_TYPE_EMPTY:
                ;
                holder = new EmptyViewHolder(mEmptyView);
                break;
            default:
                View view = mInflater.inflate(R.layout.item_baishi, parent, false);
                holder = new MomentHolder(view);
                break;
        }

        return holder;
    }

    @Override
    public int getItemCount() {
        // Example: with an empty view set and no data, the count goes from 0 to 1 so the
        // placeholder row shows; with three posts it stays 3 and the empty view is not used.
        int count = mDataSet.size();
        if (mEmptyView != null && count == 0) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // In the empty case only one position exists, so the list size alone picks the type;
        // otherwise every position gets the post type.
        int viewType = ITEM_TYPE_MOMENT;
        if (mEmptyView != null && mDataSet.size() == 0) {
            viewType = ITEM_TYPE_EMPTY;
        }

        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindData(holder, position);
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    private void bindData(RecyclerView.ViewHolder holder, int position) {
        // Empty-view holders are not BaseHolder instances, so they pass through bindData with
        // nothing bound.
        if (holder instanceof BaseHolder) {
            BaseHolder baseHolder = (BaseHolder) holder;
            // 获取数据
            QaBean entry = null;
            // The position is checked against the list size before reading; outside that range
            // entry stays null.
            if (position >= 0 && mDataSet.size() > position) {
                entry = mDataSet.get(position);
            }
            // 解析数据
            String content = "";
            String icon = "";
            String username = "";
            String time = "";
            // Images are collected into a fresh list on each bind, so the nested ImageAdapter and
            // the image browser get a list owned by this row. A null attachment or a null image
            // list simply means no images.
            List<Attachment> imageList = new ArrayList<>();

            if (entry != null) {
                content = entry.content;
                icon = entry.icon;

                Attachments attachment = entry.attachment;
                if (attachment != null) {
                    List<Attachment> images = attachment.images;
                    if (images != null) {
                        imageList.addAll(images);
                    }
                }

                username = entry.name;
                time = DateUtils.getFormatTime(entry.createdAt);
            }

            // 更新页面数据
            baseHolder.tvName.setText(username);
            baseHolder.tvTime.setText(time);
            baseHolder.tvRegionName.setText(entry.regionName);

            // A null or empty icon loads the bundled avatar directly. Otherwise the same drawable
            // is the placeholder while loading and the fallback if the URL fails.
            if (TextUtils.isEmpty(icon)) {
                Glide.with(mContext)
                        .load(R.drawable.ic_avatar)
                        .transform(new GlideCircleTransform(mContext))
                        .into(((BaseHolder) holder).ivAvatar);
            } else {
                Glide.with(mContext)
                        .load(icon)
                        .placeholder(R.drawable.ic_avatar)
                        .error(R.drawable.ic_avatar)
                        .transform(new GlideCircleTransform(mContext))
                        .into(((BaseHolder) holder).ivAvatar);
            }
            CommonUtil.bindCopyEvent(((BaseHolder) holder).tvTitle);
            // Moment
            bindMoment((MomentHolder) holder, entry, position);
            // 为view设置点击监听
            registerListener(holder, position, entry);

            ((MomentHolder) holder).tvTitle.setText(content);

            // The default cell size is a square from getGridImageSize. Only the single-image
            // branch replaces it, using a size ViewUtils derives from the image's attribute
            // string.
            int[] imageSize = getGridImageSize();
            // With no images the grid is hidden, but the adapter code below still runs and
            // refreshes the nested adapter with the empty list, so a recycled row shows no earlier
            // pictures.
            if (imageList.size() < 1) {
                baseHolder.rvItems.setVisibility(View.GONE);
            } else {
                ViewUtils.updateMomentImageSize(baseHolder.rvItems,imageList);
                baseHolder.rvItems.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lp;
                GridLayoutManager gridLayoutManager;
                // Column count follows the image count: 1 image gives one column, 2 or 4 give two
                // columns (a 2×2 block for four), and 3 or 5 and more give three columns. For
                // example, 5 images make rows of 3 and 2.
                if (imageList.size() == 1) {// 单张图
                    gridLayoutManager = new GridLayoutManager(mContext, 1, GridLayoutManager.VERTICAL, false);
                    Attachment image = imageList.get(0);
                    // All three branches use the horizontal spacing dimension as the top margin;
                    // only the right margin differs between them.
                    lp = getLayoutParams(baseHolder.rvItems, 0, mContext.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_horizontal_spacing), 0, 0);
                    String attribute = image.getAttribute();
                    imageSize = ViewUtils.getMomentSingleImageSize(mContext, attribute);
                } else if (imageList.size() == 2 || imageList.size() == 4) {// 2，4 锁定宽度
                    // For 2 or 4 images the right margin is set to one cell width, imageSize[0],
                    // which narrows the match-parent grid by that amount.
                    lp = getLayoutParams(baseHolder.rvItems, 0, mContext.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_horizontal_spacing), imageSize[0], 0);
                    gridLayoutManager = new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false);
                } else {
                    lp = getLayoutParams(baseHolder.rvItems, 0, mContext.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_horizontal_spacing), 0, 0);
                    gridLayoutManager = new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);
                }
                // 适用于宫格
                baseHolder.rvItems.setLayoutParams(lp);
                baseHolder.rvItems.setLayoutManager(gridLayoutManager);
                // The tag marks that this recycled RecyclerView already has the spacing
                // decoration. Without the check, each rebind would add another decoration and the
                // offsets would add up.
                boolean isSpacingApplied = baseHolder.rvItems.getTag() != null;
                if (!isSpacingApplied) {
                    RecyclerView.ItemDecoration spacing = new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                            super.getItemOffsets(outRect, view, parent, state);
                            // Each cell gets only a right offset and a bottom offset, taken from
                            // the horizontal and vertical spacing dimensions.
                            outRect.set(0, 0, mContext.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_horizontal_spacing), mContext.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_vertical_spacing));
                        }
                    };
                    baseHolder.rvItems.addItemDecoration(spacing);
                    baseHolder.rvItems.setTag(spacing);
                }
            }
            // 加载图片适配器
            ImageAdapter adapter = (ImageAdapter) baseHolder.rvItems.getAdapter();
            int[] finalImageSize = imageSize;
            if (adapter == null) {
                adapter = new ImageAdapter<Attachment>(mContext, imageList);
                adapter.setImageSize(finalImageSize[0], finalImageSize[1]);
                baseHolder.rvItems.setAdapter(adapter);
            } else {
                adapter.setImageSize(finalImageSize[0], finalImageSize[1]);
                adapter.refresh(imageList);
                adapter.notifyDataSetChanged();
            }
            // The listener is reset on every bind so that it captures this bind's imageList, not
            // the list of a row this view showed earlier.
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Attachment>() {
                @Override
                public void onItemClick(int position, Attachment data) {
                    browseImages(position, imageList);
                }
            });
        }
    }

    /**
     * The cast holds because bindData always passes the ArrayList it built; position selects the
     * image the browser opens on.
     */
    private void browseImages(int position, List<Attachment> images) {
        ImageBrowserActivity_
                .intent(mContext)
                .mImageList((ArrayList<Attachment>) images)
                .mCurrentItem(position)
                .isLocal(false)
                .start();
    }

    /**
     * One listener instance serves the item view, option icon, title, avatar and like area, and
     * tells them apart by comparing v with each view. position and entry are captured at bind
     * time.
     */
    private void registerListener(final RecyclerView.ViewHolder holder, final int position, final QaBean entry) {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the row itself reports onItemClick. A tap on the title also reports it
                // further down, but only when an action listener is set.
                if (mOnItemClickListener != null && v == holder.itemView) {
                    mOnItemClickListener.onItemClick(position, entry);
                }
                if (holder instanceof BaseHolder) {
                    BaseHolder baseHolder = (BaseHolder) holder;
                    if (v == baseHolder.ivAvatar && entry != null) {
                        long userId = entry.userId;
                        // A userId of 0 opens nothing. The call needs mContext to be a
                        // BaseActivity and reads the id stored in that activity's myPrefs.
                        if (userId != 0) {
                            UiUtils.jumpToContactDetail((BaseActivity) mContext, userId, ((BaseActivity) mContext).myPrefs.id().get());
                        }
                    }
                }
                if (mOnActionListener != null) {
                    if (holder instanceof BaseHolder) {
                        if (v == ((BaseHolder) holder).ivOption) {// 更多
                            mOnActionListener.onOptionOpen(position, entry);
                        } else if (v == ((BaseHolder) holder).ivAvatar) {// 头像点击已在上方处理
                        } else if (v == ((BaseHolder) holder).tvTitle) {// 跳转到内容详情
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onItemClick(position, entry);
                            }
                        }

                        if (holder instanceof MomentHolder) {// 点赞
                            if (v == ((MomentHolder) holder).vLike) {
                                mOnActionListener.onLike(position, entry);
                            }
                        }
                    }
                }
            }
        };
        holder.itemView.setOnClickListener(clickListener);
        if (holder instanceof BaseHolder) {
            ((BaseHolder) holder).ivOption.setOnClickListener(clickListener);
            ((BaseHolder) holder).tvTitle.setOnClickListener(clickListener);
            ((BaseHolder) holder).ivAvatar.setOnClickListener(clickListener);

            // This runs after bindMoment, so it replaces bindMoment's listener on vLike, and both
            // listeners report onLike for that view; tv_contact and tvComment keep bindMoment's
            // listener.
            if (holder instanceof MomentHolder) {// Moment 监听器
                ((MomentHolder) holder).vLike.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * Reuses the view's existing params when present, so they must be LinearLayout.LayoutParams or
     * the cast fails. Width is forced to match parent and height to wrap content before the four
     * margins are applied.
     */
    private LinearLayout.LayoutParams getLayoutParams(View view, int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        lp.leftMargin = left;
        lp.topMargin = top;
        lp.rightMargin = right;
        lp.bottomMargin = bottom;
        return lp;
    }

    /**
     * Returns {width, height}, both equal to the homepage_list_image_width_2 dimension, which
     * gives square cells.
     */
    private int[] getGridImageSize() {
        int[] imageSize = new int[2];
        int itemWidth = mContext.getResources().getDimensionPixelSize(R.dimen.homepage_list_image_width_2);
        int width = itemWidth;
        imageSize[0] = width;
        imageSize[1] = width;
        return imageSize;
    }

    /**
     * bind data for Moment view
     *
     * @param holder
     * @param entry
     * @param position
     */
    private void bindMoment(MomentHolder holder, final QaBean entry, final int position) {
        // read populary count
        int likeitCount = 0;
        // Counters start at zero for a null entry. A zero count shows the like_1 or comment string
        // instead of a number: 0 likes shows that label, while 12 shows "12".
        long commentCount = 0;
        if (entry != null) {
            likeitCount = entry.likeTotal;
            commentCount = entry.descendantTotal;
        }

        holder.tvTag.setText("# " + entry.contentTypeDesc + " #");
        holder.tvLike.setText(likeitCount > 0 ? String.valueOf(likeitCount) : mContext.getResources().getString(R.string.like_1));
        // The like area is drawn selected only when likeGiven equals 1; any other value shows it
        // unselected.
        holder.vLike.setSelected(entry.likeGiven == 1);
        holder.tvComment.setText(commentCount > 0 ? String.valueOf(commentCount) : mContext.getResources().getString(R.string.comment));

        // Contact and comment taps reach the action listener only through this listener, and only
        // if a listener is set when the tap happens.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnActionListener != null) {
                    if (v == holder.vLike) { // 点赞
                        mOnActionListener.onLike(position, entry);
                    } else if (v == holder.tv_contact) { // 联系TA
                        mOnActionListener.onContact(position, entry);
                    } else if (v == holder.tvComment) {// 评论
                        mOnActionListener.onComment(position, entry);
                    }
                }
            }
        };
        holder.vLike.setOnClickListener(clickListener);
        holder.tv_contact.setOnClickListener(clickListener);
        holder.tvComment.setOnClickListener(clickListener);
    }


    /**
     * Holds the header views that bindData fills. The lookups happen once per inflated row, so
     * binding only sets values.
     */
    private abstract class BaseHolder extends RecyclerView.ViewHolder {
        protected ImageView ivAvatar;
        protected ImageView ivOption;
        protected RecyclerView rvItems;
        protected TextView tvName;
        protected TextView tvTime;
        protected TextView tvRegionName;
        protected TextView tvTitle;

        public BaseHolder(View itemView) {
            super(itemView);

            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvRegionName = (TextView) itemView.findViewById(R.id.tv_regionName);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_content);
            ivOption = (ImageView) itemView.findViewById(R.id.iv_option);
            rvItems = (RecyclerView) itemView.findViewById(R.id.rv_images);
        }
    }

    /**
     * The only concrete BaseHolder subclass, which is why bindData can cast any BaseHolder to
     * MomentHolder.
     */
    class MomentHolder extends BaseHolder {
        public TextView tvTag;
        public TextView tvLike;
        TextView tvComment;
        View vLike;
        TextView tv_contact;

        public MomentHolder(View itemView) {
            super(itemView);
            tvTag = (TextView) itemView.findViewById(R.id.tv_tag);
            tvLike = (TextView) itemView.findViewById(R.id.tv_favour);
            tvComment = (TextView) itemView.findViewById(R.id.tv_discuss);
            // vLike is the whole like container rather than the count text, so a tap anywhere
            // inside it counts as a like.
            vLike = itemView.findViewById(R.id.ll_like);
            tv_contact = (TextView) itemView.findViewById(R.id.tv_contact);
        }
    }

    /**
     * Wraps mEmptyView without looking up any child views; bindData skips it.
     */
    private class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * When the list is empty, setting or clearing the empty view changes the row count between 0
     * and 1, so the whole list is refreshed.
     */
    public void setEmptyView(View emptyView) {
        this.mEmptyView = emptyView;
        notifyDataSetChanged();
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    public void setOnActionListener(OnActionListener listener) {
        mOnActionListener = listener;
    }

    /**
     * remove data
     *
     * @param dataPosition
     */
    public void remove(int dataPosition) {
        // Out-of-range positions are ignored. When the last item is removed and an empty view is
        // set, the count stays at 1, so slot 0 is changed to the placeholder instead of removed.
        // For example, size 1 and remove(0) still leave a count of 1.
        if (dataPosition >= 0 && mDataSet.size() > dataPosition) {
            mDataSet.remove(dataPosition);
            if (mEmptyView != null && mDataSet.isEmpty()) {
                notifyItemChanged(0);
            } else {
                notifyItemRemoved(dataPosition);
            }
        }
    }

    /**
     * add data
     *
     * @param position
     * @param obj
     */
    public void add(int position, QaBean obj) {
        // position may equal the size, which appends. Adding the first item while an empty view is
        // set replaces the placeholder in slot 0, so the count stays at 1 and that slot is changed
        // instead of inserted.
        if (position >= 0 && mDataSet.size() >= position) {
            mDataSet.add(position, obj);
            if (mEmptyView != null && mDataSet.size() == 1) {
                notifyItemChanged(0);
            } else {
                notifyItemInserted(position);
            }
        }
    }

    /**
     * update data
     *
     * @param position
     * @param obj
     */
    public void update(int position, HomepageEntryData.HomepageEntry obj) {
        // Only a change notification carrying obj as its payload is sent; the stored list is left
        // as it is, so the rebind reads the QaBean already at that position.
        if (position >= 0 && position < mDataSet.size()) {
            notifyItemChanged(position, obj);
        }
    }
}
