/*
 * A title bar widget that inflates a fixed layout with left, center and right areas, keeps the
 * child views in public fields, and reports taps on each area to one optional TitleClickListener
 * as a LEFT, CENTER or RIGHT event. The constructors call initView, which inflates the layout,
 * sets a white background, wires the three click handlers, and then applies any XML attributes to
 * show and fill the icons and title. The setters and hide/show methods change those same cached
 * views afterwards, so they depend on initView having run first.
 */
package com.pridalio.android.paycologin.widget;

import res.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridalio.android.paycologin.log.Logger;

public class TitleMenuView extends RelativeLayout {
    public static final String TAG = TitleMenuView.class.getSimpleName();
    
	public ImageView leftIcon;
	public ImageView rightIcon;
	public TextView centerTitle;
	public ImageView centerIcon;
    public RelativeLayout rightIconLayout;
    public RelativeLayout leftButtonLayout;
    
    public RelativeLayout titleBarLayout;

    
    /**
     * Looked up at tap time rather than captured when the handlers are wired, so a listener set
     * after construction still gets events; while it is null, taps are ignored.
     */
    public TitleClickListener clickListener;
	/**
	 * Initializes a new instance of this class.
	 * 
	 * @param context
	 */
	public TitleMenuView(Context context) {
		super(context);
        initView(null);
	}

	/**
	 * Initializes a new instance of this class.
	 * 
	 * @param context
	 * @param attrs
	 */
	public TitleMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// In the layout editor preview, inflation and attribute handling are skipped, so every
		// view field stays null; the one-argument constructor has no such check and always
		// initializes.
		if(!isInEditMode())
	        initView(attrs);
	}

	/**
	 * Initializes a new instance of this class.
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public TitleMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		if(!isInEditMode())
	        initView(attrs);
	}

	public final void initView(AttributeSet attrs) {
        
        // Passing this as the root attaches the inflated children to this view, so v is this view
        // and the lookups below find the children just added.
        View v = RelativeLayout.inflate(getContext(), R.layout.com_pridalio_android_paycologin_title_menu_view, this);

        leftIcon = (ImageView) v.findViewById(R.id.com_pridalio_android_paycologin_main_left_icon);
        leftButtonLayout = (RelativeLayout) v.findViewById(R.id.com_pridalio_android_paycologin_titlebar_left_button_layout);
        rightIcon = (ImageView) v.findViewById(R.id.com_pridalio_android_paycologin_main_right_icon);
        rightIconLayout = (RelativeLayout) v.findViewById(R.id.com_pridalio_android_paycologin_main_right_icon_layout);
        centerTitle = (TextView) v.findViewById(R.id.com_pridalio_android_paycologin_main_center_title);
        centerIcon = (ImageView) v.findViewById(R.id.com_pridalio_android_paycologin_main_center_icon);
        LinearLayout centerTitleLayout = (LinearLayout) v.findViewById(R.id.com_pridalio_android_paycologin_main_center_layout);
        titleBarLayout = (RelativeLayout) v.findViewById(R.id.com_pridalio_android_paycologin_titlebar_layout);
        // Set before attributes are applied; setBackgroundColor(String) can replace it later.
        titleBarLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        
        // All three handlers follow one pattern: fetch the current listener through
        // getClickListener, and call it with the event for their area only when it is non-null.
        leftButtonLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(TitleMenuView.getClickListener(TitleMenuView.this) != null)
                    TitleMenuView.getClickListener(TitleMenuView.this).onTitleEvent(TitleEventType.LEFT);
            }
        });
        
        centerTitleLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(TitleMenuView.getClickListener(TitleMenuView.this) != null)
                    TitleMenuView.getClickListener(TitleMenuView.this).onTitleEvent(TitleEventType.CENTER);
            }
        });
        
        rightIconLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(TitleMenuView.getClickListener(TitleMenuView.this) != null)
                    TitleMenuView.getClickListener(TitleMenuView.this).onTitleEvent(TitleEventType.RIGHT);
            }
        });

        // apply custom attributes
        applyAttributes(attrs);
	}

	public final void applyAttributes(AttributeSet attrs) {
	    int attr;
	    
	    if(attrs != null) {
	        try {
                // The loop covers only attributes actually present in the XML (getIndexCount), so
                // any area whose attribute is absent keeps the visibility given by the layout
                // file.
                TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.com_pridalio_android_paycologin_title_menu_view_style);
                int count = typedArray.getIndexCount();
                
                for(int i = 0; i < count; i++) {
                    attr = typedArray.getIndex(i);
                    int resId;
                    String resDesc;
                    
                    if (attr == R.styleable.com_pridalio_android_paycologin_title_menu_view_style_left_menu_icon) {
                        resId = typedArray.getResourceId(attr, 0);
                        // The description is read by its own index rather than the loop index, so
                        // it is picked up whenever the icon attribute is present; if it is absent,
                        // getString returns null and the content description is set to null.
                        resDesc = typedArray.getString(R.styleable.com_pridalio_android_paycologin_title_menu_view_style_left_menu_icon_description);
                        leftButtonLayout.setVisibility(View.VISIBLE);
                        leftIcon.setVisibility(View.VISIBLE);
                        leftIcon.setContentDescription(resDesc);
                        // getResourceId falls back to 0 when the attribute is not a resource
                        // reference, and setBackgroundResource(0) removes the background.
                        leftIcon.setBackgroundResource(resId);
                    } else if(attr == R.styleable.com_pridalio_android_paycologin_title_menu_view_style_right_menu_icon) {
                        resId = typedArray.getResourceId(attr, 0);
                        resDesc = typedArray.getString(R.styleable.com_pridalio_android_paycologin_title_menu_view_style_right_menu_icon_description);
                        rightIconLayout.setVisibility(View.VISIBLE);
                        rightIcon.setVisibility(View.VISIBLE);
                        rightIcon.setContentDescription(resDesc);
                        rightIcon.setBackgroundResource(resId);
                    } else if(attr == R.styleable.com_pridalio_android_paycologin_title_menu_view_style_center_title) {
                        String title = typedArray.getString(attr);
                        centerTitle.setVisibility(View.VISIBLE);
                        centerTitle.setText(title);
                    } else if(attr == R.styleable.com_pridalio_android_paycologin_title_menu_view_style_center_icon){
                        resId = typedArray.getResourceId(attr, 0);
                        resDesc = typedArray.getString(R.styleable.com_pridalio_android_paycologin_title_menu_view_style_center_icon_description);
                        centerIcon.setVisibility(View.VISIBLE);
                        centerIcon.setContentDescription(resDesc);
                        centerIcon.setBackgroundResource(resId);
                    } 
                }
                
                // If any step above throws, the remaining attributes are not applied and the error
                // is logged instead of leaving the constructor.
                typedArray.recycle();
	        } catch (Exception e) {
	            Logger.errorWithException(TAG, e.getMessage(), e);
	        }
	    }
	}
	
    /**
     * Get TitleClickListener of the given view
     * 
     * @param view TitleMenuView
     * @return clickListener
     */
    public static TitleClickListener getClickListener(TitleMenuView view) {
        // Returns the field as it is now; the click handlers rely on this to see a listener set
        // after the view was built.
        return view.clickListener;
    }   

    /**
     * Set TitleClickListener
     * 
     * @param clickListener TitleClickListener
     */
    public void setTitleClickListener(TitleClickListener clickListener) {
        this.clickListener = clickListener;
    }
    
    /**
     * Part of the title bar that was clicked
     */
    public static enum TitleEventType {
        LEFT, RIGHT, CENTER
    }
    
    public void hideRightIcon() {
        // GONE also removes the area from layout, not only from sight; showRightIcon makes it
        // visible again without changing the icon's own visibility.
        rightIconLayout.setVisibility(View.GONE);
    }

    public void showRightIcon() {
        rightIconLayout.setVisibility(View.VISIBLE);
    }

    public void hideCenterTitle() {
        centerTitle.setVisibility(View.GONE);
    }
    
    /**
     * This method is used to set BackgroundColor
     * @param color
     */
    public void setBackgroundColor(String color) {
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and a set of color
        // names; any other string makes it throw IllegalArgumentException.
        titleBarLayout.setBackgroundColor(Color.parseColor(color));
    }
    
    /**
     * This method is used to set CenterIcon
     * @param resourceId
     */
    public void setCenterIcon(int resourceId) {
        // The null check makes this a no-op if initView never ran, for example in edit mode.
        if (centerIcon != null) {
            centerIcon.setBackgroundResource(resourceId);
            centerIcon.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * This method is used to set CenterTitle
     * @param title
     */
    public void setCenterTitle(String title) {
        // A null title leaves the current text and visibility as they were.
        if (centerTitle != null && title != null) {
            centerTitle.setText(title);
            centerTitle.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * This method is used to set LeftIcon
     * @param resourceId
     */
    public void setLeftIcon(int resourceId) {
        if (leftIcon != null) {
            leftIcon.setBackgroundResource(resourceId);
            leftIcon.setVisibility(View.VISIBLE);
            leftButtonLayout.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * This method is used to set RightIcon
     * @param resourceId
     */
    public void setRightIcon(int resourceId) {
        if (rightIcon != null) {
            // Unlike the other icon setters this sets the image, not the background, so a
            // background set from XML attributes stays visible behind the new image.
            rightIcon.setImageResource(resourceId);
            rightIconLayout.setVisibility(View.VISIBLE);
            rightIcon.setVisibility(View.VISIBLE);
            
        }
    }
    
    /**
     * Set disable on right-icon click, default enable
     */
    public void disableRightIconClick() {
        // Clearing clickable stops taps from reaching the RIGHT handler; nothing in this class
        // sets it back to true.
        rightIconLayout.setClickable(false);
    }
    
    /**
     * Implemented by the owner of the title bar to get one call per tap, with the area that was
     * tapped.
     */
    public static interface TitleClickListener {
        public void onTitleEvent(TitleEventType event);
    }

}
