/*
 * Wraps an inflated item layout inside a LinearLayout and exposes a setter that puts text into its
 * content TextView; the two- and three-argument constructors both reach initView, which builds the
 * child view once per instance.
 */
package com.renrevia.app.folk.common.ui.view.RespondItemView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;

/**
 * Views built with the one-argument constructor never inflate the layout, so the setter
 * below does nothing for them.
 */
public class RespondItemVeiw extends LinearLayout {

    private Context context;
    private String content;
    private String time;
    TextView tv_content,tv_time;
    View contentView;

    public RespondItemVeiw(Context context) {
        super(context,null);
    }

    public RespondItemVeiw(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RespondItemVeiw(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.initView();
    }

    private void initView() {
        // Inflated without a parent and then added explicitly, so the layout's root becomes this
        // view's single child.
        contentView = inflate(context,R.layout.respond_itemview,null);
        tv_content = (TextView) contentView.findViewById(R.id.tv_content);
        addView(contentView);
    }

    public void setContentAndTime(String content) {
        // The null check covers instances whose layout was never inflated.
        if(this.tv_content != null) {
            this.tv_content.setText(content);
        }

        this.invalidate();
    }
}
