/*
 * Paints 27 index letters in equal slices of the view's height and maps a touch's y to the letter
 * in that slice. Each down or move event looks that letter up among the adapter's sections and
 * moves the set ListView to that section's first row, counting any header rows. Up and cancel only
 * clear the pressed state.
 */
package com.renrevia.app.folk.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * Letter index beside a contact list: touching a letter scrolls the list to the first row of that
 * letter (the list's adapter gives the rows of each letter as a SectionIndexer).
 */
public class EaseSidebar extends View {
    /**
     * Twenty-six letters plus "#", one slice each from top to bottom; both drawing and touch
     * mapping divide by this length.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView mListView;

    public EaseSidebar(Context context) {
        this(context, null);
    }

    public EaseSidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#8C8C8C"));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
    }

    /** The list this index scrolls. */
    public void setListView(ListView listView) {
        mListView = listView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellHeight = (float) getHeight() / LETTERS.length;
        float x = getWidth() / 2f;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Centres each letter in its slice: with ascent -12 and descent 3, the baseline sits 4.5
        // px below the slice's centre.
        float baseline = cellHeight / 2 - (fm.ascent + fm.descent) / 2;
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], x, cellHeight * i + baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setPressed(true);
                // Slice of the touch: on a 540 px high view each slice is 20 px, so y = 45 gives
                // 45 / 540 * 27 = 2.25, index 2, "C".
                int index = (int) (event.getY() / getHeight() * LETTERS.length);
                // A move can go above or below the view, giving a negative or too large index, so
                // the index is clamped to the first or last letter.
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                scrollToLetter(LETTERS[index]);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void scrollToLetter(String letter) {
        // With no list set, a touch only changes the pressed state.
        if (mListView == null) {
            return;
        }
        ListAdapter adapter = mListView.getAdapter();
        int headers = 0;
        if (adapter instanceof HeaderViewListAdapter) {
            // ListView positions count the header rows but the wrapped adapter's section positions
            // do not, so the header count is added on selection.
            headers = ((HeaderViewListAdapter) adapter).getHeadersCount();
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        // Without a SectionIndexer there is nothing to look up and the touch does nothing.
        if (!(adapter instanceof SectionIndexer)) {
            return;
        }
        SectionIndexer indexer = (SectionIndexer) adapter;
        Object[] sections = indexer.getSections();
        if (sections == null) {
            return;
        }
        for (int i = 0; i < sections.length; i++) {
            // Sections are matched by their string form; a letter with no matching section leaves
            // the list where it is.
            if (letter.equals(String.valueOf(sections[i]))) {
                mListView.setSelection(indexer.getPositionForSection(i) + headers);
                return;
            }
        }
    }
}
