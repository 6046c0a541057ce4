/*
 * Builds an offerwall top bar in code from ThemeConfig values. The constructor sizes and colors
 * the bar, then addTopBarViews adds the children. In default mode the bar shows a centered logo
 * resource, a styled title, or a logo loaded by file name, with a close icon on the right. In
 * navigation mode it shows a back icon and a title on the left, plus an optional FAQ text button
 * on the right that opens a web page. In both modes an empty 42dp-wide layout with id 1 is added
 * last. Integer theme values, including sizes and resource ids, are read through getColor, and
 * -100 marks an unset resource.
 */
package offerwall2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.AdConfig;
import common.DisplayUtil;
import common.TextStyler;
import offerwall.SizeConfig;
import offerwall.ThemeConfig;
import galrofen.sdk.ImageLoader;
import galrofen.sdk.PreferenceStore;

public class TopBarView extends RelativeLayout {
    public Context context;
    /**
     * Bar height in dp, read once in the constructor and reused for the height of the final empty
     * layout.
     */
    public int barHeight;

    public TopBarView(Context context) {
        super(context);
        this.context = context;
        // The height comes from an integer theme entry read through getColor and is treated as dp.
        barHeight = ThemeConfig.getInstance().getColor("TOP_BAR_HEIGHT");
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, barHeight)));
        setBackgroundColor(ThemeConfig.getInstance().getColor("TOP_BAR_BG_COLOR"));
        // Children are added only after the bar's own size and color are set. Because
        // addTopBarViews is final, this constructor call cannot reach a subclass override.
        addTopBarViews();
    }

    public static Context contextOf(TopBarView view) {
        return view.context;
    }

    public final void addTopBarViews() {
        AdConfig config = AdConfig.getInstance();

        // Children are created with the application context, while pixel conversion, image loading
        // and the FAQ launch use the stored context.
        TextView title = new TextView(context.getApplicationContext());
        ImageView logoImage = new ImageView(context.getApplicationContext());
        ImageView closeBtn = new ImageView(context.getApplicationContext());
        LinearLayout quitButton = new LinearLayout(context.getApplicationContext());

        // Logo resource id, where -100 means none is configured; the default-mode branch below
        // depends on it.
        int logo = ThemeConfig.getInstance().getColor("OFFERWALL_TITLE_LOGO_RESOURCE_ID");

        String titleText = ThemeConfig.getInstance().getColorString("OFFERWALL_TITLE_TEXT");
        int textColor = ThemeConfig.getInstance().getColor("TOP_BAR_TEXT_COLOR");

        // navigation top bar mode
        boolean isTopNavi = ThemeConfig.getInstance().getBoolean("OFFERWALL_NAVIGATION_TOP_BAR_MODE");

        if (!isTopNavi) {
            int closeBtnId = ThemeConfig.getInstance().getColor("TOP_BAR_CLOSE_BTN_RESOURCE_ID");

            // Icon width and height come from the theme in dp, and the icon sits 10dp in from the
            // right edge.
            SizeConfig size = ThemeConfig.getInstance().getSize("TOP_BAR_CLOSE_BTN_RESOURCE_SIZE");
            LayoutParams btnParams = new LayoutParams(DisplayUtil.dpToPx(context, size.getWidth()), DisplayUtil.dpToPx(context, size.getHeight()));
            btnParams.rightMargin = DisplayUtil.dpToPx(context, 10);
            btnParams.addRule(RelativeLayout.CENTER_VERTICAL);
            btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeBtn.setLayoutParams(btnParams);

            // -100 means no close resource id is configured, so the icon is loaded by file name
            // through ImageLoader instead.
            if (closeBtnId == -100) {
                ImageLoader.load(context, "igaw_ap_ic_close.png", closeBtn, false);
            } else {
                closeBtn.setImageResource(ThemeConfig.getInstance().getColor("TOP_BAR_CLOSE_BTN_RESOURCE_ID"));
            }

            closeBtn.setScaleType(ImageView.ScaleType.FIT_XY);
            // The icon gets id 0 in both modes, and the final empty layout gets id 1.
            closeBtn.setId(0);

            // The order of choice is a configured logo resource first, then non-empty title text,
            // then the default logo loaded by file name.
            if (logo != -100) {
                // Any exception while building the logo is swallowed, and the bar is left without
                // a logo.
                try {
                    SizeConfig logoSize = ThemeConfig.getInstance().getSize("OFFERWALL_TITLE_LOGO_RESOURCE_SIZE");
                    LayoutParams logoParams = new LayoutParams(DisplayUtil.dpToPx(context, logoSize.getWidth()), DisplayUtil.dpToPx(context, logoSize.getHeight()));
                    logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    logoParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    logoImage.setLayoutParams(logoParams);
                    logoImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    logoImage.setImageResource(logo);
                    this.addView(logoImage);
                } catch (Exception e) {
                }
            } else if (titleText != null && titleText.length() > 0) {
                // The title is as tall as the bar and centered both ways, and its text is centered
                // inside it.
                LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
                title.setIncludeFontPadding(false);
                title.setLayoutParams(titleParams);
                title.setGravity(Gravity.CENTER);
                title.setBackgroundColor(Color.TRANSPARENT);

                boolean isBold = ThemeConfig.getInstance().getBoolean("TOP_BAR_TEXT_BOLD");
                // The text size is another integer theme entry read through getColor, given in dp.
                int fontSizeDp = ThemeConfig.getInstance().getColor("TOP_BAR_TEXT_SIZE_DP");

                TextStyler.applyTextStyle(title, titleText, fontSizeDp, textColor,
                        null, 0, 1,
                        TextUtils.TruncateAt.END, isBold);
                this.addView(title);
            } else {
                try {
                    SizeConfig logoSize = ThemeConfig.getInstance().getSize("OFFERWALL_TITLE_LOGO_RESOURCE_SIZE");
                    LayoutParams logoParams = new LayoutParams(DisplayUtil.dpToPx(context, logoSize.getWidth()), DisplayUtil.dpToPx(context, logoSize.getHeight()));
                    logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    logoParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    logoImage.setLayoutParams(logoParams);
                    logoImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    ImageLoader.load(context, "igaw_ap_main_logo_android.png", logoImage, false);
                    this.addView(logoImage);
                } catch (Exception e) {
                }
            }

            // Added after the logo or title, so the close icon draws above them wherever they
            // overlap.
            this.addView(closeBtn);
        } else {  // navigation mode
            // In navigation mode closeBtn holds a back icon, with its own resource, size and left
            // and right padding keys.
            int closeBtnId = ThemeConfig.getInstance().getColor("TOP_BAR_BACK_BTN_RESOURCE_ID");

            SizeConfig size = ThemeConfig.getInstance().getSize("TOP_BAR_BACK_BTN_RESOURCE_SIZE");
            LayoutParams btnParams = new LayoutParams(DisplayUtil.dpToPx(context, size.getWidth()), DisplayUtil.dpToPx(context, size.getHeight()));
            // The two padding keys become the icon's left and right margins, each converted from
            // dp.
            btnParams.leftMargin = DisplayUtil.dpToPx(context, ThemeConfig.getInstance().getColor("TOP_BAR_BACK_BTN_L_PADDING"));
            btnParams.rightMargin = DisplayUtil.dpToPx(context, ThemeConfig.getInstance().getColor("TOP_BAR_BACK_BTN_R_PADDING"));
            btnParams.addRule(RelativeLayout.CENTER_VERTICAL);
            btnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            closeBtn.setLayoutParams(btnParams);

            if (closeBtnId == -100) {
                ImageLoader.load(context, "igaw_ap_back_btn.png", closeBtn, false);
            } else {
                closeBtn.setImageResource(ThemeConfig.getInstance().getColor("TOP_BAR_BACK_BTN_RESOURCE_ID"));
            }

            closeBtn.setScaleType(ImageView.ScaleType.FIT_XY);
            closeBtn.setId(0);

            boolean isBold = ThemeConfig.getInstance().getBoolean("TOP_BAR_TEXT_BOLD");
            int fontSizeDp = ThemeConfig.getInstance().getColor("TOP_BAR_TEXT_SIZE_DP");
            title.setIncludeFontPadding(false);
            title.setBackgroundColor(Color.TRANSPARENT);

            // Falls back to AdConfig.defaultTitle when the theme title is null or empty.
            String titleString = "";
            if (titleText != null && titleText.length() > 0) {
                titleString = titleText;
            } else {
                titleString = config.defaultTitle;
            }

            TextStyler.applyTextStyle(title, titleString, fontSizeDp, textColor,
                    null, 0, 1,
                    TextUtils.TruncateAt.END, isBold);

            title.setGravity(Gravity.CENTER);

            LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // The title's left margin is the icon's left margin plus its right margin plus its
            // width, so the text starts right after the icon. For example, 10, 5 and 24 give 39dp,
            // with each part converted to pixels separately.
            titleParams.leftMargin = DisplayUtil.dpToPx(context, ThemeConfig.getInstance().getColor("TOP_BAR_BACK_BTN_L_PADDING"))
                    + DisplayUtil.dpToPx(context, ThemeConfig.getInstance().getColor("TOP_BAR_BACK_BTN_R_PADDING"))
                    + DisplayUtil.dpToPx(context, size.getWidth());
            titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            title.setLayoutParams(titleParams);
            this.addView(closeBtn);
            this.addView(title);

            // The FAQ button exists only in navigation mode and only when this theme flag is set.
            boolean isDisplayFaqBtn = ThemeConfig.getInstance().getBoolean("OFFERWALL_NAVIGATION_TOP_BAR_FAQ_BTN_ENABLE");
            if (isDisplayFaqBtn) {
                TextView faqBtn = new TextView(context.getApplicationContext());
                String faqButtonText = ThemeConfig.getInstance().getColorString("OFFERWALL_NAVIGATION_TOP_BAR_FAQ_BTN_TEXT");
                int faqButtonTextSize = ThemeConfig.getInstance().getColor("OFFERWALL_NAVIGATION_TOP_BAR_FAQ_BTN_TEXT_SIZE_DP");
                int faqButtonTextColor = ThemeConfig.getInstance().getColor("OFFERWALL_NAVIGATION_TOP_BAR_FAQ_BTN_TEXT_COLOR");

                faqBtn.setIncludeFontPadding(false);
                faqBtn.setBackgroundColor(Color.TRANSPARENT);

                TextStyler.applyTextStyle(faqBtn, faqButtonText, faqButtonTextSize, faqButtonTextColor,
                        null, 0, 1,
                        TextUtils.TruncateAt.END, false);

                faqBtn.setGravity(Gravity.CENTER);

                LayoutParams faqBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // Margins of 20dp on both sides keep the text off the right edge and away from the
                // title.
                faqBtnParams.rightMargin = DisplayUtil.dpToPx(context, 20);
                faqBtnParams.leftMargin = DisplayUtil.dpToPx(context, 20);
                faqBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
                faqBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                faqBtn.setLayoutParams(faqBtnParams);
                faqBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This default address is used when the stored preference is null or
                        // empty.
                        String URL = "https://help.example/faq";
                        try {
                            // A non-empty stored landing address replaces the default, and the
                            // same default is passed as the preference fallback.
                            String linkUrl = PreferenceStore.getInstance().getString(context, "galrofen_sdk_flag", "no_ad_landingurl", "https://help.example/faq");
                            if (linkUrl != null && linkUrl.length() > 0) {
                                URL = linkUrl;
                            }
                            Intent intent = new Intent("android.intent.action.VIEW");
                            // NEW_TASK lets startActivity work even when the stored context is not
                            // an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.parse(URL));
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                this.addView(faqBtn);
            }
        }

        // The layout is 42dp wide and barHeight tall, so it covers the full height of the bar.
        LayoutParams quitButtonParams = new LayoutParams(DisplayUtil.dpToPx(context, 42), DisplayUtil.dpToPx(context, barHeight));
        quitButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The layout goes on the same side as the mode's icon: left over the back icon, right over
        // the close icon.
        if (isTopNavi) {
            quitButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            quitButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        quitButton.setLayoutParams(quitButtonParams);
        quitButton.setId(1);
        // Added last, so this layout is drawn above every other child of the bar.
        this.addView(quitButton);
    }
}
