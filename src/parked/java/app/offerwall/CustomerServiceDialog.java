/*
 * Builds and runs a full-window customer-service inquiry dialog entirely in code. On create it
 * prepares drawables and lists from shared config, lays out a top bar, a scrolling form and a
 * loading cover, then posts a request with code 7 for the available inquiry types. onResult fills
 * the parallel csCampaigns and csTitles lists, placing server entries ahead of a fixed default
 * entry. Picking a type through showCsTitleList either reshapes the form with
 * setCsOptionVisibility or hands off to a browser or mail app. Edits run validateForm to toggle
 * the send overlay, and submitInquiry checks the fields again before posting request code 8, whose
 * reply onResult also handles.
 */
package app.offerwall;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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

import adnetwork.NetworkController;

import app.feeddetail.DialogFactory;

import common.AdConfig;
import common.DisplayUtil;
import common.TextStyler;

import model.ApiResponse;
import model.Campaign;

import offerwall.SizeConfig;
import offerwall.ThemeConfig;

import offerwall2.OfferWallLayout;

import widget.CheckOvalView;

import message.MessageDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends Dialog for the window and implements NetworkController.ResultCallback, so both posts in
 * this class pass this as the callback. onResult tells the replies apart by request code: 7 for
 * the type list and 8 for the inquiry send. All state lives in public fields that the builders,
 * the listeners and the inner adapter share.
 */
public class CustomerServiceDialog extends Dialog implements NetworkController.ResultCallback {

    /**
     * Form layouts passed to setCsOptionVisibility. STEP_NONE hides the form, STEP_FIRST and
     * STEP_SECOND match server type codes 1 and 2, and STEP_FIFTH is used for the fixed last
     * entry. STEP_THIRD and STEP_FOURTH fall to the default branch of that switch, which changes
     * nothing. These are instance fields, but as final ints with constant initializers they still
     * count as constant expressions for case labels.
     */
    public final int STEP_NONE = 0;
    public final int STEP_FIRST = 1;
    public final int STEP_SECOND = 2;
    public final int STEP_THIRD = 3;
    public final int STEP_FOURTH = 4;
    public final int STEP_FIFTH = 5;

    /**
     * Filled in initResources from SdkManager. It supplies the app key, adid and usn that
     * requestCsCampaigns puts in its request body.
     */
    public AdInfo adInfo;
    /**
     * Whatever the constructor receives here is replaced in initResources by
     * AdConfig.getInstance(), so every label and message below comes from that shared instance.
     */
    public AdConfig strings;
    public Context context;
    /**
     * One list picker at a time: showCsTitleList and showDomainPicker both dismiss a showing one
     * before storing their own here.
     */
    public DialogFactory.ListDialog listDialog;
    public int themeResId = 0;
    /**
     * Holds whichever confirm dialog is current: the withdraw prompt, the external-link prompt or
     * the sent notice. The click listeners read this field rather than a local, so they act on the
     * latest dialog stored here.
     */
    public DialogFactory.ConfirmDialog confirmDialog;
    public OfferWallLayout offerwall;
    /**
     * History dialog opened from the top bar. onStop dismisses it if it is still showing.
     */
    public CampaignHistoryDialog chatDialog;
    public CampaignDetailDialog parentDialog;
    /**
     * Passed unchanged to every child dialog this class creates.
     */
    public boolean flagDismissable = true;
    public boolean fullScreen = false;
    /**
     * Created in initResources. Both postJson calls go through it, with this dialog as the
     * callback.
     */
    public NetworkController apiClient;

    /**
     * Index into csTitles of the chosen inquiry type, or -1 until the user picks one. Any index
     * below csTitles.size() - 1 also addresses csCampaigns; the last index is the fixed default
     * entry, which has no Campaign behind it.
     */
    public int selectedIndex = -1;

    /**
     * True only with the first constructor. It drops the third option label in initResources,
     * makes requestCsCampaigns send customUserId as usn, and selects which history dialog
     * constructor the top bar uses.
     */
    public boolean hasCustomUserId = false;
    public String customUserId = "";

    // VIEW
    public LinearLayout rootLayout, loadingLayout, typeSelector, formContainer, nameRow, phoneRow, emailRow;
    public TextView typeValueText,  nameLabel, phoneLabel, emailLabel, messageLabel, sendButton, sendButtonOverlay , footerNote;
    public EditText emailIdInput ,emailDomainInput, nameInput, phoneInput, messageInput;
    public ListView optionList;
    /**
     * Server campaigns kept in the same order as csTitles without its last entry, so
     * csCampaigns.get(i) describes csTitles.get(i).
     */
    public ArrayList<Campaign> csCampaigns;
    /**
     * Titles shown in the type picker. initResources seeds it with otherInquiryTitle as the only
     * entry, and onResult inserts server titles in front of it.
     */
    public ArrayList<String> csTitles;
    /**
     * Labels for the option list shown with the default entry. Their positions 0, 1 and 2 are the
     * stage values that applyStageText maps to messages.
     */
    public ArrayList<String> optionLabels;

    public GradientDrawable buttonBackground, noticeBackground, sendButtonBackground, optionBackground,emailIdBackground, inputBackground, domainSelectorBackground, messageBackground, sendButtonDisabledBackground, faqButtonBackground;
    /**
     * Choices for the domain picker. The last one, customDomainLabel, switches the domain field to
     * free typing in showDomainPicker.
     */
    public ArrayList<String> domainNames;
    public OptionAdapter optionAdapter;
    /**
     * Serves two roles: it starts at STEP_NONE, and after an option-list click it holds the
     * clicked position. applyStageText and OptionAdapter both read it as a position, so its
     * starting value of 0 marks the first option as checked.
     */
    public int stage = STEP_NONE;
    /**
     * Position in domainNames. The value 0 matches emailDomainInput, which starts out showing
     * firstDomain, and the picker receives this value as its preselected row.
     */
    public int domainIndex = 0;

    /**
     * Instantiates a new Cs dialog.
     *
     * @param context             the context
     * @param themeResId          the theme res id
     * @param flagDismissable     the flag dismissable
     * @param strings             the strings
     * @param fullscreen          the fullscreen
     * @param customUserId        the user id sent with the requests
     */
    public CustomerServiceDialog(Context context, int themeResId, boolean flagDismissable, AdConfig strings, boolean fullscreen, String customUserId) {
        // Used when the caller supplies its own user id. hasCustomUserId becomes true even when
        // customUserId is empty or null; requestCsCampaigns then falls back to the adid. With the
        // flag set, initResources leaves out the third option, so the withdraw confirmation in
        // applyStageText cannot be reached.
        super(context, themeResId);
        this.context = context;
        this.themeResId = themeResId;
        this.flagDismissable = flagDismissable;

        this.strings = strings;
        this.fullScreen = fullscreen;

        this.customUserId = customUserId;
        this.hasCustomUserId = true;

        this.offerwall = null;
    }

    /**
     * Instantiates a new Cs dialog.
     *
     * @param context         the context
     * @param themeResId      the theme res id
     * @param flagDismissable the flag dismissable
     * @param strings         the strings
     * @param fullscreen      the fullscreen
     * @param parentDialog    the parent dialog
     */
    public CustomerServiceDialog(Context context, int themeResId, boolean flagDismissable, AdConfig strings, boolean fullscreen, CampaignDetailDialog parentDialog) {
        // Opened from a campaign detail dialog. parentDialog is dismissed along with this dialog
        // when the withdraw flow completes, and offerwall stays null.
        super(context, themeResId);
        this.context = context;
        this.themeResId = themeResId;
        this.flagDismissable = flagDismissable;

        this.strings = strings;
        this.fullScreen = fullscreen;
        this.hasCustomUserId = false;

        this.parentDialog = parentDialog;
    }

    /**
     * Instantiates a new Cs dialog.
     *
     * @param context         the context
     * @param themeResId      the theme res id
     * @param flagDismissable the flag dismissable
     * @param strings         the strings
     * @param fullscreen      the fullscreen
     * @param offerwall       the offerwall
     */
    public CustomerServiceDialog(Context context, int themeResId, boolean flagDismissable, AdConfig strings, boolean fullscreen, OfferWallLayout offerwall) {
        // Opened from an offerwall layout. Its type decides whether FeedTitle replaces Title in
        // onResult and which history dialog variant opens. handleBack is called on it after the
        // withdraw flow completes.
        super(context, themeResId);
        this.context = context;
        this.themeResId = themeResId;
        this.flagDismissable = flagDismissable;

        this.strings = strings;
        this.fullScreen = fullscreen;
        this.hasCustomUserId = false;
        this.offerwall = offerwall;
    }



    /**
     * Must run before buildContent, because it creates every drawable that the builders set as
     * backgrounds and the optionLabels list that OptionAdapter wraps. It also sets selectedIndex,
     * stage and domainIndex to their starting values.
     */
    public final void initResources() {

        this.strings = AdConfig.getInstance();

        // FLAG_FULLSCREEN is applied only here, at build time. A later change to the fullScreen
        // field, such as the one in the history click listener, does not affect this window.
        if (this.fullScreen == true) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Each drawable below passes the same color for both ends of a TOP_BOTTOM linear gradient,
        // so it draws as a flat fill with its shape, corners and stroke.
        GradientDrawable.Orientation buttonGo = GradientDrawable.Orientation.TOP_BOTTOM;
        int[] buttonColors = new int[2];
        buttonColors[0] = ThemeConfig.getInstance().getColor("TOP_BAR_BG_COLOR");
        buttonColors[1] = ThemeConfig.getInstance().getColor("TOP_BAR_BG_COLOR");
        buttonBackground = new GradientDrawable(buttonGo, buttonColors);
        buttonBackground.setShape(GradientDrawable.RECTANGLE);
        // ThemeConfig.getColor returns plain ints that serve as sizes as well as colors. Here the
        // value is a corner radius in dp, converted to pixels.
        buttonBackground.setCornerRadius(DisplayUtil.dpToPx(context, ThemeConfig.getInstance().getColor("REWARD_HISTORY_BTN__CORNER_ROUND_DP")));
        buttonBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        buttonBackground.setStroke(DisplayUtil.dpToPx(context, 1), ThemeConfig.getInstance().getColor("REWARD_HISTORY_BTN_LINE_COLOR"));


        // notice box background
        GradientDrawable.Orientation notice_Go = GradientDrawable.Orientation.TOP_BOTTOM;
        int[] notice_Colors = new int[2];
        notice_Colors[0] = -526086;
        notice_Colors[1] = -526086;
        noticeBackground = new GradientDrawable(notice_Go, notice_Colors);
        noticeBackground.setShape(GradientDrawable.RECTANGLE);
        noticeBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        noticeBackground.setCornerRadius(DisplayUtil.dpToPx(context, 8));

        // send button background
        GradientDrawable.Orientation sendButtonGo = GradientDrawable.Orientation.TOP_BOTTOM;
        int[] sendButtonColors = new int[2];
        sendButtonColors[0] = -13532426;
        sendButtonColors[1] = -13532426;
        sendButtonBackground = new GradientDrawable(sendButtonGo, sendButtonColors);
        sendButtonBackground.setShape(GradientDrawable.RECTANGLE);
        sendButtonBackground.setCornerRadius(DisplayUtil.dpToPx(context, 6));
        sendButtonBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);


        // translucent overlay over the send button
        GradientDrawable.Orientation sendButtonDisableGo = GradientDrawable.Orientation.TOP_BOTTOM;
        int[] sendButtonDisableColors = new int[2];
        sendButtonDisableColors[0] = -1107296257;
        sendButtonDisableColors[1] = -1107296257;
        sendButtonDisabledBackground = new GradientDrawable(sendButtonDisableGo, sendButtonDisableColors);
        sendButtonDisabledBackground.setShape(GradientDrawable.RECTANGLE);
        sendButtonDisabledBackground.setCornerRadius(DisplayUtil.dpToPx(context, 6));
        sendButtonDisabledBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);


        // type selector background
        GradientDrawable.Orientation optionGo = GradientDrawable.Orientation.TOP_BOTTOM;
        int[] optionColors = new int[2];
        optionColors[0] = -328964;
        optionColors[1] = -328964;
        optionBackground = new GradientDrawable(optionGo, optionColors);
        optionBackground.setShape(GradientDrawable.RECTANGLE);
        optionBackground.setCornerRadius(2);
        optionBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        optionBackground.setStroke(DisplayUtil.dpToPx(context, 1), Color.parseColor("#05000021"));

        // email id input background
        GradientDrawable.Orientation emailIdGo = GradientDrawable.Orientation.TOP_BOTTOM;
        int[] emailIdColors = new int[2];
        emailIdColors[0] = -328964;
        emailIdColors[1] = -328964;
        emailIdBackground = new GradientDrawable(emailIdGo, emailIdColors);
        emailIdBackground.setShape(GradientDrawable.RECTANGLE);
        emailIdBackground.setCornerRadius(2);
        emailIdBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        emailIdBackground.setStroke(DisplayUtil.dpToPx(context, 1), Color.parseColor("#05000021"));


        // name and phone input background
        GradientDrawable.Orientation inputGo = GradientDrawable.Orientation.TOP_BOTTOM;
        int[] inputColors = new int[2];
        inputColors[0] = -328964;
        inputColors[1] = -328964;
        inputBackground = new GradientDrawable(inputGo, inputColors);
        inputBackground.setShape(GradientDrawable.RECTANGLE);
        inputBackground.setCornerRadius(2);
        inputBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        inputBackground.setStroke(DisplayUtil.dpToPx(context, 1), Color.parseColor("#05000021"));


        // email domain selector background
        GradientDrawable.Orientation domainSelectorGo = GradientDrawable.Orientation.TOP_BOTTOM;
        int[] domainSelectorColors = new int[2];
        domainSelectorColors[0] = -328964;
        domainSelectorColors[1] = -328964;
        domainSelectorBackground = new GradientDrawable(domainSelectorGo, domainSelectorColors);
        domainSelectorBackground.setShape(GradientDrawable.RECTANGLE);
        domainSelectorBackground.setCornerRadius(2);
        domainSelectorBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        domainSelectorBackground.setStroke(DisplayUtil.dpToPx(context, 1), Color.parseColor("#05000021"));


        // message input background
        GradientDrawable.Orientation mGo = GradientDrawable.Orientation.TOP_BOTTOM;
        int[] mColors = new int[2];
        mColors[0] = -328964;
        mColors[1] = -328964;
        messageBackground = new GradientDrawable(mGo, mColors);
        messageBackground.setShape(GradientDrawable.RECTANGLE);
        messageBackground.setCornerRadius(2);
        messageBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        messageBackground.setStroke(DisplayUtil.dpToPx(context, 1), Color.parseColor("#05000021"));


        // round background for the faq icon and the option checks
        GradientDrawable.Orientation radioGo = GradientDrawable.Orientation.TOP_BOTTOM;
        int[] radioColors = new int[2];
        radioColors[0] = 201326625;
        radioColors[1] = 201326625;
        // This one drawable is set as the background of the faq icon and of the check on every
        // option row, so they all share the same instance.
        faqButtonBackground = new GradientDrawable(radioGo, radioColors);
        faqButtonBackground.setShape(GradientDrawable.OVAL);


        // adInfo and apiClient must exist before onCreate calls requestCsCampaigns, which reads
        // both.
        adInfo = SdkManager.getInstance(this.context).getConfig();
        apiClient = new NetworkController(this.context);
        this.selectedIndex = -1;
        this.stage = 0;
        this.domainIndex = 0;

        // Starts empty; onResult fills it from the server reply.
        csCampaigns = new ArrayList<Campaign>();
        csTitles = new ArrayList<String>();
        // The default entry goes in first. Server titles are later inserted before it, which keeps
        // it at csTitles.size() - 1, the index that the send button and validateForm treat as the
        // default.
        csTitles.add(strings.otherInquiryTitle);

        optionLabels = new ArrayList<String>();
        optionLabels.add(strings.firstOptionLabel);
        optionLabels.add(strings.secondOptionLabel);
        // With a custom user id the list has only two options, so stage never reaches 2 and
        // applyStageText never opens the withdraw confirmation.
        if (hasCustomUserId == false) {
            optionLabels.add(strings.thirdOptionLabel);
        }

        // Four entries: three fixed domains followed by the custom label, which must stay last for
        // the free-typing branch in showDomainPicker.
        domainNames = new ArrayList<String>();
        domainNames.add(strings.firstDomain);
        domainNames.add(strings.secondDomain);
        domainNames.add(strings.thirdDomain);
        domainNames.add(strings.customDomainLabel);

    }


    @Override
    public void onAttachedToWindow() {
        // When the stored flag is set, the dialog may show over the lock screen. If nothing is
        // stored, the flag reads as false.
        if (PreferenceStore.getInstance().getBoolean(this.context, "galrofen_sdk_flag", "use_flag_show_When_locked_sp", false)) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // dim the screen behind the dialog
        float dimValue = ThemeConfig.getInstance().getColor("DIALOG_BG_OPACITY") / 100F;
        // The new LayoutParams carries FLAG_DIM_BEHIND and the theme opacity as a fraction. For
        // example, a DIALOG_BG_OPACITY of 60 becomes a dimAmount of 0.6.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = dimValue;
        this.getWindow().setAttributes(lpWindow);

        // Order matters here. initResources creates the drawables, lists and apiClient.
        // buildContent needs those drawables and lists. requestCsCampaigns needs apiClient and
        // adInfo from the first step and loadingLayout from the second.
        initResources();

        buildContent();

        requestCsCampaigns();
    }


    /**
     * Places the top bar above the body, sets the result as the content view and collapses the
     * form to STEP_NONE until a type is chosen. Any exception while building is only printed.
     */
    public final void buildContent() {
        try {

            rootLayout = new LinearLayout(context);
            LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
            rootLayout.setLayoutParams(rootLayoutParams);
            rootLayout.setOrientation(LinearLayout.VERTICAL);


            RelativeLayout topBarView = createTopBar(); // create top bar
            rootLayout.addView(topBarView);

            FrameLayout body = createBody();
            rootLayout.addView(body);

            setContentView(rootLayout);
            // Must follow createBody, because it touches formContainer and the other view fields
            // that createBody assigns.
            setCsOptionVisibility(STEP_NONE);

        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Shows the rows each form layout needs. FIRST and SECOND break out of the switch into the
     * shared tail, which applies the message height chosen in their case, adds 24 dp side margins,
     * enables the field and clears its text. FIFTH sets up its own message layout and returns
     * after applyStageText. Any other value, including STEP_THIRD and STEP_FOURTH, returns without
     * changing anything.
     */
    public final void setCsOptionVisibility(int type) {
        Log.d("TEST111", "setCSOptionVisibility : " + type);
        LinearLayout.LayoutParams params;
        switch (type) {

            // Only the outer container is hidden. The inner rows keep their last visibility until
            // the next case overwrites it.
            case STEP_NONE:
                formContainer.setVisibility(View.GONE);
                return;

            // Type code 1 shows email and message only. The message area is 190 dp tall because
            // the name and phone rows are gone.
            case STEP_FIRST:
                formContainer.setVisibility(View.VISIBLE);
                nameRow.setVisibility(View.GONE);
                phoneRow.setVisibility(View.GONE);
                emailRow.setVisibility(View.VISIBLE);
                optionList.setVisibility(View.GONE);
                sendButton.setVisibility(View.VISIBLE);
                emailLabel.setVisibility(View.VISIBLE);
                messageLabel.setVisibility(View.VISIBLE);
                nameLabel.setVisibility(View.GONE);
                phoneLabel.setVisibility(View.GONE);

                // type select button
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 52));
                params.bottomMargin = DisplayUtil.dpToPx(context, 10);
                params.leftMargin = DisplayUtil.dpToPx(context, 24);
                params.rightMargin = DisplayUtil.dpToPx(context, 24);
                typeSelector.setLayoutParams(params);
                // message input
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 190));
                break;

            // Type code 2 shows name, phone, email and message, with the message area cut to 104
            // dp to make room.
            case STEP_SECOND:
                formContainer.setVisibility(View.VISIBLE);
                nameRow.setVisibility(View.VISIBLE);
                phoneRow.setVisibility(View.VISIBLE);
                emailRow.setVisibility(View.VISIBLE);
                optionList.setVisibility(View.GONE);
                sendButton.setVisibility(View.VISIBLE);
                emailLabel.setVisibility(View.VISIBLE);
                messageLabel.setVisibility(View.VISIBLE);
                nameLabel.setVisibility(View.VISIBLE);
                phoneLabel.setVisibility(View.VISIBLE);

                // type select button
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 52));
                params.bottomMargin = DisplayUtil.dpToPx(context, 10);
                params.leftMargin = DisplayUtil.dpToPx(context, 24);
                params.rightMargin = DisplayUtil.dpToPx(context, 24);
                typeSelector.setLayoutParams(params);
                // message input
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 104));
                break;

            // For the default last entry, the option list replaces the contact rows, the message
            // becomes read-only text chosen by the option, and the overlay is shown over the send
            // button.
            case STEP_FIFTH:
                formContainer.setVisibility(View.VISIBLE);
                nameRow.setVisibility(View.GONE);
                phoneRow.setVisibility(View.GONE);
                emailRow.setVisibility(View.GONE);
                optionList.setVisibility(View.VISIBLE);
                messageInput.setVisibility(View.VISIBLE);
                sendButton.setVisibility(View.VISIBLE);
                sendButtonOverlay.setVisibility(View.VISIBLE);
                emailLabel.setVisibility(View.GONE);
                messageLabel.setVisibility(View.VISIBLE);
                nameLabel.setVisibility(View.GONE);
                phoneLabel.setVisibility(View.GONE);

                // type select button
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 52));
                params.bottomMargin = DisplayUtil.dpToPx(context, 19);
                params.leftMargin = DisplayUtil.dpToPx(context, 24);
                params.rightMargin = DisplayUtil.dpToPx(context, 24);
                typeSelector.setLayoutParams(params);
                // text input
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 143));
                params.leftMargin = DisplayUtil.dpToPx(context, 24);
                params.rightMargin = DisplayUtil.dpToPx(context, 24);
                messageInput.setLayoutParams(params);
                messageInput.setEnabled(false);

                // The disabled field can still be set in code. applyStageText fills it from stage,
                // which holds the last clicked option, or 0 before any click.
                applyStageText();
                return;

            default:
                return;
        }

        // Reached only from STEP_FIRST and STEP_SECOND, whose cases leave params holding the
        // message area size.
        params.leftMargin = DisplayUtil.dpToPx(context, 24);
        params.rightMargin = DisplayUtil.dpToPx(context, 24);
        messageInput.setLayoutParams(params);
        messageInput.setEnabled(true);
        // Setting the text notifies requiredFieldWatcher, so validateForm runs again for the new
        // type and updates the overlay.
        messageInput.setText("");

    }

    public final RelativeLayout createTopBar() {

        int topbar_Text_Color = ThemeConfig.getInstance().getColor("TOP_BAR_TEXT_COLOR");

        TextView customTitle = new TextView(this.context.getApplicationContext());
        ImageView backBtn = new ImageView(this.context.getApplicationContext());

        TextView safecal_Text = new TextView(this.context.getApplicationContext());
        RelativeLayout topBar = new RelativeLayout(context);
        // Bar height in dp from the theme. The close touch area below reuses it so that it spans
        // the full height of the bar.
        int topBarHeight = ThemeConfig.getInstance().getColor("TOP_BAR_HEIGHT");


        topBar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, topBarHeight)));
        topBar.setBackgroundColor(ThemeConfig.getInstance().getColor("TOP_BAR_BG_COLOR"));

        // back button
        int backButtonResId = ThemeConfig.getInstance().getColor("TOP_BAR_BACK_BTN_RESOURCE_ID");
        SizeConfig backButtonSize = ThemeConfig.getInstance().getSize("TOP_BAR_BACK_BTN_RESOURCE_SIZE");
        RelativeLayout.LayoutParams backParam = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(context, backButtonSize.getWidth()), DisplayUtil.dpToPx(context, backButtonSize.getHeight()));
        backParam.leftMargin = DisplayUtil.dpToPx(context, ThemeConfig.getInstance().getColor("TOP_BAR_BACK_BTN_L_PADDING"));
        backParam.rightMargin = DisplayUtil.dpToPx(context, ThemeConfig.getInstance().getColor("TOP_BAR_BACK_BTN_R_PADDING"));
        backParam.addRule(RelativeLayout.CENTER_VERTICAL);
        backParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backBtn.setLayoutParams(backParam);
        // When the theme value equals -100, a bundled asset is loaded; any other value is used as
        // a drawable resource id.
        if (backButtonResId == -100) {
            ImageLoader.loadAsset(this.context, "igaw_ap_back_btn.png", backBtn, false);
        } else {
            backBtn.setImageResource(ThemeConfig.getInstance().getColor("TOP_BAR_BACK_BTN_RESOURCE_ID"));
        }
        backBtn.setScaleType(ImageView.ScaleType.FIT_XY);

        // title
        int titleTextSize = ThemeConfig.getInstance().getColor("TOP_BAR_TEXT_SIZE_DP");
        boolean topbarTextBold = ThemeConfig.getInstance().getBoolean("TOP_BAR_TEXT_BOLD");

        customTitle.setIncludeFontPadding(false);
        customTitle.setBackgroundColor(Color.TRANSPARENT);
        TextStyler.applyStyle(customTitle, strings.customerServiceTitle, titleTextSize, topbar_Text_Color, null, Color.TRANSPARENT, 1, TextUtils.TruncateAt.END, topbarTextBold);
        customTitle.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Puts the title just right of the back button by adding the left padding, the right
        // padding and the button width. For example, 10 + 8 + 24 dp places the title 42 dp from
        // the left edge.
        titleParam.leftMargin = DisplayUtil.dpToPx(context, ThemeConfig.getInstance().getColor("TOP_BAR_BACK_BTN_L_PADDING")) + DisplayUtil.dpToPx(context, ThemeConfig.getInstance().getColor("TOP_BAR_BACK_BTN_R_PADDING")) + DisplayUtil.dpToPx(context, backButtonSize.getWidth());
        titleParam.addRule(RelativeLayout.CENTER_VERTICAL);
        titleParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        customTitle.setLayoutParams(titleParam);


        topBar.addView(backBtn);
        topBar.addView(customTitle);

        // history button on the right
        safecal_Text.setIncludeFontPadding(false);
        safecal_Text.setBackgroundColor(Color.TRANSPARENT);
        TextStyler.applyStyle(safecal_Text, strings.historyButtonLabel, 15, Color.parseColor("#1e1e25"), null, Color.TRANSPARENT, 1, TextUtils.TruncateAt.END, false);
        safecal_Text.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams safescreenParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        safescreenParam.rightMargin = DisplayUtil.dpToPx(context, 20);
        safescreenParam.leftMargin = DisplayUtil.dpToPx(context, 20);
        safescreenParam.addRule(RelativeLayout.CENTER_VERTICAL);
        safescreenParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        safecal_Text.setLayoutParams(safescreenParam);
        topBar.addView(safecal_Text);
        // Opens the history dialog on top of this one. Errors while building or showing it are
        // only printed.
        safecal_Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // This writes the field itself, so with this theme the history dialog always
                    // gets fullscreen, whatever the constructor received.
                    if (themeResId == android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
                        fullScreen = true;

                    // A custom id is passed on to the history dialog. Otherwise the history dialog
                    // gets the offerwall type, or 0 when this dialog has no offerwall.
                    if (hasCustomUserId == true) {
                        chatDialog = new CampaignHistoryDialog(context, themeResId, flagDismissable, strings, fullScreen, customUserId);
                    } else {
                        chatDialog = new CampaignHistoryDialog(context, themeResId, flagDismissable, strings, fullScreen, offerwall != null ? offerwall.getOfferwallType() : 0);
                    }
                    chatDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // close touch area over the back button
        LinearLayout layoutClose = new LinearLayout(context.getApplicationContext());
        // The back image has no listener of its own. This transparent area, 42 dp wide, is added
        // last, so it lies on top at the bar's left edge and a tap there dismisses the dialog.
        RelativeLayout.LayoutParams cParam = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(context, 42), DisplayUtil.dpToPx(context, topBarHeight));
        cParam.addRule(RelativeLayout.CENTER_VERTICAL);
        cParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutClose.setLayoutParams(cParam);
        layoutClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }

        });
        topBar.addView(layoutClose);

        return topBar;
    }

    /**
     * Stacks two children in one FrameLayout: the scrolling content first and the loading cover
     * second. The cover therefore draws above the form and takes its touches while it is visible.
     */
    public final FrameLayout createBody() {
        FrameLayout body = new FrameLayout(context);
        LinearLayout.LayoutParams bodyLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        body.setLayoutParams(bodyLP);

        ScrollView scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // fillViewport stretches the white content to full height when the collapsed form is
        // shorter than the screen.
        scrollView.setFillViewport(true);

        // main contents
        LinearLayout contentLayout = new LinearLayout(context);
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        contentLayout.setLayoutParams(contentLayoutParams);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.WHITE);
        contentLayout.setFocusable(true);
        contentLayout.setFocusableInTouchMode(true);


        // faq row section
        FrameLayout faqRow = new FrameLayout(context);
        contentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 54));
        contentLayoutParams.topMargin = DisplayUtil.dpToPx(context, 8);
        contentLayoutParams.bottomMargin = DisplayUtil.dpToPx(context, 12);
        contentLayoutParams.leftMargin = DisplayUtil.dpToPx(context, 24);
        contentLayoutParams.rightMargin = DisplayUtil.dpToPx(context, 24);
        faqRow.setLayoutParams(contentLayoutParams);

        // Faq label
        TextView faqText = new TextView(context);
        FrameLayout.LayoutParams faqTextParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        faqTextParams.gravity = Gravity.BOTTOM;
        faqText.setLayoutParams(faqTextParams);
        faqText.setGravity(Gravity.LEFT);
        faqText.setIncludeFontPadding(false);
        TextStyler.applyStyle(faqText, strings.faqLabel, 19, Color.parseColor("#1e1e25"), null, Color.TRANSPARENT, 1, TextUtils.TruncateAt.END, true);
        faqRow.addView(faqText);

        // next button
        ImageView faqIcon = new ImageView(context);
        FrameLayout.LayoutParams nextButtonParams = new FrameLayout.LayoutParams(DisplayUtil.dpToPx(context, 32), DisplayUtil.dpToPx(context, 32));
        nextButtonParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        faqIcon.setLayoutParams(nextButtonParams);
        ImageLoader.loadAsset(context, "toss_icn_arrow_rightwards.png", faqIcon, false);
        faqIcon.setBackgroundDrawable(faqButtonBackground);
        faqRow.addView(faqIcon);
        faqIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the stored landing url overrides the default faq page
                String faqUrl = "https://help.service.example/faq";
                try {
                    // A stored landing url is used when present; a null or empty stored value
                    // falls back to the default page. Any failure, such as no app able to handle
                    // the view intent, is only printed.
                    String tempUrl = PreferenceStore.getInstance().getString(context, "galrofen_sdk_flag", "no_ad_landingurl", "https://help.service.example/faq");
                    if(tempUrl == null || tempUrl.length() <= 0 ){
                        tempUrl = faqUrl;
                    }
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(tempUrl));
                    context.startActivity(browserIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        contentLayout.addView(faqRow);



        // notice
        TextView dateText = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DisplayUtil.dpToPx(context, 16);
        params.rightMargin = DisplayUtil.dpToPx(context, 16);
        params.bottomMargin = DisplayUtil.dpToPx(context, 24);
        dateText.setLayoutParams(params);
        dateText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // Joins the four notice strings with newlines into one block, shown inside the rounded
        // notice background.
        String dateTextBody = strings.noticeFirstLine + "\n"
                + strings.noticeSecondLine + "\n"
                + strings.noticeThirdLine + "\n"
                + strings.noticeFourthLine;


        TextStyler.applyStyle(dateText, dateTextBody, 13, Color.parseColor("#585865"), null, Color.TRANSPARENT, 0, TextUtils.TruncateAt.END, false);
        dateText.setPadding(DisplayUtil.dpToPx(context, 23), DisplayUtil.dpToPx(context, 19), DisplayUtil.dpToPx(context, 21), DisplayUtil.dpToPx(context, 15));
        dateText.setBackgroundDrawable(noticeBackground);
        dateText.setLineSpacing(6.5f, 1f);
        contentLayout.addView(dateText);


        // divider
        LinearLayout HLine = new LinearLayout(context);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 16));
        params.bottomMargin = DisplayUtil.dpToPx(context, 25);
        HLine.setLayoutParams(params);
        HLine.setOrientation(LinearLayout.HORIZONTAL);
        HLine.setGravity(Gravity.CENTER_HORIZONTAL);
        HLine.setBackgroundColor(Color.parseColor("#f2f2f5"));
        contentLayout.addView(HLine);

        // title
        TextView titleText = new TextView(context);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DisplayUtil.dpToPx(context, 24);
        params.rightMargin = DisplayUtil.dpToPx(context, 24);
        params.bottomMargin = DisplayUtil.dpToPx(context, 23);
        titleText.setLayoutParams(params);
        titleText.setGravity(Gravity.LEFT);
        titleText.setIncludeFontPadding(false);
        titleText.setLineSpacing(9.0f, 1f);
        TextStyler.applyStyle(titleText, strings.inquiryTitle, 19, Color.parseColor("#1e1e25"), null, Color.TRANSPARENT, 0, TextUtils.TruncateAt.END, true);
        contentLayout.addView(titleText);

        // description2
        TextView description2 = new TextView(context);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DisplayUtil.dpToPx(context, 24);
        params.rightMargin = DisplayUtil.dpToPx(context, 24);
        params.bottomMargin = DisplayUtil.dpToPx(context, 8);
        description2.setLayoutParams(params);
        description2.setGravity(Gravity.LEFT);
        description2.setIncludeFontPadding(false);
        TextStyler.applyStyle(description2, strings.inquiryDescription, 13, Color.parseColor("#3b3b46"), null, Color.TRANSPARENT, 0, TextUtils.TruncateAt.END, false);
        contentLayout.addView(description2);

        // type selector
        typeSelector = new LinearLayout(context);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 52));
        params.leftMargin = DisplayUtil.dpToPx(context, 24);
        params.rightMargin = DisplayUtil.dpToPx(context, 24);
        params.bottomMargin = DisplayUtil.dpToPx(context, 32);
        typeSelector.setLayoutParams(params);
        typeSelector.setOrientation(LinearLayout.HORIZONTAL);
        typeSelector.setBackgroundColor(Color.WHITE);
        typeSelector.setGravity(Gravity.CENTER);
        // This drawable replaces the white background color set just before it.
        typeSelector.setBackgroundDrawable(optionBackground);
        typeSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCsTitleList();
            }
        });

        // selected type text
        typeValueText = new TextView(context);
        params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        typeValueText.setLayoutParams(params);
        typeValueText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Starts empty so the hint shows until showCsTitleList writes the chosen title.
        TextStyler.applyStyle(typeValueText, "", 16, Color.parseColor("#3b3b46"), null, Color.TRANSPARENT, 0, TextUtils.TruncateAt.END, false);
        typeValueText.setPadding(DisplayUtil.dpToPx(context, 10), 0, 0, 0);
        typeValueText.setHintTextColor(Color.parseColor("#93939f"));
        typeValueText.setHint(strings.inquiryTypeHint);
        typeSelector.addView(typeValueText);

        // title arrow icon
        ImageView typeIcon = new ImageView(context);
        params = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 24), DisplayUtil.dpToPx(context, 24));
        params.rightMargin = DisplayUtil.dpToPx(context, 13);
        typeIcon.setLayoutParams(params);
        ImageLoader.loadAsset(context, "toss_icn_arrow_downwards.png", typeIcon, false);
        typeSelector.addView(typeIcon);
        contentLayout.addView(typeSelector);

        // formContainer
        formContainer = new LinearLayout(context);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        formContainer.setLayoutParams(params);
        formContainer.setOrientation(LinearLayout.VERTICAL);

        // customer name label
        nameLabel = new TextView(context);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = DisplayUtil.dpToPx(context, 32);
        params.leftMargin = DisplayUtil.dpToPx(context, 24);
        params.rightMargin = DisplayUtil.dpToPx(context, 24);
        params.bottomMargin = DisplayUtil.dpToPx(context, 6);
        nameLabel.setLayoutParams(params);
        nameLabel.setGravity(Gravity.LEFT);
        nameLabel.setIncludeFontPadding(false);
        TextStyler.applyStyle(nameLabel, strings.customerNameLabel, 13, Color.parseColor("#3b3b46"), null, Color.TRANSPARENT, 0, TextUtils.TruncateAt.END, false);
        formContainer.addView(nameLabel);

        // customer name input
        nameRow = new LinearLayout(context);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 52));
        nameRow.setLayoutParams(params);
        nameRow.setOrientation(LinearLayout.HORIZONTAL);
        nameInput = new EditText(context);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.bottomMargin = DisplayUtil.dpToPx(context, 5);
        params.leftMargin = DisplayUtil.dpToPx(context, 24);
        params.rightMargin = DisplayUtil.dpToPx(context, 24);
        nameInput.setLayoutParams(params);
        nameInput.setGravity(Gravity.CENTER_VERTICAL);
        TextStyler.applyStyle(nameInput, "", 16, Color.parseColor("#424242"), null, Color.TRANSPARENT, 1, TextUtils.TruncateAt.END, false);
        nameInput.setHint(strings.customerNameLabel);
        nameInput.setHintTextColor(Color.parseColor("#93939f"));
        nameInput.setBackgroundDrawable(inputBackground);
        nameInput.setPadding(DisplayUtil.dpToPx(context, 10), 0, 0, 0);
        // requiredFieldWatcher is a field with an initializer, so it already exists when onCreate
        // runs buildContent. The same watcher is attached to the name, phone, email id and message
        // fields.
        nameInput.addTextChangedListener(requiredFieldWatcher);
        nameRow.addView(nameInput);
        formContainer.addView(nameRow);
        // customer phone number label
        phoneLabel = new TextView(context);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DisplayUtil.dpToPx(context, 24);
        params.rightMargin = DisplayUtil.dpToPx(context, 24);
        params.topMargin = DisplayUtil.dpToPx(context, 32);
        params.bottomMargin = DisplayUtil.dpToPx(context, 6);
        phoneLabel.setLayoutParams(params);
        phoneLabel.setGravity(Gravity.LEFT);
        phoneLabel.setIncludeFontPadding(false);
        TextStyler.applyStyle(phoneLabel, strings.customerPhoneLabel, 13, Color.parseColor("#3b3b46"), null, Color.TRANSPARENT, 0, TextUtils.TruncateAt.END, false);
        formContainer.addView(phoneLabel);

        // phone input
        phoneRow = new LinearLayout(context);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 52));
        params.bottomMargin = DisplayUtil.dpToPx(context, 8);
        phoneRow.setLayoutParams(params);
        phoneRow.setOrientation(LinearLayout.HORIZONTAL);
        phoneInput = new EditText(context);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = DisplayUtil.dpToPx(context, 24);
        params.rightMargin = DisplayUtil.dpToPx(context, 24);
        phoneInput.setLayoutParams(params);
        phoneInput.setGravity(Gravity.CENTER_VERTICAL);
        TextStyler.applyStyle(phoneInput, "", 16, Color.parseColor("#424242"), null, Color.TRANSPARENT, 1, TextUtils.TruncateAt.END, false);
        phoneInput.setHint(strings.customerPhoneLabel);
        phoneInput.setHintTextColor(Color.parseColor("#93939f"));
        phoneInput.setBackgroundDrawable(inputBackground);
        phoneInput.setPadding(DisplayUtil.dpToPx(context, 10), 0, 0, 0);
        // Digits only. submitInquiry and validateForm both require at least 10 characters, so 9
        // digits are refused and 10 pass.
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneInput.addTextChangedListener(requiredFieldWatcher);
        phoneRow.addView(phoneInput);
        formContainer.addView(phoneRow);



        // email label
        emailLabel = new TextView(context);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DisplayUtil.dpToPx(context, 24);
        params.rightMargin = DisplayUtil.dpToPx(context, 24);
        params.bottomMargin = DisplayUtil.dpToPx(context, 6);
        params.topMargin = DisplayUtil.dpToPx(context, 32);
        emailLabel.setLayoutParams(params);
        emailLabel.setGravity(Gravity.LEFT);
        emailLabel.setIncludeFontPadding(false);
        TextStyler.applyStyle(emailLabel, strings.emailLabel, 13, Color.parseColor("#3b3b46"), null, Color.TRANSPARENT, 0, TextUtils.TruncateAt.END, false);
        formContainer.addView(emailLabel);

        // email row
        emailRow = new LinearLayout(context);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 52));
        // The 46 dp bottom margin separates the email row from the message label, which has no top
        // margin of its own.
        params.bottomMargin = DisplayUtil.dpToPx(context, 46);
        params.leftMargin = DisplayUtil.dpToPx(context, 24);
        params.rightMargin = DisplayUtil.dpToPx(context, 24);
        emailRow.setLayoutParams(params);
        emailRow.setOrientation(LinearLayout.HORIZONTAL);

        // email id input
        emailIdInput = new EditText(context);
        params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        emailIdInput.setLayoutParams(params);
        emailIdInput.setGravity(Gravity.CENTER_VERTICAL);
        TextStyler.applyStyle(emailIdInput, "", 16, Color.parseColor("#424242"), null, Color.TRANSPARENT, 1, TextUtils.TruncateAt.END, false);
        emailIdInput.setHint(strings.emailLabel);
        emailIdInput.setHintTextColor(Color.parseColor("#93939f"));
        emailIdInput.setBackgroundDrawable(emailIdBackground);
        emailIdInput.setPadding(DisplayUtil.dpToPx(context, 16), 0, 0, 0);
        emailIdInput.addTextChangedListener(requiredFieldWatcher);
        emailRow.addView(emailIdInput);

        // (@)
        TextView atText = new TextView(context);
        params = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 15), LinearLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = DisplayUtil.dpToPx(context, 10);
        params.rightMargin = DisplayUtil.dpToPx(context, 10);
        atText.setLayoutParams(params);
        atText.setGravity(Gravity.CENTER);
        TextStyler.applyStyle(atText, "@", 16, Color.parseColor("#93939f"), null, Color.TRANSPARENT, 0, TextUtils.TruncateAt.END, false);
        emailRow.addView(atText);

        // email domain
        LinearLayout selectDomainButton = new LinearLayout(context);
        selectDomainButton.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 140), DisplayUtil.dpToPx(context, 52)));
        selectDomainButton.setOrientation(LinearLayout.HORIZONTAL);
        selectDomainButton.setGravity(Gravity.CENTER);
        selectDomainButton.setBackgroundDrawable(domainSelectorBackground);
        selectDomainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDomainPicker();
            }
        });
        // Starts disabled and showing firstDomain, matching domainIndex 0. This field has no text
        // watcher, so edits here do not re-run validateForm; edits to the email id do.
        emailDomainInput = new EditText(context);
        params = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 96), DisplayUtil.dpToPx(context, 52));
        emailDomainInput.setLayoutParams(params);
        emailDomainInput.setGravity(Gravity.CENTER_VERTICAL);
        TextStyler.applyStyle(emailDomainInput, strings.firstDomain, 16, Color.parseColor("#93939f"), null, Color.TRANSPARENT, 1, TextUtils.TruncateAt.END, false);
        emailDomainInput.setHint(strings.customDomainLabel);
        emailDomainInput.setBackgroundColor(Color.parseColor("#00000000")); // transparent
        emailDomainInput.setHintTextColor(Color.parseColor("#93939f"));
        emailDomainInput.setPadding(DisplayUtil.dpToPx(context, 16), 0, 0, 0);
        selectDomainButton.addView(emailDomainInput);
        emailDomainInput.setEnabled(false);

        // email domain arrow icon
        ImageView domainIcon = new ImageView(context);
        params = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 24), DisplayUtil.dpToPx(context, 24));
        params.gravity = Gravity.CENTER;
        params.leftMargin = DisplayUtil.dpToPx(context, 5);
        params.rightMargin = DisplayUtil.dpToPx(context, 15);
        domainIcon.setLayoutParams(params);
        ImageLoader.loadAsset(context, "toss_icn_arrow_downwards.png", domainIcon, false);
        selectDomainButton.addView(domainIcon);

        emailRow.addView(selectDomainButton);
        formContainer.addView(emailRow);


        // option list
        optionList = new ListView(context);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 165));
        params.leftMargin = DisplayUtil.dpToPx(context, 24);
        params.rightMargin = DisplayUtil.dpToPx(context, 24);
        params.bottomMargin = DisplayUtil.dpToPx(context, 11);
        optionList.setLayoutParams(params);
        optionAdapter = new OptionAdapter(context, optionLabels);
        optionList.setAdapter(optionAdapter);
        optionList.setDivider(new ColorDrawable(Color.TRANSPARENT));
        optionList.setDividerHeight(1);
        optionList.setSelector(new ColorDrawable(Color.TRANSPARENT));
        optionList.setVerticalScrollBarEnabled(false);
        // A click stores the position in stage, invalidates the adapter so every row redraws its
        // check from stage, and writes that option's message into the read-only field.
        optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                stage = position;
                if (optionAdapter != null) {
                    optionAdapter.notifyDataSetInvalidated();
                }
                applyStageText();
            }
        });
        formContainer.addView(optionList);


        // text area label
        messageLabel = new TextView(context);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DisplayUtil.dpToPx(context, 24);
        params.rightMargin = DisplayUtil.dpToPx(context, 24);
        params.bottomMargin = DisplayUtil.dpToPx(context, 6);
        messageLabel.setLayoutParams(params);
        messageLabel.setGravity(Gravity.LEFT);
        messageLabel.setIncludeFontPadding(false);
        TextStyler.applyStyle(messageLabel, strings.messageLabel, 13, Color.parseColor("#3b3b46"), null, Color.TRANSPARENT, 0, TextUtils.TruncateAt.END, false);
        formContainer.addView(messageLabel);

        // text area content
        messageInput = new EditText(context);
        // The 112 dp height is only a starting value; setCsOptionVisibility resizes this field for
        // each visible form layout.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 112));
        params.leftMargin = DisplayUtil.dpToPx(context, 24);
        params.rightMargin = DisplayUtil.dpToPx(context, 24);
        messageInput.setLayoutParams(params);
        messageInput.setGravity(Gravity.LEFT);
        TextStyler.applyStyle(messageInput, "", 17, Color.parseColor("#424242"), null, Color.TRANSPARENT, 0, TextUtils.TruncateAt.END, false);
        messageInput.setHint(strings.messageLabel);
        messageInput.setHintTextColor(Color.parseColor("#42000000")); // hint color
        messageInput.setBackgroundDrawable(messageBackground);
        messageInput.addTextChangedListener(requiredFieldWatcher);
        messageInput.setPadding(DisplayUtil.dpToPx(context, 12), DisplayUtil.dpToPx(context, 12), 0, 0);
        formContainer.addView(messageInput);


        // FOOTER NOTE
        footerNote = new TextView(context);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = DisplayUtil.dpToPx(context, 8);
        params.bottomMargin = DisplayUtil.dpToPx(context, 24);
        params.leftMargin = DisplayUtil.dpToPx(context, 24);
        params.rightMargin = DisplayUtil.dpToPx(context, 24);
        footerNote.setIncludeFontPadding(false);
        footerNote.setLayoutParams(params);
        footerNote.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        TextStyler.applyStyle(footerNote, strings.footerNote, 13, Color.parseColor("#585865"), null, Color.TRANSPARENT, 0, TextUtils.TruncateAt.END, false);
        formContainer.addView(footerNote);

        // send button container
        FrameLayout sendButtonParentLayout = new FrameLayout(context);
        params = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 320), DisplayUtil.dpToPx(context, 56));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = DisplayUtil.dpToPx(context, 34);
        params.bottomMargin = DisplayUtil.dpToPx(context, 20);
        sendButtonParentLayout.setLayoutParams(params);

        // send button
        sendButton = new TextView(context);
        FrameLayout.LayoutParams sendButtonParams = new FrameLayout.LayoutParams(DisplayUtil.dpToPx(context, 320), DisplayUtil.dpToPx(context, 56));
        sendButton.setLayoutParams(sendButtonParams);
        sendButton.setGravity(Gravity.CENTER);
        sendButton.setBackgroundDrawable(sendButtonBackground);
        TextStyler.applyStyle(sendButton, strings.sendLabel, ThemeConfig.getInstance().getColor("CS_DIALOG_SEND_BTN_TEXT_SIZE_DP"), Color.parseColor(ThemeConfig.getInstance().getColorString("CS_DIALOG_SEND_BTN_TEXT_COLOR")), null, Color.TRANSPARENT, 0, TextUtils.TruncateAt.END, false);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent for the default last entry. With no type chosen, -1 differs from
                // the last index, so submitInquiry runs and shows the select-type message.
                if (selectedIndex != (csTitles.size() - 1)) {
                    submitInquiry();
                }
            }
        });

        // send button overlay, hidden while the form is complete
        sendButtonOverlay = new TextView(context);
        // Has the same size and parent as sendButton and is added after it, so it draws on top.
        // requiredFieldWatcher makes it INVISIBLE when validateForm passes and VISIBLE otherwise.
        sendButtonOverlay.setLayoutParams(sendButtonParams);
        sendButtonOverlay.setGravity(Gravity.CENTER);
        sendButtonOverlay.setBackgroundDrawable(sendButtonDisabledBackground);

        sendButtonParentLayout.addView(sendButton);
        sendButtonParentLayout.addView(sendButtonOverlay);


        formContainer.addView(sendButtonParentLayout);

        contentLayout.addView(formContainer);
        scrollView.addView(contentLayout);
        body.addView(scrollView);

        // loading layout

        loadingLayout = new LinearLayout(context);
        FrameLayout.LayoutParams loadingLayoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        loadingLayout.setLayoutParams(loadingLayoutParams);
        loadingLayout.setOrientation(LinearLayout.HORIZONTAL);
        loadingLayout.setGravity(Gravity.CENTER);

        ProgressBar indiCator = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        indiCator.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dpToPx(context, 50), DisplayUtil.dpToPx(context, 50)));
        loadingLayout.addView(indiCator);

        body.addView(loadingLayout);
        return body;
    }



    /**
     * Maps the current stage to the read-only message. Stages 0 and 1 only set text; stage 2 also
     * opens a two-step confirmation. A stage outside 0 to 2 leaves the field unchanged.
     */
    public final void applyStageText() {
        switch (stage) {
            case 0:
                messageInput.setText(strings.firstOptionMessage);
                break;
            case 1:
                messageInput.setText(strings.secondOptionMessage);
                break;
            case 2:
                messageInput.setText(strings.thirdOptionMessage);
                // A confirm dialog that is still showing is dismissed and dropped first, so it
                // does not stay open behind the new one.
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                    confirmDialog = null;
                }
                // First step: the message plus a suffix, with a cancel button that only closes
                // this prompt and a confirm button that opens the final notice.
                // setCancelable(false) below means the back key cannot skip it.
                confirmDialog = new DialogFactory.ConfirmDialog(context, themeResId, strings.withdrawDialogTitle, (strings.thirdOptionMessage + strings.thirdOptionConfirmSuffix), -1, strings.cancelLabel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (confirmDialog != null && confirmDialog.isShowing()) {
                            confirmDialog.dismiss();
                        }
                    }
                }, strings.confirmLabel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            if (confirmDialog != null && confirmDialog.isShowing()) {
                                confirmDialog.dismiss();
                            }

                            // The second step replaces the field with a one-button notice.
                            // Exceptions while building it are swallowed, which leaves the first
                            // prompt dismissed.
                            confirmDialog = new DialogFactory.ConfirmDialog(context, themeResId, strings.withdrawDialogTitle, strings.withdrawDoneMessage, -1, strings.okLabel, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // On OK the agreement flag is stored as false. Then this
                                    // dialog closes, the offerwall goes back if there is one, and
                                    // the parent detail dialog closes if there is one.
                                    PreferenceStore.getInstance().putBoolean(context, "galrofen_parameter", "check_user_agreement", false);
                                    if (confirmDialog != null) {
                                        confirmDialog.dismiss();
                                    }

                                    dismiss();
                                    if (offerwall != null) {
                                        offerwall.handleBack();
                                    }
                                    if (parentDialog != null) {
                                        parentDialog.dismiss();
                                    }
                                }
                            }, flagDismissable,true);

                            confirmDialog.setCancelable(false);
                            confirmDialog.show();
                        } catch (Exception e) {
                        }
                    }
                }, flagDismissable);
                confirmDialog.setCancelable(false);
                confirmDialog.show();
                break;
        }
    }

    /**
     * Opens the type picker over csTitles with selectedIndex preselected. A picked row updates the
     * shown title. The last row selects the default layout; other rows switch on the Campaign type
     * code, where 1 and 2 reshape the form, 3 and 4 confirm before leaving for a browser or mail
     * app, and other codes leave the form unchanged.
     */
    public final void showCsTitleList() {
        try {
            if (listDialog != null && listDialog.isShowing()) {
                listDialog.dismiss();
            }

            // Puts the default entry back if the list was emptied, so the picker has at least one
            // row and the last-row rule still holds.
            if (csTitles != null && csTitles.size() == 0) {
                csTitles.add(strings.otherInquiryTitle);
            }
            if (csTitles != null && csTitles.size() > 0) {
                listDialog = new DialogFactory.ListDialog(context, DialogFactory.resolveTheme(context), csTitles, selectedIndex, strings.inquiryTypeDialogTitle, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        selectedIndex = position;
                        if (typeValueText != null) {
                            typeValueText.setText(csTitles.get(position));
                        }

                        // The last row has no Campaign behind it, so it must be handled before
                        // csCampaigns.get(position). For example, with two server campaigns
                        // csTitles has three rows, and position 2 is the default.
                        if (position == (csTitles.size() - 1)) {

                            // the last entry is the fixed default entry
                            setCsOptionVisibility(STEP_FIFTH);

                        } else {

                            // Kept final so the confirm listener below can still use them after
                            // the picker has closed.
                            final int type = csCampaigns.get(position).getTypeCode();
                            final String value = csCampaigns.get(position).getSource();
                            switch (type) {
                                case 1:
                                    setCsOptionVisibility(STEP_FIRST);
                                    break;
                                case 2:
                                    setCsOptionVisibility(STEP_SECOND);
                                    break;
                                case 3:
                                // Codes 3 and 4 share one prompt. On OK this dialog closes first,
                                // then value is used as a web address for code 3 or as a mail
                                // recipient for code 4. The prompt is cancelable, so backing out
                                // leaves the type selected and the form unchanged.
                                case 4:

                                    if (confirmDialog != null && confirmDialog.isShowing()) {
                                        confirmDialog.dismiss();
                                    }
                                    confirmDialog = new DialogFactory.ConfirmDialog(context, themeResId, strings.externalLinkTitle, strings.externalLinkMessage, -1, strings.okLabel, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            if (confirmDialog != null) {
                                                confirmDialog.dismiss();
                                            }
                                            dismiss();
                                            if (type == 3) {
                                                try {
                                                    // open the page in a browser
                                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                                    // value is the campaign's CSSource field as
                                                    // received. A failure to parse it or to launch an
                                                    // app is only printed.
                                                    browserIntent.setData(Uri.parse(value));
                                                    context.startActivity(browserIntent);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else if (type == 4) {
                                                try {
                                                    // compose a mail to the given address
                                                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                                                    // The mailto data sets the recipient, and
                                                    // strings.emailSubject supplies the subject. Launch
                                                    // failures are swallowed.
                                                    emailIntent.setType("text/plain");
                                                    emailIntent.setData(Uri.parse("mailto:" + value));
                                                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, strings.emailSubject);
                                                    context.startActivity(emailIntent);
                                                } catch (Exception e) {
                                                }
                                            }
                                        }
                                    }, flagDismissable,true);
                                    confirmDialog.setCancelable(true);
                                    confirmDialog.show();
                                    break;

                            }
                        }
                        // Runs after every branch, including the default entry and unknown type
                        // codes.
                        listDialog.dismiss();
                    }
                });
                listDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the domain picker with domainIndex preselected. A fixed domain is written into the
     * disabled field; the last entry clears the field and enables it for typing. With four
     * entries, position 3 enables typing and positions 0 to 2 fill in a domain.
     */
    public final void showDomainPicker() {
        try {
            if (listDialog != null && listDialog.isShowing()) {
                listDialog.dismiss();
            }

            if (domainNames != null && domainNames.size() > 0) {
                listDialog = new DialogFactory.ListDialog(context, DialogFactory.resolveTheme(context), domainNames, domainIndex, strings.domainDialogTitle, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        domainIndex = position;
                        if (emailDomainInput != null) {
                            // the last entry lets the user type the domain
                            if(domainIndex == ((domainNames.size()) -1 )){
                                emailDomainInput.setText("");
                                emailDomainInput.setHint(strings.customDomainLabel);
                                emailDomainInput.setEnabled(true);
                            }else{
                                emailDomainInput.setText(domainNames.get(position));
                                emailDomainInput.setEnabled(false);
                            }
                        }
                        listDialog.dismiss();
                    }
                });
                listDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }





    /**
     * check required input
     */
    public TextWatcher requiredFieldWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Runs validateForm on every edit of a watched field. validateForm also recolors labels,
        // and it runs twice here: once for the log line and once for the decision.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            Log.d("TEST111", "checkRequiredCondition : " + validateForm());
            if (validateForm()) {
                if (sendButtonOverlay == null) return;
                sendButtonOverlay.setVisibility(View.INVISIBLE);
            }else{
                if (sendButtonOverlay == null) return;
                sendButtonOverlay.setVisibility(View.VISIBLE);

            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Shows the loading cover and posts the app key, adid and usn as JSON with request code 7,
     * which onResult uses to recognize the reply. usn is the custom id when one was given and is
     * non-empty, the adid when that id is empty or null, and adInfo's usn when there is no custom
     * id. Exceptions are swallowed.
     */
    public final void requestCsCampaigns() {
        try {
            this.showLoading(false);
            JSONObject bodyData = new JSONObject();
            bodyData.put("app_key", adInfo.getAppKey());
            bodyData.put("adid", adInfo.getAdid());
            String usn;
            if (hasCustomUserId) {
                usn = (customUserId != null && customUserId.length() > 0) ? customUserId : adInfo.getAdid();
            } else {
                usn = adInfo.getUsn();
            }
            bodyData.put("usn", usn);
            // SdkManager.isTestMode selects the staging host instead of production. The body and
            // request code are the same either way.
            if (SdkManager.isTestMode) {
                apiClient.postJson(7, "https://api-staging.service.example/ap/v1/sdk/media/cscampaign", bodyData, this);
            } else {
                apiClient.postJson(7, "https://api.service.example/ap/v1/sdk/media/cscampaign", bodyData, this);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first problem with a message: a type
     * must be chosen; for type code 2, a name and a phone of at least 10 characters; then an email
     * that passes validateEmail; then a non-empty message. Only when all pass does it post with
     * request code 8. The chosen campaign's auth value goes into the body first.
     */
    public final void submitInquiry() {

        // This check comes before csCampaigns.get, which cannot take -1.
        if (selectedIndex == -1) {
            MessageDialog mMessage = new MessageDialog(this.context);
            mMessage.show(strings.selectTypeMessage, 1, Gravity.CENTER);
            return;
        }

        try {

            // The send button skips the default entry, so selectedIndex here is below the last
            // index and addresses a real Campaign.
            final int type = csCampaigns.get(selectedIndex).getTypeCode();
            final JSONObject bodyData = new JSONObject();
            bodyData.put("auth", csCampaigns.get(selectedIndex).getAuth());

            // Name and phone are required and sent only for type code 2. Type code 1 sends auth,
            // email and message.
            if (type == 2) {
                if (nameInput != null && nameInput.getText() != null && nameInput.getText().toString().length() > 0) {
                    bodyData.put("customer_name", nameInput.getText().toString());
                } else {
                    MessageDialog mMessage = new MessageDialog(this.context);
                    mMessage.show(strings.requiredFieldMessage, 1, Gravity.CENTER);
                    return;
                }

                if (phoneInput != null && phoneInput.getText() != null && phoneInput.getText().toString().length() > 0) {
                    if (phoneInput.getText().toString().length() < 10) {
                        MessageDialog mMessage = new MessageDialog(this.context);
                        mMessage.show(strings.invalidPhoneMessage, 1, Gravity.CENTER);
                        return;
                    } else {
                        bodyData.put("customer_phone", phoneInput.getText().toString());
                    }

                } else {
                    MessageDialog mMessage = new MessageDialog(this.context);
                    mMessage.show(strings.requiredFieldMessage, 1, Gravity.CENTER);
                    return;
                }
            }

            if (emailIdInput != null && emailIdInput.getText() != null && emailIdInput.getText().toString().length() > 0
                    && emailDomainInput != null && emailDomainInput.getText() != null && emailDomainInput.getText().toString().length() > 0) {
                String email = emailIdInput.getText().toString().trim()
                        +"@"
                        +emailDomainInput.getText().toString().trim();
                if (this.validateEmail(email)) {
                    bodyData.put("customer_email", email);

                } else {
                    MessageDialog mMessage = new MessageDialog(this.context);
                    mMessage.show(strings.invalidEmailMessage, 1, Gravity.CENTER);
                    return;
                }
            } else {
                MessageDialog mMessage = new MessageDialog(this.context);
                mMessage.show(strings.requiredFieldMessage, 1, Gravity.CENTER);
                return;
            }


            if (messageInput != null && messageInput.getText() != null && messageInput.getText().toString().length() > 0) {
                bodyData.put("message", messageInput.getText().toString());
            } else {
                MessageDialog mMessage = new MessageDialog(this.context);
                mMessage.show(strings.messageRequiredMessage, 1, Gravity.CENTER);
                return;
            }

            // The cover shows while the send is in flight; onResult hides it before showing the
            // outcome.
            this.showLoading(false);
            if (SdkManager.isTestMode) {
                apiClient.postJson(8, "https://api-staging.service.example/ap/v1/sdk/media/addcs", bodyData, this);
            } else {
                apiClient.postJson(8, "https://api.service.example/ap/v1/sdk/media/addcs", bodyData, this);
            }


        } catch (Exception e) {
        }
    }


    /**
     * Dialog.onStop runs when the dialog is dismissed, so a history dialog opened from the top bar
     * is closed along with this one.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (this.chatDialog != null && this.chatDialog.isShowing()) {
            this.chatDialog.dismiss();
            this.chatDialog = null;
        }
    }


    /**
     * Hides the loading cover for every reply, then branches on the request code. Code 7 rebuilds
     * the type lists from CSCampaigns. Code 8 shows the sent notice when Result is true and a
     * failure message in every other case.
     */
    @Override
    public void onResult(int reqCode, ApiResponse response) {
        try {

            hideLoading();
            if (reqCode == 7) {
                if (response != null) {
                    String resultBody = response.getBody();

                    // A null response skips parsing and leaves the lists as they were, so the
                    // picker still offers the default entry.
                    if (resultBody.length() > 0) {
                        try {
                            JSONObject result = new JSONObject(resultBody);

                            if (result.has("CSCampaigns")) {

                                JSONArray campaigns = result.getJSONArray("CSCampaigns");

                                if(csCampaigns != null) {
                                    csCampaigns.clear();
                                }
                                
                                // On the first reply csTitles holds only the default entry from
                                // initResources, so it is kept and the server titles go in front
                                // of it.
                                if(csTitles != null && csTitles.size() > 1) {
                                    csTitles.clear();
                                }


                                for (int i = 0; i < campaigns.length(); i++) {
                                    JSONObject camp = campaigns.getJSONObject(i);

                                    // getString and getInt throw if a key is missing. The
                                    // exception ends the loop but keeps the items already
                                    // inserted.
                                    String p_auth = camp.getString("Auth");
                                    String p_cs_source = camp.getString("CSSource");
                                    String p_title = camp.getString("Title");

                                    // A non-null FeedTitle replaces Title only for an offerwall of
                                    // type 2.
                                    if(offerwall != null && offerwall.getOfferwallType() == 2){
                                        if(camp.has("FeedTitle") == true && camp.isNull("FeedTitle") == false){
                                            p_title = camp.getString("FeedTitle");
                                        }
                                    }
                                    int p_type = camp.getInt("CSTypeCode");

                                    // Each item is inserted at index 0 of both lists, which keeps
                                    // them aligned and reverses the server order. For example,
                                    // campaigns A then B give csTitles B, A, default and
                                    // csCampaigns B, A.
                                    Campaign csCampaignItem = new Campaign();
                                    csCampaignItem.setAuth(p_auth);
                                    csCampaignItem.setSource(p_cs_source);
                                    csCampaignItem.setTitle(p_title);
                                    csCampaignItem.setTypeCode(p_type);

                                    // insert at the head so the default entry stays last
                                    csCampaigns.add(0, csCampaignItem);
                                    csTitles.add(0, p_title);

                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }

            } else if (reqCode == 8) {

                hideLoading();
                if (response != null && response.getBody().length() > 0) {
                    try {
                        JSONObject result = new JSONObject(response.getBody());
                        // getBoolean throws when Result is missing. The swallowed exception falls
                        // through to the failure message below, as do a false Result and an empty
                        // body.
                        if (result.getBoolean("Result")) {
                            confirmDialog = new DialogFactory.ConfirmDialog(context, themeResId, strings.inquirySentTitle, strings.inquirySentMessage, -1, strings.okLabel, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if (confirmDialog != null) {
                                        confirmDialog.dismiss();
                                    }

                                    dismiss();
                                }
                            }, flagDismissable, true);

                            // Not cancelable, so the user must press OK, which closes both the
                            // notice and this dialog.
                            confirmDialog.setCancelable(false);
                            confirmDialog.show();
                            return;
                        }
                    } catch (Exception e) {
                    }
                }

                MessageDialog mMessage = new MessageDialog(this.context);
                mMessage.show(strings.requestFailedMessage, 1, Gravity.CENTER);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the cover visible. Both callers pass false, and the argument is not read.
     */
    public void showLoading(boolean withOverlay) {
        try {
            loadingLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void hideLoading() {
        try {
            loadingLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // colors the labels and tells whether the form can be sent
    public final boolean validateForm() {
        // Applies the same field rules as submitInquiry but shows no messages. It returns false at
        // once for the default last entry and for an empty message. Other failures set valid to
        // false and let the remaining labels still be colored. Any exception in the checks is
        // swallowed, and valid is returned as it stood at that point.
        boolean valid = true;
        try {

            // The default entry can never be sent, so the overlay stays visible while the option
            // message fills the field.
            if(csCampaigns != null  && (selectedIndex == (csTitles.size() - 1))) return false;



            // check name, phone number
            if (csCampaigns.get(selectedIndex).getTypeCode() == 2) {

                // Filled and empty inputs give the label different colors, so the user can see
                // which required fields are still missing.
                if (nameInput != null && nameInput.getText() != null && nameInput.getText().toString().length() > 0) {
                    nameLabel.setTextColor(Color.parseColor("#0f6ae5"));
                } else {
                    nameLabel.setTextColor(Color.parseColor("#585861"));
                    valid = false;
                }

                if (phoneInput != null && phoneInput.getText() != null && phoneInput.getText().toString().length() > 0) {
                    // A phone under 10 characters fails the form, though its label takes the
                    // filled color. At 10 or more characters the label color is left as it was.
                    if (phoneInput.getText().toString().length() < 10) {
                        phoneLabel.setTextColor(Color.parseColor("#0f6ae5"));
                        valid = false;
                    }
                } else {
                    phoneLabel.setTextColor(Color.parseColor("#585861"));
                    valid = false;
                }
            }

            // check emaillabel, emailcontent
            if (emailIdInput != null && emailIdInput.getText() != null && emailIdInput.getText().toString().length() > 0
                    && emailDomainInput != null && emailDomainInput.getText() != null && emailDomainInput.getText().toString().length() > 0) {
                String email = emailIdInput.getText().toString().trim()
                        +"@"
                        + emailDomainInput.getText().toString().trim();
                if (this.validateEmail(email)) {
                    emailLabel.setTextColor(Color.parseColor("#0f6ae5"));
                } else {
                    emailLabel.setTextColor(Color.parseColor("#585861"));
                    valid = false;
                }
            } else {
                if(emailLabel != null) {
                    emailLabel.setTextColor(Color.parseColor("#585861"));
                }
                valid = false;
            }

            // check msg
            if (messageInput != null && messageInput.getText() != null && messageInput.getText().toString().length() > 0) {
                messageLabel.setTextColor(Color.parseColor("#0f6ae5"));
            } else {
                messageLabel.setTextColor(Color.parseColor("#585861"));
                // Returns at once instead of setting valid, since the message is the last check.
                return false;
            }

        } catch (Exception e) {
        }
        return valid;
    }

    public final boolean validateEmail(final String email) {
        String regex = "^[_a-zA-Z0-9-\\.]+@[\\.a-zA-Z0-9-]+\\.[a-zA-Z]+$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * A non-static inner class, so getView can read the dialog's stage and faqButtonBackground. It
     * draws one row per label in the list it was given, which is optionLabels.
     */
    public class OptionAdapter extends BaseAdapter {
        public Context context;
        public List<String> data;

        public OptionAdapter(Context context, List<String> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return data == null? 0:data.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId carry no data; the option-list click listener works from the
            // position alone.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Builds a row in code from a round check and a title, or reuses a recycled row. The check
         * is on only for the row whose position equals stage.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout builderView = null;
            CheckOvalView leadingCheck;
            TextView titleText;


            // Adapter builder view
            if (convertView == null) {

                // main layout
                builderView = new LinearLayout(context);
                builderView.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 55)));
                builderView.setGravity(Gravity.CENTER_VERTICAL);

                // radio check
                leadingCheck = new CheckOvalView(context, DisplayUtil.dpToPx(context, 12));
                LinearLayout.LayoutParams leadingCheckParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 24), DisplayUtil.dpToPx(context, 24));
                leadingCheckParams.rightMargin = DisplayUtil.dpToPx(context, 16);
                leadingCheckParams.gravity = Gravity.CENTER_VERTICAL;
                leadingCheck.setLayoutParams(leadingCheckParams);
                leadingCheck.setPadding(DisplayUtil.dpToPx(context, 1), DisplayUtil.dpToPx(context, 1), DisplayUtil.dpToPx(context, 1), DisplayUtil.dpToPx(context, 1));
                // Ids 0 and 1 let a recycled row find its check and title again in the else branch
                // below.
                leadingCheck.setId(0);

                // title text
                titleText = new TextView(context);
                titleText.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                titleText.setGravity(Gravity.CENTER_VERTICAL);
                titleText.setIncludeFontPadding(false);
                titleText.setId(1);

                builderView.addView(leadingCheck);
                builderView.addView(titleText);
            }
            // Adapter scrapview
            else {
                // convertView comes from rows this adapter built, so the cast to LinearLayout
                // holds.
                builderView = (LinearLayout) convertView;
                leadingCheck = (CheckOvalView) builderView.findViewById(0);
                titleText = (TextView) builderView.findViewById(1);
            }

            String title = data.get(position);
            TextStyler.applyStyle(titleText, title, 16, Color.parseColor("#000000"), null, Color.TRANSPARENT, 2, TextUtils.TruncateAt.END, false);
            // The check is recomputed on every bind, so notifyDataSetInvalidated in the
            // option-list click listener is enough to move it.
            if(stage == position){
                leadingCheck.setChecked(true);
            }else{
                leadingCheck.setChecked(false);
            }
            leadingCheck.setBackgroundDrawable(faqButtonBackground);

            return builderView;
        }
    }

}
