/*
 * Binds the replies to a question into an expandable list. Each group row is one top-level reply
 * with author, time, text, like and adopt controls and an image grid; each child row is one nested
 * reply, with at most five shown per group. Both view methods read the shared commentBeanList,
 * which is the caller's list held by reference, so the add methods change it in place and then
 * call notifyDataSetChanged to rebind. Taps are not handled here but forwarded, with positions and
 * ids, to the OnCommentActionListener, which must be set before any row is clicked. The resolved
 * and isown flags, set from outside, decide whether the adopt button appears and are passed on
 * when a full reply thread is opened.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.BaseRecyclerAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.ImageAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.common.ReplyDetailBean;
import com.renrevia.app.folk.common.bean.group.question.QuestionBeanDetail;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.ui.activity.GroupQuestionDetailsActivity;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.ui.activity.ReplyQuestionDetailActivity_;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;
import com.renrevia.app.folk.common.utils.QaPopMenuUtils;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述 问答评论 ExpandableListView 适配器
 */

public class CommentExpandAdapterQuestion extends BaseExpandableListAdapter {
    private int pageIndex = 1;
    private List<ReplyDetailBean> replyBeanList;
    /**
     * Backing data for both levels of the list: group i is element i, and its children are that
     * element's getChildren() list. It is the constructor's argument stored as is, so changes made
     * here are seen by the caller and the other way round.
     */
    private List<QuestionBeanDetail.ReplyBean> commentBeanList;
    /**
     * Receives every click forwarded from the rows; the click handlers call it without a null
     * check, so it has to be set before the list can be tapped.
     */
    private OnCommentActionListener mOnActionListener;
    private Context mContext;
    /**
     * When true the question is treated as answered: no group shows the adopt button, and the
     * value is handed to the reply detail screen.
     */
    private boolean resolved = false;
    /**
     * Marks the viewer as the question's owner; only then, and only while unresolved, is the adopt
     * button shown on each reply.
     */
    public boolean isown = false;
    boolean isLike = false;
    /**
     * Non-null only when the adapter was built with a GroupQuestionDetailsActivity as context;
     * avatar taps are skipped when it is null.
     */
    GroupQuestionDetailsActivity mActivity;

    private static final String TAG = "CommentExpandAdapter";

    /**
     * Stores the list without copying it and keeps a typed reference to the host activity when the
     * context is one.
     */
    public CommentExpandAdapterQuestion(Context context, List<QuestionBeanDetail.ReplyBean> replyBeanList) {
        mContext = context;
        this.commentBeanList = replyBeanList;
        if (mContext instanceof GroupQuestionDetailsActivity) {
            mActivity = (GroupQuestionDetailsActivity) mContext;
        }
    }

    @Override
    public int getGroupCount() {
        // One group per top-level reply, so the group count follows the list size directly.
        return commentBeanList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns the number of children but caps it at five, and returns 0 when the list is empty
        // or the group has no children list. For example, 8 nested replies give 5 rows, 3 give 3,
        // and a null list gives 0. Because of the cap, getChildView never sees a childPosition
        // above 4.
        return commentBeanList == null || commentBeanList.size() <= 0
                || commentBeanList.get(groupPosition).getChildren() == null
                || commentBeanList.get(groupPosition).getChildren().size() == 0 ? 0 :
                (commentBeanList.get(groupPosition).getChildren().size() > 5 ? 5 :
                        (commentBeanList.get(groupPosition).getChildren().size() > 0 ?
                                commentBeanList.get(groupPosition).getChildren().size() : 0));
    }

    @Override
    public Object getGroup(int groupPosition) {
        return commentBeanList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Safe only for positions below getChildrenCount, which the list view guarantees when it
        // asks for child rows.
        return commentBeanList.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions themselves, so an id describes where a row is, not which reply it
        // holds.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Folds the group and child positions into one id using the base class helper.
        return getCombinedChildId(groupPosition, childPosition);
    }

    @Override
    public boolean hasStableIds() {
        // Declared stable although the ids are plain positions, so they stay the same only while
        // items are not inserted or removed ahead of a row.
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpand, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        // Inflates a row only when there is no recycled view; otherwise it reuses the holder
        // stored in the view's tag, so every field below must be set again on each bind to clear
        // the previous reply's state.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_item_qusetion, parent, false);
            groupHolder = new GroupHolder(convertView);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        // Defaults stay in place when the list is empty, so click handlers would then report id 0
        // and an empty user name.
        long _id = 0;
        final long _replyId;
        String userName = "";
        if (null != commentBeanList && commentBeanList.size() > 0) {
            QuestionBeanDetail.ReplyBean itemGroupData = commentBeanList.get(groupPosition);
            _replyId = itemGroupData.getQuestionId();
            _id = itemGroupData.getId();
            final List<QuestionBeanDetail.ReplyBean.ChildrenBean> replyDetailBeans = itemGroupData.getChildren();
            // The group's own divider shows only when the reply has no nested replies; otherwise
            // the separator is drawn by a child row instead.
            groupHolder.divider.setVisibility(null == replyDetailBeans || replyDetailBeans.size() < 1 ? View.VISIBLE : View.GONE);
            String commentContent = commentBeanList.get(groupPosition).getContent();
            userName = commentBeanList.get(groupPosition).getPostUserName();

            // Names longer than eight characters are cut by UiUtils.subStringWithEnd before
            // display.
            groupHolder.tv_name.setText(UiUtils.subStringWithEnd(userName,8));
            groupHolder.tv_time.setText(DateUtils.getFormatTime(commentBeanList.get(groupPosition).getCreatedAt()));
            groupHolder.tv_content.setText(commentContent);
            groupHolder.tv_content.setVisibility(TextUtils.isEmpty(commentContent) ? View.GONE : View.VISIBLE);
            // A reply counts as the adopted best answer when getAdopted() returns 1; this both
            // shows the badge and, below, hides the delete button.
            boolean isBestAnswer = itemGroupData.getAdopted() == 1;
            groupHolder.iv_best_answer.setVisibility(isBestAnswer ? View.VISIBLE : View.GONE);

            // Delete is offered only when the server marks the reply deletable and it is not the
            // adopted answer, so an adopted reply can never be removed from this row.
            if (itemGroupData.isCanDelete() && !isBestAnswer) {
                groupHolder.ll_replay_delete.setVisibility(View.VISIBLE);
            } else {
                groupHolder.ll_replay_delete.setVisibility(View.GONE);
            }
            // The adopt button appears only when the question is unresolved and the viewer owns
            // it; every other combination hides it.
            if (isResolved()) {
                groupHolder.ll_adopt.setVisibility(View.GONE);
            } else {
                if (isown) {
                    groupHolder.ll_adopt.setVisibility(View.VISIBLE);
                } else {
                    groupHolder.ll_adopt.setVisibility(View.GONE);
                }
            }

            groupHolder.iv_like.setSelected(itemGroupData.getLiked() == 1);
            if (itemGroupData.getLikedTotal() > 0) {
                // Shows the numeric like count when it is positive; at zero the label text "点赞" is
                // shown in its place.
                groupHolder.tv_like.setText(""+itemGroupData.getLikedTotal());
            } else {
                groupHolder.tv_like.setText("点赞");
            }
            loadGroupItemIcon(groupPosition, groupHolder, itemGroupData);

            // 处理图片
            final List<Attachment> imageList = new ArrayList<>();
            if (null != itemGroupData) {
                AttachmentData attachment = itemGroupData.getAttachment();
                if (null != attachment ) {
                    List<Attachment> images = attachment.getImages();
                    if (null != images) {
                        imageList.addAll(images);
                    }
                }
            }
            // Starts from the square grid cell size; only the single-image case replaces it with a
            // size worked out from that image's attribute string.
            int[] size = getGridImageSize();
            if (imageList.size() < 1) {
                groupHolder.rvItems.setVisibility(View.GONE);
            } else {
                ViewUtils.updateMomentImageSize(groupHolder.rvItems, imageList);
                groupHolder.rvItems.setVisibility(View.VISIBLE);
                // 设置图片网格布局
                LinearLayout.LayoutParams lp = null;
                RecyclerView.LayoutManager layoutManager = null;
                // Column count follows the number of images: one image gets a single column, two
                // or four get two columns, and three, five or more get three columns.
                if (imageList.size() == 1) {
                    layoutManager = new GridLayoutManager(mContext, 1, GridLayoutManager.VERTICAL, false);
                    Attachment attachment = imageList.get(0);
                    lp = getLayoutParams(groupHolder.rvItems,
                            mContext.getResources().getDimensionPixelOffset(R.dimen.question_reply_image_margin_left),
                            mContext.getResources().getDimensionPixelOffset(R.dimen.question_reply_image_margin_top),
                            0,
                            0);
                    String attribute = attachment.getAttribute();
                    size = ViewUtils.getMomentSingleImageSize(mContext, attribute);
                } else if (imageList.size() == 2 || imageList.size() == 4) {
                    // For two or four images the right margin is one cell width, size[0], which
                    // keeps the two-column grid narrower than the row so it reads as 2x1 or 2x2.
                    lp = getLayoutParams(groupHolder.rvItems,
                            mContext.getResources().getDimensionPixelOffset(R.dimen.question_reply_image_margin_left),
                            mContext.getResources().getDimensionPixelOffset(R.dimen.question_reply_image_margin_top),
                            size[0],
                            0);
                    layoutManager = new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false);
                } else {
                    lp = getLayoutParams(groupHolder.rvItems,
                            mContext.getResources().getDimensionPixelOffset(R.dimen.question_reply_image_margin_left),
                            mContext.getResources().getDimensionPixelOffset(R.dimen.question_reply_image_margin_top),
                            0,
                            0);
                    layoutManager = new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);
                }
                groupHolder.rvItems.setLayoutParams(lp);
                groupHolder.rvItems.setLayoutManager(layoutManager);
                // The spacing decoration is kept in the RecyclerView's tag so a recycled row adds
                // it only once; adding it on every bind would stack the offsets and widen the gaps
                // each time the row is reused.
                RecyclerView.ItemDecoration itemDecoration = (RecyclerView.ItemDecoration) groupHolder.rvItems.getTag();
                if (null == itemDecoration) {
                    itemDecoration = new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                            super.getItemOffsets(outRect, view, parent, state);

                            // Each cell gets right and bottom spacing only, taken from the
                            // homepage list image spacing dimensions.
                            outRect.set(0,
                                    0,
                                    mContext.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_horizontal_spacing),
                                    mContext.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_vertical_spacing));
                        }
                    };
                    groupHolder.rvItems.addItemDecoration(itemDecoration);
                    groupHolder.rvItems.setTag(itemDecoration);
                }
            }
            // The image adapter is created once per row view and reused afterwards; on reuse it is
            // resized and refreshed with this reply's images, because the cell size differs
            // between the single-image and grid layouts.
            ImageAdapter imageAdapter = (ImageAdapter) groupHolder.rvItems.getAdapter();
            if (null == imageAdapter) {
                imageAdapter = new ImageAdapter(mContext, imageList);
                imageAdapter.setImageSize(size[0], size[1]);
                groupHolder.rvItems.setAdapter(imageAdapter);
            } else {
                imageAdapter.setImageSize(size[0], size[1]);
                imageAdapter.refresh(imageList);
                imageAdapter.notifyDataSetChanged();
            }
            // The click listener is set again on every bind so it captures this bind's imageList
            // rather than the list of an earlier reply shown in the same recycled view.
            imageAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, Object data) {
                    browseImages(position, imageList);
                }
            });
        }
        // Copies into final locals so the anonymous listeners below can capture the id and name
        // from this bind.
        final long finalId = _id;
        final String finalUserName = userName;
        groupHolder.ll_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards a reply to this comment with the reply's id and author name; the
                // listener decides what to do with them.
                mOnActionListener.onComment(groupPosition, finalId, finalUserName);
            }
        });
        groupHolder.ll_replay_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnActionListener.onDelete(groupPosition, finalId);
            }
        });
        groupHolder.ll_adopt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adoption and like are reported with the group position and the reply's id; this
                // adapter does not change the adopted or liked state itself, so the listener must
                // update the data and refresh.
                mOnActionListener.onGroupAdopt(groupPosition, finalId);
            }
        });
        groupHolder.ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnActionListener.onGroupLike(groupPosition, finalId);
            }
        });

        groupHolder.iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the reply at tap time rather than bind time, then opens that author's
                // profile, passing the current user's id read from the activity's preferences.
                QuestionBeanDetail.ReplyBean itemGroupData = commentBeanList.get(groupPosition);
                if (null != itemGroupData && mActivity != null) {
                    UiUtils.jumpToContactDetail(mActivity, itemGroupData.getPostUserId(), mActivity.myPrefs.id().get());
                }
            }
        });
        groupHolder.tv_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                QuestionBeanDetail.ReplyBean itemGroupData = commentBeanList.get(groupPosition);
                // Long press opens the shared popup menu for this reply; a child position of -1
                // marks it as a top-level reply rather than a nested one.
                QaPopMenuUtils.showItemPopMenu(mContext,null,itemGroupData.getContent(), false, v, groupPosition, -1,itemGroupData.getId());
                return true;
            }
        });
        return convertView;
    }

    /**
     * Opens the image viewer at the tapped index. The cast holds because getGroupView always
     * passes the ArrayList it built.
     */
    private void browseImages(int current, List<Attachment> attachments) {
        ImageBrowserActivity_
                .intent(mContext)
                .mImageList((ArrayList<Attachment>) attachments)
                .mCurrentItem(current)
                .isLocal(false)
                .start();
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_reply_item_layout, parent, false);
            childHolder = new ChildHolder(convertView);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        // Reads the child through the group's children list; childPosition is already below the
        // five-row cap set by getChildrenCount.
        if (null != commentBeanList && commentBeanList.size() > 0) {
            QuestionBeanDetail.ReplyBean mGroupItemData = commentBeanList.get(groupPosition);
            if (null != mGroupItemData) {
                final List<QuestionBeanDetail.ReplyBean.ChildrenBean> childrenBeanList = mGroupItemData.getChildren();
                QuestionBeanDetail.ReplyBean.ChildrenBean mChildItemData = mGroupItemData.getChildren().get(childPosition);
                final long questionId = mChildItemData.getQuestionId();
                final long id = mChildItemData.getId();
                String userName = mChildItemData.getPostUserName();
                final String finalUserName = userName;
                String commentContent = mChildItemData.getContent();
                String selfPic = mChildItemData.getPostUserIcon();
                String revertUser = mChildItemData.getReceiveUserName();
                // getChildTotal is the server-side count of nested replies for the whole group,
                // which can exceed the number of children loaded here.
                loadChildItemText(childHolder, mChildItemData, userName, commentContent, revertUser, mGroupItemData.getChildTotal());
                loadChildItemIcon(childHolder, mChildItemData);
                // Decides whether this row also shows the link to the full reply thread.
                showChildItemMore(groupPosition,childPosition,childHolder);

                if (null != childrenBeanList) {
                    // The divider is compared with the full children list, not the capped row
                    // count, so it shows on a row only when that row is the last loaded child.
                    boolean isLastItem = (childPosition == childrenBeanList.size() - 1);
                    childHolder.divider.setVisibility(isLastItem ? View.VISIBLE : View.GONE);
                }
                childHolder.revert_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deleting a nested reply reports both positions plus the nested reply's
                        // own id.
                        mOnActionListener.onDelete(groupPosition, childPosition, id);
                    }
                });
                childHolder.ll_revert.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnActionListener.onComment(groupPosition, childPosition, id, finalUserName);
                    }
                });
                childHolder.ll_total_revert.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the full thread for this group with the current resolved and owner
                        // flags and the whole reply object, using request code 1124 so the host
                        // activity can tell this result apart.
                        ReplyQuestionDetailActivity_
                                .intent(mActivity)
                                .questionId(questionId)
                                .resolved(resolved)
                                .isOwn(isown)
                                .groupItemSelectPosition(groupPosition)
                                .questionReplyBean(commentBeanList.get(groupPosition))
                                .startForResult(1124);
                    }
                });
                childHolder.iv_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Fetches the group and child again at tap time before opening the nested
                        // author's profile; nothing happens when there is no host activity.
                        QuestionBeanDetail.ReplyBean itemGroupData = commentBeanList.get(groupPosition);
                        if (null != itemGroupData) {
                            QuestionBeanDetail.ReplyBean.ChildrenBean mChildItemData = itemGroupData.getChildren().get(childPosition);
                            if (null != itemGroupData && mActivity != null) {
                                UiUtils.jumpToContactDetail(mActivity, mChildItemData.getPostUserId(), mActivity.myPrefs.id().get());
                            }
                        }
                    }
                });
                childHolder.tv_content.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        QuestionBeanDetail.ReplyBean itemGroupData = commentBeanList.get(groupPosition);
                        if (null != itemGroupData) {
                            QuestionBeanDetail.ReplyBean.ChildrenBean mChildItemData = itemGroupData.getChildren().get(childPosition);
                            // Same popup as for group rows, but with the real child position and
                            // the nested reply's id.
                            QaPopMenuUtils.showItemPopMenu(mContext,null,mChildItemData.getContent(), false, v, groupPosition, childPosition,mChildItemData.getId());
                        }
                        return true;
                    }
                });
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 添加 单条 评论内容 追加在后面
     *
     * @param commentDetailBean 单条评论数据bean
     */
    public void addTheCommentData(QuestionBeanDetail.ReplyBean commentDetailBean) {
        // A null comment is rejected with IllegalArgumentException rather than being added as an
        // empty row.
        if (null == commentDetailBean) {
            throw new IllegalArgumentException("评论数据为空!");
        }
        // Appends to the end of the shared list, so the new comment becomes the last group.
        commentBeanList.add(commentDetailBean);
        notifyDataSetChanged();
    }

    /**
     * 添加单条回复数据
     *
     * @param replyDetailBean 单条回复数据
     * @param groupPosition   要添加的父条目的位置
     */
    public void addTheReplyData(QuestionBeanDetail.ReplyBean.ChildrenBean replyDetailBean, int groupPosition) {
        // Rejects a null reply; groupPosition must be a valid index into commentBeanList or get
        // throws.
        if (null == replyDetailBean) {
            throw new IllegalArgumentException("回复数据为空!");
        }
        Log.e(TAG, "addTheReplyData: >>>>该刷新回复列表了:" + replyDetailBean.toString());
        // Appends to the existing children list when there is one; otherwise it creates a
        // one-element list. Either way the row only shows it if fewer than five children were
        // already loaded.
        if (commentBeanList.get(groupPosition).getChildren() != null) {
            commentBeanList.get(groupPosition).getChildren().add(replyDetailBean);
        } else {
            List<QuestionBeanDetail.ReplyBean.ChildrenBean> replyList = new ArrayList<>();
            replyList.add(replyDetailBean);
            commentBeanList.get(groupPosition).setChildren(replyList);
        }
        notifyDataSetChanged();
    }

    /**
     * 添加回复数据，使用新的数据替换掉原数据
     */
    private void addReplyList(List<QuestionBeanDetail.ReplyBean.ChildrenBean> replyBeanList, int position) {
        // When a children list exists it is cleared and refilled so the same list object is kept;
        // when there is none the passed list itself is stored, so later changes to it show up in
        // the adapter.
        if (commentBeanList.get(position).getChildren() != null) {
            commentBeanList.get(position).getChildren().clear();
            commentBeanList.get(position).getChildren().addAll(replyBeanList);
        } else {
            commentBeanList.get(position).setChildren(replyBeanList);
        }
        notifyDataSetChanged();
    }

    /**
     * 加载 组数据的 头像
     */
    private void loadGroupItemIcon(int groupPosition, GroupHolder groupHolder, QuestionBeanDetail.ReplyBean itemGroupData) {
        // An empty icon URL loads the bundled default avatar; otherwise the URL is loaded with
        // that same drawable as placeholder and error image. Both paths round the image and use
        // the application context, so the load is bound to the application's lifecycle rather than
        // an activity's.
        if (TextUtils.isEmpty(commentBeanList.get(groupPosition).getPostUserIcon())) {
            Glide
                    .with(BesafeApplication.applicationContext)
                    .load(R.drawable.ic_avatar)
                    .bitmapTransform(new GlideRoundTransform(mContext))
                    .into(groupHolder.iv_avatar);
        } else {
            Glide
                    .with(BesafeApplication.applicationContext)
                    .load(itemGroupData.getPostUserIcon())
                    .error(R.drawable.ic_avatar) // 失败显示的图片
                    .placeholder(R.drawable.ic_avatar) // 占位符
                    .diskCacheStrategy(DiskCacheStrategy.ALL)// 同时缓存原图
                    .dontAnimate()
                    .bitmapTransform(new GlideRoundTransform(mContext))
                    .into(groupHolder.iv_avatar);
        }
    }

    /**
     * 加载 子条目的 头像
     *
     * @param childHolder
     */
    private void loadChildItemIcon(ChildHolder childHolder, QuestionBeanDetail.ReplyBean.ChildrenBean mChildItemData) {
        // Same avatar logic as for groups, but this chain sets no disk cache strategy and does not
        // call dontAnimate.
        if (TextUtils.isEmpty(mChildItemData.getPostUserIcon())) {
            Glide
                    .with(BesafeApplication.applicationContext)
                    .load(R.drawable.ic_avatar)
                    .bitmapTransform(new GlideRoundTransform(mContext))
                    .into(childHolder.iv_avatar);
        } else {
            Glide
                    .with(BesafeApplication.applicationContext)
                    .load(mChildItemData.getPostUserIcon())
                    .error(R.drawable.ic_avatar) // 失败显示的图片
                    .placeholder(R.drawable.ic_avatar) // 占位符
                    .bitmapTransform(new GlideRoundTransform(mContext))
                    .into(childHolder.iv_avatar);
        }
    }

    /**
     * 加载 子条目的 文字内容
     *
     * @param childHolder   ：控件容器
     * @param userName      ：评论人
     * @param commentItem   ：评论内容
     * @param revertTarget: 被回复人
     */
    private void loadChildItemText(ChildHolder childHolder, QuestionBeanDetail.ReplyBean.ChildrenBean mChildItemData,
            String userName, String commentItem, String revertTarget, long childCount) {
        // The "共N条回复" text is set only for a non-zero total; for example a total of 12 gives
        // "共12条回复".
        if (childCount != 0) {
            childHolder.tv_total_revert.setText("共" + childCount + "条回复");
        }
        // Names are cut to eight characters; an empty name falls back to the text "无名".
        if (!TextUtils.isEmpty(userName)) {
            childHolder.tv_name.setText(UiUtils.subStringWithEnd(userName, 8));
        } else {
            childHolder.tv_name.setText("无名");
        }

        // Without a reply target the plain content is shown. With one, the target name is wrapped
        // in the colour markup from CommonUtil.getColorText for #4A90E2, prefixed with "回复" and
        // followed by ":" and the content, then rendered through Html.fromHtml. For target "Li"
        // and content "ok" the line reads 回复Li:ok, with Li coloured.
        if (TextUtils.isEmpty(revertTarget)) {
            childHolder.tv_content.setText(commentItem);
        } else {
            revertTarget = CommonUtil.getColorText(revertTarget, "#4A90E2");
            String fromContent = "回复" + revertTarget + ":" + commentItem;
            commentItem = fromContent;
            childHolder.tv_content.setText(Html.fromHtml(commentItem));
        }
        // The delete button follows only the server's deletable flag; nested replies have no
        // adopted-answer rule.
        childHolder.revert_delete.setVisibility(mChildItemData.isCanDelete() ? View.VISIBLE : View.GONE);
    }

    /**
     * Callbacks for every action started from a row. Positions identify the row and the long
     * argument is the id of the reply concerned, so implementations must update commentBeanList
     * and refresh the adapter themselves.
     */
    public interface OnCommentActionListener {

        /**
         * 评论 按钮的 点击监听
         *
         * @param parentPosition 主列表的条目位置
         */
        void onComment(int parentPosition, long _replyId,String _userName);

        /**
         * 回复 某人的数据
         *
         * @param parentPosition 主列表的条目位置
         * @param childPosition  子列表的条目位置
         */
        void onComment(int parentPosition, int childPosition,long _replyId,String _userName);

        /**
         * 删除 自己评论的内容
         *
         * @param groupPosition 主列表的条目位置
         */
        void onDelete(int groupPosition, long questionId);

        /**
         * 删除 自己回复的数据
         *
         * @param groupPosition 主列表的条目位置
         * @param childPosition 子列表的条目位置
         */
        void onDelete(int groupPosition, int childPosition,long questionId);


        /**
         * Asks to mark the reply at groupPosition, with the given id, as the adopted answer; it is
         * only reachable while the adopt button is visible.
         */
        void onGroupAdopt(int groupPosition, long questionId);

        /**
         * Reports a tap on a reply's like control; the liked state and count shown come only from
         * the data on the next bind.
         */
        void onGroupLike(int groupPosition, long questionId);
    }

    /**
     * 获取图片尺寸:[宽， 高]
     *
     * @return
     */
    private int[] getGridImageSize() {
        // Cells are square: width and height are the same dimension, converted to whole pixels.
        int width, height;
        width = height = mContext.getResources().getDimensionPixelSize(R.dimen.question_reply_list_image_width);
        return new int[]{width, height};
    }

    /**
     * Reuses the view's current params when it has some, which must then be LinearLayout params or
     * the cast fails. It forces full width and wrap-content height and overwrites all four
     * margins, so a margin left out is reset to the value passed, usually 0.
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

    /**
     * Caches the group row's subviews in the row's tag so a recycled row is not searched with
     * findViewById again.
     */
    private class GroupHolder {
        private ImageView iv_avatar;
        private ImageView iv_best_answer;
        private TextView tv_name;
        private TextView tv_content;
        private TextView tv_time;
        private LinearLayout ll_replay_delete;
        private LinearLayout ll_reply;
        private View divider;
        private LinearLayout ll_adopt;
        private ImageView iv_like;
        private LinearLayout ll_like;
        private TextView tv_like;
        RecyclerView rvItems;

        public GroupHolder(View view) {
            iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            iv_best_answer = (ImageView) view.findViewById(R.id.iv_best_answer);
            iv_like = (ImageView) view.findViewById(R.id.iv_like);
            ll_adopt = (LinearLayout) view.findViewById(R.id.ll_adopt);
            ll_replay_delete = (LinearLayout) view.findViewById(R.id.ll_replay_delete);
            ll_reply = (LinearLayout) view.findViewById(R.id.ll_reply);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_like = (TextView) view.findViewById(R.id.tv_like);
            ll_like = (LinearLayout) view.findViewById(R.id.ll_like);
            divider = view.findViewById(R.id.divider);
            rvItems = (RecyclerView) view.findViewById(R.id.rv_images);
        }
    }

    /**
     * Caches the nested reply row's subviews; the name field is bound to the view with id
     * revert_target_user.
     */
    private class ChildHolder {

        private ImageView iv_avatar;
        private TextView tv_name;
        private TextView tv_content;
        private TextView revert_delete;
        private TextView tv_total_revert;
        private LinearLayout ll_revert;
        private LinearLayout ll_total_revert;
        private View divider;

        public ChildHolder(View view) {
            iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            tv_name = (TextView) view.findViewById(R.id.revert_target_user);
            tv_content = (TextView) view.findViewById(R.id.revert_item_content);
            revert_delete = (TextView) view.findViewById(R.id.revert_delete);
            tv_total_revert = (TextView) view.findViewById(R.id.tv_total_revert);
            ll_revert = (LinearLayout) view.findViewById(R.id.ll_revert);
            ll_total_revert = (LinearLayout) view.findViewById(R.id.ll_total_revert);
            divider = view.findViewById(R.id.divider);
        }
    }

    /**
     * Shows the "all replies" link only on the last displayed child and only when the server total
     * is above five. For example, with childTotal 12 and 5 rows shown, only childPosition 4 shows
     * it; with childTotal 5 no row does.
     */
    private void showChildItemMore(int groupPosition, int childPosition, ChildHolder childHolder) {

        if (null != commentBeanList ) {
            // The check uses the server total rather than the loaded list size, so the link still
            // appears when fewer children were loaded than exist.
            if ((childPosition >= (getChildrenCount(groupPosition)-1)) && commentBeanList.get(groupPosition).getChildTotal() > 5) {
                childHolder.ll_total_revert.setVisibility(View.VISIBLE);
            } else {
                childHolder.ll_total_revert.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must be called before the list is tapped, since every row click is forwarded here.
     */
    public void setOnCommentActionListener(OnCommentActionListener listener) {
        this.mOnActionListener = listener;
    }

    public boolean isResolved() {
        return resolved;
    }
    /**
     * Only takes effect on rows bound afterwards; the caller must refresh the adapter for visible
     * rows to hide or show the adopt button.
     */
    public void setResolved(boolean resolved) {
        this.resolved = resolved;
    }
}
