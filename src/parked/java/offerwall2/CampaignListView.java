/*
 * Builds one themed row of an offer list as a vertical LinearLayout and fills it with campaign
 * data. The constructor prepares two shared reward backgrounds from ThemeConfig, then buildLayout
 * adds a top spacer and a row holding a ViewFlipper; in the two-per-row layout that row also gets
 * a narrow side view and a vertical container for item views. setCampaigns resizes those views,
 * creates two CampaignItemView children and calls bindItem for each campaign, which styles the
 * matching item's title, reward, badges and icon. One click listener is shared by the flipper and
 * both items, which carry the tags 0, 1 and 2.
 */
package offerwall2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import common.ImageLoader;
import galrofen.sdk.PreferenceStore;
import core.AdConfig;
import core.DisplayUtil;
import core.TextStyler;
import model.AdCampaign;
import offerwall.SizeConfig;
import offerwall.ThemeConfig;

import java.util.List;

public class CampaignListView extends LinearLayout {
	public Context context;
	/**
	 * Shared by every bindItem call, so one instance can be the background of both items' reward
	 * labels at once.
	 */
	public GradientDrawable rewardBg, checkedRewardBg;
	/**
	 * Assigned only in the useRow branch of buildLayout; setCampaigns reads it.
	 */
	public LinearLayout row;
	public int width;
	public boolean useRow;
	/**
	 * A value of 1 selects the 600 x 316 scaled size and is passed on to item creation; other
	 * values use 618 x 326.
	 */
	public int listStyle = 0;
	public View.OnClickListener clickListener;
	/**
	 * Assigned only in the useRow branch of buildLayout; setCampaigns resizes it.
	 */
	public ImageView sideView;
	/**
	 * Assigned only in the useRow branch; the other branch builds a local flipper instead.
	 */
	public ViewFlipper flipper;
	/**
	 * Null until setCampaigns creates them; bindItem sends index 0 to item1 and every other index
	 * to item2.
	 */
	public CampaignItemView item1, item2;
	/**
	 * Assigned only in the useRow branch; setCampaigns adds the item views to it.
	 */
	public LinearLayout itemsLayout;
	public AdConfig adConfig;

	public CampaignListView(Context context, int width, boolean useRow, int style, AdConfig ac,
			View.OnClickListener listener) {
		super(context);

		this.context = context;
		this.width = width;
		this.useRow = useRow;
		this.listStyle = style;
		clickListener = listener;
		this.adConfig = ac;

		// Transparent fill with a themed stroke and corner radius; the radius and stroke width are
		// integer theme values read through getColor, then converted from dp to pixels.
		rewardBg = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						Color.TRANSPARENT, Color.TRANSPARENT });
		rewardBg.setShape(GradientDrawable.RECTANGLE);
		rewardBg.setCornerRadius(DisplayUtil.dpToPx(context,
				ThemeConfig.getInstance()
						.getColor("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP")));
		rewardBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		rewardBg.setStroke(DisplayUtil.dpToPx(context, ThemeConfig
				.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_STROKE_DP")),
				Color.parseColor(ThemeConfig.getInstance().getColorString(
						"CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")));

		// Same shape and stroke as rewardBg, but filled solid with the line color, so a checked
		// reward label appears as a filled box.
		checkedRewardBg = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] {
						ThemeConfig
								.getInstance()
								.getColor(
										"CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR"),
						ThemeConfig
								.getInstance()
								.getColor(
										"CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR") });
		checkedRewardBg.setShape(GradientDrawable.RECTANGLE);
		checkedRewardBg.setCornerRadius(DisplayUtil.dpToPx(context,
				ThemeConfig.getInstance()
						.getColor("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP")));
		checkedRewardBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		checkedRewardBg.setStroke(DisplayUtil.dpToPx(context, ThemeConfig
				.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_STROKE_DP")),
				Color.parseColor(ThemeConfig.getInstance().getColorString(
						"CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")));

		// AbsListView layout params let this view be a row of an AbsListView: full list width,
		// height from content.
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.parseColor(ThemeConfig.getInstance()
				.getColorString("OFFERWALL_BG_COLOR")));

		// Runs last because it reads width, useRow, listStyle and clickListener, which must
		// already be set.
		buildLayout();
	}

	/**
	 * Scales by 376/720 with truncation; for example 720 gives 376 and 1029 gives 537.
	 */
	public final int scaleToDesign(int value) {
		return (int) (value / 720.0 * 376.0);
	}

	public final void buildLayout() {
		if (useRow) { //2개씩 배치
			// A zero-height spacer keeps the row as the second child, matching the other branch.
			View topSpaceView = new View(context);
			topSpaceView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0));
			addView(topSpaceView);

			LinearLayout.LayoutParams i2Params;

			// Pixel sizes come from fixed design values times the screen scale factors;
			// setCampaigns repeats the same computation.
			int ivWidth = (int) (DisplayUtil.getScreenWidthScale() * 618.0);
			int ivHeight = (int) (DisplayUtil.getScreenHeightScale() * 326.0);

			if (listStyle == 1) {
				ivWidth = (int) (DisplayUtil.getScreenWidthScale() * 600.0);
				ivHeight = (int) (DisplayUtil.getScreenHeightScale() * 316.0);
			}

			row = new LinearLayout(context);
			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, ivHeight);
			row.setLayoutParams(rowParams);
			row.setOrientation(LinearLayout.HORIZONTAL);
			// Ids and tags let code holding only the row find the flipper, and let the shared
			// click listener tell the flipper (tag 0) apart from the items.
			row.setId(0);

			flipper = new ViewFlipper(context);
			// The flipper is 1dp shorter than the row; setCampaigns later resets this height.
			i2Params = new LinearLayout.LayoutParams(ivWidth, ivHeight - DisplayUtil.dpToPx(context, 1));
			flipper.setLayoutParams(i2Params);
			flipper.setId(1);
			flipper.setTag(0);
			flipper.setOnClickListener(clickListener);
			row.addView(flipper);

			sideView = new ImageView(context);
			// The 8dp width is only a starting value; setCampaigns replaces it with 15 scaled
			// pixels.
			sideView.setLayoutParams(new LinearLayout.LayoutParams(
					DisplayUtil.dpToPx(context, 8),
					LinearLayout.LayoutParams.MATCH_PARENT));
			row.addView(sideView);

			itemsLayout = new LinearLayout(context);
			i2Params = new LinearLayout.LayoutParams(ivWidth, ivHeight);
			itemsLayout.setLayoutParams(i2Params);
			itemsLayout.setOrientation(LinearLayout.VERTICAL);
			itemsLayout.setGravity(Gravity.TOP);
			row.addView(itemsLayout);
			addView(row);

		} else { //1개씩 배치
			// Integer theme value read through getColor; zero or negative gives a zero-height
			// spacer, positive values are dp.
			int topPadding = ThemeConfig.getInstance().getColor("OFFERWALL_TOP_PADDING");

			View topSpaceView = new View(context);

			if (topPadding > 0)
				topSpaceView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						DisplayUtil.dpToPx(context, topPadding)));
			else
				topSpaceView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));

			LinearLayout.LayoutParams i2Params;

			// ivWidth only feeds the height: with width 1080 px and density 3, 17dp is 51 px, so
			// ivWidth is 1029 and the flipper height is 537, while its width fills the parent.
			int ivWidth = width - DisplayUtil.dpToPx(context, 17);
			int ivHeight = scaleToDesign(ivWidth);

			// This row and the flipper below are locals, so the row, flipper, sideView and
			// itemsLayout fields stay unset in this branch.
			LinearLayout row = new LinearLayout(context);
			i2Params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			row.setLayoutParams(i2Params);
			row.setOrientation(LinearLayout.VERTICAL);
			int marginBottom = ThemeConfig.getInstance()
					.getColor("SPECIAL_OFFER_BOTTOM_MARGIN_DP");
			// The theme margin is applied as bottom padding in dp, adding space under the flipper
			// inside the row.
			row.setPadding(0, 0, 0, DisplayUtil.dpToPx(context, marginBottom));
			row.setId(0);

			ViewFlipper flipper = new ViewFlipper(context);
			i2Params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, ivHeight);
			flipper.setLayoutParams(i2Params);
			flipper.setId(1);
			flipper.setTag(0);
			flipper.setOnClickListener(clickListener);
			row.addView(flipper);

			addView(topSpaceView);
			addView(row);
		}
	}

	/**
	 * Needs item1 and item2 from setCampaigns first, because the child views are looked up inside
	 * them. Drawables built here are new on every call.
	 */
	public final void bindItem(final int index, final AdCampaign campaign) {

		final String IMAGE = campaign.getIconUrl();
		final String TITLE = campaign.getTitle();
		final String REWARD = campaign.getRewardText();
		final int TYPE = campaign.getType();
		final String CAMPAIGN_ID = campaign.getCampaignId();
		final boolean IS_COMING_SOON = campaign.isComingSoon();
		final int COMING_SOON_BADGE_STYLE = campaign.getComingSoonBadgeStyle();
		final String COMING_SOON_DESC = campaign.getComingSoonDesc();
		final int ICON = campaign.getBadgeIcon();

		// Badge colors and text depend only on the campaign type.
		int textColor = TextStyler.getBadgeTextColor(TYPE);
		final int badgeColor = TextStyler.getBadgeColor(TYPE);
		String badgeText = TextStyler.getBadgeText(adConfig, TYPE);

		SizeConfig badgeSizeConfig = ThemeConfig.getInstance().getSize("CAMPAIGN_LIST_BADGE_SIZE");
		SizeConfig comingSoonBadgeSizeConfig = ThemeConfig.getInstance().getSize("CAMPAIGN_LIST_COMING_SOON_BADGE_SIZE");

		// The corner radius is half the themed badge height in pixels, with integer division; a
		// 20dp badge at density 2 gives 40 px and a radius of 20, so the ends are fully rounded.
		GradientDrawable badgeBg = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[]{badgeColor, badgeColor});
		badgeBg.setShape(GradientDrawable.RECTANGLE);
		badgeBg.setCornerRadius(DisplayUtil.dpToPx(context, badgeSizeConfig.getHeight()) / 2);
		badgeBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		GradientDrawable comingSoonBadgeBg = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ThemeConfig.getInstance().getColor("COMING_SOON_BADGE_COLOR"), ThemeConfig.getInstance().getColor("COMING_SOON_BADGE_COLOR")});
		comingSoonBadgeBg.setShape(GradientDrawable.RECTANGLE);
		comingSoonBadgeBg.setCornerRadius(DisplayUtil.dpToPx(context, comingSoonBadgeSizeConfig.getHeight()) / 2);
		comingSoonBadgeBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		comingSoonBadgeBg.setStroke(DisplayUtil.dpToPx(context, 1), Color.parseColor(ThemeConfig.getInstance().getColorString("COMING_SOON_BADGE_LINE_COLOR")));

		GradientDrawable comingSoonRewardBg = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.TRANSPARENT, Color.TRANSPARENT});
		comingSoonRewardBg.setShape(GradientDrawable.RECTANGLE);
		comingSoonRewardBg.setCornerRadius(DisplayUtil.dpToPx(context, ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP")));
		comingSoonRewardBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		comingSoonRewardBg.setStroke(DisplayUtil.dpToPx(context, ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_STROKE_DP")), Color.parseColor(ThemeConfig.getInstance().getColorString("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")));

		// Any index other than 0, including 2 and above, goes to item2.
		View view = null;
		if (index == 0)
			view = item1;
		else
			view = item2;

		// Children are found by the fixed numeric ids they carry inside the item view; a missing
		// id gives null and a later NullPointerException.
		LinearLayout contentLayout = (LinearLayout) view.findViewById(1);
		ImageView iconView = (ImageView) view.findViewById(2);
		ImageView repestIconView = (ImageView) view.findViewById(3);
		LinearLayout rewardLayout = (LinearLayout) view.findViewById(4);
		TextView titleView = (TextView) view.findViewById(5);
		TextView comingSoonDescView = (TextView) view.findViewById(6);
		TextView rewardTextView = (TextView) view.findViewById(8);
		ImageView imageBadgeView = (ImageView) view.findViewById(9);
		TextView nagaBadgeView = (TextView) view.findViewById(10);
		LinearLayout colorPriceView = (LinearLayout) view.findViewById(100);
		// The color price view is hidden on every bind.
		colorPriceView.setVisibility(View.GONE);

		contentLayout.setBackgroundColor(ThemeConfig.getInstance().getColor(
				(IS_COMING_SOON ? "COMING_SOON_LAYOUT_BG_COLOR" : "CAMPAIGN_LIST_BG_COLOR")));

		rewardLayout.setBackgroundColor(Color.TRANSPARENT);

		// Only types 16, 26 and 27 show the play icon; all others hide it, so a reused item never
		// keeps a stale icon.
		if (TYPE == 16 || TYPE == 26 || TYPE == 27) {
			repestIconView.setVisibility(View.VISIBLE);
			ImageLoader.loadAsset(context, "igaw_ap_ic_play.png",
					repestIconView, false);
		} else
			repestIconView.setVisibility(View.GONE);

		// Types 7, 23 and 25 read a per-campaign boolean stored under participateFlag and keyed by
		// campaign id; types 7 and 23 use checkedText, type 25 uses checkedSpecialText, and every
		// other type stays unchecked.
		boolean checked = false;
		String checkedMessage = "";
		if (TYPE == 7 || TYPE == 23) {
			checked = PreferenceStore.getInstance().getBoolean(context,
					"participateFlag", CAMPAIGN_ID, false);
			if (checked)
				checkedMessage = adConfig.checkedText;
		}

		if (TYPE == 25) {
			checked = PreferenceStore.getInstance().getBoolean(context,
					"participateFlag", CAMPAIGN_ID, false);
			if (checked)
				checkedMessage = adConfig.checkedSpecialText;
		}

		// The checked message is padded with a space on each side inside its filled background.
		if (checked) {
			TextStyler.applyText(rewardTextView, " "
					+ checkedMessage + " ", ThemeConfig.getInstance()
					.getColor("CAMPAIGN_LIST_REWARD_VIEW_TEXT_SIZE_DP"),
					Color.parseColor(ThemeConfig.getInstance().getColorString(
							"CAMPAIGN_LIST_REWARD_VIEW_CHECKED_TEXT_COLOR")),
					null, Typeface.NORMAL, 0, TruncateAt.END, false);
			rewardTextView.setBackgroundDrawable(checkedRewardBg);
		} else {
			int rewardTextSize = ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_TEXT_SIZE_DP");
			// Long rewards get a smaller font: 10 characters gives base minus 4, 7 or 8 characters
			// base minus 2, and a null or shorter reward keeps the base size.
			if (REWARD != null && REWARD.length() >= 9)
				rewardTextSize -= 4;
			else if (REWARD != null && REWARD.length() >= 7)
				rewardTextSize -= 2;
			TextStyler.applyText(rewardTextView,
					REWARD,
					rewardTextSize,
					Color.parseColor(ThemeConfig.getInstance().getColorString(
							"CAMPAIGN_LIST_REWARD_VIEW_TEXT_COLOR")), null,
					Typeface.NORMAL, 0, TruncateAt.END, false);
			rewardTextView.setBackgroundDrawable(rewardBg);
		}

		TextStyler.applyText(titleView, TITLE,
				ThemeConfig.getInstance()
						.getColor("CAMPAIGN_LIST_TITLE_TEXT_SIZE_DP"),
				Color.parseColor(ThemeConfig.getInstance().getColorString(
						"CAMPAIGN_LIST_TITLE_TEXT_COLOR")), null,
				Typeface.NORMAL, 2, TruncateAt.END, false);

		// Regular campaigns show the type badge and hide the coming-soon description.
		if (!IS_COMING_SOON) {
			TextStyler.applyText(nagaBadgeView, badgeText, ThemeConfig.getInstance()
					.getColor("CAMPAIGN_LIST_BADGE_TEXT_SIZE_DP"),
					textColor, null, Typeface.NORMAL, 1, TruncateAt.END, false);
			nagaBadgeView.setBackgroundDrawable(badgeBg);

			comingSoonDescView.setVisibility(View.GONE);

			// Badge text longer than 9 characters is forced to 9dip, overriding the themed size
			// set just above.
			if (badgeText != null && badgeText.length() > 9)
				nagaBadgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
		} else {
			// Badge style 1 picks comingSoonBadgeText1; any other value picks
			// comingSoonBadgeText2.
			TextStyler.applyText(nagaBadgeView,
					(COMING_SOON_BADGE_STYLE == 1 ? adConfig.comingSoonBadgeText1
							: adConfig.comingSoonBadgeText2),
					ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_BADGE_TEXT_SIZE_DP"),
					Color.parseColor(ThemeConfig.getInstance().getColorString("COMING_SOON_BADGE_TEXT_COLOR")),
					null, Typeface.NORMAL, 1, TruncateAt.END, false);

			TextStyler.applyText(comingSoonDescView, COMING_SOON_DESC,
					ThemeConfig.getInstance().getColor("COMING_SOON_BADGE_DESC_TEXT_SIZE_DP"),
					Color.parseColor(ThemeConfig.getInstance().getColorString("COMING_SOON_BADGE_DESC_TEXT_COLOR")),
					null, Typeface.NORMAL, 2, TruncateAt.END, false);
			nagaBadgeView.setBackgroundDrawable(comingSoonBadgeBg);
			comingSoonDescView.setVisibility(View.VISIBLE);
			// Runs after the checked or unchecked branch above, so it replaces whichever reward
			// background that branch set.
			rewardTextView.setBackgroundDrawable(comingSoonRewardBg);
		}

		// With badges disabled by the theme, the image badge is always hidden; otherwise icon
		// values 1, 2 and 3 load one asset each and every other value hides it.
		if (!ThemeConfig.getInstance().getBoolean("DISABLE_CAMPAIGN_BADGE")) {
			if (ICON == 1) {
				imageBadgeView.setVisibility(View.VISIBLE);
				ImageLoader.loadAsset(context, "igaw_ap_badge_new.png",
						imageBadgeView, false);
			} else if (ICON == 2) {
				imageBadgeView.setVisibility(View.VISIBLE);
				ImageLoader.loadAsset(context, "igaw_ap_badge_hot.png",
						imageBadgeView, false);
			} else if (ICON == 3) {
				imageBadgeView.setVisibility(View.VISIBLE);
				ImageLoader.loadAsset(context, "igaw_ap_badge_end.png",
						imageBadgeView, false);
			} else {
				imageBadgeView.setVisibility(View.GONE);
			}
		} else {
			imageBadgeView.setVisibility(View.GONE);
		}

		// The icon tag holds the image URL that is about to load.
		iconView.setTag(IMAGE);

		SizeConfig sizeConfig = ThemeConfig.getInstance().getSize("CAMPAIGN_LIST_APP_ICON_SIZE");
		// The icon is requested at the themed size, converted from dp to pixels.
		core.ImageLoader.load(context, IMAGE, iconView,
				DisplayUtil.dpToPx(context, sizeConfig.getWidth()),
				DisplayUtil.dpToPx(context, sizeConfig.getHeight()), null);
	}

	/**
	 * A null list does nothing. Needs the row, flipper, sideView and itemsLayout fields that the
	 * useRow branch of buildLayout assigns.
	 */
	public void setCampaigns(List<AdCampaign> campaigns, boolean onlySpecial) {
		if (campaigns != null) {
			try {
				// 크기 변경
				int ivWidth = (int) (DisplayUtil.getScreenWidthScale() * 618.0);
				int ivHeight = (int) (DisplayUtil.getScreenHeightScale() * 326.0);

				if (listStyle == 1) {
					ivWidth = (int) (DisplayUtil.getScreenWidthScale() * 600.0);
					ivHeight = (int) (DisplayUtil.getScreenHeightScale() * 316.0);
				}

				LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, ivHeight);
				row.setLayoutParams(rowParams);

				LinearLayout.LayoutParams i2Params;
				// The special-only layout shortens the flipper by 2 scaled pixels, the normal
				// layout by 1dp.
				if (onlySpecial)
					i2Params = new LinearLayout.LayoutParams(ivWidth, ivHeight - (int) (DisplayUtil.getScreenHeightScale() * 2.0));
				else
					i2Params = new LinearLayout.LayoutParams(ivWidth, ivHeight - DisplayUtil.dpToPx(context, 1));

				flipper.setLayoutParams(i2Params);

				sideView.setLayoutParams(new LinearLayout.LayoutParams((int) (DisplayUtil.getScreenWidthScale() * 15.0), LinearLayout.LayoutParams.MATCH_PARENT));

				// Each call creates two new item views, points item1 and item2 at them and appends
				// them to itemsLayout; the fourth argument is 1 for list style 1 and 0 otherwise.
				item1 = CampaignItemView.createForList(context, true, false,
						listStyle, (listStyle == 1 ? 1 : 0), onlySpecial);
				item1.setTag(1);
				item1.setOnClickListener(clickListener);
				itemsLayout.addView(item1);

				item2 = CampaignItemView.createForList(context, true, false,
						listStyle, (listStyle == 1 ? 1 : 0), onlySpecial);
				item2.setTag(2);
				item2.setOnClickListener(clickListener);
				itemsLayout.addView(item2);

				// With more than two campaigns, every index from 1 up rebinds item2, so the last
				// campaign is what item2 shows.
				for (int i = 0; i < campaigns.size(); i++) {
					AdCampaign c = campaigns.get(i);
					bindItem(i, c);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
