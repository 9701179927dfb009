/*
 * Shows product rows on top of BaseRecyclerAdapter, each with an image, a name and a price.
 * Tapping the image or the name opens GoodsDetailWebviewActivity_ for a result. The detail URL
 * gets a session id appended when the context is a CapableDetailsActivityCopy. getItemViewType
 * reports a type based on mType, but onCreateViewHolder inflates product_recycle_item for every
 * type, so every row looks the same.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.bussiness.ProductData;
import com.renrevia.app.folk.common.ui.activity.CapableDetailsActivityCopy;
import com.renrevia.app.folk.common.ui.activity.GoodsDetailWebviewActivity_;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.List;

public class ProductRecycleAdapter<T> extends BaseRecyclerAdapter<T> {
    private static final String TAG = ProductRecycleAdapter.class.getSimpleName();
    private static final int MAX_NAME_LEN = 5;
    private static final int ITEM_VIEW_TYPE_INFO = 0;
    private static final int ITEM_VIEW_TYPE_MORAL_MODEL = 1;
    private static final int ITEM_VIEW_TYPE_POLICY_ADVICE = 2;
    private static final int ITEM_VIEW_TYPE_FAQ = 3;
    /**
     * Null until setType is called; a null value gives view type 0.
     */
    private Type mType;

    public enum Type {
        Info,
        MoralModel,
        FAQ
    }

    public ProductRecycleAdapter(Context context, List<T> dataSet) {
        super(context, dataSet);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_recycle_item, parent, false);
        viewHolder = new ProductViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The base adapter binds first. The item is then looked up through
        // getRealItemPosition(holder) rather than through the position argument.
        super.onBindViewHolder(holder, position);
        T t = getItem(getRealItemPosition(holder));
        ProductData.ListBean obj = null;
        if (t instanceof ProductData.ListBean) {
            obj = (ProductData.ListBean) t;
        }
        if (holder instanceof ProductViewHolder) {
            ProductViewHolder modelViewHolder = (ProductViewHolder) holder;
            // Item fields are copied into final locals so both click listeners below can capture
            // them.
            final ProductData.ListBean mData = obj;
            final String mUrl = obj.getUrl();
            final int mGoodsId = obj.getId();
            final String mImageUrl = obj.getIcon();
            final String mGoodsName = obj.getName();
            final String mGoodPrice = obj.getPrice();
            final int mUserId = obj.getUserId();

            // Only the first attachment's URL is used as the row image; a missing or empty list
            // leaves the icon empty, which later selects the default slideshow drawable.
            List attachments = obj.getAttachments();
            ProductData.ListBean.AttachmentsBean attachmentsBean = null;
            if (attachments != null && attachments.size() > 0) {
                attachmentsBean = (ProductData.ListBean.AttachmentsBean) attachments.get(0);
            }
            String iamgeIcon = "";
            if (attachmentsBean != null) {
                iamgeIcon = attachmentsBean.getUrl();
            }

            modelViewHolder.tv_name.setText(obj != null ? UiUtils.replaceBlank(obj.getName()) : "");
            String price = obj.getPrice();

            // Null, empty, "0", "0.0" and "0.00" all show a fixed text label instead of a number;
            // a value such as "0.000" matches none of these and goes through getDoublePrice.
            if (price == null || price.equals("") || price.equals("0") || price.equals("0.0") || price.equals("0.00")) {
                modelViewHolder.tv_price.setText("面议");
            } else {
                String priceString = String.valueOf(price);
                modelViewHolder.tv_price.setText(UiUtils.getDoublePrice(priceString));
            }
            modelViewHolder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CapableDetailsActivityCopy activity = null;

                    if (mContext instanceof CapableDetailsActivityCopy) {
                        activity = (CapableDetailsActivityCopy) mContext;
                    }

                    // Appends "&sessionId=" and the stored session id to the item URL, so "p?id=7"
                    // with session "abc" becomes "p?id=7&sessionId=abc". In any other context the
                    // appended id is empty. The result arrives under request code 1009.
                    GoodsDetailWebviewActivity_.intent(mContext).goodsData(mData).url(mUrl + "&sessionId=" + (activity == null ? "" : activity.myPrefs.sessionId().get())).imageUrl(mImageUrl)
                            .goodsName(mGoodsName).goodsPrice("" + mGoodPrice)
                            .userId(mUserId).goodsId(mGoodsId)
                            .startForResult(1009);
                }
            });

            // Does the same as the image click, so the name and the image open the same detail
            // page.
            modelViewHolder.tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CapableDetailsActivityCopy activity = null;

                    if (mContext instanceof CapableDetailsActivityCopy) {
                        activity = (CapableDetailsActivityCopy) mContext;
                    }

                    GoodsDetailWebviewActivity_.intent(mContext).goodsData(mData).url(mUrl + "&sessionId=" + (activity == null ? "" : activity.myPrefs.sessionId().get())).imageUrl(mImageUrl)
                            .goodsName(mGoodsName).goodsPrice("" + mGoodPrice)
                            .userId(mUserId).goodsId(mGoodsId)
                            .startForResult(1009);

                }
            });
            // With no attachment image, the default slideshow drawable is loaded. Otherwise the
            // URL loads without animation and falls back to the avatar drawable while loading and
            // on error.
            if (TextUtils.isEmpty(iamgeIcon)) {
                Glide.with(mContext)
                        .load(R.drawable.ic_slideshow_default)
                        .into(modelViewHolder.ivAvatar);
            } else {
                Glide.with(mContext)
                        .load(iamgeIcon)
                        .dontAnimate()
                        .placeholder(R.drawable.ic_avatar)
                        .error(R.drawable.ic_avatar)
                        .into(modelViewHolder.ivAvatar);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        int reType = 0;
        // Info and a null mType both give 0; the FAQ and MoralModel ids only change the reported
        // type.
        if (Type.MoralModel == mType) {
            reType = ITEM_VIEW_TYPE_MORAL_MODEL;
        } else if (Type.FAQ == mType) {
            reType = ITEM_VIEW_TYPE_FAQ;
        }
        return reType;
    }

    public void setType(Type type) {
        this.mType = type;
    }

    /**
     * Views of one product row: image, name and price.
     */
    static class ProductViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tv_name;
        TextView tv_price;

        public ProductViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
        }
    }
}
