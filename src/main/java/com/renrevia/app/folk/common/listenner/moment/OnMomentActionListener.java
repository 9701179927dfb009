/*
 * Callbacks for like, content click, discuss and delete actions, keyed by list position or by
 * moment and reply ids.
 */
package com.renrevia.app.folk.common.listenner.moment;

public interface OnMomentActionListener {
    void onLiked(int position);

    void onContentClick(int position);

    void onDiscuss(int position);

    void onDiscuss(long momentId,long replyId);

    void onDelete(long momentId );

}
