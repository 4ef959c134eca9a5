package com.lorradex.grid;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The view of a GridComponent: its items placed cell by cell. In "column" direction an item group
 * is a row (left to right, groups top to bottom); in "row" direction a group is a column.
 */
public class UgenGridView extends FrameLayout {
    public GridComponent component;
    public String gridDirection = "column";
    public int horizontalSpacing;
    public int verticalSpacing;
    // The next free position within the current group, and that group's index.
    public int cursor;
    public int group = -1;

    public UgenGridView(Context context) {
        super(context);
    }

    public void bindComponent(GridComponent component) {
        this.component = component;
    }

    public void setGridDirection(String gridDirection) {
        this.gridDirection = gridDirection;
    }

    public void setHorizontalSpacing(int spacing) {
        this.horizontalSpacing = spacing;
    }

    public void setVerticalSpacing(int spacing) {
        this.verticalSpacing = spacing;
    }

    public void removeAllItems() {
        removeAllViews();
        cursor = 0;
        group = -1;
    }

    public void addItem(View view, int groupIndex, boolean isLastColumn, boolean isLastRow, int width, int height) {
        boolean rows = !"row".equals(gridDirection);
        if (groupIndex != group) {
            group = groupIndex;
            cursor = rows ? getPaddingLeft() : getPaddingTop();
        }
        LayoutParams lp = new LayoutParams(width, height);
        if (rows) {
            lp.leftMargin = cursor;
            lp.topMargin = getPaddingTop() + groupIndex * (height + verticalSpacing);
            cursor += width + horizontalSpacing;
        } else {
            lp.topMargin = cursor;
            lp.leftMargin = getPaddingLeft() + groupIndex * (width + horizontalSpacing);
            cursor += height + verticalSpacing;
        }
        addView(view, lp);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (component != null) {
            component.onSizeChanged(w, h, oldw, oldh);
        }
    }
}
