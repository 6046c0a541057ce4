/*
 * Builds, entirely in code, a white vertical strip for a FrameLayout parent, pinned to the
 * parent's bottom with a margin given in dp. It holds a zero-height spacer TextView and a 27dp
 * dark horizontal bar. That bar contains a small ProgressBar and a white label. The bar has id 0
 * and the label has id 1, so other code can find them by id. All of the work happens in the
 * constructor, and no text is ever set on the label.
 */
package offerwall2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidutil.UtilAndroid;

public class LoadingView extends LinearLayout {

    public Context context;

    public LoadingView(Context context, int bottomMargin) {
        super(context);
        this.context = context;
        // FrameLayout params are used because Gravity.BOTTOM and bottomMargin take effect only
        // when the parent is a FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        params.bottomMargin = UtilAndroid.dpToPxInt(bottomMargin, context);
        this.setLayoutParams(params);
        this.setGravity(Gravity.CENTER);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundColor(Color.parseColor("#ffffff"));

        TextView emptyView = new TextView(context);
        // The spacer is wrap-width and 0 tall, so it takes no vertical space.
        LinearLayout.LayoutParams emptyViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 0);
        emptyView.setLayoutParams(emptyViewParams);
        addView(emptyView);

        LinearLayout loadingProgress = new LinearLayout(context);
        // The bar spans the full width, and its height is 27dp converted to pixels.
        AbsListView.LayoutParams loadingProgressLP = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, UtilAndroid.dpToPxInt(27, context));
        loadingProgress.setLayoutParams(loadingProgressLP);
        loadingProgress.setOrientation(LinearLayout.HORIZONTAL);
        loadingProgress.setGravity(Gravity.CENTER);
        loadingProgress.setBackgroundColor(Color.parseColor("#585757"));
        loadingProgress.setId(0);
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        LinearLayout.LayoutParams progressBarParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressBar.setLayoutParams(progressBarParams);
        TextView loadingText = new TextView(context, null, android.R.attr.textAppearanceMedium);
        LinearLayout.LayoutParams loadingTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loadingTextParams.leftMargin = UtilAndroid.dpToPxInt(10, context);
        loadingText.setLayoutParams(loadingTextParams);
        // The size is given in pixel units after converting 15dp, so the text does not also grow
        // with the user's font-size setting.
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UtilAndroid.dpToPxInt(15, context));
        loadingText.setTypeface(Typeface.DEFAULT);
        loadingText.setTextColor(Color.parseColor("#ffffff"));
        loadingText.setId(1);
        loadingProgress.addView(progressBar);
        loadingProgress.addView(loadingText);
        // The bar starts GONE. With the spacer at zero height, the wrap-content strip measures to
        // no height until the bar is made visible.
        loadingProgress.setVisibility(View.GONE);
        addView(loadingProgress);
    }
}
