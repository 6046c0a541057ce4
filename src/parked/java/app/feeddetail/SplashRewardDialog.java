/*
 * Shows a full-screen dialog built in code: a heading line, then a 320dp square that holds a
 * progress bar, a reward number and the caption. Above API 11 the number and the bar count up from
 * 0 to totalReward over 800 ms. The dialog then dismisses itself 1000 ms after the count ends;
 * other devices just show the final value. Colors, dim level and the progress drawable come from
 * ThemeConfig, and the heading text comes from AdConfig.
 */
package app.feeddetail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import galrofen.sdk.ImageLoader;
import galrofen.sdk.PreferenceStore;
import common.AdConfig;
import common.DisplayUtil;
import common.ImmersiveUtil;
import common.TextStyler;
import offerwall.ThemeConfig;

import java.text.DecimalFormat;

public class SplashRewardDialog extends Dialog {
	public Context context;
	public TextView captionView;
	public TextView rewardView;
	public ProgressBar progressBar;
	public AdConfig settings;
	
	public long totalReward;
	public String caption;
	
	/**
	 * theme is passed straight to Dialog as its style resource.
	 */
	public SplashRewardDialog(Context context, long totalReward,String caption,int theme) {
		super(context,theme);
		this.context = context;
		this.totalReward = totalReward;
		this.caption = caption;
		this.settings = AdConfig.getInstance();
	}
	
	@Override
	public void onAttachedToWindow() {
		// The show-when-locked flag is added only when this stored boolean is true; it defaults to
		// false.
		boolean flag = PreferenceStore.getInstance().getBoolean(context, "galrofen_sdk_flag", "use_flag_show_When_locked_sp", false);
		if (flag) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The opacity is stored as a percentage read through getColor, so a stored 70 gives a dim
		// amount of 0.7.
		float dimAmount = ((float)ThemeConfig.getInstance().getColor("DIALOG_BG_OPACITY")/100f);		
		// A fresh LayoutParams replaces the window's attributes, with FLAG_DIM_BEHIND as the only
		// flag it sets.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = dimAmount;
		getWindow().setAttributes(lpWindow);
		
		View contentView = createContentView();
		setContentView(contentView);
	}
	
	/**
	 * 전체 화면 레이아웃 생성
	 * 구성 : 상단 메세지, 가운데 원형 진행 바와 적립금
	 */
	public final View createContentView() 
	{
		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams contentParams = new  LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		contentLayout.setLayoutParams(contentParams);
		contentLayout.setGravity(Gravity.CENTER);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		
		// 상단 메세지 레이아웃
		TextView txtMsgTotalReward = new TextView(context);
		LinearLayout.LayoutParams paramTxtMsgTotalReward = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		txtMsgTotalReward.setLayoutParams(paramTxtMsgTotalReward);
		// The heading shows AdConfig's totalRewardText at size 26 and is cut with an ellipsis if
		// it is too long for one line.
		TextStyler.apply(txtMsgTotalReward, settings.totalRewardText, 26, ThemeConfig.getInstance().getColor("SPLASH_DIALOG_TOTAL_REWARD_PRE_TEXT_COLOR"), null, 0, 0, TruncateAt.END, false);
		txtMsgTotalReward.setGravity(Gravity.CENTER);
		txtMsgTotalReward.setSingleLine();
		
		contentLayout.addView(txtMsgTotalReward);

		// The frame stacks the reward layout and, added later, the progress bar in the same 320dp
		// square, 22dp below the heading.
		FrameLayout grayCircleFrameLayout = new FrameLayout(context.getApplicationContext());
		LinearLayout.LayoutParams paramGrayCircleImageView = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 320), DisplayUtil.dpToPx(context, 320));
        paramGrayCircleImageView.topMargin = DisplayUtil.dpToPx(context,22);
        paramGrayCircleImageView.gravity = Gravity.CENTER;
        
        grayCircleFrameLayout.setLayoutParams(paramGrayCircleImageView);
		
		LinearLayout rewardLayout = new LinearLayout(context);
		rewardLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams paramsrewardLayout = new  LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 320),DisplayUtil.dpToPx(context, 320));
		rewardLayout.setLayoutParams(paramsrewardLayout);
		paramsrewardLayout = new  LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 320),DisplayUtil.dpToPx(context, 320));
		rewardLayout.setLayoutParams(paramsrewardLayout);
		rewardLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		rewardLayout.setOrientation(LinearLayout.VERTICAL);
		
		grayCircleFrameLayout.addView(rewardLayout);
		
		rewardView = new TextView(context);
		LinearLayout.LayoutParams paramsRewardView = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 160), DisplayUtil.dpToPx(context, 60));
		// The 119dp top margin places the 60dp-high number at 119–179dp inside the 320dp square,
		// with the 24dp caption just below at 179–203dp.
		paramsRewardView.topMargin = DisplayUtil.dpToPx(context, 119);
		rewardView.setLayoutParams(paramsRewardView);
	
		//적립금 글자 원포인트, 문구 스팩
		TextStyler.apply(rewardView, settings.totalRewardText, 42, ThemeConfig.getInstance().getColor("SPLASH_DIALOG_TOTAL_REWARD_TEXT_COLOR"), null,0,0, TruncateAt.END, false);
		rewardView.setGravity(Gravity.CENTER);
		rewardView.setSingleLine();
		
		rewardLayout.addView(rewardView);
		
		captionView = new TextView(context);
		LinearLayout.LayoutParams paramsCaptionView = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 320), DisplayUtil.dpToPx(context, 24));
		captionView.setLayoutParams(paramsCaptionView);
		TextStyler.apply(captionView, caption, 24, ThemeConfig.getInstance().getColor("SPLASH_DIALOG_TOTAL_REWARD_TEXT_COLOR"), null, 0, 0, TruncateAt.END, false);
		captionView.setGravity(Gravity.CENTER);
		captionView.setSingleLine();
		
		rewardLayout.addView(captionView);
		
		contentLayout.addView(grayCircleFrameLayout);
		
		progressBar = new ProgressBar(context, null, android.R.style.Widget_DeviceDefault_ProgressBar_Horizontal);
	    progressBar.setIndeterminate(false);
	    
	    int progressBarDrawableId = ThemeConfig.getInstance().getColor("SPLASH_DIALOG_PROGRESS_BAR_DRAWABLE_ID");
	    // -100 means no custom drawable was set, so the bundled drawable is looked up by name
	    // instead.
	    if(progressBarDrawableId == -100){
	    	progressBar.setProgressDrawable(context.getResources().getDrawable(ImageLoader.getResourceId(context, "igaw_ap_circular_progress_bar", "drawable")));		    
	    }
	    else{
			progressBar.setProgressDrawable(context.getResources().getDrawable(progressBarDrawableId));	    
	    }
	    
	    // The max equals the reward, so progress tracks the count: with a reward of 500, a value
	    // of 250 fills half the bar.
	    progressBar.setMax((int)totalReward);
	    progressBar.setProgress(0);
	    grayCircleFrameLayout.addView(progressBar);
		
	    // Only SDK levels above HONEYCOMB animate; others go to the else branch and show the final
	    // number at once.
	    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
	    {
			//적립금 애니메이션 처리
	 		try{
	 			ValueAnimator valueAnimator = new ValueAnimator();			
	 			valueAnimator.setObjectValues(0, (int)totalReward);
	 			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	 				@Override
	 				public void onAnimationUpdate(ValueAnimator animator) {
	 					try{
	 						if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
	 				        	// "###,###" groups thousands, so 12345 becomes 12,345, using the
	 				        	// default locale's separator.
	 				        	DecimalFormat df = new DecimalFormat("###,###");
	 							String rewardAniViewText = df.format(animator.getAnimatedValue());
	 							rewardView.setText(rewardAniViewText);
	 							// The cast relies on both ends given to setObjectValues being
	 							// ints, which makes each animated value an Integer.
	 							progressBar.setProgress((Integer)animator.getAnimatedValue());
	 				        }
	 					}catch(Exception e){					
	 						// If formatting or the cast fails, the view jumps to the final reward
	 						// and a full bar.
	 						rewardView.setText(totalReward+"");
	 						progressBar.setProgress((int)totalReward);
	 					}   	
	 				}
	 			});
	 			valueAnimator.addListener(new AnimatorListenerAdapter() {
	 				@Override
	 				public void onAnimationEnd(Animator animation) {
	 					super.onAnimationEnd(animation);
	 					
	 					// The Handler binds to the looper of the thread running this end callback.
	 					Handler handler = new Handler();
	 					handler.postDelayed(new Runnable() {
	 						
	 						@Override
	 						public void run() {
	 							try{
	 								// The isShowing check skips dismiss when the dialog has
	 								// already closed, and any exception from dismiss is swallowed.
	 								if (isShowing()) {
	 									dismiss();
	 								}
	 							}catch(Exception ex){}
	 						} 
	 					}, 1000);
	 				}
	 			});
	 			valueAnimator.setDuration(800);
	 			valueAnimator.start();
	 		}catch(Exception e){
	 			// If setting up the animator fails, the final reward is shown as plain digits with
	 			// no grouping.
	 			if(rewardView != null)
	 				rewardView.setText(totalReward+"");
	 		} 
	    }
	    else
	    {
	    	if(rewardView != null){
				rewardView.setText(totalReward+"");
	    	}
	    	
	    }		
		return contentLayout;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		// Reapplies immersive mode to the decor view each time the dialog stops.
		ImmersiveUtil.applyImmersive(getWindow().getDecorView());
		
	}	
	
}
