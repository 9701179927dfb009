/*
 * Drives a RecyclerView home feed in which each data entry becomes a moment, share, activity, vote
 * or publish-menu card, with an optional header view first, an optional footer view last, and an
 * optional empty view that takes the data's place when the list is empty. getItemCount and
 * getItemViewType place those extra rows around the data, and getItemPosition turns a list
 * position into a data index by subtracting one when a header exists. onBindViewHolder hands that
 * index to bindData, which fills the fields every card shares, branches on the holder class to a
 * per-category binder, and then sizes a nested image grid by how many images the entry has. Clicks
 * on cards, avatars, option icons and like and comment views go to an item-click listener and an
 * action listener set by the host. Header, footer and empty views must be set before their rows
 * are created, because onCreateViewHolder wraps the stored views instead of inflating them.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ViewUtils;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.homepage.HomepageEntryData;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one mutable data list and three optional extra views, and every position calculation below
 * reads these same fields. Setting or clearing mHeadView, mFooterView or mEmptyView therefore
 * shifts the index of every row.
 */
public class HomepageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = HomepageAdapter.class.getSimpleName();

    /**
     * View-type codes for the rows that wrap the stored header, footer and empty views rather than
     * a data entry.
     */
    private static final int ITEM_TYPE_HEADER = 0;
    private static final int ITEM_TYPE_FOOTER = 1;
    private static final int ITEM_TYPE_EMPTY = 2;

    /**
     * View-type codes picked from an entry's category string in getItemViewType; TYPE_SUSPENSION
     * is the code used for the "public_menu" category.
     */
    private static final int ITEM_TYPE_MOMENT = 3;
    private static final int ITEM_TYPE_ACTIVITY = 4;
    private static final int ITEM_TYPE_VOTE = 5;
    private static final int ITEM_TYPE_SHARE = 6;
    private static final int TYPE_SUSPENSION = 7;

    /**
     * The names match three of the category strings tested in getItemViewType, but that method
     * compares raw strings and does not refer to this enum.
     */
    public enum Category {
        Moment, Vote, Activity
    }

    /**
     * Built once from the constructor's context and used to inflate every data row in
     * onCreateViewHolder.
     */
    private final LayoutInflater mInflater;
    // 数据源
    private List<HomepageEntryData.HomepageEntry> mDataSet = new ArrayList<HomepageEntryData.HomepageEntry>();

    // header view
    private View mHeadView;
    // foot view
    private View mFooterView;
    //empty view
    private View mEmptyView;

    /**
     * Used for resources, Glide requests and starting activities. registerListener casts it to
     * BaseActivity when an avatar is clicked, so that path needs an activity context.
     */
    private Context mContext;
    /**
     * Either listener may stay null; every click path checks for null before calling.
     */
    private OnItemClickListener mOnItemClickListener;
    private OnActionListener mOnActionListener;
    /**
     * Only stored and returned here; nothing in this adapter reads it, so callers decide what it
     * means.
     */
    private boolean isNeedRefresh = true;

    public boolean isNeedRefresh() {
        return isNeedRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        isNeedRefresh = needRefresh;
    }


    /**
     * Keeps the caller's list itself, so add and remove below change that same list. It must not
     * be null, because getItemCount calls size on it.
     */
    public HomepageAdapter(Context context, List<HomepageEntryData.HomepageEntry> dataSet) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        mDataSet = dataSet;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view;
        RecyclerView.ViewHolder holder = null;
        // Header, footer and empty rows each wrap the single view stored on the adapter, so each
        // can back only one holder at a time. Data rows inflate a fresh layout, passing parent for
        // layout params with false so the view is not attached yet.
        switch (viewType) {
            case ITEM_TYPE_HEADER:
                holder = new HeadViewHolder(mHeadView);
                break;
            case ITEM_TYPE_FOOTER:
                holder = new FooterViewHolder(mFooterView);
                break;
            case ITEM_TYPE_EMPTY:
                holder = new EmptyViewHolder(mEmptyView);
                break;
            case ITEM_TYPE_MOMENT:
                view = mInflater.inflate(R.layout.homepage_moment_list_item, parent, false);
                holder = new MomentHolder(view);
                break;
            case ITEM_TYPE_ACTIVITY:
                view = mInflater.inflate(R.layout.homepage_activity_list_item, parent, false);
                holder = new ActivityHolder(view);
                break;
            case ITEM_TYPE_VOTE:
                view = mInflater.inflate(R.layout.homepage_vote_list_item, parent, false);
                holder = new VoteHolder(view);
                break;
            case ITEM_TYPE_SHARE:
                view = mInflater.inflate(R.layout.homepage_share_list_item, parent, false);
                holder = new ShareHolder(view);
                break;
            case TYPE_SUSPENSION:
                view = mInflater.inflate(R.layout.homepage_ll_publish, parent, false);
                holder = new SuspensionHolder(view);
                break;
            // Any unknown type falls back to the moment layout, matching the moment fallback in
            // getItemViewType.
            default:
                //定义默认视图
                view = mInflater.inflate(R.layout.homepage_moment_list_item, parent, false);
                holder = new MomentHolder(view);
                break;
        }

        return holder;
    }

    @Override
    public int getItemCount() {
        // Example: 3 entries with a header and a footer gives 5. 0 entries with a header, footer
        // and empty view gives 3, with the empty row standing where the data would be. The empty
        // row is counted only when the list is empty, so it never appears next to data rows.
        int itemCount = mDataSet.size();
        if (mEmptyView != null && itemCount == 0) {
            itemCount++;
        }
        if (mHeadView != null) {
            itemCount++;
        }
        if (mFooterView != null) {
            itemCount++;
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        int itemType = ITEM_TYPE_MOMENT;
        // The checks run in this order: header at 0, then footer at the last position, then the
        // empty row, then the entry's category. Example with a header, 2 entries and a footer:
        // count 4, position 0 is the header, position 3 is the footer, and positions 1 and 2 read
        // data indexes 0 and 1.
        if (mHeadView != null && position == 0) {
            itemType = ITEM_TYPE_HEADER;
        } else {
            if (mFooterView != null && position == getItemCount() - 1) {
                itemType = ITEM_TYPE_FOOTER;
            } else if (mEmptyView != null && mDataSet.size() == 0) {
                itemType = ITEM_TYPE_EMPTY;
            } else {
                HomepageEntryData.HomepageEntry data;
                if (mHeadView != null) {
                    if (position == 0) {
                        return itemType;
                    }
                    data = getItemObject(position);
                } else {
                    data = getItemObject(position);
                }
                // A missing entry keeps the empty category, which falls through to the moment
                // type, as do unrecognised categories.
                String category = "";
                if (data != null) {
                    category = data.getCategory();
                }
                if ("Moment".equals(category)) {
                    itemType = ITEM_TYPE_MOMENT;
                } else if ("public_menu".equals(category)) {
                    itemType = TYPE_SUSPENSION;
                } else if ("Activity".equals(category)) {
                    itemType = ITEM_TYPE_ACTIVITY;
                } else if ("Share".equals(category)) {
                    itemType = ITEM_TYPE_SHARE;
                } else if ("Vote".equals(category)) {
                    itemType = ITEM_TYPE_VOTE;
                } else {
                    itemType = ITEM_TYPE_MOMENT;
                }
            }
        }
        return itemType;
    }

    private HomepageEntryData.HomepageEntry getItemObject(int position) {
        // Returns null instead of throwing when the converted index is out of range, such as -1
        // for the header or the list size for the footer.
        int realPosition = getItemPosition(position);
        if (mDataSet.size() > realPosition && realPosition >= 0) {
            return mDataSet.get(realPosition);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Passes the data index, not the list position. The header gets -1 and the footer gets the
        // list size, but bindData returns early for both because their holders are not BaseHolder.
        bindData(holder, getItemPosition(position));
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Binding happens in three stages. First the listeners are attached, then the fields every
     * BaseHolder has, then the category-specific fields. Every holder except the vote one finishes
     * by setting up the nested image grid and its ImageAdapter.
     */
    private void bindData(final RecyclerView.ViewHolder holder, final int position) {
        // Header, footer and empty holders have none of the card fields, so their stored views are
        // shown as they are.
        if (!(holder instanceof BaseHolder)) {
            return;
        }
        HomepageEntryData.HomepageEntry entry = null;
        // An out-of-range index leaves entry null, and the shared fields then fall back to empty
        // strings and an empty image list.
        if (position >= 0 && mDataSet.size() > position) {
            entry = mDataSet.get(position);
        }

        // Listeners are attached again on every bind because holders are recycled, and the entry
        // each listener captures must be the one now shown.
        registerListener(holder, position, entry);

        String content = "";
        String title = "";
        String icon = "";
        String username = "";
        String time = "";
        String from = "";

        // Final because the image-click callback below captures it. It is a new list on each bind,
        // so trimming it for activities leaves the entry's own image list untouched.
        final List<Attachment> imageList = new ArrayList<Attachment>();
        List<Attachment> images = null;
        if (entry != null) {
            title = entry.getTitle();
            content = entry.getContent();
            icon = entry.getIcon();
            AttachmentData attachment = entry.getAttachment();
            if (attachment != null) {
                images = attachment.getImages();
                if (images != null) {
                    imageList.addAll(images);
                }
            }
            username = entry.getUsername();
            time = DateUtils.getFormatTime(entry.getCreatedAt());
            from = entry.getGroupName();
        }

        // update basic UI
        ((BaseHolder) holder).tvName.setText(username);
        ((BaseHolder) holder).tvTime.setText(time);
        ((BaseHolder) holder).tvFrom.setText(from);
        // An empty icon loads the default avatar directly. Otherwise the same drawable is the
        // placeholder while loading and the fallback on error, so the avatar view is not left
        // blank.
        if (TextUtils.isEmpty(icon)) {
            Glide.with(mContext).load(R.drawable.ic_avatar).into(((BaseHolder) holder).ivAvatar);
        } else {
            Glide.with(mContext).load(icon).placeholder(R.drawable.ic_avatar).error(R.drawable.ic_avatar).into(((BaseHolder) holder).ivAvatar);
        }

        // Title text gets the copy behaviour on every card type; activity content gets the same
        // treatment below.
        CommonUtil.bindCopyEvent(((BaseHolder) holder).tvTitle);
        // update UI by category
        if (holder instanceof VoteHolder) {
            bindVote((VoteHolder) holder, entry);
        } else {
            if (holder instanceof ActivityHolder) {
                CommonUtil.bindCopyEvent(((ActivityHolder) holder).tvContent);
                bindActivity((ActivityHolder) holder, entry);
                ((ActivityHolder) holder).tvContent.setText(content);
                ((ActivityHolder) holder).tvTitle.setText(title);
                // Cutoff and the clock are compared in milliseconds. Unlike bindVote, which uses
                // <=, an activity whose cutoff equals the current millisecond still counts as
                // running.
                boolean isOver = entry.getCutoffAt() < System.currentTimeMillis();
                ((ActivityHolder) holder).tvStatus.setText(isOver ? "已结束" : "进行中");
                ((ActivityHolder) holder).tvStatus.setSelected(!isOver);
                UiUtils.updateTextView(((ActivityHolder) holder).tvContent, content, 35);
                // Activity cards show at most one image. With 3 images the list is cut down to the
                // first one; a single image is kept as it is.
                if (images != null && images.size() > 1) {
                    imageList.clear();
                    imageList.add(images.get(0));
                }
            } else if (holder instanceof MomentHolder) {
                // Moment and share cards put the entry's content, not its title, into tvTitle.
                bindMoment((MomentHolder) holder, entry, position);
                ((MomentHolder) holder).tvTitle.setText(content);
            } else if (holder instanceof ShareHolder) {
                bindShare((ShareHolder) holder, entry, position);
                ((ShareHolder) holder).tvTitle.setText(content);
            }

            // Default cell size for multi-image grids, a square read from a dimension resource.
            // The single-image branch below replaces it.
            int[] imageSize = getGridImageSize();
            // With no images the grid is hidden. The adapter below is still refreshed with the
            // empty list, so a recycled row does not keep images from an earlier entry.
            if (imageList.size() < 1) {
                ((BaseHolder) holder).rvItems.setVisibility(View.GONE);
            } else {
                ViewUtils.updateMomentImageSize(((BaseHolder) holder).rvItems, imageList);
                ((BaseHolder) holder).rvItems.setVisibility(View.VISIBLE);
                GridLayoutManager layoutManager = null;
                LinearLayout.LayoutParams lp = null;
                // Layout depends on the image count. 1 image gives one column sized from the
                // image's attribute. 2 or 4 images give two columns. 3, or 5 and more, give three
                // columns.
                if (imageList.size() == 1) {
                    layoutManager = new GridLayoutManager(mContext, 1, GridLayoutManager.VERTICAL, false);
                    Attachment image = imageList.get(0);
                    lp = getLayoutParams(((BaseHolder) holder).rvItems, 0, 0, 0, 0);
                    String attribute = image.getAttribute();
                    imageSize = ViewUtils.getMomentSingleImageSize(mContext, attribute);

                } else if (imageList.size() == 2 || imageList.size() == 4) {
                    // The right margin is one cell width, so the two-column grid is narrowed by
                    // one cell compared with the full-width three-column case.
                    lp = getLayoutParams(((BaseHolder) holder).rvItems, 0, 0, imageSize[0], 0);
                    layoutManager = new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false);
                } else {
                    lp = getLayoutParams(((BaseHolder) holder).rvItems, 0, 0, 0, 0);
                    layoutManager = new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);
                }
                ((BaseHolder) holder).rvItems.setLayoutParams(lp);
                ((BaseHolder) holder).rvItems.setLayoutManager(layoutManager);
                // The tag holds the spacing decoration, so it is added only once for each nested
                // RecyclerView. Without this check, every rebind would stack another set of
                // offsets.
                if ((RecyclerView.ItemDecoration) ((BaseHolder) holder).rvItems.getTag() == null) {
                    RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                            super.getItemOffsets(outRect, view, parent, state);
                            // Each image cell gets spacing on its right and bottom edges only.
                            outRect.set(0, 0, mContext.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_horizontal_spacing), mContext.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_vertical_spacing));
                        }
                    };
                    ((BaseHolder) holder).rvItems.addItemDecoration(itemDecoration);
                    ((BaseHolder) holder).rvItems.setTag(itemDecoration);
                }
            }
            // A recycled holder keeps its ImageAdapter. In that case the size and list are
            // replaced and the whole grid is redrawn.
            ImageAdapter adapter = (ImageAdapter) ((BaseHolder) holder).rvItems.getAdapter();
            if (adapter == null) {
                adapter = new ImageAdapter(mContext, imageList);
                adapter.setImageSize(imageSize[0], imageSize[1]);
                ((BaseHolder) holder).rvItems.setAdapter(adapter);
            } else {
                adapter.setImageSize(imageSize[0], imageSize[1]);
                adapter.refresh(imageList);
                adapter.notifyDataSetChanged();
            }
            // The listener is replaced on every bind so clicks open the current imageList. Its
            // position argument is the index of the tapped image within that list.
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, Object item) {
                    browseImages(position, imageList);
                }
            });
        }
    }

    /**
     * The cast holds because bindData always passes the ArrayList it built. The browser opens at
     * the tapped image, and isLocal(false) marks the images as remote.
     */
    private void browseImages(int position, List<Attachment> images) {
        ImageBrowserActivity_.intent(mContext).mImageList((ArrayList<Attachment>) images).mCurrentItem(position).isLocal(false).start();
    }

    /**
     * A single listener is shared by every clickable view of the card and tells them apart by
     * comparing the clicked view with the holder's fields.
     */
    private void registerListener(final RecyclerView.ViewHolder holder, final int position, final HomepageEntryData.HomepageEntry entry) {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the click happens, so it reflects inserts and removals
                // made since binding. The entry is the one captured when the row was bound.
                final int position = getItemPosition(holder.getAdapterPosition());
                // item click
                if (mOnItemClickListener != null) {
                    if (view == holder.itemView) {
                        mOnItemClickListener.onItemClick(position, entry);
                    }
                }
                // An avatar click opens the contact page when the entry has a nonzero user id,
                // passing the signed-in user's id read from the activity's preferences.
                if (holder instanceof BaseHolder && view == ((BaseHolder) holder).ivAvatar) {
                    if (entry != null) {
                        long userId = entry.getUserId();
                        if (userId != 0) {
                            UiUtils.jumpToContactDetail((BaseActivity) mContext, userId, ((BaseActivity) mContext).myPrefs.id().get());
                        }
                    }

                }

                // action click
                if (mOnActionListener != null && holder instanceof BaseHolder) {
                    // This whole block runs only when an action listener is set, so title and
                    // activity-content clicks reach the item-click listener only in that case.
                    if (view == ((BaseHolder) holder).ivOption) {
                        mOnActionListener.onOptionOpen(position, entry);
                    } else if (view == ((BaseHolder) holder).ivAvatar) {
                        // avatar clicks are handled above
                    } else if (view == ((BaseHolder) holder).tvTitle) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(position, entry);
                        }
                    }

                    // For moment cards, bindMoment later puts its own listener on vLike and
                    // vComment, so this branch is not what handles those clicks.
                    if (holder instanceof MomentHolder) {
                        if (view == ((MomentHolder) holder).vComment) {
                            mOnActionListener.onComment(position, entry);
                        } else if (view == ((MomentHolder) holder).vLike) {
                            mOnActionListener.onLike(position, entry);
                        }
                    }

                    if (holder instanceof ActivityHolder) {
                        if (view == ((ActivityHolder) holder).tvContent) {
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onItemClick(position, entry);
                            }
                        }
                    }
                }
            }
        };

        // The whole card is clickable for every holder type, including header, footer and empty
        // rows, but those rows reach no callback because of the view checks above.
        holder.itemView.setOnClickListener(clickListener);

        if (holder instanceof BaseHolder) {
            ((BaseHolder) holder).ivOption.setOnClickListener(clickListener);
            ((BaseHolder) holder).tvTitle.setOnClickListener(clickListener);
            ((BaseHolder) holder).ivAvatar.setOnClickListener(clickListener);
            // Share cards get their like and comment listeners in bindShare instead of here.
            if (holder instanceof MomentHolder) {
                ((MomentHolder) holder).vLike.setOnClickListener(clickListener);
                ((MomentHolder) holder).vComment.setOnClickListener(clickListener);
            } else if (holder instanceof ActivityHolder) {
                ((ActivityHolder) holder).tvContent.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * Reuses the view's existing params, and the cast assumes the grid sits in a LinearLayout.
     * Width and height are reset on every call, and all four margins are overwritten, so nothing
     * from an earlier bind carries over.
     */
    private LinearLayout.LayoutParams getLayoutParams(View view, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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

    private int[] getGridImageSize() {
        // One square edge used as both width and height.
        int square = mContext.getResources().getDimensionPixelSize(R.dimen.homepage_list_image_width_2);
        return new int[]{square, square};
    }

    private void bindMoment(final MomentHolder holder, final HomepageEntryData.HomepageEntry entry, final int position) {
        // A zero count shows a label string instead of "0". Example: 0 likes and 12 comments shows
        // the like label and "12".
        int like = 0;
        int comment = 0;
        if (entry != null) {
            like = entry.getLikeitCount();
            comment = entry.getCommentCount();
        }

        holder.tvTag.setText(entry.getTag());
        holder.tvTag.setVisibility(TextUtils.isEmpty(entry.getTag()) ? View.GONE : View.VISIBLE);
        holder.tvLike.setText(like > 0 ? String.valueOf(like) : mContext.getResources().getString(R.string.like_1));
        // The like view is shown as selected only when getLikeit() returns exactly 1.
        holder.vLike.setSelected(entry.getLikeit() == 1);
        holder.tvComment.setText(comment > 0 ? String.valueOf(comment) : mContext.getResources().getString(R.string.comment));
        // Hides the group-name text that bindData set, so moment cards never show where the entry
        // came from.
        holder.tv_from_hint.setVisibility(View.GONE);
        holder.tvFrom.setVisibility(View.GONE);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int position = getItemPosition(holder.getAdapterPosition());
                if (mOnActionListener != null) {
                    if (view == holder.vLike) {
                        mOnActionListener.onLike(position, entry);
                    } else if (view == holder.vComment) {
                        mOnActionListener.onComment(position, entry);
                    }
                }
            }
        };
        // This overrides the listener that registerListener put on these two views, because
        // bindData calls bindMoment afterwards. Like and comment clicks on moment cards therefore
        // land here.
        holder.vLike.setOnClickListener(clickListener);
        holder.vComment.setOnClickListener(clickListener);
    }

    /**
     * Binds the same like, comment and tag fields as bindMoment, then adds a thumbnail and the
     * shared text.
     */
    private void bindShare(final ShareHolder holder, final HomepageEntryData.HomepageEntry entry, final int position) {
        int like = 0;
        int comment = 0;
        if (entry != null) {
            like = entry.getLikeitCount();
            comment = entry.getCommentCount();
        }

        holder.tvTag.setText(entry.getTag());
        holder.tvTag.setVisibility(TextUtils.isEmpty(entry.getTag()) ? View.GONE : View.VISIBLE);
        holder.tvLike.setText(like > 0 ? String.valueOf(like) : mContext.getResources().getString(R.string.like_1));
        holder.vLike.setSelected(entry.getLikeit() == 1);
        holder.tvComment.setText(comment > 0 ? String.valueOf(comment) : mContext.getResources().getString(R.string.comment));
        // Loads the entry icon as the share thumbnail. It is cached on disk, center-cropped with
        // no fade-in, passed through GlideRoundTransform, and shows icon_lian while loading and on
        // error.
        Glide.with(mContext)
                .load(entry.getIcon())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .dontAnimate()
                .bitmapTransform(new GlideRoundTransform(mContext, 2))
                .placeholder(R.drawable.icon_lian)
                .error(R.drawable.icon_lian)
                .into(holder.iv_image);
        // The same content string also goes into tvTitle in bindData.
        holder.tv_share_content.setText(entry.getContent());
        holder.tv_from_hint.setVisibility(View.GONE);
        holder.tvFrom.setVisibility(View.GONE);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int position = getItemPosition(holder.getAdapterPosition());
                if (mOnActionListener != null) {
                    if (view == holder.vLike) {
                        mOnActionListener.onLike(position, entry);
                    } else if (view == holder.vComment) {
                        mOnActionListener.onComment(position, entry);
                    }
                }
            }
        };
        // As in bindMoment, this overrides the listener attached in registerListener for these two
        // views.
        holder.vLike.setOnClickListener(clickListener);
        holder.vComment.setOnClickListener(clickListener);
    }

    /**
     * Activity-specific fields are set inline in bindData, right after this call.
     */
    private void bindActivity(final ActivityHolder holder, final HomepageEntryData.HomepageEntry entry) {
    }

    private void bindVote(final VoteHolder holder, final HomepageEntryData.HomepageEntry entry) {
        // Shows the option list on every bind; the image-grid code in bindData, which would hide
        // it, is skipped for vote cards.
        holder.rvItems.setVisibility(View.VISIBLE);
        holder.tvTitle.setText(entry != null ? entry.getTitle() : "");
        // A vote whose cutoff is at or before the current millisecond is shown as over.
        boolean isOver = entry.getCutoffAt() <= System.currentTimeMillis();
        holder.tvStatus.setText(isOver ? mContext.getResources().getString(R.string.over) : mContext.getResources().getString(R.string.processing_1));
        holder.tvStatus.setSelected(!isOver);

        // update UI List
        List<HomepageEntryData.SurveyOption> items = new ArrayList<HomepageEntryData.SurveyOption>();
        List<HomepageEntryData.SurveyOption> allItems = null;
        if (entry != null) {
            allItems = entry.getSurveyOptions();
        }

        if (allItems != null && allItems.size() > 0) {
            // At most three options are kept. Indexes 0, 1 and 2 are added, and the loop breaks
            // right after adding index 2. Example: 5 options show 3, and 2 options show both.
            for (int idx = 0; idx < allItems.size(); idx++) {
                items.add(allItems.get(idx));
                if (idx > 1) {
                    break;
                }
            }
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        holder.rvItems.setLayoutManager(layoutManager);
        // Unlike the image grid, the old decoration is removed and a new one added on every bind.
        // The tag tracks which decoration is current, so exactly one stays attached.
        RecyclerView.ItemDecoration itemDecoration = (RecyclerView.ItemDecoration) holder.rvItems.getTag();
        if (itemDecoration != null) {
            holder.rvItems.removeItemDecoration(itemDecoration);
        }
        itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only a bottom gap is added between options, sized by the divider dimension.
                outRect.set(0, 0, 0, mContext.getResources().getDimensionPixelOffset(R.dimen.homepage_list_item_divider_height));
            }
        };
        holder.rvItems.addItemDecoration(itemDecoration);
        holder.rvItems.setTag(itemDecoration);
        VoteAdapter adapter = (VoteAdapter) holder.rvItems.getAdapter();
        if (items == null) {
            items = new ArrayList<HomepageEntryData.SurveyOption>();
        }
        // A recycled holder keeps its VoteAdapter, which gets the new vote type and option list.
        if (adapter == null) {
            adapter = new VoteAdapter(mContext, items);
            adapter.setVoteType(entry.getSurveyType());
            holder.rvItems.setAdapter(adapter);
        } else {
            adapter.setVoteType(entry.getSurveyType());
            adapter.refresh(items);
        }

        // The survey image is hidden when its URL is empty; otherwise it loads with a placeholder
        // shown while loading and on error.
        if (TextUtils.isEmpty(entry.getSurveyImg())) {
            holder.ivImage.setVisibility(View.GONE);
        } else {
            holder.ivImage.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(entry.getSurveyImg()).placeholder(R.drawable.ic_placeholder_1).error(R.drawable.ic_placeholder_1).into(holder.ivImage);
        }
    }

    /**
     * 列表位置转换为数据位置（去除头部）
     *
     * @param position 列表中的position
     */
    public int getItemPosition(int position) {
        // Example with a header: list position 3 becomes data index 2, and position 0 becomes -1.
        // Without a header the value is returned unchanged.
        return mHeadView != null ? position - 1 : position;
    }

    /**
     * 设置的Head布局
     */
    public void setHeadView(View headView) {
        // The field is set before the notify call, so getItemCount already includes the new row at
        // 0.
        mHeadView = headView;
        notifyItemInserted(0);
    }

    public View getHeadView() {
        return mHeadView;
    }

    /**
     * 设置的Foot布局
     */
    public void addFooterView(View footerView) {
        // The field is set first, so getItemCount() - 1 is the footer's new index. Example: header
        // plus 4 entries gives 6 rows, so position 5 is inserted.
        mFooterView = footerView;
        notifyItemInserted(getItemCount() - 1);
    }

    public void removeFooterView(View view) {
        // Only clears the footer when the same view instance is passed; any other view is ignored.
        if (mFooterView == view) {
            mFooterView = null;
            // mFooterView is cleared first, so the count has dropped and getItemCount() is the
            // old footer's index. Example: 6 rows with footer; after clearing, count 5, so index 5
            // is removed.
            notifyItemRemoved(getItemCount());
        }
    }

    public View getFooterView() {
        return mFooterView;
    }


    public void setEmptyView(View emptyView) {
        // Uses a full refresh because the empty row may appear or disappear depending on whether
        // the list is empty.
        mEmptyView = emptyView;
        notifyDataSetChanged();
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    public int getOriginalPosition(int dataPosition) {
        // Inverse of getItemPosition. Example with a header: data index 0 is list position 1.
        return mHeadView != null ? dataPosition + 1 : dataPosition;
    }

    /**
     * Takes a list position, not a data index. When the last entry is removed and an empty view
     * exists, the row count stays the same because the empty row takes its place, so the row is
     * changed instead of removed. Example: header plus 1 entry gives 2 rows before and 2 rows
     * after.
     */
    public void remove(int position) {
        int dataPosition = getItemPosition(position);
        if (dataPosition >= 0 && mDataSet.size() > dataPosition) {
            mDataSet.remove(dataPosition);
            if (mEmptyView != null && mDataSet.size() == 0) {
                notifyItemChanged(position);
            } else {
                notifyItemRemoved(position);
            }
        }
    }

    public void add(int position, HomepageEntryData.HomepageEntry obj) {
        int dataPosition = getItemPosition(position);
        // Allows the index to equal the list size, so an entry can be appended after the last one.
        if (dataPosition >= 0 && mDataSet.size() >= dataPosition) {
            mDataSet.add(dataPosition, obj);
            notifyItemInserted(position);
        }
    }

    public void update(int position, HomepageEntryData.HomepageEntry obj) {
        // obj is sent only as the change payload and is not written into the list, so the row is
        // rebound from whatever mDataSet holds at that index.
        if (getItemPosition(position) >= 0 && getItemPosition(position) < mDataSet.size()) {
            notifyItemChanged(position, obj);
        }
    }

    public View getmHeadView() {
        return mHeadView;
    }

    public void setmHeadView(View mHeadView) {
        // Unlike setHeadView, this sends no change notification, so the caller must refresh the
        // list afterwards.
        this.mHeadView = mHeadView;
    }

    public void refresh(List<HomepageEntryData.HomepageEntry> list) {
        // Uses the given list by reference, just like the constructor, and then redraws
        // everything.
        if (list != mDataSet) {
            mDataSet = list;
        }
        notifyDataSetChanged();
    }


    /**
     * item点击监听器
     */
    public interface OnItemClickListener<T> {
        /**
         * The position passed is the data index, and the item is the entry captured when the row
         * was bound.
         */
        void onItemClick(int position, T item);
    }

    public void setOnActionListener(OnActionListener listener) {
        this.mOnActionListener = listener;
    }

    /**
     * 功能点击监听器
     */
    public static interface OnActionListener<T> {
        /**
         * Called with the data index and the entry captured at bind time.
         */
        void onOptionOpen(int position, T item);

        void onLike(int position, T item);

        void onComment(int position, T item);

        void onCollect(int position, T item);

        void onDelete(int position, T item);
    }

    /**
     * 通用列表Item 封装
     */
    private abstract class BaseHolder extends RecyclerView.ViewHolder {
        /**
         * The publish-menu holder also extends this class, and bindData sets text on these views
         * for every BaseHolder, so each wrapped layout must contain these ids.
         */
        protected ImageView ivAvatar;
        protected TextView tvName;
        protected TextView tvTime;
        protected TextView tvFrom;
        protected TextView tv_from_hint;
        protected TextView tvTitle;
        protected ImageView ivOption;
        /**
         * Holds the image grid on moment, share and activity cards, and the option list on vote
         * cards.
         */
        protected RecyclerView rvItems;

        public BaseHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvFrom = (TextView) itemView.findViewById(R.id.tv_from);
            tv_from_hint = (TextView) itemView.findViewById(R.id.tv_from_hint);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            ivOption = (ImageView) itemView.findViewById(R.id.iv_option);
            rvItems = (RecyclerView) itemView.findViewById(R.id.rv_images);
        }
    }

    /**
     * 动态Item封装
     */
    class MomentHolder extends BaseHolder {
        /**
         * Looked up from the moment layout; bindMoment fills them on each bind.
         */
        public TextView tvTag;
        public TextView tvLike;
        TextView tvComment;
        View vLike;
        View vComment;

        public MomentHolder(View itemView) {
            super(itemView);
            tvTag = (TextView) itemView.findViewById(R.id.tv_tag);
            tvLike = (TextView) itemView.findViewById(R.id.tv_like);
            tvComment = (TextView) itemView.findViewById(R.id.tv_comment);
            vLike = itemView.findViewById(R.id.v_like);
            vComment = itemView.findViewById(R.id.v_comment);
        }
    }

    class ShareHolder extends BaseHolder {
        public TextView tvTag;
        public TextView tvLike;
        TextView tvComment;
        View vLike;
        View vComment;
        /**
         * Looked up and kept, but only iv_image and tv_share_content are filled in bindShare.
         */
        View ll_share;
        ImageView iv_image;
        TextView tv_share_content;

        public ShareHolder(View itemView) {
            super(itemView);
            tvTag = (TextView) itemView.findViewById(R.id.tv_tag);
            tvLike = (TextView) itemView.findViewById(R.id.tv_like);
            tvComment = (TextView) itemView.findViewById(R.id.tv_comment);
            vLike = itemView.findViewById(R.id.v_like);
            vComment = itemView.findViewById(R.id.v_comment);
            ll_share = itemView.findViewById(R.id.ll_share);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
            tv_share_content = (TextView) itemView.findViewById(R.id.tv_share_content);
        }
    }

    /**
     * 表决Item封装
     */
    private class VoteHolder extends BaseHolder {
        /**
         * Status text and the optional survey image; the options go into the inherited rvItems.
         */
        TextView tvStatus;
        ImageView ivImage;

        public VoteHolder(View itemView) {
            super(itemView);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_image);
        }
    }

    /**
     * 活动Item封装
     */
    class ActivityHolder extends BaseHolder {
        /**
         * tvContent is also clickable and, through registerListener, opens the item like a card
         * click.
         */
        TextView tvContent;
        TextView tvStatus;

        public ActivityHolder(View itemView) {
            super(itemView);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }

    /**
     * 头部Item封装
     */
    private class HeadViewHolder extends RecyclerView.ViewHolder {

        public HeadViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 底部Item封装
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class SuspensionHolder extends BaseHolder {
        /**
         * Looked up from the publish layout; bindData reaches this holder only through the shared
         * BaseHolder fields.
         */
        LinearLayout ll_filter;

        public SuspensionHolder(View itemView) {
            super(itemView);
            ll_filter = (LinearLayout) itemView.findViewById(R.id.ll_filter);
        }
    }

    /**
     * Builds a SpannableString over the whole text with a click span that only writes a log line,
     * and sets LinkMovementMethod on the view so spans in its text can react to taps.
     */
    private void setSpan(TextView tv) {
        SpannableString string = new SpannableString(tv.getText());
        string.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Log.e(TAG, "ClickableSpan#onClick");
            }
        }, 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
