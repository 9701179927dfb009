/*
 * Adds nothing to AddPointAdapter; it passes the strings and context to that adapter's
 * constructor.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;

import java.util.List;

/**
 * 我的积分页的积分明细列表：每行一条积分记录的文字（与挣积分列表同样的文字行）
 */
public class PointAdapter extends AddPointAdapter {

    public PointAdapter(List<String> data, Context context) {
        super(data, context);
    }
}
