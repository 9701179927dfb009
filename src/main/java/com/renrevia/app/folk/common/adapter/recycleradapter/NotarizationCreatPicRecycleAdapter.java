/*
 * Shows each entry that is a NotarizationBean.ImgArrayBean as a row with a title, an info icon and
 * a non-scrolling grid of images. Each bind builds a new ImageAddAdapter over the bean's image
 * list and option tiles. Taps on image tiles open the image browser of
 * HandingNotarizationPicCreateActivity. Deletions and taps on option tiles go to OnActions with
 * the row position. The grid's cell size is measured once per bind, from the grid's width after
 * layout.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.NotarizationBean;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.ui.activity.HandingNotarizationPicCreateActivity;
import com.renrevia.app.folk.common.ui.view.NonScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class NotarizationCreatPicRecycleAdapter<T> extends BaseRecyclerAdapter<T> {
    private static final String TAG = NotarizationCreatPicRecycleAdapter.class.getSimpleName();

    /**
     * Only changes the value getItemViewType returns; every row still uses the same layout.
     */
    public static enum Type {
        Info, MoralModel, FAQ
    }

    private Type mType;
    private static final int MAX_NAME_LEN = 5;
    private static final int ITEM_VIEW_TYPE_INFO = 0;
    private static final int ITEM_VIEW_TYPE_MORAL_MODEL = 1;
    private static final int ITEM_VIEW_TYPE_POLICY_ADVICE = 2;
    private static final int ITEM_VIEW_TYPE_FAQ = 3;

    /**
     * Host callbacks; both get the adapter position of the row and the image list that row's grid
     * shows.
     */
    public interface OnActions {
        void picOnDeleted(int clickIndex, List<FileBean> mImageList);

        void togglePicOptions(int index, List<FileBean> imageList);
    }

    private OnActions actionListenner;

    public void setOnActionListenner(OnActions listenner) {
        this.actionListenner = listenner;
    }

    public NotarizationCreatPicRecycleAdapter(Context context, List<T> dataSet) {
        super(context, dataSet);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.handing_notarization_item, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // One-element array so the layout listener can record that sizing is done; a fresh array
        // per bind means each bind measures the grid once.
        final int mImageContainerWidth[] = new int[1];
        Object item = getItem(getRealItemPosition(holder));
        final int mCurrentPosition = position;
        // Entries of any other class get no binding here beyond what the base class does.
        if (item instanceof NotarizationBean.ImgArrayBean) {
            final NotarizationBean.ImgArrayBean obj = (NotarizationBean.ImgArrayBean) item;
            if (holder instanceof ProductViewHolder) {
                ProductViewHolder modelViewHolder = (ProductViewHolder) holder;
                List<FileBean> imageList = obj.getmImageList();
                final List<InfoItem> optionItems = obj.getmOptionItems();
                modelViewHolder.tv_tittle.setText(obj.getName());
                // TextUtils.isEmpty treats null and "" alike, so the icon shows only for real
                // content.
                modelViewHolder.iv_info.setVisibility(TextUtils.isEmpty(obj.getContent()) ? View.GONE : View.VISIBLE);
                modelViewHolder.iv_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Given to the dialog as its cancel action; it does nothing itself.
                        View.OnClickListener cacelListenner = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        };
                        DialogService.getInstance().showIdInfoDialog(mContext, cacelListenner, obj.getContent());
                    }
                });
                initPicShow(modelViewHolder, mImageContainerWidth, mCurrentPosition, imageList, optionItems);
            }

        }

    }

    /**
     * Wires the grid for one row: deletion and option callbacks report mCurrentPosition, and every
     * change goes through imageList, the list taken from the bean.
     */
    private void initPicShow(final ProductViewHolder holder, final int[] mImageContainerWidth, final int mCurrentPosition, final List<FileBean> imageList, final List<InfoItem> optionItems) {
        final ImageAddAdapter mImageAdapter = new ImageAddAdapter(mContext, imageList);
        mImageAdapter.setOptionItems(optionItems);
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Positions at or beyond the image count belong to option tiles, so they remove
                // nothing.
                if (position < imageList.size()) {
                    imageList.remove(position);
                    mImageAdapter.refresh(imageList);
                    if (actionListenner != null) {
                        actionListenner.picOnDeleted(mCurrentPosition, imageList);
                    }
                }
            }
        });
        holder.gv_image.setAdapter(mImageAdapter);
        holder.gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last optionItems.size() tiles are options; with 5 tiles and 2 options,
                // positions 0 to 2 browse images and 3 to 4 toggle options.
                int enableRage = mImageAdapter.getCount() - optionItems.size();
                if (position < enableRage) {
                    // Browsing needs the hosting activity; in any other context, image taps do
                    // nothing.
                    if (mContext instanceof HandingNotarizationPicCreateActivity) {
                        ((HandingNotarizationPicCreateActivity) mContext).browseImages(position, ((HandingNotarizationPicCreateActivity) mContext).getAttachments(imageList), true);
                    }
                } else {
                    if (actionListenner != null) {
                        actionListenner.togglePicOptions(mCurrentPosition, imageList);
                    }
                }
            }
        });
        holder.gv_image.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                int containerWidth = holder.gv_image.getWidth();
                // A width of 0 means the grid is not laid out yet, so the listener stays attached
                // until a later pass.
                if (containerWidth != 0) {
                    if (mImageContainerWidth[0] == 0) {
                        int spacing = holder.gv_image.getHorizontalSpacing();
                        int mPaddingLeft = holder.gv_image.getPaddingLeft();
                        int mPaddingRight = holder.gv_image.getPaddingRight();
                        int mNumColumns = holder.gv_image.getNumColumns();

                        // Square cell width; for width 1000, padding 20 and 20, 4 columns and
                        // spacing 10, the result is (1000 - 40 - 30) / 4 = 232.
                        int itemWidth = (containerWidth - mPaddingLeft - mPaddingRight - (mNumColumns - 1)
                                * spacing)
                                / mNumColumns;
                        mImageAdapter.setSize(itemWidth, itemWidth);
                        mImageAdapter.notifyDataSetChanged();
                        mImageContainerWidth[0] = containerWidth;
                        // Removing the listener stops later layout passes from sizing and
                        // notifying the adapter again.
                        holder.gv_image.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Any other value, including Info or a type never set, maps to ITEM_VIEW_TYPE_INFO.
        return Type.MoralModel == mType ?
                ITEM_VIEW_TYPE_MORAL_MODEL : Type.FAQ == mType ? ITEM_VIEW_TYPE_FAQ : ITEM_VIEW_TYPE_INFO;
    }

    public void setType(Type type) {
        mType = type;
    }

    public void refresh(List<T> dataSet) {
        // Copying first keeps this working when dataSet is mDataSet itself, which clear() would
        // otherwise empty before addAll.
        List<T> tempData = new ArrayList<T>();
        tempData.addAll(dataSet);
        mDataSet.clear();
        mDataSet.addAll(tempData);
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's three views once, so binding does not have to search for them again.
     */
    static class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView tv_tittle;
        NonScrollGridView gv_image;
        ImageView iv_info;

        public ProductViewHolder(View itemView) {
            super(itemView);
            iv_info = (ImageView) itemView.findViewById(R.id.iv_info);
            tv_tittle = (TextView) itemView.findViewById(R.id.tv_tittle);
            gv_image = (NonScrollGridView) itemView.findViewById(R.id.gv_image);

        }
    }
}
