/*
 * Fills rows for the user's own goods: a cover from the first attachment, the name, a price or a
 * negotiable label, and an overlay when the status is not 1. Tapping the row opens a detail web
 * page with the stored session id appended and request code 1009. Edit reaches onEdite only for
 * certified users; otherwise a toast is shown, with wording chosen by Utils.getApp(). Delete asks
 * for confirmation through DialogManager before calling onDelete. bindImageData chooses the Glide
 * request by whether a URL exists and whether rounding is wanted.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.bussiness.ProductData;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.ui.activity.GoodsDetailWebviewActivity_;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.utils.interfaces.ActionListener;

import java.util.List;

public class MyGoodsListAdapter<T> extends MyBaseAdapter {

    private ActionListener actionListener;

    public MyGoodsListAdapter(Context context, List dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.my_goods_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.tv_edit = (TextView) convertView.findViewById(R.id.tv_edit);
            viewHolder.ll_disable = (LinearLayout) convertView.findViewById(R.id.ll_disable);
            viewHolder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Max lines are set again on every bind so recycled rows always clamp the name to two
        // lines.
        viewHolder.tvContent.setMaxLines(2);
        Object item = getItem(position);
        if (item instanceof ProductData.ListBean) {
            final ProductData.ListBean data = (ProductData.ListBean) item;
            int status = data.getStatus();
            // Only status 1 hides the overlay; any other value shows it.
            if (status == 1) {
                viewHolder.ll_disable.setVisibility(View.GONE);
            } else {
                viewHolder.ll_disable.setVisibility(View.VISIBLE);
            }

            // 第一张附件图片作为封面
            List<ProductData.ListBean.AttachmentsBean> attachmentsBeanList = data.getAttachments();
            String imageUrl = "";
            // The first attachment is the cover. With none, imageUrl stays empty, the default
            // drawable is shown, and the empty string is also what the detail screen receives.
            if (attachmentsBeanList != null && attachmentsBeanList.size() > 0) {
                ProductData.ListBean.AttachmentsBean bean = attachmentsBeanList.get(0);
                imageUrl = bean.getUrl();
                bindImageData(imageUrl, viewHolder.ivAvatar, R.drawable.ic_slideshow_default, true);
            } else {
                bindImageData("", viewHolder.ivAvatar, R.drawable.ic_slideshow_default, true);

            }

            final String urlLink = data.getUrl();
            data.getContent();
            String goodsName = data.getName();
            viewHolder.tvContent.setText(UiUtils.replaceBlank(goodsName));
            final String price = data.getPrice();
            // A null or empty price, or "0", "0.0" or "0.00", shows the negotiable label. Anything
            // else, for example "12.5", is formatted by UiUtils.getDoublePrice; a form such as
            // "0.000" is not matched here and is formatted instead.
            if (price == null || price.equals("") || price.equals("0") || price.equals("0.0") || price.equals("0.00")) {
                viewHolder.tv_price.setText("面议");
            } else {
                String priceString = String.valueOf(price);
                viewHolder.tv_price.setText(UiUtils.getDoublePrice(priceString));
            }

            // The final copy lets the click listener below capture the chosen cover URL.
            final String finalImageUrl = imageUrl;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginUserPrefs_ myAppPrefs = BesafeApplication.getInstance().getMyPrefs();
                    // The session id is read at tap time and appended as an extra "&sessionId="
                    // parameter, and the product fields go to the detail activity. The result
                    // returns to the hosting activity under request code 1009.
                    GoodsDetailWebviewActivity_.intent(mContext).goodsData(data).url(urlLink + "&sessionId=" + myAppPrefs.sessionId().get()).imageUrl(finalImageUrl).goodsName(data.getName()).goodsPrice(data.getPrice() + "").userId(data.getUserId()).goodsId(data.getId()).startForResult(1009);
                }
            });

            viewHolder.tv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Certification is checked at tap time, so a change after the row was bound is
                    // respected.
                    boolean isCertified = Utils.isCertified();
                    if (isCertified) {
                        actionListener.onEdite(position);
                    } else {
                        if (Utils.getApp() == 1) {
                            MyToastUtils.showToast("您非认证志愿者不可编辑宝贝");
                        } else {
                            MyToastUtils.showToast("您非认证能人不可编辑宝贝");
                        }
                    }

                }
            });

            viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeat taps return before a dialog is built, so repeated taps do not
                    // open stacked confirmation dialogs.
                    if (ButtonFastClick.isFastDoubleClickShort()) {
                        return;
                    }

                    final DialogManager dialog = new DialogManager(mContext);
                    // The right button confirms: it closes the dialog first, then reports the
                    // captured position for deletion.
                    dialog.setRightListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (actionListener != null)
                                actionListener.onDelete(position);
                        }
                    });

                    dialog.setLeftListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setContent("确定删除该宝贝？");
                    dialog.show();
                }
            });

        }

        return convertView;
    }

    /**
     * A null ImageView is ignored. With an empty URL, the default drawable itself is loaded;
     * otherwise the URL is loaded with the default as placeholder. When isRound is set, both paths
     * add GlideRoundTransformCenterCrop. Every call in this adapter passes true.
     */
    private void bindImageData(String icon, ImageView imageView, int defaultIcon, boolean isRound) {
        if (imageView != null) {
            if (TextUtils.isEmpty(icon)) {
                if (isRound) {
                    Glide.with(mContext).load(defaultIcon).transform(new GlideRoundTransformCenterCrop(mContext)).dontAnimate().centerCrop().into(imageView);
                } else {
                    Glide.with(mContext).load(defaultIcon).dontAnimate().centerCrop().into(imageView);
                }
            } else {
                if (isRound) {
                    Glide.with(mContext).load(icon).placeholder(defaultIcon).placeholder(defaultIcon).dontAnimate().centerCrop().transform(new GlideRoundTransformCenterCrop(mContext)).into(imageView);
                } else {
                    Glide.with(mContext).load(icon).placeholder(defaultIcon).placeholder(defaultIcon).dontAnimate().centerCrop().into(imageView);
                }
            }
        }
    }

    private class ViewHolder {
        ImageView ivAvatar;
        TextView tvContent;
        TextView tv_price;
        public LinearLayout ll_disable;
        public TextView tv_edit;
        public TextView tv_delete;
    }

    /**
     * The listener receives edit and delete requests by row position.
     */
    public void setOnActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
