/*
 * Holds the string keys, int constants and language codes used to build option maps, plus static
 * entry points that pass those maps to the object returned by ThemeConfig.getInstance(). A caller
 * fills a HashMap<String, Object> using OptionKeys strings as keys, then hands it to setOptions,
 * which calls mergeValues, or to openWithOptions, which calls applyDefaults; open calls reset and
 * takes no map. The deprecated single-value setters each wrap their argument in a new map of one
 * or two entries and take the same mergeValues path as setOptions. This class keeps no state of
 * its own: every value it receives is passed straight on to ThemeConfig.
 */
package offerwall;

import java.util.HashMap;

/**
 * Used only through static members; no method here creates or needs an OfferwallSettings instance,
 * and the nested classes only group constants.
 */
public class OfferwallSettings {
	/**
	 * A non-static inner class, yet its fields can be read as
	 * OfferwallSettings.ColorValues.colorTopBarBg with no enclosing instance, because static final
	 * fields set from constant expressions are compile-time constants, which Java allows in inner
	 * classes.
	 */
	public class ColorValues {
		/**
		 * Plain int constants that nothing in this class reads, so they take effect only where a
		 * caller puts one into an options map or passes it to a setter such as setBarColors.
		 * Callers get the value inlined at compile time, so changing it here needs those callers
		 * to be recompiled.
		 */
		public final static int colorTopBarBg = 0xFF9D261C;
		public final static int colorBottomBarBg = 0xFF3D7CAF;
		public final static int colorTopBarIconBg = 0xFFFFBA03;
	}

	/**
	 * Two-letter ISO 639-1 language codes kept as strings. No method in this class reads or checks
	 * them, so any other string passed under a language option goes through these methods
	 * unchanged.
	 */
	public class LanguageCodes {
		public static final String korean = "ko";
		public static final String japanese = "ja";
		public static final String english = "en";
	}

	/**
	 * Every field is a String whose value, not whose Java name, becomes the map key, so a value
	 * put under OptionKeys.x is found only by code that looks up the same text. Refer to these
	 * fields rather than retyping the literals, because several values do not simply mirror their
	 * field names. All of them are compile-time constants that get inlined into callers, so
	 * renaming a value means recompiling every class that uses it.
	 */
	public class OptionKeys {
		/**
		 * Written by the deprecated setThemeColor, which stores a boxed Integer under this key;
		 * setOptions callers may store any Object here, since the map's value type is Object.
		 */
		public static final String offerwallThemeColor =
				"OFFERWALL_THEME_COLOR";
		/**
		 * The deprecated setTitleText stores its String argument under this key as is, including
		 * null, because HashMap accepts null values.
		 */
		public static final String offerwallTitleText =
				"OFFERWALL_TITLE_TEXT";
		/**
		 * setBarColors writes one color under both this key and bottomBarBgColor, so a later
		 * setOptions call that sets only one of them makes the two bars differ again.
		 */
		public static final String topBarBgColor =
				"TOP_BAR_BG_COLOR";
		/**
		 * Written by the deprecated setTopBarTextColor as a boxed Integer.
		 */
		public static final String topBarTextColor =
				"TOP_BAR_TEXT_COLOR";
		public static final String topBarBackBtnResourceId =
				"TOP_BAR_BACK_BTN_RESOURCE_ID";
		public static final String topBarCloseBtnResourceId =
				"TOP_BAR_CLOSE_BTN_RESOURCE_ID";
		/**
		 * setTitleLogoResourceId stores the int argument here, autoboxed to Integer because the
		 * map holds Object values.
		 */
		public static final String offerwallTitleLogoResourceId =
				"OFFERWALL_TITLE_LOGO_RESOURCE_ID";
		public static final String bottomBarBgColor =
				"BOTTOM_BAR_BG_COLOR";
		public static final String bottomBarTextColor =
				"BOTTOM_BAR_TEXT_COLOR";
		public static final String loadingBarColor =
				"LOADING_BAR_COLOR";
		public static final String offerwallBgColor =
				"OFFERWALL_BG_COLOR";
		public static final String offerwallLrPadding =
				"OFFERWALL_LR_PADDING";
		public static final String offerwallTopPadding =
				"OFFERWALL_TOP_PADDING";
		public static final String feedOfferwallBtnColor =
				"FEED_OFFERWALL_BTN_COLOR";
		@Deprecated
		public static final String rewardViewTextColor =
				"REWARD_VIEW_TEXT_COLOR";
		@Deprecated
		public static final String rewardViewCheckedTextColor =
				"REWARD_VIEW_CHECKED_TEXT_COLOR";
		public static final String dialogBgOpacity =
				"DIALOG_BG_OPACITY";
		@Deprecated
		public static final String rewardViewLineColor =
				"REWARD_VIEW_LINE_COLOR";
		public static final String feedDetailDialogBtnColor =
				"FEED_DETAIL_DIALOG_BTN_COLOR";
		@Deprecated
		public static final String topBarCloseBtnResourceWidth =
				"TOP_BAR_CLOSE_BTN_RESOURCE_WIDTH";
		@Deprecated
		public static final String topBarCloseBtnResourceHeight =
				"TOP_BAR_CLOSE_BTN_RESOURCE_HEIGHT";
		/**
		 * The spelling appears in both the field name and the string value; code that looks this
		 * option up must match the value text exactly as written.
		 */
		public static final String useMulitiLanguage =
				"USE_MULITI_LANGUAGE";
		public static final String defaultLanguage =
				"DEFAULT_LANGUAGE";
		@Deprecated
		public static final String termsOfUseOfferwall =
				"TERMS_OF_USE_OFFERWALL";

		/**
		 * Keys from here down to the special-offer comment cover top-bar and bottom-bar text,
		 * padding and size options. The value type each one expects is set by whatever reads it,
		 * not by this class.
		 */
		public static final String topBarTextBold =
				"TOP_BAR_TEXT_BOLD";
		public static final String topBarTextSizeDp =
				"TOP_BAR_TEXT_SIZE_DP";
		public static final String topBarBackBtnLPadding =
				"TOP_BAR_BACK_BTN_L_PADDING";
		public static final String topBarBackBtnRPadding =
				"TOP_BAR_BACK_BTN_R_PADDING";
		public static final String topBarBackBtnResourceSize =
				"TOP_BAR_BACK_BTN_RESOURCE_SIZE";
		public static final String topBarCloseBtnResourceSize =
				"TOP_BAR_CLOSE_BTN_RESOURCE_SIZE";
		public static final String offerwallTitleLogoResourceSize =
				"OFFERWALL_TITLE_LOGO_RESOURCE_SIZE";
		public static final String topBarHeight =
				"TOP_BAR_HEIGHT";
		@Deprecated
		public static final String topBarShadow =
				"TOP_BAR_SHADOW";


		public static final String bottomBarTextSizeDp =
				"BOTTOM_BAR_TEXT_SIZE_DP";
		public static final String offerwallRewardSummaryBarHeight =
				"OFFERWALL_REWARD_SUMMARY_BAR_HEIGHT";
		public static final String bottomBarIconColor =
				"BOTTOM_BAR_ICON_COLOR";
		public static final String bottomBarHeight =
				"BOTTOM_BAR_HEIGHT";
		public static final String bottomBarTextBold =
				"BOTTOM_BAR_TEXT_BOLD";
		public static final String bottomBarTextDividerColor =
				"BOTTOM_BAR_TEXT_DIVIDER_COLOR";
		public static final String enableRewardHistoryDialogTopBarShadow =
				"ENABLE_REWARD_HISTORY_DIALOG_TOP_BAR_SHADOW";
		public static final String enableOfferwallTopBarShadow =
				"ENABLE_OFFERWALL_TOP_BAR_SHADOW";
		public static final String enableCsDialogTopBarShadow =
				"ENABLE_CS_DIALOG_TOP_BAR_SHADOW";
		public static final String alwaysShowOfferwallTopBarShadow =
				"ALWAYS_SHOW_OFFERWALL_TOP_BAR_SHADOW";
		public static final String disableBottomBarIcon =
				"DISABLE_BOTTOM_BAR_ICON";
		public static final String offerwallTabBarHeight =
				"OFFERWALL_TAB_BAR_HEIGHT";
		public static final String offerwallTabSelectColor =
				"OFFERWALL_TAB_SELECT_COLOR";
		/**
		 * The key is an ordinary string like the rest; this class puts no limit on which Object a
		 * caller stores under it.
		 */
		public static final String offerwallTossMediaMode =
				"OFFERWALL_TOSS_MEDIA_MODE";
		public static final String disableSpecialOffer =
				"DISABLE_SPECIAL_OFFER";
		/**
		 * The value text of this key and the next three uses a different word from the field name,
		 * so a lookup written from the field name alone would miss it; use the constant.
		 */
		public static final String bottomBarProviderLinkText =
				"BOTTOM_BAR_IGAWORKS_LINK_TEXT";
		public static final String bottomBarProviderLinkUrl =
				"BOTTOM_BAR_IGAWORKS_LINK_URL";
		public static final String bottomBarProviderLinkTextColor =
				"BOTTOM_BAR_IGAWORKS_LINK_TEXT_COLOR";
		public static final String bottomBarClickableProviderLinkText =
				"BOTTOM_BAR_CLICKABLE_IGAWORKS_LINK_TEXT";


		//Special Offer Background Value
		public static final String specialOfferTopRoundDp =
				"SPECIAL_OFFER_TOP_ROUND_DP";
		/**
		 * This key and specialOfferTopRoundDp sit under the special-offer background heading
		 * above; shadowBarHeightDp starts the next group.
		 */
		public static final String specialOfferBottomMarginDp =
				"SPECIAL_OFFER_BOTTOM_MARGIN_DP";
		//Enable Top Bar Shadow Value
		public static final String shadowBarHeightDp =
				"SHADOW_BAR_HEIGHT_DP";
		/**
		 * The last key inside the top-bar shadow group, which the end marker below closes; the
		 * enable* shadow keys defined earlier sit outside that marked group.
		 */
		public static final String shadowBarResourceId =
				"SHADOW_BAR_RESOURCE_ID";
		//End Enable Top Bar Shadow Value
		public static final String feedOfferwallTotalRewardTextColor =
				"FEED_OFFERWALL_TOTAL_REWARD_TEXT_COLOR";
		public static final String feedOfferwallTotalRewardPreTextColor =
				"FEED_OFFERWALL_TOTAL_REWARD_PRE_TEXT_COLOR";
		public static final String csDialogNamePhoneLayoutBgColor =
				"CS_DIALOG_NAME_PHONE_LAYOUT_BG_COLOR";
		public static final String csDialogEmailLayoutBgColor =
				"CS_DIALOG_EMAIL_LAYOUT_BG_COLOR";
		public static final String csDialogMessageLayoutBgColor =
				"CS_DIALOG_MESSAGE_LAYOUT_BG_COLOR";
		public static final String csDialogSendBtnSize =
				"CS_DIALOG_SEND_BTN_SIZE";
		public static final String feedOfferwallTotalRewardIconResourceId =
				"FEED_OFFERWALL_TOTAL_REWARD_ICON_RESOURCE_ID";
		public static final String feedOfferwallTotalRewardIconResourceSize =
				"FEED_OFFERWALL_TOTAL_REWARD_ICON_RESOURCE_SIZE";
		public static final String feedOfferwallTotalRewardIconColor =
				"FEED_OFFERWALL_TOTAL_REWARD_ICON_COLOR";
		public static final String csDialogDropDownIconColor =
				"CS_DIALOG_DROP_DOWN_ICON_COLOR";

		/**
		 * The campaign list group begins here. Names ending in Dp, Size, Color or Opacity hint at
		 * the intended unit or kind of value, but nothing in this class converts or checks a
		 * value.
		 */
		public static final String campaignListBgColor =
				"CAMPAIGN_LIST_BG_COLOR";
		public static final String campaignListTitleTextSizeDp =
				"CAMPAIGN_LIST_TITLE_TEXT_SIZE_DP";
		public static final String campaignListTitleTextColor =
				"CAMPAIGN_LIST_TITLE_TEXT_COLOR";
		public static final String campaignListDividerColor =
				"CAMPAIGN_LIST_DIVIDER_COLOR";
		public static final String scheduleCampaignListDividerColor =
				"SCHEDULE_CAMPAIGN_LIST_DIVIDER_COLOR";
		public static final String campaignListAppIconSize =
				"CAMPAIGN_LIST_APP_ICON_SIZE";
		public static final String campaignListCornerRoundDp =
				"CAMPAIGN_LIST_CORNER_ROUND_DP";
		public static final String campaignListBadgeTextSizeDp =
				"CAMPAIGN_LIST_BADGE_TEXT_SIZE_DP";
		public static final String campaignListComingSoonBadgeSize =
				"CAMPAIGN_LIST_COMING_SOON_BADGE_SIZE";
		public static final String campaignListBadgeSize =
				"CAMPAIGN_LIST_BADGE_SIZE";
		public static final String campaignListRewardViewSize =
				"CAMPAIGN_LIST_REWARD_VIEW_SIZE";
		public static final String campaignListRewardViewTextSizeDp =
				"CAMPAIGN_LIST_REWARD_VIEW_TEXT_SIZE_DP";
		/**
		 * An opacity key, like dialogBgOpacity. This class does not enforce a range on the value,
		 * so any bounds come from the code that reads it.
		 */
		public static final String campaignListComingSoonRewardViewOpacity =
				"CAMPAIGN_LIST_COMING_SOON_REWARD_VIEW_OPACITY";
		public static final String campaignListRewardViewCornerRoundDp =
				"CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP";
		public static final String campaignListRewardViewStrokeDp =
				"CAMPAIGN_LIST_REWARD_VIEW_STROKE_DP";
		public static final String campaignListFooterMarginDp =
				"CAMPAIGN_LIST_FOOTER_MARGIN_DP";
		public static final String campaignListRewardViewLineColor =
				"CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR";
		public static final String campaignListRewardViewCheckedTextColor =
				"CAMPAIGN_LIST_REWARD_VIEW_CHECKED_TEXT_COLOR";
		public static final String campaignListRewardViewTextColor =
				"CAMPAIGN_LIST_REWARD_VIEW_TEXT_COLOR";
		public static final String offerwallListItemHeight =
				"OFFERWALL_LIST_ITEM_HEIGHT";
		public static final String offerwallListItemDividerHeight =
				"OFFERWALL_LIST_ITEM_DIVIDER_HEIGHT";
		public static final String offerwallTextviewLineSpace =
				"OFFERWALL_TEXTVIEW_LINE_SPACE";
		/**
		 * Badge colors come in three parallel sets (install, execute, other), each with a
		 * background key and a text-color key, so a new badge type needs both to be added.
		 */
		public static final String installTypeBadgeColor =
				"INSTALL_TYPE_BADGE_COLOR";
		public static final String executeTypeBadgeColor =
				"EXECUTE_TYPE_BADGE_COLOR";
		public static final String otherTypeBadgeColor =
				"OTHER_TYPE_BADGE_COLOR";
		public static final String installTypeBadgeTextColor =
				"INSTALL_TYPE_BADGE_TEXT_COLOR";
		public static final String executeTypeBadgeTextColor =
				"EXECUTE_TYPE_BADGE_TEXT_COLOR";
		public static final String otherTypeBadgeTextColor =
				"OTHER_TYPE_BADGE_TEXT_COLOR";
		public static final String comingSoonBadgeTextColor =
				"COMING_SOON_BADGE_TEXT_COLOR";
		public static final String comingSoonBadgeDescTextColor =
				"COMING_SOON_BADGE_DESC_TEXT_COLOR";
		public static final String comingSoonBadgeDescTextSizeDp =
				"COMING_SOON_BADGE_DESC_TEXT_SIZE_DP";
		public static final String comingSoonBadgeLineColor =
				"COMING_SOON_BADGE_LINE_COLOR";
		public static final String comingSoonBadgeColor =
				"COMING_SOON_BADGE_COLOR";
		/**
		 * The common dialog group begins here; its positive and negative button keys mirror the
		 * campaign dialog keys that start below.
		 */
		public static final String commonDialogTitleTextSizeDp =
				"COMMON_DIALOG_TITLE_TEXT_SIZE_DP";
		public static final String commonDialogTitleTextColor =
				"COMMON_DIALOG_TITLE_TEXT_COLOR";
		public static final String commonDialogMessageTextSizeDp =
				"COMMON_DIALOG_MESSAGE_TEXT_SIZE_DP";
		public static final String commonDialogMessageTextColor =
				"COMMON_DIALOG_MESSAGE_TEXT_COLOR";
		public static final String commonDialogCornerRoundDp =
				"COMMON_DIALOG_CORNER_ROUND_DP";
		public static final String commonDialogPositiveBtnTextSizeDp =
				"COMMON_DIALOG_POSITIVE_BTN_TEXT_SIZE_DP";
		public static final String commonDialogNegativeBtnTextSizeDp =
				"COMMON_DIALOG_NEGATIVE_BTN_TEXT_SIZE_DP";
		public static final String commonDialogPositiveBtnSize =
				"COMMON_DIALOG_POSITIVE_BTN_SIZE";
		public static final String commonDialogNegativeBtnSize =
				"COMMON_DIALOG_NEGATIVE_BTN_SIZE";
		public static final String commonDialogPositiveBtnTextColor =
				"COMMON_DIALOG_POSITIVE_BTN_TEXT_COLOR";
		public static final String commonDialogNegativeBtnTextColor =
				"COMMON_DIALOG_NEGATIVE_BTN_TEXT_COLOR";
		public static final String commonDialogPositiveBtnBgColor =
				"COMMON_DIALOG_POSITIVE_BTN_BG_COLOR";
		public static final String commonDialogNegativeBtnBgColor =
				"COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR";
		public static final String commonDialogNegativeBtnLineColor =
				"COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR";
		public static final String commonDialogBtnStrokeDp =
				"COMMON_DIALOG_BTN_STROKE_DP";
		public static final String commonDialogBtnCornerRoundDp =
				"COMMON_DIALOG_BTN_CORNER_ROUND_DP";
		/**
		 * The campaign dialog group begins here and repeats many common dialog option names with a
		 * campaignDialog prefix, so the two dialogs can be set apart.
		 */
		public static final String campaignDialogTopLayoutBgColor =
				"CAMPAIGN_DIALOG_TOP_LAYOUT_BG_COLOR";
		public static final String campaignDialogTitleTextSizeDp =
				"CAMPAIGN_DIALOG_TITLE_TEXT_SIZE_DP";
		public static final String campaignDialogTitleTextColor =
				"CAMPAIGN_DIALOG_TITLE_TEXT_COLOR";
		public static final String campaignDialogAppIconSize =
				"CAMPAIGN_DIALOG_APP_ICON_SIZE";
		public static final String campaignDialogBadgeTextSizeDp =
				"CAMPAIGN_DIALOG_BADGE_TEXT_SIZE_DP";
		/**
		 * The only deprecated key in the campaign dialog group; the other reward-view keys around
		 * it stay current.
		 */
		@Deprecated
		public static final String campaignDialogRewardViewSize =
				"CAMPAIGN_DIALOG_REWARD_VIEW_SIZE";
		public static final String campaignDialogBadgeSize =
				"CAMPAIGN_DIALOG_BADGE_SIZE";
		public static final String campaignDialogDescTextSizeDp =
				"CAMPAIGN_DIALOG_DESC_TEXT_SIZE_DP";
		public static final String campaignDialogMiddleLayoutBgColor =
				"CAMPAIGN_DIALOG_MIDDLE_LAYOUT_BG_COLOR";
		public static final String campaignDialogBottomDividerColor =
				"CAMPAIGN_DIALOG_BOTTOM_DIVIDER_COLOR";
		public static final String campaignDialogBottomLayoutBgColor =
				"CAMPAIGN_DIALOG_BOTTOM_LAYOUT_BG_COLOR";
		public static final String campaignDialogPositiveBtnSize =
				"CAMPAIGN_DIALOG_POSITIVE_BTN_SIZE";
		public static final String campaignDialogNegativeBtnSize =
				"CAMPAIGN_DIALOG_NEGATIVE_BTN_SIZE";
		public static final String campaignDialogPositiveBtnTextSizeDp =
				"CAMPAIGN_DIALOG_POSITIVE_BTN_TEXT_SIZE_DP";
		public static final String campaignDialogNegativeBtnTextSizeDp =
				"CAMPAIGN_DIALOG_NEGATIVE_BTN_TEXT_SIZE_DP";
		public static final String campaignDialogPositiveBtnBgColor =
				"CAMPAIGN_DIALOG_POSITIVE_BTN_BG_COLOR";
		public static final String campaignDialogNegativeBtnBgColor =
				"CAMPAIGN_DIALOG_NEGATIVE_BTN_BG_COLOR";
		public static final String campaignDialogNegativeBtnLineColor =
				"CAMPAIGN_DIALOG_NEGATIVE_BTN_LINE_COLOR";
		public static final String campaignDialogDescTextColor =
				"CAMPAIGN_DIALOG_DESC_TEXT_COLOR";
		public static final String campaignDialogRewardViewStrokeDp =
				"CAMPAIGN_DIALOG_REWARD_VIEW_STROKE_DP";
		public static final String campaignDialogRewardViewTextColor =
				"CAMPAIGN_DIALOG_REWARD_VIEW_TEXT_COLOR";
		public static final String campaignDialogNegativeBtnTextColor =
				"CAMPAIGN_DIALOG_NEGATIVE_BTN_TEXT_COLOR";
		public static final String campaignDialogPositiveBtnTextColor =
				"CAMPAIGN_DIALOG_POSITIVE_BTN_TEXT_COLOR";
		public static final String campaignDialogRewardViewCornerRoundDp =
				"CAMPAIGN_DIALOG_REWARD_VIEW_CORNER_ROUND_DP";
		public static final String campaignDialogRewardViewTextSizeDp =
				"CAMPAIGN_DIALOG_REWARD_VIEW_TEXT_SIZE_DP";
		public static final String campaignDialogRewardViewLineColor =
				"CAMPAIGN_DIALOG_REWARD_VIEW_LINE_COLOR";
		public static final String campaignDialogBtnStrokeDp =
				"CAMPAIGN_DIALOG_BTN_STROKE_DP";
		public static final String campaignDialogBtnCornerRoundDp =
				"CAMPAIGN_DIALOG_BTN_CORNER_ROUND_DP";
		/**
		 * One of the few keys named for a position rather than a color, size or flag; the values
		 * it accepts are defined by its reader.
		 */
		public static final String campaignDialogExchangeBtnPosition =
				"CAMPAIGN_DIALOG_EXCHANGE_BTN_POSITION";
		/**
		 * This flag and useMaterialStyleCommonDialog are separate keys, so the campaign dialog and
		 * the common dialog can be switched one at a time.
		 */
		public static final String useMaterialStyleCampaignDialog =
				"USE_MATERIAL_STYLE_CAMPAIGN_DIALOG";
		public static final String materialStyleDialogBtnTextColor =
				"MATERIAL_STYLE_DIALOG_BTN_TEXT_COLOR";
		public static final String useMaterialStyleCommonDialog =
				"USE_MATERIAL_STYLE_COMMON_DIALOG";
		public static final String materialStyleCommonDialogTitleDividerColor =
				"MATERIAL_STYLE_COMMON_DIALOG_TITLE_DIVIDER_COLOR";
		public static final String commonListDialogTitleTextColor =
				"COMMON_LIST_DIALOG_TITLE_TEXT_COLOR";
		public static final String commonListDialogTitleTextSizeDp =
				"COMMON_LIST_DIALOG_TITLE_TEXT_SIZE_DP";
		public static final String commonListDialogRadioDotColor =
				"COMMON_LIST_DIALOG_RADIO_DOT_COLOR";
		public static final String commonListDialogDividerColor =
				"COMMON_LIST_DIALOG_DIVIDER_COLOR";
		/**
		 * Customer-service dialog padding, corner and per-layout stroke keys; each layout has a
		 * color key and a Dp key that go together.
		 */
		public static final String csDialogTopPadding =
				"CS_DIALOG_TOP_PADDING";
		public static final String csDialogLrPadding =
				"CS_DIALOG_LR_PADDING";
		public static final String dialogDividerLrPadding =
				"DIALOG_DIVIDER_LR_PADDING";
		public static final String csDialogAllLayoutCornerRoundDp =
				"CS_DIALOG_ALL_LAYOUT_CORNER_ROUND_DP";
		public static final String csDialogNamePhoneLayoutStrokeColor =
				"CS_DIALOG_NAME_PHONE_LAYOUT_STROKE_COLOR";
		public static final String csDialogNamePhoneLayoutStrokeDp =
				"CS_DIALOG_NAME_PHONE_LAYOUT_STROKE_DP";
		public static final String csDialogEmailLayoutStrokeColor =
				"CS_DIALOG_EMAIL_LAYOUT_STROKE_COLOR";
		public static final String csDialogEmailLayoutStrokeDp =
				"CS_DIALOG_EMAIL_LAYOUT_STROKE_DP";
		public static final String csDialogMessageLayoutStrokeColor =
				"CS_DIALOG_MESSAGE_LAYOUT_STROKE_COLOR";
		public static final String csDialogMessageLayoutStrokeDp =
				"CS_DIALOG_MESSAGE_LAYOUT_STROKE_DP";
		public static final String csDialogSendBtnCornerRoundDp =
				"CS_DIALOG_SEND_BTN_CORNER_ROUND_DP";
		/**
		 * Popup ad keys; the reward-condition colors come in portrait and landscape pairs, so both
		 * orientations need a value set.
		 */
		public static final String popupAdTitleTextColor =
				"POPUP_AD_TITLE_TEXT_COLOR";
		public static final String popupAdTitleTextSizeDp =
				"POPUP_AD_TITLE_TEXT_SIZE_DP";
		public static final String popupAdDescTextColor =
				"POPUP_AD_DESC_TEXT_COLOR";
		public static final String popupAdDescTextSizeDp =
				"POPUP_AD_DESC_TEXT_SIZE_DP";
		public static final String popupAdRewardBtnTextColor =
				"POPUP_AD_REWARD_BTN_TEXT_COLOR";
		public static final String popupAdRewardBtnBgColor =
				"POPUP_AD_REWARD_BTN_BG_COLOR";
		public static final String portraitPopupAdRewardConditionTextColor =
				"PORTRAIT_POPUP_AD_REWARD_CONDITION_TEXT_COLOR";
		public static final String portraitPopupAdRewardConditionIconColor =
				"PORTRAIT_POPUP_AD_REWARD_CONDITION_ICON_COLOR";
		public static final String landscapePopupAdRewardConditionTextColor =
				"LANDSCAPE_POPUP_AD_REWARD_CONDITION_TEXT_COLOR";
		public static final String landscapePopupAdRewardConditionIconColor =
				"LANDSCAPE_POPUP_AD_REWARD_CONDITION_ICON_COLOR";
		/**
		 * The privacyPolice prefix is used in every field name and value of this group and must be
		 * matched exactly as written.
		 */
		public static final String privacyPoliceDialogMainTitleSizeDp =
				"PRIVACY_POLICE_DIALOG_MAIN_TITLE_SIZE_DP";
		public static final String privacyPoliceDialogMainTitleTextColor =
				"PRIVACY_POLICE_DIALOG_MAIN_TITLE_TEXT_COLOR";
		public static final String privacyPoliceDialogDescSubTitleTextColor =
				"PRIVACY_POLICE_DIALOG_DESC_SUB_TITLE_TEXT_COLOR";
		public static final String privacyPoliceDialogDescSubTitleSizeDp =
				"PRIVACY_POLICE_DIALOG_DESC_SUB_TITLE_SIZE_DP";
		public static final String privacyPoliceDialogDescMessageTextColor =
				"PRIVACY_POLICE_DIALOG_DESC_MESSAGE_TEXT_COLOR";
		public static final String privacyPoliceDialogDescMessageTextSizeDp =
				"PRIVACY_POLICE_DIALOG_DESC_MESSAGE_TEXT_SIZE_DP";
		public static final String privacyPoliceDialogAgreeBtnColor =
				"PRIVACY_POLICE_DIALOG_AGREE_BTN_COLOR";
		public static final String privacyPoliceDialogAgreeBtnTextColor =
				"PRIVACY_POLICE_DIALOG_AGREE_BTN_TEXT_COLOR";
		public static final String privacyPoliceDialogDescBackgroundColor =
				"PRIVACY_POLICE_DIALOG_DESC_BACKGROUND_COLOR";
		public static final String privacyPoliceDialogDescPadding =
				"PRIVACY_POLICE_DIALOG_DESC_PADDING";
		public static final String privacyPoliceDialogCustomText =
				"PRIVACY_POLICE_DIALOG_CUSTOM_TEXT";
		/**
		 * The checkbox keys take a size plus two resource ids, one for the normal state and one
		 * for the selected state.
		 */
		public static final String privacyPoliceDialogCheckboxSize =
				"PRIVACY_POLICE_DIALOG_CHECKBOX_SIZE";
		public static final String privacyPoliceDialogNormalCheckboxResourceId =
				"PRIVACY_POLICE_DIALOG_NORMAL_CHECKBOX_RESOURCE_ID";
		public static final String privacyPoliceDialogSelectCheckboxResourceId =
				"PRIVACY_POLICE_DIALOG_SELECT_CHECKBOX_RESOURCE_ID";
		/**
		 * The splash dialog keys mirror the feed offerwall total-reward text and pre-text color
		 * pair.
		 */
		public static final String splashDialogTotalRewardTextColor =
				"SPLASH_DIALOG_TOTAL_REWARD_TEXT_COLOR";
		public static final String splashDialogTotalRewardPreTextColor =
				"SPLASH_DIALOG_TOTAL_REWARD_PRE_TEXT_COLOR";
		public static final String splashDialogProgressBarDrawableId =
				"SPLASH_DIALOG_PROGRESS_BAR_DRAWABLE_ID";
		public static final String rewardHistoryBtnTextColor =
				"REWARD_HISTORY_BTN_TEXT_COLOR";
		public static final String rewardHistoryBtnTextSizeDp =
				"REWARD_HISTORY_BTN_TEXT_SIZE_DP";
		public static final String rewardHistoryBtnSize =
				"REWARD_HISTORY_BTN_SIZE";
		/**
		 * Unlike the field name, the string value has two underscores before CORNER; lookups match
		 * only that exact string, so use the constant.
		 */
		public static final String rewardHistoryBtnCornerRoundDp =
				"REWARD_HISTORY_BTN__CORNER_ROUND_DP";
		public static final String rewardHistoryBtnLineColor =
				"REWARD_HISTORY_BTN_LINE_COLOR";
		public static final String rewardHistoryDialogTableHeadTextColor =
				"REWARD_HISTORY_DIALOG_TABLE_HEAD_TEXT_COLOR";
		public static final String rewardHistoryDialogTableHeadTextSizeDp =
				"REWARD_HISTORY_DIALOG_TABLE_HEAD_TEXT_SIZE_DP";
		public static final String rewardHistoryDialogTableHeadBgColor =
				"REWARD_HISTORY_DIALOG_TABLE_HEAD_BG_COLOR";
		public static final String rewardHistoryDialogTableRowTextSizeDp =
				"REWARD_HISTORY_DIALOG_TABLE_ROW_TEXT_SIZE_DP";
		public static final String rewardHistoryDialogTableRowTextColor =
				"REWARD_HISTORY_DIALOG_TABLE_ROW_TEXT_COLOR";
		public static final String rewardHistoryDialogTableDividerColor =
				"REWARD_HISTORY_DIALOG_TABLE_DIVIDER_COLOR";
		public static final String rewardHistoryDialogTableRowRewardTextSizeDp =
				"REWARD_HISTORY_DIALOG_TABLE_ROW_REWARD_TEXT_SIZE_DP";
		public static final String rewardHistoryDialogTableRowRewardTextColor =
				"REWARD_HISTORY_DIALOG_TABLE_ROW_REWARD_TEXT_COLOR";
		public static final String rewardHistoryDialogLrPadding =
				"REWARD_HISTORY_DIALOG_LR_PADDING";
		public static final String rewardHistoryDialogTopPadding =
				"REWARD_HISTORY_DIALOG_TOP_PADDING";
		/**
		 * A boolean-style flag, like disableSpecialOffer and disableBottomBarIcon; this class does
		 * not check that a Boolean is what gets stored.
		 */
		public static final String disableCampaignBadge =
				"DISABLE_CAMPAIGN_BADGE";
		public static final String comingSoonLayoutBgColor =
				"COMING_SOON_LAYOUT_BG_COLOR";
		public static final String csDialogSendBtnBgColor =
				"CS_DIALOG_SEND_BTN_BG_COLOR";
		public static final String csDialogSendBtnTextColor =
				"CS_DIALOG_SEND_BTN_TEXT_COLOR";
		public static final String csDialogSendBtnTextSizeDp =
				"CS_DIALOG_SEND_BTN_TEXT_SIZE_DP";
		public static final String csDialogFaqLayoutBgColor =
				"CS_DIALOG_FAQ_LAYOUT_BG_COLOR";
		public static final String csDialogFaqLayoutStrokeColor =
				"CS_DIALOG_FAQ_LAYOUT_STROKE_COLOR";
		public static final String csDialogFaqLayoutStrokeDp =
				"CS_DIALOG_FAQ_LAYOUT_STROKE_DP";
		public static final String csDialogCampaignLayoutBgColor =
				"CS_DIALOG_CAMPAIGN_LAYOUT_BG_COLOR";
		public static final String csDialogCampaignLayoutStrokeColor =
				"CS_DIALOG_CAMPAIGN_LAYOUT_STROKE_COLOR";
		public static final String csDialogCampaignLayoutStrokeDp =
				"CS_DIALOG_CAMPAIGN_LAYOUT_STROKE_DP";
		/**
		 * Navigation top-bar and expand-menu keys begin here; the expand-menu title and sub-text
		 * each get their own text, color, size and padding keys.
		 */
		public static final String offerwallNavigationTopBarMode =
				"OFFERWALL_NAVIGATION_TOP_BAR_MODE";
		public static final String topBarExpandMenuTitleText =
				"TOP_BAR_EXPAND_MENU_TITLE_TEXT";
		public static final String topBarExpandMenuTitleTextColor =
				"TOP_BAR_EXPAND_MENU_TITLE_TEXT_COLOR";
		public static final String topBarExpandMenuTitleTextSizeDp =
				"TOP_BAR_EXPAND_MENU_TITLE_TEXT_SIZE_DP";
		public static final String enableTopBarExpandMenu =
				"ENABLE_TOP_BAR_EXPAND_MENU";
		public static final String topBarExpandMenuTitleTextLrPadding =
				"TOP_BAR_EXPAND_MENU_TITLE_TEXT_LR_PADDING";
		public static final String topBarExpandMenuTitleTextBottomPadding =
				"TOP_BAR_EXPAND_MENU_TITLE_TEXT_BOTTOM_PADDING";
		
		public static final String topBarExpandMenuSubText =
				"TOP_BAR_EXPAND_MENU_SUB_TEXT";
		public static final String topBarExpandMenuSubTextColor =
				"TOP_BAR_EXPAND_MENU_SUB_TEXT_COLOR";
		public static final String topBarExpandMenuSubTextSizeDp =
				"TOP_BAR_EXPAND_MENU_SUB_TEXT_SIZE_DP";
		public static final String topBarExpandMenuSubTextLrPadding =
				"TOP_BAR_EXPAND_MENU_SUB_TEXT_LR_PADDING";
		public static final String topBarExpandMenuBgColor =
				"TOP_BAR_EXPAND_MENU_BG_COLOR";
		public static final String topBarExpandMenuHeight =
				"TOP_BAR_EXPAND_MENU_HEIGHT";
		/**
		 * The FAQ button group holds an enable flag plus text, color and size keys.
		 */
		public static final String offerwallNavigationTopBarFaqBtnEnable =
				"OFFERWALL_NAVIGATION_TOP_BAR_FAQ_BTN_ENABLE";
		public static final String offerwallNavigationTopBarFaqBtnText =
				"OFFERWALL_NAVIGATION_TOP_BAR_FAQ_BTN_TEXT";
		public static final String offerwallNavigationTopBarFaqBtnTextColor =
				"OFFERWALL_NAVIGATION_TOP_BAR_FAQ_BTN_TEXT_COLOR";
		public static final String offerwallNavigationTopBarFaqBtnTextSizeDp =
				"OFFERWALL_NAVIGATION_TOP_BAR_FAQ_BTN_TEXT_SIZE_DP";
		/**
		 * A font option key. Like every other key, it is forwarded without checks, so any font
		 * lookup or fallback happens in the code that reads it.
		 */
		public static final String offerwallTextviewFont =
				"OFFERWALL_TEXTVIEW_FONT";
		/**
		 * Feed list and feed detail dialog reward keys follow in matching sets of text color, icon
		 * color, icon resource id and icon size.
		 */
		public static final String feedOfferwallListRewardTextColor =
				"FEED_OFFERWALL_LIST_REWARD_TEXT_COLOR";
		public static final String feedOfferwallListRewardIconColor =
				"FEED_OFFERWALL_LIST_REWARD_ICON_COLOR";
		public static final String feedOfferwallListRewardIconResourceId =
				"FEED_OFFERWALL_LIST_REWARD_ICON_RESOURCE_ID";
		public static final String feedOfferwallListRewardIconResourceSize =
				"FEED_OFFERWALL_LIST_REWARD_ICON_RESOURCE_SIZE";
		public static final String feedDetailDialogRewardTextColor =
				"FEED_DETAIL_DIALOG_REWARD_TEXT_COLOR";
		public static final String feedDetailDialogRewardIconColor =
				"FEED_DETAIL_DIALOG_REWARD_ICON_COLOR";
		public static final String feedDetailDialogRewardIconResourceId =
				"FEED_DETAIL_DIALOG_REWARD_ICON_RESOURCE_ID";
		public static final String feedDetailDialogRewardIconResourceSize =
				"FEED_DETAIL_DIALOG_REWARD_ICON_RESOURCE_SIZE";
		/**
		 * The last key in OptionKeys; a new key can go anywhere in the class, because lookups use
		 * the string value and never the order of declaration.
		 */
		public static final String feedDetailDialogRewardInfoTextColor =
				"FEED_DETAIL_DIALOG_REWARD_INFO_TEXT_COLOR";
	}
	
	/**
	 * Takes no options and only calls reset on the object returned by ThemeConfig.getInstance().
	 * What that clears, and how it affects values set earlier through setOptions, is decided by
	 * ThemeConfig.
	 */
	public static void open() {
		ThemeConfig.getInstance().reset();
	}

	/**
	 * Passes the caller's map straight to mergeValues without copying or checking it, so any key,
	 * including ones not in OptionKeys, and any value type reaches ThemeConfig. A null map is also
	 * passed on as is.
	 */
	public static void setOptions(HashMap<String, Object> options) {
		ThemeConfig.getInstance().mergeValues(options);
	}
	
	/**
	 * Deprecated. It has the same effect as setOptions with a one-entry map holding
	 * offerwallTitleText.
	 */
	@Deprecated
	public static void setTitleText(String titleText) {
		// A new map is built on each call, so the caller's data is never touched and only this one
		// key is sent to mergeValues.
		HashMap<String, Object> options = new HashMap<String, Object>();
		options.put(OptionKeys.offerwallTitleText, titleText);
		ThemeConfig.getInstance().mergeValues(options);
	}

	/**
	 * Deprecated. It copies one color into two keys, for example 0xFF000000 under both
	 * topBarBgColor and bottomBarBgColor, and merges both in a single mergeValues call.
	 */
	@Deprecated
	public static void setBarColors(int color) {
		HashMap<String, Object> options = new HashMap<String, Object>();
		options.put(OptionKeys.topBarBgColor, color);
		options.put(OptionKeys.bottomBarBgColor, color);
		ThemeConfig.getInstance().mergeValues(options);
	}

	/**
	 * Deprecated. It sends only topBarTextColor, so bottomBarTextColor keeps whatever value
	 * ThemeConfig already holds.
	 */
	@Deprecated
	public static void setTopBarTextColor(int color) {
		HashMap<String, Object> options = new HashMap<String, Object>();
		options.put(OptionKeys.topBarTextColor, color);
		ThemeConfig.getInstance().mergeValues(options);
	}

	/**
	 * Deprecated. It stores the drawable id under offerwallTitleLogoResourceId; the size key
	 * offerwallTitleLogoResourceSize is not set here and has to go through setOptions.
	 */
	@Deprecated
	public static void setTitleLogoResourceId(int drawableId) {
		HashMap<String, Object> options = new HashMap<String, Object>();
		options.put(OptionKeys.offerwallTitleLogoResourceId, drawableId);
		ThemeConfig.getInstance().mergeValues(options);
	}

	/**
	 * Unlike setOptions, this calls applyDefaults instead of mergeValues, so the same map can be
	 * handled differently depending on which entry point a caller uses. The map is passed through
	 * without being copied here.
	 */
	public static void openWithOptions(HashMap<String, Object> options) {
		ThemeConfig.getInstance().applyDefaults(options);
	}

	/**
	 * Deprecated. It stores the color as a boxed Integer under offerwallThemeColor and merges it
	 * through the same path as setOptions.
	 */
	@Deprecated
	public static void setThemeColor(int color) {
		HashMap<String, Object> options = new HashMap<String, Object>();
		options.put(OptionKeys.offerwallThemeColor, color);
		ThemeConfig.getInstance().mergeValues(options);
	}
}
