/*
 * Builds and shows a full-screen dialog that promotes a single ad campaign: a themed divider line,
 * a banner image loaded asynchronously, the campaign's row, a tinted pick icon, a flexible spacer
 * and a close icon, stacked vertically. Taps on the banner or the campaign row go to the caller's
 * completionHandler, while taps anywhere else dismiss the dialog. onCreate dims the window from a
 * theme value before building the content, onAttachedToWindow can let the dialog appear over the
 * lock screen, and onStop reapplies immersive mode to the window.
 */
package app.feeddetail;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import galrofen.sdk.PreferenceStore;
import model.AdCampaign;
import offerwall.ThemeConfig;
import offerwall2.CampaignItemView;
import util.DisplayUtil;
import util.ImageLoader;
import util.ImmersiveUtil;

/**
 * The constructor only stores its arguments, and createContentView reads them later; the layoutres
 * argument is kept in width, which sets the banner's height.
 */
public class OfferwallDialog extends Dialog {

    public Context context;
    public AdCampaign campaign;
    public boolean isChallenge;
    public int width;
    public int campaignType;
    public boolean isApp;
    public View.OnClickListener completionHandler;

    public OfferwallDialog(Context context, int themeId, int layoutres, AdCampaign campaign, boolean isApp, boolean isChallenge, int campaignType, View.OnClickListener completionHandler) {
        super(context, themeId);
        this.context = context;
        this.campaign = campaign;
        this.isChallenge = isChallenge;
        this.width = layoutres;
        this.campaignType = campaignType;
        this.isApp = isApp;
        this.completionHandler = completionHandler;
    }

    // Scales a width to the banner image height using a 720:376 aspect ratio.
    public final int toImageHeight(int size) {
        // For example, a size of 720 gives 376, and a size of 1000 gives 1000 / 720 * 376 = 522.2,
        // which the cast truncates to 522.
        return (int) ((double) size / 720.0 * (double) 376.0);
    }

    public final View createContentView() {
        // The banner height comes from the stored width less 17dp; at density 1 with width 737,
        // that is 720 px, which scales to 376 px.
        int imageHeight = toImageHeight(width - DisplayUtil.dpToPx(context, 17));

        LinearLayout rootLl = new LinearLayout(context);
        rootLl.setOrientation(LinearLayout.VERTICAL);
        rootLl.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLl.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        rootLl.setOrientation(LinearLayout.VERTICAL);
        rootLl.setPadding(DisplayUtil.dpToPx(context, 6), 0, DisplayUtil.dpToPx(context, 6), 0);
        // Tapping the empty root background dismisses the dialog; child views with their own click
        // listeners take their taps before the root sees them.
        rootLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OfferwallDialog.this.dismiss();
            }
        });

        View line = new View(context);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 3));
        // The divider sits 9dp below the top when isApp is true and 56dp below it otherwise.
        lineParams.topMargin = isApp ? DisplayUtil.dpToPx(context, 9) : DisplayUtil.dpToPx(context, 56);
        line.setLayoutParams(lineParams);
        line.setBackgroundColor(Color.parseColor(ThemeConfig.getInstance().getColorString("OFFERWALL_THEME_COLOR")));
        rootLl.addView(line);

        final ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight);
        imageView.setLayoutParams(imageParams);
        // The loader calls back with the result, so the view is declared final for the callback to
        // capture it. A null bitmap leaves the view empty and without the theme background, so
        // that color shows only after an image loads.
        ImageLoader.loadImage(context, campaign.getImageUrl(), imageView, 0, 0, new ImageLoader.BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    imageView.setBackgroundColor(Color.parseColor(ThemeConfig.getInstance().getColorString("OFFERWALL_THEME_COLOR")));
                }
            }
        });
        imageView.setPadding(DisplayUtil.dpToPx(context, 3), 0, DisplayUtil.dpToPx(context, 3), 0);
        rootLl.addView(imageView);
        // This handler is also set on the row frame below, so a tap on either the banner or the
        // row runs the same completion action.
        imageView.setOnClickListener(completionHandler);

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        frameLayout.setBackgroundColor(Color.parseColor(ThemeConfig.getInstance().getColorString("OFFERWALL_THEME_COLOR")));
        frameLayout.setPadding(DisplayUtil.dpToPx(context, 3), 0, DisplayUtil.dpToPx(context, 3), 0);
        frameLayout.setOnClickListener(completionHandler);

        // The row is created and then bound to the campaign with the same challenge flag and
        // campaign type the dialog received.
        CampaignItemView cellView = CampaignItemView.create(context, 0, 0, 0, isChallenge);
        cellView.bindCampaign(cellView, context, campaign, true, isChallenge, campaignType);
        frameLayout.addView(cellView);

        rootLl.addView(frameLayout);

        ImageView picImage = new ImageView(context);
        LinearLayout.LayoutParams picImageParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 128), DisplayUtil.dpToPx(context, 128));
        picImageParams.topMargin = DisplayUtil.dpToPx(context, 18);
        picImageParams.gravity = Gravity.CENTER;
        picImage.setLayoutParams(picImageParams);
        core.ImageLoader.loadAssetImage(context, "igaw_ap_ic_pick.png", picImage, false);
        // MULTIPLY tints the asset icon with the offerwall theme color.
        picImage.setColorFilter(ThemeConfig.getInstance().getColor("OFFERWALL_THEME_COLOR"),PorterDuff.Mode.MULTIPLY);
        rootLl.addView(picImage);
        picImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OfferwallDialog.this.dismiss();
            }
        });



        View grayView = new View(context);
        // A zero height with weight 1 lets this spacer take all remaining vertical space, which
        // pushes the close icon to the bottom; taps on the spacer also dismiss.
        LinearLayout.LayoutParams grayViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        grayViewParams.weight = 1;
        grayView.setLayoutParams(grayViewParams);
        grayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OfferwallDialog.this.dismiss();
            }
        });
        rootLl.addView(grayView);

        final ImageView closeImage = new ImageView(context);
        LinearLayout.LayoutParams closeImageParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 14), DisplayUtil.dpToPx(context, 14));
        // In a vertical LinearLayout only the horizontal part of this gravity applies, so the icon
        // aligns right and the spacer above it places it at the bottom.
        closeImageParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        closeImageParams.bottomMargin = DisplayUtil.dpToPx(context, 18);
        closeImageParams.rightMargin = DisplayUtil.dpToPx(context, 18);
        closeImage.setLayoutParams(closeImageParams);
        core.ImageLoader.loadAssetImage(context, "igaw_ap_ic_close.png", closeImage, false);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OfferwallDialog.this.dismiss();
            }
        });
        rootLl.addView(closeImage);

        return rootLl;
    }

    @Override
    public void onAttachedToWindow() {
        // The stored preference defaults to false, so the window flag is added only when it has
        // been set to true.
        boolean flag = PreferenceStore.getInstance().getBoolean(context, "galrofen_sdk_flag", "use_flag_show_When_locked_sp", false);
        if (flag) {
            // FLAG_SHOW_WHEN_LOCKED
            getWindow().addFlags(524288);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme value is read as a percentage, so 60 gives a dim amount of 0.6 behind the
        // dialog.
        int opacity = ThemeConfig.getInstance().getColor("DIALOG_BG_OPACITY");
        float dimAmount = (float) opacity / 100f;

        // A fresh LayoutParams is full-screen by default, so applying it gives the window that
        // size along with the dim flag and amount.
        android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams();
        lp.flags = android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = dimAmount;
        getWindow().setAttributes(lp);

        // The content is built only after the window attributes are set.
        View rootView = createContentView();
        setContentView(rootView);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Immersive mode is reapplied to the decor view each time the dialog stops.
        ImmersiveUtil.applyImmersiveMode(getWindow().getDecorView());
    }


}
