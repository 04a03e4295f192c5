package com.mj.obj;

public final class ItemData {
    private int width;
    private int height;
    private int rowId;
    private AppSummary style;
    private java.util.List items;
    private ItemExtras extras;

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final int getRowId() {
        return rowId;
    }
    
    public final void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public final AppSummary getStyle() {
        return style;
    }

    public final void setStyle(AppSummary style) {
        this.style = style;
    }
    
    public final java.util.List getItems() {
        return items;
    }
    
    public final void setItems(java.util.List items) {
        this.items = items;
    }

    public final ItemExtras getExtras() {
        return extras;
    }

    public final void setExtras(ItemExtras extras) {
        this.extras = extras;
    }
	
}
