/*
 * Displays the entries of an alarm detail in a RecyclerView, picking a row layout from each
 * entry's numeric type (text, picture, video, voice or location) and optionally surrounding them
 * with a caller-supplied header, footer and empty view. getItemCount, getItemViewType and
 * getItemPosition map adapter positions to data indices by shifting one slot when a header is set.
 * onBindViewHolder hands the data index to bindData, which fills the row, builds a nested image
 * grid for picture rows and wires clicks that open image, map or video screens. Voice rows share
 * one MediaPlayer; togglePlay, startPlay and the stop/release methods keep mCurrentPlayIndex and
 * the play-icon map in step, so one clip and one animation run at a time.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qcloud.uikit.TUIKit;
import com.tencent.qcloud.uikit.common.component.video.VideoViewActivity;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ViewUtils;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.task.TaskLocation;
import com.renrevia.app.folk.common.smartAlarm.bean.dataBean.AlarmInfoDetailData;
import com.renrevia.app.folk.common.ui.activity.AlarmDetailActivity;
import com.renrevia.app.folk.common.ui.activity.BaseActivityCompat;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.ui.activity.LocationBrowserActivity_;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Adapter positions run header (if any), then data rows or a single empty row, then footer (if
 * any); every public position-based method takes adapter positions and converts them with
 * getItemPosition.
 */
public class AlarmDetailRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = AlarmDetailRecycleAdapter.class.getSimpleName();

    private Context mContext;

    private final LayoutInflater mInflater;

    /**
     * Values returned by getItemViewType and switched on in onCreateViewHolder; the header, footer
     * and empty types wrap caller-supplied views instead of inflating a layout.
     */
    private static final int ITEM_TYPE_HEADER = 0;
    private static final int ITEM_TYPE_FOOTER = 1;
    private static final int ITEM_TYPE_EMPTY = 2;
    private static final int ITEM_TYPE_TEXT = 3;
    private static final int ITEM_TYPE_PICTURE = 4;
    private static final int ITEM_TYPE_VOICE = 5;
    private static final int ITEM_TYPE_VIDEO = 6;
    private static final int ITEM_TYPE_lOCATION = 7;

    /**
     * Each of these, when non-null, adds one row to getItemCount (the empty view only while the
     * data list is empty), and the same view instance is wrapped every time its holder is created.
     */
    private View mHeadView;
    private View mFooterView;
    private View mEmptyView;

    /**
     * The constructor and refresh store the passed list reference itself, so add and remove change
     * the caller's list too.
     */
    private List<AlarmInfoDetailData.ObjectBean.ListBean> mDataSet = new ArrayList<>();

    private OnItemClickListener mOnItemClickListener;

    private OnActionListener mOnActionListener;

    private boolean isNeedRefresh = true;

    public AlarmDetailRecycleAdapter(Context context, List<AlarmInfoDetailData.ObjectBean.ListBean> dataset) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mDataSet = dataset;
    }

    public boolean isNeedRefresh() {
        return isNeedRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        isNeedRefresh = needRefresh;
    }

    public enum Category {
        Moment,
        Vote,
        Activity,
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {

            // Header, footer and empty holders are not BaseHolder subclasses, so bindData leaves
            // them untouched.
            case ITEM_TYPE_HEADER://headview
                holder = new HeadViewHolder(mHeadView);
                break;

            case ITEM_TYPE_FOOTER://footerview
                holder = new FooterViewHolder(mFooterView);
                break;

            case ITEM_TYPE_EMPTY://emptyview
                holder = new EmptyViewHolder(mEmptyView);
                break;

            case ITEM_TYPE_TEXT:
                View item_type_text = mInflater.inflate(R.layout.item_recycler_alarm_detail_type_text, parent, false);
                holder = new TypeTextHolder(item_type_text);
                break;

            case ITEM_TYPE_PICTURE:
                View item_type_pic = mInflater.inflate(R.layout.item_recycler_alarm_detail_type_pic, parent, false);
                holder = new TypePicHolder(item_type_pic);
                break;

            case ITEM_TYPE_VOICE:
                View item_type_voice = mInflater.inflate(R.layout.item_recycler_alarm_detail_type_voice, parent, false);
                holder = new TypeVoiceHolder(item_type_voice);
                break;

            case ITEM_TYPE_VIDEO:
                View item_type_video = mInflater.inflate(R.layout.item_recycler_alarm_detail_type_video, parent, false);
                holder = new TypeVideoHolder(item_type_video);
                break;

            case ITEM_TYPE_lOCATION:
                View item_type_location = mInflater.inflate(R.layout.item_recycler_alarm_detail_type_location, parent, false);
                holder = new TypeLocationHolder(item_type_location);
                break;

            // Wraps a different layout in TypeTextHolder, so BaseHolder and TypeTextHolder look up
            // their ids in that layout.
            default:
                View view = mInflater.inflate(R.layout.homepage_moment_list_item, parent, false);
                holder = new TypeTextHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        // Worked example: 3 entries with header and footer gives 5 rows; 0 entries with empty
        // view, header and footer gives 3 (header, empty, footer).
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
        // Starts as 0, the header type, which is what the early position 0 return below yields.
        int viewType = 0;

        if (mHeadView != null && position == 0) {
            return ITEM_TYPE_HEADER;
        }

        // the footer occupies the last adapter position
        if (mFooterView != null && position == getItemCount() - 1) {
            return ITEM_TYPE_FOOTER;
        }

        // Reached only after the header and footer checks, so with an empty list every middle
        // position is the empty row, e.g. position 1 when both header and footer are set.
        if (mEmptyView != null && mDataSet.size() == 0) {
            return ITEM_TYPE_EMPTY;
        }

        AlarmInfoDetailData.ObjectBean.ListBean item;

        // getItemObject already subtracts the header slot, so both branches look up the same
        // shifted index.
        if (mHeadView != null) {
            if (position == 0) return viewType;
            item = getItemObject(position);
        } else {
            item = getItemObject(position);
        }

        // Maps the entry's type code: 1 text, 2 picture, 3 video, 4 voice, 5 location, and any
        // other code falls back to the text row.
        int category = item.getType();
        switch (category) {
            case 1:
                viewType = ITEM_TYPE_TEXT;
                break;

            case 2:
                viewType = ITEM_TYPE_PICTURE;
                break;

            case 3:
                viewType = ITEM_TYPE_VIDEO;
                break;

            case 4:
                viewType = ITEM_TYPE_VOICE;
                break;

            case 5:
                viewType = ITEM_TYPE_lOCATION;
                break;

            default:
                viewType = ITEM_TYPE_TEXT;
                break;
        }

        return viewType;
    }

    /**
     * Returns null when the shifted index lies outside the list, for example position 0 with a
     * header (index -1) or the footer position.
     */
    private AlarmInfoDetailData.ObjectBean.ListBean getItemObject(int position) {
        int realPosition = getItemPosition(position);
        return (mDataSet.size() > realPosition && realPosition >= 0) ? mDataSet.get(realPosition) : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Converts to a data index before binding; with a header, adapter position 1 becomes index
        // 0, and the header's position 0 becomes -1, which bindData ignores because the header
        // holder is not a BaseHolder.
        position = getItemPosition(position);
        bindData(holder, position);
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Works on data indices, not adapter positions; the index is also what click listeners and the
     * play-icon map are keyed by.
     */
    private void bindData(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof BaseHolder) {

            final BaseHolder baseHolder = (BaseHolder) holder;

            AlarmInfoDetailData.ObjectBean.ListBean entry = null;

            // An index outside the list leaves entry null instead of throwing from List.get.
            if (position < 0 || mDataSet.size() <= position) {
                entry = null;
            } else
                entry = mDataSet.get(position);

            // Sets the row-wide click listener first; the video branch below later replaces that
            // itemView listener with its own playback handler.
            registerListener(holder, position, entry);

            // imageList feeds the nested grid and only picture rows fill it, so for text, location
            // and video rows the grid stays empty and is hidden below.
            final List<Attachment> imageList = new ArrayList<>();
            final List<Attachment> images = new ArrayList<>();
            // Voice rows skip the whole grid block, including the nested adapter setup further
            // down.
            if (holder instanceof TypeVoiceHolder) {
                TypeVoiceHolder voiceHolder = (TypeVoiceHolder) holder;
                bindVoice(voiceHolder, position, entry);
            } else {
                if (holder instanceof TypePicHolder) {

                    TypePicHolder typePicHolder = (TypePicHolder) holder;

                    typePicHolder.tv_time.setText(DateUtils.getTimeWithoutSeconds(entry.getCreatedAt()));

                    List<AlarmInfoDetailData.ObjectBean.ListBean.AttachmentsBean> attachments = entry.getAttachments();

                    List<AlarmInfoDetailData.ObjectBean.ListBean.AttachmentsBean> attachmentsBeans = attachments;


                    if (attachmentsBeans != null) {
                        for (int i = 0; i < attachmentsBeans.size(); i++) {
                            // Each attachment becomes an Attachment of type 0 carrying its url and
                            // attribute; the attribute later sizes a single image in the grid.
                            Attachment calltriRequestBean = new Attachment();

                            AlarmInfoDetailData.ObjectBean.ListBean.AttachmentsBean attachmentsBean = attachmentsBeans.get(i);
                            calltriRequestBean.setType(0);
                            String url = attachmentsBean.getUrl();
                            calltriRequestBean.setUrl(url);
                            String attribute = attachmentsBean.getAttribute();
                            calltriRequestBean.setAttribute(attribute);

                            images.add(calltriRequestBean);
                        }
                    }

                    // imageList is only replaced when at least one attachment was converted, so a
                    // picture entry with no attachments hides the grid.
                    if (images != null && images.size() > 0) {
                        imageList.clear();
                        imageList.addAll(images);
                    }

                } else if (holder instanceof TypeTextHolder) {
                    TypeTextHolder typeTextHolder = (TypeTextHolder) holder;
                    typeTextHolder.tv_info.setText(entry.getContent());
                    ((TypeTextHolder) holder).tv_time.setText(DateUtils.getTimeWithoutSeconds(entry.getCreatedAt()));
                } else if (holder instanceof TypeLocationHolder) {
                    ((TypeLocationHolder) holder).tv_address_building.setText(entry.getLocation());
                    ((TypeLocationHolder) holder).tv_address_street.setText(entry.getAddress());

                    ((TypeLocationHolder) holder).tv_time.setText(DateUtils.getTimeWithoutSeconds(entry.getCreatedAt()));
                    List<AlarmInfoDetailData.ObjectBean.ListBean.AttachmentsBean> attachments = entry.getAttachments();
                    // The first attachment's url is loaded as the location image; with no
                    // attachments the image is left as is and only the point marker is hidden.
                    if (attachments != null && attachments.size() > 0) {
                        Utils.loadPic(entry.getAttachments().get(0).getUrl(), ((TypeLocationHolder) holder).iv_location, R.drawable.ic_slideshow_default, R.drawable.ic_slideshow_default);
                    } else {
                        ((TypeLocationHolder) holder).iv_point.setVisibility(View.GONE);
                    }

                    // Copied into a final local so the anonymous click listener can read it.
                    final AlarmInfoDetailData.ObjectBean.ListBean finalEntry = entry;
                    ((TypeLocationHolder) holder).iv_location.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TaskLocation taskLocation = new TaskLocation();
                            taskLocation.setLatitude(String.valueOf(finalEntry.getLatitude()));
                            taskLocation.setLongitude(String.valueOf(finalEntry.getLongitude()));

                            // Empty coordinate strings stop with a toast; otherwise a one-element
                            // list is passed under the key "OBJECT2" together with geo(1).
                            if (TextUtils.isEmpty(taskLocation.getLatitude()) || TextUtils.isEmpty(taskLocation.getLongitude())) {
                                MyToastUtils.showToast("位置坐标未获取到");
                                return;
                            }

                            ArrayList<TaskLocation> list = new ArrayList<>();
                            list.add(taskLocation);
                            LocationBrowserActivity_.intent(mContext)
                                    .geo(1).parcelableArrayListExtra("OBJECT2", list).start();
                        }
                    });

                } else if (holder instanceof TypeVideoHolder) {
                    // Both urls stay empty when the entry has no attachment, which makes the click
                    // handler below do nothing.
                    String videoUrl = "";
                    String imageUrl = "";
                    ((TypeVideoHolder) holder).tv_time.setText(DateUtils.getTimeWithoutSeconds(entry.getCreatedAt()));
                    List<AlarmInfoDetailData.ObjectBean.ListBean.AttachmentsBean> attachments = entry.getAttachments();
                    AlarmInfoDetailData.ObjectBean.ListBean.AttachmentsBean attachmentsBean = null;
                    if (attachments != null && attachments.size() > 0) {
                        attachmentsBean = entry.getAttachments().get(0);
                    }

                    if (attachmentsBean != null) {
                        imageUrl = attachmentsBean.getUrl();
                        Utils.loadPic(imageUrl, ((TypeVideoHolder) holder).iv_video, R.drawable.ic_slideshow_default, R.drawable.ic_slideshow_default);
                        videoUrl = attachmentsBean.getVideoUrl();
                    }

                    final String finalVideoUrl = videoUrl;
                    final String finalImageUrl = imageUrl;
                    ((TypeVideoHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!TextUtils.isEmpty(finalVideoUrl)) {


                                // The TUIKit application context is not an Activity, so
                                // FLAG_ACTIVITY_NEW_TASK is required for startActivity to launch
                                // from it.
                                Intent intent = new Intent(TUIKit.getAppContext(), VideoViewActivity.class);
                                Uri uri = Uri.parse(finalVideoUrl);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("camera_image_path", finalImageUrl);
                                intent.putExtra("camera_video_path", uri);
                                TUIKit.getAppContext().startActivity(intent);
                            }
                        }
                    });
                }

                // Default square cell size for multi-image grids, both sides taken from the same
                // dimension.
                int[] imageSize = getGridImageSize();

                // Layout by image count: 1 image uses one column sized from its attribute; 2 or 4
                // use two columns plus a right margin of one cell width, giving a 2x2 block for 4;
                // 3 or 5 and more use three columns.
                if (imageList.size() < 1) {
                    baseHolder.rvItems.setVisibility(View.GONE);
                } else {
                    LinearLayout.LayoutParams lp;
                    GridLayoutManager layoutManager;
                    ViewUtils.updateMomentImageSize(baseHolder.rvItems, imageList);

                    baseHolder.rvItems.setVisibility(View.VISIBLE);

                    if (imageList.size() == 1) {
                        layoutManager = new GridLayoutManager(mContext, 1, LinearLayoutManager.VERTICAL, false);
                        Attachment entry1 = imageList.get(0);
                        lp = getLayoutParams(baseHolder.rvItems, 0, 0, 0, 0);
                        String attribute = entry1.getAttribute();
                        imageSize = ViewUtils.getMomentSingleImageSize(mContext, attribute);
                    } else if (imageList.size() == 2 || imageList.size() == 4) {
                        lp = getLayoutParams(baseHolder.rvItems, 0, 0, imageSize[0], 0);
                        layoutManager = new GridLayoutManager(mContext, 2, LinearLayoutManager.VERTICAL, false);
                    } else {
                        lp = getLayoutParams(baseHolder.rvItems, 0, 0, 0, 0);
                        layoutManager = new GridLayoutManager(mContext, 3, LinearLayoutManager.VERTICAL, false);
                    }

                    // Layout params are rebuilt on every bind because recycled holders keep the
                    // margins of the row they showed before.
                    baseHolder.rvItems.setLayoutParams(lp);
                    baseHolder.rvItems.setLayoutManager(layoutManager);

                    // The decoration is kept in the view's tag so a recycled holder adds it only
                    // once; adding it on every bind would stack the spacing offsets.
                    RecyclerView.ItemDecoration itemDecoration = (RecyclerView.ItemDecoration) baseHolder.rvItems.getTag();
                    if (itemDecoration == null) {
                        itemDecoration = new RecyclerView.ItemDecoration() {
                            @Override
                            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                                super.getItemOffsets(outRect, view, parent, state);
                                outRect.set(0, 0, mContext.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_horizontal_spacing), mContext.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_vertical_spacing));
                            }
                        };
                        baseHolder.rvItems.addItemDecoration(itemDecoration);
                        baseHolder.rvItems.setTag(itemDecoration);
                    }

                }

                // The cast relies on only an ImageAdapter ever being set on rvItems here; a
                // recycled row reuses its adapter, receiving this row's list and cell size before
                // being notified.
                ImageAdapter<Attachment> imageAdapter = (ImageAdapter<Attachment>) baseHolder.rvItems.getAdapter();

                if (imageAdapter == null) {
                    imageAdapter = new ImageAdapter<Attachment>(mContext, imageList);
                    imageAdapter.setImageSize(imageSize[0], imageSize[1]);
                    baseHolder.rvItems.setAdapter(imageAdapter);
                } else {
                    imageAdapter.setImageSize(imageSize[0], imageSize[1]);
                    imageAdapter.refresh(imageList);
                    imageAdapter.notifyDataSetChanged();
                }

                // Reassigned on every bind so the click closure browses this bind's imageList
                // rather than one from an earlier row.
                imageAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Attachment>() {
                    @Override
                    public void onItemClick(int position, Attachment item) {
                        browseImages(position, imageList);
                    }
                });
            }

        }
    }

    /**
     * Only the first attachment is used; its url serves as both file path and url, and the bean is
     * marked uploaded and not deleting. Without attachments the row's views are not set.
     */
    private void bindVoice(TypeVoiceHolder holder, int position, AlarmInfoDetailData.ObjectBean.ListBean entry) {
        List<AlarmInfoDetailData.ObjectBean.ListBean.AttachmentsBean> attachments = entry.getAttachments();
        if (attachments != null && attachments.size() > 0) {
            AlarmInfoDetailData.ObjectBean.ListBean.AttachmentsBean attachmentsBean = entry.getAttachments().get(0);
            ArrayList<FileBean> files = new ArrayList<>();
            FileBean fileBean = new FileBean();
            fileBean.setSeconds(attachmentsBean.getSeconds());
            fileBean.setCategory(FileInfo.FileCategory.Music);
            fileBean.setAttribute(attachmentsBean.getAttribute());
            fileBean.setFilePath(attachmentsBean.getUrl());
            fileBean.setUrl(attachmentsBean.getUrl());
            fileBean.setId(attachmentsBean.getId());
            fileBean.setDeleting(false);
            fileBean.setName(attachmentsBean.getFileName());
            fileBean.setUpload(true);
            fileBean.setCreatedAt(attachmentsBean.getCreatedAt());
            files.add(fileBean);

            setAudioData(holder, fileBean, position);
        }
    }

    /**
     * Passes the grid's list, cast to a raw ArrayList, and the tapped index, with isLocal set to
     * false.
     */
    private void browseImages(int position, final List<Attachment> imageList) {
        ImageBrowserActivity_.intent(mContext).mImageList((ArrayList) imageList).mCurrentItem(position).isLocal(false).start();
    }

    /**
     * The position captured here is the data index, so listeners receive the same index that
     * bindData used.
     */
    private void registerListener(final RecyclerView.ViewHolder holder, final int position, final AlarmInfoDetailData.ObjectBean.ListBean entry) {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null && v == holder.itemView) {
                    mOnItemClickListener.onItemClick(position, entry);
                }

                if (mOnActionListener != null && holder instanceof BaseHolder) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, entry);
                    }

                    if (holder instanceof TypeTextHolder) {
                    }

                    if (holder instanceof TypePicHolder) {
                    }

                }
            }
        };

        // Replaces any listener left from an earlier bind of this recycled holder.
        holder.itemView.setOnClickListener(clickListener);


        if (holder instanceof BaseHolder) {
            if (holder instanceof TypeTextHolder) {

            }

            if (holder instanceof TypePicHolder) {

            }

            if (holder instanceof TypeVideoHolder) {
            }
        }
    }

    /**
     * The cast assumes the view sits in a LinearLayout; width, height and all four margins are
     * reset so nothing from a previous bind carries over.
     */
    private LinearLayout.LayoutParams getLayoutParams(View view, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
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
        int width = mContext.getResources().getDimensionPixelSize(R.dimen.homepage_list_image_width_2);
        int height = width;
        return new int[]{width, height};
    }

    /**
     * Every row type looks up rv_images, and bindData shows, sizes or hides that grid for every
     * row type except voice.
     */
    private abstract class BaseHolder extends RecyclerView.ViewHolder {
        protected RecyclerView rvItems;

        public BaseHolder(View itemView) {
            super(itemView);
            rvItems = (RecyclerView) itemView.findViewById(R.id.rv_images);
        }
    }

    /**
     * Adapter position to data index: with a header, 0 maps to -1 and 1 to 0; getOriginalPosition
     * is the inverse.
     */
    public int getItemPosition(int position) {
        if (mHeadView != null)
            return position - 1;
        else
            return position;
    }

    public void setHeadView(View headView) {
        mHeadView = headView;
        notifyItemInserted(0);
    }

    public View getHeadView() {
        return mHeadView;
    }

    /**
     * The footer is stored before notifying, so getItemCount already includes it and its index is
     * the new last position.
     */
    public void addFooterView(View footerView) {
        mFooterView = footerView;
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * After clearing the footer the count drops by one, so the old footer index equals the new
     * getItemCount value.
     */
    public void removeFooterView(View footerView) {
        if (mFooterView == footerView) {
            mFooterView = null;
            notifyItemRemoved(getItemCount());
        }
    }

    public View getFooterView() {
        return mFooterView;
    }

    /**
     * A full refresh is needed because setting the empty view can add or remove a row while the
     * list is empty.
     */
    public void setEmptyView(View emptyView) {
        this.mEmptyView = emptyView;
        notifyDataSetChanged();
    }

    public View getEmptyView() {
        return mEmptyView;
    }


    /**
     * Also accepts the same list instance after in-place edits and still notifies the whole list.
     */
    public void refresh(List<AlarmInfoDetailData.ObjectBean.ListBean> list) {
        if (list != mDataSet) {
            mDataSet = list;
        }
        notifyDataSetChanged();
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
     * rv_images points to the same view that BaseHolder stores in rvItems.
     */
    class TypePicHolder extends BaseHolder {

        RecyclerView rv_images;
        TextView tv_time;

        public TypePicHolder(View itemView) {
            super(itemView);
            rv_images = (RecyclerView) itemView.findViewById(R.id.rv_images);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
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

    private class TypeVoiceHolder extends BaseHolder {

        TextView tv_time;
        TextView tv_voice_duration;
        ImageView play_icon;
        RelativeLayout play_layout;
        TextView tvStatus;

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
        ImageView iv_location;
        ImageView iv_point;

        public TypeLocationHolder(View itemView) {
            super(itemView);
            tv_address_building = (TextView) itemView.findViewById(R.id.tv_address_building);
            tv_address_street = (TextView) itemView.findViewById(R.id.tv_address_street);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            iv_location = (ImageView) itemView.findViewById(R.id.iv_location);
            iv_point = (ImageView) itemView.findViewById(R.id.iv_point);
        }
    }

    /**
     * Takes an adapter position; e.g. with a header, remove(1) deletes data index 0 and notifies
     * row 1. Out-of-range positions are ignored.
     */
    public void remove(int position) {
        int removePosition = getItemPosition(position);
        if (removePosition < 0 || mDataSet.size() <= removePosition)
            return;

        mDataSet.remove(removePosition);
        notifyItemRemoved(position);
    }

    public int getOriginalPosition(int position) {
        if (mHeadView != null)
            return position + 1;
        else
            return position;
    }

    /**
     * Allows an index equal to the list size, which appends: with a header and 3 entries, add(4,
     * x) adds x at the end.
     */
    public void add(int position, AlarmInfoDetailData.ObjectBean.ListBean data) {
        int addPosition = getItemPosition(position);
        if (addPosition < 0 || mDataSet.size() < addPosition)
            return;

        mDataSet.add(addPosition, data);
        notifyItemInserted(position);
    }

    /**
     * The data is not stored; it only travels as the payload of notifyItemChanged, so the list
     * must already hold the updated entry at that index.
     */
    public void update(int position, AlarmInfoDetailData.ObjectBean.ListBean data) {
        int updatePosition = getItemPosition(position);
        if (updatePosition < 0 || (updatePosition) >= mDataSet.size())
            return;

        notifyItemChanged(position, data);
    }

    public interface OnActionListener<T> {
        void onLike(int position, T entry);

        void onComment(int position, T entry);

        void onOptionOpen(int position, T entry);

        void onDelete(int position, T entry);

        void onCollect(int position, T entry);
    }

    /**
     * Receives the data index and the bound entry, which is null when the index was outside the
     * list.
     */
    public interface OnItemClickListener<T> {

        void onItemClick(int position, T entry);
    }

    public View getmHeadView() {
        return mHeadView;
    }

    /**
     * Unlike setHeadView this sends no notification, so the caller must refresh for the row count
     * to change.
     */
    public void setmHeadView(View mHeadView) {
        this.mHeadView = mHeadView;
    }

    /**
     * Held so releaseListener can remove the callback from the same activity later.
     */
    private AlarmDetailActivity listActivity;
    /**
     * Maps the data index to this row's play icon so togglePlay can animate the tapped row;
     * rebinding the same index overwrites the entry.
     */
    protected void setAudioData(TypeVoiceHolder holder, final FileBean fileBean, final int position) {
        mPlayIconMap.put(position, holder.play_icon);
        holder.tv_time.setText(DateUtils.getTimeWithoutSeconds(fileBean.getCreatedAt()));
        holder.play_layout.setVisibility(View.VISIBLE);
        holder.play_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay(fileBean, position);
            }
        });
        // An empty or null duration is shown as "0s".
        String seconds = fileBean.getSeconds();
        if (TextUtils.isEmpty(seconds)) {
            seconds = "0";
        }
        holder.tv_voice_duration.setText(seconds + "s");
        // The callback is set again on every voice-row bind whenever the adapter was built with an
        // AlarmDetailActivity.
        if (mContext instanceof AlarmDetailActivity) {
            listActivity = (AlarmDetailActivity) mContext;
            listActivity.setDojob(new BaseActivityCompat.Dojob() {
                @Override
                public void voiceSpeakOn(Boolean onOff) {
                    // Acts only when onOff is false and a clip is playing: it tears the player
                    // down and starts the current attachment again on a fresh player, animating
                    // its icon.
                    if (onOff || mPlayer == null || !mPlayer.isPlaying()) {
                        return;
                    }
                    stopPlay();
                    stopAllPlayAnim();
                    releasePlay();
                    startPlayAnim(getPlayIcon(mCurrentPlayIndex));
                    startPlay(mCurrentAttachment);
                }
            });
        }
    }

    /**
     * Null when nothing is prepared, and after releasePlay or natural completion; startPlay
     * creates a new one on demand.
     */
    private MediaPlayer mPlayer;
    private HashMap<Integer, View> mPlayIconMap = new HashMap<>();//播放动画条集合
    /**
     * -1 means no clip is selected; completion resets it to -1.
     */
    private int mCurrentPlayIndex = -1;
    private FileBean mCurrentAttachment = null;
    /**
     * Returns null when no row has been bound at that index; the animation methods ignore null
     * views.
     */
    private View getPlayIcon(int position) {
        View view = null;
        if (mPlayIconMap.containsKey(position)) {
            view = mPlayIconMap.get(position);
        }
        return view;
    }
    /**
     * 停止所有动画的播放
     */
    public void stopAllPlayAnim() {
        if (mPlayIconMap.size() < 1){
            return;
        }
        Set<Map.Entry<Integer, View>> entries = mPlayIconMap.entrySet();
        for (Map.Entry<Integer, View> entry : entries) {
            stopPlayAnim(entry.getValue());
        }
    }
    /**
     * 开启或暂停录音
     */
    private void togglePlay(FileBean attachment, final int needPlayIndex) {
        // Tapping the selected row with a live player stops it; tapping it when the player was
        // released starts it again; any other row tears down the old player first. Example: tap
        // row 2 plays, tap again stops, a third tap plays again.
        if (mCurrentPlayIndex == needPlayIndex) {
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    stopPlay();
                }
                stopAllPlayAnim();
                releasePlay();
            } else {
                stopAllPlayAnim();
                startPlay(attachment);
                startPlayAnim(getPlayIcon(needPlayIndex));
            }
        } else {
            if (mPlayer != null) {
                stopPlay();
                releasePlay();
            }
            stopAllPlayAnim();
            startPlay(attachment);
            startPlayAnim(getPlayIcon(needPlayIndex));
        }
        // Recorded after every branch, including the stop branch, so the next tap on the same row
        // takes the restart path.
        mCurrentAttachment = attachment;
        mCurrentPlayIndex = needPlayIndex;
    }

    public void stopPlay() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    /**
     * Nulling the field lets the next startPlay create a fresh MediaPlayer.
     */
    public void releasePlay() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Detaches the playback callback from the host activity and drops the reference to it.
     */
    public void releaseListener(){
        if (listActivity != null){
            listActivity.removeDojob();
        }
        listActivity = null;
    }
    /**
     * 开始播放语音
     */
    public void startPlay(final FileBean attachment) {
        // A missing attachment or url shows a toast and leaves the player untouched.
        if (attachment == null || TextUtils.isEmpty(attachment.getUrl())) {
            MyToastUtils.showToast(mContext.getResources().getString(R.string.unable_to_play_voice));
            return;
        }
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }

        // Playback starts in onPrepared because prepareAsync returns before the source is ready;
        // notifyDataSetChanged then rebinds all rows.
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                mPlayer.start();
                attachment.setPlaying(true);
                notifyDataSetChanged();
            }
        });
        // On natural completion the player is released and cleared, the selection reset to -1, and
        // every row's animation stopped.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                attachment.setPlaying(false);
                mp.release();
                mPlayer = null;
                notifyDataSetChanged();
                mCurrentPlayIndex = -1;
                stopAllPlayAnim();
            }
        });

        // Returning false makes MediaPlayer call the completion listener after an error, so the
        // same cleanup runs.
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });

        // setDataSource throws IOException for unreadable sources; it is only printed, and
        // prepareAsync is then not called.
        try {
            mPlayer.setDataSource(attachment.getUrl());
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only AnimationDrawable backgrounds are affected; selecting frame 0 leaves the icon on its
     * first, idle frame.
     */
    public void stopPlayAnim(View v) {
        if (v == null)
            return;
        Drawable background = v.getBackground();
        if (background == null)
            return;
        if (background instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) background;
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
        }
    }

    /**
     * True only when the view's background is an AnimationDrawable that is currently running.
     */
    public boolean isPlayAnim(View v) {
        if (v == null)
            return false;
        Drawable background = v.getBackground();
        if (background == null)
            return false;
        if (background instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) background;
            return animationDrawable.isRunning();
        }
        return false;
    }

    /**
     * Views without an AnimationDrawable background are left unchanged.
     */
    public void startPlayAnim(View v) {
        if (v == null)
            return;

        Drawable background = v.getBackground();
        if (background == null)
            return;
        if (background instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) background;
            animationDrawable.start();
        }
    }

}
