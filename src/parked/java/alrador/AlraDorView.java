/*
 * A FrameLayout that loads one native ad from a server, fills the child views picked through a
 * ViewBinder, tracks when the ad first becomes visible, and on a tap sends a join request and
 * opens the link it returns. loadAd starts job 26 and joinCampaign starts job 1 on a shared
 * NetworkController. Both results come back through onResult, which routes them to
 * handleLoadAdResponse or handleJoinResponse. setViewBinder must run before a load completes,
 * because renderAd only fills views it has already looked up. Load outcomes reach the app through
 * the RewardListener, while join outcomes are shown to the user in a confirm dialog built from
 * AdConfig texts.
 */
package alrador;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import sdk.SdkManager;
import adnetwork.NetworkController;
import app.feeddetail.DialogFactory;
import offerwall.BrowserLauncher;
import offerwall.StoreLauncher;
import video.api.NativeAdParser;

import util.AdConfig;
import util.ImageLoader;
import util.Logger2;
import util.NetworkTypeHelper;
import util.TextStyler;

import model.ApiResponse;
import model.NativeAd;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class AlraDorView extends FrameLayout implements View.OnClickListener,
        NetworkController.ResultCallback {

    /**
     * Values for setOpenOfferwallType; clickListener maps each one to a launcher, and any other
     * value falls back to the offerwall like TYPE_DEFAULT.
     */
    public static class OfferwallType {
        public static final int TYPE_DEFAULT = 0;
        public static final int TYPE_STORE = 1;
        public static final int TYPE_BROWSER = 2;
        public static final int TYPE_BROWSER_EXTERNAL = 3;
    }

    /**
     * True once the current ad has been counted as seen; the layout and scroll listeners skip
     * their check while it is set, so an impression is reported once per load.
     */
    private boolean impressed = false;

    /**
     * Each use reads the context through get(); showLoadingDialog and isLandscape cast it to
     * Activity and quietly do nothing useful when it is not one.
     */
    private WeakReference<Context> contextRef;
    private int openOfferwallType = OfferwallType.TYPE_DEFAULT;

    private ImageView iconView;
    private ImageView imageView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView ctaView;
    private TextView descriptionView;
    private View clickView;
    /**
     * Created lazily by loadAd or joinCampaign and then reused, so both jobs report back to this
     * view's onResult.
     */
    private NetworkController requester;
    private RewardListener rewardListener;
    /**
     * Set by loadAd; supplies the dialog titles, messages and style used by handleJoinResponse and
     * showRewardDialog, and the reward text format used in renderAd.
     */
    private AdConfig campaign;
    /**
     * Replaced on each successful load; joinCampaign sends its auth value, and its campaign key
     * tags the collected click and impression actions.
     */
    private NativeAd nativeAd;
    private DialogFactory.LoadingDialog loadingDialog;
    private DialogFactory.ConfirmDialog rewardDialog;
    private ViewBinder viewBinder;

    public AlraDorView(Context context) {
        super(context);
        contextRef = new WeakReference<Context>(context);
    }

    public AlraDorView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        contextRef = new WeakReference<Context>(context);
    }

    /**
     * Shows a non-cancelable progress dialog while the join request runs. If the context is gone,
     * is not an Activity or is finishing, the exception is swallowed or the check fails, and no
     * dialog is shown.
     */
    private void showLoadingDialog() {
        try {
            if (!((Activity) contextRef.get()).isFinishing()) {
                loadingDialog = new DialogFactory.LoadingDialog(contextRef.get(), DialogFactory.getDialogTheme(contextRef.get()));
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Starts an ad load as job 26. The result arrives later in onResult, so this method only
     * reports failures thrown while setting up the request, as code 9999 through onAdFailed.
     */
    public void loadAd() {
        try {
            Logger2.log(contextRef.get(), "ApAlraDor", "Native View loadAd", 3);
            // The config from AdConfig.getInstance() is initialized again on every load, before
            // any request is sent.
            campaign = AdConfig.getInstance();
            campaign.init();

            if (requester == null) {
                requester = new NetworkController(contextRef.get());
            }

            // Test mode sends the same job to the staging host instead of the production one.
            if (SdkManager.isTestMode) {
                requester.requestSimple(26,
                                        "https://apapi-staging.galrofen.com/ap/v1/sdk/media/alrador",
                                        this);
            } else {
                requester.requestSimple(26,
                                        "https://apapi.galrofen.com/ap/v1/sdk/media/alrador",
                                        this);
            }

            // The load is recorded as an action only while the context is still reachable.
            if (contextRef.get() != null) {
                SdkManager.getInstance(contextRef.get()).collectAction("load_native_ad", "");
            }

        } catch (Exception e) {
            RewardError error = new RewardError(9999, "Unknown exception");

            if (rewardListener != null) {
                rewardListener.onAdFailed(error);
            }
        }
    }

    @Override
    public void onResult(int jobId, ApiResponse response) {
        // job 1 is the join request, job 26 the ad load request
        try {
            // Unknown job ids are ignored, and exceptions from either handler are swallowed here.
            if (jobId == 1) {
                handleJoinResponse(response);
            } else if (jobId == 26) {
                handleLoadAdResponse(response);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Turns the load result into either a rendered ad or an onAdFailed call. A timeout gives code
     * 5000, a false Result gives the server's own code and message, a true Result with no usable
     * ad gives 1000, and any exception gives 9999. A null response or an empty result body returns
     * with no callback at all.
     */
    private void handleLoadAdResponse(ApiResponse response) {
        try {
            if (response != null && response.isTimeout()) {
                Logger2.log(contextRef.get(), "ApAlraDor", "callbackLoadNativeAd timeout", 3);

                // With no listener, a timeout is only logged.
                if (rewardListener == null) {
                    return;
                }

                RewardError error = new RewardError(5000, "Server Timeout");
                rewardListener.onAdFailed(error);
                return;
            } else if (response != null && response.getResult().length() > 0) {
                Logger2.log(contextRef.get(), "ApAlraDor", "callbackLoadNativeAd return string = " + response.getResult(),
                          3);

                JSONObject responeJson = new JSONObject(response.getResult());
                // Defaults apply when a key is absent, and a missing Result counts as failure, so
                // a body of {} yields RewardError(0, "").
                int resultCode = 0;
                boolean result = false;
                String resultMsg = "";

                if (responeJson.has("Result")) {
                    result = responeJson.getBoolean("Result");
                }

                if (responeJson.has("ResultCode")) {
                    resultCode = responeJson.getInt("ResultCode");
                }

                if (responeJson.has("ResultMsg")) {
                    resultMsg = responeJson.getString("ResultMsg");
                }

                // Example: {"Result":false,"ResultCode":1000,"ResultMsg":"none"} reaches
                // onAdFailed as code 1000 with message none, and no ad parsing takes place.
                if (!result) {
                    RewardError error = new RewardError(resultCode, resultMsg);
                    if (rewardListener != null) {
                        rewardListener.onAdFailed(error);
                    }
                    return;
                } else {
                    Logger2.log(contextRef.get(), "ApAlraDor", "callbackLoadNativeAd success", 3);

                    // NativeAdParser parses the whole body again; a null result means the server
                    // reported success but sent no usable ad.
                    nativeAd = NativeAdParser.parse(response.getResult());

                    if (nativeAd == null) {
                        Logger2.log(contextRef.get(), "ApAlraDor", "callbackLoadNativeAd success, but no Ad", 3);

                        RewardError error = new RewardError(1000, "Can not find available campaign");

                        if (rewardListener != null) {
                            rewardListener.onAdFailed(error);
                        }
                        return;
                    } else {
                        // renderAd catches its own errors, and the flag is reset after it so the
                        // new ad can be counted as seen again.
                        renderAd();
                        impressed = false;
                    }
                }
            } else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (rewardListener != null) {
                RewardError error = new RewardError(9999, "Unknown exception");
                rewardListener.onAdFailed(error);
            }
            return;
        }

        // Reached only on the rendering path, because every other branch above returns. The two
        // listeners then watch layout passes and scrolls until onImpression removes them.
        try {
            getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
            getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        } catch (Exception e) {
        }
    }

    /**
     * Copies the ad into each bound child that setViewBinder found, skips unbound ones, then wires
     * clicks and shows the view. onAdRendered fires once the texts are set and the image loads
     * have been started; each image is shown only when its BitmapCallback runs. Any throw here is
     * reported as code 5020.
     */
    private void renderAd() {
        try {
            if (this.viewBinder != null) {
                if (titleView != null) {
                    titleView.setText(nativeAd.getTitle());
                    titleView.setVisibility(VISIBLE);
                }

                if (subtitleView != null) {
                    subtitleView.setText(nativeAd.getSubtitle());
                    subtitleView.setVisibility(VISIBLE);
                }

                if (iconView != null) {
                    final ImageLoader.BitmapCallback bitmapCallback = new ImageLoader.BitmapCallback() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            iconView.setImageBitmap(bitmap);
                            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                            iconView.setVisibility(VISIBLE);
                        }
                    };
                    ImageLoader.loadImage(contextRef.get(), nativeAd.getIconUrl(), iconView, 0, 0, bitmapCallback);
                }

                if (imageView != null) {
                    final ImageLoader.BitmapCallback bitmapCallback = new ImageLoader.BitmapCallback() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            imageView.setImageBitmap(bitmap);
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            imageView.setVisibility(VISIBLE);
                        }
                    };
                    ImageLoader.loadImage(contextRef.get(), nativeAd.getImageUrl(), imageView, 0, 0, bitmapCallback);
                }

                if (ctaView != null) {
                    ctaView.setText(nativeAd.getCtaText());
                    ctaView.setVisibility(VISIBLE);
                }

                if (descriptionView != null) {
                    // When TextStyler.hasText rejects the description, the text is built from the
                    // ad's reward and the config instead.
                    if (TextStyler.hasText(nativeAd.getDescription())) {
                        descriptionView.setText(nativeAd.getDescription());
                    } else {
                        descriptionView.setText(TextStyler.formatText(campaign, nativeAd.getReward()));
                    }

                    descriptionView.setVisibility(VISIBLE);
                }

                if (clickView != null) {
                    clickView.setOnClickListener(clickListener);
                    clickView.setVisibility(VISIBLE);
                }
            }

            // The view itself becomes clickable and routes taps to onClick, which starts
            // joinCampaign; the bound click area has its own listener that opens an offerwall
            // screen.
            setOnClickListener(this);

            if (rewardListener != null) {
                rewardListener.onAdRendered();
            }

            setVisibility(VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            RewardError error = new RewardError(5020, "Rendering exception");
            if (rewardListener != null) {
                rewardListener.onAdFailed(error);
            }
        }
    }

    /**
     * Acts on the join result: success opens RedirectURL with an ACTION_VIEW intent, and every
     * other outcome shows a confirm dialog. A timeout or malformed JSON shows the network error
     * text, and a null or empty response shows the unknown error text. A false Result with code
     * 999 or 1000 shows the no-campaign text, and any other false Result shows the server's
     * ResultMsg.
     */
    private void handleJoinResponse(ApiResponse response) {
        try {
            dismissLoadingDialog();

            String dialogTitle = null;
            String dialogMsg = null;

            if (response != null && response.isTimeout()) {
                dialogTitle = this.campaign.errorTitle;
                dialogMsg = this.campaign.networkErrorMessage;
                showRewardDialog(dialogTitle, dialogMsg);
            } else if (response != null && response.getResult().length() > 0) {
                try {
                    Logger2.log(contextRef.get(), "ApAlraDor", "callbackJoinNativeAd result = " + response.getResult(),
                              3);
                    JSONObject responseJSON = new JSONObject(response.getResult());

                    // Unlike the load response, all three keys are required here; a missing one
                    // throws JSONException and leads to the network error dialog below.
                    boolean result = responseJSON.getBoolean("Result");
                    String resultMsg = responseJSON.getString("ResultMsg");
                    int resultCode = responseJSON.getInt("ResultCode");
                    String redirectURL = "";

                    // A missing or JSON-null RedirectURL leaves the empty string, which is still
                    // passed to Uri.parse.
                    if (responseJSON.has("RedirectURL") && !responseJSON.isNull("RedirectURL")) {
                        redirectURL = responseJSON.getString("RedirectURL");
                    }

                    if (!result) {
                        // Example: Result false with ResultCode 999 shows noticeTitle with
                        // noCampaignMessage, while ResultCode 42 shows noticeTitle with the
                        // server's ResultMsg.
                        if (resultCode == 999 || resultCode == 1000) {
                            dialogTitle = this.campaign.noticeTitle;
                            dialogMsg = this.campaign.noCampaignMessage;
                        } else {
                            dialogTitle = this.campaign.noticeTitle;
                            dialogMsg = resultMsg;
                        }

                        showRewardDialog(dialogTitle, dialogMsg);
                    } else {
                        Logger2.log(contextRef.get(), "ApAlraDor", "callbackJoinNativeAd success, redirectURL = " + redirectURL, 3);
                        dismissLoadingDialog();

                        // A failure to start the activity, such as having no handler for the link,
                        // is shown to the user as openUrlFailedMessage instead of being thrown.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(redirectURL));
                            contextRef.get().startActivity(intent);
                        } catch (Exception e) {
                            dialogTitle = this.campaign.noticeTitle;
                            dialogMsg = this.campaign.openUrlFailedMessage;
                            showRewardDialog(dialogTitle, dialogMsg);
                        }
                    }
                } catch (JSONException e) {
                    dialogTitle = this.campaign.errorTitle;
                    dialogMsg = this.campaign.networkErrorMessage;
                    showRewardDialog(dialogTitle, dialogMsg);
                }
            } else {
                dialogTitle = this.campaign.errorTitle;
                dialogMsg = this.campaign.unknownErrorMessage;
                showRewardDialog(dialogTitle, dialogMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showRewardDialog(this.campaign.errorTitle, this.campaign.unknownErrorMessage);
        }
    }

    /**
     * Replaces any open dialog with a single non-cancelable confirm dialog whose button only
     * closes it. The layout follows the current orientation and the config's style reference.
     * Errors while building or showing the dialog are swallowed.
     */
    private void showRewardDialog(String title, String message) {
        dismissLoadingDialog();
        dismissRewardDialog();
        final Context ctx = this.contextRef.get();
        String styleHref = this.campaign.styleHref;

        try {
            rewardDialog = new DialogFactory.ConfirmDialog(this.contextRef.get(), DialogFactory.getDialogTheme(this.contextRef.get()), title, message, -1, styleHref,
                                             new View.OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    dismissRewardDialog();
                }
            }, isLandscape(ctx), false);
            rewardDialog.setCancelable(false);
            rewardDialog.setCanceledOnTouchOutside(false);
            rewardDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Clears the reference after dismissing, so a second call does nothing.
     */
    private void dismissLoadingDialog() {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
    }

    /**
     * The reference is cleared only when the dialog was showing; a hidden dialog keeps its
     * reference until the next showRewardDialog assigns a new one.
     */
    private void dismissRewardDialog() {
        if (this.rewardDialog != null && this.rewardDialog.isShowing()) {
            this.rewardDialog.dismiss();
            this.rewardDialog = null;
        }
    }

    /**
     * Sends the join request as job 1 with the ad's auth value, the current network type and
     * channel code 4, while a loading dialog stays up until handleJoinResponse dismisses it.
     * onJoinStarted fires right after postJson is called, whatever the join outcome. An exception
     * here, for example from a null nativeAd, ends in the network error dialog.
     */
    private void joinCampaign() {
        try {
            Logger2.log(contextRef.get(), "ApAlraDor", "Native View joinCampaign", 3);
            showLoadingDialog();

            if (requester == null) {
                requester = new NetworkController(contextRef.get());
            }

            JSONObject requestJSON = new JSONObject();
            requestJSON.put("auth", nativeAd.getAuth());
            requestJSON.put("network", NetworkTypeHelper.getNetworkType(contextRef.get()));
            requestJSON.put("channel_code", 4);

            if (SdkManager.isTestMode) {
                requester.postJson(1,
                                   "https://apapi-staging.galrofen.com/ap/v1/sdk/media/joincampaign", requestJSON, this);
            } else {
                requester.postJson(1,
                                   "https://apapi.galrofen.com/ap/v1/sdk/media/joincampaign", requestJSON, this);
            }

            if (rewardListener != null) {
                rewardListener.onJoinStarted();
            }

            if (nativeAd != null) {
                SdkManager.getInstance(this.contextRef.get()).collectAction("click_native_ad", this.nativeAd.getCampaignKey());
            }
        } catch (Exception e) {
            showRewardDialog(campaign.errorTitle, campaign.networkErrorMessage);
        }
    }

    /**
     * Marks the ad as seen and detaches both observers so no further checks run, then reports to
     * the listener and records the action with the ad's campaign key. Below API 16 the older
     * removeGlobalOnLayoutListener is used, because removeOnGlobalLayoutListener first appeared in
     * API 16.
     */
    private void onImpression() {
        try {
            impressed = true;

            if (Build.VERSION.SDK_INT < 16) {
                getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
            } else {
                getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            }

            getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);

            if (rewardListener != null) {
                rewardListener.onImpression();
            }

            if (nativeAd != null) {
                SdkManager.getInstance(this.contextRef.get()).collectAction("impression_native_ad", this.nativeAd.getCampaignKey());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Counts an impression once TextStyler.isViewVisible accepts this view; if that check throws,
     * the impression is counted anyway.
     */
    private void checkImpression() {
        try {
            if (TextStyler.isViewVisible(this)) {
                onImpression();
            }
        } catch (Exception e) {
            onImpression();
        }
    }

    public void setAlraDorEventListener(RewardListener listener) {
        rewardListener = listener;
    }

    /**
     * Looks up each bound child among this view's descendants, so it must run after the layout is
     * inflated and before a load completes. An id of 0 skips that child, an id that is not found
     * leaves the field null, and an id naming a view of the wrong class throws ClassCastException
     * to the caller.
     */
    public void setViewBinder(ViewBinder binder) {
        viewBinder = binder;

        if (viewBinder.titleId != 0) {
            titleView = (TextView) findViewById(viewBinder.titleId);
        }

        if (viewBinder.subtitleId != 0) {
            subtitleView = (TextView) findViewById(viewBinder.subtitleId);
        }

        if (viewBinder.iconId != 0) {
            iconView = (ImageView) findViewById(viewBinder.iconId);
        }

        if (viewBinder.imageId != 0) {
            imageView = (ImageView) findViewById(viewBinder.imageId);
        }

        if (viewBinder.ctaId != 0) {
            ctaView = (TextView) findViewById(viewBinder.ctaId);
        }

        if (viewBinder.descriptionId != 0) {
            descriptionView = (TextView) findViewById(viewBinder.descriptionId);
        }

        if (viewBinder.clickAreaId != 0) {
            clickView = findViewById(viewBinder.clickAreaId);
        }
    }

    /**
     * Takes an OfferwallType value; it is read at click time, so it can still change after the ad
     * is rendered.
     */
    public void setOpenOfferwallType(int type) {
        openOfferwallType = type;
    }

    /**
     * Detaches both visibility observers and clears the impressed flag, so nothing more is counted
     * until a later successful load registers the observers again.
     */
    public void unregisterListeners() {
        try {
            impressed = false;

            if (Build.VERSION.SDK_INT < 16) {
                getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
            } else {
                getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            }

            getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        try {
            Logger2.log(contextRef.get(), "ApAlraDor", "Native View onClick", 3);
            joinCampaign();
        } catch (Exception e) {
        }
    }

    /**
     * Returns false when the context is null, is not an Activity, or has no configuration.
     */
    public boolean isLandscape(Context context) {
        try {
            Activity activity = (Activity) context;
            Configuration config = activity.getResources().getConfiguration();
            if (config != null) {
                return config.orientation == Configuration.ORIENTATION_LANDSCAPE;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Attached only to the bound click area. TYPE_DEFAULT and any unknown value open the
     * offerwall; for example, setOpenOfferwallType(7) ends in StoreLauncher.openOfferwall.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (openOfferwallType) {
                case OfferwallType.TYPE_DEFAULT:
                default:
                    StoreLauncher.openOfferwall(contextRef.get());
                    break;
                case OfferwallType.TYPE_STORE:
                    StoreLauncher.openStore(contextRef.get());
                    break;
                case OfferwallType.TYPE_BROWSER:
                    BrowserLauncher.openBrowser(contextRef.get());
                    break;
                case OfferwallType.TYPE_BROWSER_EXTERNAL:
                    BrowserLauncher.openExternalBrowser(contextRef.get());
                    break;
            }
        }
    };

    /**
     * Runs on every layout pass until onImpression removes it; the flag check skips the visibility
     * test once an impression has already been counted.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            try {
                if (!impressed) {
                    checkImpression();
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Runs the same check on every scroll, so an ad scrolled into view is counted without waiting
     * for a layout pass.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            try {
                if (!impressed) {
                    checkImpression();
                }
            } catch (Exception e) {
            }
        }
    };
}
