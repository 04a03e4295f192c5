/*
 * Holds one row of content: consume app and user ids, a row id, an AppSummary stored as its style,
 * a list of items and an ItemExtras. Every field is a plain get/set pair with no validation or
 * copying, so the list and nested objects are shared with whoever set them.
 */
package com.mj.obj;

public final class ItemData {
    private int consumeAppId;
    private int consumeUserId;
    private int rowId;
    private AppSummary style;
    /**
     * Raw List, so readers cast each entry. It stays null until setItems is called.
     */
    private java.util.List items;
    private ItemExtras extras;

    public final int getConsumeAppId() {
        return consumeAppId;
    }

    public final void setConsumeAppId(int consumeAppId) {
        this.consumeAppId = consumeAppId;
    }

    public final int getConsumeUserId() {
        return consumeUserId;
    }

    public final void setConsumeUserId(int consumeUserId) {
        this.consumeUserId = consumeUserId;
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
