/*
 * Full-screen dialog that shows one app's detail: a header title, a row with the icon and name
 * over a background image, an HTML description, a horizontal image gallery and a footer download
 * button. The constructor builds the whole view tree in code and stacks the RelativeLayout blocks
 * by view id with BELOW rules. Gallery images flow through shared state: GalleryItemSelectListener
 * records selectedIndex, PreloadRunnable fills pendingUrls, and GalleryHandler starts a
 * CachedBitmapTask per URL. Each task stores its bitmap in the static bitmapCache and asks
 * GalleryHandler to refresh the static galleryAdapter, while the click listeners read context,
 * downloadUrl and appName directly.
 */
package com.mj.banner;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mj.config.Settings;
import com.mj.obj.AppDetail;
import com.session.tracking.StatTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DetailDialog extends Dialog {
	private RelativeLayout.LayoutParams headerParams;
	private RelativeLayout.LayoutParams centerParams;
	private RelativeLayout.LayoutParams titleParams;
	private RelativeLayout.LayoutParams headerRowParams;
	private RelativeLayout.LayoutParams galleryContainerParams;
	private RelativeLayout.LayoutParams galleryParams;
	private RelativeLayout.LayoutParams descParams;
	private RelativeLayout.LayoutParams titleTextParams;
	private RelativeLayout.LayoutParams backgroundParams;
	private RelativeLayout.LayoutParams iconImageParams;
	private RelativeLayout.LayoutParams footerParams;
	private RelativeLayout.LayoutParams buttonParams;
	private RelativeLayout.LayoutParams rootParams;
	/**
	 * These four drawables are decoded once per process from the packaged assets and shared by
	 * every dialog; assetsLoaded guards the load.
	 */
	private static Drawable backgroundDrawable;
	private static Drawable headBackground;
	private static Drawable footBackground;
	private static Drawable downloadButtonBackground;
	Context context;

	/**
	 * Fixed ids named by the BELOW rules; each block must call setId with the value its
	 * neighbour's rule refers to, or the vertical stacking collapses.
	 */
	private static int headerId = 1;
	private static int contentId = 2;
	private static int rowId = 3;
	private static int descId = 4;
	private static int galleryId = 5; 
	private static int footerId = 6;
	private static int buttonId = 7;
	
	/**
	 * Gallery position last selected, written on the UI thread by GalleryItemSelectListener and
	 * read again by PreloadRunnable after its delay to drop stale requests.
	 */
	int selectedIndex = 0;
	/**
	 * A background thread adds to this list while the UI thread iterates and clears it inside a
	 * block synchronized on the list itself, which is why it is a synchronized wrapper.
	 */
	List pendingUrls = Collections.synchronizedList(new ArrayList());
	/**
	 * Bitmaps keyed by image URL, shared by every dialog, plus the placeholder under the key
	 * background_non_load that GalleryAdapter falls back to.
	 */
	public static Map bitmapCache = Collections.synchronizedMap(new HashMap());

	/**
	 * Static so GalleryHandler can reach it; each new dialog replaces it, so a refresh message
	 * always targets the most recently built gallery.
	 */
	public static GalleryAdapter galleryAdapter;
	
	private static boolean assetsLoaded = false;

	/**
	 * Target of the what-1000 message sent from onBackPressed.
	 */
	private Handler handler;
	
	/**
	 * Created with the dialog, so it is bound to the looper of the constructing thread and its
	 * what 0 and what 1 messages run there.
	 */
	Handler uiHandler = new GalleryHandler(this);
	
	/**
	 * Gallery URLs in display order; GalleryAdapter and PreloadRunnable both index this list by
	 * gallery position.
	 */
	List imageUrls;
	String appName = null;
	String downloadUrl = null;
	private ImageLoadTask loadTask;
	
	private ImageView backgroundView;

	public DetailDialog(Context ctx, AppDetail detail) {
		super(ctx, android.R.style.Theme);
		
		// The system dialog-button image becomes the placeholder drawn for any gallery slot whose
		// bitmap has not arrived yet.
		Bitmap backgroundBitmap = BitmapFactory.decodeResource(ctx.getResources(), android.R.drawable.btn_dialog);
		bitmapCache.put("background_non_load", backgroundBitmap);
		
		context = ctx;
		// Android requires the title feature to be set before setContentView, which is why content
		// is attached only at the very end.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
		        WindowManager.LayoutParams.FLAG_FULLSCREEN,
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		
		
		downloadUrl = detail.getDownloadUrl();
		appName = detail.getAppName();
		imageUrls = detail.getImageUrls();

		rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		// Header, icon row and footer get fixed heights of 60, 80 and 60 before scaling;
		// description and gallery take their content height.
		headerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, StatTracker.scale(60, Settings.ratio));
		headerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		
		headerRowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, StatTracker.scale(80, Settings.ratio));
		// Vertical order is header, icon row below headerId, description below rowId and gallery
		// below descId, while the footer pins itself to the parent's bottom.
		headerRowParams.addRule(RelativeLayout.BELOW, headerId);
		centerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		centerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		descParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		descParams.addRule(RelativeLayout.BELOW, rowId);
		
		galleryContainerParams =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		galleryContainerParams.addRule(RelativeLayout.BELOW, descId);
		
		galleryParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		footerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, StatTracker.scale(60, Settings.ratio));
		footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		
		RelativeLayout rootView = new RelativeLayout(context);
		rootView.setLayoutParams(rootParams);
		{
			// Only the first dialog in the process reads the asset streams; later dialogs reuse
			// the static drawables.
			if(!assetsLoaded) {
				backgroundDrawable = Drawable.createFromStream(getClass().getClassLoader().getResourceAsStream("assets/eldato_bg.png"), "");
				headBackground = Drawable.createFromStream(getClass().getClassLoader().getResourceAsStream("assets/z_head_bg.png"), "");
				footBackground = Drawable.createFromStream(getClass().getClassLoader().getResourceAsStream("assets/z_foot_bg.png"), "");
				downloadButtonBackground = Drawable.createFromStream(getClass().getClassLoader().getResourceAsStream("assets/z_detail_download_btn.png"), "");
				assetsLoaded = true;
			}
			
			RelativeLayout headerLayout = new RelativeLayout(context);
			headerLayout.setId(headerId);
			headerLayout.setLayoutParams(headerParams);
			headerLayout.setBackgroundDrawable(headBackground);
			{
				TextView title = new TextView(context);
				title.setLayoutParams(titleParams);
				title.setText("精品推荐");
				title.setTextColor(Color.WHITE);
				title.setTextSize(16f);
				headerLayout.addView(title);
			}
			
			RelativeLayout headerRowLayout = new RelativeLayout(context);
			headerRowLayout.setId(contentId);
			headerRowLayout.setLayoutParams(headerRowParams);
			{
				backgroundParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// The icon is a square of 50 units inset 5 from the left and 10 from the top; the
				// title's 65-unit left margin clears 5 + 50 = 55, leaving a 10-unit gap.
				iconImageParams = new RelativeLayout.LayoutParams(StatTracker.scale(50, Settings.ratio), StatTracker.scale(50, Settings.ratio));
				
				iconImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				iconImageParams.leftMargin = StatTracker.scale(5, Settings.ratio);
				iconImageParams.topMargin = StatTracker.scale(10, Settings.ratio);
				
				
				titleTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				titleTextParams.addRule(RelativeLayout.RIGHT_OF, rowId);
				titleTextParams.topMargin = StatTracker.scale(15, Settings.ratio);
				titleTextParams.leftMargin = StatTracker.scale(65, Settings.ratio);
				
				
				ImageView iconImage = new ImageView(context);
				// The icon loads asynchronously, and ImageLoadTask sets the bitmap on this view
				// when finished, so the view is placed before its image exists.
				loadTask = new ImageLoadTask();
				loadTask.setImageView(iconImage);
				loadTask.execute(new String[]{detail.getIconUrl()});
				
				iconImage.setLayoutParams(iconImageParams);
				iconImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				
				TextView titleText = new TextView(context);
				titleText.setText(detail.getAppName());
				titleText.setTextColor(Color.parseColor("#000000"));
				titleText.setTextSize(17f);
            	titleText.setLayoutParams(titleTextParams);
				
            	/* load background picture*/
            	backgroundView = new ImageView(context);
            	backgroundView.setLayoutParams(backgroundParams);
            	backgroundView.setBackgroundDrawable(backgroundDrawable);
            	
            	
            	// The row's id is replaced by rowId, which descParams refers to; contentId is not
            	// named by any rule.
            	headerRowLayout.setId(rowId);
            	// Added first so the background draws beneath the icon and title that follow.
            	headerRowLayout.addView(backgroundView);
            	headerRowLayout.addView(iconImage);
            	headerRowLayout.addView(titleText);
            	
			}
			
			 RelativeLayout descContainerLayout = new RelativeLayout(context);
             descContainerLayout.setLayoutParams(descParams);
             {        
                     TextView descText = new TextView(context);
                     // The description is parsed as HTML, so its tags become text formatting.
                     descText.setText(Html.fromHtml(detail.getDescription()));
                     
                     descContainerLayout.setId(descId);
                     descText.setTextColor(Color.parseColor("#000000"));
                     descText.setTextSize(14f);
                     
                     descContainerLayout.addView(descText);
             }
			
             
             // Puts a 15-unit gap above the gallery.
             galleryContainerParams.topMargin = StatTracker.scale(15, Settings.ratio);
			RelativeLayout galleryLayout = new RelativeLayout(context);
			galleryLayout.setLayoutParams(galleryContainerParams);
			{
				Gallery gallery = new Gallery(context);
				gallery.setLayoutParams(galleryParams);
				gallery.setGravity(Gravity.NO_GRAVITY);
				// Gallery spacing is a raw 20 pixels, not passed through scale like the other
				// sizes.
				gallery.setSpacing(20);
				gallery.setId(galleryId);
				
				// Replacing the static adapter makes later what-0 refresh messages redraw this
				// gallery.
				galleryAdapter = new GalleryAdapter(imageUrls, context);
				gallery.setAdapter(galleryAdapter);
				
				// Each selection starts the preload chain that fills bitmapCache for the selected
				// image and its neighbours.
				gallery.setOnItemSelectedListener(new GalleryItemSelectListener(this));
				galleryLayout.addView(gallery);
				
			}
			
			RelativeLayout footerLayout = new RelativeLayout(context);
			footerLayout.setId(footerId);
			footerLayout.setLayoutParams(footerParams);
			footerLayout.setBackgroundDrawable(footBackground);
			
			{
				Button button = new Button(context);
				button.setId(buttonId);
				button.setLayoutParams(buttonParams);
				// The button has no text; its whole look comes from the asset drawable.
				button.setBackgroundDrawable(downloadButtonBackground);
				button.setOnClickListener(new DownloadClickListener(this));
			
				footerLayout.addView(button);
			}
			
			rootView.addView(headerLayout);
			rootView.addView(headerRowLayout);
			rootView.addView(descContainerLayout);
			rootView.addView(galleryLayout);
			rootView.addView(footerLayout);
		}
		rootView.setBackgroundColor(Color.WHITE);
		setContentView(rootView);
	}
	
	/**
	 * Closes the dialog first, then tries to post what 1000 to handler; any exception from the
	 * send is ignored.
	 */
	@Override
    public final void onBackPressed() {
    	super.onBackPressed();
    	try {
    		Message msg = new Message();
			msg.what = 1000;
			handler.sendMessage(msg);
    	} catch(Exception e) {
    		
    	}
		
    }
}
