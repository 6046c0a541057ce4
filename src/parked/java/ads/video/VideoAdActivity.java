/*
 * Runs a full-screen rewarded video ad. onCreate reads the launch intent, builds a portrait or
 * landscape view tree in code, and hands the player either a cached local copy or the stream URL.
 * When the player is prepared, the screen reports an impression and starts a self-rescheduling
 * runnable. That runnable updates the progress bar or countdown badge and moves the bottom bar
 * through the view states via applyViewState. The reward is claimed by posting a signed JSON
 * request as request type 12, either automatically on completion (partiType 16) or when the bar is
 * tapped; onResult routes the reply to handleRewardResponse. Dialogs share the currentDialog and
 * loadingDialog slots, and a saved-state flag makes a recreated instance finish itself in
 * onResume.
 */
package ads.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import util.AdConfig;
import util.DisplayUtil;
import util.ImageLoader;
import util.Logger2;
import util.NetworkTypeHelper;

import sdk.SdkManager;
import galrofen.sdk.PreferenceStore;

import adnetwork.NetworkController;

import app.feeddetail.DialogFactory;
import app.feeddetail.DialogFactory.ConfirmDialog;
import app.feeddetail.DialogFactory.LoadingDialog;

import api.ApiResponse;

import offerwall.ThemeConfig;

import org.json.JSONObject;

import widget.MessageDialog;
import widget.VideoPlayerView;

/**
 * Receives network replies through onResult. Only request type 12, the reward claim, is acted on;
 * the type 14 tracking calls also pass this as callback, but their replies are ignored.
 */
public class VideoAdActivity extends Activity implements NetworkController.ResultCallback {

	/**
	 * Created by trackProgress. onPause sets it to null, and because the runnable checks this
	 * field before posting itself again, a pending run then stops the chain instead of
	 * rescheduling.
	 */
	public Runnable progressRunnable;
	public final String tag = "ApVideoAdActivity";

	public VideoPlayerView videoView;		// 비디오뷰
	public ImageView backgroundImage;		// 백그라운드 이미지
	public FrameLayout rootLayout;			// 기본 레이아웃
	public ProgressBar progressBar;		// 프로그레스바
	public LinearLayout bottomBar;
	public ImageView arrowImage;
	public TextView rewardCountText;
	public TextView bannerText;
	public TextView subtitleText;
	public ImageView closeButton;
	public TextView countdownText;
	public ImageView logoImage;

	/**
	 * activity is always this instance, set in onCreate and cast back to Activity in
	 * showLoadingDialog. appContext is the application context that some views are built with.
	 */
	public Context activity, appContext;
	/**
	 * Shared AdConfig instance that supplies every user-facing string (errors, exit and retry
	 * prompts, toasts, button labels). onCreate calls load() on it before any layout reads it.
	 */
	public AdConfig adData;

	public String videoUrl = "";			// 비디오의 주소를 저장
	public String clientKey = "";			// 서명 생성용 키
	/**
	 * Sent as auth in the reward request. When the intent carries none, readIntentExtras starts
	 * rewardGranted as true, so completion makes no claim.
	 */
	public String placementId = "";
	public String completeUrl = "";		// 리워드 완료 요청 URL
	public String campaignName = "";
	public String iconImageUrl = "";		// 상단바 디스플레이
	public String redirectUrl = "";		// 랜딩 URL 이동 주소
	public String landscapeImageUrl = "";	// 가로 이미지 주소
	public String clickAction = "";			// 하단바 텍스트에 적재되는 정보
	/**
	 * When non-empty, reported once as request type 14 from onPrepared.
	 */
	public String impressionUrl = "";
	/**
	 * When non-empty, reported as request type 14 with a click_skip suffix each time
	 * openLandingUrl runs.
	 */
	public String moreClickUrl = "";

	/**
	 * Intent extra ADType, default 1. The value 1 selects landingSubtitleText for the bottom bar
	 * subtitle; any other value selects landingSubtitleAltText.
	 */
	public int adType = 1;

	/**
	 * When non-empty, it is formatted into rewardCompleteFormat and shown as a toast after a
	 * successful claim.
	 */
	public String rewardName = "";


	/**
	 * Seconds of playback before the bottom bar turns into a skip/landing button. The intent
	 * default of -1 means no countdown: trackProgress then keeps the bar in stateNone (gone) while
	 * the video plays.
	 */
	public int skipAllowSeconds;

	/**
	 * Also set to true by every reply that handleRewardResponse parses without an exception,
	 * including failure codes, so a later tap after completion opens the landing page instead of
	 * claiming again.
	 */
	public boolean rewardGranted;	// 리워드 처리 완료 여부

	/**
	 * When true, onDestroy notifies sdkConfig that the video was closed.
	 */
	public boolean fromVideoApi = false;
	public SdkManager sdkConfig;


	/**
	 * Set to true in onPrepared and cleared on completion. onResume restarts playback and progress
	 * tracking only while it is true, so an unprepared or finished video is not started.
	 */
	public boolean wasPlaying = false;			// 비디오플레이어 작동여부 저장 변수
	/**
	 * Set when the bar is tapped after the skip countdown has ended. A claim reply then opens the
	 * landing URL in skip mode and finishes. onCompletion clears it so that the automatic claim
	 * does not redirect.
	 */
	public boolean skipEnabled = false;

	/**
	 * Duration in milliseconds, as returned by the player. It is the progress bar max and the base
	 * for the remaining seconds.
	 */
	public int videoDuration;	// 비디오 랭스
	/**
	 * Display width in pixels. The portrait video and image heights scale from it.
	 */
	public int screenWidth;

	/**
	 * True when the activity is rebuilt from saved state; onResume then finishes immediately.
	 */
	public boolean restarted;
	public NetworkController apiRequester;
	/**
	 * Set when the intent has no video URL. setVideoSource then does nothing, and onResume shows a
	 * dialog whose button finishes the activity.
	 */
	public boolean videoUrlMissing;

	/**
	 * At most one loading dialog and one confirm dialog are tracked. The show and close helpers
	 * dismiss the old one before replacing it and reset the field to null afterwards.
	 */
	public DialogFactory.LoadingDialog loadingDialog;
	public DialogFactory.ConfirmDialog currentDialog;

	/**
	 * Chosen by SdkManager in onCreate. It selects which layout is built and whether trackProgress
	 * drives the countdown badge (landscape) or the progress bar (portrait).
	 */
	public boolean landscapeMode = false;
	/**
	 * True only when landscapeImageUrl is non-empty and not the literal text "null". It controls
	 * loading the background image and swapping it in for the video on completion.
	 */
	public boolean hasLandscapeImage = false;
	/**
	 * Intent extra PartiTypeCode, default 16. The value 16 claims automatically when the video
	 * completes. The value 26 opens the landing page after any claim reply that sets
	 * rewardGranted. The value 27 opens the landing page on a tap without any claim.
	 */
	public int partiType;
	public String campaignCondition = "";
	public GradientDrawable transparentBackground;
	/**
	 * Oval with a 3px white stroke, set as the background of the landscape countdown badge.
	 */
	public GradientDrawable darkBackground;
	/**
	 * Only onCreate clears it, so once the skip time has passed, later taps keep taking the skip
	 * path.
	 */
	public boolean countdownFinished = false; // 스킵 허용 시간이 경과되었는지 확인.


	// 뷰 상태를 저장하기 위한 변수
	public int viewState = -1;
	/**
	 * States used by applyViewState. stateNone hides the bar. stateShown shows the countdown
	 * number and banner on a clear background. stateDimmed (skip allowed) and stateCountdown
	 * (video finished) show the yellow subtitle and arrow on a dark background. viewState starts
	 * at -1, so the first call always applies.
	 */
	public final int stateNone = 0;
	public final int stateShown = 1;
	public final int stateDimmed = 2;
	public final int stateCountdown = 3;

	// 하단 카운트다운 및 로고 위치 설정
	public final void positionOverlays() {
		// Pins the 22dp badge to the bottom-left and the 64x22dp logo to the bottom-right, each
		// with 8dp side and 5dp bottom margins. Only landscape creates these views, and
		// trackProgress reapplies the layout on every landscape tick.
		FrameLayout.LayoutParams countdownParams = new FrameLayout.LayoutParams(DisplayUtil.dpToPx(activity, 22), DisplayUtil.dpToPx(activity, 22));
		countdownParams.leftMargin = DisplayUtil.dpToPx(activity, 8);
		countdownParams.bottomMargin = DisplayUtil.dpToPx(activity, 5);
		countdownParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
		countdownText.setLayoutParams(countdownParams);

		FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(DisplayUtil.dpToPx(activity, 64), DisplayUtil.dpToPx(activity, 22));
		logoParams.rightMargin = DisplayUtil.dpToPx(activity, 8);
		logoParams.bottomMargin = DisplayUtil.dpToPx(activity, 5);
		logoParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		logoImage.setLayoutParams(logoParams);
	}

	// 비디오 높이 값 세팅
	public final int getVideoHeight() {
		// Keeps a 720:405 ratio from the screen width. For example, width 1080 gives 1080/720*405
		// = 607.5, which is truncated to 607 px.
		return (int)(screenWidth/(double)720 * 405);
	}

	// 백그라운드 이미지 높이 값 세팅
	public final int getImageHeight() {
		// Same scaling with a 720:376 ratio, so width 1080 gives 564 px. Used for the portrait
		// image that is laid over the video area.
		return (int)(screenWidth/(double)720 * 376);
	}

	/**
	 * 백그라운드 이미지 생성
	 */
	public final void buildLandscapeLayout() {
		// Full-screen black image, invisible until onCompletion swaps it in for the video. It is
		// created from appContext like the other landscape overlays.
		backgroundImage = new ImageView(appContext);

		FrameLayout.LayoutParams bgImgParams = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		backgroundImage.setLayoutParams(bgImgParams);
		backgroundImage.setScaleType(ScaleType.FIT_START);
		backgroundImage.setBackgroundColor(Color.BLACK);
		backgroundImage.setVisibility(View.INVISIBLE);

		if(hasLandscapeImage) {
			// The bitmap arrives asynchronously. The view stays invisible until completion, so a
			// late load is not seen early.
			ImageLoader.loadImage(activity, landscapeImageUrl, backgroundImage, 0, 0, new ImageLoader.BitmapCallback() {
				@Override
				public void onLoaded(Bitmap bitmap) {
					backgroundImage.setImageBitmap(bitmap);
				}
			});
		}

		// Added after the video, badge, logo and bottom bar, so when visible it stacks above them.
		// applyViewState and trackProgress call bringToFront to lift the bar and badges back over
		// it.
		rootLayout.addView(backgroundImage);

		// 닫기 버튼 생성
		LinearLayout buttonBar = new LinearLayout(appContext);
		// Top row in which a weight-1 spacer pushes the 22dp close icon to the right edge. It is
		// added after the background image, so it stays above it.
		buttonBar.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		buttonBar.setPadding(DisplayUtil.dpToPx(activity, 5), DisplayUtil.dpToPx(activity, 5), DisplayUtil.dpToPx(activity, 8), DisplayUtil.dpToPx(activity, 5));
		buttonBar.setOrientation(LinearLayout.HORIZONTAL);

		TextView btnSpace = new TextView(appContext);
		LinearLayout.LayoutParams btnSpaceParams = new LinearLayout.LayoutParams(
				0
				, DisplayUtil.dpToPx(activity, 22)
				, 1);
		btnSpace.setLayoutParams(btnSpaceParams);

		closeButton = new ImageView(appContext);
		LinearLayout.LayoutParams closeButtonParams = new LinearLayout.LayoutParams(
				DisplayUtil.dpToPx(activity, 22)
				, DisplayUtil.dpToPx(activity, 22));
		closeButtonParams.gravity = Gravity.CENTER_VERTICAL;
		closeButton.setLayoutParams(closeButtonParams);
		sdk.ImageLoader.loadAsset(activity, "igaw_ap_ic_close_video.png", closeButton, false);
		closeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Close goes through onBackPressed, so it either finishes directly or shows the
				// exit dialog, by the same rule as the back key.
				VideoAdActivity.this.onBackPressed();
			}
		});

		buttonBar.addView(btnSpace);
		buttonBar.addView(closeButton);
		rootLayout.addView(buttonBar);
	}

	/**
	 * 세로형일 경우 화면 레이아웃
	 */
	public final void buildPortraitLayout() {

		// Vertical stack: header (icon, title, close), video, progress bar, condition text and
		// action guide. The background image and bottom bar are then overlaid on the FrameLayout
		// at pixel offsets that depend on the header sizes below.
		LinearLayout portraitLayout = new LinearLayout(activity);
		portraitLayout.setOrientation(LinearLayout.VERTICAL);
		portraitLayout.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		LinearLayout header = new LinearLayout(activity);
		header.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				DisplayUtil.dpToPx(activity, 50));
		// The header is 50dp tall with a 20dp top and 9dp bottom margin, so the video starts 79dp
		// from the top. The overlay margins below rely on that sum.
		headerParams.topMargin = DisplayUtil.dpToPx(activity, 20);
		headerParams.leftMargin = DisplayUtil.dpToPx(activity, 20);
		headerParams.bottomMargin = DisplayUtil.dpToPx(activity, 9);
		headerParams.rightMargin = DisplayUtil.dpToPx(activity, 20);
		header.setLayoutParams(headerParams);
		header.setGravity(Gravity.CENTER);
		portraitLayout.addView(header);

		ImageView iconImage = new ImageView(activity);
		LinearLayout.LayoutParams iconImageParams = new LinearLayout.LayoutParams(
				DisplayUtil.dpToPx(activity, 50), DisplayUtil.dpToPx(activity, 50));
		iconImageParams.rightMargin = DisplayUtil.dpToPx(activity, 13);
		iconImage.setLayoutParams(iconImageParams);
		iconImage.setScaleType(ScaleType.FIT_XY);
		// Without an icon URL, the empty 50dp view still reserves its space, so the title keeps
		// its position.
		if (iconImageUrl != null && iconImageUrl.length() > 0) {
			ImageLoader.loadImage(activity, iconImageUrl, iconImage, DisplayUtil.dpToPx(activity, 50), DisplayUtil.dpToPx(activity, 50), new ImageLoader.BitmapCallback() {
				@Override
				public void onLoaded(Bitmap bitmap) {
					if (bitmap != null) {
						iconImage.setImageBitmap(bitmap);
					}
				}
			});
		}
		header.addView(iconImage);

		// 상단 캠페인 타이들
		LinearLayout tiTleLayout = new LinearLayout(activity);
		tiTleLayout.setOrientation(LinearLayout.VERTICAL);
		// Zero width with weight 1 lets the title take all the space between the icon and the
		// close button.
		LinearLayout.LayoutParams tibTleLayoutParams = new LinearLayout.LayoutParams(
				0, DisplayUtil.dpToPx(activity, 50), 1);
		tibTleLayoutParams.rightMargin = DisplayUtil.dpToPx(activity, 13);
		tiTleLayout.setLayoutParams(tibTleLayoutParams);
		tiTleLayout.setGravity(Gravity.CENTER);

		TextView titleText = new TextView(activity);
		titleText.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				0,
				1));
		titleText.setText(campaignName);
		titleText.setSingleLine();
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));
		titleText.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		titleText.setGravity(Gravity.CENTER_VERTICAL);
		titleText.setTextColor(Color.parseColor("#ffffff"));
		tiTleLayout.addView(titleText);
		header.addView(tiTleLayout);

		// header - 닫기
		ImageView closeButton = new ImageView(activity);
		// This local shadows the closeButton field, so in portrait the field itself is never
		// assigned.
		LinearLayout.LayoutParams closeBtnParams = new LinearLayout.LayoutParams(
				DisplayUtil.dpToPx(activity, 25)
				, DisplayUtil.dpToPx(activity, 25));
		closeBtnParams.gravity = Gravity.CENTER;
		closeButton.setLayoutParams(closeBtnParams);
		sdk.ImageLoader.loadAsset(activity, "igaw_ap_ic_close.png", closeButton, false);
		// Multiplies the close icon's colors by the offerwall theme color.
		closeButton.setColorFilter(ThemeConfig.getInstance().getColor("OFFERWALL_THEME_COLOR"), PorterDuff.Mode.MULTIPLY);
		closeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				VideoAdActivity.this.onBackPressed();
			}
		});

		header.addView(closeButton);

		// 비디오플레이어 생성
		videoView = new VideoPlayerView(appContext, screenWidth, getVideoHeight());
		// Sized to the full screen width and the 16:9 height from getVideoHeight.
		videoView.setLayoutParams(new FrameLayout.LayoutParams(screenWidth,
				getVideoHeight()));
		// Listeners are attached here, before onCreate calls setVideoSource, so the player has
		// them when it starts preparing.
		setVideoListeners();
		portraitLayout.addView(videoView);

		// 비디오플레이어 하단 프로그레스바
		progressBar = new ProgressBar(activity, null,
				android.R.attr.progressBarStyleHorizontal);
		// A 5dp bar. onPrepared sets its max to videoDuration, and trackProgress pushes the
		// position in milliseconds.
		LinearLayout.LayoutParams progressBarParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, DisplayUtil.dpToPx(activity, 5));
		progressBarParams.bottomMargin = DisplayUtil.dpToPx(activity, 9);
		progressBar.setLayoutParams(progressBarParams);
		progressBar.setBackgroundColor(Color.WHITE);

		// Replaces the default look with white layers and a progress layer in the theme color.
		progressBar.setProgressDrawable(createProgressDrawable());
		progressBar.setProgress(0);
		portraitLayout.addView(progressBar);

		// 캠페인 참여 조건
		TextView messageText = new TextView(activity);
		LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		messageParams.leftMargin = DisplayUtil.dpToPx(activity, 20);
		messageParams.rightMargin = DisplayUtil.dpToPx(activity, 13);
		messageText.setLayoutParams(messageParams);
		messageText.setGravity(Gravity.CENTER_VERTICAL);
		messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 14));
		messageText.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);

		try {
			// A failure to parse the HTML is ignored, so the condition text stays empty instead of
			// stopping the layout.
			if(campaignCondition != null) {
				messageText.setText(Html.fromHtml(campaignCondition));
			}
		} catch(Exception e) {

		}
		portraitLayout.addView(messageText);

		TextView actionText = new TextView(activity);
		LinearLayout.LayoutParams actionTextParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		actionTextParams.topMargin = DisplayUtil.dpToPx(activity, 5);
		actionTextParams.leftMargin = DisplayUtil.dpToPx(activity, 20);
		actionTextParams.rightMargin = DisplayUtil.dpToPx(activity, 13);
		actionText.setLayoutParams(actionTextParams);
		actionText.setTextColor(Color.parseColor("#ffffff"));
		actionText.setGravity(Gravity.CENTER_VERTICAL);
		actionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));
		actionText.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
		// Guide text from AdConfig, shown white under the condition.
		actionText.setText(adData.actionGuideText);
		portraitLayout.addView(actionText);

		rootLayout.addView(portraitLayout);

		// 비디오 플레이어 위에 백그라운드 이미지 교체
		backgroundImage = new ImageView(activity);
		// Matches the video area. Its top margin of 50dp + 29dp equals the header's 20dp top
		// margin, 50dp height and 9dp bottom margin, so the image starts where the video starts.
		FrameLayout.LayoutParams bgImgParams = new FrameLayout.LayoutParams(screenWidth, getImageHeight());
		bgImgParams.gravity = Gravity.TOP;
		bgImgParams.topMargin = DisplayUtil.dpToPx(activity, 50) + DisplayUtil.dpToPx(activity, 29);
		backgroundImage.setLayoutParams(bgImgParams);
		backgroundImage.setScaleType(ScaleType.FIT_START);
		backgroundImage.setBackgroundColor(Color.BLACK);
		backgroundImage.setVisibility(View.INVISIBLE);

		if(hasLandscapeImage) {
			ImageLoader.loadImage(activity, landscapeImageUrl, backgroundImage, DisplayUtil.dpToPx(activity, 50), DisplayUtil.dpToPx(activity, 50), new ImageLoader.BitmapCallback() {
				@Override
				public void onLoaded(Bitmap bitmap) {
					if (bitmap != null) {
						backgroundImage.setImageBitmap(bitmap);
					}
				}
			});
		}

		rootLayout.addView(backgroundImage);

		// The bottom bar is added last, so at first it sits above the background image.
		buildBottomBar();
	}

	/**
	 * 광고비디오 Listener
	 */
	public final void setVideoListeners() {
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Order matters here. Dismiss the loader, hide the bar, report the impression,
				// read the duration, then start playback and the progress loop. trackProgress
				// needs videoDuration already set.
				try {
					dismissLoadingDialog();
					applyViewState(stateNone);

					if (impressionUrl != null && impressionUrl.length() > 0) {
						apiRequester.checkRequest(14, impressionUrl, "", VideoAdActivity.this);
					}
					videoDuration = videoView.getDuration();
					// Hides the image in case it was shown by an earlier completion.
					backgroundImage.setVisibility(View.INVISIBLE);

					videoView.start();
					trackProgress();
					wasPlaying = true;
					// Only portrait has a progress bar; landscape shows the countdown badge
					// instead.
					if (progressBar != null)
						progressBar.setMax(videoDuration);
				} catch(Exception e) {

				}
			}
		});

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				try {
					// Closes any open confirm dialog, such as an exit prompt, before the
					// end-of-video state is applied.
					closeVideoDialog();
					wasPlaying = false;
					// stateCountdown marks the video as finished. handleLandingClick and
					// onBackPressed read it through viewState.
					applyViewState(stateCountdown);

					if (rewardGranted) {
						Logger2.log(activity, tag, "onCompletion Already participated", Log.DEBUG);
					} else {
						// Cleared so that the reply to the automatic claim below does not take the
						// skip redirect.
						skipEnabled = false;
						Logger2.log(activity, tag, "onCompletion video ad type : " + partiType, Log.DEBUG);
						// Only partiType 16 claims on completion, behind a loader that cannot be
						// cancelled. Other types wait for a tap on the bar.
						if(partiType == 16) {
							showLoadingDialog(false);
							sendRewardRequest();
						}
					}

					// When a landscape image exists, it replaces the finished video on screen.
					if (hasLandscapeImage) {
						videoView.setVisibility(View.INVISIBLE);
						backgroundImage.setVisibility(View.VISIBLE);
					}
					// Fills the bar completely, because the last progress tick may have run up to
					// a second early.
					if (progressBar != null)
						progressBar.setProgress(videoDuration);
				} catch(Exception e) {
					dismissLoadingDialog();
				}
			}
		});

		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning true marks the error as handled. By MediaPlayer's contract, the
				// completion listener is then not called, so no claim follows an error.
				Logger2.log(activity, tag, "onError : what : " + what + ", extra : " + extra, Log.DEBUG);
				dismissLoadingDialog();
				// In landscape, the countdown badge is hidden so it does not stay over the error
				// dialog.
				if (landscapeMode) {
					if (countdownText != null)
						countdownText.setVisibility(View.GONE);
				}

				final String errorMessage;
				// The specific failure is read from extra; MALFORMED, UNKNOWN and any other code
				// share videoErrorMessage.
				switch (extra) {
					case MediaPlayer.MEDIA_ERROR_MALFORMED:
						errorMessage = adData.videoErrorMessage;
						break;
					case MediaPlayer.MEDIA_ERROR_IO:
						errorMessage = adData.videoIoErrorMessage;
						break;
					case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
						errorMessage = adData.videoUnsupportedMessage;
						break;
					case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
						errorMessage = adData.videoTimeoutMessage;
						break;
					case MediaPlayer.MEDIA_ERROR_UNKNOWN:
					default:
						errorMessage = adData.videoErrorMessage;
						break;
				}

				// The error dialog's only button finishes the activity.
				showErrorDialog(errorMessage);
				return true;
			}
		});
	}

	/**
	 * 하단 바 관련 화면 생성
	 */
	// 하단 바 설정
	public final void buildBottomBar() {

		// The tappable bar used in both orientations. It stays invisible until applyViewState
		// shows it.
		bottomBar = new LinearLayout(activity);
		bottomBar.setOrientation(LinearLayout.HORIZONTAL);
		bottomBar.setGravity(Gravity.CENTER_VERTICAL);

		// 가로형
		if(landscapeMode) {
			// Landscape: 70dp tall, anchored to the bottom-right and raised 35dp.
			FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(activity, 70));
			bottomParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			bottomParams.bottomMargin = DisplayUtil.dpToPx(activity, 35);
			bottomBar.setLayoutParams(bottomParams);
		} else {
			FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(activity, 42));
			bottomParams.gravity = Gravity.RIGHT;
			// Portrait: the top is 50dp + video height - 27dp. At width 1080 and density 3 that is
			// 150 + 607 - 81 = 676 px, so the 126 px bar ends at 802 px, inside the video, which
			// runs from 237 to 844 px.
			bottomParams.topMargin = DisplayUtil.dpToPx(activity, 50) + getVideoHeight() - DisplayUtil.dpToPx(activity, 27);
			bottomBar.setLayoutParams(bottomParams);
		}

		// 클릭 이벤트
		bottomBar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Every tap is decided by handleLandingClick according to the countdown, view
				// state and partiType.
				handleLandingClick();
			}
		});


		// 스킵 카운트
		rewardCountText = new TextView(activity);
		rewardCountText.setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
						, LinearLayout.LayoutParams.FILL_PARENT));
		rewardCountText.setTextColor(Color.parseColor("#ffe066"));
		rewardCountText.setGravity(Gravity.CENTER_VERTICAL);
		rewardCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, landscapeMode ? DisplayUtil.dpToPx(activity, 25) : DisplayUtil.dpToPx(activity, 18));
		rewardCountText.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		rewardCountText.setGravity(Gravity.CENTER_VERTICAL);
		rewardCountText.setIncludeFontPadding(false);
		rewardCountText.setSingleLine();

		// skipAllowSeconds => 스킵관련 이전 카운트 카운트
		if(skipAllowSeconds > -1) {
			// Starts at the full allowance; trackProgress then counts it down once per whole
			// second played.
			rewardCountText.setText(skipAllowSeconds + "");
		}

		// 배너 텍스트 세팅
		bannerText = new TextView(activity);
		bannerText.setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
						, LinearLayout.LayoutParams.FILL_PARENT));
		bannerText.setTextColor(Color.parseColor("#ffffff"));
		bannerText.setGravity(Gravity.CENTER_VERTICAL);
		bannerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, landscapeMode ? DisplayUtil.dpToPx(activity, 23) : DisplayUtil.dpToPx(activity, 15));
		bannerText.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		bannerText.setGravity(Gravity.CENTER_VERTICAL);
		bannerText.setSingleLine();
		bannerText.setTextColor(Color.parseColor("#ffffff"));
		bannerText.setIncludeFontPadding(false);
		bannerText.setText(adData.landingBannerText);

		// 서브 텍스트 세팅
		subtitleText = new TextView(activity);
		LinearLayout.LayoutParams subParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT
				, LinearLayout.LayoutParams.FILL_PARENT);
		subParams.leftMargin = DisplayUtil.dpToPx(activity, 7);
		subParams.rightMargin = DisplayUtil.dpToPx(activity, 20);
		subtitleText.setLayoutParams(subParams);
		subtitleText.setTextColor(Color.parseColor("#999999"));
		subtitleText.setGravity(Gravity.CENTER_VERTICAL);
		subtitleText.setSingleLine();
		subtitleText.setIncludeFontPadding(false);
		subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, landscapeMode ? DisplayUtil.dpToPx(activity, 20) : DisplayUtil.dpToPx(activity, 13));
		subtitleText.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
		// adType picks the default subtitle.
		subtitleText.setText(adType == 1 ? adData.landingSubtitleText : adData.landingSubtitleAltText);

		// 서브텍스트가 존재 할 경우, 변경
		if (clickAction != null && clickAction.length() > 0) {
			subtitleText.setText(clickAction);
		}

		// 화살표 마크
		arrowImage = new ImageView(activity);
		LinearLayout.LayoutParams arrowParams = null;
		// Landscape uses a larger arrow asset and a wider right margin.
		if(landscapeMode) {
			arrowParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(activity, 12), DisplayUtil.dpToPx(activity, 22));
			sdk.ImageLoader.loadAsset(activity, "igaw_ap_btn_clamp_big.png", arrowImage, false);
			arrowParams.rightMargin = DisplayUtil.dpToPx(activity, 38);
		} else {
			arrowParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(activity, 9), DisplayUtil.dpToPx(activity, 15));
			sdk.ImageLoader.loadAsset(activity, "igaw_ap_btn_clamp.png", arrowImage, false);
			arrowParams.rightMargin = DisplayUtil.dpToPx(activity, 20);
		}
		arrowParams.gravity = Gravity.CENTER;
		arrowImage.setLayoutParams(arrowParams);

		// Child order is count, banner, subtitle, arrow. applyViewState toggles which of them are
		// visible.
		bottomBar.addView(rewardCountText);
		bottomBar.addView(bannerText);
		bottomBar.addView(subtitleText);
		bottomBar.addView(arrowImage);
		rootLayout.addView(bottomBar);

		// 초반엔 안보이도록
		bottomBar.setVisibility(View.INVISIBLE);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The translucent, title-less theme is set before super.onCreate so that it applies to the
		// window.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		super.onCreate(savedInstanceState);
		activity = this;
		appContext = activity.getApplicationContext();
		restarted = false;
		wasPlaying = false;
		countdownFinished = false;
		hasLandscapeImage = false;

		// 가로 및 세로 관련, 방향세팅
		landscapeMode = SdkManager.getInstance(activity).applyScreenOrientation(this);
		Logger2.log(activity, tag, "landscapeMode : " + landscapeMode, Log.DEBUG);

		// Set when the activity is rebuilt from a saved state; onResume then finishes.
		if (savedInstanceState != null) {
			restarted = savedInstanceState.getBoolean("app_restart", false);
		}

		// 사용자 설정 false -> show_when_locked일 경우 화면 Lock 위에 기능
		if (PreferenceStore.getInstance().getBoolean(activity, "galrofen_sdk_flag", "use_flag_show_When_locked_sp", false)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}

		// Strings must be loaded before any layout or dialog reads them.
		adData = AdConfig.getInstance();
		adData.load();

		// 초기 설정
		videoUrlMissing = false;
		sdkConfig = SdkManager.getInstance(activity);

		transparentBackground = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0});
		transparentBackground.setShape(GradientDrawable.RECTANGLE);
		transparentBackground.setCornerRadius(8);
		transparentBackground.setGradientType(GradientDrawable.RECTANGLE);
		transparentBackground.setStroke(2, Color.parseColor("#ffffffff"));

		// Badge background for landscape, created before the layout that uses it.
		darkBackground = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[]{1711276032, 1711276032});
		darkBackground.setShape(GradientDrawable.OVAL);
		darkBackground.setGradientType(GradientDrawable.RECTANGLE);
		darkBackground.setStroke(3, Color.parseColor("#ffffffff"));

		// Initialised before any dpToPx call in the layout builders.
		DisplayUtil.init(this);

		// The claim endpoint depends on SdkManager.isTestMode and must be set before any
		// sendRewardRequest.
		completeUrl = SdkManager.isTestMode ? "https://staging.api.example/ap/v1/common/conversion/completerewardvideocampaign"
				: "https://api.example/ap/v1/common/conversion/completerewardvideocampaign";
		// Must run before the layout, which reads the fields it fills, such as screenWidth, the
		// names, the image URLs and partiType.
		readIntentExtras();

		// Each setup path builds its views, attaches the player listeners and shows the loader
		// before the source is set below.
		if(landscapeMode) {
			setupLandscapeLayout();
		} else {
			setupPortraitLayout();
		}

		// 비디오 플레이어 url 셋
		setVideoSource();
	}

	// 비디오플레이어 소스 세팅
	public final void setVideoSource() {
		// With storage permission, a cached local file is used when ImageLoader reports a path.
		// Otherwise the URL is streamed and a cache download is started for later views. Without
		// permission, it always streams.
		try {
			if (!videoUrlMissing) {
				if (hasPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {

					String path = ImageLoader.getCachedPath(activity, videoUrl, true);
					if (path != null) {
						Logger2.log(activity, tag, "isLocalFileExist path : " + path, Log.DEBUG);
						videoView.setVideoPath(path);
					} else {
						Logger2.log(activity, tag, "isLocalFileExist : FALSE", Log.DEBUG);
						videoView.setVideoURI(Uri.parse(videoUrl));
						ImageLoader.downloadToCache(activity, videoUrl);
					}
				} else {
					Logger2.log(activity, tag, "checkPermission : FALSE", Log.DEBUG);
					Uri uri = Uri.parse(videoUrl);
					videoView.setVideoURI(uri);
				}
			}
		} catch(Exception e) {

		}
	}

	// 프로그래스바 설정
	public final void trackProgress() {
		// Replaces the runnable reference and runs the new one at once. Each run posts itself
		// again on videoView after 500 ms (landscape) or 100 ms (portrait) while at least one
		// whole second remains, and it updates the bar state.
		if (progressRunnable != null)
			progressRunnable = null;

		progressRunnable = new Runnable() {
			@Override
			public void run() {
				try {

					int videoPosition = videoView.getCurrentPosition();
					// Example: duration 30000, position 3200 and skip 5 give remain 26, current 3
					// and countdown 2, so the bar shows "2" in stateShown. At position 12400,
					// countdown 5 - 12 = -7 is clamped to 0 and the state becomes stateDimmed.
					int videoRemainSec = (videoDuration - videoPosition) / 1000;
					int currentVideoPosition = videoPosition / 1000;
					int remainCountdown = skipAllowSeconds - currentVideoPosition;

					if(landscapeMode) {
						if (countdownText != null) {
							// The badge shows the remaining seconds only while playback has begun
							// and time remains; otherwise it is hidden.
							if (videoRemainSec > 0 && videoPosition > 0) {
								countdownText.setText(videoRemainSec + "");
								countdownText.setVisibility(View.VISIBLE);
								countdownText.bringToFront();
								logoImage.setVisibility(View.VISIBLE);
								logoImage.bringToFront();
							} else {
								countdownText.setVisibility(View.GONE);
							}
							positionOverlays();
						}

						// Stops rescheduling when the field is null (after onPause) or when less
						// than a second remains.
						if (progressRunnable != null && videoRemainSec > 0) {
							videoView.postDelayed(progressRunnable, 500);
						}
					} else {
						// 비디오플레이어 프로그래스바
						if (progressBar != null && videoView.getCurrentPosition() > 0)
							progressBar.setProgress(videoView.getCurrentPosition());

						// 남은 재생 시간이 있으면 다시 예약
						if (progressRunnable != null && videoRemainSec > 0) {
							videoView.postDelayed(progressRunnable, 100);
						}
					}

					// Clamped so the displayed count never goes negative.
					if (remainCountdown <= 0) {
						remainCountdown = 0;
					}

					// With skipAllowSeconds at -1, the state stays stateNone and the bar is hidden
					// during playback.
					int nextState = stateNone;
					if (skipAllowSeconds > -1) {
						if (currentVideoPosition >= skipAllowSeconds) {
							countdownFinished = true;
							nextState = stateDimmed;
						} else {
							rewardCountText.setText(remainCountdown + "");
							nextState = stateShown;
						}
					}
					// Called on every tick, but applyViewState returns early unless the state
					// changes.
					applyViewState(nextState);
				} catch (Exception e) {

				}
			}
		};
		progressRunnable.run();
	}

	public final void handleLandingClick() {
		try {
			// Entered while the countdown is running or after the video has finished. During
			// playback a tap only shows a toast. After completion, partiType 16, an already
			// granted reward or partiType 27 opens the landing page and finishes; anything else
			// falls through to claim.
			if (countdownFinished == false || viewState == stateCountdown) {
				if(viewState != stateCountdown) {
					if (skipAllowSeconds > -1) {
						// Seconds left use whole seconds played. Skip 5 at 4800 ms gives 1; at
						// 5900 ms it gives 0, which is shown as 1.
						int skipLeft = skipAllowSeconds - videoView.getCurrentPosition() / 1000;
						if (skipLeft <= 0)
							skipLeft = 1;
						(new MessageDialog(activity))
								.show(String.format(adData.skipWaitFormat, skipLeft), Toast.LENGTH_LONG, Gravity.BOTTOM);
						return;
					} else {
						(new MessageDialog(activity))
								.show(adData.skipNotAllowedMessage, Toast.LENGTH_LONG, Gravity.BOTTOM);
						return;
					}
				}

				if(partiType == 16) {
					Logger2.log(activity, tag, "clickLandingBtn VIDEO_AD_VC_TYPE = " + redirectUrl, Log.DEBUG);
					openLandingUrl(redirectUrl, false);
					finish();
					return;
				}
				if (rewardGranted) {
					Logger2.log(activity, tag, "clickLandingBtn VIDEO_AD_CLICK_TYPE = " + redirectUrl, Log.DEBUG);
					openLandingUrl(redirectUrl, false);
					finish();
					return;
				}
				if (partiType == 27) {
					Logger2.log(activity, tag, "clickLandingBtn VIDEO_AD_WEB_CPA_TYPE", Log.DEBUG);
					openLandingUrl(redirectUrl, false);
					finish();
					return;
				}
				Logger2.log(activity, tag, "clickLandingBtn VIDEO_AD_CLICK_TYPE sendRewardRequest", Log.DEBUG);
			} else {
				// The skip time has passed while the video is still playing. The claim reply will
				// redirect in skip mode, while 27 redirects without claiming.
				skipEnabled = true;
				if (partiType == 27) {
					Logger2.log(activity, tag, "clickLandingBtn VIDEO_AD_WEB_CPA_TYPE", Log.DEBUG);
					openLandingUrl(redirectUrl, false);
					finish();
					return;
				}
			}

			// A cancelable loader is shown while the claim runs; the reply arrives through
			// onResult.
			showLoadingDialog(true);
			sendRewardRequest();
		} catch(Exception e) {
			// Any failure in this handler closes the screen.
			finish();
		}
	}

	// 비디오중지 메시지 보내주기
	public final void showExitDialog() {
		// Confirm finishes the activity, and cancel only closes the dialog. partiType 26 gets a
		// separate message once the video has finished.
		try {
			closeVideoDialog();
			String message = "";
			if(partiType == 26 && viewState == stateCountdown) {
				message = adData.exitMessageAfterComplete;
			} else {
				message = adData.exitMessage;
			}
			String title = adData.dialogTitle;
			String apply = adData.exitConfirmText;
			String cancel = adData.exitCancelText;
			currentDialog = new ConfirmDialog(activity, DialogFactory.getDialogTheme(activity),
					title, message, -1, apply,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							closeVideoDialog();
							finish();
						}
					}, cancel , new OnClickListener() {
				@Override
				public void onClick(View v) {
					closeVideoDialog();
				}
			}, true);
			// Not cancelable, so only its buttons close it.
			currentDialog.setCancelable(false);
			currentDialog.show();
		} catch(Exception e) {

		}
	}

	// 리워드 다시 받기 메시지 보내주기
	public final void showRewardDialog() {
		// Retry sends the claim again behind a loader that cannot be cancelled. Cancel leaves the
		// screen as it is.
		try {
			closeVideoDialog();
			String title = adData.rewardErrorTitle;
			String message = adData.rewardRetryMessage;
			String apply = adData.retryButtonText;
			String cancel = adData.retryCancelText;
			currentDialog = new ConfirmDialog(activity, DialogFactory.getDialogTheme(activity),
					title, message, -1, apply,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							closeVideoDialog();
							showLoadingDialog(false);
							sendRewardRequest();
						}
					}, cancel , new OnClickListener() {
				@Override
				public void onClick(View v) {
					closeVideoDialog();
				}
			}, true);
			currentDialog.setCancelable(false);
			currentDialog.show();
		} catch(Exception e) {

		}
	}

	// 로딩 닫기
	public final void dismissLoadingDialog() {
		// The field is reset to null so that repeated calls do nothing.
		try {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		}catch(Exception e){

		}
	}

	// Intent 데이터 읽기
	public final void readIntentExtras() {
		// Extras missing from the intent leave these string fields null, because getStringExtra
		// returns null, which is why later code checks for null.
		try {
			Intent intent = getIntent();

			clientKey = intent.getStringExtra("cKey");
			placementId = intent.getStringExtra("ptid");
			landscapeImageUrl = intent.getStringExtra("landscapeImageURL");
			clickAction = intent.getStringExtra("clickAction");
			iconImageUrl = intent.getStringExtra("iconImageURL");
			campaignName = intent.getStringExtra("campaignName");
			redirectUrl = intent.getStringExtra("redirectURL");
			videoUrl = intent.getStringExtra("videoURL");
			adType = intent.getIntExtra("ADType", 1);
			fromVideoApi = intent.getBooleanExtra("fromVideoAPI", false);
			rewardName = intent.getStringExtra("rewardName");
			// Default -1 means no skip countdown; PartiTypeCode defaults to 16 below.
			skipAllowSeconds = intent.getIntExtra("skipAllowSeconds", -1);
			skipEnabled = false;
			impressionUrl = intent.getStringExtra("videoImpressionURL");
			moreClickUrl = intent.getStringExtra("moreClickReportURL");
			partiType = intent.getIntExtra("PartiTypeCode", 16);
			campaignCondition = intent.getStringExtra("campaignCondition");

			if (videoUrl != null && videoUrl.length() >= 1) {
				// Below API 14, https video URLs are rewritten to http before use.
				if (Build.VERSION.SDK_INT < 14 && videoUrl.contains("https://")) {
					videoUrl = videoUrl.replace("https://", "http://");
				}
			} else {
				videoUrlMissing = true;
			}

			// Without a placement, the reward is treated as granted, so completion makes no claim
			// and taps after completion go straight to the landing page.
			if (placementId == null || placementId.length() < 1) {
				rewardGranted = true;
			}

			// Created once here; openLandingUrl creates it again if it is still null.
			if (apiRequester == null) {
				apiRequester = new NetworkController(activity);
			}

			WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			// Pixel width of the default display, used for all portrait sizing.
			screenWidth = display.getWidth();

			if(campaignCondition != null) {
				// Html.fromHtml ignores raw newlines, so they are turned into <br> to keep the
				// line breaks.
				campaignCondition = campaignCondition.replaceAll("\n","<br>");
			}

			// The literal text "null" counts as no image.
			if (landscapeImageUrl != null && landscapeImageUrl.length() > 0 && !landscapeImageUrl.contentEquals("null")) {
				hasLandscapeImage = true;
			}

			if (partiType == 16) {
				Logger2.log(activity, tag, "partiType : " + partiType + ", VIDEO_AD_VC_TYPE", Log.DEBUG);
			} else if (partiType == 26) {
				Logger2.log(activity, tag, "partiType : " + partiType + ", VIDEO_AD_CLICK_TYPE", Log.DEBUG);
			} else {
				Logger2.log(activity, tag, "partiType : " + partiType + ", VIDEO_AD_WEB_CPA_TYPE", Log.DEBUG);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	// 로딩창 보여주기
	public void showLoadingDialog(boolean cancelable) {
		try {
			dismissLoadingDialog();

			// A dialog is not shown while the activity is finishing, since its window may already
			// be going away.
			if (!((Activity) activity).isFinishing()) {
				loadingDialog = new LoadingDialog(activity, DialogFactory.getDialogTheme(activity));
				loadingDialog.setCancelable(cancelable);
				loadingDialog.show();
			}
		}catch(Exception e){

		}
	}

	// callback 받기
	@Override
	public void onResult(int requestType, ApiResponse response) {
		// Request type 14 replies, from impression and click tracking, are ignored.
		if (requestType == 12) {
			handleRewardResponse(response);
		}
	}

	public final void applyViewState(int state) {
		// Returning early when the state is unchanged means the layout params are rebuilt only on
		// real transitions, even though trackProgress calls this on every tick.
		if (viewState == state) {
			return;
		}

		// Countdown style: transparent bar with count, banner and subtitle; the arrow is gone.
		if (state == stateShown) {
			bottomBar.setVisibility(View.VISIBLE);
			bottomBar.bringToFront();
			bottomBar.setBackgroundColor(Color.parseColor("#00000000"));

			if(landscapeMode) {

				LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT
						, LinearLayout.LayoutParams.FILL_PARENT);
				par.leftMargin = DisplayUtil.dpToPx(activity, 11);
				par.rightMargin = DisplayUtil.dpToPx(activity, 35);
				subtitleText.setLayoutParams(par);
				subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 20));
			} else {
				LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT
						, LinearLayout.LayoutParams.FILL_PARENT);
				par.leftMargin = DisplayUtil.dpToPx(activity, 7);
				par.rightMargin = DisplayUtil.dpToPx(activity, 20);
				subtitleText.setLayoutParams(par);
				subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));
			}
			subtitleText.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);

			rewardCountText.setVisibility(View.VISIBLE);
			bannerText.setVisibility(View.VISIBLE);
			subtitleText.setVisibility(View.VISIBLE);
			arrowImage.setVisibility(View.GONE);
		} else if (state == stateDimmed || state == stateCountdown) {
			bottomBar.setVisibility(View.VISIBLE);
			bottomBar.bringToFront();
			bottomBar.setBackgroundColor(Color.parseColor("#99000000"));

			if(landscapeMode) {
				LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT
						, LinearLayout.LayoutParams.FILL_PARENT);
				par.leftMargin = DisplayUtil.dpToPx(activity, 34);
				par.rightMargin = DisplayUtil.dpToPx(activity, 23);
				subtitleText.setLayoutParams(par);
				subtitleText.setTextColor(Color.parseColor("#ffe066"));
				subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 23));
			} else {
				LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT
						, LinearLayout.LayoutParams.FILL_PARENT);
				par.leftMargin = DisplayUtil.dpToPx(activity, 20);
				par.rightMargin = DisplayUtil.dpToPx(activity, 14);
				subtitleText.setLayoutParams(par);
				subtitleText.setTextColor(Color.parseColor("#ffe066"));
				subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 15));
			}
			subtitleText.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

			rewardCountText.setVisibility(View.GONE);
			bannerText.setVisibility(View.GONE);
			subtitleText.setVisibility(View.VISIBLE);
			arrowImage.setVisibility(View.VISIBLE);
		} else {
			bottomBar.setVisibility(View.GONE);
		}
		viewState = state;
	}

	public final void closeVideoDialog() {
		// Dismisses the dialog only if it is showing, but always clears the field.
		if (currentDialog != null && currentDialog.isShowing()) {
			currentDialog.dismiss();
		}
		currentDialog = null;
	}

	// 리워드 합산 프로세스 로직
	public final void handleRewardResponse(ApiResponse response) {
		// A failed, missing or empty response offers the retry dialog. Otherwise the body is JSON
		// with Result, ResultCode and ResultMsg; a parse error or a missing key also leads to
		// retry.
		dismissLoadingDialog();
		if ((response != null && response.isFailed())
				|| response == null || response.getBody().length() <= 0) {
			showRewardDialog();
		} else {
			try {
				Logger2.log(activity, tag, "callbackRewardRequest return = " + response.getBody(), Log.DEBUG);
				JSONObject resultObj = new JSONObject(
						response.getBody());

				boolean complete = resultObj.getBoolean("Result");
				int code = resultObj.getInt("ResultCode");
				String resultMessage = resultObj.getString("ResultMsg");

				// Success: toast the reward name if there is one. A skip tap redirects and
				// finishes; otherwise only partiType 26 opens the landing page and then finishes
				// at the end.
				if (complete) {
					rewardGranted = true;

					if (rewardName != null && rewardName.length() > 0) {
						String rewarded = String.format(adData.rewardCompleteFormat, rewardName);
						(new MessageDialog(activity))
								.show(rewarded, Toast.LENGTH_LONG, Gravity.BOTTOM);
					}

					// 바로가기 버튼 클릭일 경우
					if(skipEnabled) {
						Logger2.log(activity, tag, "callbackRewardRequest skipEnable redirectURL = " + redirectUrl, Log.DEBUG);
						openLandingUrl(redirectUrl, true);
						finish();
						skipEnabled = false;
						return;
					}

					// Other types, for example 16 after the automatic claim, stay on the finished
					// screen.
					if(this.partiType != 26) {
						return;
					}

					Logger2.log(activity, tag, "callbackRewardRequest success, VIDEO_AD_CLICK_TYPE = " + redirectUrl, Log.DEBUG);
					openLandingUrl(redirectUrl, true);

				} else {
					// Code 2000 is handled like success but with the already-participated toast.
					if (code == 2000) {
						rewardGranted = true;
						try {
							(new MessageDialog(activity))
								.show(adData.alreadyParticipatedMessage, Toast.LENGTH_LONG, Gravity.BOTTOM);
						}catch(Exception e){}

						// 바로가기 버튼 클릭일 경우
						if(skipEnabled) {
							Logger2.log(activity, tag, "callbackRewardRequest skipEnable redirectURL = " + redirectUrl, Log.DEBUG);
							openLandingUrl(redirectUrl, true);
							finish();
							skipEnabled = false;
							return;
						}

						if(this.partiType != 26) {
							return;
						}

						Logger2.log(activity, tag, "callbackRewardRequest Already Participate, VIDEO_AD_CLICK_TYPE = " + redirectUrl, Log.DEBUG);
						openLandingUrl(redirectUrl, true);
					} else if (code == 999 || code == 1000) {
						rewardGranted = true;
						showMessageDialog(adData.rewardErrorTitle, resultMessage);
						return;
					} else {
						rewardGranted = true;
						showRewardDialog();
						return;
					}
				}
				// Reached only by the partiType 26 paths after opening the landing page.
				finish();
			} catch (Exception ex) {
				showRewardDialog();
				ex.printStackTrace();
			}
		}
	}

	// 에러 관련 다이얼로그
	public final void showErrorDialog(String message) {
		// The error dialog's only button closes it and finishes the activity.
		try {
			closeVideoDialog();
			currentDialog = new ConfirmDialog(activity, DialogFactory.getDialogTheme(activity),
					adData.dialogTitle, message, -1, adData.okButtonText,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							closeVideoDialog();
							finish();
						}
					}, true, false);
			currentDialog.setCancelable(false);
			currentDialog.show();
		}catch(Exception e) {

		}
	}

	public final void showMessageDialog(String title, String message) {
		// Unlike showErrorDialog, OK here only closes the dialog, and the activity stays.
		try {
			closeVideoDialog();
			currentDialog = new ConfirmDialog(activity, DialogFactory.getDialogTheme(activity),
					title, message, -1, adData.okButtonText,
					new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeVideoDialog();
                        }
                    }, true, false);
			currentDialog.setCancelable(false);
			currentDialog.show();
		} catch(Exception e) {

		}
	}

	public final void openLandingUrl(String url, boolean skipMode) {
		// When moreClickUrl is set, the click is reported as request type 14 with click_skip true
		// or false, and then the URL is opened with ACTION_VIEW. Any exception, such as no app to
		// open the URL, is ignored.
		try {
			if (moreClickUrl != null && moreClickUrl.length() > 0) {
				if (apiRequester == null) {
					apiRequester = new NetworkController(activity);
				}
				if (skipMode) {
					apiRequester.checkRequest(14, moreClickUrl, "&click_skip=true", VideoAdActivity.this);
				} else {
					apiRequester.checkRequest(14, moreClickUrl, "&click_skip=false", VideoAdActivity.this);
				}
			}

			Logger2.log(activity, tag, "landingByBrowser url = " + url, Log.DEBUG);
			Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			activity.startActivity(myIntent);
		}catch(Exception e){

		}
	}

	public final boolean hasPermission(Context context, String permission) {
		boolean isPermit = false;
		// Returns false when the check throws.
		try {
			PackageManager manager = context.getPackageManager();
			int result = manager.checkPermission(permission
					, context.getPackageName());
			if (result == PackageManager.PERMISSION_GRANTED) {
				isPermit = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isPermit;
	}

	// 리워드 서버에 리워드 합산 요청
	public final void sendRewardRequest() {
		try {
			// The body carries the placement as auth, the network type, and a signature made from
			// clientKey and placementId. The reply comes back to onResult as type 12.
			JSONObject obj = new JSONObject();
			obj.put("auth", placementId);
			obj.put("network", NetworkTypeHelper.getNetworkType(activity));
			obj.put("sign", NetworkTypeHelper.makeSign(clientKey, placementId));
			apiRequester.postJson(12, completeUrl, obj, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 백버튼 동작
	@Override
	public void onBackPressed() {
		// Finishes directly only for partiType 16 once the video has finished and the reward is
		// granted; every other case asks first.
		if(viewState == stateCountdown && partiType == 16 && rewardGranted) {
			finish();
		} else {
			showExitDialog();
		}
	}

	@Override
	public void onDestroy() {
		// Stops the player, clears the view tree, and tells the SDK when the screen was opened
		// through the video API.
		super.onDestroy();
		closeVideoDialog();
		if (videoView != null) {
			videoView.stopPlayback();
			videoView = null;
		}

		if (rootLayout != null) {
			rootLayout.removeAllViews();
			rootLayout.removeAllViewsInLayout();
		}

		if (fromVideoApi && sdkConfig != null) {
			sdkConfig.notifyVideoClosed();
		}
	}

	// 일시정지 시 재생 및 진행 업데이트 중지
	@Override
	public void onPause() {
		// Pauses playback and drops the progress runnable. wasPlaying stays set, so onResume can
		// restart both.
		super.onPause();
		try {
			closeVideoDialog();
			if (videoView != null) {
				videoView.pause();
			}

			if (countdownText != null) {
				countdownText.removeCallbacks(progressRunnable);
			}

			// After this, a still-pending run finds the field null and does not post itself again.
			if (progressRunnable != null) {
				progressRunnable = null;
			}

			sdkConfig.flushCollectedActions();
			// Turns off the transition animation.
			overridePendingTransition(0, 0);
		}catch(Exception e){

		}
	}

	// 액티비티 재시작
	@Override
	public void onResume() {
		super.onResume();

		try {
			// A rebuilt instance closes at once instead of replaying the ad.
			if (restarted) {
				finish();
				return;
			}

			String title = adData.dialogTitle;
			String message = adData.videoUrlMissingMessage;
			String apply = adData.okButtonText;
			// Without a video URL there is nothing to play, so a dialog that finishes on OK is
			// shown.
			if (videoUrlMissing) {
				closeVideoDialog();
				currentDialog = new ConfirmDialog(activity, DialogFactory.getDialogTheme(activity),
						title, message, -1, apply,
						new OnClickListener() {
					@Override
					public void onClick(View view) {
						closeVideoDialog();
						finish();
					}
				}, true, false);
				currentDialog.setCancelable(false);
				currentDialog.show();
			}

			// Playback resumes only if it had started before, and trackProgress creates a fresh
			// runnable.
			if (wasPlaying && videoView != null) {
				videoDuration = videoView.getDuration();

				videoView.start();
				trackProgress();
				wasPlaying = true;
			}
		}catch(Exception e){

		}
	}

	// 액티비티 저장
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Every saved state sets app_restart, so any recreated instance finishes in onResume.
		super.onSaveInstanceState(savedInstanceState);

		// 재생성되면 액티비티를 종료하도록 표시
		savedInstanceState.putBoolean("app_restart", true);
	}

	/**
	 * Three layers tagged with the standard background, secondaryProgress and progress ids.
	 * ProgressBar clips the layer with the progress id to the current level, so the theme-colored
	 * layer grows over the white ones.
	 */
	public Drawable createProgressDrawable() {

		final int mProgressBackground[] = {
				android.R.id.background,
				android.R.id.secondaryProgress,
				android.R.id.progress};

		Drawable[] d = new Drawable[mProgressBackground.length];

		// Each index gets a left-anchored horizontal ClipDrawable; the progress layer at index 2
		// takes the theme color.
		for (int i = 0; i < mProgressBackground.length; i++) {
			if (i == 0) {
				ShapeDrawable shape = new ShapeDrawable();
				shape.getPaint().setColor(Color.WHITE);

				d[i] = new ClipDrawable(shape, Gravity.LEFT,
						ClipDrawable.HORIZONTAL);
			} else if (i == 1) {
				ShapeDrawable pgDrawable = new ShapeDrawable();
				pgDrawable.getPaint().setColor(Color.WHITE);

				d[i] = new ClipDrawable(pgDrawable, Gravity.LEFT,
						ClipDrawable.HORIZONTAL);
			} else if (i == 2) {
				ShapeDrawable pgDrawable = new ShapeDrawable();
				pgDrawable.getPaint().setColor(Color.parseColor(ThemeConfig.getInstance().getColorString("OFFERWALL_THEME_COLOR")));

				d[i] = new ClipDrawable(pgDrawable, Gravity.LEFT,
						ClipDrawable.HORIZONTAL);

			}

		}

		LayerDrawable layer = new LayerDrawable(d);

		// Ids are assigned by index, so layer i receives mProgressBackground[i].
		for (int i = 0; i < mProgressBackground.length; i++) {
			layer.setId(i, mProgressBackground[i]);
		}
		return layer;
	}

	/**
	 * 가로 레이아웃을 생성
	 */
	public final void setupLandscapeLayout() {
		// 가로 뷰일 경우 처리맟
		rootLayout = new FrameLayout(appContext);
		// Transparent full-screen root frame that every view is added to.
		rootLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.TOP));
		rootLayout.setBackgroundResource(android.R.color.transparent);

		// The orientation and fullscreen flags are applied before the content view is set. A
		// cancelable loader then stays up until onPrepared or onError dismisses it.
		configureOrientation();
		setContentView(rootLayout);
		buildLandscapeViews();
		showLoadingDialog(true);
	}
	/**
	 * Same sequence as setupLandscapeLayout, but it builds the portrait stack.
	 */
	public final void setupPortraitLayout() {
		// 세로일 때 처리
		rootLayout = new FrameLayout(appContext);
		rootLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.TOP));
		rootLayout.setBackgroundResource(android.R.color.transparent);

		configureOrientation();
		setContentView(rootLayout);
		buildPortraitLayout();
		showLoadingDialog(true);
	}

	/**
	 * 가로 화면을 설정, 그에 따른 상단을 잘 라내기 설정
	 */
	public final void configureOrientation() {
		// Landscape goes fullscreen and follows the sensor when the stored preference allows it
		// and the API level is at least GINGERBREAD. Otherwise, or on any exception, it uses fixed
		// landscape. Portrait is always fixed.
		if(landscapeMode) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			try {
				if (PreferenceStore.getInstance().getBoolean(activity, "galrofen_sdk_flag", "landscape_sensor", true) &&
						Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			} catch (Exception e) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * 가로 뷰 생성
	 */
	public final void buildLandscapeViews() {
		// Order matters: video, badge and logo, bottom bar, then positionOverlays once the badge
		// and logo exist, then the background and close row. Listeners come last, after
		// backgroundImage exists.
		videoView = new VideoPlayerView(activity, null);
		videoView.setLayoutParams(new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		rootLayout.addView(videoView);

		countdownText = new TextView(appContext);
		countdownText.setTextColor(Color.WHITE);
		countdownText.setGravity(Gravity.CENTER);
		countdownText.setBackgroundDrawable(darkBackground);
		countdownText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
		// Hidden until trackProgress shows the remaining seconds.
		countdownText.setVisibility(View.INVISIBLE);

		logoImage = new ImageView(appContext);
		sdk.ImageLoader.loadAsset(appContext, "igaw_ap_logo_galrofen_video.png", logoImage, false);

		rootLayout.addView(countdownText);
		rootLayout.addView(logoImage);

		buildBottomBar();
		positionOverlays();
		buildLandscapeLayout();
		setVideoListeners();
	}

}
