/*
 * Shows a dialog that lists completed campaign rewards as a three-column table of date, title and
 * reward. onCreate sets up window dimming and optional fullscreen, reads the device info and
 * creates the HTTP client. It then builds the views with buildLayout and calls requestHistory,
 * which shows a loading dialog and posts a JSON request under id 9. The reply comes back to
 * onResult and then parseHistoryResponse, which refills the entries list that HistoryAdapter
 * reads, refreshes the list and sets the footer text, or else opens an error dialog whose retry
 * button calls requestHistory again. The entries list, adapter and footer view exist only after
 * createTable has run, so the layout must be built before any reply is parsed.
 */
package app.feeddetail;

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

import adnetwork.NetworkController;
import common.AdConfig;
import common.DisplayUtil;
import common.TextStyler;
import model.ApiResponse;
import model.CampaignItem;
import offerwall.SizeConfig;
import offerwall.ThemeConfig;
import galrofen.sdk.AdInfo;
import galrofen.sdk.ImageLoader;
import galrofen.sdk.PreferenceStore;
import sdk.SdkManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own network callback, so replies to requests posted by requestHistory arrive in
 * onResult on this same instance.
 */
public class RewardHistoryDialog extends Dialog implements NetworkController.ResultCallback
{
	/**
	 * Set in onCreate from the SDK manager's config; requestHistory reads the app key, adid and
	 * usn from it, so it must be set before a request is sent.
	 */
	public AdInfo deviceInfo;
	
	/**
	 * Created in createTable and handed by reference to the adapter, so parseHistoryResponse
	 * refills this same list in place; assigning a new list here would leave the adapter reading
	 * the old one.
	 */
	public ArrayList<CampaignItem> entries;		// 전환 완료한 매체 및 전환 내역
	
	public Context context;					// Context
	public NetworkController apiClient;		// HTTP 클라이언트
	public AdConfig adConfig;
	
	/**
	 * Non-null only while a loading dialog is tracked; hideLoading dismisses it and resets it to
	 * null, so repeated hides are harmless.
	 */
	public DialogFactory.LoadingDialog loadingDialog;
	/**
	 * Kept so hideAlertDialog can close it later; reset to null once it has been dismissed.
	 */
	public DialogFactory.ConfirmDialog alertDialog;		// 오류시 출력되는 다이얼로그 
	
	public int theme;
	public LinearLayout contentLayout;
	public ListView historyList;			// 보상 정보 테이블
	public TextView emptyView;
	public HistoryAdapter adapter;
	
	/**
	 * Picks between two fixed sets of column widths, used in both the header in createTable and
	 * each row in getView: date 158 or 108 dp, title 278 or 149 dp, reward 158 or 83 dp.
	 */
	public boolean wideLayout = false;
	
	//UserID Type사용 여부, type:사용자 설정 UserID
	public boolean hasCustomUsn = false;
	
	//사용자 설정 ID
	public String customUsn = "";
	
	/**
	 * When true, onCreate adds the fullscreen window flag.
	 */
	public boolean fullScreen = false;
	
	/**
	 * Only the first constructor sets this; the userId constructor leaves it at 0, so FeedTitle is
	 * never used in that case.
	 */
	public int mode = 0;					// 2 : 제목으로 FeedTitle 사용
	
	/**
	 * 생성자
	 * @param context
	 * @param theme
	 * @param wideLayout
	 * @param adConfig
	 * @param fullscreen
	 * @param mode 2 : 제목으로 FeedTitle 사용
	 */
	public RewardHistoryDialog(Context context, int theme, boolean wideLayout, AdConfig adConfig, boolean fullscreen, int mode) {
		
		super(context, theme);
		
		this.context = context;
		this.theme = theme;
		this.wideLayout = wideLayout;
		this.adConfig = adConfig;
		this.fullScreen = fullscreen;
		// With no custom id, requestHistory sends the usn taken from the device info.
		hasCustomUsn = false;
		this.mode = mode;
	}
	
	/**
	 * 생성자
	 * @param context
	 * @param theme
	 * @param wideLayout
	 * @param adConfig
	 * @param fullscreen 
	 * @param userId 사용자가 등록한 UserID
	 */
	public RewardHistoryDialog(Context context, int theme, boolean wideLayout, AdConfig adConfig, boolean fullscreen, String userId) {
		
		// This constructor does not set mode, so titles always come from the Title field.
		super(context, theme);
		
		this.context = context;
		this.theme = theme;
		this.wideLayout = wideLayout;
		this.adConfig = adConfig;
		this.fullScreen = fullscreen;
		this.customUsn = userId;
		// Makes requestHistory send userId as the usn, or the adid when userId is null or empty.
		hasCustomUsn = true;
	}
	
	/**
	 * 화면 구성
	 */
	public final void buildLayout() {
		
		// 기본 레이아웃
         contentLayout = new LinearLayout(context);
		 // Children are stacked vertically as top bar, optional shadow, then table; the table gets
		 // the remaining height through its weight of 1.
		 contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		 contentLayout.setOrientation(LinearLayout.VERTICAL);
		
		// 1. Top Bar
        contentLayout.addView(createTopBar());
			
		// 2. 그림자
		if(ThemeConfig.getInstance().getBoolean("ENABLE_REWARD_HISTORY_DIALOG_TOP_BAR_SHADOW")) {
			// The shadow strip is added only when the theme flag is on.
			contentLayout.addView(createShadow());
		}
			
		// 3. 테이블
		contentLayout.addView(createTable());
			
		// Must run before parseHistoryResponse, because the table build also creates the entries
		// list, adapter and footer that parsing writes to.
		setContentView(contentLayout);
	}
	
	@Override
	public void onResult(int id, ApiResponse response) {
		
		// Any exception raised while handling the reply is caught and dropped here, so no error
		// dialog follows from it.
		try {
			
			hideLoading();
			
			// Only id 9, the id requestHistory posts with, is handled; a reply with any other id
			// only hides the loading dialog.
			switch (id) {
				case 9:	// 적립 내역 요청에 대한 응답 처리	
					// 응답 결과 처리
					parseHistoryResponse(response);
					break;
			}
			
		} catch(Exception e) {
		}
	}
	
	/**
	 * 캠페인 전환 완료 내역 처리
	 * @param response
	 */
	public final void parseHistoryResponse(ApiResponse response) {
		
		// Repeats the hide already done in onResult; hideLoading does nothing when no loading
		// dialog is tracked.
		hideLoading();
			
		try
		{
			// A null response, a null body or an empty body skips parsing and falls through to the
			// error dialog.
			if(response != null && response.getBody() != null && response.getBody().length() > 0) {
				
				// JSON 텍스트를 파싱하여 JSON 객체로 변환
				JSONObject json = new JSONObject(response.getBody());
				
				// Result must be true and CompletedCampaigns must be present and non-null;
				// otherwise the error dialog is shown. A missing Result makes getBoolean throw,
				// which ends in the catch block and then the error dialog.
				if(json.getBoolean("Result") && json.has("CompletedCampaigns") && !json.isNull("CompletedCampaigns")) {
					
					// 배열로 전달받은 적립 내역 추출 
					JSONArray campaigns = json.getJSONArray("CompletedCampaigns");
					
					// Clears earlier rows so that a retry replaces them instead of adding
					// duplicates.
					if(entries != null)
						entries.clear();
					
					for(int i = 0; i < campaigns.length(); i++) {
						
						CampaignItem item = new CampaignItem();
						
						JSONObject campaignObj = campaigns.getJSONObject(i);
						
						// Fields that are missing or null stay as empty strings, so the adapter
						// never shows null text.
						String title = "";
						String date = "";
						String reward = "";

                        if (campaignObj.has("Title") && !campaignObj.isNull("Title")) {
                            title = campaignObj.getString("Title");
                        }

                        // mode 2 에서는 FeedTitle을 제목으로 사용
                        if (mode == 2 && campaignObj.has("FeedTitle") && !campaignObj.isNull("FeedTitle")) {
                            title = campaignObj.getString("FeedTitle");
                        }

						if (campaignObj.has("Date") && !campaignObj.isNull("Date")) {
							date = campaignObj.getString("Date");
						}
						
						if (campaignObj.has("Reward") && !campaignObj.isNull("Reward")) {
							reward = campaignObj.getString("Reward");
						}
								
						item.setTitle(title);
						item.setDate(date);
						item.setReward(reward);

						entries.add(item);
					}
					
					// Notified once, after every item has been added, so the list redraws a single
					// time.
					adapter.notifyDataSetChanged();
					
					// 현재 전환 완료한 매체가 있는지 여부에 따라 안내 문구를  처리
					if(entries != null && entries.size() == 0) {
						TextStyler.applyStyle(emptyView, adConfig.emptyHistoryText, 12, Color.parseColor("#919191"), null, 0, 0, TextUtils.TruncateAt.END, false);
					} else {
						TextStyler.applyStyle(emptyView, adConfig.historyNoticeText, 12, Color.parseColor("#919191"), null, 0, 0, TextUtils.TruncateAt.END, false);
					}
					
					// A successful parse returns here and never reaches the error dialog.
					return;
				}
			}
			
		} catch(Exception e) {
			// Malformed JSON, or an array element that is not an object, lands here and then falls
			// through to showErrorDialog.
			hideLoading();
		}
		
		// 오류 다이얼로그 출력
		showErrorDialog();
	}
	
	/**
	 * Builds one row per CampaignItem in the shared list, with three cells sized to line up with
	 * the header columns.
	 */
	public class HistoryAdapter extends BaseAdapter
	{
		public List<CampaignItem> items;
		public Context context;
		public int rowTextColor;
		public int rewardTextColor;
		public int dividerColor;
		public int rowTextSize;
		public int rewardTextSize;
		
		/**
		 * Colors and text sizes are read once from ThemeConfig when the adapter is created, so
		 * theme changes made later do not reach existing rows.
		 */
		public HistoryAdapter(Context context, List<CampaignItem> items) {
			this.context = context;
			this.items = items;
			
			rowTextColor = ThemeConfig.getInstance().getColor("REWARD_HISTORY_DIALOG_TABLE_ROW_TEXT_COLOR");
			rewardTextColor = ThemeConfig.getInstance().getColor("REWARD_HISTORY_DIALOG_TABLE_ROW_REWARD_TEXT_COLOR");
			dividerColor = ThemeConfig.getInstance().getColor("REWARD_HISTORY_DIALOG_TABLE_DIVIDER_COLOR");
			rowTextSize = ThemeConfig.getInstance().getColor("REWARD_HISTORY_DIALOG_TABLE_ROW_TEXT_SIZE_DP");
			rewardTextSize = ThemeConfig.getInstance().getColor("REWARD_HISTORY_DIALOG_TABLE_ROW_REWARD_TEXT_SIZE_DP");
		}
		
		@Override
		public int getCount() {
			// A null list counts as empty.
			return (items == null) ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return fixed values; getView reads row data directly from
			// items by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			LinearLayout row;
			TextView date;
			TextView title;
			TextView reward;
			
			// New rows are built in code. A recycled row is cast back and its three text views are
			// found again through the ids 0, 1 and 2 set below.
			if(convertView == null) {
				
				row = new LinearLayout(context);
				// Each row is 25 dp tall; AbsListView params are used because the row is a direct
				// child of the ListView.
				row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 25)));
				row.setGravity(Gravity.CENTER);
				row.setOrientation(LinearLayout.HORIZONTAL);
				{
					LinearLayout dateCell = new LinearLayout(context);
					LinearLayout.LayoutParams dateCell_lp = wideLayout?new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 158), LinearLayout.LayoutParams.FILL_PARENT):new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 108), LinearLayout.LayoutParams.FILL_PARENT);
					dateCell_lp.rightMargin = 0;
					dateCell.setLayoutParams(dateCell_lp);
					dateCell.setGravity(Gravity.CENTER);
					dateCell.setOrientation(LinearLayout.VERTICAL);
					
					date = new TextView(context);
					// Zero height with weight 1 lets the text fill the cell above the 1 dp line.
					date.setLayoutParams(wideLayout?new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 142), 0, 1):new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 90), 0, 1));
					date.setGravity(Gravity.CENTER);
					// The recycled-row branch looks this view up by id 0, as it does title by 1
					// and reward by 2; changing an id means changing both places.
					date.setId(0);
					
					ImageView shadow = new ImageView(context);
					// The 1 dp colored line under each cell draws the row separator, since the
					// ListView's own divider is transparent.
					shadow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, DisplayUtil.dpToPx(context, 1)));
					shadow.setBackgroundColor(dividerColor);
					dateCell.addView(date);
					dateCell.addView(shadow);
					row.addView(dateCell);
				}
				{
					LinearLayout titleCell = new LinearLayout(context);
					LinearLayout.LayoutParams titleCell_lp = wideLayout?new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 278), LinearLayout.LayoutParams.FILL_PARENT):new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 149), LinearLayout.LayoutParams.FILL_PARENT);
					titleCell_lp.rightMargin = 0;
					titleCell.setLayoutParams(titleCell_lp);
					titleCell.setGravity(Gravity.CENTER);
					titleCell.setOrientation(LinearLayout.VERTICAL);
					
					title = new TextView(context);
					LinearLayout.LayoutParams num_lp = wideLayout?new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 264), 0, 1):new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 130), 0, 1);
					num_lp.rightMargin = DisplayUtil.dpToPx(context, 3);
					title.setLayoutParams(num_lp);
					title.setGravity(Gravity.CENTER);
					title.setId(1);
					
					ImageView shadow = new ImageView(context);
					shadow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, DisplayUtil.dpToPx(context, 1)));
					shadow.setBackgroundColor(dividerColor);
					
					titleCell.addView(title);
					titleCell.addView(shadow);
					row.addView(titleCell);
				}
				{
					LinearLayout rewardCell = new LinearLayout(context);
					LinearLayout.LayoutParams rewardCell_lp = wideLayout?new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 158), LinearLayout.LayoutParams.FILL_PARENT):new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 83), LinearLayout.LayoutParams.FILL_PARENT);
					rewardCell_lp.rightMargin = DisplayUtil.dpToPx(context, 3);
					rewardCell.setLayoutParams(rewardCell_lp);
					rewardCell.setGravity(Gravity.CENTER);
					rewardCell.setOrientation(LinearLayout.VERTICAL);
					
					reward = new TextView(context);
					reward.setLayoutParams(wideLayout?new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 142), 0, 1):new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 64), 0, 1));
					reward.setGravity(Gravity.CENTER);
					reward.setId(2);
					
					ImageView shadow = new ImageView(context);
					shadow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, DisplayUtil.dpToPx(context, 1)));
					shadow.setBackgroundColor(dividerColor);
					
					rewardCell.addView(reward);
					rewardCell.addView(shadow);
					row.addView(rewardCell);
				}
				
			} else {
				row = (LinearLayout) convertView;
				date = (TextView) row.findViewById(0);
				title = (TextView) row.findViewById(1);
				reward = (TextView) row.findViewById(2);
			}

			// Text is set on every call, for new and recycled rows alike, so a reused row never
			// keeps another position's values.
			TextStyler.applyStyle(date, items.get(position).getDate(), rowTextSize, rowTextColor, null, 0, 1, TextUtils.TruncateAt.END, false);
			TextStyler.applyStyle( title, items.get(position).getTitle(), rowTextSize, rowTextColor, null, 0, 1, TextUtils.TruncateAt.END, false);
			TextStyler.applyStyle(reward, items.get(position).getReward(), rewardTextSize, rewardTextColor, null, 0, 1, TextUtils.TruncateAt.END, false);
			
			return row;
		}	
		
	}
	
	/**
	 * Top Bar 생성
	 * @return
	 */
	public final RelativeLayout createTopBar() {
		
		// Top bar 모드 설정 
		boolean barMode = ThemeConfig.getInstance().getBoolean("OFFERWALL_NAVIGATION_TOP_BAR_MODE");
	
			// Layout 등록
            RelativeLayout topBar = new RelativeLayout(context);
		
			// TopBar 높이 등록
			int height = ThemeConfig.getInstance().getColor("TOP_BAR_HEIGHT");
			// Bar height is a theme value in dp; it is reused below for the height of the close
			// tap layer.
			topBar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, DisplayUtil.dpToPx(context, height))); 
			// TopBar 배경색 등록
			topBar.setBackgroundColor(ThemeConfig.getInstance().getColor("TOP_BAR_BG_COLOR"));
                // 제목 생성
				TextView title = new TextView(context);
					
				RelativeLayout.LayoutParams title_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

				// With the bar-mode flag on, the title sits 15 dp from the left edge; otherwise it
				// is centered horizontally. In both cases it is centered vertically.
				if(barMode) {
					title_lp.leftMargin = DisplayUtil.dpToPx(context, 15);
					title_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				} else {
					title_lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				}
				title_lp.addRule(RelativeLayout.CENTER_VERTICAL);
			
				title.setLayoutParams(title_lp);
					
					
				int fontColor = ThemeConfig.getInstance().getColor("TOP_BAR_TEXT_COLOR");
				int fontSize = ThemeConfig.getInstance().getColor("TOP_BAR_TEXT_SIZE_DP");
				boolean fontStyle = ThemeConfig.getInstance().getBoolean("TOP_BAR_TEXT_BOLD");
				TextStyler.applyStyle(title, adConfig.rewardHistoryTitle, fontSize, fontColor, null, 0, 1, TextUtils.TruncateAt.END, fontStyle);
				title.setGravity(Gravity.CENTER);
					
				topBar.addView(title);
				
				// 닫기버튼 생성
                ImageView closeBtn = new ImageView(context);
					
                RelativeLayout.LayoutParams closeBtn_lp = null;
					
				// A theme value of -100 means there is no custom close image, so the bundled asset
				// is loaded at 24 by 24 dp. Any other value is used as a drawable resource id,
				// with its size taken from the theme.
				if( ThemeConfig.getInstance().getColor("TOP_BAR_CLOSE_BTN_RESOURCE_ID") == -100) {
					closeBtn_lp =  new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(context, 24), DisplayUtil.dpToPx(context, 24));
					ImageLoader.loadAsset(context, "igaw_ap_ic_close.png", closeBtn, false);
				} else {
					// 닫기버튼 이미지 사이즈 설정
					SizeConfig size = ThemeConfig.getInstance().getSize("TOP_BAR_CLOSE_BTN_RESOURCE_SIZE");
					
					 closeBtn_lp =  new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(context, size.getWidth()), DisplayUtil.dpToPx(context, size.getHeight()));
					closeBtn.setScaleType(ImageView.ScaleType.FIT_XY);
					closeBtn.setImageResource(ThemeConfig.getInstance().getColor("TOP_BAR_CLOSE_BTN_RESOURCE_ID"));
				}
				
				closeBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
				
				// closeBtn_lp is assigned in both branches above, so it is non-null here.
				closeBtn_lp.rightMargin = DisplayUtil.dpToPx(context, 8);
				closeBtn_lp.addRule(RelativeLayout.CENTER_VERTICAL);
				closeBtn_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	
				closeBtn.setLayoutParams(closeBtn_lp);
				closeBtn.setScaleType(ImageView.ScaleType.FIT_XY);
					
				topBar.addView(closeBtn);
				
                LinearLayout closeLayer = new LinearLayout(context);
				
                // A transparent layer 42 dp wide and as tall as the bar, pinned to the right edge.
                // It is added after the button so it sits on top and widens the area that closes
                // the dialog.
                RelativeLayout.LayoutParams closeLayer_lp =  new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(context, 42), DisplayUtil.dpToPx(context, height));
					
				closeLayer_lp.addRule(RelativeLayout.CENTER_VERTICAL);
				closeLayer_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				closeLayer.setLayoutParams(closeLayer_lp);
					
				closeLayer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
				
				topBar.addView(closeLayer);
				
				return topBar;
	}
	
	/**
	 * TopBar밑에 그림자 생성
	 * @return
	 */
	public final View createShadow() {
		
		ImageView shadow = new ImageView(context);
		// A 5 dp strip under the top bar; if the asset load throws, the exception is printed and
		// the strip is still returned.
		shadow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, DisplayUtil.dpToPx(context, 5)));
		try {
			ImageLoader.loadAsset(context, "igaw_ap_shadow.png", shadow, false);
			
			shadow.setScaleType(ImageView.ScaleType.FIT_XY);
			// 그림자 뒷편 배경색 설정
			shadow.setBackgroundColor(Color.WHITE);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return shadow;
	}
	
	/**
	 * 내역이 보여지는 테이블 생성
	 * @return
	 */
	public final LinearLayout createTable() {
		
		// 레이아웃
		 LinearLayout.LayoutParams table_lp =
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1.0f);
		// Weighted to fill the height left by the top bar and shadow. The left, right and top
		// padding come from theme dp values, and the bottom padding is 0.
		LinearLayout table = new LinearLayout(context);
		table.setLayoutParams(table_lp);
		table.setOrientation(LinearLayout.VERTICAL);
		table.setBackgroundColor(Color.WHITE);
		table.setGravity(Gravity.CENTER_HORIZONTAL);
		table.setFocusable(true);
		table.setFocusableInTouchMode(true);
		
		int rlPadding = ThemeConfig.getInstance().getColor("REWARD_HISTORY_DIALOG_LR_PADDING");
		int rlRealPadding = ThemeConfig.getInstance().getColor("REWARD_HISTORY_DIALOG_TOP_PADDING");
		
		table.setPadding(DisplayUtil.dpToPx(context, rlPadding), DisplayUtil.dpToPx(context, rlRealPadding), DisplayUtil.dpToPx(context, rlPadding), 0);
			
		// 기록을 나타낼 테이블에 컬럼명을 세팅하기 위한 레이아웃 생성
        LinearLayout category = new LinearLayout(context);
		// The header row is 30 dp tall, with one text view per column, each on the header
		// background color.
		category.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, DisplayUtil.dpToPx(context, 30)));
		category.setOrientation(LinearLayout.HORIZONTAL);
		category.setGravity(Gravity.CENTER_HORIZONTAL);
			
		int tableHeaderBgColor = ThemeConfig.getInstance().getColor("REWARD_HISTORY_DIALOG_TABLE_HEAD_BG_COLOR");
		int tableHeaderTextColor = ThemeConfig.getInstance().getColor("REWARD_HISTORY_DIALOG_TABLE_HEAD_TEXT_COLOR");
		int tableHeaderTextSize = ThemeConfig.getInstance().getColor("REWARD_HISTORY_DIALOG_TABLE_HEAD_TEXT_SIZE_DP");
		
			// 첫번째 컬럼
			LinearLayout.LayoutParams model_lp = null;
			
			TextView date = new TextView(context);
			
			// 와이드 뷰
			if(wideLayout) {
				// These widths match the row cells in HistoryAdapter.getView; change both together
				// or the columns will not line up.
				model_lp = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 158), LinearLayout.LayoutParams.FILL_PARENT);
			} else {
				model_lp = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 108), LinearLayout.LayoutParams.FILL_PARENT);
			}
			
			model_lp.rightMargin = 0;
			
			date.setLayoutParams(model_lp);
			date.setGravity(Gravity.CENTER);
			
			TextStyler.applyStyle(date, adConfig.dateHeaderText, tableHeaderTextSize, tableHeaderTextColor, null, 0, 0, TextUtils.TruncateAt.END, false);
			
			date.setBackgroundColor(tableHeaderBgColor);
			
			category.addView(date);
			
			// 두번째 컬럼
			TextView title = new TextView(context);
			
			if(wideLayout) {
				model_lp = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 278), LinearLayout.LayoutParams.FILL_PARENT);
			} else {
				model_lp = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 149), LinearLayout.LayoutParams.FILL_PARENT);
			}
			
			model_lp.rightMargin = 0;
			
			title.setLayoutParams(model_lp);
			title.setGravity(Gravity.CENTER);
			
			TextStyler.applyStyle(title, adConfig.titleHeaderText, tableHeaderTextSize, tableHeaderTextColor, null, 0, 0, TextUtils.TruncateAt.END, false);

			title.setBackgroundColor(tableHeaderBgColor);
			
			category.addView(title);
			
			// 적립 포인트
            TextView reward = new TextView(context);
			
			if(wideLayout) {
				model_lp =  new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 158), LinearLayout.LayoutParams.FILL_PARENT);
			} else {
				model_lp =  new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 83), LinearLayout.LayoutParams.FILL_PARENT);
			}
			
			reward.setLayoutParams(model_lp);
			reward.setGravity(Gravity.CENTER);
			
			TextStyler.applyStyle(reward, adConfig.rewardHeaderText, tableHeaderTextSize, tableHeaderTextColor, null, 0, 0, TextUtils.TruncateAt.END, false);
			reward.setBackgroundColor(tableHeaderBgColor);
			
			category.addView(reward);
		
		table.addView(category);
		
		// 전환 완료한 매체 및 전환 내역이 보여지는 테이블 ListView
		entries = new ArrayList<CampaignItem>();
		
		historyList = new ListView(context);
		historyList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1.0f));

		adapter = new HistoryAdapter(context, entries);
		historyList.setAdapter(adapter);
		
		// The transparent 1 dp divider only adds a gap between rows; visible lines come from each
		// cell's own line view.
		historyList.setDivider(new ColorDrawable(Color.TRANSPARENT));
		historyList.setDividerHeight(DisplayUtil.dpToPx(context, 1));
		// A transparent selector means tapped rows show no highlight.
		historyList.setSelector(new ColorDrawable(Color.TRANSPARENT));
					
		// Added as a list footer, so it scrolls after the last row and still shows when there are
		// no rows; its text is set only after a reply has been parsed.
		emptyView = new TextView(context);
		AbsListView.LayoutParams empty_lp = new AbsListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.WRAP_CONTENT);
		emptyView.setPadding(0, DisplayUtil.dpToPx(context, 15), 0, DisplayUtil.dpToPx(context, 10));
		emptyView.setLayoutParams(empty_lp);
		emptyView.setGravity(Gravity.CENTER);
		
		// 안내 문구를 출력하는 푸터
		historyList.addFooterView(emptyView);			
		
		table.addView(historyList);
		
		return table;
	}
	
	/**
	 * 적립 내역 서버요청
	 */
	public final void requestHistory() {
		try {
			
			// 로딩 표시
			showLoading(false);
			
			// The device's default language is sent with the app key and adid in the request body.
			Locale locale = Locale.getDefault();
			
			JSONObject header = new JSONObject();
			
			header.put("app_key", deviceInfo.getAppKey());
			header.put("adid", deviceInfo.getAdid());
			header.put("language", locale.getLanguage());
			
			// The custom-id constructor sends its id, or the adid when that id is null or empty;
			// the other constructor sends the device usn.
			if(hasCustomUsn) {
				if( customUsn != null && customUsn.length() > 0 ) {
					header.put("usn", customUsn);
				} else {
					header.put("usn", deviceInfo.getAdid() );
				}
			} else {
				header.put("usn", deviceInfo.getUsn());
			}
			
			// The test-mode flag picks the staging endpoint instead of the production one; both
			// use id 9, which onResult matches.
			if(SdkManager.isTestMode) {
				apiClient.postJson(9, 
						"https://api-staging.example/ap/v1/sdk/media/campaignhistory", 
						header, this);
				
			} else {
				apiClient.postJson(9, 
						"https://api.example/ap/v1/sdk/media/campaignhistory", 
						header, this);
			}
			
		} catch(Exception e) {
			// If building the body throws, for example when deviceInfo is null, the loading dialog
			// is hidden and neither a request nor an error dialog follows.
			hideLoading();
		}
	}
	
	/**
	 * 네트워크 작업 중임을 표시
	 */
	public void showLoading(boolean flag) {
		
		try {
			// Hides any earlier loading dialog first, so at most one is tracked at a time.
			hideLoading();
			
			// The cast requires context to be an Activity, otherwise the exception is caught and
			// printed. No dialog is shown while the activity is finishing.
			if(! ((Activity)context).isFinishing()) {
				loadingDialog = new DialogFactory.LoadingDialog(context, DialogFactory.getLoadingTheme(context));
				// The flag sets whether back can cancel it; requestHistory passes false.
				loadingDialog.setCancelable(flag);
				loadingDialog.show();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 네트워크 작업 종료
	 */
	public final void hideLoading() {
		
		try {
			if(loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 오류 다이얼로그 출력
	 */
	public final void showErrorDialog() {
		
		try {
			// Closes any alert still showing, so only one error dialog is open at a time.
			hideAlertDialog();
			
			DialogFactory.ConfirmDialog dialog = new DialogFactory.ConfirmDialog(
					context,				// Context
					theme,				// 테마
					adConfig.errorTitle,				// 제목
					adConfig.errorMessage,		// 내용
					-1,					// 리소스 이미지
					adConfig.closeButtonText,				// 종료 버튼 문구
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							hideAlertDialog();
						}
					},
					adConfig.retryButtonText,				// 재시도 버튼 문구 
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Retry posts the request again, which opens a new loading dialog, and
							// then closes this alert.
							requestHistory();
							hideAlertDialog();
						}
					}, wideLayout);
			
			// Not cancelable, so the user must pick close or retry.
			dialog.setCancelable(false);
			
			alertDialog = dialog;
			alertDialog.show();
			
		} catch(Exception e) {
		}
	}
	
	/**
	 * 알림 Dialog 종료
	 */
	public final void hideAlertDialog() {
		
		// Only a dialog that is still showing is dismissed and cleared; one already hidden keeps
		// its reference.
		if(alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
			alertDialog = null;
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Dialog#onAttachedToWindow()
	 */
	@Override
	public void onAttachedToWindow() {
		// A stored preference flag, false by default, decides whether the dialog window may show
		// over the lock screen.
		if (PreferenceStore.getInstance()
				.getBoolean(context, "galrofen_sdk_flag", "use_flag_show_When_locked_sp", false)) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 

		// The theme gives opacity as a percentage, turned here into a 0 to 1 dim amount; for
		// example, 60 gives 0.6.
		float dialogColor = (float)( ((float)ThemeConfig.getInstance().getColor("DIALOG_BG_OPACITY")) / 100.0f);
		
		// backgroud dim처리
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND; 
		lpWindow.dimAmount = dialogColor;
        // A fresh LayoutParams carrying only the dim flag and amount is applied to the window.
        getWindow().setAttributes(lpWindow);

        // Replaces the AdConfig passed to the constructor with the shared instance, so every text
        // used from here on comes from that instance.
        adConfig = AdConfig.getInstance();
        if(fullScreen)
        {
        	 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
		
		// 변수 초기화
		deviceInfo = SdkManager.getInstance(context).getConfig();
		// Both deviceInfo and the client must be set before buildLayout and requestHistory run
		// below.
		apiClient = new NetworkController(context);
		
		// 화면 구성
		buildLayout();
		
		// 적립 내역 요청
		requestHistory();
		
	}
}
