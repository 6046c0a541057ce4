/*
 * Image view that shows a check icon loaded from app assets when checked, and no image otherwise.
 */
package widget;

import android.content.Context;
import android.widget.ImageView;

import notify.image.AssetOrResourceLoader;

public class CheckIconView extends ImageView {
    public boolean checked;
    public Context context;
    
    public CheckIconView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The asset is reloaded on every checked call.
     */
    public void setChecked(boolean checked) {
        if(checked) setImageBitmap(new AssetOrResourceLoader().loadFromAssets(context, "toss_icn_check.png"));
        else setImageBitmap(null);
        this.checked = checked;
    }
}
