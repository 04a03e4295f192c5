/*
 * Pairs a raw list of items with a raw map of extras. Both are stored and returned exactly as
 * given and stay null until set.
 */
package com.mj.obj;

public final class ItemExtras {

    private java.util.List items;
    private java.util.Map extras;

    public final java.util.List getItems() {
        return items;
    }
    
    public final void setItems(java.util.List items) {
        this.items = items;
    }

    public final java.util.Map getExtras() {
        return extras;
    }

    public final void setExtras(java.util.Map extras) {
        this.extras = extras;
    }
	
}
