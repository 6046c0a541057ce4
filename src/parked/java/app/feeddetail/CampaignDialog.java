/*
 * Builds an offer detail dialog entirely in code: a top row with the app icon, title, type badge
 * and reward, a middle area with an optional banner and a scrollable description, and a bottom row
 * with a run button and a cancel button. All colors, sizes, corner radii and text sizes come from
 * the ThemeConfig singleton, and the campaign data and button labels come from the objects passed
 * to the constructor. onCreate first sets the window's dim level and animation, then calls
 * initBackgrounds to fill the shared drawable fields, then calls buildContentView, which reads
 * those fields. The run button calls the caller's listener, the cancel button dismisses, and
 * window flags are adjusted when the dialog is attached and stopped.
 */
package app.feeddetail;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import model.AdCampaign;
import offerwall.SizeConfig;
import offerwall.ThemeConfig;
import galrofen.sdk.PreferenceStore;
import sdk.ResourceUtil;
import util.AdConfig;
import util.DisplayUtil;
import util.ImageLoader;
import util.ImmersiveUtil;
import util.TextStyler;
import widget.CircleImageView;

/**
 * <pre>
 *     * [용도]
 *     Campaign 정보 상세 화면 Dialog
 *     : 적립 받을 애플리케이션 정보 (이미지, 제목, 설명 등) 및 실행/취소 버튼
 *
 *     * 사용 화면 : 적립 받을 애플리케이션 상세 정보 화면
 *
 *     * 실행 버튼 클릭 Listener 전달
 *     : CampaignDialog dialog = new CampaignDialog(....., positiveClickListener, ....);
 * </pre>
 */

public class CampaignDialog extends Dialog {

    // 이미지 정해진 비율만큼 줄일 때 필요 720을 기준
    private static final int GUIDE_WIDTH = 720;
    /**
     * Target width for scaleDimension: a value measured against GUIDE_WIDTH is rescaled by
     * ORIGIN_WIDTH / GUIDE_WIDTH, a factor of about 0.522.
     */
    private static final int ORIGIN_WIDTH = 376;

    public Context context;
    /**
     * Supplies positiveButtonText and negativeButtonText for the two buttons, and is passed to
     * TextStyler.getBadgeText to pick the badge label.
     */
    public AdConfig campaign;                          // 런칭 받기, 취소 버튼 텍스트 변수
    public AdCampaign campaignInfo;              // 캠페인 정보 변수
    /**
     * When true the dialog uses the 487dp wide layout, is centered vertically, never shows a
     * banner and gives the description a fixed 103dp height; when false it is 336dp wide and sits
     * at the bottom.
     */
    public boolean centered;                               // XL Layout
    /**
     * Forces the banner to be hidden even when the campaign has a banner URL; the description area
     * then grows by the banner's height.
     */
    public boolean noBanner;                               // banner x layout

    // Dialog Custom Style Background Variable
    public GradientDrawable topLayoutBackground;
    /**
     * The middle background gets no corner radius, so top, middle and bottom stack into one card
     * with rounded top and bottom corners only.
     */
    public GradientDrawable middleLayoutBackground;
    public GradientDrawable bottomLayoutBackground;
    /**
     * These drawable and color fields start null and are filled only by initBackgrounds, which
     * must run before buildContentView reads them.
     */
    public StateListDrawable negativeButtonBackground;
    public StateListDrawable positiveButtonBackground;
    public GradientDrawable rewardBackground;
    public ColorStateList buttonTextColors;

    // 실행 버튼 이벤트
    public View.OnClickListener positiveClickListener;

    /**
     * Only stores its arguments; no views or drawables are created until onCreate runs.
     */
    public CampaignDialog(Context context, int theme, AdCampaign campaignInfo, AdConfig campaign, View.OnClickListener positiveClickListener, boolean centered, boolean noBanner) {
        super(context, theme);
        this.context = context;
        this.campaignInfo = campaignInfo;
        this.campaign = campaign;
        this.positiveClickListener = positiveClickListener;
        this.centered = centered;
        this.noBanner = noBanner;
    }

    /**
     * Rescales a pixel value by 376/720, truncating toward zero when cast to int. Example: 336dp
     * on a density 2 screen is 672px, and 672 / 720 * 376 = 350.93, which becomes 350.
     */
    public final int scaleDimension(int dimension) {
        return (int) (((double) dimension / GUIDE_WIDTH) * ORIGIN_WIDTH);
    }

    /**
     * Creates the reward, top, middle and bottom backgrounds and the pressed-aware button
     * backgrounds and text colors from theme values, storing them in fields for buildContentView.
     * Every call builds new drawables.
     */
    public final void initBackgrounds() {


        // Corner radius in pixels shared by the top and bottom section backgrounds, so the card's
        // outer corners match.
        int paddingBasis = DisplayUtil.dpToPx(context, 6);

        // Reward Background
        int rewardBg[] = {Color.TRANSPARENT, Color.TRANSPARENT};
        // Both gradient stops are transparent, so the reward view shows only its themed stroke
        // outline and rounded corners.
        rewardBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, rewardBg);
        rewardBackground.setShape(GradientDrawable.RECTANGLE);
        rewardBackground.setCornerRadius(DisplayUtil.dpToPx(context, ThemeConfig.getInstance().getInt("CAMPAIGN_DIALOG_REWARD_VIEW_CORNER_ROUND_DP")));
        rewardBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // The line color is read as a string and parsed with Color.parseColor, which throws
        // IllegalArgumentException if the theme value is not a valid color string.
        rewardBackground.setStroke(DisplayUtil.dpToPx(context, ThemeConfig.getInstance().getInt("CAMPAIGN_DIALOG_REWARD_VIEW_STROKE_DP")), Color.parseColor(ThemeConfig.getInstance().getString("CAMPAIGN_DIALOG_REWARD_VIEW_LINE_COLOR")));
        // Top Background
        int topBg[] = new int[2];
        // Default Dialog Content Color
        topBg[0] = ThemeConfig.getInstance().getInt("CAMPAIGN_DIALOG_TOP_LAYOUT_BG_COLOR");
        // Both stops use the same theme color, so the gradient draws as a solid fill; the same
        // pattern repeats for every background below.
        topBg[1] = ThemeConfig.getInstance().getInt("CAMPAIGN_DIALOG_TOP_LAYOUT_BG_COLOR");

        topLayoutBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, topBg);
        topLayoutBackground.setShape(GradientDrawable.RECTANGLE);
        // setCornerRadii takes four x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so only the two top corners are rounded here.
        topLayoutBackground.setCornerRadii(new float[]{paddingBasis, paddingBasis, paddingBasis, paddingBasis, 0, 0, 0, 0});
        topLayoutBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // Middle Background
        int middleBg[] = new int[2];
        // Default Dialog Content Color
        middleBg[0] = ThemeConfig.getInstance().getInt("CAMPAIGN_DIALOG_MIDDLE_LAYOUT_BG_COLOR");
        middleBg[1] = ThemeConfig.getInstance().getInt("CAMPAIGN_DIALOG_MIDDLE_LAYOUT_BG_COLOR");

        middleLayoutBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, middleBg);
        middleLayoutBackground.setShape(GradientDrawable.RECTANGLE);
        middleLayoutBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // Bottom Background
        int bottomBg[] = new int[2];
        // Default Dialog Content Color
        bottomBg[0] = ThemeConfig.getInstance().getInt("CAMPAIGN_DIALOG_BOTTOM_LAYOUT_BG_COLOR");
        bottomBg[1] = ThemeConfig.getInstance().getInt("CAMPAIGN_DIALOG_BOTTOM_LAYOUT_BG_COLOR");

        bottomLayoutBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, bottomBg);
        bottomLayoutBackground.setShape(GradientDrawable.RECTANGLE);
        // Mirrors the top section: the first four zeros leave the top corners square and the
        // bottom-left and bottom-right corners get the shared radius.
        bottomLayoutBackground.setCornerRadii(new float[]{0, 0, 0, 0, paddingBasis, paddingBasis, paddingBasis, paddingBasis});
        bottomLayoutBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // Positive Button
        int positiveBtn[] = new int[2];
        positiveBtn[0] = ThemeConfig.getInstance().getInt("CAMPAIGN_DIALOG_POSITIVE_BTN_BG_COLOR");
        positiveBtn[1] = ThemeConfig.getInstance().getInt("CAMPAIGN_DIALOG_POSITIVE_BTN_BG_COLOR");

        GradientDrawable positiveDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, positiveBtn);
        positiveDrawable.setShape(GradientDrawable.RECTANGLE);
        positiveDrawable.setCornerRadius(DisplayUtil.dpToPx(context, ThemeConfig.getInstance().getInt("CAMPAIGN_DIALOG_BTN_CORNER_ROUND_DP")));
        positiveDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);


        // Positive Button Focus
        int positiveFocusBtn[] = new int[2];
        positiveFocusBtn[0] = ThemeConfig.getInstance().getInt("CAMPAIGN_DIALOG_POSITIVE_BTN_BG_COLOR");
        positiveFocusBtn[1] = ThemeConfig.getInstance().getInt("CAMPAIGN_DIALOG_POSITIVE_BTN_BG_COLOR");

        GradientDrawable positiveFocusDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, positiveFocusBtn);
        // Same color as the normal state at about half opacity (125 of 255), so a pressed button
        // looks faded rather than recolored.
        positiveFocusDrawable.setAlpha(125);
        positiveFocusDrawable.setShape(GradientDrawable.RECTANGLE);
        positiveFocusDrawable.setCornerRadius(DisplayUtil.dpToPx(context, ThemeConfig.getInstance().getInt("CAMPAIGN_DIALOG_BTN_CORNER_ROUND_DP")));
        positiveFocusDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);


        // Negative Button
        int negativeBtn[] = new int[2];
        negativeBtn[0] = ThemeConfig.getInstance().getInt("CAMPAIGN_DIALOG_NEGATIVE_BTN_BG_COLOR");
        negativeBtn[1] = ThemeConfig.getInstance().getInt("CAMPAIGN_DIALOG_NEGATIVE_BTN_BG_COLOR");

        GradientDrawable negativeDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, negativeBtn);
        negativeDrawable.setShape(GradientDrawable.RECTANGLE);
        negativeDrawable.setCornerRadius(DisplayUtil.dpToPx(context, ThemeConfig.getInstance().getInt("CAMPAIGN_DIALOG_BTN_CORNER_ROUND_DP")));
        negativeDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // The negative button, unlike the positive one, gets a themed stroke, and its pressed
        // version repeats the same stroke so the outline stays while pressed.
        negativeDrawable.setStroke(DisplayUtil.dpToPx(context, ThemeConfig.getInstance().getInt("CAMPAIGN_DIALOG_BTN_STROKE_DP")), Color.parseColor(ThemeConfig.getInstance().getString("CAMPAIGN_DIALOG_NEGATIVE_BTN_LINE_COLOR")));

        // Negative Button Focus
        int negativeFocusBtn[] = new int[2];
        negativeFocusBtn[0] = ThemeConfig.getInstance().getInt("CAMPAIGN_DIALOG_NEGATIVE_BTN_BG_COLOR");
        negativeFocusBtn[1] = ThemeConfig.getInstance().getInt("CAMPAIGN_DIALOG_NEGATIVE_BTN_BG_COLOR");

        GradientDrawable negativeFocusDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, negativeFocusBtn);
        negativeFocusDrawable.setShape(GradientDrawable.RECTANGLE);
        negativeFocusDrawable.setAlpha(125);
        negativeFocusDrawable.setCornerRadius(DisplayUtil.dpToPx(context, ThemeConfig.getInstance().getInt("CAMPAIGN_DIALOG_BTN_CORNER_ROUND_DP")));
        negativeFocusDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        negativeFocusDrawable.setStroke(DisplayUtil.dpToPx(context, ThemeConfig.getInstance().getInt("CAMPAIGN_DIALOG_BTN_STROKE_DP")), Color.parseColor(ThemeConfig.getInstance().getString("CAMPAIGN_DIALOG_NEGATIVE_BTN_LINE_COLOR")));

        positiveButtonBackground = new StateListDrawable();
        // The pressed state must be added before the WILD_CARD entry, because StateListDrawable
        // uses the first state that matches and the wildcard matches every state.
        positiveButtonBackground.addState(new int[]{android.R.attr.state_pressed}, positiveFocusDrawable);
        positiveButtonBackground.addState(StateSet.WILD_CARD, positiveDrawable);


        negativeButtonBackground = new StateListDrawable();
        negativeButtonBackground.addState(new int[]{android.R.attr.state_pressed}, negativeFocusDrawable);
        negativeButtonBackground.addState(StateSet.WILD_CARD, negativeDrawable);

        // TextStyler.withAlpha returns a color string, not an int, which is why it is later passed
        // through Color.parseColor.
        String twentyAlpha = TextStyler.withAlpha(ThemeConfig.getInstance().getInt("MATERIAL_STYLE_DIALOG_BTN_TEXT_COLOR"), 50);
        // The pressed entry comes first for the same first-match reason; the empty state array
        // matches everything and supplies the normal text color. These colors are used only in the
        // material style.
        buttonTextColors = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{}
                },
                new int[]{
                        Color.parseColor(twentyAlpha),
                        ThemeConfig.getInstance().getInt("MATERIAL_STYLE_DIALOG_BTN_TEXT_COLOR")
                }
        );


    }

    /**
     * Builds the whole view tree in one pass: container, then top row, middle area, and button
     * row, and only at the end fills the play overlay, title, reward text and icon. The result is
     * set as the dialog's content by onCreate, and the drawable fields must already be set by
     * initBackgrounds.
     */
    public final View buildContentView() {
        String icon = campaignInfo.getIconUrl();
        String title = campaignInfo.getTitle();
        String reward = campaignInfo.getReward();
        String description = campaignInfo.getDescription();
        // The type code decides the badge colors and text, and whether the play overlay is shown.
        int campaignType = campaignInfo.getCampaignType();

        SizeConfig appIconConfig;
        int itemHeight = DisplayUtil.dpToPx(context, 96);
        int appIconContainerlayoutWidth;
        SizeConfig badgeConfig;
        SizeConfig rewardViewConfig;

        // The material style changes the dividers, aligns the buttons to the right, and colors
        // button text by state instead of using background drawables.
        boolean isMaterial = ThemeConfig.getInstance().getBoolean("USE_MATERIAL_STYLE_CAMPAIGN_DIALOG");
        int containerLayoutWidth;


        LinearLayout containerLayout = new LinearLayout(context);
        containerLayout.setOrientation(LinearLayout.VERTICAL);
        containerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Centered mode places the card in the middle of the screen; otherwise it sits at the
        // bottom like a bottom sheet.
        if (centered) {
            containerLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        } else {
            containerLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        }

        // 1. top layout
        LinearLayout topLayout = new LinearLayout(context);
        // containerLayoutWidth is set here and reused for the middle, divider and button rows, so
        // all sections share one width: 487dp when centered, 336dp otherwise.
        if (centered) {
            topLayout.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 487), DisplayUtil.dpToPx(context, 96)));
            containerLayoutWidth = DisplayUtil.dpToPx(context, 487);
        } else {
            topLayout.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 336), DisplayUtil.dpToPx(context, 96)));
            containerLayoutWidth = DisplayUtil.dpToPx(context, 336);
        }
        topLayout.setOrientation(LinearLayout.HORIZONTAL);
        topLayout.setGravity(Gravity.CENTER_VERTICAL);
        topLayout.setBackgroundDrawable(topLayoutBackground);

        // 1-1. app icon
        appIconConfig = ThemeConfig.getInstance().getSize("CAMPAIGN_DIALOG_APP_ICON_SIZE");
        // The container is 30dp wider than the icon, leaving room around it; for example a 60dp
        // icon gets a 90dp wide, 96dp high container.
        appIconContainerlayoutWidth = appIconConfig.getWidth() + 30;   // 30 => diff of icon for play icon
        FrameLayout appIconContainerLayout = new FrameLayout(context);
        appIconContainerLayout.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, appIconContainerlayoutWidth), itemHeight));

        // The icon and the 37dp play overlay added below are both centered in the same
        // FrameLayout, so the overlay, added later, draws on top of the icon.
        ImageView appIcon = new CircleImageView(context, DisplayUtil.dpToPx(context, 10));
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(DisplayUtil.dpToPx(context, appIconConfig.getWidth()), DisplayUtil.dpToPx(context, appIconConfig.getHeight()));
        flp.gravity = Gravity.CENTER;
        appIcon.setLayoutParams(flp);
        appIconContainerLayout.addView(appIcon);

        ImageView appIconPlay = new ImageView(context);
        FrameLayout.LayoutParams flp2 = new FrameLayout.LayoutParams(DisplayUtil.dpToPx(context, 37), DisplayUtil.dpToPx(context, 37));
        flp2.gravity = Gravity.CENTER;
        appIconPlay.setLayoutParams(flp2);
        appIconContainerLayout.addView(appIconPlay);

        topLayout.addView(appIconContainerLayout);

        // 1-2. text layout
        LinearLayout textLayout = new LinearLayout(context);
        // Zero width with weight 1 makes the text column take all width left after the icon
        // container.
        textLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        textLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.setGravity(Gravity.CENTER_VERTICAL);

        // 1-2-1. text layout (title)
        TextView titleTv = new TextView(context);
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 16dp right margin keeps the title off the card's right edge; together with the
        // two-line limit it keeps long titles inside the top row.
        titleLp.rightMargin = DisplayUtil.dpToPx(context, (int) (16 * 1));
        titleTv.setLayoutParams(titleLp);
        titleTv.setMaxLines(2);
        textLayout.addView(titleTv);

        LinearLayout textLowerLayout = new LinearLayout(context);
        LinearLayout.LayoutParams textLayoutLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 20));
        textLayoutLp.topMargin = DisplayUtil.dpToPx(context, 9);
        textLowerLayout.setLayoutParams(textLayoutLp);
        textLowerLayout.setOrientation(LinearLayout.HORIZONTAL);
        textLowerLayout.setGravity(Gravity.CENTER_VERTICAL);
        textLayout.addView(textLowerLayout);

        // 1-2-2. text layout (badge)
        TextView priceTv = new TextView(context);
        badgeConfig = ThemeConfig.getInstance().getSize("CAMPAIGN_DIALOG_BADGE_SIZE");
        priceTv.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dpToPx(
                context, badgeConfig.getWidth()), DisplayUtil.dpToPx(
                context, badgeConfig.getHeight())));

        priceTv.setSingleLine();
        priceTv.setIncludeFontPadding(false);
        priceTv.setGravity(Gravity.CENTER);

        int textColor = TextStyler.getBadgeTextColor(campaignType);
        int bgColor = TextStyler.getBadgeBgColor(campaignType);
        String typeText = TextStyler.getBadgeText(campaign, campaignType);

        int starArr[] = new int[2];
        starArr[0] = bgColor;
        starArr[1] = bgColor;

        GradientDrawable badgeDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, starArr);
        badgeDrawable.setShape(GradientDrawable.RECTANGLE);
        // Half the badge height as the corner radius makes a pill shape; for a 20dp badge on a
        // density 2 screen that is 40px height and a 20px radius.
        badgeDrawable.setCornerRadius(DisplayUtil.dpToPx(context, badgeConfig.getHeight()) / 2);
        badgeDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        priceTv.setBackgroundDrawable(badgeDrawable);

        TextStyler.styleText(priceTv, typeText, ThemeConfig.getInstance().getInt("CAMPAIGN_DIALOG_BADGE_TEXT_SIZE_DP"), textColor, null, Color.TRANSPARENT, 1, TextUtils.TruncateAt.END, false);

        // Badge labels longer than 9 characters are drawn 6dp smaller; for example a 12dp theme
        // size becomes 6dp. A null label skips this check.
        if (typeText != null && typeText.length() > 9) {
            priceTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (ThemeConfig.getInstance().getInt("CAMPAIGN_DIALOG_BADGE_TEXT_SIZE_DP") - 6));
        }

        textLowerLayout.addView(priceTv);

        // reward layout
        TextView rewardTv = new TextView(context);
        // The reward view sits to the right of the badge in the 20dp high lower row, with an 8dp
        // gap and the rest of the row's width.
        rewardViewConfig = ThemeConfig.getInstance().getSize("CAMPAIGN_DIALOG_REWARD_VIEW_SIZE");
        LinearLayout.LayoutParams rewardLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtil.dpToPx(context, rewardViewConfig.getHeight())
        );
        rewardLp.leftMargin = DisplayUtil.dpToPx(context, 8);
        rewardTv.setLayoutParams(rewardLp);
        rewardTv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        textLowerLayout.addView(rewardTv);

        topLayout.addView(textLayout);

        // 2. middle layout
        LinearLayout middleLayout = new LinearLayout(context);
        middleLayout.setLayoutParams(new LinearLayout.LayoutParams(containerLayoutWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        middleLayout.setOrientation(LinearLayout.VERTICAL);
        middleLayout.setBackgroundDrawable(middleLayoutBackground);

        // 2-1. banner
        int bannerH = scaleDimension(DisplayUtil.dpToPx(context, 336));
        // The banner height is 336dp scaled by scaleDimension, so on a density 2 screen it is
        // 350px.
        ImageView banner = new ImageView(context);

        // 배너가 없으면 설명 영역이 배너 높이만큼 늘어남
        int bannerHeightForContainer = bannerH;
        banner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerH));
        // The banner is hidden when banners are turned off, in centered mode, or when the URL is
        // null or 4 characters or shorter; otherwise the image is loaded into it.
        if (noBanner || centered || campaignInfo.getBannerUrl() == null || campaignInfo.getBannerUrl().length() <= 4) {
            if (isMaterial) {
                // divider drawable 생성 (material begin)
                int dividerLRPadding = ThemeConfig.getInstance().getInt("DIALOG_DIVIDER_LR_PADDING");
                ImageView divider = new ImageView(context);
                // The material divider is inset by DIALOG_DIVIDER_LR_PADDING on each side, so it
                // is twice that padding narrower than the card.
                LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(containerLayoutWidth - DisplayUtil.dpToPx(context, (int) (dividerLRPadding * 2)), DisplayUtil.dpToPx(context, 1));
                dlp.gravity = Gravity.CENTER;
                divider.setLayoutParams(dlp);
                // This divider color is a fixed literal, not a theme value, unlike the bottom
                // divider.
                divider.setBackgroundColor(Color.parseColor("#251904"));
                middleLayout.addView(divider);
            }

            // GONE rather than INVISIBLE, so the hidden banner takes no space, and its height is
            // given to the description through bannerHeightForContainer.
            banner.setVisibility(View.GONE);
        } else {
            ImageLoader.loadImage(context, campaignInfo.getBannerUrl(), banner, 0, 0, null);
            // A visible banner uses its own height, so the description gets no extra height.
            bannerHeightForContainer = 0;
        }
        middleLayout.addView(banner);

        // 2-2. description
        LinearLayout descriptionLayout = new LinearLayout(context);
        if (centered) {
            descriptionLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 103)));
        } else {
            // In bottom mode the description is 124dp plus the banner height when there is no
            // banner, so the card height stays the same either way; for example 248px + 350px =
            // 598px on a density 2 screen. Centered mode ignores bannerHeightForContainer.
            descriptionLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 124) + bannerHeightForContainer));
        }
        descriptionLayout.setOrientation(LinearLayout.HORIZONTAL);
        descriptionLayout.setVerticalScrollBarEnabled(true);

        TextView descriptionTv = new TextView(context);
        LinearLayout.LayoutParams ddllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ddllp.gravity = Gravity.TOP;
        ddllp.leftMargin = DisplayUtil.dpToPx(context, 15);
        ddllp.rightMargin = DisplayUtil.dpToPx(context, 15);
        descriptionTv.setLayoutParams(ddllp);
        // A ScrollingMovementMethod lets text longer than the fixed-height box scroll inside the
        // TextView instead of being cut off.
        descriptionTv.setMovementMethod(new ScrollingMovementMethod());
        // A newline is put before the description, so its first visible line starts one line below
        // the top of the box.
        TextStyler.styleText(descriptionTv, "\n" + description, ThemeConfig.getInstance().getInt("CAMPAIGN_DIALOG_DESC_TEXT_SIZE_DP"), Color.parseColor(ThemeConfig.getInstance().getString("CAMPAIGN_DIALOG_DESC_TEXT_COLOR")), null, Color.TRANSPARENT, 0, TextUtils.TruncateAt.END, false);
        descriptionTv.setPadding(0, DisplayUtil.dpToPx(context, 0), 0, DisplayUtil.dpToPx(context, 3));

        descriptionLayout.addView(descriptionTv);
        middleLayout.addView(descriptionLayout);

        // 3. bottom layout
        ImageView bottomDivider = new ImageView(context);
        if (isMaterial) {
            int dividerLRPadding = ThemeConfig.getInstance().getInt("DIALOG_DIVIDER_LR_PADDING");
            LinearLayout.LayoutParams bdllp = new LinearLayout.LayoutParams(containerLayoutWidth - DisplayUtil.dpToPx(context, (int) (dividerLRPadding * 2)), DisplayUtil.dpToPx(context, 1));
            bdllp.gravity = Gravity.CENTER;
            bottomDivider.setLayoutParams(bdllp);
        } else {
            bottomDivider.setLayoutParams(new LinearLayout.LayoutParams(containerLayoutWidth, DisplayUtil.dpToPx(context, 1)));
        }
        // The divider color comes from the theme in both styles; only its width differs: full card
        // width, or inset when material.
        bottomDivider.setBackgroundColor(Color.parseColor(ThemeConfig.getInstance().getString("CAMPAIGN_DIALOG_BOTTOM_DIVIDER_COLOR")));
        middleLayout.addView(bottomDivider);

        SizeConfig positiveButtonConfig = ThemeConfig.getInstance().getSize("CAMPAIGN_DIALOG_POSITIVE_BTN_SIZE");
        SizeConfig negativeButtonConfig = ThemeConfig.getInstance().getSize("CAMPAIGN_DIALOG_NEGATIVE_BTN_SIZE");
        // 3-1. button layout
        LinearLayout buttonLayout = new LinearLayout(context);
        // The button row is 32dp taller than the positive button, leaving space above and below
        // it, and a 16dp bottom margin adds space below the card.
        LinearLayout.LayoutParams buttonLayoutLp = new LinearLayout.LayoutParams(containerLayoutWidth, DisplayUtil.dpToPx(context, (positiveButtonConfig.getHeight() + 32)));
        buttonLayout.setGravity(isMaterial ? Gravity.CENTER_VERTICAL | Gravity.RIGHT : Gravity.CENTER);
        buttonLayoutLp.bottomMargin = DisplayUtil.dpToPx(context, 16);
        buttonLayout.setLayoutParams(buttonLayoutLp);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setBackgroundDrawable(bottomLayoutBackground);

        // When the theme swaps positions, the cancel button comes first and the right margins
        // change so that spacing still suits the new order.
        boolean isChangePosition = ThemeConfig.getInstance().getBoolean("CAMPAIGN_DIALOG_EXCHANGE_BTN_POSITION");
        TextView positiveButton = new TextView(context);
        LinearLayout.LayoutParams positiveButtonLayout = new LinearLayout.LayoutParams(
                DisplayUtil.dpToPx(context, positiveButtonConfig.getWidth()),
                DisplayUtil.dpToPx(context, positiveButtonConfig.getHeight()));
        positiveButtonLayout.gravity = Gravity.CENTER;
        // Margins per case: swapped order gives the run button 5dp (material) or 0; normal order
        // gives 8dp (material) or 16dp.
        if (isChangePosition) {
            positiveButtonLayout.rightMargin = isMaterial ? DisplayUtil.dpToPx(context, 5) : 0;
        } else {
            positiveButtonLayout.rightMargin = isMaterial ? DisplayUtil.dpToPx(context, 8) : DisplayUtil.dpToPx(context, 16);
        }

        positiveButton.setLayoutParams(positiveButtonLayout);
        positiveButton.setGravity(Gravity.CENTER);
        TextStyler.styleText(positiveButton, campaign.positiveButtonText, ThemeConfig.getInstance().getInt("CAMPAIGN_DIALOG_POSITIVE_BTN_TEXT_SIZE_DP"), Color.parseColor(ThemeConfig.getInstance().getString("CAMPAIGN_DIALOG_POSITIVE_BTN_TEXT_COLOR")), null, Color.TRANSPARENT, 1, TextUtils.TruncateAt.END, false);
        if (isMaterial) {
            positiveButton.setTextColor(buttonTextColors);
        } else {
            positiveButton.setBackgroundDrawable(positiveButtonBackground);
        }
        // The run button only calls the caller's listener and does not dismiss the dialog itself;
        // that is left to the listener.
        positiveButton.setOnClickListener(positiveClickListener);

        TextView negativeButton = new TextView(context);
        LinearLayout.LayoutParams negativeButtonLayout = new LinearLayout.LayoutParams(
                DisplayUtil.dpToPx(context, negativeButtonConfig.getWidth()),
                DisplayUtil.dpToPx(context, negativeButtonConfig.getHeight()));
        negativeButtonLayout.gravity = Gravity.CENTER;
        if (isChangePosition) {
            negativeButtonLayout.rightMargin = isMaterial ? DisplayUtil.dpToPx(context, 8) : DisplayUtil.dpToPx(context, 10);
        } else {
            negativeButtonLayout.rightMargin = isMaterial ? DisplayUtil.dpToPx(context, 15) : 0;
        }
        negativeButton.setLayoutParams(negativeButtonLayout);
        negativeButton.setGravity(Gravity.CENTER);
        TextStyler.styleText(negativeButton, campaign.negativeButtonText, ThemeConfig.getInstance().getInt("CAMPAIGN_DIALOG_NEGATIVE_BTN_TEXT_SIZE_DP"), Color.parseColor(ThemeConfig.getInstance().getString("CAMPAIGN_DIALOG_NEGATIVE_BTN_TEXT_COLOR")), null, Color.TRANSPARENT, 1, TextUtils.TruncateAt.END, false);
        if (isMaterial) {
            negativeButton.setTextColor(buttonTextColors);
        } else {
            negativeButton.setBackgroundDrawable(negativeButtonBackground);
        }
        // Cancel only dismisses the dialog and tells the caller nothing.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Adding views here, after both buttons are fully set up, fixes their left-to-right order.
        if (isChangePosition) {
            buttonLayout.addView(negativeButton);
            buttonLayout.addView(positiveButton);
        } else {
            buttonLayout.addView(positiveButton);
            buttonLayout.addView(negativeButton);
        }

        // Top row, middle area and button row are stacked in this order inside the vertical
        // container.
        containerLayout.addView(topLayout);
        containerLayout.addView(middleLayout);
        containerLayout.addView(buttonLayout);

        /*
         * View 값 초기화 (play icon, title, reward, icon)
         */
        if (campaignType != 16 && campaignType != 26 && campaignType != 27) {
            // Only the type codes 16, 26 and 27 show the play overlay, loaded from a bundled asset
            // image; any other type hides it.
            appIconPlay.setVisibility(View.GONE);
        } else {
            appIconPlay.setVisibility(View.VISIBLE);
            ResourceUtil.loadAssetImage(context, "igaw_ap_ic_play.png", appIconPlay, false);
        }

        // The title is styled here, after the tree is built, and limited to two lines with an
        // ellipsis at the end.
        TextStyler.styleText(titleTv, title, ThemeConfig.getInstance().getInt("CAMPAIGN_DIALOG_TITLE_TEXT_SIZE_DP"), Color.parseColor(ThemeConfig.getInstance().getString("CAMPAIGN_DIALOG_TITLE_TEXT_COLOR")), null, Color.TRANSPARENT, 2, TextUtils.TruncateAt.END, true);

        // 리워드 길이에 따라 글씨 크기 축소
        int rewardSize = ThemeConfig.getInstance().getInt("CAMPAIGN_DIALOG_REWARD_VIEW_TEXT_SIZE_DP");
        // Longer rewards use smaller text: 9 or more characters lose 4dp and 7 or 8 characters
        // lose 2dp; for example a theme size of 14 becomes 10 for a 9-character reward.
        if (reward != null && reward.length() >= 9) {
            rewardSize = rewardSize - 4;
        } else if (reward != null && reward.length() >= 7) {
            rewardSize = rewardSize - 2;
        }
        // Reward 값이 나오지 않을때 Visibility Gone
        if (reward == null || reward.length() < 1) {
            // A null or empty reward hides the reward view, though it is still styled on the next
            // line.
            rewardTv.setVisibility(View.GONE);
        }
        // The reward is shown with a "+" in front.
        TextStyler.styleText(rewardTv, "+" + reward, rewardSize, Color.parseColor(ThemeConfig.getInstance().getString("CAMPAIGN_DIALOG_REWARD_VIEW_TEXT_COLOR")), null, Color.TRANSPARENT, 1, TextUtils.TruncateAt.END, true);

        // ImageLoader.init is called before the icon is requested, and the icon is loaded at the
        // themed icon size in pixels.
        ImageLoader.init(context);
        ImageLoader.loadImage(context, icon, appIcon, DisplayUtil.dpToPx(context, appIconConfig.getWidth()), DisplayUtil.dpToPx(context, appIconConfig.getHeight()), null);

        return containerLayout;
    }

    @Override
    public void onAttachedToWindow() {
        // Reads a stored boolean that defaults to false, so the dialog shows over the lock screen
        // only when that preference was set to true.
        boolean showWhenlocked = PreferenceStore.getInstance().getBoolean(context, "galrofen_sdk_flag", "use_flag_show_When_locked_sp", false);
        if (showWhenlocked) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A new LayoutParams replaces the window's attributes, so FLAG_DIM_BEHIND is the only flag
        // set here.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // The theme gives the opacity as a percentage, and the cast to float comes before the
        // division; for example 60 becomes a dim amount of 0.6.
        float dimAmount = (float) ThemeConfig.getInstance().getInt("DIALOG_BG_OPACITY") / 100;
        lpWindow.dimAmount = dimAmount;
        // The animation style is looked up by name when the code runs, and its id is given to the
        // window.
        int animationStyle = ResourceUtil.getIdentifier(context, "IGAWDialogAnimationFromBottom", "style");
        lpWindow.windowAnimations = animationStyle;
        getWindow().setAttributes(lpWindow);

        // initBackgrounds must come before buildContentView, because buildContentView uses the
        // drawable and color fields that it sets.
        initBackgrounds();
        View contentView = buildContentView();

        setContentView(contentView);
    }

    @Override
    public void onStop() {
        super.onStop();
        // When the dialog stops, immersive mode is applied again to this dialog window's decor
        // view.
        ImmersiveUtil.applyImmersiveMode(getWindow().getDecorView());
    }


}
