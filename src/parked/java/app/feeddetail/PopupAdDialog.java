/*
 * Builds and runs a full-screen ad popup for one campaign, in portrait or landscape form chosen by
 * the constructor flag. onCreate reads AdConfig and theme values, prepares the shared drawables,
 * then builds the whole view tree in code and sets it as content. Tapping the reward button calls
 * joinCampaign, which shows a loading dialog and posts a join request with request code 1. The
 * answer comes back through onResult to handleJoinResult, which hides the loading dialog and then
 * opens the server's redirect URL or shows a one-button message dialog. Close paths can store the
 * campaign ID through PreferenceStore before dismissing.
 */
package app.feeddetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import adnetwork.NetworkController;
import model.AdCampaign2;
import model.ApiResponse;
import offerwall.ThemeConfig;
import sdk.AssetImageLoader;
import galrofen.sdk.PreferenceStore;
import sdk.SdkManager;
import util.AdConfig;
import util.DisplayUtil;
import util.ImageLoader;
import util.ImmersiveUtil;
import util.Logger2;
import util.NetworkTypeHelper;
import util.TextStyler;
import view.CheckableImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Dialog that also receives the NetworkController result for its own join request, so the
 * request and its callback share the fields below.
 */
public class PopupAdDialog extends Dialog implements NetworkController.ResultCallback {

    /**
     * Log tag passed to Logger2 when the join result body and redirect are logged.
     */
    public final String tag = "APPopupAdDialog";

    // 가로 레이아웃 여부
    public boolean landscape = false;

    /**
     * Created on the first joinCampaign call and reused for later taps.
     */
    public NetworkController apiClient;
    /**
     * Assigned in onCreate before either layout is built; both layouts and every message path read
     * texts from it, so it is null until the dialog has been created.
     */
    public AdConfig config;

    /**
     * The context given to the constructor; loaders, preferences and dialogs use it, and
     * showProgress casts it to Activity, so a non-Activity context means no loading dialog
     * appears.
     */
    public Context context;
    /**
     * Supplies every text, image URL, auth value and ID the dialog shows or sends; the layout
     * builders call it without a null check.
     */
    public AdCampaign2 campaign;

    /**
     * Gradient from transparent to opaque black behind the portrait title block, built in
     * onCreate.
     */
    public GradientDrawable topGradient;
    /**
     * Gradient from transparent to mostly opaque black behind the landscape title block; its end
     * color matches the landscape reward strip.
     */
    public GradientDrawable bottomGradient;
    /**
     * Solid rounded background shared by the reward button in both layouts.
     */
    public GradientDrawable rewardButtonBackground;

    /**
     * At most one message dialog is kept, because showMessage dismisses the current one before
     * creating the next.
     */
    public DialogFactory.ConfirmDialog messageDialog;
    /**
     * Set by showProgress and cleared by hideProgress.
     */
    public DialogFactory.LoadingDialog progressDialog;
    /**
     * Created only by createLandscapeLayout, so it stays null in portrait; closeWithTracking reads
     * its selected state.
     */
    public CheckableImageView checkBox;

    /**
     * The theme resource goes to Dialog; the landscape flag is only read later, in onCreate, to
     * pick a layout.
     */
    public PopupAdDialog(Context context, int themeResId, boolean landscape, AdCampaign2 campaign) {
        super(context, themeResId);
        this.context = context;
        this.landscape = landscape;
        this.campaign = campaign;
    }

    /**
     * Builds the portrait tree: a vertical column with equal flexible space above and below a
     * fixed 420dp image area, then a 48dp cancel/confirm bar at the bottom. The image area stacks
     * three layers in a FrameLayout: the 325dp image at the top, a 180dp gradient title block over
     * the image, and a 95dp black reward strip below it.
     */
    public final View createPortraitLayout() {
        final String title = campaign.getTitle();
        final String description = campaign.getDescription();
        final String rewardCondition = campaign.getRewardCondition();
        final String rewardAmount = campaign.getRewardAmount();

        // Pixel sizes are computed once from dp; the area height equals image plus strip (325 + 95
        // = 420), so the strip sits right below the image.
        int popup_ad_image_width = DisplayUtil.dp(context, 300);
        int popup_ad_image_area_height = DisplayUtil.dp(context, 420);
        int popup_ad_image_height = DisplayUtil.dp(context, 325);

        int popup_ad_black_box_width = DisplayUtil.dp(context, 300);
        int popup_ad_black_box_height = DisplayUtil.dp(context, 180);
        int popup_ad_gray_box_width = DisplayUtil.dp(context, 300);
        int popup_ad_gray_box_height = DisplayUtil.dp(context, 95);
        int popup_ad_reward_button_width = DisplayUtil.dp(context, 270);
        int popup_ad_reward_button_height = DisplayUtil.dp(context, 42);
        int popup_ad_cancel_close_button_height = DisplayUtil.dp(context, 48);

        LinearLayout.LayoutParams popupLayoutParams = null;
        LinearLayout.LayoutParams popupTitleParams = null;
        LinearLayout.LayoutParams popupAdDescParams = null;
        LinearLayout.LayoutParams popupAdRewardTxtParams = null;
        LinearLayout.LayoutParams popupAdRewardICanParams = null;


        LinearLayout.LayoutParams popupTopSpaceLayoutParams = null;
        LinearLayout.LayoutParams popupBottomSpaceLayoutParams = null;

        LinearLayout.LayoutParams popupCancelCloseButtonParams = null;
        LinearLayout.LayoutParams popupCloseButtonParams = null;
        LinearLayout.LayoutParams popupCloseButtonLineParams = null;

        // Views are created with the application context, while the image loaders and dialog
        // helpers below use the dialog's own context.
        Context currentContext = context.getApplicationContext();

        LinearLayout layout = new LinearLayout(currentContext);
        popupLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(popupLayoutParams);
        layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

        // Zero height with weight 1, paired with the equal bottom spacer, splits the leftover
        // height evenly so the image area stays vertically centered above the button bar.
        popupTopSpaceLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0,
                1.0f);
        View top_space = new View(currentContext);
        top_space.setLayoutParams(popupTopSpaceLayoutParams);
        layout.addView(top_space);

        FrameLayout imageArea = new FrameLayout(currentContext);
        // Fixed height, so the overlays placed by gravity and margins inside it land at known
        // offsets.
        LinearLayout.LayoutParams imageAreaParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, popup_ad_image_area_height);
        imageAreaParams.gravity = Gravity.CENTER_HORIZONTAL;
        imageArea.setLayoutParams(imageAreaParams);

        ImageView ad_image1 = new ImageView(currentContext);
        FrameLayout.LayoutParams ad_image1Params = new FrameLayout.LayoutParams(popup_ad_image_width, popup_ad_image_height);
        ad_image1Params.gravity = Gravity.CENTER_HORIZONTAL;
        ad_image1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The target size given to the loader matches the 300x325dp image view.
        ImageLoader.load(context, campaign.getImageUrl(), ad_image1, DisplayUtil.dp(context, 300), DisplayUtil.dp(context, 325), null);
        ad_image1.setLayoutParams(ad_image1Params);
        imageArea.addView(ad_image1);

        LinearLayout ad_title_container = new LinearLayout(currentContext);
        FrameLayout.LayoutParams ad_title_container_layout_params = new FrameLayout.LayoutParams(popup_ad_black_box_width, popup_ad_black_box_height);
        ad_title_container_layout_params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // With bottom gravity and a 95dp bottom margin, the 180dp title block spans 145dp to 325dp
        // of the 420dp area, so its gradient ends exactly at the image's bottom edge.
        ad_title_container_layout_params.bottomMargin = popup_ad_gray_box_height;
        ad_title_container.setOrientation(LinearLayout.VERTICAL);
        // Bottom gravity pushes title and description to the lower edge of the block, where the
        // gradient is darkest.
        ad_title_container.setGravity(Gravity.BOTTOM);
        ad_title_container.setBackgroundDrawable(topGradient);
        ad_title_container.setLayoutParams(ad_title_container_layout_params);
        imageArea.addView(ad_title_container);

        TextView ad_title = new TextView(currentContext);
        popupTitleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ad_title.setLayoutParams(popupTitleParams);
        // Title text comes from the campaign; its size and color arguments are read from
        // ThemeConfig keys.
        TextStyler.apply(ad_title,
                title,
                ThemeConfig.getInstance().getColor("POPUP_AD_TITLE_TEXT_SIZE_DP"),
                ThemeConfig.getInstance().getColor("POPUP_AD_TITLE_TEXT_COLOR"),
                null,
                0,
                0,
                TextUtils.TruncateAt.END,
                true);
        ad_title.setPadding(DisplayUtil.dp(context, 15),
                0,
                DisplayUtil.dp(context, 15),
                DisplayUtil.dp(context, 4));
        ad_title.setGravity(Gravity.LEFT);
        ad_title_container.addView(ad_title);

        TextView ad_desc_txt = new TextView(currentContext);
        popupAdDescParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ad_desc_txt.setLayoutParams(popupAdDescParams);
        TextStyler.apply(ad_desc_txt,
                description,
                ThemeConfig.getInstance().getColor("POPUP_AD_DESC_TEXT_SIZE_DP"),
                ThemeConfig.getInstance().getColor("POPUP_AD_DESC_TEXT_COLOR"),
                null,
                0,
                0,
                TextUtils.TruncateAt.END,
                false);
        ad_desc_txt.setPadding(DisplayUtil.dp(context, 15),
                0,
                DisplayUtil.dp(context, 15),
                0);
        ad_desc_txt.setGravity(Gravity.LEFT);
        ad_title_container.addView(ad_desc_txt);

        LinearLayout ad_reward_container = new LinearLayout(currentContext);
        FrameLayout.LayoutParams ad_reward_container_layout_params =
                new FrameLayout.LayoutParams(popup_ad_gray_box_width, popup_ad_gray_box_height);
        ad_reward_container_layout_params.topMargin = popup_ad_black_box_height;
        ad_reward_container_layout_params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        ad_reward_container.setOrientation(LinearLayout.VERTICAL);
        // Opaque black strip occupying 325dp to 420dp of the area, under the image.
        ad_reward_container.setBackgroundColor(Color.parseColor("#000000"));
        ad_reward_container.setLayoutParams(ad_reward_container_layout_params);
        imageArea.addView(ad_reward_container);

        // First strip row: the reward-condition icon and text side by side, 10dp below the strip's
        // top.
        LinearLayout adRewardContainer = new LinearLayout(currentContext);
        LinearLayout.LayoutParams adRewardContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        adRewardContainerParams.topMargin = DisplayUtil.dp(context, 10);
        adRewardContainer.setOrientation(LinearLayout.HORIZONTAL);
        adRewardContainer.setLayoutParams(adRewardContainerParams);
        ad_reward_container.addView(adRewardContainer);

        ImageView adRewardTxtIcon = new ImageView(currentContext);
        LinearLayout.LayoutParams adRewardIconParams = new LinearLayout.LayoutParams(
                DisplayUtil.dp(context, 18),
                DisplayUtil.dp(context, 18));
        adRewardIconParams.leftMargin = DisplayUtil.dp(context, 15);
        adRewardIconParams.rightMargin = DisplayUtil.dp(context, 6);
        adRewardTxtIcon.setLayoutParams(adRewardIconParams);
        AssetImageLoader.load(context, "igaw_ap_tcpa_ic_download_circle.png", adRewardTxtIcon, false);
        // The MULTIPLY filter tints the icon with the portrait theme color.
        adRewardTxtIcon.setColorFilter(ThemeConfig.getInstance().getColor("PORTRAIT_POPUP_AD_REWARD_CONDITION_ICON_COLOR"), PorterDuff.Mode.MULTIPLY);
        adRewardContainer.addView(adRewardTxtIcon);

        TextView adRewardTxt = new TextView(currentContext);
        LinearLayout.LayoutParams adRewardTxtParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtil.dp(context, 18));
        adRewardTxt.setLayoutParams(adRewardTxtParams);
        TextStyler.apply(adRewardTxt,
                rewardCondition,
                12,
                ThemeConfig.getInstance().getColor("PORTRAIT_POPUP_AD_REWARD_CONDITION_TEXT_COLOR"),
                null,
                0,
                0,
                TextUtils.TruncateAt.END,
                false);
        adRewardTxt.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        adRewardTxt.setIncludeFontPadding(false);
        adRewardContainer.addView(adRewardTxt);

        // Tapping anywhere on the button starts joinCampaign. Its children, from the left, are the
        // amount text taking the free width, the reward unit, and a chevron icon.
        LinearLayout rewardButton = new LinearLayout(currentContext);
        LinearLayout.LayoutParams rewardButtonParams = new LinearLayout.LayoutParams(
                popup_ad_reward_button_width,
                popup_ad_reward_button_height);
        rewardButtonParams.gravity = Gravity.CENTER;
        rewardButtonParams.topMargin = DisplayUtil.dp(context, 10);
        // Margins of 10dp above and 15dp below: 10 + 42 + 15 plus the condition row fill most of
        // the 95dp strip.
        rewardButtonParams.bottomMargin = DisplayUtil.dp(context, 15);
        rewardButton.setOrientation(LinearLayout.HORIZONTAL);
        rewardButton.setGravity(Gravity.CENTER_VERTICAL);
        // Uses the drawable built in onCreate, which must already exist when this method runs.
        rewardButton.setBackgroundDrawable(rewardButtonBackground);
        rewardButton.setLayoutParams(rewardButtonParams);
        rewardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinCampaign();
            }
        });
        ad_reward_container.addView(rewardButton);

        // 받기
        TextView rewardAdReward = new TextView(currentContext);
        // Zero width with weight 1 lets the amount take all the width the unit text and chevron
        // leave, pushing those two to the button's right end.
        popupAdRewardTxtParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        rewardAdReward.setLayoutParams(popupAdRewardTxtParams);


        // The amount gets a plus sign, so a reward amount of 100 shows as "+100" followed by the
        // configured reward unit text.
        TextStyler.apply(rewardAdReward,
                "+" + rewardAmount,
                18,
                ThemeConfig.getInstance().getColor("POPUP_AD_REWARD_BTN_TEXT_COLOR"),
                null,
                0,
                0,
                TextUtils.TruncateAt.END,
                true);
        rewardAdReward.setPadding(DisplayUtil.dp(context, 12),
                0,
                DisplayUtil.dp(context, 12),
                0);
        rewardAdReward.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        rewardButton.addView(rewardAdReward);

        // 포인트
        TextView rewardAdPoint = new TextView(currentContext);
        popupAdRewardTxtParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        rewardAdPoint.setLayoutParams(popupAdRewardTxtParams);
        TextStyler.apply(rewardAdPoint,
                config.rewardUnit,
                12,
                ThemeConfig.getInstance().getColor("POPUP_AD_REWARD_BTN_TEXT_COLOR"),
                null,
                0,
                0,
                TextUtils.TruncateAt.END,
                true);
        rewardAdPoint.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        rewardButton.addView(rewardAdPoint);

        ImageView rewardChevronCircleFillRight = new ImageView(currentContext);
        popupAdRewardICanParams = new LinearLayout.LayoutParams(
                DisplayUtil.dp(context, 18),
                DisplayUtil.dp(context, 18));
        popupAdRewardICanParams.leftMargin = DisplayUtil.dp(context, 6);
        popupAdRewardICanParams.rightMargin = DisplayUtil.dp(context, 12);
        popupAdRewardICanParams.gravity = Gravity.CENTER_VERTICAL;
        rewardChevronCircleFillRight.setLayoutParams(popupAdRewardICanParams);
        // Chevron at the right end of the button, 12dp from its edge.
        AssetImageLoader.load(context, "igaw_ap_tcpa_ic_chevron_circle_fill_right.png", rewardChevronCircleFillRight, true);
        rewardButton.addView(rewardChevronCircleFillRight);

        layout.addView(imageArea);

        popupBottomSpaceLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0,
                1.0f);
        View bottom_space = new View(currentContext);
        bottom_space.setLayoutParams(popupBottomSpaceLayoutParams);
        layout.addView(bottom_space);

        // Bottom bar, 48dp tall, holding two equal-weight text buttons split by a 1dp divider.
        LinearLayout cancelCloseContainer = new LinearLayout(currentContext);
        popupCloseButtonLineParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                popup_ad_cancel_close_button_height);
        cancelCloseContainer.setLayoutParams(popupCloseButtonLineParams);
        cancelCloseContainer.setOrientation(LinearLayout.HORIZONTAL);
        cancelCloseContainer.setBackgroundColor(Color.parseColor("#f6f6f6"));
        layout.addView(cancelCloseContainer);

        TextView cancelButton = new TextView(currentContext);
        popupCancelCloseButtonParams = new LinearLayout.LayoutParams(
                0,
                popup_ad_cancel_close_button_height,
                1f);
        cancelButton.setLayoutParams(popupCancelCloseButtonParams);
        // Left button label comes from config.cancelText in half-transparent black.
        TextStyler.apply(cancelButton,
                config.cancelText,
                14,
                Color.parseColor("#7f000000"),
                null,
                0,
                0,
                TextUtils.TruncateAt.END,
                false);
        cancelButton.setGravity(Gravity.CENTER);
        // Cancel stores the campaign ID through PreferenceStore before dismissing; the null check
        // guards only the store call, and dismiss runs in every case.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(campaign != null){
                    PreferenceStore.getInstance().setClickedCampaignId(context, campaign.getCampaignId());
                }
                dismiss();
            }
        });
        cancelCloseContainer.addView(cancelButton);

        ImageView cancelCloseButtonLine = new ImageView(currentContext);
        // 1dp low-alpha black divider; the two weight-1 buttons share the rest of the width
        // equally.
        popupCloseButtonLineParams = new LinearLayout.LayoutParams(
                DisplayUtil.dp(context, 1),
                LinearLayout.LayoutParams.MATCH_PARENT);
        cancelCloseButtonLine.setLayoutParams(popupCloseButtonLineParams);
        cancelCloseButtonLine.setBackgroundColor(Color.parseColor("#14000000"));
        cancelCloseContainer.addView(cancelCloseButtonLine);

        TextView closeButton = new TextView(currentContext);
        popupCloseButtonParams = new LinearLayout.LayoutParams(
                0,
                popup_ad_cancel_close_button_height,
                1f);
        closeButton.setLayoutParams(popupCloseButtonParams);
        TextStyler.apply(closeButton,
                config.confirmText,
                14,
                Color.parseColor("#7f000000"),
                null,
                0,
                0,
                TextUtils.TruncateAt.END,
                false);
        closeButton.setGravity(Gravity.CENTER);
        // The right-hand button only dismisses and stores nothing.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        cancelCloseContainer.addView(closeButton);

        return layout;
    }

    /**
     * Only request code 1, the one joinCampaign sends, is handled; any other code is ignored.
     */
    @Override
    public void onResult(int requestCode, ApiResponse response) {
        switch (requestCode) {
            case 1:
                handleJoinResult(response);
                break;
        }
    }

    /**
     * Every path hides the loading dialog first, then ends in one outcome: the redirect opens, or
     * one message dialog appears. A null response or a success with an empty body gives the
     * no-response message; a body that is not JSON or lacks a required key gives the join-error
     * message; Result false gives an error message; Result true opens the redirect.
     */
    public final void handleJoinResult(ApiResponse response) {
        hideProgress();

        if (response == null || response.isSuccess()) {
            // A successful response with a body is parsed for a server verdict. A null response or
            // an empty body goes to the no-response message instead.
            if (response != null && response.getBody().length() > 0) {
                try {
                    // The raw response body is logged before parsing, so malformed bodies still
                    // appear in the log.
                    Logger2.log(context, tag, "callbackJoinPopupAd result = " + response.getBody(), 3);
                    JSONObject jsonObjectMain = new JSONObject(response.getBody());
                    // getBoolean, getString and getInt throw JSONException when a key is missing
                    // or has the wrong type, which leads to the join-error message after the
                    // catch.
                    boolean isResult = jsonObjectMain.getBoolean("Result");
                    String resultMessage = jsonObjectMain.getString("ResultMsg");
                    int resultCode = jsonObjectMain.getInt("ResultCode");

                    // RedirectURL is optional; if it is absent or JSON null, the empty default is
                    // kept.
                    String sRedirectURL = "";
                    if (jsonObjectMain.has("RedirectURL") && !jsonObjectMain.isNull("RedirectURL")) {
                        sRedirectURL = jsonObjectMain.getString("RedirectURL");
                    }

                    if (isResult == false) {
                        // Codes 999 and 1000 show the configured generic error text instead of the
                        // server's message; any other failing code, for example 12, shows
                        // ResultMsg as sent.
                        if (resultCode == 999 || resultCode == 1000) {
                            showMessage(config.errorTitle, config.errorMessage);
                        } else {
                            showMessage(config.errorTitle, resultMessage);
                        }
                        return;
                    }

                    // Reached when the response succeeded and the body says Result true. That
                    // combination is treated as a redirect to open.
                    Logger2.log(context, tag, "callbackJoinPopupAd success, redirectURL = " + sRedirectURL, 3);

                    hideProgress();

                    // An ACTION_VIEW intent hands the URI to whichever app handles its scheme.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    String url = sRedirectURL;
                    i.setData(Uri.parse(url));
                    // If startActivity throws, for example when no app can handle the URI, the
                    // browser error message is shown; either way the method returns here.
                    try {
                        context.startActivity(i);
                        return;
                    } catch (Exception e) {
                        showMessage(config.errorTitle, config.browserErrorMessage);
                        return;
                    }
                } catch (JSONException e) {
                    // 파싱 실패 시 아래의 참여 오류 메시지를 표시
                }
            } else {
                showMessage(config.noResponseTitle, config.noResponseMessage);
                return;
            }

            // Reached only when JSON parsing threw, since every other path inside the success
            // branch returns earlier.
            showMessage(config.joinErrorTitle, config.joinErrorMessage);
            return;
        }

        // A response that reports failure shows the join-error message. Only the success
        // branch above can open the redirect.
        showMessage(config.joinErrorTitle, config.joinErrorMessage);
    }

    /**
     * Shows a modal message with one button; an open message dialog is dismissed first, so
     * repeated errors replace each other instead of stacking.
     */
    public final void showMessage(String title, String message) {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
            messageDialog = null;
        }

        // The button label reuses the confirm text also shown on the portrait close button.
        String okButtonString = config.confirmText;

        // Any exception while building or showing the dialog is swallowed, and then no message
        // appears.
        try {
            messageDialog = new DialogFactory.ConfirmDialog(context, DialogFactory.getThemeId(context), title, message,
                    -1, okButtonString,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clearing the field after dismissal means the next showMessage finds
                            // no dialog to close.
                            if (messageDialog != null && messageDialog.isShowing()) {
                                messageDialog.dismiss();
                                messageDialog = null;
                            }
                        }
                    }, landscape, false);
            // Not cancelable and not closed by outside touches, so only the OK button closes the
            // message.
            messageDialog.setCancelable(false);
            messageDialog.setCanceledOnTouchOutside(false);
            messageDialog.show();

        } catch (Exception ex) {

        }
    }

    /**
     * Builds the landscape tree: a vertically centered column with a 274dp image area and, below
     * it, a right-aligned row holding a checkbox and the cancel label. The image area overlays a
     * close icon at the top right, a gradient title block, and a translucent reward strip that
     * holds a single wide reward button.
     */
    public final View createLandscapeLayout() {
        final String title = campaign.getTitle();
        final String description = campaign.getDescription();
        final String rewardCondition = campaign.getRewardCondition();
        final String rewardAmount = campaign.getRewardAmount();

        // The image fills the whole 524x274dp area, and the 204dp title block plus the 70dp strip
        // add up to the same 274dp height.
        int popup_ad_image_width = DisplayUtil.dp(context, 524);
        int popup_ad_image_area_height = DisplayUtil.dp(context, 274);
        int popup_ad_image_height = DisplayUtil.dp(context, 274);
        int popup_ad_black_box_width = DisplayUtil.dp(context, 524);
        int popup_ad_black_box_height = DisplayUtil.dp(context, 204);
        int popup_ad_gray_box_width = DisplayUtil.dp(context, 524);
        int popup_ad_gray_box_height = DisplayUtil.dp(context, 70);
        int popup_ad_reward_button_width = DisplayUtil.dp(context, 492);
        int popup_ad_reward_button_height = DisplayUtil.dp(context, 42);

        int popup_ad_check_box_height = DisplayUtil.dp(context, 24);

        LinearLayout.LayoutParams popupLayoutParams = null;
        LinearLayout.LayoutParams popupTitleParams = null;
        LinearLayout.LayoutParams popupAdDescParams = null;
        LinearLayout.LayoutParams popupAdRewardTxtParams = null;
        LinearLayout.LayoutParams popupAdRewardICanParams = null;

        Context currentContext = context.getApplicationContext();

        LinearLayout layout = new LinearLayout(currentContext);
        popupLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(popupLayoutParams);
        // Centering on both axes keeps the image area and checkbox row in the middle of the
        // screen.
        layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        FrameLayout imageArea = new FrameLayout(currentContext);
        LinearLayout.LayoutParams imageAreaParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, popup_ad_image_area_height);
        imageAreaParams.gravity = Gravity.CENTER_HORIZONTAL;
        imageArea.setLayoutParams(imageAreaParams);
        layout.addView(imageArea);

        ImageView ad_image1 = new ImageView(currentContext);
        FrameLayout.LayoutParams ad_image1Params = new FrameLayout.LayoutParams(popup_ad_image_width, popup_ad_image_height);
        ad_image1Params.gravity = Gravity.CENTER_HORIZONTAL;
        ad_image1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image comes from the campaign's landscape URL.
        ImageLoader.load(context, campaign.getLandscapeImageUrl(), ad_image1, DisplayUtil.dp(context, 300), DisplayUtil.dp(context, 325), null);
        ad_image1.setLayoutParams(ad_image1Params);
        imageArea.addView(ad_image1);

        LinearLayout ad_title_container = new LinearLayout(currentContext);
        FrameLayout.LayoutParams ad_title_container_layout_params = new FrameLayout.LayoutParams(popup_ad_black_box_width, popup_ad_black_box_height);
        ad_title_container_layout_params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // With bottom gravity and a 70dp bottom margin, the 204dp title block spans 0 to 204dp and
        // ends where the 70dp strip begins.
        ad_title_container_layout_params.bottomMargin = popup_ad_gray_box_height;
        ad_title_container.setOrientation(LinearLayout.VERTICAL);
        ad_title_container.setGravity(Gravity.BOTTOM);
        ad_title_container.setBackgroundDrawable(bottomGradient);
        ad_title_container.setLayoutParams(ad_title_container_layout_params);
        imageArea.addView(ad_title_container);

        //닫기 버튼
        LinearLayout ad_title_close_container = new LinearLayout(currentContext);
        FrameLayout.LayoutParams ad_title_close_container_layout_params = new FrameLayout.LayoutParams(popup_ad_black_box_width, popup_ad_black_box_height);
        ad_title_close_container_layout_params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        ad_title_close_container.setOrientation(LinearLayout.VERTICAL);
        ad_title_close_container.setGravity(Gravity.TOP | Gravity.RIGHT);
        ad_title_close_container.setLayoutParams(ad_title_close_container_layout_params);
        imageArea.addView(ad_title_close_container);

        ImageView ad_title_close = new ImageView(currentContext);
        LinearLayout.LayoutParams popup_ad_title_close_params = new LinearLayout.LayoutParams(
                DisplayUtil.dp(context, 32),
                DisplayUtil.dp(context, 32));
        popup_ad_title_close_params.topMargin = DisplayUtil.dp(context, 4);
        popup_ad_title_close_params.rightMargin = DisplayUtil.dp(context, 4);
        popup_ad_title_close_params.gravity = Gravity.TOP | Gravity.RIGHT;
        ad_title_close.setLayoutParams(popup_ad_title_close_params);
        AssetImageLoader.load(context, "igaw_ap_tcpa_close_button.png", ad_title_close, false);
        // The icon closes through closeWithTracking, which stores the campaign ID only when the
        // checkbox is selected.
        ad_title_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWithTracking();
            }
        });
        ad_title_close_container.addView(ad_title_close);

        TextView ad_title = new TextView(currentContext);
        popupTitleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ad_title.setLayoutParams(popupTitleParams);

        //광고명
        TextStyler.apply(ad_title,
                title,
                ThemeConfig.getInstance().getColor("POPUP_AD_TITLE_TEXT_SIZE_DP"),
                ThemeConfig.getInstance().getColor("POPUP_AD_TITLE_TEXT_COLOR"),
                null,
                0,
                0,
                TextUtils.TruncateAt.END,
                true);
        ad_title.setPadding(DisplayUtil.dp(context, 15),
                0,
                DisplayUtil.dp(context, 15),
                DisplayUtil.dp(context, 4));
        ad_title.setGravity(Gravity.LEFT);
        ad_title_container.addView(ad_title);

        TextView ad_desc_txt = new TextView(currentContext);
        popupAdDescParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ad_desc_txt.setLayoutParams(popupAdDescParams);
        TextStyler.apply(ad_desc_txt,
                description,
                ThemeConfig.getInstance().getColor("POPUP_AD_DESC_TEXT_SIZE_DP"),
                ThemeConfig.getInstance().getColor("POPUP_AD_DESC_TEXT_COLOR"),
                null,
                0,
                0,
                TextUtils.TruncateAt.END, false);
        ad_desc_txt.setPadding(DisplayUtil.dp(context, 15),
                0,
                DisplayUtil.dp(context, 15),
                0);
        ad_desc_txt.setGravity(Gravity.LEFT);
        ad_title_container.addView(ad_desc_txt);

        LinearLayout ad_reward_container = new LinearLayout(currentContext);
        FrameLayout.LayoutParams ad_reward_container_layout_params = new FrameLayout.LayoutParams(popup_ad_gray_box_width, popup_ad_gray_box_height);
        ad_reward_container_layout_params.topMargin = popup_ad_black_box_height;
        ad_reward_container_layout_params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        ad_reward_container.setOrientation(LinearLayout.HORIZONTAL);
        ad_reward_container.setGravity(Gravity.CENTER_HORIZONTAL);
        // The strip's alpha of 0xcc equals the gradient's end alpha, so the block and strip blend
        // and the image shows faintly through.
        ad_reward_container.setBackgroundColor(Color.parseColor("#cc000000"));
        ad_reward_container.setLayoutParams(ad_reward_container_layout_params);
        imageArea.addView(ad_reward_container);

        // Unlike portrait, the condition icon and text sit inside this 492dp button, in one row
        // with the amount, unit and chevron.
        LinearLayout rewardButton = new LinearLayout(currentContext);
        LinearLayout.LayoutParams rewardButtonParams = new LinearLayout.LayoutParams(
                popup_ad_reward_button_width,
                popup_ad_reward_button_height);
        rewardButtonParams.gravity = Gravity.CENTER;
        rewardButton.setOrientation(LinearLayout.HORIZONTAL);
        rewardButton.setLayoutParams(rewardButtonParams);
        rewardButton.setBackgroundDrawable(rewardButtonBackground);
        rewardButton.setGravity(Gravity.CENTER_VERTICAL);
        rewardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinCampaign();
            }
        });
        ad_reward_container.addView(rewardButton);

        ImageView adRewardTxtIcon = new ImageView(currentContext);
        LinearLayout.LayoutParams adRewardIconParams = new LinearLayout.LayoutParams(
                DisplayUtil.dp(context, 18),
                DisplayUtil.dp(context, 18));
        adRewardIconParams.leftMargin = DisplayUtil.dp(context, 15);
        adRewardIconParams.rightMargin = DisplayUtil.dp(context, 6);
        adRewardIconParams.gravity = Gravity.CENTER_VERTICAL;
        adRewardTxtIcon.setLayoutParams(adRewardIconParams);
        AssetImageLoader.load(context, "igaw_ap_tcpa_ic_download_circle.png", adRewardTxtIcon, false);
        // Tinted with the landscape theme key rather than the portrait one.
        adRewardTxtIcon.setColorFilter(ThemeConfig.getInstance().getColor("LANDSCAPE_POPUP_AD_REWARD_CONDITION_ICON_COLOR"), PorterDuff.Mode.MULTIPLY);
        rewardButton.addView(adRewardTxtIcon);

        TextView adRewardTxt = new TextView(currentContext);
        LinearLayout.LayoutParams adRewardTxtParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        adRewardTxt.setLayoutParams(adRewardTxtParams);
        TextStyler.apply(adRewardTxt,
                rewardCondition,
                12,
                ThemeConfig.getInstance().getColor("LANDSCAPE_POPUP_AD_REWARD_CONDITION_TEXT_COLOR"),
                null,
                0,
                0,
                TextUtils.TruncateAt.END,
                false);
        adRewardTxt.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        adRewardTxt.setIncludeFontPadding(false);
        rewardButton.addView(adRewardTxt);

        // 받기
        TextView rewardAdReward = new TextView(currentContext);
        // The weighted amount fills the space between the condition text and the unit, pushing the
        // unit and chevron to the right edge.
        popupAdRewardTxtParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        rewardAdReward.setLayoutParams(popupAdRewardTxtParams);

        TextStyler.apply(rewardAdReward,
                "+" + rewardAmount,
                16,
                ThemeConfig.getInstance().getColor("POPUP_AD_REWARD_BTN_TEXT_COLOR"),
                null,
                0,
                0,
                TextUtils.TruncateAt.END, true);
        rewardAdReward.setPadding(DisplayUtil.dp(context, 12),
                0,
                DisplayUtil.dp(context, 12),
                0);
        rewardAdReward.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        rewardButton.addView(rewardAdReward);

        // 포인트
        TextView rewardAdPoint = new TextView(currentContext);
        popupAdRewardTxtParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        rewardAdPoint.setLayoutParams(popupAdRewardTxtParams);
        TextStyler.apply(rewardAdPoint,
                config.rewardUnit,
                12,
                ThemeConfig.getInstance().getColor("POPUP_AD_REWARD_BTN_TEXT_COLOR"),
                null,
                0,
                0,
                TextUtils.TruncateAt.END,
                true);
        rewardAdPoint.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        rewardButton.addView(rewardAdPoint);

        ImageView rewardChevronCircleFillRight = new ImageView(currentContext);
        popupAdRewardICanParams = new LinearLayout.LayoutParams(
                DisplayUtil.dp(context, 18),
                DisplayUtil.dp(context, 18));
        popupAdRewardICanParams.leftMargin = DisplayUtil.dp(context, 6);
        popupAdRewardICanParams.rightMargin = DisplayUtil.dp(context, 12);
        popupAdRewardICanParams.gravity = Gravity.CENTER_VERTICAL;
        rewardChevronCircleFillRight.setLayoutParams(popupAdRewardICanParams);
        AssetImageLoader.load(context, "igaw_ap_tcpa_ic_chevron_circle_fill_right.png", rewardChevronCircleFillRight, true);
        rewardButton.addView(rewardChevronCircleFillRight);

        // Row under the image area, as wide as the image and 24dp tall, 4dp below it, with its
        // contents aligned right.
        LinearLayout ad_close_container = new LinearLayout(currentContext);
        LinearLayout.LayoutParams ad_close_container_params =
                new LinearLayout.LayoutParams(popup_ad_black_box_width, popup_ad_check_box_height);
        ad_close_container_params.topMargin = DisplayUtil.dp(context, 4);
        ad_close_container.setLayoutParams(ad_close_container_params);
        ad_close_container.setOrientation(LinearLayout.HORIZONTAL);
        ad_close_container.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        layout.addView(ad_close_container);

        // Kept in the field so closeWithTracking can read its state; it starts unselected below.
        checkBox = new CheckableImageView(currentContext);
        LinearLayout.LayoutParams checkBoxLayoutParams = new LinearLayout.LayoutParams(DisplayUtil.dp(context, 24),
                DisplayUtil.dp(context, 24));
        checkBoxLayoutParams.rightMargin = DisplayUtil.dp(context, 8);
        checkBoxLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        checkBox.setLayoutParams(checkBoxLayoutParams);

        // Tapping the box only toggles its selected state; it does not close the dialog.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox != null) {
                    checkBox.setSelected(!checkBox.isSelected());
                }
            }
        });
        ad_close_container.addView(checkBox);
        checkBox.setSelected(false);

        TextView checkBoxText = new TextView(currentContext);
        LinearLayout.LayoutParams checkBoxTextLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                popup_ad_check_box_height);
        checkBoxText.setLayoutParams(checkBoxTextLayoutParams);
        // White cancel label, drawn over the dimmed background outside the image.
        TextStyler.apply(checkBoxText,
                config.cancelText,
                14,
                Color.parseColor("#ffffff"),
                null,
                0,
                0,
                TextUtils.TruncateAt.END,
                false);
        checkBoxText.setGravity(Gravity.CENTER);
        // Tapping the label marks the box selected before closing, so this path always stores the
        // campaign ID through closeWithTracking.
        checkBoxText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox != null) {
                    checkBox.setSelected(true);
                }

                closeWithTracking();
            }
        });
        ad_close_container.addView(checkBoxText);
        return layout;
    }

    /**
     * Stores the campaign ID only when the landscape checkbox is selected; in portrait checkBox is
     * null, so nothing is stored. The finally block makes dismiss run even if storing or hiding
     * the loading dialog throws.
     */
    public final void closeWithTracking() {
        try {
            if (campaign != null && checkBox != null && checkBox.isSelected()) {
                PreferenceStore.getInstance().setClickedCampaignId(context, campaign.getCampaignId());
            }
            hideProgress();
        } catch (Exception e) {

        } finally {
            dismiss();
        }
    }

    /**
     * The cast needs an Activity context; with any other context the cast throws and the catch
     * swallows it, and a finishing Activity also gets no dialog. The loading dialog cannot be
     * cancelled by the user, so hideProgress must run when the request ends.
     */
    public final void showProgress() {
        try {
            if (!((Activity) context).isFinishing()) {
                progressDialog = new DialogFactory.LoadingDialog(context, DialogFactory.getThemeId(context));
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * The field is cleared after dismissal, so a second call does nothing.
     */
    public final void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onAttachedToWindow() {
        // When this stored boolean is true, the window gets FLAG_SHOW_WHEN_LOCKED so the dialog
        // can appear over the lock screen; it is false when unset.
        if (PreferenceStore.getInstance().getBoolean(context, "galrofen_sdk_flag", "use_flag_show_When_locked_sp", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme value is a percentage, so 70 gives a dim amount of 0.7.
        float dialogBackgroundOpacity = ThemeConfig.getInstance().getColor("DIALOG_BG_OPACITY") / 100f;
        // A fresh LayoutParams replaces the window's attributes with defaults plus these dim
        // settings.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = dialogBackgroundOpacity;
        getWindow().setAttributes(lp);
        // Must come before the layout is built, since both builders read config texts such as
        // rewardUnit, cancelText and confirmText.
        config = AdConfig.getInstance();

        // 레이아웃 생성 전에 drawable 준비
        topGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x00000000, 0xFF000000});
        topGradient.setShape(GradientDrawable.RECTANGLE);
        topGradient.setGradientType(GradientDrawable.RECTANGLE);

        // The end alpha of 0xcc matches the landscape strip, so the gradient runs straight into
        // it.
        bottomGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x00000000, 0xcc000000});
        bottomGradient.setShape(GradientDrawable.RECTANGLE);
        bottomGradient.setGradientType(GradientDrawable.RECTANGLE);

        // Using the same theme color at both ends gives a solid fill; the corner radius below
        // rounds it by 2dp.
        rewardButtonBackground = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ThemeConfig.getInstance().getColor("POPUP_AD_REWARD_BTN_BG_COLOR"),
                ThemeConfig.getInstance().getColor("POPUP_AD_REWARD_BTN_BG_COLOR")});
        rewardButtonBackground.setShape(GradientDrawable.RECTANGLE);
        rewardButtonBackground.setGradientType(GradientDrawable.RECTANGLE);
        rewardButtonBackground.setCornerRadius(DisplayUtil.dp(context, 2));

        // The layout is chosen once per creation from the constructor flag, after the drawables
        // exist, since both builders set them as backgrounds.
        setContentView(landscape ? createLandscapeLayout() : createPortraitLayout());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reapplies immersive mode to this dialog's decor view each time the dialog stops.
        ImmersiveUtil.applyImmersiveMode(getWindow().getDecorView());
    }

    /**
     * 캠페인 참여 처리
     */
    public final void joinCampaign() {
        // Order: loading dialog, client, request body, post, then the click_popup_ad action. The
        // post uses request code 1 with this dialog as callback, so the answer returns through
        // onResult to handleJoinResult.
        try {
            showProgress();

            if (apiClient == null) {
                apiClient = new NetworkController(context);
            }

            JSONObject body = new JSONObject();
            body.put("auth", campaign.getAuth());
            body.put("network", NetworkTypeHelper.getNetworkType(context));
            // channel_code is always sent as 4 from this popup.
            body.put("channel_code", 4);

            String mediaApiUrl = "";
            // SdkManager.isTestMode selects the staging join endpoint; otherwise the production
            // endpoint is used.
            if (SdkManager.isTestMode) {
                mediaApiUrl = "https://api-staging.adservice.example/ap/v1/sdk/media/joincampaign";
            } else {
                mediaApiUrl = "https://api.adservice.example/ap/v1/sdk/media/joincampaign";
            }
            apiClient.postJson(1, mediaApiUrl, body, this);

            if(context != null && campaign != null){
                // The click is recorded after the request is handed to the client, and only when
                // the context and campaign are set.
                SdkManager.getInstance(context).collectAction("click_popup_ad", campaign.getCampaignId());
            }
        } catch (Exception ex) {
            // Any exception while building or posting the request, such as a failed JSON put,
            // shows the join-error message.
            showMessage(config.joinErrorTitle, config.joinErrorMessage);
        }
    }
}
