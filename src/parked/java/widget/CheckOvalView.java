/*
 * Round image view that starts unchecked and swaps between checked and unchecked oval icons loaded
 * from assets; it also builds two rectangle backgrounds.
 */
package widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import display.DisplayUtil;

import image.AssetImageLoader;

import view.RoundImageView;

public class CheckOvalView extends RoundImageView {
    public boolean checked;
    public GradientDrawable borderBackground;
    public GradientDrawable fillBackground;
    public Context context;
    public CheckOvalView(Context context, float borderWidth) {
        super(context, borderWidth);
        // Both gradient colors are equal, so it draws a solid white rectangle with a 1 dp stroke
        // of #e9e9ee.
        this.borderBackground=new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[]{Color.WHITE,Color.WHITE});			
        this.borderBackground.setShape(GradientDrawable.RECTANGLE);
        this.borderBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.borderBackground.setStroke(DisplayUtil.dpToPx(context, 1), Color.parseColor("#e9e9ee"));
        // Same solid-fill approach in opaque 0xFF3182F6, with no stroke.
        this.fillBackground=new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[]{0xFF3182F6,0xFF3182F6});			
        this.fillBackground.setShape(GradientDrawable.RECTANGLE);
        this.fillBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.context = context;
        AssetImageLoader.load(context, "toss_icn_uncheck_oval.png", this, false);
    }
    
    /**
     * Each call reloads the matching asset, and checked is set only after the load is requested.
     */
    public void setChecked(boolean checked) {
        AssetImageLoader.load(context, checked ? "toss_icn_check_oval.png" : "toss_icn_uncheck_oval.png", this, false);
        this.checked = checked;
    }
}
