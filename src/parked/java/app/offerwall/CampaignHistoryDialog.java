/*
 * Shows a dialog listing the user's completed campaign history, fetched from a remote endpoint and
 * drawn in a ListView. onCreate dims the window, reads the SDK profile, builds the top bar and
 * body in code, and then posts one JSON request. The reply comes back through onResult with token
 * 9. parseCampaigns rebuilds the shared histories list in place; the inner CampaignAdapter holds
 * that same list by reference, so notifyDataSetChanged is enough to redraw the rows. A loading
 * spinner covers the request, and an error dialog with a retry button appears when the reply is
 * missing, unsuccessful or cannot be parsed.
 */
package app.offerwall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import galrofen.sdk.AdInfo;
import sdk.SdkManager;
import galrofen.sdk.ImageLoader;
import galrofen.sdk.PreferenceStore;

import adnetwork.NetworkController;

import app.feeddetail.DialogFactory;

import common.AdConfig;
import common.DisplayUtil;
import common.TextStyler;

import model.ApiResponse;
import model.CampaignItem;

import offerwall.SizeConfig;
import offerwall.ThemeConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/* 완료한 캠페인 참여 이력 다이얼로그 */
public class CampaignHistoryDialog extends Dialog implements NetworkController.ResultCallback {

    /* Context, Settings */
    public Context context;
    /**
     * Passed to the superclass as the dialog style, and reused as the theme of the error
     * ConfirmDialog.
     */
    public int theme;
    /**
     * Forwarded to the error ConfirmDialog, and also sets the date column width in each list row:
     * 142 dp when true, 42 dp when false.
     */
    public boolean retryable;
    /**
     * Replaced in onCreate by AdConfig.getInstance(), so the texts shown after creation come from
     * that instance, not from the value given to a constructor.
     */
    public AdConfig config;
    public boolean fullScreen;

    /* Data */
    public AdInfo userProfile;

    /* Layout */
    public LinearLayout rootLayout;

    /* Components */
    public ArrayList<CampaignItem> histories;
    /**
     * Footer of the list; it stays blank until a successful reply with zero entries fills it with
     * the no-history text.
     */
    public TextView emptyView;

    /* Networking */
    public NetworkController apiClient;

    /* Dialog */
    public DialogFactory.ConfirmDialog alertDialog;
    /**
     * At most one spinner is referenced at a time, because showLoading hides any earlier one
     * before it creates a new one.
     */
    public DialogFactory.LoadingDialog loadingDialog;

    public ListView listView;
    public CampaignAdapter adapter;

    /**
     * Set by whichever constructor ran. When true, the request's usn is customUsn, or the ad id if
     * customUsn is null or empty.
     */
    public boolean useCustomUsn = false;
    public String customUsn = "";

    public int campaignType = 0; //리스트 노출 타입, 2 -> 피드 리스트


    /**
     * Constructor for the normal usn. campaignType 2 makes parsing prefer FeedTitle over Title.
     */
    public CampaignHistoryDialog(Context context, int theme, boolean retryable, AdConfig config, boolean fullScreen, int campaignType) {
        super(context, theme);
        this.context = context;
        this.theme = theme;
        this.retryable = retryable;
        this.config = config;
        this.fullScreen = fullScreen;
        this.useCustomUsn = false;
        this.campaignType = campaignType;
    }

    /**
     * Leaves campaignType at 0, so FeedTitle is never read for dialogs built with this
     * constructor.
     */
    public CampaignHistoryDialog(Context context, int theme, boolean retryable, AdConfig config, boolean fullScreen, String customUsn) {
        super(context, theme);
        this.context = context;
        this.theme = theme;
        this.retryable = retryable;
        this.config = config;
        this.fullScreen = fullScreen;
        this.customUsn = customUsn;
        this.useCustomUsn = true;
    }

    @Override
    public void onAttachedToWindow() {

        // The lock-screen flag is added only when the stored preference is true; a missing
        // preference reads as false.
        if(PreferenceStore.getInstance().getBoolean(context, "galrofen_sdk_flag","use_flag_show_When_locked_sp",false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order of the steps below matters: config and userProfile are read by buildLayout and
        // requestCampaigns, and buildLayout creates the list and adapter that the reply later
        // fills.
        super.onCreate(savedInstanceState);

        /* 윈도우 배경 dim 처리 */
        float backgroundOpacity = (float) ThemeConfig.getInstance().getInt("DIALOG_BG_OPACITY") / 100.0f;
        // DIALOG_BG_OPACITY is a percentage, so a theme value of 60 gives a dim amount of 0.6. A
        // fresh LayoutParams replaces the window's attributes, so at this point only the dim flag
        // is set, and full screen is added afterwards.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = backgroundOpacity;
        getWindow().setAttributes(layoutParams);

        config = AdConfig.getInstance();

        if (fullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        /* User profile 수집 */
        userProfile = SdkManager.getInstance(context).getConfig();

        /* Api 클라이언트 */
        apiClient = new NetworkController(context);

        /* 레이아웃 생성 */
        buildLayout();

        /* 캠페인 이력 요청 */
        requestCampaigns();
    }


    /**
     * Stacks the top bar above the body. The body has zero height and weight 1, so it takes all
     * the space left under the fixed-height bar.
     */
    public final void buildLayout() {

        rootLayout = new LinearLayout(context);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        rootLayout.addView(createTopBar());
        rootLayout.addView(createBody()); //리스트뷰

        setContentView(rootLayout);
    }



    /* Callback */
    @Override
    public void onResult(int token, ApiResponse response) {
        // The spinner is hidden for every token. Only token 9, the token requestCampaigns posts
        // with, is parsed, and any exception here is swallowed.
        try {
            hideLoading();

            switch (token) {
                case 9:
                    parseCampaigns(response);
                    break;
                default:
                    break;
            }
        } catch (Exception e) { }
    }

    /* Result parsing */
    public final void parseCampaigns(ApiResponse response) {

        // hideLoading does nothing when no spinner is open, so calling it again after onResult has
        // no further effect.
        hideLoading();

        try {
            if (response != null) {
                if (response.getBody() != null && response.getBody().length() > 0) {
                    JSONObject result = new JSONObject(response.getBody());
                    // Only a reply whose Result is true and whose CompletedCampaigns is present
                    // and non-null returns early. Every other path, including a null response, an
                    // empty body or Result false, falls through to the error dialog.
                    if (result.getBoolean("Result")) {

                        /* 파싱 및 상태 수집 */
                        if (result.has("CompletedCampaigns") && !result.isNull("CompletedCampaigns") ) {
                            JSONArray historyIds = result.getJSONArray("CompletedCampaigns");

                            String title = "";
                            String date = "";
                            String reward = "";

                            // Cleared in place rather than replaced, because the adapter keeps a
                            // reference to this same list object.
                            if(histories != null) {
                                histories.clear();
                            }

                            for (int i = 0; i < historyIds.length(); i++) {

                                JSONObject item = historyIds.getJSONObject(i);

                                // Reset for each item, so a missing field gives an empty string
                                // instead of the previous item's value.
                                title = "";
                                date = "";
                                reward = "";

                                if (item.has("Title") && !item.isNull("Title")) {
                                    title = item.getString("Title");
                                }

                                // For type 2, a present FeedTitle overwrites Title; when FeedTitle
                                // is absent or null, Title is kept.
                                if(campaignType == 2){
                                    //피드 캠페인 이력화면은, 리스트 api 응답값 변수명이 다름.
                                    if(item.has("FeedTitle") && !item.isNull("FeedTitle"))
                                        title = item.getString("FeedTitle");
                                }

                                if (item.has("Date") && !item.isNull("Date")) {
                                    date = item.getString("Date");
                                }

                                // Read with getString, so a numeric Reward is shown in its string
                                // form.
                                if (item.has("Reward") && !item.isNull("Reward")) {
                                    reward = item.getString("Reward");
                                }

                                CampaignItem campaignItem = new CampaignItem();
                                campaignItem.setTitle(title);
                                campaignItem.setDate(date);
                                campaignItem.setReward(reward);

                                histories.add(campaignItem);

                            }

                            adapter.notifyDataSetChanged();

                            // With an empty array there are no rows, and the footer shows
                            // config.noHistoryText in grey.
                            if(histories != null && histories.size() == 0) {
                                /* 대체 문구 표출 */
                                TextStyler.applyStyle(emptyView, config.noHistoryText, 12, Color.parseColor("#919191"), null, 0, 0,
                                        TextUtils.TruncateAt.END, false);
                            }

                            // Returning here skips the error dialog that follows this block.
                            return;
                        }
                    }
                }
            }

            /* 예외 발생시, 에러메세지 팝업 */
            showErrorDialog();

        } catch (Exception e) {
            /* 예외 발생시, 에러메세지 팝업 */
            hideLoading();
            // Any JSON error or other failure during parsing ends in the same error dialog as a
            // bad reply.
            showErrorDialog();
        }
    }

    /* Panel creation */
    /* 타이틀*/
    public final RelativeLayout createTopBar() {

        /* 로컬변수 설정 */
        int textColor = ThemeConfig.getInstance().getInt("TOP_BAR_TEXT_COLOR");

        TextView title = new TextView(context.getApplicationContext());
        ImageView icon = new ImageView(context.getApplicationContext());

        /* Layout creation */
        RelativeLayout panel = new RelativeLayout(context);

        /* Panel */
        int theight = ThemeConfig.getInstance().getInt("TOP_BAR_HEIGHT");
        // TOP_BAR_HEIGHT is in dp. It sets the bar height and also the height of the invisible
        // close target added below.
        panel.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, theight)));
        panel.setBackgroundColor(ThemeConfig.getInstance().getInt("TOP_BAR_BG_COLOR"));

        /* Close button */
        int barResourceId = ThemeConfig.getInstance().getInt("TOP_BAR_BACK_BTN_RESOURCE_ID");
        SizeConfig barResourceSize = ThemeConfig.getInstance().getSize("TOP_BAR_BACK_BTN_RESOURCE_SIZE");
        RelativeLayout.LayoutParams rsParams = new RelativeLayout.LayoutParams(
                DisplayUtil.dpToPx(context, barResourceSize.getWidth()),
                DisplayUtil.dpToPx(context, barResourceSize.getHeight()));
        rsParams.leftMargin = DisplayUtil.dpToPx(context, ThemeConfig.getInstance().getInt("TOP_BAR_BACK_BTN_L_PADDING"));
        rsParams.rightMargin = DisplayUtil.dpToPx(context, ThemeConfig.getInstance().getInt("TOP_BAR_BACK_BTN_R_PADDING"));
        rsParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rsParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        icon.setLayoutParams(rsParams);
        /* 이미지 버튼 설정 */
        if (barResourceId == -100) {
            // The value -100 selects the bundled asset image; any other value is used directly as
            // a drawable resource id.
            ImageLoader.loadAssetImage(context, "igaw_ap_back_btn.png", icon, false);
        } else {
            icon.setImageResource(ThemeConfig.getInstance().getInt("TOP_BAR_BACK_BTN_RESOURCE_ID"));
        }
        icon.setScaleType(ImageView.ScaleType.FIT_XY);

        /* Title settings */
        int titleFontSize = ThemeConfig.getInstance().getInt("TOP_BAR_TEXT_SIZE_DP");
        boolean titleFontBold = ThemeConfig.getInstance().getBoolean("TOP_BAR_TEXT_BOLD");

        title.setIncludeFontPadding(false);
        title.setBackgroundColor(Color.TRANSPARENT);
        TextStyler.applyStyle(title, config.historyTitleText, titleFontSize, textColor, null, 0, 1, TextUtils.TruncateAt.END, titleFontBold);
        title.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The title starts just right of the back icon: left padding plus right padding plus icon
        // width. For example, 10 + 8 + 24 dp gives a 42 dp left margin.
        titleParam.leftMargin = DisplayUtil.dpToPx(context, ThemeConfig.getInstance().getInt("TOP_BAR_BACK_BTN_L_PADDING"))
                + DisplayUtil.dpToPx(context, ThemeConfig.getInstance().getInt("TOP_BAR_BACK_BTN_R_PADDING"))
                + DisplayUtil.dpToPx(context, barResourceSize.getWidth());
        titleParam.addRule(RelativeLayout.CENTER_VERTICAL);
        titleParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        title.setLayoutParams(titleParam);

        panel.addView(icon);
        panel.addView(title);


        // A transparent strip 42 dp wide on the left edge acts as the close button, so a tap on or
        // near the icon dismisses the dialog. It is added after the icon and title, so it is drawn
        // above them and receives the touch.
        LinearLayout closeBtn = new LinearLayout(context.getApplicationContext());
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                DisplayUtil.dpToPx(context, 42),
                DisplayUtil.dpToPx(context, theight));
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        closeBtn.setLayoutParams(closeParams);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });

        panel.addView(closeBtn);
        return panel;
    }

    /* 메인 뷰 */
    public final LinearLayout createBody() {

        LinearLayout body = new LinearLayout(context);
        // Zero height with weight 1 makes the body fill the space under the top bar.
        LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        bodyParams.weight = 1;
        body.setLayoutParams(bodyParams);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setBackgroundColor(Color.WHITE);
        body.setGravity(Gravity.CENTER_HORIZONTAL);

        body.setFocusable(true);
        body.setFocusableInTouchMode(true);

        TextView list_tx = new TextView(context);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.LEFT;
        titleParams.topMargin = DisplayUtil.dpToPx(context, 8);
        titleParams.leftMargin = DisplayUtil.dpToPx(context, 24);
        titleParams.bottomMargin = DisplayUtil.dpToPx(context, 24);
        list_tx.setLayoutParams(titleParams);
        TextStyler.applyStyle(list_tx, config.historyListTitleText, 15, Color.parseColor("#585865"), null, 0, 0, TextUtils.TruncateAt.END, false);
        body.addView(list_tx);

        // A 16 dp light-grey band with no children; it separates the heading from the list.
        LinearLayout list_opt = new LinearLayout(context);
        LinearLayout.LayoutParams list_op_titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 16));
        list_op_titleParams.bottomMargin = DisplayUtil.dpToPx(context, 8);
        list_opt.setLayoutParams(list_op_titleParams);
        list_opt.setOrientation(LinearLayout.HORIZONTAL);
        list_opt.setGravity(Gravity.CENTER_HORIZONTAL);
        list_opt.setBackgroundColor(Color.parseColor("#f2f2f5"));

        body.addView(list_opt);

        // Created here, before the adapter, so the adapter and parseCampaigns share one list.
        // parseCampaigns therefore needs buildLayout to have run first.
        histories = new ArrayList<>();


        /* List */
        listView = new ListView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        listView.setLayoutParams(params);
        adapter = new CampaignAdapter(context, histories);
        listView.setAdapter(adapter);
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setDividerHeight(DisplayUtil.dpToPx(context, 1));
        // Transparent dividers and selector give spacing between rows without any visible line or
        // press highlight.
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        emptyView = new TextView(context);
        AbsListView.LayoutParams prParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyView.setPadding(0,DisplayUtil.dpToPx(context, 15),0,DisplayUtil.dpToPx(context, 10)); //left top right bottom
        emptyView.setLayoutParams(prParams);
        emptyView.setGravity(Gravity.CENTER);
        // The footer is attached before any data arrives. It scrolls with the rows and sits under
        // the last entry.
        listView.addFooterView(emptyView);

        body.addView(listView);

        return body;
    }

    /* Api - campaign history */
    public final void requestCampaigns() {
        try {

            // Passing false means the back key cannot cancel the spinner while the request runs.
            showLoading(false);

            /* 현재 로케일 fetch */
            Locale locale = Locale.getDefault();

            /* 캠페인 이력 조회를 위한 request body 생성 */
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("app_key", userProfile.getAppKey());
            jsonObject.put("adid", userProfile.getAdid());
            jsonObject.put("language", locale.getLanguage());
            // If useCustomUsn is true, customUsn is used when non-empty and the ad id otherwise;
            // if it is false, the profile's usn is sent.
            jsonObject.put("usn", (useCustomUsn) ? ((customUsn != null && customUsn.length() > 0) ? customUsn : userProfile.getAdid()) : userProfile.getUsn());

            // Test mode switches to the staging endpoint. Both branches use token 9 and this
            // dialog as the callback, which onResult depends on.
            if (SdkManager.isTestMode) {
                apiClient.postJson(9, "https://api-staging.rewards.example/ap/v1/sdk/media/campaignhistory", jsonObject, this);
            } else {
                apiClient.postJson(9, "https://api.rewards.example/ap/v1/sdk/media/campaignhistory", jsonObject, this);
            }

        } catch (Exception e) {
            // If building the body throws, only the spinner is closed; no request goes out and no
            // error dialog is shown.
            hideLoading();
        }
    }


    /* Utilities */
    public void showLoading(boolean backable) {

        try {
            hideLoading();

            // context is cast to Activity. No spinner is created while the activity is finishing,
            // and any exception, including a failed cast, is caught and printed.
            if( !((Activity) context).isFinishing() ) {

                loadingDialog = new DialogFactory.LoadingDialog(context, DialogFactory.getDialogTheme(context));
                loadingDialog.setCancelable(backable);
                loadingDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void hideLoading() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                // Cleared so that later calls skip the dismiss.
                loadingDialog = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showErrorDialog() {
        try {
            dismissAlert();

            // All four texts come from the config instance set in onCreate.
            String title = config.errorTitle;
            String message = config.errorMessage;
            String okText = config.okText;
            String cancelText = config.retryText;

            alertDialog = new DialogFactory.ConfirmDialog(context, theme, title, message, -1, okText, new View.OnClickListener() {
                public void onClick(View v) {
                    dismissAlert();
                }
            }, cancelText, new View.OnClickListener() {
                public void onClick(View v) {
                    // Retry first posts a new request, which opens a fresh spinner, and then
                    // closes this alert.
                    requestCampaigns();
                    dismissAlert();

                }
            }, retryable);

            // Not cancelable, so the user has to choose one of the two buttons to leave it.
            alertDialog.setCancelable(false);
            alertDialog.show();

        } catch (Exception e) { }
    }

    public final void dismissAlert() {
        // Only a showing alert is dismissed and cleared; one that is not showing stays referenced
        // until it is replaced.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }


    /**
     * Draws each CampaignItem as a 54 dp row of date, title and reward. items is the dialog's
     * histories list, so changes to that list appear after notifyDataSetChanged.
     */
    public class CampaignAdapter extends BaseAdapter {
        public Context context;
        public List<CampaignItem> items;

        public CampaignAdapter(Context context, List<CampaignItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return (items == null) ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return fixed values; getView reads items directly by position
            // instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LinearLayout llchild;
            TextView tvPlayDay;
            TextView tvTitle;
            TextView tvRewPoint;

            // New rows give their text views the ids 0, 1 and 2, so a recycled row can find them
            // again with findViewById.
            if (convertView == null) {
                llchild = new LinearLayout(context);
                AbsListView.LayoutParams aplParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 54));
                llchild.setLayoutParams(aplParams);
                llchild.setGravity(Gravity.CENTER_VERTICAL);
                llchild.setOrientation(LinearLayout.HORIZONTAL);

                tvPlayDay = new TextView(context);
                LinearLayout.LayoutParams tvPlayParams;
                if(retryable){
                    tvPlayParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 142), ViewGroup.LayoutParams.MATCH_PARENT);
                }else{
                    tvPlayParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 42), ViewGroup.LayoutParams.MATCH_PARENT);
                }
                tvPlayParams.leftMargin = DisplayUtil.dpToPx(context, 24);
                tvPlayParams.rightMargin = DisplayUtil.dpToPx(context, 24);
                tvPlayDay.setLayoutParams(tvPlayParams);
                tvPlayDay.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                tvPlayDay.setId(0);
                llchild.addView(tvPlayDay);

                tvTitle = new TextView(context);
                LinearLayout.LayoutParams tvTitleParams;
                if(retryable){
                    // Both branches match: the title takes the leftover width through weight 1,
                    // between the fixed date column and the wrap-content reward.
                    tvTitleParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                }else{
                    tvTitleParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                }
                tvTitleParams.rightMargin = DisplayUtil.dpToPx(context, 12);
                tvTitle.setLayoutParams(tvTitleParams);

                tvTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                tvTitle.setId(1);
                llchild.addView(tvTitle);


                tvRewPoint = new TextView(context);
                LinearLayout.LayoutParams tvPointParams;
                if(retryable){
                    tvPointParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }else{
                    tvPointParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                tvPointParams.rightMargin = DisplayUtil.dpToPx(context, 24);
                tvRewPoint.setLayoutParams(tvPointParams);
                tvRewPoint.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                tvRewPoint.setId(2);
                llchild.addView(tvRewPoint);

            } else {
                llchild = (LinearLayout) convertView;

                tvPlayDay = (TextView) llchild.findViewById(0);
                tvTitle = (TextView) llchild.findViewById(1);
                tvRewPoint = (TextView) llchild.findViewById(2);

            }

            /* 참여 날짜 */
            String temp_play_day = items.get(position).getDate();

            String disp_timeval_playtime;

            // The source pattern is a two-digit year, month and day, then hour and minute, each
            // followed by a Hangul suffix that SimpleDateFormat treats as literal text. The output
            // keeps only month and day, joined by a dot.
            SimpleDateFormat sourceDate = new SimpleDateFormat("yy-MM-dd HH시mm분");
            SimpleDateFormat destDate = new SimpleDateFormat("MM.dd");
            try {
                Date date = sourceDate.parse(temp_play_day);
                disp_timeval_playtime = destDate.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
                disp_timeval_playtime = items.get(position).getDate();
            }

            // Each field is drawn on a single line with an end ellipsis: the date in dark grey,
            // the title in black and the reward in blue.
            TextStyler.applyStyle(tvPlayDay, disp_timeval_playtime, 15, Color.parseColor("#3b3b46"), null, 0, 1,
                    TextUtils.TruncateAt.END, false);
            TextStyler.applyStyle(tvTitle, items.get(position).getTitle(), 16, Color.parseColor("#000000"), null, 0, 1,
                    TextUtils.TruncateAt.END, false);
            TextStyler.applyStyle(tvRewPoint, items.get(position).getReward(), 16, Color.parseColor("#3182f6"), null, 0, 1,
                    TextUtils.TruncateAt.END, false);

            return llchild;

        }
    }

}
