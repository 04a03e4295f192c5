/*
 * Adapter for the detail gallery that maps each position to an image URL and shows the bitmap
 * cached for it in DetailDialog.bitmapCache. It falls back to the placeholder stored under
 * background_non_load when no bitmap is there yet. It holds no bitmaps itself; a
 * notifyDataSetChanged after a CachedBitmapTask fills the cache makes the gallery redraw with the
 * real image.
 */
package com.mj.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

public final class GalleryAdapter extends BaseAdapter {
  private List items;
  private Context context;
  public GalleryAdapter(List list, Context context) {
        items = list;
        this.context = context;
  }
  public final int getCount() {
        return items.size();
  }
  public final Object getItem(int position) {
        return items.get(position);
  }
  public final long getItemId(int position) {
        return position;
  }
  public final View getView(int index, View convertView, ViewGroup parent) {
        // A new ImageView is built on every call and convertView is ignored, so each redraw
        // allocates fresh views.
        ImageView image = new ImageView(context);
        Bitmap loaded = (Bitmap) DetailDialog.bitmapCache.get(items.get(index));
        
        if(loaded == null) {
        	loaded = (Bitmap) DetailDialog.bitmapCache.get("background_non_load");
        }
        image.setImageBitmap(loaded);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setLayoutParams(new Gallery.LayoutParams
        		(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));
        image.setBackgroundResource(0);
        return image;
  }
}
