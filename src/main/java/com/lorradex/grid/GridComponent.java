/*
 * Builds a grid of items by inflating one template child once for each entry in a JSON data list.
 * Attributes arrive through setAttribute and are applied in applyAttributes, which sets direction
 * and spacing on the UgenGridView and then calls layoutItems. onSizeChanged calls layoutItems
 * again once the view has a positive size. In column direction the template fixes item height and
 * the width is divided from the grid width; in row direction the template fixes width and the
 * height is divided from the grid height. Each item gets its own TemplateRenderer, configured from
 * this component, inflated from layoutOption and bound to that entry's JSON object.
 */
package com.lorradex.grid;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lorradex.annotation.Keep;
import com.lorradex.component.BaseComponent;
import com.lorradex.component.ContainerComponent;
import com.lorradex.hb.DensityUtils;
import com.lorradex.template.Template;
import com.lorradex.template.TemplateRenderer;
import com.lorradex.util.FloatParser;
import com.lorradex.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

@Keep({0, 1, 530, 19})
public class GridComponent extends ContainerComponent<UgenGridView> {
    // Layout node taken from the template child; it stays null until a child is bound, and every
    // item is inflated from it.
    public Template.Node layoutOption;

    public String gridDirection = "column";
    public JSONArray dataList;
    public BaseComponent template;
    public int itemWidth;
    public int itemHeight;
    // The defaults of 3 for columnCount and rowCount match the value parseCount falls back to for
    // non-positive results.
    public int columnCount = 3;
    public int gap;
    // Integer.MIN_VALUE means "not set", in which case gap is used
    public int rowGap = Integer.MIN_VALUE;
    public int columnGap = Integer.MIN_VALUE;
    public int rowCount = 3;

    @Override
    public View onCreateView() {
        return createView();
    }

    public GridComponent(Context context) {
        super(context);
    }

    public UgenGridView createView() {
        UgenGridView gridView = new UgenGridView(this.context);
        gridView.bindComponent(this);
        return gridView;
    }

    @Override
    public void applyAttributes() {
        super.applyAttributes();
        // This is null when the view is not a UgenGridView, and then nothing is applied.
        UgenGridView gridView = getGridView();
        if (gridView == null) {
            return;
        }

        gridView.setGridDirection(this.gridDirection);
        gridView.setHorizontalSpacing(getHorizontalSpacing());
        gridView.setVerticalSpacing(getVerticalSpacing());
        // Items are rebuilt on every attribute pass, not only when the size changes.
        layoutItems(gridView);
    }

    @Override
    public void setAttribute(String key, String value) {
        super.setAttribute(key, value);
        if (TextUtils.isEmpty(key)) {
            return;
        }

        switch (key) {
            case "gridDirection":
                // Any value other than "row", including null, selects column direction.
                if ("row".equals(value)) {
                    gridDirection = "row";
                } else {
                    gridDirection = "column";
                }
                break;
            case "columns":
                columnCount = parseCount(value);
                break;
            case "rows":
                rowCount = parseCount(value);
                break;
            case "gap":
                // DensityUtils converts the dimension, and the int cast drops the fractional part.
                gap = (int) DensityUtils.parseDimension(this.context, value);
                break;
            case "rowGap":
                rowGap = (int) DensityUtils.parseDimension(this.context, value);
                break;
            case "columnGap":
                columnGap = (int) DensityUtils.parseDimension(this.context, value);
                break;
            case "dataList":
                // When parseArray yields null, getDataCount counts zero items and no grid items
                // are built.
                dataList = JsonUtils.parseArray(value, (JSONArray) null);
                break;
            default:
                break;
        }
    }

    @Override
    public void addChild(BaseComponent child) {
        // Both addChild overloads only record the template. The layout params are ignored, and
        // children after the first are dropped.
        bindTemplate(child);
    }

    @Override
    public void addChild(BaseComponent child, ViewGroup.LayoutParams lp) {
        bindTemplate(child);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero or negative sizes are skipped because layoutItems needs a positive width and height
        // to divide.
        if (w <= 0 || h <= 0) {
            return;
        }
        layoutItems(getGridView());
    }

    private int parseCount(String value) {
        int count = FloatParser.parseInt(value, 3);
        return count > 0 ? count : 3;
    }

    private int getDataCount() {
        return this.dataList != null ? this.dataList.length() : 0;
    }

    private int getItemCount() {
        if (!isLayoutReady()) {
            return 0;
        }
        return getDataCount();
    }

    private int getHorizontalSpacing() {
        return this.columnGap != Integer.MIN_VALUE ? this.columnGap : this.gap;
    }

    private int getVerticalSpacing() {
        return this.rowGap != Integer.MIN_VALUE ? this.rowGap : this.gap;
    }

    private boolean isLayoutReady() {
        if (this.layoutOption == null) {
            return false;
        }
        if ("row".equals(this.gridDirection)) {
            // Row direction divides the height from the grid, so only the template width must be
            // known. Column direction needs the template height instead.
            return this.itemWidth > 0;
        }
        return this.itemHeight > 0;
    }

    // Only the first non-null child is used as the item template
    private void bindTemplate(BaseComponent child) {
        if (child == null || this.template != null) {
            return;
        }

        this.template = child;
        this.layoutOption = child.getNode();
        this.children.add(child);
        // Negative layout sizes are clamped to 0, which keeps isLayoutReady false for that
        // direction.
        this.itemWidth = Math.max(child.getLayoutWidth(), 0);
        this.itemHeight = Math.max(child.getLayoutHeight(), 0);
    }

    private void layoutItems(UgenGridView gridView) {
        if (gridView == null) {
            return;
        }

        // Old items are cleared first so that each call rebuilds the grid from scratch. This
        // happens even when the method then returns early, so repeated calls never stack items.
        gridView.removeAllItems();
        if (this.layoutOption == null || !isLayoutReady()) {
            return;
        }

        int itemCount = getItemCount();
        if (itemCount <= 0) {
            return;
        }

        int gridWidth = gridView.getWidth();
        int gridHeight = gridView.getHeight();
        if (gridWidth <= 0 || gridHeight <= 0) {
            return;
        }

        int targetItemWidth = calcItemWidth(gridWidth);
        int targetItemHeight = calcItemHeight(gridHeight);
        int columnCount = getSpanCount();
        int rowCount = calcRowCount(itemCount, columnCount);

        for (int i = 0; i < itemCount; i++) {
            int columnIndex = i % columnCount;
            int rowIndex = i / columnCount;
            // The final item counts as last in its line even when the line is short, as with item
            // 6 of 7 at span 3.
            boolean isLastColumn = (columnIndex == columnCount - 1) || (i == itemCount - 1);
            boolean isLastRow = (rowIndex == rowCount - 1);

            ItemHolder holder = createItemHolder();
            if (holder == null) {
                // A template that fails to inflate skips that entry, and later entries keep the
                // positions computed from i.
                continue;
            }

            gridView.addItem(holder.view, rowIndex, isLastColumn, isLastRow, targetItemWidth, targetItemHeight);
            // Data is bound only after the view has been added to the grid.
            holder.renderer.bindData(getItemData(i));
        }
    }

    private int getSpanCount() {
        if ("row".equals(this.gridDirection)) {
            // In row direction rowCount is the span, so items wrap after rowCount entries instead
            // of columnCount.
            return this.rowCount > 0 ? this.rowCount : 3;
        }
        return this.columnCount > 0 ? this.columnCount : 3;
    }

    private int calcRowCount(int itemCount, int columnCount) {
        if (itemCount <= 0) {
            return 0;
        }
        int safeColumnCount = Math.max(columnCount, 1);
        // This is ceiling division, with the divisor held at 1 or more so it can never divide by
        // zero.
        return Math.max((itemCount + safeColumnCount - 1) / safeColumnCount, 1);
    }

    private JSONObject getItemData(int index) {
        Object data = (this.dataList != null && index >= 0) ? this.dataList.opt(index) : null;
        // Entries that are missing or are not JSON objects are bound as an empty JSONObject.
        return data instanceof JSONObject ? (JSONObject) data : new JSONObject();
    }

    private int calcItemWidth(int gridWidth) {
        if ("row".equals(this.gridDirection)) {
            return this.itemWidth;
        }
        // Example: width 320, padding 10 and 10, 3 columns and spacing 5 give 320 - 20 - 10 = 290,
        // so each item is 96 wide. Results below 1 become 1.
        int availableWidth = gridWidth - (int) paddingLeft - (int) paddingRight - ((this.columnCount - 1) * getHorizontalSpacing());
        return Math.max(availableWidth / this.columnCount, 1);
    }

    private int calcItemHeight(int gridHeight) {
        if ("column".equals(this.gridDirection)) {
            return this.itemHeight;
        }
        // The same division runs along the height, using rowCount and the vertical spacing.
        int availableHeight = gridHeight - (int) paddingTop - (int) paddingBottom - ((this.rowCount - 1) * getVerticalSpacing());
        return Math.max(availableHeight / this.rowCount, 1);
    }

    private ItemHolder createItemHolder() {
        TemplateRenderer renderer = new TemplateRenderer(this.context);
        // Every renderer shares this component's layout strategy, event listener, template options
        // and resource loader, and all of them are set before inflate.
        renderer.attach(null, this.layoutStrategy);
        renderer.setEventListener(this.eventListener);
        renderer.setTemplateOptions(this.templateOptions);
        renderer.setResourceLoader(this.resourceLoader);
        BaseComponent<View> root = renderer.inflate(this.layoutOption);
        if (root == null || root.getView() == null) {
            return null;
        }

        renderer.setRoot(root);
        View view = root.getView();
        // The item view is set to MATCH_PARENT both ways, and its target size is passed separately
        // to addItem.
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new ItemHolder(renderer, view);
    }

    private UgenGridView getGridView() {
        if (this.view instanceof UgenGridView) {
            return this.view;
        }
        return null;
    }

    @Keep({0, 1, 530, 220})
    private static class ItemHolder {
        public final TemplateRenderer renderer;
        public final View view;

        private ItemHolder(TemplateRenderer renderer, View view) {
            this.renderer = renderer;
            this.view = view;
        }
    }
}
