/*
 * Builds and runs an inquiry form shown as a dialog. onCreate runs setupBackgrounds, which turns
 * theme values into drawables and fills the label lists, then buildLayout, which builds the whole
 * view tree in code, then requestCampaigns, which posts for the list of inquiry campaigns. The
 * campaign picker uses the chosen campaign's type code to decide which form parts applyLayoutMode
 * shows, or, for two codes, hands off to a browser or mail app after a confirmation. submitInquiry
 * checks the visible fields and posts them with the campaign's auth value, and onResult tells the
 * two replies apart by request codes 7 and 8. Selection state lives in shared index fields and in
 * single pickerDialog and confirmDialog fields that each new popup replaces.
 */
package app.feeddetail;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import galrofen.sdk.AdInfo;
import galrofen.sdk.ImageLoader;
import galrofen.sdk.PreferenceStore;
import core.SdkManager;
import dialog.CommonDialogs.ConfirmDialog;
import dialog.CommonDialogs.ListPickerDialog;
import model.ApiResponse;
import model.Campaign;
import adnetwork.NetworkController;
import offerwall2.OfferWallLayout;
import offerwall.SizeConfig;
import offerwall.ThemeConfig;
import util.AdConfig;
import util.DisplayUtil;
import util.TextStyler;
import widget.MessageDialog;
import widget.RadioCheckView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements NetworkController.ResultCallback so that both posts made through apiClient report
 * back to onResult on this same object.
 */
public class CsDialog extends Dialog implements NetworkController.ResultCallback {

	/**
	 * Read for its offerwall type when choosing campaign titles and opening the history dialog,
	 * and used to go back after the agreement is withdrawn. The usn-override constructor leaves it
	 * null, which skips those paths.
	 */
	public OfferWallLayout offerwall;
	public int themeResId;
	/**
	 * When true, newlines are stripped from the description text here, and the flag is passed on
	 * to every picker and confirm dialog this class opens.
	 */
	public boolean stripNewlines;
	public Context context;
	public AdConfig config;
	/**
	 * Requests the fullscreen window flag in setupBackgrounds and is passed to the reward history
	 * dialog. The menu click handler may turn it on later.
	 */
	public boolean fullScreen;

	/**
	 * Offerwall constructor: requestCampaigns will send the session's usn, and the option list
	 * gets all three entries, because useCustomUsn stays false.
	 */
	public CsDialog(Context context, int theme, boolean stripNewlines, AdConfig config, boolean fullScreen, OfferWallLayout offerwall) {
		super(context, theme);
		this.context = context;
		this.themeResId = theme;
		this.stripNewlines = stripNewlines;
		this.config = config;
		this.fullScreen = fullScreen;
		this.useCustomUsn = false;
		this.offerwall = offerwall;
	}

	/**
	 * Uses the given usn instead of the session's usn.
	 */
	public CsDialog(Context context, int theme, boolean stripNewlines, AdConfig config, boolean fullScreen, String usn) {
		super(context, theme);
		this.context = context;
		this.themeResId = theme;
		this.stripNewlines = stripNewlines;
		this.config = config;
		this.fullScreen = fullScreen;
		this.usnOverride = usn;
		// With this flag set, requestCampaigns sends usnOverride instead of the session usn, and
		// setupBackgrounds leaves the third inquiry option out of optionLabels.
		this.useCustomUsn = true;

		this.offerwall = null;
	}

	/**
	 * Layout modes for applyLayoutMode. Only 0, 1, 2 and 5 have a branch there, so the other two
	 * values leave every view as it is.
	 */
	public final int modeNone = 0;
	public final int modeCampaignOnly = 1;
	public final int modeWithContact = 2;
	public final int modeReserved = 3;
	public final int modeReserved2 = 4;
	public final int modeMessage = 5;
	public NetworkController apiClient;
	public LinearLayout progressLayout;
	public LinearLayout rootLayout;
	/**
	 * Chosen by the constructor that ran, and read by requestCampaigns, setupBackgrounds and the
	 * history-menu handler.
	 */
	public boolean useCustomUsn = false;
	/**
	 * Campaigns parsed from the campaign reply. Index i matches campaignTitles index i, and
	 * campaignTitles holds one more entry, the local "other" title, at its end.
	 */
	public ArrayList<Campaign> campaigns;
	/**
	 * Labels for the campaign picker. setupBackgrounds seeds it with the "other" title, and
	 * showCampaignPicker re-adds that title if the list is empty.
	 */
	public ArrayList<String> campaignTitles;
	public TextView campaignLabel;
	public LinearLayout campaignSelectorRow;
	public TextView noticeText;
	/**
	 * -1 means no campaign chosen yet. submitInquiry refuses to send in that state, and the picker
	 * receives it as the current selection.
	 */
	public int selectedCampaignIndex = -1;
	/**
	 * Used only when useCustomUsn is true. An empty value makes requestCampaigns fall back to the
	 * advertising id.
	 */
	public String usnOverride = "";
	public LinearLayout formContainer;
	public ListView optionList;
	public TextView descriptionText;
	public ArrayList<String> optionLabels;
	/**
	 * Index into optionLabels. It decides both the checked radio in OptionAdapter and the text
	 * updateMessageField puts in the message box.
	 */
	public int selectedOptionIndex = 0;
	public OptionAdapter optionAdapter;
	public LinearLayout nameRow;
	public EditText nameField;
	public LinearLayout phoneRow;
	public EditText phoneField;
	public LinearLayout emailRow;
	public EditText emailIdField;
	public EditText emailDomainField;
	public EditText messageField;
	public TextView sendButton;
	public AdInfo session;
	public RewardHistoryDialog menuDialog;
	public GradientDrawable topButtonBackground;
	public GradientDrawable faqBackground;
	public GradientDrawable sendButtonBackground;
	public GradientDrawable campaignBackground;
	public GradientDrawable nameFieldBackground;
	public GradientDrawable emailFieldBackground;
	public GradientDrawable domainBackground;
	public GradientDrawable messageBackground;
	public ArrayList<String> typeTitles;
	/**
	 * Shared by the campaign picker and the email-domain picker. Each opener dismisses any visible
	 * instance before replacing it.
	 */
	public ListPickerDialog pickerDialog;
	/**
	 * Index into typeTitles. It starts at 0, matching the first domain that buildLayout puts in
	 * emailDomainField.
	 */
	public int selectedTypeIndex = 0;
	/**
	 * Holds whichever confirmation popup was opened last. Listeners read this field, not a
	 * captured instance, so they act on whatever it points to when clicked.
	 */
	public ConfirmDialog confirmDialog;

	/**
	 * Opens a single-choice list of the typeTitles email domains, with selectedTypeIndex marked.
	 * Picking an entry either fixes the domain field to that text or clears it for free typing. An
	 * empty or null list opens nothing.
	 */
	public final void showTypePicker() {
		try {
			if (pickerDialog != null && pickerDialog.isShowing()) {
				pickerDialog.dismiss();
			}
			if (typeTitles != null && typeTitles.size() > 0) {
				pickerDialog = new ListPickerDialog(context, CommonDialogs.getTheme(context), typeTitles, selectedTypeIndex, stripNewlines,
						new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								selectedTypeIndex = position;
								if (emailDomainField != null) {
									// the last entry lets the user type the domain
									if (selectedTypeIndex == (typeTitles.size() - 1)) {
										emailDomainField.setText("");
										emailDomainField.setHint(config.emailDomainCustom);
										emailDomainField.setEnabled(true);
									} else {
										// A preset domain is copied in and the field is locked, so
										// the user can change it only by picking again. With four
										// entries, position 1 puts the second domain in and locks
										// it.
										emailDomainField.setText(typeTitles.get(position));
										emailDomainField.setEnabled(false);
									}
								}
								pickerDialog.dismiss();
							}
						});
				pickerDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows the overlay that buildLayout adds last to the content frame, so it sits above the
	 * scrolling form. Any error, such as a call made before the layout exists, is only logged.
	 */
	public void showProgress(boolean load) {
		try {
			progressLayout.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called at the start of onResult, so the overlay goes away once any reply is delivered.
	 */
	public final void hideProgress() {
		try {
			progressLayout.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Posts the app key, advertising id and a usn under request code 7. The reply is parsed in
	 * onResult. It needs session and apiClient, which setupBackgrounds sets, so onCreate calls it
	 * last.
	 */
	public final void requestCampaigns() {
		try {

			showProgress(false);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("app_key", session.getAppKey());
			jsonObject.put("adid", session.getAdid());
			// Override mode sends usnOverride when it is non-empty and the advertising id
			// otherwise. The normal mode always sends the session's own usn.
			if (useCustomUsn) {
				String usnValue = session.getAdid();
				if (usnOverride != null && usnOverride.length() > 0) {
					usnValue = usnOverride;
				}
				jsonObject.put("usn", usnValue);
			} else {
				jsonObject.put("usn", session.getUsn());
			}

			// SdkManager.isTestMode selects the staging endpoint instead of the production one.
			// The same switch appears in submitInquiry.
			if (SdkManager.isTestMode) {
				apiClient.postJson(7, "https://api-staging.service.example/ap/v1/sdk/media/cscampaign", jsonObject, this);
			} else {
				apiClient.postJson(7, "https://api.service.example/ap/v1/sdk/media/cscampaign", jsonObject, this);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Checks the form in a fixed order and stops at the first problem with a message dialog.
	 * Order: campaign chosen, then name and phone for type 2, then email parts, email format,
	 * message. It posts under request code 8 only if every check passes.
	 */
	public final void submitInquiry() {

		// The send button's own guard lets -1 through, so this is where a missing campaign choice
		// is reported.
		if (selectedCampaignIndex==-1)
		{
			MessageDialog d = new MessageDialog(context);
			d.show(config.campaignNotSelectedMessage, 1, Gravity.CENTER);
			return;
		}
		try {
			// Type 2 is the campaign kind whose layout, modeWithContact, shows the name and phone
			// rows, so only it checks and sends those fields.
			int campType = campaigns.get(selectedCampaignIndex).getType();

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("auth", campaigns.get(selectedCampaignIndex).getAuth());
			if (campType == 2) {
				// check valid input
				if (nameField == null || nameField.getText() == null || nameField.getText().toString().length() <= 0) {
					MessageDialog d = new MessageDialog(context);
					d.show(config.requiredFieldMessage, 1, Gravity.CENTER);
					return;
				}
				jsonObject.put("customer_name", nameField.getText().toString());


				if (phoneField == null || phoneField.getText() == null || phoneField.getText().toString().length() <= 0) {
					MessageDialog d = new MessageDialog(context);
					d.show(config.requiredFieldMessage, 1, Gravity.CENTER);
					return;
				} else if (phoneField.getText().toString().length() < 10) {
					MessageDialog d = new MessageDialog(context);
					d.show(config.invalidPhoneMessage, 1, Gravity.CENTER);
					return;
				}

				jsonObject.put("customer_phone", phoneField.getText().toString());
			}

			if (emailIdField == null || emailIdField.getText() == null || emailIdField.getText().toString().length() <= 0) {
				MessageDialog d = new MessageDialog(context);
				d.show(config.requiredFieldMessage, 1, Gravity.CENTER);
				return;
			}
			if (emailDomainField == null || emailDomainField.getText() == null || emailDomainField.getText().toString().length() <= 0) {
				MessageDialog d = new MessageDialog(context);
				d.show(config.requiredFieldMessage, 1, Gravity.CENTER);
				return;
			}

			// Both parts are trimmed before joining, so spaces typed around them do not fail the
			// format check.
			String local = emailIdField.getText().toString().trim();
			String domain = emailDomainField.getText().toString().trim();

			// Checks the joined address. For example, local "a_b" and domain "c-d.ef" give
			// "a_b@c-d.ef", which matches. A domain with no dot followed by letters, such as "cd",
			// fails.
			if (!isValidEmail(local + "@" + domain)) {

				MessageDialog d = new MessageDialog(context);
				d.show(config.invalidEmailMessage, 1, Gravity.CENTER);
				return;
			}

			jsonObject.put("customer_email", local + "@" + domain);

			// The message is read untrimmed, so text made only of spaces counts as filled in.
			if (messageField==null||messageField.getText()==null||messageField.getText().toString().length() <= 0)
			{
				MessageDialog d = new MessageDialog(context);
				d.show(config.messageRequiredMessage, 1, Gravity.CENTER);
				return;
			}
			jsonObject.put("message", messageField.getText().toString());


			// The overlay is shown only after every check passes, so a rejected form never leaves
			// it visible.
			showProgress(false);

			if (SdkManager.isTestMode) {
				apiClient.postJson(8, "https://api-staging.service.example/ap/v1/sdk/media/addcs", jsonObject, this);
			} else {
				apiClient.postJson(8, "https://api.service.example/ap/v1/sdk/media/addcs", jsonObject, this);
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Dispatches on requestCode. Code 7 rebuilds the campaign lists from "CSCampaigns", and code 8
	 * reads "Result". Malformed campaign JSON is logged and the lists keep what was cleared or
	 * added so far.
	 */
	@Override
	public void onResult(int requestCode, ApiResponse response) {
		try {
			hideProgress();
			if (requestCode==7)
			{
				// A null reply or an empty body leaves the campaign lists untouched.
				if (response != null && response.getBody().length() > 0) {
					try {
						final JSONObject jsonObject = new JSONObject(response.getBody());

						// A reply without "CSCampaigns" changes nothing.
						if (jsonObject.has("CSCampaigns")) {
							JSONArray jsonArray = jsonObject.getJSONArray("CSCampaigns");
							if (campaigns != null) {
								campaigns.clear();
							}
							if (campaignTitles != null && campaignTitles.size() > 1) {
								campaignTitles.clear();
							}
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jobj = jsonArray.getJSONObject(i);

								String auth = jobj.getString("Auth");
								String source = jobj.getString("CSSource");
								String title = jobj.getString("Title");
								// Offerwall type 2 prefers "FeedTitle" for the shown title, but
								// only when that key is present and not JSON null. Otherwise
								// "Title" is kept.
								if(offerwall!=null&&offerwall.getOfferwallType()==2) {
									if (jobj.has("FeedTitle")&&!jobj.isNull("FeedTitle")) {
										title = jobj.getString("FeedTitle");
									}
								}

								// The type code later picks the form layout in showCampaignPicker.
								// Codes 1 and 2 show forms, and 3 and 4 open outside apps.
								int type = jobj.getInt("CSTypeCode");

								Campaign campaign = new Campaign();
								campaign.setAuth(auth);
								campaign.setSource(source);
								campaign.setTitle(title);
								campaign.setType(type);

								// campaigns go in front of the trailing "other" entry
								campaigns.add(0, campaign);
								// Inserting at index 0 in both lists keeps campaigns and
								// campaignTitles aligned. Position p in the picker is campaigns[p]
								// for every entry except the final "other" one.
								campaignTitles.add(0, title);
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			else if (requestCode==8)
			{
				hideProgress();
				// Every path except a true "Result" falls through to the failure message below.
				// That covers a null reply, an empty body, a missing key and bad JSON.
				if (response != null && response.getBody().length() > 0) {
					try {
						final JSONObject jsonObject = new JSONObject(response.getBody());
						boolean result = jsonObject.getBoolean("Result");
						if (result)
						{
							// On success, the confirm button closes both the confirmation and this
							// dialog. The confirmation cannot be cancelled, so the user must press
							// it.
							confirmDialog =new ConfirmDialog(context, themeResId, config.inquiryCompleteTitle, config.inquiryCompleteMessage, -1, config.confirmButtonText, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if(confirmDialog !=null){
											confirmDialog.dismiss();
										}
										CsDialog.this.dismiss();
									}
								}, stripNewlines,true);
							confirmDialog.setCancelable(false);
							confirmDialog.show();
							// The return skips the failure message that follows.
							return;
						}
					}
					catch (Exception e){
					}
				}

				MessageDialog d = new MessageDialog(context);
				d.show(config.requestFailedMessage, 1, Gravity.CENTER);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Prepares everything buildLayout and requestCampaigns read: the drawables built from theme
	 * values, session, apiClient, reset indexes, and the three label lists. It also replaces
	 * config with AdConfig.getInstance().
	 */
	public final void setupBackgrounds() {

		// Theme integers, including sizes and dp values, are all read through getColor. This
		// corner value is used for most rounded panels below.
		int corner = ThemeConfig.getInstance().getColor("CS_DIALOG_ALL_LAYOUT_CORNER_ROUND_DP");

		this.config = AdConfig.getInstance();

		// The fullscreen flag is set before setContentView, which buildLayout calls next.
		if (fullScreen) {
			// full screen
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		topButtonBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
				ThemeConfig.getInstance().getColor("TOP_BAR_BG_COLOR"),
				ThemeConfig.getInstance().getColor("TOP_BAR_BG_COLOR")
		});
		topButtonBackground.setShape(GradientDrawable.RECTANGLE);
		topButtonBackground.setCornerRadius(DisplayUtil.dp(context, ThemeConfig.getInstance().getColor("REWARD_HISTORY_BTN__CORNER_ROUND_DP")));
		topButtonBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		topButtonBackground.setStroke(DisplayUtil.dp(context, 1),
				ThemeConfig.getInstance().getColor("REWARD_HISTORY_BTN_LINE_COLOR"));


		int faqBgColor = ThemeConfig.getInstance().getColor("CS_DIALOG_FAQ_LAYOUT_BG_COLOR");
		int faqStrokeColor = ThemeConfig.getInstance().getColor("CS_DIALOG_FAQ_LAYOUT_STROKE_COLOR");
		int faqStroke = ThemeConfig.getInstance().getColor("CS_DIALOG_FAQ_LAYOUT_STROKE_DP");
		faqBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
				faqBgColor,
				faqBgColor
		});

		faqBackground.setShape(GradientDrawable.RECTANGLE);
		faqBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// The FAQ panel takes the raw corner value and only when it is positive. The other panels
		// convert it with DisplayUtil.dp whatever its value.
		if (corner > 0) {
			faqBackground.setCornerRadius(corner);
		}
		faqBackground.setStroke(DisplayUtil.dp(context, faqStroke)
				, faqStrokeColor);

		sendButtonBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
				ThemeConfig.getInstance().getColor("CS_DIALOG_SEND_BTN_BG_COLOR"),
				ThemeConfig.getInstance().getColor("CS_DIALOG_SEND_BTN_BG_COLOR")
		});
		int sendCorner = ThemeConfig.getInstance().getColor("CS_DIALOG_SEND_BTN_CORNER_ROUND_DP");
		sendButtonBackground.setShape(GradientDrawable.RECTANGLE);
		sendButtonBackground.setCornerRadius(DisplayUtil.dp(context, sendCorner));
		sendButtonBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);


		campaignBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
				ThemeConfig.getInstance().getColor("CS_DIALOG_CAMPAIGN_LAYOUT_BG_COLOR"),
				ThemeConfig.getInstance().getColor("CS_DIALOG_CAMPAIGN_LAYOUT_BG_COLOR")
		});

		campaignBackground.setShape(GradientDrawable.RECTANGLE);
		campaignBackground.setCornerRadius(DisplayUtil.dp(context, corner));
		campaignBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// These stroke widths are passed exactly as the theme gives them, without the dp
		// conversion used for the FAQ stroke.
		campaignBackground.setStroke(ThemeConfig.getInstance().getColor("CS_DIALOG_CAMPAIGN_LAYOUT_STROKE_DP"),
				ThemeConfig.getInstance().getColor("CS_DIALOG_CAMPAIGN_LAYOUT_STROKE_COLOR"));

		nameFieldBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
				ThemeConfig.getInstance().getColor("CS_DIALOG_NAME_PHONE_LAYOUT_BG_COLOR"),
				ThemeConfig.getInstance().getColor("CS_DIALOG_NAME_PHONE_LAYOUT_BG_COLOR")
		});
		nameFieldBackground.setShape(GradientDrawable.RECTANGLE);
		nameFieldBackground.setCornerRadius(DisplayUtil.dp(context, corner));
		nameFieldBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		nameFieldBackground.setStroke(ThemeConfig.getInstance().getColor("CS_DIALOG_NAME_PHONE_LAYOUT_STROKE_DP"),
				ThemeConfig.getInstance().getColor("CS_DIALOG_NAME_PHONE_LAYOUT_STROKE_COLOR"));

		// Email Bg
		emailFieldBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
				ThemeConfig.getInstance().getColor("CS_DIALOG_EMAIL_LAYOUT_BG_COLOR"),
				ThemeConfig.getInstance().getColor("CS_DIALOG_EMAIL_LAYOUT_BG_COLOR")
		});
		emailFieldBackground.setShape(GradientDrawable.RECTANGLE);
		emailFieldBackground.setCornerRadius(DisplayUtil.dp(context, corner));
		emailFieldBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		emailFieldBackground.setStroke(ThemeConfig.getInstance().getColor("CS_DIALOG_EMAIL_LAYOUT_STROKE_DP"),
				ThemeConfig.getInstance().getColor("CS_DIALOG_EMAIL_LAYOUT_STROKE_COLOR"));

		domainBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
				ThemeConfig.getInstance().getColor("CS_DIALOG_EMAIL_LAYOUT_BG_COLOR"),
				ThemeConfig.getInstance().getColor("CS_DIALOG_EMAIL_LAYOUT_BG_COLOR")
		});
		domainBackground.setShape(GradientDrawable.RECTANGLE);
		domainBackground.setCornerRadius(DisplayUtil.dp(context, corner));
		domainBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		domainBackground.setStroke(ThemeConfig.getInstance().getColor("CS_DIALOG_EMAIL_LAYOUT_STROKE_DP"),
				ThemeConfig.getInstance().getColor("CS_DIALOG_EMAIL_LAYOUT_STROKE_COLOR"));

		messageBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
				ThemeConfig.getInstance().getColor("CS_DIALOG_MESSAGE_LAYOUT_BG_COLOR"),
				ThemeConfig.getInstance().getColor("CS_DIALOG_MESSAGE_LAYOUT_BG_COLOR")
		});
		messageBackground.setShape(GradientDrawable.RECTANGLE);
		messageBackground.setCornerRadius(DisplayUtil.dp(context, corner));
		messageBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		messageBackground.setStroke(ThemeConfig.getInstance().getColor("CS_DIALOG_MESSAGE_LAYOUT_STROKE_DP"),
				ThemeConfig.getInstance().getColor("CS_DIALOG_MESSAGE_LAYOUT_STROKE_COLOR"));


		// Session and client are set here, not in the constructors, so requestCampaigns depends on
		// this method running first.
		session = SdkManager.getInstance(context).getConfig();
		apiClient = new NetworkController(context);
		// Resetting the indexes here means that creating the dialog again starts with no campaign,
		// the first option and the first domain chosen.
		selectedCampaignIndex = -1;
		selectedOptionIndex = 0;
		selectedTypeIndex = 0;
		campaigns = new ArrayList<>();
		campaignTitles = new ArrayList<>();
		// The list starts with just the "other" title, so the campaigns added at index 0 in
		// onResult all land before it.
		campaignTitles.add(this.config.otherInquiryTitle);
		optionLabels = new ArrayList<>();
		optionLabels.add(this.config.inquiryOption1);
		optionLabels.add(this.config.inquiryOption2);
		// Without a custom usn a third option exists. Choosing it in updateMessageField opens the
		// agreement-withdrawal flow.
		if (!useCustomUsn) {
			optionLabels.add(this.config.inquiryOption3);
		}
		// Four domain entries. The last, emailDomainCustom, is the one showTypePicker treats as
		// "type your own".
		typeTitles = new ArrayList<>();
		typeTitles.add(this.config.emailDomain1);
		typeTitles.add(this.config.emailDomain2);
		typeTitles.add(this.config.emailDomain3);
		typeTitles.add(this.config.emailDomainCustom);
	}



		/**
		 * Switches which parts of formContainer are visible and resizes the message box for one
		 * mode. The form modes clear and enable the message, and message mode locks it and fills
		 * it from the chosen option.
		 */
		public final void applyLayoutMode(int mode) {
		// Hiding formContainer also hides the send button and notice inside it. buildLayout starts
		// in this mode until a campaign is chosen.
		if (mode == modeNone) {
			formContainer.setVisibility(View.GONE);
			descriptionText.setVisibility(View.GONE);
		} else if (mode == modeCampaignOnly) {

			formContainer.setVisibility(View.VISIBLE);
			nameRow.setVisibility(View.GONE);
			phoneRow.setVisibility(View.GONE);
			emailRow.setVisibility(View.VISIBLE);
			optionList.setVisibility(View.GONE);
			descriptionText.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.VISIBLE);

			// The selector row is resized on each switch because message mode uses a larger bottom
			// margin, 19 dp against 10 dp.
			LinearLayout.LayoutParams param_selector = new LinearLayout.LayoutParams(-1, DisplayUtil.dp(context, 40));
			param_selector.bottomMargin = DisplayUtil.dp(context, 10);
			campaignSelectorRow.setLayoutParams(param_selector);

			// Without name and phone rows, the message box gets more height: 190 dp here against
			// 104 dp when the contact rows are shown.
			LinearLayout.LayoutParams param_desc = new LinearLayout.LayoutParams(-1, DisplayUtil.dp(context, 190));
			messageField.setLayoutParams(param_desc);
			messageField.setEnabled(true);
			messageField.setText("");
		} else if (mode == modeWithContact) {

			formContainer.setVisibility(View.VISIBLE);
			nameRow.setVisibility(View.VISIBLE);
			phoneRow.setVisibility(View.VISIBLE);
			emailRow.setVisibility(View.VISIBLE);
			optionList.setVisibility(View.GONE);
			descriptionText.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.VISIBLE);

			LinearLayout.LayoutParams param_selector = new LinearLayout.LayoutParams(-1, DisplayUtil.dp(context, 40));
			param_selector.bottomMargin = DisplayUtil.dp(context, 10);
			campaignSelectorRow.setLayoutParams(param_selector);

			LinearLayout.LayoutParams param_desc = new LinearLayout.LayoutParams(-1, DisplayUtil.dp(context, 104));
			messageField.setLayoutParams(param_desc);
			messageField.setEnabled(true);
			messageField.setText("");
		} else if (mode == modeMessage) {

			// Message mode shows the option list instead of the contact rows and makes the message
			// box visible. It also hides the send button, so nothing can be submitted from this
			// mode.
			formContainer.setVisibility(View.VISIBLE);
			nameRow.setVisibility(View.GONE);
			phoneRow.setVisibility(View.GONE);
			emailRow.setVisibility(View.GONE);
			optionList.setVisibility(View.VISIBLE);
			messageField.setVisibility(View.VISIBLE);
			descriptionText.setVisibility(View.GONE);
			sendButton.setVisibility(View.GONE);

			LinearLayout.LayoutParams param_selector = new LinearLayout.LayoutParams(-1, DisplayUtil.dp(context, 40));
			param_selector.bottomMargin = DisplayUtil.dp(context, 19);
			campaignSelectorRow.setLayoutParams(param_selector);

			LinearLayout.LayoutParams param_desc = new LinearLayout.LayoutParams(-1, DisplayUtil.dp(context, 143));
			messageField.setLayoutParams(param_desc);
			// Disabled so that the text comes only from updateMessageField for the chosen option.
			messageField.setEnabled(false);

			sendButton.setVisibility(View.GONE);

			// Runs with the current selectedOptionIndex. If that is still 2 from an earlier visit,
			// the agreement popup opens again.
			updateMessageField();

		}
	}

	/**
	 * Pattern: one or more letters, digits, '_', '-' or '.', then '@', then domain characters,
	 * then a final dot and letters only. The pattern is compiled again on every call.
	 */
	public final boolean isValidEmail(String email) {

		String regex = "^[_a-zA-Z0-9-\\.]+@[\\.a-zA-Z0-9-]+\\.[a-zA-Z]+$";
		return Pattern.compile(regex).matcher(email).matches();
	}

	/**
	 * A stored preference flag adds FLAG_SHOW_WHEN_LOCKED once the window is attached, so the
	 * dialog can appear over the lock screen.
	 */
	@Override
	public void onAttachedToWindow() {
		if (PreferenceStore.getInstance().getBoolean(context, "galrofen_sdk_flag", "use_flag_show_When_locked_sp", false)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}
	}

	/**
	 * Order matters here: setupBackgrounds must run before buildLayout, which reads its drawables
	 * and lists, and before requestCampaigns, which needs session and apiClient.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The opacity is a percentage. For example, a theme value of 60 gives a dim amount of 0.6
		// behind the dialog.
		float dim_amount = ((float) ThemeConfig.getInstance().getColor("DIALOG_BG_OPACITY")) / 100;
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		layoutParams.dimAmount = dim_amount;
		getWindow().setAttributes(layoutParams);
		setupBackgrounds();

		buildLayout();
		requestCampaigns();
	}

	/**
	 * Closes the reward history dialog opened from the top bar so that it does not outlive this
	 * one.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (menuDialog != null && menuDialog.isShowing()) {
			menuDialog.dismiss();
			menuDialog = null;
		}
	}

	/**
	 * Stacks the top bar, an optional shadow strip, and the content frame, then sets them as the
	 * content. Mode 0 is applied last, so every field exists before their visibility is changed.
	 */
	public final void buildLayout() {
		rootLayout = new LinearLayout(context);
		LinearLayout.LayoutParams root_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT
		);
		rootLayout.setLayoutParams(root_params);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.addView(createTopBar()); // top bar
		if (ThemeConfig.getInstance().getBoolean("ENABLE_CS_DIALOG_TOP_BAR_SHADOW")) {
			rootLayout.addView(createShadowView());
		}
		rootLayout.addView(createContentLayout());
		setContentView(rootLayout);
		applyLayoutMode(modeNone);
	}

	/**
	 * Builds a RelativeLayout holding the history button, the title and the close controls. The
	 * navigation-mode flag swaps where the button and the title sit.
	 */
	public final RelativeLayout createTopBar() {
		// top bar
		boolean leftTopbar = ThemeConfig.getInstance().getBoolean("OFFERWALL_NAVIGATION_TOP_BAR_MODE");
		SizeConfig topbar_close_size = ThemeConfig.getInstance().getSize("TOP_BAR_CLOSE_BTN_RESOURCE_SIZE");
		SizeConfig menu_size = ThemeConfig.getInstance().getSize("REWARD_HISTORY_BTN_SIZE");
		RelativeLayout layout = new RelativeLayout(context);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DisplayUtil.dp(context, ThemeConfig.getInstance().getColor("TOP_BAR_HEIGHT"))
		));
		layout.setBackgroundColor(ThemeConfig.getInstance().getColor("TOP_BAR_BG_COLOR"));


		TextView menu = new TextView(context);
		{
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtil.dp(context, menu_size.getWidth()), DisplayUtil.dp(context, menu_size.getHeight()));
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			// In the default mode the button sits at the left and the title is centred. In the
			// other mode the button moves right, inset by the close icon's width plus 22 dp, and
			// the title moves left.
			if (!leftTopbar) {
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params.leftMargin = DisplayUtil.dp(context, 20);
			} else {
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.rightMargin = DisplayUtil.dp(context, topbar_close_size.getWidth() + 22);
			}
			menu.setLayoutParams(params);
			menu.setGravity(Gravity.CENTER);
			menu.setBackgroundDrawable(topButtonBackground);
			// Button labels longer than 10 characters are drawn 2 units smaller than the theme
			// size, to better fit the fixed button.
			if(config!=null&&config.rewardHistoryButtonText.length()>10) {
				TextStyler.apply(menu, config.rewardHistoryButtonText,
						ThemeConfig.getInstance().getColor("REWARD_HISTORY_BTN_TEXT_SIZE_DP")-2,
						ThemeConfig.getInstance().getColor("REWARD_HISTORY_BTN_TEXT_COLOR"),
						null,
						0, 1, TextUtils.TruncateAt.END, false);
			}else {
				TextStyler.apply(menu, config.rewardHistoryButtonText,
						ThemeConfig.getInstance().getColor("REWARD_HISTORY_BTN_TEXT_SIZE_DP"),
						ThemeConfig.getInstance().getColor("REWARD_HISTORY_BTN_TEXT_COLOR"),
						null,
						0, 1, TextUtils.TruncateAt.END, false);
			}

		}
		layout.addView(menu);

		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Opening the history dialog with the translucent fullscreen theme forces
				// fullScreen on for it.
				if (themeResId == android.R.style.Theme_Translucent_NoTitleBar_Fullscreen) {
					fullScreen = true;
				}


				// Mirrors this dialog's constructors: the usn override is passed along when
				// present, and the offerwall type otherwise, 0 when there is no offerwall.
				if (useCustomUsn) {
					menuDialog = new RewardHistoryDialog(context, themeResId, stripNewlines, config, fullScreen, usnOverride);
				} else {
					int offerwallType = 0;
					if(offerwall!=null){
						offerwallType = offerwall.getOfferwallType();
					}
					menuDialog = new RewardHistoryDialog(context, themeResId, stripNewlines, config, fullScreen, offerwallType);
				}

				menuDialog.show();
			}
		});


		TextView title_label = new TextView(context);
		RelativeLayout.LayoutParams title_label_layout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT
		);
		if (!leftTopbar) {
			title_label_layout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		} else {
			title_label_layout.leftMargin = DisplayUtil.dp(context, 15);
			title_label_layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}
		title_label_layout.addRule(RelativeLayout.CENTER_VERTICAL);
		title_label.setLayoutParams(title_label_layout);

		int topbar_title_color = ThemeConfig.getInstance().getColor("TOP_BAR_TEXT_COLOR");
		int topbar_title_size = ThemeConfig.getInstance().getColor("TOP_BAR_TEXT_SIZE_DP");
		boolean boldTitle = ThemeConfig.getInstance().getBoolean("TOP_BAR_TEXT_BOLD");
		TextStyler.apply(title_label, this.config.csTitle,
				topbar_title_size, topbar_title_color, null, 0, 1, TextUtils.TruncateAt.END, boldTitle);
		title_label.setGravity(Gravity.CENTER);
		layout.addView(title_label);

		ImageView close_label = new ImageView(context);
		RelativeLayout.LayoutParams close_label_layout;
		// When the theme resource id equals -100, the close icon is loaded from a bundled image at
		// 24 dp. Otherwise the theme's drawable resource is used at the theme's size.
		boolean useDefaultCloseBtnResourceId = (ThemeConfig.getInstance().getColor("TOP_BAR_CLOSE_BTN_RESOURCE_ID")==-100);
		if (useDefaultCloseBtnResourceId) {
			close_label_layout = new RelativeLayout.LayoutParams(DisplayUtil.dp(context, 24), DisplayUtil.dp(context, 24));

			ImageLoader.load(context, "igaw_ap_ic_close.png", close_label, false);
		} else {
			close_label_layout = new RelativeLayout.LayoutParams(DisplayUtil.dp(context, topbar_close_size.getWidth()), DisplayUtil.dp(context, topbar_close_size.getHeight()));
			close_label.setScaleType(ImageView.ScaleType.FIT_XY);
			close_label.setImageResource(ThemeConfig.getInstance().getColor("TOP_BAR_CLOSE_BTN_RESOURCE_ID"));
		}
		close_label.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CsDialog.this.dismiss();
			}
		});

		close_label_layout.rightMargin = DisplayUtil.dp(context, 8);
		close_label_layout.addRule(RelativeLayout.CENTER_VERTICAL);
		close_label_layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		close_label.setLayoutParams(close_label_layout);
		close_label.setScaleType(ImageView.ScaleType.FIT_XY);
		layout.addView(close_label);

		// A transparent strip 42 dp wide and as tall as the bar. It is added after the icon, so it
		// lies over it and widens the tap area for closing.
		LinearLayout close_label_large = new LinearLayout(context);
		RelativeLayout.LayoutParams close_label_large_layout = new RelativeLayout.LayoutParams(
				DisplayUtil.dp(context, 42),
				DisplayUtil.dp(context, ThemeConfig.getInstance().getColor("TOP_BAR_HEIGHT"))
		);
		close_label_large_layout.addRule(RelativeLayout.CENTER_VERTICAL);
		close_label_large_layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		close_label_large.setLayoutParams(close_label_large_layout);
		close_label_large.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CsDialog.this.dismiss();
			}
		});
		layout.addView(close_label_large);

		return layout;
	}

	/**
	 * A 5 dp strip under the top bar. A failed image load is only logged, and the view is still
	 * returned.
	 */
	public final View createShadowView() {
		ImageView shadow = new ImageView(context);
		LinearLayout.LayoutParams shadow_layout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DisplayUtil.dp(context, 5)
		);
		shadow.setLayoutParams(shadow_layout);
		try {
			ImageLoader.load(context, "igaw_ap_shadow.png", shadow, false);
			shadow.setScaleType(ImageView.ScaleType.FIT_XY);
			shadow.setBackgroundColor(0xFFFFFFFF);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return shadow;
	}

	/**
	 * A FrameLayout holding the scrolling form and, added after it, the progress overlay. The
	 * overlay starts visible, since nothing hides it before the first reply arrives.
	 */
	public final FrameLayout createContentLayout() {
		FrameLayout layout = new FrameLayout(context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT
		));
		// scroll
		ScrollView scroll = new ScrollView(context);
		scroll.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT
		));
		// Fills the viewport so the white form background reaches the bottom even when its content
		// is short.
		scroll.setFillViewport(true);

		LinearLayout scroll_root = new LinearLayout(context);
		scroll_root.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		scroll_root.setOrientation(LinearLayout.VERTICAL);
		scroll_root.setBackgroundColor(Color.WHITE);
		// Making the container focusable lets it take the initial focus instead of the first
		// EditText.
		scroll_root.setFocusable(true);
		scroll_root.setFocusableInTouchMode(true);
		int lr = ThemeConfig.getInstance().getColor("CS_DIALOG_LR_PADDING");
		int top_padding = ThemeConfig.getInstance().getColor("CS_DIALOG_TOP_PADDING");
		scroll_root.setPadding(DisplayUtil.dp(context, lr), DisplayUtil.dp(context, top_padding), DisplayUtil.dp(context, lr), 0);

		TextView title = new TextView(context);
		title.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		title.setGravity(Gravity.LEFT);
		title.setIncludeFontPadding(false);

		TextStyler.apply(title, this.config.csHeaderText,
				13, Color.parseColor("#181818"), null, 0, 1, TextUtils.TruncateAt.END, false);

		scroll_root.addView(title);

		FrameLayout faq = new FrameLayout(context);
		LinearLayout.LayoutParams faq_layout = new LinearLayout.LayoutParams(-1, -2);
		faq_layout.topMargin = DisplayUtil.dp(context, 12);
		faq_layout.bottomMargin = DisplayUtil.dp(context, 8);
		faq.setLayoutParams(faq_layout);
		faq.setBackgroundDrawable(faqBackground);
		faq.setPadding(DisplayUtil.dp(context, 10), DisplayUtil.dp(context, 10), DisplayUtil.dp(context, 10), DisplayUtil.dp(context, 10));

		TextView faq_description = new TextView(context);
		faq_description.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
		faq_description.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		TextStyler.apply(faq_description, this.config.faqLine1 + "\n" + this.config.faqLine2 + "\n" + this.config.faqLine3 + "\n" + this.config.faqLine4,
				11, Color.parseColor("#919191"), null, 0, 0, TextUtils.TruncateAt.END, false);

		faq.addView(faq_description);

		TextView faq2 = new TextView(context);
		FrameLayout.LayoutParams faq2_params = new FrameLayout.LayoutParams(-1, -2);
		faq2_params.gravity = Gravity.BOTTOM;
		faq2.setLayoutParams(faq2_params);
		faq2.setGravity(Gravity.RIGHT | Gravity.BOTTOM);

		TextStyler.apply(faq2, "...<u>" + this.config.faqMoreText + "</u>",
				11, Color.parseColor("#919191"), null, 0, 0, TextUtils.TruncateAt.END, false);

		faq.addView(faq2);

		faq2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// faq url
				final String DEFAULT_FAQ_URL = "https://docs.service.example/FAQ";
				try {
					// Uses a stored landing address when there is one. A missing or empty value
					// falls back to the built-in FAQ address, and an open failure is only logged.
					String faqUrl = PreferenceStore.getInstance().getString(context, "galrofen_sdk_flag", "no_ad_landingurl", DEFAULT_FAQ_URL);
					if (faqUrl == null || faqUrl.length() <= 0) {
						faqUrl = DEFAULT_FAQ_URL;
					}
					Intent intent = new Intent("android.intent.action.VIEW");
					intent.setData(Uri.parse(faqUrl));
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		scroll_root.addView(faq);

		// select
		campaignSelectorRow = new LinearLayout(context);
		LinearLayout.LayoutParams selector_row_params = new LinearLayout.LayoutParams(-1, DisplayUtil.dp(context, 40));
		selector_row_params.bottomMargin = DisplayUtil.dp(context, 10);
		campaignSelectorRow.setLayoutParams(selector_row_params);
		campaignSelectorRow.setOrientation(LinearLayout.HORIZONTAL);
		campaignSelectorRow.setBackgroundColor(Color.WHITE);
		campaignSelectorRow.setGravity(Gravity.CENTER);
		campaignSelectorRow.setBackgroundDrawable(campaignBackground);
		// The whole row, not just the label, opens the campaign picker.
		campaignSelectorRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCampaignPicker();
			}
		});

		campaignLabel = new TextView(context);
		LinearLayout.LayoutParams campaign_label_layout = new LinearLayout.LayoutParams(0, DisplayUtil.dp(context, 40), 1);
		campaignLabel.setLayoutParams(campaign_label_layout);
		campaignLabel.setGravity(Gravity.CENTER | Gravity.LEFT);

		TextStyler.apply(campaignLabel, this.config.campaignSelectHint,
				13, Color.parseColor("#919191"), null, 0, 0, TextUtils.TruncateAt.END, false);
		campaignLabel.setPadding(DisplayUtil.dp(context, 10), 0, 0, 0);
		campaignSelectorRow.addView(campaignLabel);

		ImageView arrow = new ImageView(context);
		LinearLayout.LayoutParams arrow_layout = new LinearLayout.LayoutParams(
				DisplayUtil.dp(context, 11),
				DisplayUtil.dp(context, 6)
		);
		arrow_layout.rightMargin = DisplayUtil.dp(context, 13);
		arrow.setLayoutParams(arrow_layout);
		ImageLoader.load(context, "igaw_ap_ic_down.png", arrow, false);


		// This arrow is tinted with the integer colour, while the domain arrow below parses the
		// colour string. Both come from the same theme key.
		int CS_DIALOG_DROP_DOWN_ICON_COLOR = ThemeConfig.getInstance().getColor("CS_DIALOG_DROP_DOWN_ICON_COLOR");
		arrow.setColorFilter(CS_DIALOG_DROP_DOWN_ICON_COLOR, PorterDuff.Mode.MULTIPLY);
		campaignSelectorRow.addView(arrow);

		scroll_root.addView(campaignSelectorRow);

		// form
		formContainer = new LinearLayout(context);
		LinearLayout.LayoutParams form_layout = new LinearLayout.LayoutParams(-1, -2);

		formContainer.setLayoutParams(form_layout);
		formContainer.setOrientation(LinearLayout.VERTICAL);

		descriptionText = new TextView(context);
		LinearLayout.LayoutParams desc_layout = new LinearLayout.LayoutParams(-1, -2);
		desc_layout.bottomMargin = DisplayUtil.dp(context, 5);
		descriptionText.setLayoutParams(desc_layout);
		descriptionText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		descriptionText.setLineSpacing(DisplayUtil.dp(context, 6), 1.0f);
		descriptionText.setIncludeFontPadding(false);

		String description = config.inquiryDescription;
		// With stripNewlines set, every line break in the description is removed before it is
		// styled.
		if (stripNewlines) {
			description = description.replaceAll("\n", "");
		}

		TextStyler.apply(descriptionText, description,
				13, Color.parseColor("#181818"), null, 0, 0, TextUtils.TruncateAt.END, false);
		formContainer.addView(descriptionText);

		nameRow = new LinearLayout(context);
		LinearLayout.LayoutParams name_row_layout = new LinearLayout.LayoutParams(-1, DisplayUtil.dp(context, 40));
		nameRow.setLayoutParams(name_row_layout);
		nameRow.setOrientation(LinearLayout.HORIZONTAL);

		{
			nameField = new EditText(context);
			LinearLayout.LayoutParams field_layout = new LinearLayout.LayoutParams(-1, -1);
			field_layout.bottomMargin = DisplayUtil.dp(context, 5);
			nameField.setLayoutParams(field_layout);
			nameField.setGravity(Gravity.CENTER_VERTICAL);

			TextStyler.apply(nameField, "",
					13, Color.parseColor("#919191"), null, 0, 1, TextUtils.TruncateAt.END, false);
			nameField.setHint(this.config.nameHint + this.config.requiredMark);
			nameField.setHintTextColor(Color.parseColor("#919191"));
			nameField.setBackgroundDrawable(nameFieldBackground);
			nameField.setPadding(DisplayUtil.dp(context, 10), 0, 0, 0);
			nameRow.addView(nameField);
		}
		formContainer.addView(nameRow);

		phoneRow = new LinearLayout(context);
		LinearLayout.LayoutParams phone_row_layout = new LinearLayout.LayoutParams(-1, DisplayUtil.dp(context, 40));
		phone_row_layout.bottomMargin = DisplayUtil.dp(context, 8);
		phoneRow.setLayoutParams(phone_row_layout);
		phoneRow.setOrientation(LinearLayout.HORIZONTAL);

		{
			phoneField = new EditText(context);
			LinearLayout.LayoutParams phone_field_layout = new LinearLayout.LayoutParams(-1, -1);
			phoneField.setLayoutParams(phone_field_layout);
			phoneField.setGravity(Gravity.CENTER_VERTICAL);

			TextStyler.apply(phoneField, "",
					13, Color.parseColor("#919191"), null, 0, 1, TextUtils.TruncateAt.END, false);
			phoneField.setHint(this.config.phoneHint + this.config.requiredMark);
			phoneField.setHintTextColor(Color.parseColor("#919191"));
			phoneField.setBackgroundDrawable(nameFieldBackground);
			phoneField.setPadding(DisplayUtil.dp(context, 10), 0, 0, 0);
			// Numeric input restricts the keyboard to digits. submitInquiry checks only the
			// length.
			phoneField.setInputType(InputType.TYPE_CLASS_NUMBER);
			phoneRow.addView(phoneField);
		}
		formContainer.addView(phoneRow);

		emailRow = new LinearLayout(context);
		LinearLayout.LayoutParams email_row_layout = new LinearLayout.LayoutParams(-1, DisplayUtil.dp(context, 40));
		email_row_layout.bottomMargin = DisplayUtil.dp(context, 8);
		emailRow.setLayoutParams(email_row_layout);
		emailRow.setOrientation(LinearLayout.HORIZONTAL);

		{
			emailIdField = new EditText(context);
			LinearLayout.LayoutParams email_id_layout = new LinearLayout.LayoutParams(
					0,
					-1,
					1
			);
			emailIdField.setLayoutParams(email_id_layout);
			emailIdField.setGravity(Gravity.CENTER_VERTICAL);

			TextStyler.apply(emailIdField, "",
					13, Color.parseColor("#919191"), null, 0, 1, TextUtils.TruncateAt.END, false);
			emailIdField.setHint(this.config.emailHint + this.config.requiredMark);
			emailIdField.setHintTextColor(Color.parseColor("#919191"));
			emailIdField.setBackgroundDrawable(emailFieldBackground);
			emailIdField.setPadding(DisplayUtil.dp(context, 10), 0, 0, 0);
			emailRow.addView(emailIdField);
		}


		{
			TextView label_a = new TextView(context);
			LinearLayout.LayoutParams label_a_layout = new LinearLayout.LayoutParams(
					DisplayUtil.dp(context, 22),
					-1
			);
			label_a.setLayoutParams(label_a_layout);
			label_a.setGravity(Gravity.CENTER);

			TextStyler.apply(label_a, "@",
					13, Color.parseColor("#181818"), null, 0, 0, TextUtils.TruncateAt.END, false);
			emailRow.addView(label_a);
		}


		// The domain box is a fixed 140 dp. A click anywhere on it opens the domain picker.
		LinearLayout domain_container = new LinearLayout(context);
		LinearLayout.LayoutParams domain_layout = new LinearLayout.LayoutParams(
				DisplayUtil.dp(context, 140),
				DisplayUtil.dp(context, 40)
		);
		domain_container.setLayoutParams(domain_layout);
		domain_container.setOrientation(LinearLayout.HORIZONTAL);
		domain_container.setGravity(Gravity.CENTER);
		domain_container.setBackgroundDrawable(domainBackground);
		domain_container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTypePicker();
			}
		});

		{
			emailDomainField = new EditText(context);
			LinearLayout.LayoutParams domain_field_layout = new LinearLayout.LayoutParams(
					DisplayUtil.dp(context, 99),
					DisplayUtil.dp(context, 39)
			);
			emailDomainField.setLayoutParams(domain_field_layout);
			emailDomainField.setGravity(Gravity.CENTER_VERTICAL);

			TextStyler.apply(emailDomainField, config.emailDomain1,
					13, Color.parseColor("#919191"), null, 0, 1, TextUtils.TruncateAt.END, false);
			emailDomainField.setHint(this.config.emailDomainCustom);
			emailDomainField.setBackgroundColor(Color.parseColor("#00000000"));
			emailDomainField.setHintTextColor(Color.parseColor("#919191"));
			emailDomainField.setPadding(DisplayUtil.dp(context, 10), 0, 0, 0);
			domain_container.addView(emailDomainField);
			// Starts disabled, showing the first domain, which matches selectedTypeIndex 0. Only
			// the custom entry in showTypePicker enables it.
			emailDomainField.setEnabled(false);
		}

		{
			ImageView arrow_icon = new ImageView(context);
			LinearLayout.LayoutParams arrow_icon_layout = new LinearLayout.LayoutParams(
					DisplayUtil.dp(context, 11),
					DisplayUtil.dp(context, 6)
			);
			arrow_icon_layout.gravity = Gravity.CENTER;
			arrow_icon_layout.leftMargin = DisplayUtil.dp(context, 15);
			arrow_icon_layout.rightMargin = DisplayUtil.dp(context, 15);
			arrow_icon.setLayoutParams(arrow_icon_layout);

			ImageLoader.load(context, "igaw_ap_ic_down.png", arrow_icon, false);
			String CS_DIALOG_DROP_DOWN_ICON_COLOR_STRING_VALUE = ThemeConfig.getInstance().getColorString("CS_DIALOG_DROP_DOWN_ICON_COLOR");
			arrow_icon.setColorFilter(Color.parseColor(CS_DIALOG_DROP_DOWN_ICON_COLOR_STRING_VALUE), PorterDuff.Mode.MULTIPLY);
			domain_container.addView(arrow_icon);
		}
		emailRow.addView(domain_container);
		formContainer.addView(emailRow);

		// option
		optionList = new ListView(context);
		LinearLayout.LayoutParams option_layout = new LinearLayout.LayoutParams(
				-1,
				DisplayUtil.dp(context, 96)
		);
		option_layout.bottomMargin = DisplayUtil.dp(context, 11);
		optionList.setLayoutParams(option_layout);

		// Shares the optionLabels list built in setupBackgrounds, so the number of rows depends on
		// which constructor ran.
		optionAdapter = new OptionAdapter(context, optionLabels);
		optionList.setAdapter(optionAdapter);
		optionList.setDivider(new ColorDrawable(0));
		optionList.setDividerHeight(1);
		optionList.setSelector(new ColorDrawable(0));
		optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
				selectedOptionIndex = position;
				if (optionAdapter != null) {
					// Invalidating forces every row to rebind, so the radio marks in getView
					// follow the new selectedOptionIndex.
					optionAdapter.notifyDataSetInvalidated();
				}
				updateMessageField();
			}
		});
		formContainer.addView(optionList);

		messageField = new EditText(context);
		LinearLayout.LayoutParams msg_layout = new LinearLayout.LayoutParams(
				-1,
				DisplayUtil.dp(context, 104)
		);
		messageField.setLayoutParams(msg_layout);
		messageField.setGravity(Gravity.LEFT);

		TextStyler.apply(messageField, "",
				13, Color.parseColor("#919191"), null, 0, 0, TextUtils.TruncateAt.END, false);
		messageField.setHint(this.config.messageHint + this.config.requiredMark);
		messageField.setHintTextColor(Color.parseColor("#919191"));
		messageField.setBackgroundDrawable(messageBackground);
		messageField.setPadding(DisplayUtil.dp(context, 10), DisplayUtil.dp(context, 13), 0, 0);
		formContainer.addView(messageField);

		// notice
		noticeText = new TextView(context);
		LinearLayout.LayoutParams notice_layout = new LinearLayout.LayoutParams(-2, -2);
		notice_layout.topMargin = DisplayUtil.dp(context, 10);
		notice_layout.bottomMargin = DisplayUtil.dp(context, 20);
		noticeText.setIncludeFontPadding(false);
		noticeText.setLayoutParams(notice_layout);
		noticeText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		TextStyler.apply(noticeText, this.config.inquiryNotice,
				11, Color.parseColor("#919191"), null, 0, 0, TextUtils.TruncateAt.END, false);
		formContainer.addView(noticeText);

		// send button
		SizeConfig camp_size = ThemeConfig.getInstance().getSize("CS_DIALOG_SEND_BTN_SIZE");
		sendButton = new TextView(context);
		LinearLayout.LayoutParams send_layout = new LinearLayout.LayoutParams(
				DisplayUtil.dp(context, camp_size.getWidth()),
				DisplayUtil.dp(context, camp_size.getHeight())
		);
		send_layout.gravity = Gravity.CENTER_HORIZONTAL;
		send_layout.bottomMargin = DisplayUtil.dp(context, 20);
		sendButton.setLayoutParams(send_layout);
		sendButton.setGravity(Gravity.CENTER);
		sendButton.setBackgroundDrawable(sendButtonBackground);

		TextStyler.apply(sendButton, this.config.sendButtonText,
				ThemeConfig.getInstance().getColor("CS_DIALOG_SEND_BTN_TEXT_SIZE_DP"),
				Color.parseColor(ThemeConfig.getInstance().getColorString("CS_DIALOG_SEND_BTN_TEXT_COLOR")),
				null, 0, 0, TextUtils.TruncateAt.END, false);

		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks on the last title, the "other" entry, do nothing. The button is hidden in
				// that mode anyway. Any other index, including -1, goes to submitInquiry.
				if (selectedCampaignIndex != (campaignTitles.size() - 1)) {
					submitInquiry();
				}
			}
		});

		formContainer.addView(sendButton);

		scroll_root.addView(formContainer);

		scroll.addView(scroll_root);
		layout.addView(scroll);

		// progress
		progressLayout = new LinearLayout(context);
		FrameLayout.LayoutParams progress_layout = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT
		);
		progressLayout.setLayoutParams(progress_layout);
		progressLayout.setOrientation(LinearLayout.HORIZONTAL);
		progressLayout.setGravity(Gravity.CENTER);

		ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
		progressBar.setLayoutParams(new ViewGroup.LayoutParams(
				DisplayUtil.dp(context, 50),
				DisplayUtil.dp(context, 50)
		));
		progressLayout.addView(progressBar);
		// Added after the scroll view so that, while visible, it draws over the form.
		layout.addView(progressLayout);

		return layout;
	}

	/**
	 * Fills the locked message box with the text for the chosen option. Option 2 also opens a
	 * two-step agreement-withdrawal flow. Indexes outside 0 to 2 leave the text unchanged.
	 */
	public final void updateMessageField() {
		if (selectedOptionIndex == 0) {
			messageField.setText(this.config.inquiryOptionMessage1);
		} else if (selectedOptionIndex == 1) {
			messageField.setText(this.config.inquiryOptionMessage2);
		} else if (selectedOptionIndex == 2) {
			messageField.setText(this.config.inquiryOptionMessage3);

			// A visible earlier confirmation is closed before the field is replaced, so two popups
			// never stack from this path.
			if (confirmDialog != null && confirmDialog.isShowing()) {
				confirmDialog.dismiss();
				confirmDialog = null;
			}
			// The first step offers cancel, which only closes it, and OK, which opens the second
			// step. It cannot be dismissed with back.
			confirmDialog = new ConfirmDialog(context, themeResId, this.config.agreementDialogTitle, this.config.inquiryOptionMessage3 + this.config.agreementWithdrawPrompt, -1, this.config.cancelButtonText, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (confirmDialog != null && confirmDialog.isShowing()) {
						confirmDialog.dismiss();
					}
				}
			}, this.config.okButtonText, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (confirmDialog != null && confirmDialog.isShowing()) {
							confirmDialog.dismiss();

						}
						// The second step replaces confirmDialog. Its button is the only way out,
						// because it too is not cancellable.
						confirmDialog = new ConfirmDialog(context, themeResId, config.agreementDialogTitle, config.agreementWithdrawnMessage, -1, config.confirmButtonText, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Stores the agreement flag as false in the SDK preferences before
								// closing this dialog.
								PreferenceStore.getInstance().putBoolean(context, "galrofen_parameter", "check_user_agreement", false);


								if (confirmDialog != null) {
									confirmDialog.dismiss();
								}

								CsDialog.this.dismiss();

								// Without an offerwall, as with the usn-override constructor, only
								// this dialog closes.
								if (offerwall != null) {
									offerwall.handleBack();
								}
							}
						}, stripNewlines, true);
						confirmDialog.setCancelable(false);
						confirmDialog.show();
					} catch (Exception e) {
					}
				}
			}, stripNewlines);
			confirmDialog.setCancelable(false);
			confirmDialog.show();
		}
	}

	/**
	 * Opens the campaign list and maps the chosen position to an action. The last entry shows
	 * message mode, and others go by the campaign's type code: 1 and 2 show forms, and 3 and 4
	 * confirm and then leave the app.
	 */
	public final void showCampaignPicker() {
		try {

			if (pickerDialog != null && pickerDialog.isShowing()) {
				pickerDialog.dismiss();
			}
			// An empty title list gets the "other" entry back, so the picker always has at least
			// one row.
			if (campaignTitles != null && campaignTitles.size() == 0) {
				campaignTitles.add(config.otherInquiryTitle);
			}
			if (campaignTitles != null && campaignTitles.size() > 0) {
				pickerDialog = new ListPickerDialog(context, CommonDialogs.getTheme(context), campaignTitles, selectedCampaignIndex, stripNewlines,
						new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								selectedCampaignIndex = position;
								if (campaignLabel != null) {
									campaignLabel.setText(campaignTitles.get(position));
								}

								// Example: with two campaigns the titles are [c0, c1, other].
								// Position 2 is the last, so it shows message mode, and positions
								// 0 and 1 read campaigns[0] and campaigns[1].
								if(position==(campaignTitles.size()-1)){

									applyLayoutMode(modeMessage);

								}else {
									int type = campaigns.get(position).getType();
									final String source = campaigns.get(position).getSource();
									if(type==1){
										applyLayoutMode(modeCampaignOnly);
									}else if(type==2){

										applyLayoutMode(modeWithContact);
									}else if(type==3||type==4){

										if (confirmDialog != null && confirmDialog.isShowing()) {
											confirmDialog.dismiss();
										}
										// The confirmation closes this dialog before launching, so
										// the form is gone even when no app can handle the
										// request. That failure is only caught.
										confirmDialog = new ConfirmDialog(context, themeResId, config.externalInquiryTitle, config.externalInquiryMessage, -1, config.confirmButtonText, new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												if (confirmDialog != null) {
													confirmDialog.dismiss();
												}
												CsDialog.this.dismiss();

												// Type 3 opens the campaign's source as a link with
												// ACTION_VIEW. Type 4 treats the source as a mail
												// recipient.
												if(type==3){

													try {
														Intent i = new Intent(Intent.ACTION_VIEW);
														i.setData(Uri.parse(source));
														context.startActivity(i);
													} catch (Exception e) {
														e.printStackTrace();
													}
												}else if(type==4){

													try {
														// A mailto URI with ACTION_SENDTO, with the subject
														// set to the dialog title.
														Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
														emailIntent.setType("text/plain");
														emailIntent.setData(Uri.parse("mailto:" + source));
														emailIntent.putExtra(Intent.EXTRA_SUBJECT, config.csTitle);

														context.startActivity(emailIntent);
													} catch (Exception e) {
													}
												}
											}
										}, stripNewlines, true);
										// This confirmation can be cancelled, which just leaves
										// the user on the form with the campaign already selected.
										confirmDialog.setCancelable(true);
										confirmDialog.show();

									}
								}
								pickerDialog.dismiss();
							}
						});
				pickerDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Rows for the option list: a radio mark and a label. Being an inner class, it reads the outer
	 * selectedOptionIndex to decide which row is checked.
	 */
	public class OptionAdapter extends BaseAdapter {
		public Context context;
		public List<String> options;

		public OptionAdapter(Context context, List<String> options) {
			this.context = context;
			this.options = options;
		}

		@Override
		public int getCount() {
			if (options == null)
				return 0;
			return options.size();
		}

		/**
		 * Always null, and getItemId always 0. The list's click listener uses only the position.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LinearLayout layout;
			RadioCheckView imageView;
			TextView titleView;
			// New rows give their children ids 0 and 1 so that recycled rows can find them again
			// by id in the else branch.
			if (convertView == null) {
				layout = new LinearLayout(context);
				layout.setLayoutParams(new AbsListView.LayoutParams(-1, DisplayUtil.dp(context, 30)));
				layout.setGravity(Gravity.CENTER_VERTICAL);
				imageView = new RadioCheckView(context);
				LinearLayout.LayoutParams imageView_layout = new LinearLayout.LayoutParams(DisplayUtil.dp(context, 16), DisplayUtil.dp(context, 16));
				imageView_layout.rightMargin = DisplayUtil.dp(context, 8);
				imageView_layout.gravity = Gravity.CENTER_VERTICAL;
				imageView.setLayoutParams(imageView_layout);

				imageView.setPadding(DisplayUtil.dp(context, 3), DisplayUtil.dp(context, 3), DisplayUtil.dp(context, 3), DisplayUtil.dp(context, 3));
				imageView.setId(0);

				titleView = new TextView(context);
				titleView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dp(context, 298), -1));
				titleView.setGravity(Gravity.CENTER_VERTICAL);
				titleView.setIncludeFontPadding(false);
				titleView.setId(1);
				layout.addView(imageView);
				layout.addView(titleView);
			} else {
				layout = (LinearLayout) convertView;
				imageView = (RadioCheckView) layout.findViewById(0);
				titleView = (TextView) layout.findViewById(1);
			}

			TextStyler.apply(titleView, options.get(position),
					13, Color.parseColor("#919191"), null, 0, 2, TextUtils.TruncateAt.END, false);
			// Exactly one row is checked, the one equal to selectedOptionIndex. The option list's
			// click listener triggers the rebind after each change.
			if (selectedOptionIndex == position) {
				imageView.setChecked(true);
			} else {
				imageView.setChecked(false);
			}

			return layout;
		}
	}

}
