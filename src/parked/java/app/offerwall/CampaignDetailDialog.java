/*
 * Builds a full-window dialog showing one ad campaign: a top bar with back and FAQ controls, a
 * scrolling body with the campaign icon, name, reward and description, and a pinned action button
 * at the bottom. onCreate sets window dimming and animation, then has to call initDrawables before
 * buildContent, because the built views use both gradient drawables as backgrounds. When the
 * window attaches, a user-agreement dialog is shown first if the stored agreement flag is still
 * false, and refusing it closes this dialog as well. The action button runs the close listener
 * supplied by the caller, the back controls only dismiss, and the FAQ control opens a
 * CustomerServiceDialog on top.
 */
package app.offerwall;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import common.AdConfig;
import common.AvatarUtil;
import common.DisplayUtil;
import common.ImmersiveUtil;
import common.TextStyler;

import core.ImageLoader;
import galrofen.sdk.PreferenceStore;
import core.SdkManager;

import app.feeddetail.DialogFactory;

import java.text.DecimalFormat;

import model.AdCampaign;

import offerwall.SizeConfig;
import offerwall.ThemeConfig;

import offerwall2.OfferWallLayout;

import widget.CircleImageView;

public class CampaignDetailDialog extends Dialog {
	// INSTANCE DATA

	public Context _c;
	/**
	 * Null when the six-argument constructor is used; the FAQ handler passes it to
	 * CustomerServiceDialog when set and passes this dialog otherwise.
	 */
	public OfferWallLayout _parent;
	public AdConfig _locale;

	public AdCampaign _campaign;
	public View.OnClickListener _closeClickListener;
	public View.OnClickListener _cancelClickListener;
	public CustomerServiceDialog _csDialog;
	public DialogFactory.AgreementDialog _agreementDialog;

	/**
	 * Background of the action button: both gradient stops use the same theme color, so it draws
	 * as a solid rounded rectangle.
	 */
	public GradientDrawable _didGd;
	/**
	 * Background of the fade strip laid just above the action button, so scrolled text blends out
	 * before reaching it.
	 */
	public GradientDrawable _undidGd;
	/**
	 * Kept as a field so the description view stays reachable after buildContent returns.
	 */
	public TextView _tvDesc;

	// CONSTRUCTOR

	public CampaignDetailDialog(Context context, int theme, AdCampaign campaign, AdConfig locale, View.OnClickListener closeListener, View.OnClickListener cancelCancelListener) {
		// Only the context, theme, campaign, locale strings and listeners are stored here; no
		// views exist until onCreate runs.
		super(context, theme);

		_c = context;
		_campaign = campaign;
		_locale = locale;
		_closeClickListener = closeListener;
		_cancelClickListener = cancelCancelListener;

		// Marks that no parent layout was given, which routes the FAQ dialog to use this dialog as
		// its parent instead.
		_parent = null;
	}
	public CampaignDetailDialog(Context context, int theme, AdCampaign campaign, AdConfig locale, View.OnClickListener closeListener, View.OnClickListener cancelCancelListener, OfferWallLayout parent) {
		super(context, theme);

		_c = context;
		_campaign = campaign;
		_locale = locale;
		_closeClickListener = closeListener;
		_cancelClickListener = cancelCancelListener;

		_parent = parent;
	}

	// EVENT HANDLING

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	// The theme value is a percentage read through getColor, so for example 60 becomes a dim
    	// amount of 0.6.
    	float opacity = (float)ThemeConfig.getInstance().getColor("DIALOG_BG_OPACITY") / (float)100;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = opacity; // dim the background (dialog layer is 1f from this value)
		// The animation style is looked up by name at runtime rather than through a compiled
		// resource constant.
		lp.windowAnimations = ImageLoader.getResourceId(_c,"IGAWFeedDialogAnimation", "style");
		getWindow().setAttributes(lp);

        // Must come before buildContent, which assigns _didGd and _undidGd as view backgrounds and
        // would get null otherwise.
        initDrawables();
        View content = buildContent();
        setContentView(content);
	}

	@Override
	public void onAttachedToWindow() {
		// The show-when-locked flag is applied only when the stored preference is true; it
		// defaults to false.
		if(PreferenceStore.getInstance().getBoolean(_c, "galrofen_sdk_flag", "use_flag_show_When_locked_sp", false)) {
			getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED); // during the screen is locked SHOW A FULL SCREEN ACTIVITY
		}
		// Runs on every attach, but shows nothing once the agreement flag has been stored as true.
		showUserAgreement();
	}

	public final void showUserAgreement() {
		// A missing flag counts as not agreed, so a first launch always gets the agreement dialog.
		boolean agreed = PreferenceStore.getInstance().getBoolean(_c, "galrofen_parameter", "check_user_agreement", false);
		if(!agreed) {
			// show user agreement
			_agreementDialog = new DialogFactory.AgreementDialog(_c, DialogFactory.getThemeResId(_c), new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// user disagreed
					if(_agreementDialog != null) {
						_agreementDialog.dismiss();
					}
					// Refusing closes this campaign dialog too, so the details are never left open
					// without agreement.
					CampaignDetailDialog.this.dismiss();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// user agreed
					try {
						if(_agreementDialog != null) {
							_agreementDialog.dismiss();
						}
						// Persisting true here is what stops the agreement dialog from appearing
						// on later attaches; any exception in this block is swallowed, leaving the
						// flag possibly unset.
						PreferenceStore.getInstance().putBoolean(_c, "galrofen_parameter", "check_user_agreement", true);
						if(SdkManager.getInstance(_c) != null) {
							SdkManager.getInstance(_c).notifyPrivacyAgreed();
						}
					} catch (Exception e) {
					}
				}
			}, false);
			// Not cancelable, so back or outside taps cannot skip the choice; one of the two
			// buttons must be pressed.
			_agreementDialog.setCancelable(false);
			_agreementDialog.show();
		}
	}

	// LAYOUT

	public final void initDrawables() {
		_didGd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
				ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR"),
				ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")
		});
		_didGd.setShape(GradientDrawable.RECTANGLE);
		// 6 dp corners on the action button background.
		_didGd.setCornerRadius(DisplayUtil.dpToPx(_c, 6));
		_didGd.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		// fades from transparent white to opaque white
		_undidGd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
				0x00ffffff, 0xffffffff
		});
		_undidGd.setShape(GradientDrawable.RECTANGLE);
		_undidGd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
	}

	public final View buildContent() {
		// build layout hierarchy
		FrameLayout mainLayout = new FrameLayout(_c);
		mainLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		mainLayout.setLayoutParams(lp);

		View topBar = buildTopBar();
		mainLayout.addView(topBar);
		// The top bar height in dp comes through getColor and is reused below to push the scroll
		// area under the bar.
		int topBarResId = ThemeConfig.getInstance().getColor("TOP_BAR_HEIGHT");

		ScrollView scrollView = new ScrollView(_c);
		scrollView.setBackgroundColor(Color.parseColor("#ffffff"));
		FrameLayout.LayoutParams sclp = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		// The scroll view starts 8 dp below the top bar; a bar height of 48 gives a top margin of
		// 56 dp.
		sclp.topMargin = DisplayUtil.dpToPx(_c, topBarResId+8);
		// 76 dp of bottom padding covers the overlaid button, which takes 56 dp of height plus a
		// 19 dp bottom margin (75 dp), so the last content can scroll clear of it.
		scrollView.setPadding(0, 0, 0, DisplayUtil.dpToPx(_c, 76));
		scrollView.setLayoutParams(sclp);
		// Stretches contentLayout to at least the viewport height, which lets the weighted spacer
		// below push the separator and footer to the bottom on short content.
		scrollView.setFillViewport(true);
		mainLayout.addView(scrollView);

		LinearLayout contentLayout = new LinearLayout(_c);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setLayoutParams(new FrameLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT
				));
		contentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		scrollView.addView(contentLayout);

		LinearLayout campaignLayout = new LinearLayout(_c);
		campaignLayout.setOrientation(LinearLayout.HORIZONTAL);
		// The campaign row is a fixed 104 dp tall, with the avatar and the text block centered
		// vertically inside it.
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					DisplayUtil.dpToPx(_c, 52 * 2)
				);
		lp2.topMargin = DisplayUtil.dpToPx(_c, 8);
		lp2.leftMargin = DisplayUtil.dpToPx(_c, 12 * 2);
		lp2.rightMargin = DisplayUtil.dpToPx(_c, 12 * 2);
		lp2.gravity = Gravity.CENTER_VERTICAL;
		campaignLayout.setLayoutParams(lp2);
		contentLayout.addView(campaignLayout);

		CircleImageView avatarView = new CircleImageView(_c, DisplayUtil.dpToPx(_c, 4));
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
				DisplayUtil.dpToPx(_c, 27 * 2),
				DisplayUtil.dpToPx(_c, 27 * 2)
		);
		lp3.gravity = Gravity.CENTER;
		lp3.rightMargin = DisplayUtil.dpToPx(_c, 8 * 2);
		avatarView.setLayoutParams(lp3);
		campaignLayout.addView(avatarView);

		LinearLayout infoLayout = new LinearLayout(_c);
		infoLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				DisplayUtil.dpToPx(_c, 28 * 2)
		);
		lp4.gravity = Gravity.CENTER_VERTICAL;
		infoLayout.setGravity(Gravity.CENTER_VERTICAL);
		infoLayout.setLayoutParams(lp4);
		campaignLayout.addView(infoLayout);

		TextView nameView = new TextView(_c);
		LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(
			android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
			DisplayUtil.dpToPx(_c, 9 * 2)
		);
		lp5.bottomMargin = DisplayUtil.dpToPx(_c, 1);
		nameView.setLayoutParams(lp5);
		nameView.setGravity(Gravity.CENTER_VERTICAL);
		nameView.setId(1);
		nameView.setSingleLine();
		infoLayout.addView(nameView);

		TextView priceView = new TextView(_c);
		LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(
			android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
			DisplayUtil.dpToPx(_c, 12 * 2)
		);
		priceView.setLayoutParams(lp6);
		priceView.setGravity(Gravity.CENTER_VERTICAL);
		priceView.setId(2);
		priceView.setSingleLine();
		infoLayout.addView(priceView);

		LinearLayout seperatorView = new LinearLayout(_c);
        LinearLayout.LayoutParams lp7 = new LinearLayout.LayoutParams(
	            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
	            DisplayUtil.dpToPx(_c, 1 * 1)
        );
        lp7.leftMargin = DisplayUtil.dpToPx(_c, 12 * 2);
        lp7.rightMargin = DisplayUtil.dpToPx(_c, 12 * 2);
        seperatorView.setBackgroundColor(Color.parseColor("#eeeeee"));
        seperatorView.setLayoutParams(lp7);
        contentLayout.addView(seperatorView);

        // detail
        LinearLayout detailLayout = new LinearLayout(_c);
		detailLayout.setLayoutParams(new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT
        ));
		detailLayout.setOrientation(LinearLayout.VERTICAL);
		// Keeps the description area at least 280 dp tall even when the description is short or
		// empty.
		detailLayout.setMinimumHeight(DisplayUtil.dpToPx(_c, 280));

        int pl,pt,bpr,bpb;
        pl = DisplayUtil.dpToPx(_c, 8*3);
        pt = DisplayUtil.dpToPx(_c, 27 * 1);
        bpr = bpb = DisplayUtil.dpToPx(_c, 8*3);
        detailLayout.setPadding(pl,pt,bpr,bpb);
        detailLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        contentLayout.addView(detailLayout);
        // detail 1 (title)
		_tvDesc = new TextView(_c);
		LinearLayout.LayoutParams lp9 = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT
		);
		_tvDesc.setLayoutParams(lp9);
		_tvDesc.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);

		_tvDesc.setIncludeFontPadding(false);
		detailLayout.addView(_tvDesc);

		LinearLayout spViewBottom = new LinearLayout(_c);
		// Zero height with weight 1 makes this spacer take whatever height is left in
		// contentLayout, so it absorbs the extra space that fillViewport adds.
		LinearLayout.LayoutParams lp13 = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				0,
				1.0f
		);
		spViewBottom.setLayoutParams(lp13);
		spViewBottom.setBackgroundColor(Color.parseColor("#ffffff"));
		contentLayout.addView(spViewBottom);

        LinearLayout seperatorView2 = new LinearLayout(_c);
        LinearLayout.LayoutParams lp14 = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.dpToPx(_c, 1)
        );
        seperatorView2.setBackgroundColor(Color.parseColor("#dddddd"));
        seperatorView2.setLayoutParams(lp14);
        contentLayout.addView(seperatorView2);

		LinearLayout footer = new LinearLayout(_c);
		footer.setLayoutParams(new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT
		));
		footer.setOrientation(LinearLayout.VERTICAL);
		// The 64 dp bottom padding keeps the end of the footer text reachable above the pinned
		// button.
		footer.setPadding(DisplayUtil.dpToPx(_c, 24), DisplayUtil.dpToPx(_c, 24), DisplayUtil.dpToPx(_c, 24), DisplayUtil.dpToPx(_c, 64));
		footer.setBackgroundColor(Color.parseColor("#f2f2f5"));
		contentLayout.addView(footer);

		TextView headView = new TextView(_c);
		LinearLayout.LayoutParams lp10 = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT
		);
        headView.setLayoutParams(lp10);
        headView.setGravity(Gravity.LEFT | Gravity.TOP);
		headView.setIncludeFontPadding(false);
		// 6 sp of extra line spacing is converted to pixels using the current display metrics,
		// since setLineSpacing takes pixels.
		headView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, _c.getResources().getDisplayMetrics()), 1f);
		footer.addView(headView);

		// fade strip above the button area
		LinearLayout fwrl = new LinearLayout(_c);
		FrameLayout.LayoutParams fwlp = new FrameLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				DisplayUtil.dpToPx(_c,34)
		);
		// 75 dp from the bottom equals the button's 56 dp height plus its 19 dp margin, so the
		// strip sits directly on top of the button.
		fwlp.bottomMargin = DisplayUtil.dpToPx(_c,75);
		fwlp.gravity = Gravity.BOTTOM;
		fwrl.setLayoutParams(fwlp);
		fwrl.setBackgroundDrawable(_undidGd);

		mainLayout.addView(fwrl);

		//--Button Area
		TextView applyBtn = new TextView(_c);
		FrameLayout.LayoutParams lp15 = new FrameLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				DisplayUtil.dpToPx(_c,56)
		);
		lp15.leftMargin  = DisplayUtil.dpToPx(_c,12* 2);
		lp15.rightMargin = DisplayUtil.dpToPx(_c,12* 2);
		// The button is a child of mainLayout, not of the scroll view, so it stays fixed at the
		// bottom while the content scrolls.
		lp15.bottomMargin = DisplayUtil.dpToPx(_c,19);
		lp15.gravity = Gravity.BOTTOM;
		applyBtn.setLayoutParams(lp15);
		applyBtn.setGravity(Gravity.CENTER);
		applyBtn.setIncludeFontPadding(false);
		applyBtn.setSingleLine();
		// The action button delegates entirely to the caller's close listener and does not dismiss
		// this dialog itself.
		applyBtn.setOnClickListener(_closeClickListener);
		applyBtn.setBackgroundDrawable(_didGd);
		mainLayout.addView(applyBtn);

		// handle data
		AvatarUtil.loadAvatar(_c, _campaign.getIconUrl(), avatarView, 0, 0, null);
		TextStyler.applyStyle(nameView, _campaign.getName(), 15, Color.parseColor("#585865"), null, 0, 0, TextUtils.TruncateAt.END, false);

		String rewardString;
		// Positive rewards get grouping separators, e.g. 12500 becomes "12,500" where the default
		// locale groups with commas; zero or negative gives an empty string, so the text starts
		// with a space before the unit.
		if(_campaign.getRewardAmount()>0L) rewardString = new DecimalFormat("###,###").format(_campaign.getRewardAmount());
		else rewardString = "";

		// The reward line is the only row text here drawn bold.
		TextStyler.applyStyle(priceView, rewardString+" "+_campaign.getRewardUnit(), 19, Color.parseColor("#2272eb"), null, 0, 0, TextUtils.TruncateAt.END, true);
		TextStyler.applyStyle(_tvDesc, _campaign.getDescription(), 14, Color.parseColor("#585865"), null, 0, 0, TextUtils.TruncateAt.END, false);

		_tvDesc.setTextColor(Color.parseColor("#585865"));
		TextStyler.applyStyle(headView, _locale._strDesc, 13, Color.parseColor("#93939f"), null, 0, 0, TextUtils.TruncateAt.END, false);

		String apply_str = _locale._strApply;
		// Types 7 and 23 use the join label, type 6 the complete label, and every other type the
		// default apply label.
		if(_campaign.getType()==7||_campaign.getType()==23)
			apply_str = _locale._strJoin;
		else if(_campaign.getType()==6)
			apply_str = _locale._strComp;

		// The label joins the action word, the formatted reward, the unit and a fixed suffix, with
		// the same empty-reward spacing rule as the price line.
		TextStyler.applyStyle(applyBtn, apply_str+" "+rewardString+" "+_campaign.getRewardUnit()+"받기", 17, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, true);

		return mainLayout;
	}

	public final RelativeLayout buildTopBar() {
		RelativeLayout topBar = new RelativeLayout(_c);

		// Height in dp, read through getColor like the other numeric theme values.
		int height = ThemeConfig.getInstance().getColor("TOP_BAR_HEIGHT");

		topBar.setLayoutParams(new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				DisplayUtil.dpToPx(_c, height)
		));

		topBar.setBackgroundColor(ThemeConfig.getInstance().getColor("TOP_BAR_BG_COLOR"));

		// Either a drawable resource id or the -100 marker checked below.
		int btnResourceId = ThemeConfig.getInstance().getColor("TOP_BAR_BACK_BTN_RESOURCE_ID");

        SizeConfig ButtonSize = ThemeConfig.getInstance().getSize("TOP_BAR_BACK_BTN_RESOURCE_SIZE");

		ImageView topBarBackButton = new ImageView(_c);
		// Width and height come from the theme size config and are converted from dp to pixels.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                DisplayUtil.dpToPx(_c, ButtonSize.getWidth()),
                DisplayUtil.dpToPx(_c, ButtonSize.getHeight())
		);
		topBarBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CampaignDetailDialog.this.dismiss();
			}
		});

		// -100 means no custom resource: use the bundled image
		if(btnResourceId == -100){
			ImageLoader.loadImage(_c, "igaw_ap_back_btn.png", topBarBackButton, false);
		}else{
			// Reads the same theme key again instead of reusing btnResourceId.
			topBarBackButton.setImageResource(ThemeConfig.getInstance().getColor("TOP_BAR_BACK_BTN_RESOURCE_ID"));
		}

		params.leftMargin = DisplayUtil.dpToPx(_c, ThemeConfig.getInstance().getColor("TOP_BAR_BACK_BTN_L_PADDING"));
		params.rightMargin= DisplayUtil.dpToPx(_c, ThemeConfig.getInstance().getColor("TOP_BAR_BACK_BTN_R_PADDING"));

		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		topBarBackButton.setLayoutParams(params);
		topBarBackButton.setScaleType(ImageView.ScaleType.FIT_XY);

		topBar.addView(topBarBackButton);

		LinearLayout buttonContainer = new LinearLayout(_c);
        // An empty clickable view aligned with the back button; added after it, it draws on top
        // and takes taps over that left-edge area, also dismissing the dialog.
        RelativeLayout.LayoutParams clickableParams = new RelativeLayout.LayoutParams(
                DisplayUtil.dpToPx(_c,ThemeConfig.getInstance().getColor("TOP_BAR_BACK_BTN_L_PADDING")) + ButtonSize.getWidth(),
                DisplayUtil.dpToPx(_c, height) //TOP_BAR_HEIGHT
		);

		clickableParams.addRule(RelativeLayout.CENTER_VERTICAL);
		clickableParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		buttonContainer.setLayoutParams(clickableParams);
		buttonContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CampaignDetailDialog.this.dismiss();
			}
		});
		topBar.addView(buttonContainer);

		TextView topBarText = new TextView(_c);
		RelativeLayout.LayoutParams parms2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT
		);
		// Left margin is left padding plus right padding plus button width, all in dp converted to
		// pixels, so the title starts just right of the back button.
		parms2.leftMargin = DisplayUtil.dpToPx(_c, ThemeConfig.getInstance().getColor("TOP_BAR_BACK_BTN_L_PADDING")) + DisplayUtil.dpToPx(_c, ThemeConfig.getInstance().getColor("TOP_BAR_BACK_BTN_R_PADDING")) + DisplayUtil.dpToPx(_c, ButtonSize.getWidth());
		parms2.addRule(RelativeLayout.CENTER_VERTICAL);
		parms2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		topBarText.setLayoutParams(parms2);

		int fontColor = ThemeConfig.getInstance().getColor("TOP_BAR_TEXT_COLOR");
		int fontSize  = ThemeConfig.getInstance().getColor("TOP_BAR_TEXT_SIZE_DP");
		boolean isBold = ThemeConfig.getInstance().getBoolean("TOP_BAR_TEXT_BOLD");
		TextStyler.applyStyle(topBarText, _locale._strTopBarTitle, fontSize, fontColor, null, 0, 1, TextUtils.TruncateAt.END, isBold);
		topBarText.setGravity(Gravity.CENTER);

		topBar.addView(topBarText);

		// FAQ button
		TextView btnSmalltalkView = new TextView(_c.getApplicationContext());
		// FAQ text size and color come from their own theme keys, separate from the title's.
		int fontSize2  = ThemeConfig.getInstance().getColor("OFFERWALL_NAVIGATION_TOP_BAR_FAQ_BTN_TEXT_SIZE_DP");
		int fontColor2 = ThemeConfig.getInstance().getColor("OFFERWALL_NAVIGATION_TOP_BAR_FAQ_BTN_TEXT_COLOR");

		btnSmalltalkView.setIncludeFontPadding(false);
		btnSmalltalkView.setBackgroundColor(Color.TRANSPARENT);

		TextStyler.applyStyle(btnSmalltalkView, _locale._strFAQ, fontSize2, fontColor2, null, 0, 1, TextUtils.TruncateAt.END, false);
		btnSmalltalkView.setGravity(Gravity.CENTER);

		RelativeLayout.LayoutParams btnSmalltalkLP = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT
		);
		btnSmalltalkLP.rightMargin = DisplayUtil.dpToPx(_c,20);
		btnSmalltalkLP.leftMargin = DisplayUtil.dpToPx(_c,20);
		btnSmalltalkLP.addRule(RelativeLayout.CENTER_VERTICAL);
		btnSmalltalkLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		btnSmalltalkView.setLayoutParams(btnSmalltalkLP);
		btnSmalltalkView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					boolean notitleBar = false;
					// Tells the customer service dialog whether the current theme is the
					// fullscreen no-title translucent style.
					if(DialogFactory.getThemeResId(_c) == android.R.style.Theme_Translucent_NoTitleBar_Fullscreen) notitleBar = true;

					// Any failure while building or showing the FAQ dialog is caught and printed,
					// leaving this dialog open.
					if(_parent != null) _csDialog = new CustomerServiceDialog(_c, DialogFactory.getThemeResId(_c), false, _locale, notitleBar, _parent);
					else _csDialog = new CustomerServiceDialog(_c, DialogFactory.getThemeResId(_c), false, _locale, notitleBar, CampaignDetailDialog.this);
					_csDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		topBar.addView(btnSmalltalkView);

		return topBar;
	}

	@Override
	public void onStop() {
		super.onStop();

		// Re-applies immersive mode to the window's decor view each time the dialog stops.
		ImmersiveUtil.applyImmersive(getWindow().getDecorView());
	}
}
