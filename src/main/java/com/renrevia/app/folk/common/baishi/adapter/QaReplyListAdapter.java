/*
 * Binds a list of QaBean replies into a RecyclerView, with every row inflated from one layout and
 * held by a MomentHolder. onBindViewHolder hands each row to bindData, which fills the author
 * name, formatted time, avatar and content, lets bindMoment set the tag, like and comment counts,
 * and lays out the row's attachment images as a grid backed by a nested ImageAdapter.
 * registerListener and bindMoment attach click handlers that read the row's live adapter position
 * at click time. They forward to the OnItemClickListener or OnActionListener set by the host, or
 * open the contact page or the image browser. remove and add edit the shared mDataSet in place and
 * notify only the affected row.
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

public class QaReplyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = QaReplyListAdapter.class.getSimpleName();
    private OnItemClickListener mOnItemClickListener;
    private Context mContext;

    /**
     * This is the only view type getItemViewType returns, and onCreateViewHolder ignores viewType
     * and always builds a MomentHolder, so the value only has to stay constant.
     */
    private static final int ITEM_TYPE_MOMENT = 3;
    private final LayoutInflater mInflater;
    private View mEmptyView;
    private OnActionListener mOnActionListener;

    /**
     * The caller's list is kept by reference, and remove and add change it directly, so rows and
     * list stay in step only through those methods or an explicit notify.
     */
    private List<QaBean> mDataSet;

    public QaReplyListAdapter(Context context, List<QaBean> dataSet) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDataSet = dataSet;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with attachToRoot false so RecyclerView attaches the view itself; the layout
        // must contain every id that BaseHolder and MomentHolder look up.
        View view = mInflater.inflate(R.layout.item_baishi, parent, false);
        return new MomentHolder(view);

    }

    @Override
    public int getItemCount() {
        int itemCount = mDataSet.size();
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_TYPE_MOMENT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindData(holder, position);
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private void bindData(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BaseHolder) {
            BaseHolder baseHolder = (BaseHolder) holder;

            final QaBean entry;
            // An out-of-range position leaves entry null, and the name, time, icon and content
            // then keep their empty-string defaults.
            if (position < 0 || mDataSet.size() <= position) {
                entry = null;
            } else {
                entry = mDataSet.get(position);
            }
            // Listeners are registered again on every bind because the entry they capture changes
            // whenever the holder is recycled for another row.
            registerListener(holder, position, entry);

            String content = "";
            String icon = "";
            String username = "";
            String time = "";
            // Built fresh on each bind and captured by the image click handler below, which is
            // also reset on each bind, so taps open this row's images.
            final List<Attachment> imageList = new ArrayList<>();
            if (entry != null) {
                content = entry.content;
                icon = entry.postUserIcon;
                Attachments attachment = entry.attachment;
                if (attachment != null && attachment.images != null) {
                    imageList.addAll(attachment.images);
                }

                username = entry.postUserName;
                time = DateUtils.getFormatTime(entry.createdAt);
            }

            baseHolder.tvName.setText(username);
            baseHolder.tvTime.setText(time);
            // An empty or null icon URL loads the bundled avatar directly; otherwise that drawable
            // serves as placeholder while loading and as fallback on error, and both are cropped
            // round by GlideCircleTransform.
            if (TextUtils.isEmpty(icon)) {
                Glide.with(mContext).load(R.drawable.ic_avatar).transform(new GlideCircleTransform(mContext)).into(((BaseHolder) holder).ivAvatar);
            } else {
                Glide.with(mContext).load(icon).placeholder(R.drawable.ic_avatar).error(R.drawable.ic_avatar).transform(new GlideCircleTransform(mContext)).into(((BaseHolder) holder).ivAvatar);
            }

            CommonUtil.bindCopyEvent(((BaseHolder) holder).tvTitle);

            // bindMoment runs after registerListener, so its own listener on vLike replaces the
            // one registered there; the MomentHolder cast holds because onCreateViewHolder creates
            // only MomentHolder.
            bindMoment(((MomentHolder) holder), entry, position);
            ((MomentHolder) holder).tvTitle.setText(content);

            // Default cell size for grids of two or more images, a square from
            // homepage_list_image_width_2; only the single-image case replaces it.
            int[] imageSize = getGridImageSize();
            if (imageList.size() < 1) {
                baseHolder.rvItems.setVisibility(View.GONE);
            } else {
                ViewUtils.updateMomentImageSize(baseHolder.rvItems, imageList);
                baseHolder.rvItems.setVisibility(View.VISIBLE);

                GridLayoutManager layoutManager;
                LinearLayout.LayoutParams lp;
                // Columns follow the image count: 1 image gives one column sized from the image's
                // attribute string, 2 or 4 give two columns with a right margin of one cell width,
                // and 3, 5 or more give three columns, e.g. 5 images fill a row of 3 and a row of
                // 2.
                if (imageList.size() == 1) {
                    layoutManager = new GridLayoutManager(mContext, 1, LinearLayout.VERTICAL, false);
                    Attachment image = imageList.get(0);
                    lp = getLayoutParams(baseHolder.rvItems, 0, 0, 0, 0);
                    String attribute = image.getAttribute();
                    imageSize = ViewUtils.getMomentSingleImageSize(mContext, attribute);
                } else if (imageList.size() == 2 || imageList.size() == 4) {
                    lp = getLayoutParams(baseHolder.rvItems, 0, 0, imageSize[0], 0);
                    layoutManager = new GridLayoutManager(mContext, 2, LinearLayout.VERTICAL, false);
                } else {
                    lp = getLayoutParams(baseHolder.rvItems, 0, 0, 0, 0);
                    layoutManager = new GridLayoutManager(mContext, 3, LinearLayout.VERTICAL, false);
                }
                baseHolder.rvItems.setLayoutParams(lp);
                baseHolder.rvItems.setLayoutManager(layoutManager);

                // The view tag records that a spacing decoration was already added to this nested
                // RecyclerView; without the check each rebind of a recycled holder would stack
                // another decoration and widen the gaps.
                if (((RecyclerView.ItemDecoration) baseHolder.rvItems.getTag()) == null) {
                    RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                            super.getItemOffsets(outRect, view, parent, state);
                            // Each image gets horizontal spacing on its right and vertical spacing
                            // below it, read from dimension resources at layout time.
                            outRect.set(0, 0,
                                    mContext.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_horizontal_spacing),
                                    mContext.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_vertical_spacing));
                        }
                    };
                    baseHolder.rvItems.addItemDecoration(itemDecoration);
                    baseHolder.rvItems.setTag(itemDecoration);
                }
            }

            // The nested adapter is created once per holder and reused after that, with later
            // binds only resizing cells and swapping in the new list; with no images it is still
            // set or refreshed, with an empty list, while the grid stays hidden.
            ImageAdapter adapter = (ImageAdapter) baseHolder.rvItems.getAdapter();
            if (adapter == null) {
                adapter = new ImageAdapter(mContext, imageList);
                adapter.setImageSize(imageSize[0], imageSize[1]);
                baseHolder.rvItems.setAdapter(adapter);
            } else {
                adapter.setImageSize(imageSize[0], imageSize[1]);
                adapter.refresh(imageList);
                adapter.notifyDataSetChanged();
            }
            // Replaced on every bind so the handler refers to this bind's imageList rather than an
            // earlier row's.
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, final Object obj) {
                    browseImages(position, imageList);
                }
            });
        }
    }

    private void browseImages(int position, List<Attachment> images) {
        // Opens the image browser at the tapped index over the row's attachments; the ArrayList
        // cast holds because bindData only passes the ArrayList it built.
        ImageBrowserActivity_.intent(mContext).mImageList((ArrayList<Attachment>) images).mCurrentItem(position).isLocal(false).start();
    }

    /**
     * One listener is shared by the item view, option icon, content text, avatar and like view,
     * and it dispatches by comparing the clicked view with the holder's fields.
     */
    private void registerListener(final RecyclerView.ViewHolder holder, final int position, final QaBean entry) {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the live position rather than the bound one, so a row shifted by add or
                // remove reports its current index; NO_POSITION drops the click. The entry,
                // however, is the one captured at bind time.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }

                if (mOnItemClickListener != null && v == holder.itemView) {
                    mOnItemClickListener.onItemClick(position, entry);
                }

                if (holder instanceof BaseHolder) {
                    if (v == ((BaseHolder) holder).ivAvatar && entry != null) {
                        long userId = entry.userId;
                        if (userId != 0) {
                            // Requires mContext to be a BaseActivity, since it is cast to reach
                            // myPrefs; a user id of 0 opens nothing.
                            UiUtils.jumpToContactDetail((BaseActivity) mContext, userId, ((BaseActivity) mContext).myPrefs.id().get());
                        }
                    }
                }

                // Option and content-text taps are forwarded only when an OnActionListener is set,
                // so a content tap without one does nothing even if an item click listener exists.
                if (mOnActionListener != null && holder instanceof BaseHolder) {
                    if (v == ((BaseHolder) holder).ivOption) {
                        mOnActionListener.onOptionOpen(position, entry);
                    } else if (v != ((BaseHolder) holder).ivAvatar && v == ((BaseHolder) holder).tvTitle
                            && mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, entry);
                    }
                    if (holder instanceof MomentHolder) {
                        if (v == ((MomentHolder) holder).vLike) {
                            mOnActionListener.onLike(position, entry);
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
            if (holder instanceof MomentHolder) {
                ((MomentHolder) holder).vLike.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * Reuses the view's existing params when present, resetting them to full width and wrapped
     * height; the cast requires the nested RecyclerView's params to be LinearLayout.LayoutParams.
     */
    private LinearLayout.LayoutParams getLayoutParams(View item, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) item.getLayoutParams();

        if (lp == null) {
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        lp.leftMargin = marginLeft;
        lp.topMargin = marginTop;
        lp.rightMargin = marginRight;
        lp.bottomMargin = marginBottom;
        return lp;
    }

    /**
     * Width and height are the same pixel size, so multi-image grid cells are square.
     */
    private int[] getGridImageSize() {
        int size = mContext.getResources().getDimensionPixelSize(R.dimen.homepage_list_image_width_2);
        return new int[]{size, size};
    }

    /**
     * Declared generic but stored raw; this adapter always passes the row's QaBean as data.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data);
    }

    public interface OnActionListener<T> {
        /**
         * Called when the option menu of an item is opened.
         *
         * @param position position
         * @param data     data
         */
        void onOptionOpen(int position, T data);

        /**
         * Called when the like button of an item is clicked.
         *
         * @param position position
         * @param data     data
         */
        void onLike(int position, T data);

        /**
         * Called when an item is collected.
         *
         * @param position position
         * @param data     data
         */
        void onCollect(int position, T data);

        /**
         * Called when an item is deleted.
         *
         * @param position position
         * @param data     data
         */
        void onDelete(int position, T data);
    }

    /**
     * Looks up the shared row views once per holder; tvTitle points at R.id.tv_content, which
     * bindData fills with the reply content.
     */
    private abstract class BaseHolder extends RecyclerView.ViewHolder {
        protected ImageView ivAvatar;
        protected TextView tvName;
        protected TextView tvTime;
        protected TextView tvTitle;
        protected ImageView ivOption;
        protected RecyclerView rvItems;

        public BaseHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_content);
            ivOption = (ImageView) itemView.findViewById(R.id.iv_option);
            rvItems = (RecyclerView) itemView.findViewById(R.id.rv_images);
        }
    }

    /**
     * Adds the tag, like count, comment count and like views; tvLike shows the like count while
     * vLike is the clickable like icon.
     */
    class MomentHolder extends BaseHolder {
        TextView tvComment;
        View vLike;
        public TextView tvTag;
        public TextView tvLike;

        public MomentHolder(View itemView) {
            super(itemView);
            tvTag = (TextView) itemView.findViewById(R.id.tv_tag);
            tvLike = (TextView) itemView.findViewById(R.id.tv_favour);
            tvComment = (TextView) itemView.findViewById(R.id.tv_discuss);
            vLike = itemView.findViewById(R.id.iv_like);
        }
    }

    /**
     * Counts default to 0 for a null entry; a positive count shows as its number and zero shows a
     * label string, e.g. likeTotal 3 shows 3 and likeTotal 0 shows the like_1 text.
     */
    private void bindMoment(final MomentHolder holder, final QaBean entry, final int position) {
        int likeitCount = 0;
        long commentCount = 0;
        if (entry != null) {
            likeitCount = entry.likeTotal;
            commentCount = entry.descendantTotal;
        }
        holder.tvTag.setText(entry.contentTypeDesc);
        holder.tvLike.setText(likeitCount > 0 ? String.valueOf(likeitCount) : mContext.getResources().getString(R.string.like_1));
        // The like icon is shown selected only when likeGiven equals 1.
        holder.vLike.setSelected(entry.likeGiven == 1);
        holder.tvComment.setText(commentCount > 0 ? String.valueOf(commentCount) : mContext.getResources().getString(R.string.comment));
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the shared listener, it reads the current adapter position and skips
                // NO_POSITION, then forwards likes only when an OnActionListener is set.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                if (mOnActionListener != null && v == holder.vLike) {
                    mOnActionListener.onLike(position, entry);
                }
            }
        };
        holder.vLike.setOnClickListener(clickListener);
    }

    /**
     * Stores the view and forces every visible row to rebind.
     */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        notifyDataSetChanged();
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    public void setOnActionListener(OnActionListener listener) {
        mOnActionListener = listener;
    }

    /**
     * Out-of-range indexes are ignored; a valid one is removed from the shared list and only that
     * row is animated out.
     */
    public void remove(int dataPosition) {
        if (dataPosition >= 0 && mDataSet.size() > dataPosition) {
            mDataSet.remove(dataPosition);
            notifyItemRemoved(dataPosition);
        }
    }

    /**
     * Accepts 0 to size inclusive, so a position equal to size appends: with 3 items, add(3, bean)
     * inserts a fourth row, while add(4, bean) does nothing.
     */
    public void add(int position, QaBean obj) {
        if (position >= 0 && mDataSet.size() >= position) {
            mDataSet.add(position, obj);
            notifyItemInserted(position);
        }
    }

    /**
     * Only notifies, leaving the list untouched and passing obj as a payload; since only the
     * two-argument onBindViewHolder is overridden, the row is rebound from mDataSet as it stands.
     */
    public void update(int position, HomepageEntryData.HomepageEntry obj) {
        if (position >= 0 && position < mDataSet.size()) {
            notifyItemChanged(position, obj);
        }
    }
}
