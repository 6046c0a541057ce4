/*
 * Builds one offerwall campaign row entirely in code, then fills it from an AdCampaign. The
 * constructor lays out an icon frame (icon, overlay image, corner badge), a text column (title
 * plus badge row), a reward column and a bottom divider inside a container, then adds two extra
 * divider strips and a hidden onboarding card. It tags each of these views with a fixed numeric
 * id. Sizes come either from design pixels times the display scale factors or from dp values read
 * from ThemeConfig, chosen by useScale, and list mode uses a fixed card size. The static factories
 * pick layout params for the parent type, and bindCampaign and bindAppIcon later find the children
 * by those ids, so the ids set in the constructor and the lookups must stay in step.
 */
package offerwall2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import model.AdCampaign;

import offerwall.SizeConfig;
import offerwall.ThemeConfig;

import support.AssetImageLoader;
import galrofen.sdk.PreferenceStore;

import util.AdConfig;
import util.DisplayUtil;
import util.ImageLoader;
import util.TextStyler;

import widget.CircleImageView;

/**
 * Children are stacked in add order: the row container, the theme divider strip, the list divider
 * strip, then the onboarding card. Where they overlap, each later child draws over the earlier
 * ones.
 */
public class CampaignItemView extends FrameLayout {

    /**
     * Captured at construction. bindAppIcon uses it for image loading and dp conversion, while
     * bindCampaign takes its own context argument instead.
     */
    public Context context;
    /**
     * Read once from DisplayUtil in the constructor. bindCampaign multiplies design-pixel sizes by
     * these stored values, not by fresh ones.
     */
    public double widthScale;
    public double heightScale;

    /**
     * isListView selects a fixed card size instead of full width, and cardType 1 selects the
     * smaller card. orientationType 4 puts the badge row above the title, shrinks the icon corner
     * radius and drops the badge right margin. useScale chooses design pixels times scale over dp
     * values.
     */
    public CampaignItemView(Context context, boolean isListView, int cardType, int orientationType, boolean useScale) {
        super(context);
        this.context = context;

        widthScale = DisplayUtil.getWidthScale();
        heightScale = DisplayUtil.getHeightScale();

        // Example: with width and height scales of 0.5 the card is 309 x 81 pixels, and with
        // cardType 1 it is 300 x 79, since each product is truncated by the int cast.
        int landCardWidth = (int) (618 * DisplayUtil.getWidthScale());
        int landCardHeight = (int) (163 * DisplayUtil.getHeightScale());

        if (cardType == 1) {
            landCardWidth = (int) (600 * DisplayUtil.getWidthScale());
            landCardHeight = (int) (158 * DisplayUtil.getHeightScale());
        }

        LinearLayout containerLayout = new LinearLayout(context);
        // Both values are read through getColor but used as dp heights: the first is the whole row
        // height, the second is the part set aside for the divider.
        int listDividerHeight = ThemeConfig.getInstance().getColor("OFFERWALL_LIST_ITEM_HEIGHT");
        int dividerHeight = ThemeConfig.getInstance().getColor("OFFERWALL_LIST_ITEM_DIVIDER_HEIGHT");
        // Toss mode widens the icon frame, left-aligns the icon with fixed margins and stretches
        // the icon bitmap to fill its bounds.
        boolean isTossMode = ThemeConfig.getInstance().getBoolean("OFFERWALL_TOSS_MEDIA_MODE");
        // Kept so the icon frame below can be exactly as tall as the container.
        int containerHeight;
        if (isListView) {
            // In list mode the container is pinned to the top of this frame at the fixed card size
            // computed above.
            FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(landCardWidth, landCardHeight);
            containerLayoutParams.gravity = Gravity.TOP;
            containerLayout.setLayoutParams(containerLayoutParams);
            containerHeight = landCardHeight;
        } else {
            if (useScale) {
                containerLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (163 * heightScale)));
                containerHeight = (int) (163 * heightScale);
            } else {
                containerLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, listDividerHeight)));
                containerHeight = DisplayUtil.dpToPx(context, listDividerHeight);
            }
        }

        containerLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams;
        // The inner row is the container height minus the divider added under it. Example: list
        // mode with useScale and heightScale 1 gives 163 - 2 = 161, and the divider below is 2
        // pixels, so the two fill the 163-pixel container.
        if (isListView) {
            if (useScale) {
                layoutParams = new LinearLayout.LayoutParams(landCardWidth, landCardHeight - (int) (2 * heightScale));
            } else {
                layoutParams = new LinearLayout.LayoutParams(landCardWidth, landCardHeight - DisplayUtil.dpToPx(context, 1));
            }
        } else {
            if (useScale) {
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (161 * heightScale));
            } else {
                // Without scaling, the row takes the theme row height minus the theme divider
                // height, both converted from dp.
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, listDividerHeight - dividerHeight));
            }
        }

        layout.setLayoutParams(layoutParams);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);

        SizeConfig iconViewSize = ThemeConfig.getInstance().getSize("CAMPAIGN_LIST_APP_ICON_SIZE");
        FrameLayout frameLayout = new FrameLayout(context);
        // Example: a 60 dp theme icon gives a 100 dp frame in toss mode and a 90 dp frame
        // otherwise, which leaves side room around the icon.
        if (isTossMode) {
            frameLayout.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, iconViewSize.getWidth() + 40), containerHeight));
        } else {
            frameLayout.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, iconViewSize.getWidth() + 30), containerHeight));
        }

        CircleImageView imageView;
        // The second argument is handed to CircleImageView. It is 20 design pixels times
        // widthScale or 10 dp for the usual cards, and a flat 4 dp for orientation 4.
        if (orientationType != 4) {
            if (useScale) {
                imageView = new CircleImageView(context, (int)(20 * widthScale));
            } else {
                imageView = new CircleImageView(context, DisplayUtil.dpToPx(context, 10));
            }
        } else {
            imageView = new CircleImageView(context, DisplayUtil.dpToPx(context, 4));
        }

        // The icon box takes its size from the theme's app icon size in dp. It is centered in the
        // frame unless toss mode moves it to the left.
        FrameLayout.LayoutParams imageViewParams = new FrameLayout.LayoutParams(DisplayUtil.dpToPx(context, iconViewSize.getWidth()), DisplayUtil.dpToPx(context, iconViewSize.getHeight()));
        if (isTossMode) {
            imageViewParams.leftMargin = DisplayUtil.dpToPx(context, 24);
            imageViewParams.rightMargin = DisplayUtil.dpToPx(context, 16);
            imageViewParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            imageViewParams.gravity = Gravity.CENTER;
        }

        imageView.setLayoutParams(imageViewParams);
        frameLayout.addView(imageView);


        // Overlay drawn on top of the icon, centered in the frame. bindCampaign shows it only for
        // certain campaign types.
        ImageView lockImage = new ImageView(context);
        FrameLayout.LayoutParams imageViewParams2;
        if (useScale) {
            imageViewParams2 = new FrameLayout.LayoutParams((int) (74 * widthScale), (int) (74 * widthScale));
        } else {
            imageViewParams2 = new FrameLayout.LayoutParams(DisplayUtil.dpToPx(context, 37), DisplayUtil.dpToPx(context, 37));
        }
        if (isTossMode) {
            // In toss mode the overlay is shifted 5 dp right of the frame center.
            imageViewParams2.leftMargin = DisplayUtil.dpToPx(context, 5);
        }
        imageViewParams2.gravity = Gravity.CENTER;
        lockImage.setLayoutParams(imageViewParams2);
        frameLayout.addView(lockImage);

        // Corner badge pinned to the frame's top-left. It is added last in the frame, so it draws
        // over both the icon and the overlay.
        ImageView newImage = new ImageView(context);
        FrameLayout.LayoutParams newImageParams;
        if (useScale) {
            newImageParams = new FrameLayout.LayoutParams((int) (80 * widthScale), (int) (80 * heightScale));
        } else {
            newImageParams = new FrameLayout.LayoutParams(DisplayUtil.dpToPx(context, 40), DisplayUtil.dpToPx(context, 40));
        }

        newImageParams.gravity = Gravity.LEFT;
        newImage.setLayoutParams(newImageParams);
        frameLayout.addView(newImage);

        layout.addView(frameLayout);

        LinearLayout linearLayout = new LinearLayout(context);
        // Zero width with weight 1 lets the text column take all the width left between the icon
        // frame and the reward column.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);

        linearLayoutParams.rightMargin = DisplayUtil.dpToPx(context, 16);

        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        TextView name = new TextView(context);

        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The gap under the title only applies when the title sits above the badge row. With
        // orientation 4 the title is last, so no margin is set.
        if (orientationType != 4) {
            if (useScale) {
                nameParams.bottomMargin = (int) (10 * heightScale);
            } else {
                nameParams.bottomMargin = DisplayUtil.dpToPx(context, 5);
            }
        }

        name.setLayoutParams(nameParams);
        // A long title wraps to at most two lines. bindCampaign also passes 2 and end truncation
        // to TextStyler.
        name.setMaxLines(2);

        LinearLayout badgeTextView = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        badgeTextView.setLayoutParams(linearLayoutParams2);
        badgeTextView.setOrientation(LinearLayout.HORIZONTAL);
        badgeTextView.setGravity(Gravity.CENTER_VERTICAL);

        TextView badge = new TextView(context);
        SizeConfig badgeViewSizes = ThemeConfig.getInstance().getSize("CAMPAIGN_LIST_BADGE_SIZE");

        // The starting badge size comes from the theme. bindCampaign replaces these params on
        // every bind with either the normal or the coming-soon size.
        LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, badgeViewSizes.getWidth()), DisplayUtil.dpToPx(context, badgeViewSizes.getHeight()));
        if (orientationType != 4) {
            if (useScale) {
                badgeParams.rightMargin = (int) (10 * widthScale);
            } else {
                badgeParams.rightMargin = DisplayUtil.dpToPx(context, 5);
            }
            // 중앙
            badge.setGravity(Gravity.CENTER);
            // 카드가 가로 모드일떄
        } else {
            // For orientation 4 the badge gets a small gap below it and left-aligned text instead
            // of a right margin and centered text.
            badgeParams.bottomMargin = DisplayUtil.dpToPx(context, 2);
            badge.setGravity(Gravity.LEFT);
        }
        badge.setLayoutParams(badgeParams);
        // 한줄에 보이게
        badge.setSingleLine();
        // 상하 여백을 없앰
        badge.setIncludeFontPadding(false);

        TextView nod = new TextView(context);
        // Weight 1 makes this text take the rest of the badge row after the fixed-width badge.
        // bindCampaign sets it GONE.
        nod.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // 상하 여백을 없앰
        nod.setIncludeFontPadding(false);
        // 최대 줄바꿈 2줄까지
        nod.setMaxLines(2);

        // Orientation 4 stacks the badge row above the title; every other value puts the title
        // first.
        if (orientationType == 4) {
            badgeTextView.addView(badge);
            badgeTextView.addView(nod);

            linearLayout.addView(badgeTextView);
            linearLayout.addView(name);
        } else {
            linearLayout.addView(name);

            badgeTextView.addView(badge);
            badgeTextView.addView(nod);

            linearLayout.addView(badgeTextView);
        }
        layout.addView(linearLayout);

        LinearLayout reward = new LinearLayout(context);

        SizeConfig reward_view_sizes = ThemeConfig.getInstance().getSize("CAMPAIGN_LIST_REWARD_VIEW_SIZE");
        // The reward column uses the theme width in dp and wraps its height, so the vertically
        // centered text box decides its height.
        LinearLayout.LayoutParams rewardParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, reward_view_sizes.getWidth()), LinearLayout.LayoutParams.WRAP_CONTENT);

        int rewardRightMargin;
        // The right margin is 15 dp for the usual layout and 24 dp for orientation 4.
        if (orientationType != 4) {
            rewardRightMargin = 15;
        } else {
            rewardRightMargin = 24;
        }
        rewardParams.rightMargin = DisplayUtil.dpToPx(context, rewardRightMargin);

        reward.setLayoutParams(rewardParams);
        reward.setOrientation(LinearLayout.VERTICAL);
        reward.setGravity(Gravity.CENTER_VERTICAL);

        TextView rewardTextView = new TextView(context);
        // The text box uses the full theme reward size. bindCampaign puts the rounded background
        // drawable on it, so this size is also the size of that pill.
        rewardTextView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, reward_view_sizes.getWidth()), DisplayUtil.dpToPx(context, reward_view_sizes.getHeight()) ));

        rewardTextView.setGravity(Gravity.CENTER);
        reward.addView(rewardTextView);

        layout.addView(reward);

        containerLayout.addView(layout);

        ImageView dividerImageView = new ImageView(context);
        // The divider height matches what was subtracted from the inner row: 2 design pixels
        // scaled, or 1 dp.
        if (useScale) {
            dividerImageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (2 * heightScale)));
        } else {
            dividerImageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 1)));
        }

        // Color.parseColor throws IllegalArgumentException on a string it cannot parse. Nothing in
        // the constructor catches it, so a bad theme color makes construction fail.
        dividerImageView.setBackgroundColor(Color.parseColor(ThemeConfig.getInstance().getColorString("CAMPAIGN_LIST_DIVIDER_COLOR")));

        containerLayout.addView(dividerImageView);

        addView(containerLayout);

        ImageView themeDivider = new ImageView(context);

        // A 3 dp strip in the theme color. Its top margin places it at the lower edge of the row,
        // and it stays hidden until bindCampaign shows it.
        FrameLayout.LayoutParams themeDividerParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 3));

        if (useScale) {
            // 163 design pixels times heightScale is the non-list scaled container height, so the
            // strip starts right where the container ends.
            themeDividerParam.topMargin = (int) ((163) * heightScale);
        } else {
            themeDividerParam.topMargin = DisplayUtil.dpToPx(context, listDividerHeight - dividerHeight);
        }

        themeDivider.setLayoutParams(themeDividerParam);

        themeDivider.setBackgroundColor(Color.parseColor(ThemeConfig.getInstance().getColorString("OFFERWALL_THEME_COLOR")));
        themeDivider.setVisibility(GONE);

        ImageView listDivider = new ImageView(context);

        FrameLayout.LayoutParams listDividerParam;
        int topMargin;
        if (useScale) {
            // A thicker strip in the divider color: 16 scaled pixels at 169, or 8 dp at 85 dp from
            // the top. It starts hidden, and bindCampaign keeps it GONE.
            listDividerParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (16 * heightScale));
            topMargin = (int) (169 * heightScale);
        } else {
            listDividerParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 8));
            topMargin = DisplayUtil.dpToPx(context, 85);
        }

        listDividerParam.topMargin = topMargin;
        listDivider.setLayoutParams(listDividerParam);

        listDivider.setBackgroundColor(Color.parseColor(ThemeConfig.getInstance().getColorString("CAMPAIGN_LIST_DIVIDER_COLOR")));
        listDivider.setVisibility(GONE);

        addView(themeDivider);
        addView(listDivider);

        // The screen width is turned into an image height with the 720:376 ratio. Example: a
        // 1080-pixel wide screen gives 1080 / 720 * 376 = 564 pixels.
        int onboardImageOriginSrcImageHeight = scaleToDesign(DisplayUtil.getScreenWidth());

        LinearLayout onboardLayout = new LinearLayout(context);
        // The card height is the sum of its three stacked children: the 10 dp shadow strip, the
        // image height from above and the 69 dp content row.
        onboardLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 10) +  onboardImageOriginSrcImageHeight + DisplayUtil.dpToPx(context, 69)));
        onboardLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        onboardLayout.setOrientation(LinearLayout.VERTICAL);

        // A CircleImageView with 0 as its second argument, filling the width at the computed
        // height.
        ImageView onboardImage = new CircleImageView(context, 0.0F);
        LinearLayout.LayoutParams onboardImageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, onboardImageOriginSrcImageHeight);
        onboardImageParams.gravity = Gravity.CENTER;
        onboardImage.setLayoutParams(onboardImageParams);
        onboardLayout.addView(onboardImage);

        LinearLayout onboardContentLayout = new LinearLayout(context);
        // The 69 dp content row is inset 16 dp on each side. It holds a weighted title column on
        // the left and the fixed-size card text on the right.
        LinearLayout.LayoutParams onboardContentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 69));
        onboardContentParams.leftMargin = DisplayUtil.dpToPx(context, 16);
        onboardContentParams.rightMargin = DisplayUtil.dpToPx(context, 16);
        onboardContentParams.gravity = Gravity.CENTER_VERTICAL;

        onboardContentLayout.setLayoutParams(onboardContentParams);
        onboardContentLayout.setGravity(Gravity.CENTER_VERTICAL);
        onboardContentLayout.setOrientation(LinearLayout.HORIZONTAL);
        onboardContentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        onboardLayout.addView(onboardContentLayout);


        LinearLayout onboardTitleLayout = new LinearLayout(context);
        // Zero width with weight 1 lets the title column fill whatever the 84 dp card text leaves,
        // minus a 14 dp gap.
        LinearLayout.LayoutParams onboardTitleLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        onboardTitleLayoutParams.rightMargin = DisplayUtil.dpToPx(context, 14);
        onboardTitleLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        onboardTitleLayout.setLayoutParams(onboardTitleLayoutParams);
        onboardTitleLayout.setGravity(Gravity.CENTER_VERTICAL);
        onboardTitleLayout.setOrientation(LinearLayout.VERTICAL);

        onboardContentLayout.addView(onboardTitleLayout);

        TextView onBoardAppTitle = new TextView(context);
        // A single-line title 21 dp tall, with a 2 dp gap above the tag row.
        LinearLayout.LayoutParams onBoardAppTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 21));
        onBoardAppTitleParams.bottomMargin = DisplayUtil.dpToPx(context, 2);
        onBoardAppTitle.setSingleLine();
        onBoardAppTitle.setLayoutParams(onBoardAppTitleParams);
        onboardTitleLayout.addView(onBoardAppTitle);

        LinearLayout onBoardLayoutTag = new LinearLayout(context);

        // An 18 dp tag row holding three single-line texts in order: type, separator and category,
        // spaced 4 dp and 2 dp apart.
        LinearLayout.LayoutParams onBoardCardTagLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 18));
        onBoardCardTagLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        onBoardLayoutTag.setGravity(Gravity.CENTER_VERTICAL);
        onBoardLayoutTag.setLayoutParams(onBoardCardTagLayoutParams);
        onBoardLayoutTag.setOrientation(LinearLayout.HORIZONTAL);

        onboardTitleLayout.addView(onBoardLayoutTag);

        TextView onBoardTypeText = new TextView(context);
        LinearLayout.LayoutParams onBoardTypeTextLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(context, 18));
        onBoardTypeText.setLayoutParams(onBoardTypeTextLayoutParams);
        onBoardTypeText.setGravity(Gravity.CENTER);
        onBoardTypeText.setSingleLine();
        onBoardTypeText.setIncludeFontPadding(false);
        onBoardLayoutTag.addView(onBoardTypeText);

        TextView onBoardAppDivide = new TextView(context);
        LinearLayout.LayoutParams onBoardAppDivideLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(context, 18));
        onBoardAppDivideLayoutParams.leftMargin = DisplayUtil.dpToPx(context, 4);
        onBoardAppDivide.setSingleLine();
        onBoardAppDivide.setIncludeFontPadding(false);
        onBoardAppDivide.setLayoutParams(onBoardAppDivideLayoutParams);
        onBoardAppDivide.setGravity(Gravity.CENTER);
        onBoardAppDivide.setSingleLine();
        onBoardLayoutTag.addView(onBoardAppDivide);

        TextView onBoardAppCategory = new TextView(context);
        LinearLayout.LayoutParams onBoardAppCategoryParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(context, 18));
        onBoardAppCategoryParams.leftMargin = DisplayUtil.dpToPx(context, 2);
        onBoardAppCategory.setSingleLine();
        onBoardAppCategory.setIncludeFontPadding(false);
        onBoardAppCategory.setLayoutParams(onBoardAppCategoryParams);
        onBoardAppCategory.setGravity(Gravity.CENTER);
        onBoardAppCategory.setSingleLine();
        onBoardLayoutTag.addView(onBoardAppCategory);

        //onboard 카드 UI
        TextView onBoardCard = new TextView(context);
        // An 84 x 42 dp centered text at the right end of the content row.
        onBoardCard.setLayoutParams(new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(context, 84), DisplayUtil.dpToPx(context, 42)));
        onBoardCard.setGravity(Gravity.CENTER);

        onboardContentLayout.addView(onBoardCard);

        ImageView onboardCardShadow = new ImageView(context);
        onboardCardShadow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  DisplayUtil.dpToPx(context, 10)));
        onboardCardShadow.setScaleType(ImageView.ScaleType.FIT_XY);
        // The shadow image is loaded from the app's assets and stretched with FIT_XY over a 10 dp
        // strip across the full width.
        AssetImageLoader.loadAsset(context,"igaw_ap_card_shadow.png", onboardCardShadow, true);

        onboardLayout.addView(onboardCardShadow);

        // These ids are the lookup contract for bindCampaign and bindAppIcon. Changing one here
        // without changing the matching findViewById breaks binding for that view.
        containerLayout. setId(0);
        layout.setId( 1);
        imageView.setId( 2);
        lockImage.setId( 3);
        linearLayout.setId( 4);
        name.setId( 5);
        nod.setId( 6);
        reward.setId( 7);
        rewardTextView.setId( 8);
        newImage.setId( 9);
        badge.setId( 10);
        dividerImageView.setId( 11);
        themeDivider.setId( 12);
        listDivider.setId( 13);

        // The onboarding views use ids from 100 upward. Of these, only 100 is looked up in this
        // class.
        onboardLayout.setId(100);
        onboardImage.setId( 101);
        onBoardAppTitle.setId( 102);
        onBoardTypeText.setId( 103);
        onBoardAppDivide.setId( 104);
        onBoardAppCategory.setId( 105);
        onBoardCard.setId(106);

        // Added last, so the onboarding card draws over the row and the dividers wherever they
        // overlap. bindCampaign sets it GONE.
        addView(onboardLayout);
    }

    /**
     * Builds a non-list row at full width and wrapped height with FrameLayout params. A zero
     * topMargin leaves the param at its default of 0.
     */
    public static CampaignItemView create(Context context, int topMargin, int cardType, int orientationType, boolean useScale) {
        CampaignItemView campaignItemView = new CampaignItemView(context, false, cardType, orientationType, useScale);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        if (topMargin != 0) {
            params.topMargin = topMargin;
        }

        campaignItemView.setLayoutParams(params);

        return campaignItemView;
    }

    /**
     * In list mode the card size is worked out with the same formulas as in the constructor, so
     * the outer params match the inner container. Change both together. With isContainer the
     * params are AbsListView params, the kind a list adapter's item views use. Otherwise they are
     * LinearLayout params. A non-list row fills its parent in both directions.
     */
    public static CampaignItemView createForList(Context context, boolean isListView, boolean isContainer, int cardType, int orientationType, boolean useScale) {
        CampaignItemView campaignItemView;

        ViewGroup.LayoutParams viewGroupLayoutParams;
        if (isListView) {
            int landCardWidth = (int) (618 * DisplayUtil.getWidthScale());
            int landCardHeight = (int) (163 * DisplayUtil.getHeightScale());
            if (cardType == 1) {
                landCardWidth = (int) (600 * DisplayUtil.getWidthScale());
                landCardHeight = (int) (158 * DisplayUtil.getHeightScale());
            }
            campaignItemView = new CampaignItemView(context, isListView, cardType, orientationType, useScale);
            if (isContainer) {
                viewGroupLayoutParams = new AbsListView.LayoutParams(landCardWidth, landCardHeight);
            } else {
                viewGroupLayoutParams = new LinearLayout.LayoutParams(landCardWidth, landCardHeight);
            }
        } else {
            campaignItemView = new CampaignItemView(context, isListView, cardType, orientationType, useScale);
            viewGroupLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        }

        campaignItemView.setLayoutParams(viewGroupLayoutParams);

        return campaignItemView;
    }

    /**
     * Truncates toward zero after scaling by 376/720. Example: 720 gives 376 and 1000 gives 522.
     */
    public final int scaleToDesign(int designHeight) {
        return (int)((double)designHeight/720.0*376.0);
    }

    /**
     * Fills the views found by id inside targetView, which is expected to be a view built by this
     * class's constructor. Scaled sizes use this instance's stored scale factors. Any exception
     * stops binding at that point; it is printed, and the views keep whatever was already set.
     */
    public void bindCampaign(View targetView,Context context, AdCampaign campaign, boolean isListView, boolean useScale, int orientationType) {
        try {
            // A null campaign returns at once, so the views keep the previous binding.
            if (campaign == null) { return; }
            String imageUrl = campaign.getIconUrl();
            String title = campaign.getTitle();
            String subText = campaign.getRewardText();
            int campaignType = campaign.getCampaignType();
            String campaignKey = campaign.getCampaignKey();
            int bottomImageType = campaign.getBadgeType();
            AdConfig cfg = AdConfig.getInstance();

            boolean isComingSoonPhase = campaign.isComingSoon();

            LinearLayout layout = targetView.findViewById(1);
            CircleImageView imageView = targetView.findViewById(2);
            ImageView lockImage = targetView.findViewById(3);
            LinearLayout linearLayout = targetView.findViewById(4);
            TextView name = targetView.findViewById(5);
            TextView nod = targetView.findViewById(6);
            TextView rewardTextView = targetView.findViewById(8);
            ImageView newImage = targetView.findViewById(9);
            TextView badge = targetView.findViewById(10);
            ImageView themeDivider = targetView.findViewById(12);
            ImageView listDivider = targetView.findViewById(13);
            LinearLayout onBoardLayout = targetView.findViewById(100);
            // The onboarding card is hidden before anything else is bound, so a reused view never
            // shows it for a campaign row.
            onBoardLayout.setVisibility(GONE);

            GradientDrawable rewardGradDraw;
            GradientDrawable checkedRewardDraw;

            // Outside orientation 4, the normal reward pill has a transparent fill with a stroke
            // in the theme line color, and the checked pill is filled with that color with its own
            // stroke color. In orientation 4 both pills are filled with the line color and have no
            // stroke.
            if (orientationType != 4) {
                rewardGradDraw = new GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{0x0, 0x0});

                rewardGradDraw.setShape(GradientDrawable.RECTANGLE);
                // The corner radius and stroke width are theme integers read through getColor and
                // converted from dp.
                rewardGradDraw.setCornerRadius(DisplayUtil.dpToPx(context, ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP")));
                rewardGradDraw.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                rewardGradDraw.setStroke(DisplayUtil.dpToPx(context, ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_STROKE_DP")), Color.parseColor(ThemeConfig.getInstance().getColorString("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")));

                checkedRewardDraw = new GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{
                                ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR"),
                                ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")});

                checkedRewardDraw.setShape(GradientDrawable.RECTANGLE);
                checkedRewardDraw.setCornerRadius(DisplayUtil.dpToPx(context, ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP")));
                checkedRewardDraw.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                checkedRewardDraw.setStroke(DisplayUtil.dpToPx(context, ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_STROKE_DP")), Color.parseColor(ThemeConfig.getInstance().getColorString("REWARD_VIEW_LINE_COLOR")));

            } else {
                rewardGradDraw = new GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{
                                ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR"),
                                ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")});

                rewardGradDraw.setShape(GradientDrawable.RECTANGLE);
                rewardGradDraw.setCornerRadius(DisplayUtil.dpToPx(context, ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP")));
                rewardGradDraw.setGradientType(GradientDrawable.LINEAR_GRADIENT);

                checkedRewardDraw = new GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{
                                ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR"),
                                ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")});

                checkedRewardDraw.setShape(GradientDrawable.RECTANGLE);
                checkedRewardDraw.setCornerRadius(DisplayUtil.dpToPx(context, ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP")));
                checkedRewardDraw.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            }

            // TextStyler maps the campaign type to the badge's text color, background color and
            // label. The label also depends on AdConfig.
            int nodColor = TextStyler.getBadgeTextColor(campaignType);
            int nodBgColor = TextStyler.getBadgeBackgroundColor(campaignType);
            String nodText = TextStyler.getBadgeText(cfg, campaignType);

            if (useScale) {
                // The icon is loaded at 128 design pixels times widthScale, or 64 dp, square in
                // both cases.
                ImageLoader.load(context, imageUrl, imageView, (int)(128 * widthScale), (int)(128 * widthScale), null);
            } else {
                ImageLoader.load(context, imageUrl, imageView, DisplayUtil.dpToPx(context, 64), DisplayUtil.dpToPx(context, 64), null);
            }

            linearLayout.setBackgroundColor(Color.TRANSPARENT);

            SizeConfig badgeViewSizes = ThemeConfig.getInstance().getSize("CAMPAIGN_LIST_BADGE_SIZE");
            SizeConfig comingSoonBadgeViewSizes = ThemeConfig.getInstance().getSize("CAMPAIGN_LIST_COMING_SOON_BADGE_SIZE");

            GradientDrawable badgeGradDraw = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{nodBgColor, nodBgColor});

            int radius;
            // Coming-soon campaigns get their own row background and a badge sized from the
            // coming-soon theme size. Both branches rebuild the badge params with the same right
            // margin.
            if (isComingSoonPhase) {
                layout.setBackgroundColor(ThemeConfig.getInstance().getColor("COMING_SOON_LAYOUT_BG_COLOR"));
                LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, comingSoonBadgeViewSizes.getWidth()), DisplayUtil.dpToPx(context, comingSoonBadgeViewSizes.getHeight()));
                if (useScale) {
                    badgeParams.rightMargin = (int) (10 * widthScale);
                } else {
                    badgeParams.rightMargin = DisplayUtil.dpToPx(context, 5);
                }
                badge.setLayoutParams(badgeParams);
                // Half the badge height makes the corners fully round. Example: 20 dp at density 2
                // is 40 pixels, so the radius is 20.
                radius = DisplayUtil.dpToPx(context, comingSoonBadgeViewSizes.getHeight()) / 2;
            } else {
                layout.setBackgroundColor(ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_BG_COLOR"));
                LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, badgeViewSizes.getWidth()), DisplayUtil.dpToPx(context, badgeViewSizes.getHeight()));
                if (useScale) {
                    badgeParams.rightMargin = (int) (10 * widthScale);
                } else {
                    badgeParams.rightMargin = DisplayUtil.dpToPx(context, 5);
                }
                badge.setLayoutParams(badgeParams);
                radius = DisplayUtil.dpToPx(context, badgeViewSizes.getHeight())/2;
            }
            badgeGradDraw.setCornerRadius(radius);
            badgeGradDraw.setShape(GradientDrawable.RECTANGLE);
            badgeGradDraw.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            // The title is set with the theme size and color, at most two lines, ellipsized at the
            // end.
            TextStyler.applyStyle(name, title, ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_TITLE_TEXT_SIZE_DP"),
                    Color.parseColor(ThemeConfig.getInstance().getColorString("CAMPAIGN_LIST_TITLE_TEXT_COLOR")),
                    null,
                    0,
                    2, TextUtils.TruncateAt.END, false);
            nod.setVisibility(GONE);

            // Types 16, 26 and 27 show the overlay image from assets over the icon. Every other
            // type hides it, so a reused view does not keep a stale overlay.
            if (campaignType == 16 || campaignType == 26 || campaignType == 27) {
                lockImage.setVisibility(VISIBLE);
                AssetImageLoader.loadAsset(context, "igaw_ap_ic_play.png", lockImage, false);
            } else {
                lockImage.setVisibility(GONE);
            }

            boolean isCheckedMessage = false;
            String checkedMessageText = "";
            // For types 7 and 23, a stored participate flag keyed by the campaign key (default
            // false) swaps the reward for the participated message from AdConfig.
            if (campaignType == 7 || campaignType == 23) {

                isCheckedMessage = PreferenceStore.getInstance().getBoolean(context, "participateFlag", campaignKey, false);
                if (isCheckedMessage) {
                    checkedMessageText = cfg.participatedMessage;
                }
            }

            // Type 25 checks the same stored flag but uses the media participated message. The
            // type checks do not overlap, so at most one of them sets the text.
            if (campaignType == 25) {


                isCheckedMessage = PreferenceStore.getInstance().getBoolean(context, "participateFlag", campaignKey, false);
                if (isCheckedMessage) {
                    checkedMessageText = cfg.mediaParticipatedMessage;
                }
            }

            if (isCheckedMessage) {
                // The checked message is padded with one space on each side and drawn in the
                // checked text color on the filled checked pill.
                TextStyler.applyStyle(rewardTextView, " " + checkedMessageText + " ", ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_TEXT_SIZE_DP"),
                        Color.parseColor(ThemeConfig.getInstance().getColorString("CAMPAIGN_LIST_REWARD_VIEW_CHECKED_TEXT_COLOR")),
                        null,
                        0,
                        1, TextUtils.TruncateAt.END, false);

                rewardTextView.setBackgroundDrawable(checkedRewardDraw);
            } else {
                if (subText != null && subText.length() != 0) {

                    int textSize = ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_TEXT_SIZE_DP");

                    // Longer reward text gets a smaller size. Example: with a theme size of 14, a
                    // 9-character reward is drawn at 10, a 7- or 8-character reward at 12, and a
                    // 6-character reward stays at 14.
                    if(subText.length() >= 9) {
                        textSize = textSize - 4;
                    } else if(subText.length() >= 7) {
                        textSize = textSize - 2;
                    }

                    TextStyler.applyStyle(rewardTextView, subText, textSize,
                            Color.parseColor(ThemeConfig.getInstance().getColorString("CAMPAIGN_LIST_REWARD_VIEW_TEXT_COLOR")),
                            null,
                            0,
                            1, TextUtils.TruncateAt.END, false);
                    rewardTextView.setBackgroundDrawable(rewardGradDraw);
                } else {
                    // An empty or null reward text leaves a blank reward box with no background
                    // drawable.
                    TextStyler.applyStyle(rewardTextView, "", ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_TEXT_SIZE_DP"),
                            Color.parseColor(ThemeConfig.getInstance().getColorString("CAMPAIGN_LIST_REWARD_VIEW_CHECKED_TEXT_COLOR")),
                            null,
                            0,
                            1, TextUtils.TruncateAt.END, false);
                    rewardTextView.setBackgroundDrawable(null);
                }
            }

            TextStyler.applyStyle(badge, nodText, ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_BADGE_TEXT_SIZE_DP"),
                    nodColor,
                    null,
                    0,
                    1, TextUtils.TruncateAt.END, false);

            // A badge label over 9 characters is set to a fixed 9 dip. This comes after
            // applyStyle, so it is the last size set on the badge.
            if (nodText != null && nodText.length() > 9) {
                badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
            }
            // In orientation 4 no badge background is set here, so the badge keeps whatever
            // background it already had.
            if (orientationType != 4) {
                badge.setBackgroundDrawable(badgeGradDraw);
            }

            // The theme strip is shown on every bind.
            themeDivider.setVisibility(VISIBLE);
            if (isListView) {
                // In list mode the theme strip is resized and moved to 163 scaled pixels, 6 pixels
                // tall, or to 84 dp, 3 dp tall.
                listDivider.setVisibility(GONE);
                FrameLayout.LayoutParams themeDividerParam;
                int topMargin;
                if (useScale) {
                    themeDividerParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (6 * heightScale));
                    topMargin = (int) ((163) * heightScale);
                } else {
                    themeDividerParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 3));
                    topMargin = DisplayUtil.dpToPx(context, 84);
                }

                themeDividerParam.topMargin = topMargin;
                themeDivider.setLayoutParams(themeDividerParam);
            } else {
                listDivider.setVisibility(GONE);
                FrameLayout.LayoutParams listDividerParam;
                int topMargin;
                if (useScale) {
                    listDividerParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (16 * heightScale));
                    topMargin = (int) (169 * heightScale);
                } else {
                    listDividerParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 8));
                    topMargin = DisplayUtil.dpToPx(context, 85);
                }
                listDividerParam.topMargin = topMargin;
            }

            // A theme switch hides the corner badge. Otherwise badge types 1, 2 and 3 each load
            // their own asset image, and any other value hides it. Every branch sets the
            // visibility, so a reused view never keeps an old badge.
            if (ThemeConfig.getInstance().getBoolean("DISABLE_CAMPAIGN_BADGE")) {
                newImage.setVisibility(GONE);
            } else if (bottomImageType == 1) {
                newImage.setVisibility(VISIBLE);
                AssetImageLoader.loadAsset(context,"igaw_ap_badge_new.png", newImage, false);
            } else if (bottomImageType == 2) {
                newImage.setVisibility(VISIBLE);
                AssetImageLoader.loadAsset(context,"igaw_ap_badge_hot.png", newImage, false);
            } else if (bottomImageType == 3) {
                newImage.setVisibility(VISIBLE);
                AssetImageLoader.loadAsset(context,"igaw_ap_badge_end.png", newImage, false);
            } else {
                newImage.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reloads only the icon of a bound row. It uses the stored context and sizes the load to the
     * theme icon size, where bindCampaign uses a fixed 64 dp or 128 scaled pixels. A null campaign
     * returns, and exceptions are printed and dropped.
     */
    public void bindAppIcon(View targetView, AdCampaign campaign) {
        try {
            if (campaign == null) { return; }
            String image = campaign.getIconUrl();
            CircleImageView imageView = targetView.findViewById(2);

            SizeConfig appIconViewSizes = ThemeConfig.getInstance().getSize("CAMPAIGN_LIST_APP_ICON_SIZE");
            ImageLoader.load(context, image, imageView, DisplayUtil.dpToPx(context, appIconViewSizes.getWidth()), DisplayUtil.dpToPx(context, appIconViewSizes.getHeight()), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
