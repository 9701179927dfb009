/*
 * Shows a conflict record's entries in a RecyclerView. Optional header, footer and empty-state
 * views are wrapped around the list, and each data row's layout is chosen from the entry's numeric
 * type. Adapter positions are mapped to data indices by subtracting one when a header is set;
 * getItemPosition does this and getOriginalPosition reverses it. Picture rows get a nested image
 * grid whose column count follows the number of images. Voice playback shares one MediaPlayer, the
 * index of the item now playing and a map of play-icon views, so starting one clip stops the
 * others and resets their icons.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ViewUtils;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.conflict.ConflictRecordBean;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the caller's list by reference, so add and remove change the list the caller passed in.
 * The header, footer and empty views are supplied from outside rather than inflated here.
 */
public class ConflictRecordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static String TAG = ConflictRecordListAdapter.class.getSimpleName();
    /**
     * View-type codes run from 0 to 7 in declaration order. Header, footer and empty are the
     * layout slots; the rest are chosen from an entry's data type in getItemViewType.
     */
    private static final int ITEM_TYPE_HEADER = 0;
    private static final int ITEM_TYPE_FOOTER = ITEM_TYPE_HEADER + 1;
    private static final int ITEM_TYPE_EMPTY = ITEM_TYPE_FOOTER + 1;
    private static final int ITEM_TYPE_TEXT = ITEM_TYPE_EMPTY + 1;
    private static final int ITEM_TYPE_PICTURE = ITEM_TYPE_TEXT + 1;
    private static final int ITEM_TYPE_VOICE = ITEM_TYPE_PICTURE + 1;
    private static final int ITEM_TYPE_VIDEO = ITEM_TYPE_VOICE + 1;
    private static final int ITEM_TYPE_lOCATION = ITEM_TYPE_VIDEO + 1;
    /**
     * The constructor and refresh replace this initial list with the caller's list instead of
     * copying into it.
     */
    private List<ConflictRecordBean.ListBean> mDataSet = new ArrayList<>();
    private Context mContext;
    private final LayoutInflater mInflater;
    private View mEmptyView;
    private View mFooterView;
    private View mHeadView;
    private OnActionListener mOnActionListener;
    private OnItemClickListener mOnItemClickListener;
    private MediaPlayer mPlayer;
    private boolean isNeedRefresh = true;
    /**
     * Maps a bound position to that row's play icon, so every icon can be reset when playback
     * switches or ends.
     */
    private HashMap<Integer, View> mPlayIconMap = new HashMap<>();
    /**
     * Goes back to -1 when a clip finishes, so the next tap on that row counts as a new item in
     * togglePlay.
     */
    private int mCurrentPlayIndex = -1;//当前播放的位置
    private FileBean mCurrentAttachment = null;//当前播放的语音附件bean


    public boolean isNeedRefresh() {
        return isNeedRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        isNeedRefresh = needRefresh;
    }

    /**
     * The inflater is built once from the given context and reused for every row layout.
     */
    public ConflictRecordListAdapter(Context context, List<ConflictRecordBean.ListBean> dataSet) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDataSet = dataSet;
    }

    /**
     * The header, footer and empty holders wrap the single views supplied through the setters;
     * only the data-row types inflate a new layout for each holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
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
            case ITEM_TYPE_TEXT:
                view = mInflater.inflate(R.layout.item_recycler_alarm_detail_type_text, parent, false);
                holder = new TypeTextHolder(view);
                break;
            case ITEM_TYPE_PICTURE:
                view = mInflater.inflate(R.layout.item_recycler_conflict_detail_record, parent, false);
                holder = new TypePicHolder(view);
                break;
            case ITEM_TYPE_VOICE:
                view = mInflater.inflate(R.layout.item_recycler_alarm_detail_type_voice, parent, false);
                holder = new TypeVoiceHolder(view);
                break;
            case ITEM_TYPE_VIDEO:
                view = mInflater.inflate(R.layout.item_recycler_alarm_detail_type_video, parent, false);
                holder = new TypeVideoHolder(view);
                break;
            case ITEM_TYPE_lOCATION:
                view = mInflater.inflate(R.layout.item_recycler_alarm_detail_type_location, parent, false);
                holder = new TypeLocationHolder(view);
                break;
            default:
                view = mInflater.inflate(R.layout.homepage_moment_list_item, parent, false);
                holder = new TypeTextHolder(view);
                break;
        }
        return holder;
    }

    /**
     * Counts data rows plus one for each extra slot. The empty slot counts only when the list is
     * empty. For example, 3 entries with a header and footer give 5; 0 entries with an empty view,
     * header and footer give 3.
     */
    @Override
    public int getItemCount() {
        int count = mDataSet.size();
        if (mEmptyView != null && count == 0) {
            count++;
        }
        if (mHeadView != null) {
            count++;
        }
        if (mFooterView != null) {
            count++;
        }
        return count;
    }


    /**
     * The checks run in a fixed order: header at position 0, then footer at the last position,
     * then the empty slot, then the entry's own type. The header is mapped before the footer, so
     * with only a header and footer the footer is still the last position.
     */
    @Override
    public int getItemViewType(int position) {
        int type = ITEM_TYPE_TEXT;
        if (mHeadView != null && position == 0) {
            type = ITEM_TYPE_HEADER;
        } else if ((mFooterView != null) && (position == getItemCount() - 1)) {
            type = ITEM_TYPE_FOOTER;
        } else if (mEmptyView != null && mDataSet.size() == 0) {
            type = ITEM_TYPE_EMPTY;
        } else {
            ConflictRecordBean.ListBean bean;
            if (mHeadView != null) {
                if (position == 0) {
                    return type;
                }
                bean = getItemObject(position);
            } else {
                bean = getItemObject(position);
            }
            // Data types 1 to 5 map to text, picture, video, voice and location. Any other value
            // keeps the default text type.
            int dataType = bean.getType();
            if (dataType == 1) {
                type = ITEM_TYPE_TEXT;
            } else if (dataType == 2) {
                type = ITEM_TYPE_PICTURE;

            } else if (dataType == 3) {
                type = ITEM_TYPE_VIDEO;
            } else if (dataType == 4) {
                type = ITEM_TYPE_VOICE;
            } else if (dataType == 5) {
                type = ITEM_TYPE_lOCATION;
            }
        }
        return type;
    }

    /**
     * Returns null when the mapped index falls outside the list, for example position 0 while a
     * header is set.
     */
    private ConflictRecordBean.ListBean getItemObject(int position) {
        int posi = getItemPosition(position);
        ConflictRecordBean.ListBean bean = null;
        if (mDataSet.size() > posi && posi >= 0) {
            bean = mDataSet.get(posi);
        }
        return bean;
    }

    /**
     * Passes the data index, not the adapter position, so listeners and voice playback see indices
     * into mDataSet.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindData(holder, getItemPosition(position));
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Only data-row holders extend BaseHolder, so header, footer and empty rows pass through
     * without being bound. Picture rows fill imageList from their attachments. Every other row
     * leaves it empty, which hides the nested grid.
     */
    private void bindData(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof BaseHolder) {
            final BaseHolder baseHolder = (BaseHolder) holder;
            final ConflictRecordBean.ListBean entry;
            // An out-of-range index leaves entry null. The voice path receives it unchanged.
            if (position >= 0 && mDataSet.size() > position) {
                entry = mDataSet.get(position);
            } else {
                entry = null;
            }

            // Runs before the type-specific binding, so voice rows also get their click listener
            // before the early return below.
            registerListener(holder, position, entry);
            List<Attachment> imageList = new ArrayList<>();
            List<Attachment> images = new ArrayList<>();
            // Voice rows return here and skip the nested image-grid setup entirely.
            if (holder instanceof TypeVoiceHolder) {
                bindVoice((TypeVoiceHolder) holder, position, entry);
                return;
            } else if (holder instanceof TypePicHolder) {
                final int userId = entry.getUserId();
                // 设置头像和姓名
                String content = entry.getContent();
                String userIcon = entry.getUserIcon();
                String userName = entry.getUserName();
                ((TypePicHolder) holder).tv_name.setText(UiUtils.subStringWithEnd(userName, 5));
                ((TypePicHolder) holder).tv_content.setText(content);
                String time = entry.getCreatedAt();
                String formattedTime = DateUtils.getDottedDateTimeStrFromEpoch(time);
                ((TypePicHolder) holder).tv_time.setText(formattedTime);
                Glide.with(mContext)
                        .load(userIcon)
                        .dontAnimate()
                        .placeholder(R.drawable.ic_avatar)
                        .error(R.drawable.ic_avatar)
                        .into(((TypePicHolder) holder).iv_avatar);
                // content
                ((TypePicHolder) holder).tv_content.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
                // Each attachment becomes an Attachment with type 0 and only its URL set. No
                // attribute is copied, and the single-image size is later read from that
                // attribute.
                List<ConflictRecordBean.ListBean.AttachmentsBean> attachments = entry.getAttachment();
                if (attachments != null) {
                    for (int i = 0; i < attachments.size(); i++) {
                        ConflictRecordBean.ListBean.AttachmentsBean attachmentsBean = attachments.get(i);
                        Attachment attachment = new Attachment();
                        attachment.setType(0);
                        String url = attachmentsBean.getUrl();
                        attachment.setUrl(url);
                        images.add(attachment);
                    }
                }
                // imageList, not images, drives the grid below and the image browser. It is filled
                // only when at least one attachment exists.
                if (images != null && images.size() > 0) {
                    imageList.clear();
                    imageList.addAll(images);
                }
                //设置圆形图片头像的点击事件
                ((TypePicHolder) holder).iv_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A user id of 0 disables the jump. The cast requires the adapter's
                        // context to be a BaseActivity.
                        if (userId != 0) {
                            UiUtils.jumpToContactDetail(((BaseActivity) mContext), userId, ((BaseActivity) mContext).myPrefs.id().get());
                        }
                    }
                });
            } else if (holder instanceof TypeTextHolder) {
                ((TypeTextHolder) holder).tv_info.setText(entry.getContent());
                ((TypeTextHolder) holder).tv_time.setText(DateUtils.getTimeWithoutSeconds(entry.getCreatedAt()));
            } else if (holder instanceof TypeLocationHolder) {

            } else if (holder instanceof TypeVideoHolder) {

            }
            // The default cell is a square taken from one dimension resource. The single-image
            // branch replaces it.
            int[] imageSize = getGridImageSize();
            // With no images the grid is hidden, but the code after this block still attaches an
            // adapter, with the empty list.
            if (imageList.size() < 1) {
                baseHolder.rvItems.setVisibility(View.GONE);
            } else {
                ViewUtils.updateMomentImageSize(baseHolder.rvItems, imageList);
                baseHolder.rvItems.setVisibility(View.VISIBLE);
                GridLayoutManager layoutManager;
                LinearLayout.LayoutParams lp;
                // One image uses a single column, sized from the image's attribute rather than the
                // square grid size.
                if (imageList.size() == 1) {
                    layoutManager = new GridLayoutManager(mContext, 1, GridLayoutManager.VERTICAL, false);
                    Attachment image = imageList.get(0);
                    lp = getLayoutParams(baseHolder.rvItems, 0, 0, 0, 0);
                    String attribute = image.getAttribute();
                    imageSize = ViewUtils.getMomentSingleImageSize(mContext, attribute);
                } else if ((imageList.size() == 2) || (imageList.size() == 4)) {
                    lp = getLayoutParams(baseHolder.rvItems, 0, 0, imageSize[0], 0);
                    layoutManager = new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false);
                } else {
                    lp = getLayoutParams(baseHolder.rvItems, 0, 0, 0, 0);
                    layoutManager = new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);
                }
                baseHolder.rvItems.setLayoutParams(lp);
                baseHolder.rvItems.setLayoutManager(layoutManager);
                // The decoration is created once and kept in the view's tag. Without this check,
                // every rebind of a recycled holder would stack another spacing decoration.
                if ((RecyclerView.ItemDecoration) baseHolder.rvItems.getTag() == null) {
                    RecyclerView.ItemDecoration mItemDecoration = new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                            super.getItemOffsets(outRect, view, parent, state);
                            outRect.set(0,
                                    0,
                                    mContext.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_horizontal_spacing),
                                    mContext.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_vertical_spacing));
                        }
                    };
                    baseHolder.rvItems.addItemDecoration(mItemDecoration);
                    baseHolder.rvItems.setTag(mItemDecoration);
                }
            }
            // The nested adapter is reused across rebinds. Its size and list are reset each time
            // so a recycled row does not show the previous entry's images.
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
            // Replaced on every bind so a tap opens this bind's imageList at the tapped index.
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, Object obj) {
                    browseImages(position, imageList);
                }
            });
        }
    }

    private void bindVoice(TypeVoiceHolder holder, int position, ConflictRecordBean.ListBean entry) {

    }

    /**
     * Opens the image browser on the tapped image. The images are remote URLs, so isLocal is
     * false.
     */
    private void browseImages(int position, List<Attachment> imageList) {
        ImageBrowserActivity_.intent(mContext)
                .mImageList((ArrayList) imageList)
                .mCurrentItem(position)
                .isLocal(false)
                .start();
    }

    /**
     * The position captured here is a data index. Item taps are reported only when an item click
     * listener is set.
     */
    private void registerListener(final RecyclerView.ViewHolder holder, final int position, final ConflictRecordBean.ListBean entry) {
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The item click listener fires once here for a tap on the item view. The call
                // below only covers other views.
                if (mOnItemClickListener != null && v == holder.itemView) {
                    mOnItemClickListener.onItemClick(position, entry);
                }
                if (mOnActionListener == null) {
                    return;
                }
                if (holder instanceof BaseHolder) {
                    if (mOnItemClickListener != null && v != holder.itemView) {
                        mOnItemClickListener.onItemClick(position, entry);
                    }

                    if (holder instanceof TypeTextHolder) {

                    }
                    if (holder instanceof TypePicHolder) {

                    }
                }
            }
        };
        // Only the row's root view receives this listener. Header, footer and empty rows get it
        // too, before the BaseHolder check below.
        holder.itemView.setOnClickListener(clickListener);
        if (!(holder instanceof BaseHolder)) {
            return;
        }
        if (holder instanceof TypeTextHolder) {

        } else if (holder instanceof TypePicHolder) {

        } else if (holder instanceof TypeVoiceHolder) {

        } else if (holder instanceof TypeVideoHolder) {

        }
    }

    /**
     * Reuses the view's existing params when present, which must be LinearLayout params for the
     * cast to succeed. Width is always forced to match the parent and height to wrap the content.
     */
    private LinearLayout.LayoutParams getLayoutParams(View view, int leftMargin, int topMargin,
                                                      int rightMargin, int bottomMargin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        lp.leftMargin = leftMargin;
        lp.topMargin = topMargin;
        lp.rightMargin = rightMargin;
        lp.bottomMargin = bottomMargin;
        return lp;
    }

    /**
     * Both entries equal the same dimension, giving a square cell.
     */
    private int[] getGridImageSize() {
        int size = mContext.getResources().getDimensionPixelSize(R.dimen.homepage_list_image_width_2);
        return new int[]{size, size};
    }

    /**
     * Converts an adapter position to a data index. With a header, position 1 gives 0 and position
     * 0 gives -1, which callers treat as outside the list.
     */
    public int getItemPosition(int adapterPosition) {
        int posi = adapterPosition;
        if (mHeadView != null) {
            posi -= 1;
        }
        return posi;
    }

    /**
     * Announces an insertion at position 0, which is where getItemViewType places the header.
     */
    public void setHeadView(View headView) {
        mHeadView = headView;
        notifyItemInserted(0);
    }

    public View getHeadView() {
        return mHeadView;
    }

    /**
     * getItemCount already includes the new footer at this point, so the count minus one is the
     * footer's position.
     */
    public void addFooterView(View footerView) {
        mFooterView = footerView;
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * The position is read before the field is cleared, because getItemCount stops counting the
     * footer once it is null. Passing a different view does nothing.
     */
    public void removeFooterView(View footerView) {
        if (mFooterView == footerView) {
            int footerPosition = getItemCount() - 1;
            mFooterView = null;
            notifyItemRemoved(footerPosition);
        }
    }

    public View getFooterView() {
        return mFooterView;
    }

    /**
     * Whether the empty slot appears depends on the list size, so the whole list is refreshed.
     */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        notifyDataSetChanged();
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    /**
     * Adopts the given list by reference and always triggers a full refresh, even when the same
     * list is passed back after being changed in place.
     */
    public void refresh(List<ConflictRecordBean.ListBean> dataSet) {
        if (dataSet != mDataSet) {
            mDataSet = dataSet;
        }
        notifyDataSetChanged();
    }

    public void setOnActionListener(OnActionListener listener) {
        mOnActionListener = listener;
    }

    /**
     * Inverse of getItemPosition: with a header, data index 0 maps to adapter position 1.
     */
    public int getOriginalPosition(int position) {
        if (mHeadView != null) {
            position++;
        }
        return position;
    }

    /**
     * Takes an adapter position. It removes the mapped entry and announces the removal at that
     * same adapter position, so header offsets stay consistent.
     */
    public void remove(int adapterPosition) {
        int position = getItemPosition(adapterPosition);
        if (position >= 0 && mDataSet.size() > position) {
            mDataSet.remove(position);
            notifyItemRemoved(adapterPosition);
        }
    }

    /**
     * Accepts an index equal to the list size, so it can append. For example, with a header and 3
     * entries, index 4 maps to 3, the entry is appended and position 4 is announced.
     */
    public void add(int index, ConflictRecordBean.ListBean obj) {
        int position = getItemPosition(index);
        if (position >= 0 && mDataSet.size() >= position) {
            mDataSet.add(position, obj);
            notifyItemInserted(index);
        }
    }

    /**
     * Leaves mDataSet unchanged and passes obj only as a change payload. Since the payload form of
     * onBindViewHolder is not overridden, the row is rebound from the list.
     */
    public void update(int index, ConflictRecordBean.ListBean obj) {
        if ((getItemPosition(index) >= 0) && (getItemPosition(index) < mDataSet.size())) {
            notifyItemChanged(index, obj);
        }
    }

    /**
     * Every data-row layout is expected to contain the rv_images grid, which bindData looks up
     * through rvItems.
     */
    private abstract class BaseHolder extends RecyclerView.ViewHolder {
        protected RecyclerView rvItems;

        public BaseHolder(View itemView) {
            super(itemView);
            rvItems = (RecyclerView) itemView.findViewById(R.id.rv_images);
        }
    }

    private class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    class TypeTextHolder extends BaseHolder {
        public TextView tv_info;
        public TextView tv_time;

        public TypeTextHolder(View itemView) {
            super(itemView);
            tv_info = (TextView) itemView.findViewById(R.id.tv_info);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    /**
     * rv_images and the inherited rvItems are looked up by the same id, so both refer to one grid
     * view.
     */
    class TypePicHolder extends BaseHolder {
        RecyclerView rv_images;
        TextView tv_content;
        ImageView iv_avatar;
        TextView tv_name;
        TextView tv_time;

        public TypePicHolder(View itemView) {
            super(itemView);
            rv_images = (RecyclerView) itemView.findViewById(R.id.rv_images);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    private class TypeVoiceHolder extends BaseHolder {
        TextView tvStatus;
        TextView tv_time, tv_voice_duration;
        ImageView play_icon;
        RelativeLayout play_layout;
        public TypeVoiceHolder(View itemView) {
            super(itemView);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_voice_duration = (TextView) itemView.findViewById(R.id.tv_voice_duration);
            play_icon = (ImageView) itemView.findViewById(R.id.play_icon);
            play_layout = (RelativeLayout) itemView.findViewById(R.id.play_layout);
        }
    }

    private class TypeLocationHolder extends BaseHolder {
        TextView tv_address_building;
        TextView tv_address_street;
        TextView tv_time;
        ImageView iv_location, iv_point;
        public TypeLocationHolder(View itemView) {
            super(itemView);
            tv_address_building = (TextView) itemView.findViewById(R.id.tv_address_building);
            tv_address_street = (TextView) itemView.findViewById(R.id.tv_address_street);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            iv_location = (ImageView) itemView.findViewById(R.id.iv_location);
            iv_point = (ImageView) itemView.findViewById(R.id.iv_point);
        }
    }

    class TypeVideoHolder extends BaseHolder {
        ImageView iv_video;
        TextView tv_time;
        public TypeVideoHolder(View itemView) {
            super(itemView);
            iv_video = (ImageView) itemView.findViewById(R.id.iv_video);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    private class HeadViewHolder extends RecyclerView.ViewHolder {
        public HeadViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public View getmHeadView() {
        return mHeadView;
    }

    /**
     * Unlike setHeadView, this changes the header without notifying the RecyclerView, so positions
     * stay stale until the next refresh.
     */
    public void setmHeadView(View mHeadView) {
        this.mHeadView = mHeadView;
    }

    public enum Category { Moment, Vote, Activity }

    /**
     * 动作监听接口，监听每条item上的按钮的点击事件
     *
     * @param <T> 列表数据的数据类型
     */
    public interface OnActionListener<T> {
        void onOptionOpen(int position, T entry);

        void onLike(int position, T entry);

        void onCollect(int position, T entry);

        void onComment(int position, T entry);

        void onDelete(int position, T entry);
    }

    /**
     * 条目点击事件监听接口
     *
     * @param <T> 列表数据的数据类型
     */
    public interface OnItemClickListener<T> {
        /**
         * The position delivered here is an index into the data list, not an adapter position.
         */
        void onItemClick(int position, T entry);
    }

    /**
     * 设置语音条的数据
     */
    protected void setAudioData(TypeVoiceHolder holder, final FileBean fileBean, final int position) {
        //保存所有IconView
        mPlayIconMap.put(position, holder.play_icon);
        // Every icon stored in the map is reset by stopAllPlayAnim, so an icon registered here
        // stops animating whenever another clip starts.
        holder.tv_time.setText(DateUtils.getTimeWithoutSeconds(fileBean.getCreatedAt()));
        holder.play_layout.setVisibility(View.VISIBLE);
        holder.play_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                togglePlay(fileBean, position);
            }
        });

        // A missing duration is shown as 0s.
        String duration = fileBean.getSeconds();
        if (TextUtils.isEmpty(duration)) {
            duration = "0";
        }
        holder.tv_voice_duration.setText(duration + "s");
    }
    //根据索引找到对应的IconView
    private View getPlayIcon(int position) {
        // Returns null for a position with no registered icon. startPlayAnim ignores null views.
        View icon = null;
        if (mPlayIconMap.containsKey(position)) {
            icon = mPlayIconMap.get(position);
        }
        return icon;
    }

    /**
     * 停止重置所有播放图标
     */

    public void stopAllPlayAnim() {
            // Stops and rewinds every registered icon, whichever position it belongs to.
            if (mPlayIconMap.size() >= 1) {
                Iterator<Map.Entry<Integer, View>> it = mPlayIconMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<Integer, View> entry = it.next();
                    stopPlayAnim(entry.getValue());
                }
            }
    }

    //切换播放状态
    private void togglePlay(FileBean fileBean, int position) {
        //点击的位置是正在播放的位置
        if (mCurrentPlayIndex == position) {
            // A tap on the current item while the player exists stops playback and releases the
            // player. The index is kept, so a third tap finds no player and restarts the clip. For
            // example, tapping item 2 three times plays, stops, then plays again.
            if (mPlayer != null) {
                //当前播放，停止播放
                if (mPlayer.isPlaying()) {
                    stopPlay();
                }
                //停止播放，暂停动画
                stopAllPlayAnim();
                releasePlay();
                //停止状态，开始播放动画
            } else {
                stopAllPlayAnim();
                startPlay(fileBean);
                startPlayAnim(getPlayIcon(position));
            }
        }
        //点击的位置不是播放的位置
        else {
            // Switching items stops and releases the old player first, so startPlay always builds
            // a fresh MediaPlayer.
            if (mPlayer != null) {
                stopPlay();
                releasePlay();
            }
            stopAllPlayAnim();
            startPlay(fileBean);
            startPlayAnim(getPlayIcon(position));
        }
        // Recorded after every tap, including the one that stops playback.
        mCurrentAttachment = fileBean;
        mCurrentPlayIndex = position;
    }

    //停止播放
    public void stopPlay() {
        // Does nothing when no player exists or nothing is playing.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    /**
     * Clearing the field lets togglePlay and startPlay tell that no player is active.
     */
    public void releasePlay() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void releaseListener() {

    }

    /**
     * A null file or empty URL shows a toast and leaves the player untouched. Otherwise playback
     * starts asynchronously once preparation finishes.
     */
    public void startPlay(final FileBean fileBean) {

        if (fileBean == null || TextUtils.isEmpty(fileBean.getUrl())) {
            MyToastUtils.showToast(mContext.getResources().getString(R.string.unable_to_play_voice));
            return;
        }

        // Creates a player only when none exists. The toggle paths release any previous one before
        // calling here.
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        // Playback begins only after asynchronous preparation completes. Refreshing the list then
        // lets rows reflect the playing state.
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mPlayer.start();
                fileBean.setPlaying(true);
                notifyDataSetChanged();
            }
        });

        // On completion the player is released, the current index returns to -1 and every icon is
        // reset, so a later tap on the same row starts over.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                fileBean.setPlaying(false);
                releasePlay();
                notifyDataSetChanged();
                mCurrentPlayIndex = -1;
                stopAllPlayAnim();

            }
        });

        // Returning false marks the error as unhandled, and MediaPlayer then calls the completion
        // listener, which runs the same cleanup.
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                return false;
            }
        });

        // prepareAsync returns at once. An IOException from setDataSource is only printed, and the
        // player is neither started nor released here.
        try {
            mPlayer.setDataSource(fileBean.getUrl());
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only an AnimationDrawable background is affected. Selecting frame 0 returns the icon to its
     * resting image.
     */
    public void stopPlayAnim(View view) {
        if (view == null) {
            return;
        }

        Drawable drawable = view.getBackground();
        AnimationDrawable animationDrawable;
        if (drawable != null && drawable instanceof AnimationDrawable) {
            animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.stop();//动画停止
            animationDrawable.selectDrawable(0);//关闭动画时，选中第一项图片
        }
    }

    /**
     * Reports false for a null view or a background that is not an AnimationDrawable.
     */
    public boolean isPlayAnim(View view) {
        if (view == null) {
            return false;
        }

        Drawable drawable = view.getBackground();
        AnimationDrawable animationDrawable;
        if (drawable != null && drawable instanceof AnimationDrawable) {
            animationDrawable = (AnimationDrawable) drawable;
            return animationDrawable.isRunning();
        }
        return false;
    }

    /**
     * Starts the frame animation only when the view's background is an AnimationDrawable, and
     * otherwise does nothing.
     */
    public void startPlayAnim(View view) {
        if (view == null) {
            return;
        }
        Drawable drawable = view.getBackground();
        AnimationDrawable animationDrawable;
        if (drawable != null && drawable instanceof AnimationDrawable) {
            animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.start();//开始动画
        }
    }


}
