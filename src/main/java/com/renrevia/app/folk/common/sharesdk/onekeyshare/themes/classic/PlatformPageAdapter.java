/*
 * Adapter behind the classic share panel's grid. It turns each cell into a centred TextView: a
 * platform shows its name as getName() returns it, and an own entry shows its label with its
 * optional bitmap above. Subclasses fix the column count, which PlatformPage reads before
 * attaching the adapter.
 */
package com.renrevia.app.folk.common.sharesdk.onekeyshare.themes.classic;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrevia.app.folk.common.sharesdk.onekeyshare.CustomerLogo;

import java.util.ArrayList;

import cn.sharesdk.framework.Platform;

/**
 * The cells of a PlatformPage: a platform shows its name, an own entry its label (with its logo
 * above it). Subclasses give the number of grid columns.
 */
public abstract class PlatformPageAdapter extends BaseAdapter {
    protected final PlatformPage page;
    protected final ArrayList<Object> cells;

    public PlatformPageAdapter(PlatformPage page, ArrayList<Object> cells) {
        this.page = page;
        this.cells = cells;
    }

    public abstract int getNumColumns();

    @Override
    public int getCount() {
        return cells.size();
    }

    @Override
    public Object getItem(int position) {
        return cells.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the cells list is left
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled TextView is reused, so the setters below must undo what an earlier cell left
        // behind; the platform branch clears any icon an own-entry cell set.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(page.getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 24, 0, 24);
        Object item = cells.get(position);
        if (item instanceof Platform) {
            cell.setText(((Platform) item).getName());
            cell.setCompoundDrawables(null, null, null, null);
        } else if (item instanceof CustomerLogo) {
            CustomerLogo logo = (CustomerLogo) item;
            cell.setText(logo.label);
            if (logo.logo != null) {
                // Wraps the bitmap with the context's resources so it follows screen density;
                // intrinsic bounds size the icon to the bitmap.
                BitmapDrawable icon = new BitmapDrawable(page.getContext().getResources(), logo.logo);
                cell.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            }
        }
        return cell;
    }
}
