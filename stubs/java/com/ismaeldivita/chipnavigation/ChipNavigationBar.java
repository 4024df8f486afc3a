// Stand-in for ChipNavigationBar (com.ismaeldivita.chipnavigation): a horizontal bar with one clickable TextView per menu item.
package com.ismaeldivita.chipnavigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

/**
 * Each menu item becomes a plain TextView, with its icon at the start, and all items share the
 * width equally; there is no chip styling or animation, unlike the library. Items come only from
 * the cnb_menuResource attribute, whose id is looked up by name in the app's package, so a bar
 * built in code, or without that attribute, has no children. Selection is only each child's
 * selected state.
 */
public class ChipNavigationBar extends LinearLayout {

    public interface OnItemSelectedListener {
        void onItemSelected(int id);
    }

    private OnItemSelectedListener listener;

    public ChipNavigationBar(Context context) {
        this(context, null);
    }

    public ChipNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int attrId = context.getResources().getIdentifier("cnb_menuResource", "attr", context.getPackageName());
        if (attrs == null || attrId == 0) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attrId});
        int menuRes = a.getResourceId(0, 0);
        a.recycle();
        if (menuRes != 0) {
            addItems(menuRes);
        }
    }

    private void addItems(int menuRes) {
        Menu menu = new PopupMenu(getContext(), this).getMenu();
        new MenuInflater(getContext()).inflate(menuRes, menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            TextView child = new TextView(getContext());
            child.setId(item.getItemId());
            child.setText(item.getTitle());
            child.setGravity(Gravity.CENTER);
            if (item.getIcon() != null) {
                child.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIcon(), null, null, null);
            }
            child.setClickable(true);
            child.setOnClickListener(v -> {
                setItemSelected(v.getId(), true);
                if (listener != null) {
                    listener.onItemSelected(v.getId());
                }
            });
            addView(child, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public View getViewById(int id) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getId() == id) {
                return getChildAt(i);
            }
        }
        return null;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener l) {
        listener = l;
    }

    public int getSelectedItemId() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).isSelected()) {
                return getChildAt(i).getId();
            }
        }
        return -1;
    }

    /** Marks the item selected or not; selecting one unselects the others. Does not call the listener. */
    public void setItemSelected(int id, boolean isSelected) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getId() == id) {
                child.setSelected(isSelected);
            } else if (isSelected) {
                child.setSelected(false);
            }
        }
    }
}
