/*
 * Turns a list of AdCampaign records into rows for an Android list view. getView takes one of two
 * paths, chosen by OfferwallLayout.layoutRes. When it is 0, rows come from
 * CampaignItemView.createForList and are styled in code from ThemeConfig values, the shared
 * backgrounds built in the constructor, and a badge drawable made for each row. Otherwise rows are
 * inflated from a layout resource, and only the views whose OfferwallLayout ids are nonzero are
 * filled in. Both paths keep child views in a ViewHolder stored as the row's tag and read
 * participation flags from PreferenceStore. Every returned row is also tracked by weak reference
 * so that releaseViews can recycle them later.
 */
package campaign.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.AdConfig;
import common.DisplayUtil;
import common.ImageLoader;
import common.ImmersiveUtil;
import common.TextStyler;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import local.AssetImageLoader;
import galrofen.sdk.PreferenceStore;

import model.AdCampaign;

import offerwall.OfferwallLayout;
import offerwall.SizeConfig;
import offerwall.ThemeConfig;

import offerwall2.CampaignItemView;

import widget.CircleImageView;

/**
 * Rows read campaigns straight from items by position, so getItem and getItemId carry no data.
 */
public class CampaignListAdapter extends BaseAdapter {

    public Context context;
    /**
     * getCount treats null as empty. getView also compares positions against items.size() - 1 to
     * pick first-row, last-row and divider styling.
     */
    public List<AdCampaign> items;
    public AdConfig labels;
    /**
     * Passed to createForList. When true it also keeps the first-item icon hidden on row 0.
     */
    public boolean compact;
    /**
     * Used only as an argument to createForList.
     */
    public boolean expanded;
    /**
     * Used only as an argument to createForList.
     */
    public int layoutStyle;
    /**
     * In the built-in path, 2 or 3 selects the offerwall row block. A value of 4 drops the badge
     * background and the first-item icon, and the constructor's reward drawables are shaped by
     * whichever value is set at construction time.
     */
    public int listMode;
    
    // 미리 준비하는 Bg Drawable
    public GradientDrawable rewardBadgeBg;
    /**
     * Filled button background in the offerwall button color. It is used when the campaign is not
     * marked as participated.
     */
    public GradientDrawable offerwallButtonBg;
    /**
     * Outline-only button background, used for the participated state.
     */
    public GradientDrawable offerwallButtonStrokeBg;
    /**
     * Reward badge background shown once a campaign is marked participated or completed.
     */
    public GradientDrawable checkedRewardBg;
    public GradientDrawable firstItemBg;
    public GradientDrawable lastItemBg;
    public GradientDrawable comingSoonLastBg;
    public GradientDrawable comingSoonFirstBg;
    /**
     * Pill-shaped background that every coming-soon row puts behind its badge text.
     */
    public GradientDrawable comingSoonBadgeBg;
    /**
     * Reward background for coming-soon rows: transparent fill with a stroke in the line color.
     */
    public GradientDrawable comingSoonRewardBg;

    // 개별 뷰 WeakReference 추적 + 안전한 해제
    public List<WeakReference<View>> attachedViews = new ArrayList<WeakReference<View>>();

    /**
     * Stores the arguments and builds the shared background drawables once, so getView only has to
     * assign them. Dimensions are theme dp values passed through DisplayUtil.dpToPx; several of
     * them are read with getColor, which here returns the integer stored under that key. Each
     * drawable is one instance shared by every row that uses it, so changing one later changes all
     * those rows at once.
     */
    public CampaignListAdapter(Context context, List<AdCampaign> items, AdConfig labels, boolean compact, int layoutStyle, int listMode, boolean expanded) {
        this.context = context;
        this.layoutStyle = layoutStyle;
        this.listMode = listMode;
        this.items = items;
        this.labels = labels;
        this.compact = compact;
        this.expanded = expanded;

        // Outside list mode 4, the reward badge is transparent with a stroke and the checked badge
        // is filled and stroked, both in the line color. In mode 4 both are filled with the line
        // color and have no stroke.
        if (listMode != 4) {
            // Reward Badge Bg
            rewardBadgeBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.TRANSPARENT, Color.TRANSPARENT});
            rewardBadgeBg.setShape(GradientDrawable.RECTANGLE);
            rewardBadgeBg.setCornerRadius(DisplayUtil.dpToPx(context, ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP")));
            rewardBadgeBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            // Color.parseColor throws IllegalArgumentException if the theme string is not a valid
            // color, which would fail the constructor.
            rewardBadgeBg.setStroke(DisplayUtil.dpToPx(context, ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_STROKE_DP")), Color.parseColor(ThemeConfig.getInstance().getColorString("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")));

            // Participated Reward Badge Bg
            checkedRewardBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR"), ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")});
            checkedRewardBg.setShape(GradientDrawable.RECTANGLE);
            checkedRewardBg.setCornerRadius(DisplayUtil.dpToPx(context, ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP")));
            checkedRewardBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            checkedRewardBg.setStroke(DisplayUtil.dpToPx(context, ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_STROKE_DP")), Color.parseColor(ThemeConfig.getInstance().getColorString("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")));
        } else {
            // Reward Badge Bg
            rewardBadgeBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR"), ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")});
            rewardBadgeBg.setShape(GradientDrawable.RECTANGLE);
            rewardBadgeBg.setCornerRadius(DisplayUtil.dpToPx(context, ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP")));
            rewardBadgeBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            // Participated Reward Badge Bg
            checkedRewardBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR"), ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")});
            checkedRewardBg.setShape(GradientDrawable.RECTANGLE);
            checkedRewardBg.setCornerRadius(DisplayUtil.dpToPx(context, ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP")));
            checkedRewardBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        }

        // Read here only to size the corner radius of the coming-soon badge. getView reads the
        // same key again for the layout params.
        SizeConfig comingSoonBadgeSize = ThemeConfig.getInstance().getSize("CAMPAIGN_LIST_COMING_SOON_BADGE_SIZE");

        // Coming Soon Badge Bg
        comingSoonBadgeBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                ThemeConfig.getInstance().getColor("COMING_SOON_BADGE_COLOR"),
                ThemeConfig.getInstance().getColor("COMING_SOON_BADGE_COLOR")
        });
        comingSoonBadgeBg.setShape(GradientDrawable.RECTANGLE);
        // Half the pixel height gives pill-shaped ends. If dpToPx yields 44 px the radius is 22;
        // with integer division, 45 px also gives 22.
        comingSoonBadgeBg.setCornerRadius(DisplayUtil.dpToPx(context, comingSoonBadgeSize.getHeight()) / 2);
        comingSoonBadgeBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Fixed 1 dp stroke around the coming-soon badge, colored from the theme.
        comingSoonBadgeBg.setStroke(DisplayUtil.dpToPx(context, 1), Color.parseColor(ThemeConfig.getInstance().getColorString("COMING_SOON_BADGE_LINE_COLOR")));

        // Coming Soon Reward Bg
        comingSoonRewardBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.TRANSPARENT, Color.TRANSPARENT});
        comingSoonRewardBg.setShape(GradientDrawable.RECTANGLE);
        comingSoonRewardBg.setCornerRadius(DisplayUtil.dpToPx(context, ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP")));
        comingSoonRewardBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        comingSoonRewardBg.setStroke(DisplayUtil.dpToPx(context, ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_STROKE_DP")), Color.parseColor(ThemeConfig.getInstance().getColorString("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")));

        // One radius shared by the four first-row and last-row drawables below.
        int roundPx = DisplayUtil.dpToPx(context, ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_CORNER_ROUND_DP"));

        // first item Bg
        firstItemBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_BG_COLOR"), ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_BG_COLOR")});
        firstItemBg.setShape(GradientDrawable.RECTANGLE);
        // The eight values are x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the top corners are rounded. With roundPx 16 the array is {16,16,16,16,0,0,0,0}.
        firstItemBg.setCornerRadii(new float[]{roundPx, roundPx, roundPx, roundPx, 0, 0, 0, 0});
        firstItemBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // last item Bg
        lastItemBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_BG_COLOR"), ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_BG_COLOR")});
        lastItemBg.setShape(GradientDrawable.RECTANGLE);
        // Mirror of firstItemBg: only the bottom-right and bottom-left pairs carry roundPx.
        lastItemBg.setCornerRadii(new float[]{0, 0, 0, 0, roundPx, roundPx, roundPx, roundPx});
        lastItemBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // coming soon first item Bg
        comingSoonFirstBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ThemeConfig.getInstance().getColor("COMING_SOON_LAYOUT_BG_COLOR"), ThemeConfig.getInstance().getColor("COMING_SOON_LAYOUT_BG_COLOR")});
        comingSoonFirstBg.setShape(GradientDrawable.RECTANGLE);
        // Same top-rounded shape as firstItemBg, filled with the coming-soon layout color instead.
        comingSoonFirstBg.setCornerRadii(new float[]{roundPx, roundPx, roundPx, roundPx, 0, 0, 0, 0});
        comingSoonFirstBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // coming soon last item Bg
        comingSoonLastBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ThemeConfig.getInstance().getColor("COMING_SOON_LAYOUT_BG_COLOR"), ThemeConfig.getInstance().getColor("COMING_SOON_LAYOUT_BG_COLOR")});
        comingSoonLastBg.setShape(GradientDrawable.RECTANGLE);
        // Same bottom-rounded shape as lastItemBg, in the coming-soon layout color.
        comingSoonLastBg.setCornerRadii(new float[]{0, 0, 0, 0, roundPx, roundPx, roundPx, roundPx});
        comingSoonLastBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // Button Bg
        offerwallButtonBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ThemeConfig.getInstance().getColor("FEED_OFFERWALL_BTN_COLOR"), ThemeConfig.getInstance().getColor("FEED_OFFERWALL_BTN_COLOR")});
        offerwallButtonBg.setShape(GradientDrawable.RECTANGLE);
        // Both offerwall button backgrounds use fixed 3 dp corners rather than a theme value.
        offerwallButtonBg.setCornerRadius(DisplayUtil.dpToPx(context, 3));
        offerwallButtonBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // Button Bg
        offerwallButtonStrokeBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.TRANSPARENT, Color.TRANSPARENT});
        offerwallButtonStrokeBg.setShape(GradientDrawable.RECTANGLE);
        offerwallButtonStrokeBg.setCornerRadius(DisplayUtil.dpToPx(context, 3));
        offerwallButtonStrokeBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Transparent fill with a 1 dp stroke in the button color, so the participated button
        // reads as an outline of the normal one.
        offerwallButtonStrokeBg.setStroke(DisplayUtil.dpToPx(context, 1), Color.parseColor(ThemeConfig.getInstance().getColorString("FEED_OFFERWALL_BTN_COLOR")));
    }

    /** 개별 뷰 WeakReference 기반 recycle */
    public void releaseViews() {
        // Passes each tracked view to ImmersiveUtil.recycle; references that were already
        // collected yield null from get(). The list is then cleared and set to null. Any exception
        // ends the pass silently, leaving later views untouched and the list in place. getView
        // adds to this list without a null check, so no rows may be bound after a completed
        // release.
        try {
            if (attachedViews != null) {
                for (WeakReference<View> weakRef : attachedViews) {
                    View v = weakRef.get();
                    ImmersiveUtil.recycle(v);
                }
                attachedViews.clear();
                attachedViews = null;
            }
        } catch (Exception e) {
            // 해제 중 오류 무시
        }
    }

    public void setListMode(int listMode) {
        // Only stores the new mode. Rows change when they are next bound, and the reward drawables
        // keep the shape chosen in the constructor.
        this.listMode = listMode;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never asked for a position in that case.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; callers that need the campaign must read items
        // directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * Binds the campaign at position into a new or recycled row and returns it. All campaign
     * fields are read up front and shared by both layout paths. Because rows are reused across
     * items, each path resets every property that another item's binding might have changed
     * (visibility, background, alpha, color filter, layout params) before returning.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AdCampaign item = items.get(position);

        String iconUrl = item.getIconUrl();
        String logoUrl = item.getLogoUrl();

        String title = item.getTitle();
        String rewardText = item.getRewardText();
        int type = item.getType();
        String campaignKey = item.getCampaignKey();
        int badgeType = item.getBadgeType();

        // TextStyler maps the campaign type to the badge text color, background color and label
        // taken from labels.
        int badgeTextColor = TextStyler.getTextColor(type);
        int badgeBgColor = TextStyler.getBgColor(type);
        String badgeText = TextStyler.getBadgeLabel(labels, type);

        boolean isComingSoon = item.isComingSoon();
        int comingSoonType = item.getComingSoonType();
        String comingSoonDesc = item.getComingSoonDesc();

        SizeConfig badgeSize = ThemeConfig.getInstance().getSize("CAMPAIGN_LIST_BADGE_SIZE");
        SizeConfig comingSoonBadgeSize = ThemeConfig.getInstance().getSize("CAMPAIGN_LIST_COMING_SOON_BADGE_SIZE");

        // Campaign Type Badge Bg
        GradientDrawable badgeBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{badgeBgColor, badgeBgColor});
        badgeBg.setShape(GradientDrawable.RECTANGLE);
        // Built fresh on each call because its fill depends on this row's type. The corner radius
        // is half the badge height, giving a pill shape.
        badgeBg.setCornerRadius(DisplayUtil.dpToPx(context, badgeSize.getHeight()) / 2);
        badgeBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // feed 
        if (OfferwallLayout.layoutRes == 0) {
        	
            ViewHolder holder;

            View ceView;

            // A null convertView means a new row: it is built by createForList and its children
            // are looked up by the fixed ids 0–13 and 100–106 that this code expects that view to
            // carry. Otherwise the holder is read back from the tag set below.
            if (convertView == null) {
                holder = new ViewHolder();

                ceView = CampaignItemView.createForList(context, compact, true, layoutStyle, listMode, expanded);

                holder.leftContainer = (LinearLayout) ceView.findViewById(0);
                holder.rootLayout = (LinearLayout) ceView.findViewById(1);
                holder.appIcon = (CircleImageView) ceView.findViewById(2);
                holder.playIcon = (ImageView) ceView.findViewById(3);
                holder.rewardContainer = (LinearLayout) ceView.findViewById(4);
                holder.titleText = (TextView) ceView.findViewById(5);
                holder.descText = (TextView) ceView.findViewById(6);
                holder.badgeContainer = (LinearLayout) ceView.findViewById(7);
                holder.rewardText = (TextView) ceView.findViewById(8);
                holder.badgeIcon = (ImageView) ceView.findViewById(9);
                holder.badgeText = (TextView) ceView.findViewById(10);
                holder.dividerView = (ImageView) ceView.findViewById(11);
                holder.firstItemIcon = (ImageView) ceView.findViewById(12);
                holder.checkIcon = (ImageView) ceView.findViewById(13);

                // Views of the offerwall block, used only in list modes 2 and 3.
                holder.offerwallContainer = (LinearLayout) ceView.findViewById(100);
                holder.offerwallIcon = (ImageView) ceView.findViewById(101);
                holder.offerwallTitle = (TextView) ceView.findViewById(102);
                holder.offerwallCategory = (TextView) ceView.findViewById(103);
                holder.offerwallReward = (TextView) ceView.findViewById(104);
                holder.offerwallDesc = (TextView) ceView.findViewById(105);
                holder.offerwallButton = (TextView) ceView.findViewById(106);

                holder.position = position;
                ceView.setTag(holder);
            } else {
                // Assumes the recycled view was made by this same path, so its tag is a ViewHolder
                // filled for these ids.
                holder = (ViewHolder) convertView.getTag();
                ceView = convertView;
            }

            // Hides the campaign block and shows the offerwall block. rootLayout's background and
            // the divider are left as the last bind set them.
            if (listMode == 2 || listMode == 3) {
                // offerwall mode
                holder.leftContainer.setVisibility(View.GONE);
                holder.firstItemIcon.setVisibility(View.GONE);
                holder.checkIcon.setVisibility(View.GONE);

                holder.offerwallContainer.setVisibility(View.VISIBLE);

                TextStyler.applyText(holder.offerwallTitle, item.getOfferwallTitle(), 16, Color.parseColor("#000000"), null, 0, 0, TextUtils.TruncateAt.END, false);
                // A trailing space is appended to the category text.
                TextStyler.applyText(holder.offerwallCategory, item.getOfferwallCategory()+" ", 14, Color.parseColor("#6c757d"), null, 0, 0, TextUtils.TruncateAt.END, false);

                String rewardStr;
                try {
                    // The "###,###" pattern groups thousands, so 1234567 becomes "1,234,567" and
                    // is shown as "+1,234,567". If formatting throws, the raw value is joined as a
                    // string instead.
                    DecimalFormat formatter = new DecimalFormat("###,###");
                    rewardStr = formatter.format(item.getOfferwallReward());
                } catch(Exception e) {
                    rewardStr = item.getOfferwallReward()+"";
                }
                TextStyler.applyText(holder.offerwallReward, "+"+rewardStr, 14, ThemeConfig.getInstance().getColor("FEED_OFFERWALL_LIST_REWARD_TEXT_COLOR"), null, 0, 0, TextUtils.TruncateAt.END, true);
                TextStyler.applyText(holder.offerwallDesc, item.getOfferwallDesc(), 14, ThemeConfig.getInstance().getColor("FEED_OFFERWALL_LIST_REWARD_TEXT_COLOR"), null, 0, 0, TextUtils.TruncateAt.END, true);

                String btnLabel = labels.offerwallButtonText;
                // Types 7 and 23 count as participated when PreferenceStore holds true for
                // participateFlag under this campaignKey, defaulting to false. Such rows get
                // participatedLabel on the outline drawable; all others get the configured button
                // text on the filled drawable.
                if((type == 7 || type == 23) && PreferenceStore.getInstance().getBoolean(context, "participateFlag", campaignKey, false)) {
                    // 참여완료인 경우
                    TextStyler.applyText(holder.offerwallButton, labels.participatedLabel, 14, Color.parseColor("#4169e1"), null, 0, 0, TextUtils.TruncateAt.END, false);
                    holder.offerwallButton.setBackgroundDrawable(offerwallButtonStrokeBg);
                } else {
                    TextStyler.applyText(holder.offerwallButton, btnLabel, 14, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
                    holder.offerwallButton.setBackgroundDrawable(offerwallButtonBg);
                }

                // The tag records the URL this row is now bound to. Clearing the image first stops
                // a reused row from showing the previous campaign's logo while the new one loads.
                // A width and height of 0 are passed here.
                holder.offerwallIcon.setTag(logoUrl);
                holder.offerwallIcon.setImageDrawable(null);
                ImageLoader.display(context, logoUrl, holder.offerwallIcon, 0, 0, null);

            } else {
                // Campaign mode, used for every listMode other than 2 and 3. Showing leftContainer
                // and hiding offerwallContainer undoes any earlier offerwall bind of this view.
                holder.leftContainer.setVisibility(View.VISIBLE);
                holder.offerwallContainer.setVisibility(View.GONE);

                // The first-item icon appears only on row 0, only when the campaign asks for it,
                // and only outside compact mode and list mode 4.
                if(position == 0 && item.hasFirstItemIcon() && !compact && listMode != 4) {
                    holder.firstItemIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.firstItemIcon.setVisibility(View.GONE);
                }
                holder.checkIcon.setVisibility(View.GONE);

                // Clears any background a previous bind may have left on the reward container.
                holder.rewardContainer.setBackgroundColor(Color.TRANSPARENT);

                // Background
                if(isComingSoon) {
                    // Row 0 is checked before the last-row case, so a one-item list gets only the
                    // top-rounded drawable. Middle rows get a plain color with square corners.
                    if (position == 0) {
                        holder.rootLayout.setBackgroundDrawable(comingSoonFirstBg);
                    } else if (position == items.size() - 1) {
                        holder.rootLayout.setBackgroundDrawable(comingSoonLastBg);
                    } else {
                        holder.rootLayout.setBackgroundColor(ThemeConfig.getInstance().getColor("COMING_SOON_LAYOUT_BG_COLOR"));
                    }
                } else {
                    if (position == 0) {
                        holder.rootLayout.setBackgroundDrawable(firstItemBg);
                    } else if (position == items.size() - 1) {
                        holder.rootLayout.setBackgroundDrawable(lastItemBg);
                    } else {
                        holder.rootLayout.setBackgroundColor(ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_BG_COLOR"));
                    }
                }

                // Video Type의 경우 play icon을 붙여준다.
                if(type == 16 || type == 26 || type == 27) {
                    // Types 16, 26 and 27 get the play overlay. The asset is loaded again on every
                    // bind.
                    holder.playIcon.setVisibility(View.VISIBLE);
                    AssetImageLoader.loadImage(context, "igaw_ap_ic_play.png", holder.playIcon, false);
                } else {
                    holder.playIcon.setVisibility(View.GONE);
                }

                // mainText stays empty unless participation is found. Types 7 and 23 use
                // participatedLabel, type 25 uses completedLabel, and no other type is ever shown
                // as participated.
                boolean isParticipate = false;
                String mainText = "";

                if((type == 7 || type == 23) && PreferenceStore.getInstance().getBoolean(context, "participateFlag", campaignKey, false)) {
                    isParticipate = true;
                    mainText = labels.participatedLabel;
                }

                if(type == 25) {
                    isParticipate = PreferenceStore.getInstance().getBoolean(context, "participateFlag", campaignKey, false);
                    if(isParticipate) {
                        mainText = labels.completedLabel;
                    }
                }

                // Restores full opacity because a recycled row may still carry the coming-soon
                // alpha. setAlpha exists only from API 11, hence the guard.
                if(Build.VERSION.SDK_INT>=11) {
                    holder.rewardText.setAlpha((float) 1);
                }

                if (isParticipate) {
                    // 참가 완료
                    TextStyler.applyText(holder.rewardText, " " + mainText + " ", ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_TEXT_SIZE_DP"), Color.parseColor(ThemeConfig.getInstance().getColorString("CAMPAIGN_LIST_REWARD_VIEW_CHECKED_TEXT_COLOR")), null, 0, 0, TextUtils.TruncateAt.END, false);
                    // Participated text is padded with a space on each side and drawn on the
                    // checked background.
                    holder.rewardText.setBackgroundDrawable(checkedRewardBg);
                } else {
                    if (rewardText == null || rewardText.length() == 0) {
                        TextStyler.applyText(holder.rewardText, "", ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_TEXT_SIZE_DP"), Color.parseColor(ThemeConfig.getInstance().getColorString("CAMPAIGN_LIST_REWARD_VIEW_CHECKED_TEXT_COLOR")), null, 0, 1, TextUtils.TruncateAt.END, false);
                        // With no reward text, the label is emptied and its background removed.
                        holder.rewardText.setBackgroundDrawable(null);
                    } else {
                        // Shrinks long reward strings. With a theme size of 14, "1,000 P" (7
                        // chars) is drawn at 12 and "10,000 Pts" (10 chars) at 10; 6 chars or
                        // fewer keep 14.
                        int textSize = ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_TEXT_SIZE_DP");
                        if (rewardText.length() >= 9) {
                            textSize -= 4;
                        } else if (rewardText.length() >= 7) {
                            textSize -= 2;
                        }
                        TextStyler.applyText(holder.rewardText, rewardText, textSize, Color.parseColor(ThemeConfig.getInstance().getColorString("CAMPAIGN_LIST_REWARD_VIEW_TEXT_COLOR")), null, 0, 0, TextUtils.TruncateAt.END, false);
                        holder.rewardText.setBackgroundDrawable(rewardBadgeBg);
                    }
                }

                TextStyler.applyText(holder.titleText, title, ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_TITLE_TEXT_SIZE_DP"), Color.parseColor(ThemeConfig.getInstance().getColorString("CAMPAIGN_LIST_TITLE_TEXT_COLOR")), null, 0, 2, TextUtils.TruncateAt.END, false);

                // Regular rows: the badge shows the type label, the description is hidden, and the
                // icon is undimmed.
                if (!isComingSoon) {

                    // Campaign Type 게시 여부
                    if (listMode != 4) {
                        // Outside mode 4 the per-type pill from badgeBg goes behind the label. The
                        // mode 4 branch below sets only the text.
                        holder.badgeText.setBackgroundDrawable(badgeBg);
                        TextStyler.applyText(holder.badgeText, badgeText, ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_BADGE_TEXT_SIZE_DP"), badgeTextColor, null, 0, 1, TextUtils.TruncateAt.END, false);

                        // Labels longer than 9 characters are forced to 9 dip after applyText,
                        // overriding the theme size. A 10-character label is the first to be
                        // affected.
                        if (badgeText != null && badgeText.length() > 9) {
                            // 일정 글자수가 넘어가면 text size 강제로 줄여서 적용
                            holder.badgeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
                        }
                    } else { // listMode == 4
                        TextStyler.applyText(holder.badgeText, badgeText, ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_BADGE_TEXT_SIZE_DP"), badgeTextColor, null, 0, 1, TextUtils.TruncateAt.END, false);

                        if (badgeText != null && badgeText.length() > 9) {
                            // 일정 글자수가 넘어가면 text size 강제로 줄여서 적용
                            holder.badgeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
                        }
                    }

                    // Hides the description that a coming-soon bind of this view may have shown.
                    holder.descText.setVisibility(View.GONE);

                    // 리스트 divider 게시
                    if (position < items.size() - 1) {
                        // Every row except the last gets a divider. The color is set on each bind
                        // because coming-soon rows use a different key.
                        holder.dividerView.setVisibility(View.VISIBLE);
                        holder.dividerView.setBackgroundColor(Color.parseColor(ThemeConfig.getInstance().getColorString("CAMPAIGN_LIST_DIVIDER_COLOR")));
                    } else {
                        holder.dividerView.setVisibility(View.GONE);
                    }

                    // Removes the dimming that a coming-soon bind leaves on the icon.
                    holder.appIcon.clearColorFilter();

                    // The badge size and 10 dp right margin are set on every bind because the
                    // coming-soon branch gives the same view a different size.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, badgeSize.getWidth()), DisplayUtil.dpToPx(context, badgeSize.getHeight()));
                    params.rightMargin = DisplayUtil.dpToPx(context, 10);
                    holder.badgeText.setLayoutParams(params);
                } else {
                    // coming soon
                    if (comingSoonType == 1) {
                        // comingSoonType 1 selects the primary badge label. Any other value,
                        // including 0, falls to the secondary one.
                        TextStyler.applyText(holder.badgeText, labels.comingSoonBadgeTextPrimary, ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_BADGE_TEXT_SIZE_DP"), Color.parseColor(ThemeConfig.getInstance().getColorString("COMING_SOON_BADGE_TEXT_COLOR")), null, 0, 1, TextUtils.TruncateAt.END, false);
                    } else {
                        TextStyler.applyText(holder.badgeText, labels.comingSoonBadgeTextSecondary, ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_BADGE_TEXT_SIZE_DP"), Color.parseColor(ThemeConfig.getInstance().getColorString("COMING_SOON_BADGE_TEXT_COLOR")), null, 0, 1, TextUtils.TruncateAt.END, false);
                    }
                    TextStyler.applyText(holder.descText, comingSoonDesc, ThemeConfig.getInstance().getColor("COMING_SOON_BADGE_DESC_TEXT_SIZE_DP"), Color.parseColor(ThemeConfig.getInstance().getColorString("COMING_SOON_BADGE_DESC_TEXT_COLOR")), null, 0, 2, TextUtils.TruncateAt.END, false);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, comingSoonBadgeSize.getWidth()), DisplayUtil.dpToPx(context, comingSoonBadgeSize.getHeight()));
                    params.rightMargin = DisplayUtil.dpToPx(context, 10);
                    holder.badgeText.setLayoutParams(params);
                    // The shared pill drawable replaces the per-type badge background.
                    holder.badgeText.setBackgroundDrawable(comingSoonBadgeBg);

                    holder.descText.setVisibility(View.VISIBLE);
                    holder.rewardText.setBackgroundDrawable(comingSoonRewardBg);
                    if(Build.VERSION.SDK_INT>=11) {
                        // The theme stores opacity as a percentage. The cast to float happens
                        // before dividing, so 40 gives 0.4 rather than the 0 that integer division
                        // would give.
                        float opacity = (float) ThemeConfig.getInstance().getColor("CAMPAIGN_LIST_COMING_SOON_REWARD_VIEW_OPACITY") / 100;
                        holder.rewardText.setAlpha(opacity);
                    }

                    // divider
                    if (position < items.size() - 1) {
                        holder.dividerView.setVisibility(View.VISIBLE);
                        // Coming-soon rows read their divider color from a separate theme key.
                        holder.dividerView.setBackgroundColor(Color.parseColor(ThemeConfig.getInstance().getColorString("SCHEDULE_CAMPAIGN_LIST_DIVIDER_COLOR")));
                    } else {
                        holder.dividerView.setVisibility(View.GONE);
                    }

                    // Draws this color over the icon with SRC_ATOP, dimming coming-soon icons.
                    // clearColorFilter in the other branch undoes it when the view is reused.
                    holder.appIcon.setColorFilter(0x1A000000, PorterDuff.Mode.SRC_ATOP);
                }

                // When the theme does not disable badges, badgeType 1, 2 and 3 each show a bundled
                // image. Any other value, or disabled badges, hides the icon.
                if (!ThemeConfig.getInstance().getBoolean("DISABLE_CAMPAIGN_BADGE")) {
                    if (badgeType == 1) {
                        holder.badgeIcon.setVisibility(View.VISIBLE);
                        AssetImageLoader.loadImage(context, "igaw_ap_badge_new.png", holder.badgeIcon, false);
                    } else if (badgeType == 2) {
                        holder.badgeIcon.setVisibility(View.VISIBLE);
                        AssetImageLoader.loadImage(context, "igaw_ap_badge_hot.png", holder.badgeIcon, false);
                    } else if (badgeType == 3) {
                        holder.badgeIcon.setVisibility(View.VISIBLE);
                        AssetImageLoader.loadImage(context, "igaw_ap_badge_end.png", holder.badgeIcon, false);
                    } else {
                        holder.badgeIcon.setVisibility(View.GONE);
                    }
                } else {
                    holder.badgeIcon.setVisibility(View.GONE);
                }

                // clear image
                holder.appIcon.setTag(iconUrl);
                // Clears the old icon so a reused row does not show it while the new one loads.
                // The tag above holds the URL this row now wants.
                holder.appIcon.setImageDrawable(null);

                SizeConfig appIconSize = ThemeConfig.getInstance().getSize("CAMPAIGN_LIST_APP_ICON_SIZE");
                // Requests the icon at the theme's app icon size, converted from dp to pixels.
                ImageLoader.display(context, iconUrl, holder.appIcon, DisplayUtil.dpToPx(context, appIconSize.getWidth()), DisplayUtil.dpToPx(context, appIconSize.getHeight()), null);
            }

            // WeakReference 기반 뷰 추적 (release 시 안전하게 recycle 처리)
            attachedViews.add(new WeakReference<View>(ceView));
            // Tracked for releaseViews. Since recycled views are added again, one view may later
            // be recycled more than once.
            return ceView;
        }

        // custom
        else {
            // Custom path: rows are inflated from OfferwallLayout.layoutRes. An id of 0 there
            // marks a view the layout lacks, and every later access repeats that id check, so
            // absent views are never touched.
            ViewHolder holder;

            View itemView;

            if (convertView == null) {
                holder = new ViewHolder();

                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Passing parent with attachToRoot false lets inflation use the parent's layout
                // params while leaving attachment to the list.
                itemView = inflater.inflate(OfferwallLayout.layoutRes, parent, false);

                if(OfferwallLayout.rootId != 0) {
                    holder.rootLayout = (LinearLayout) itemView.findViewById(OfferwallLayout.rootId);
                }
                if(OfferwallLayout.iconId != 0) {
                    holder.listIcon = (ImageView) itemView.findViewById(OfferwallLayout.iconId);
                }
                if(OfferwallLayout.playIconId != 0) {
                    holder.playIcon = (ImageView) itemView.findViewById(OfferwallLayout.playIconId);
                }
                if(OfferwallLayout.titleId != 0) {
                    holder.titleText = (TextView) itemView.findViewById(OfferwallLayout.titleId);
                }
                if(OfferwallLayout.descId != 0) {
                    holder.descText = (TextView) itemView.findViewById(OfferwallLayout.descId);
                }
                if(OfferwallLayout.rewardId != 0) {
                    holder.rewardText = (TextView) itemView.findViewById(OfferwallLayout.rewardId);
                }
                if(OfferwallLayout.badgeIconId != 0) {
                    holder.badgeIcon = (ImageView) itemView.findViewById(OfferwallLayout.badgeIconId);
                }
                if(OfferwallLayout.badgeTextId != 0) {
                    holder.badgeText = (TextView) itemView.findViewById(OfferwallLayout.badgeTextId);
                }
                if(OfferwallLayout.subTextId != 0) {
                    holder.subText = (TextView) itemView.findViewById(OfferwallLayout.subTextId);
                }

                holder.position = position;
                itemView.setTag(holder);
            } else {
                // Relies on the recycled view having been inflated by this path with a ViewHolder
                // tag.
                holder = (ViewHolder) convertView.getTag();
                itemView = convertView;
            }

            // 배경색
            if(OfferwallLayout.rootId != 0) {
                // This path uses fixed colors instead of theme keys: the coming-soon color or
                // white.
                holder.rootLayout.setBackgroundColor(isComingSoon ? Color.parseColor("#1a000000") : Color.parseColor("#ffffff"));
            }

            //아이템 높이
            if(OfferwallLayout.rootId != 0) {
                // Sets the row height to OfferwallLayout.itemHeight unchanged, with width matching
                // the parent. The list-view params type is used because the root is the list's
                // direct child.
                holder.rootLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, OfferwallLayout.itemHeight));
            }

            if(OfferwallLayout.playIconId != 0) {
                // 비디오 타입인 경우 플레이 아이콘 노출 처리
                if(type == 16 || type == 26 || type == 27) {
                    holder.playIcon.setVisibility(View.VISIBLE);
                    AssetImageLoader.loadImage(context, "igaw_ap_ic_play.png", holder.playIcon, false);
                } else {
                    holder.playIcon.setVisibility(View.GONE);
                }
            }

            // 참여 완료, 보상액 설정
            if(OfferwallLayout.rewardId != 0) {
                // Applies the same participation rules as the built-in path but sets plain text
                // only, with no styling or background.
                boolean isParticipate = false;
                String mainText = "";
                if((type == 7 || type == 23) && PreferenceStore.getInstance().getBoolean(context, "participateFlag", campaignKey, false)) {
                    isParticipate = true;
                    mainText = labels.participatedLabel;
                }
                if(type == 25) {
                    isParticipate = PreferenceStore.getInstance().getBoolean(context, "participateFlag", campaignKey, false);
                    if(isParticipate) {
                        mainText = labels.completedLabel;
                    }
                }
                if(isParticipate) {
                    // 참가 완료
                    holder.rewardText.setText(" " + mainText + " ");
                } else {
                    //보상액
                    if (rewardText == null || rewardText.length() == 0) {
                        holder.rewardText.setText("");
                    } else {
                        holder.rewardText.setText(rewardText);
                    }
                }
            }

            if(OfferwallLayout.titleId != 0) {
                holder.titleText.setText(title);
            }

            // Regular rows: set the type label, hide the description, and remove any icon dimming
            // left by a coming-soon bind.
            if (!isComingSoon) {
                // 배지
                if(OfferwallLayout.badgeTextId != 0) {
                    holder.badgeText.setText(badgeText);
                }

                //요약 정보 텍스트
                if(OfferwallLayout.descId != 0) {
                    holder.descText.setVisibility(View.GONE);
                }

                if(OfferwallLayout.iconId != 0) {
                    //아이콘 색상 필터 제거
                    holder.listIcon.clearColorFilter();
                }

            } else {
                // coming soon
                if (comingSoonType == 1) {
                    // comingSoonType 1 selects the primary label, anything else the secondary one.
                    // The description is set the same way in both cases.
                    if(OfferwallLayout.badgeTextId != 0) {
                        holder.badgeText.setText(labels.comingSoonBadgeTextPrimary);
                    }
                    if(OfferwallLayout.descId != 0) {
                        holder.descText.setText(comingSoonDesc);
                    }
                } else {
                    if(OfferwallLayout.badgeTextId != 0) {
                        holder.badgeText.setText(labels.comingSoonBadgeTextSecondary);
                    }
                    if(OfferwallLayout.descId != 0) {
                        holder.descText.setText(comingSoonDesc);
                    }
                }

                if(OfferwallLayout.descId != 0) {
                    // The description is shown only for coming-soon rows; regular rows hide it
                    // above.
                    holder.descText.setVisibility(View.VISIBLE);
                }

                if(OfferwallLayout.iconId != 0) {
                    //아이콘 어둡게 처리
                    holder.listIcon.setColorFilter(0x1A000000, PorterDuff.Mode.SRC_ATOP);
                }
            }

            // Same badgeType mapping as the built-in path, applied only when the layout has a
            // badge icon.
            if (!ThemeConfig.getInstance().getBoolean("DISABLE_CAMPAIGN_BADGE")) {
                if(OfferwallLayout.badgeIconId != 0) {
                    if (badgeType == 1) {  // 신규
                        holder.badgeIcon.setVisibility(View.VISIBLE);
                        AssetImageLoader.loadImage(context, "igaw_ap_badge_new.png", holder.badgeIcon, false);
                    } else if (badgeType == 2) {// 인기도가 높다.
                        holder.badgeIcon.setVisibility(View.VISIBLE);
                        AssetImageLoader.loadImage(context, "igaw_ap_badge_hot.png", holder.badgeIcon, false);
                    } else if (badgeType == 3) {   // 시간이 얼마 남지 않음.
                        holder.badgeIcon.setVisibility(View.VISIBLE);
                        AssetImageLoader.loadImage(context, "igaw_ap_badge_end.png", holder.badgeIcon, false);
                    } else {
                        holder.badgeIcon.setVisibility(View.GONE);
                    }
                }
            } else {
                // When badges are disabled, badgeIcon is hidden if the layout has one.
                if(OfferwallLayout.badgeIconId != 0) {
                    holder.badgeIcon.setVisibility(View.GONE);
                }
            }

            // sub text
            if(OfferwallLayout.subTextId != 0) {
                // The sub text is filled only in this path; built-in rows have no such view.
                holder.subText.setText(item.getSubText());
            }

            // 아이콘
            if(OfferwallLayout.iconId != 0) {
                // The tag records the URL this row is bound to. The image is then requested at the
                // theme's app icon size in pixels.
                holder.listIcon.setTag(iconUrl);

                SizeConfig appIconSize = ThemeConfig.getInstance().getSize("CAMPAIGN_LIST_APP_ICON_SIZE");
                ImageLoader.display(context, iconUrl, holder.listIcon, DisplayUtil.dpToPx(context, appIconSize.getWidth()), DisplayUtil.dpToPx(context, appIconSize.getHeight()), null);
            }

            // WeakReference 기반 뷰 추적 (release 시 안전하게 recycle 처리)
            attachedViews.add(new WeakReference<View>(itemView));
            // Tracked for releaseViews like built-in rows, once per call.
            return itemView;
        }
    }

    /**
     * Holds one row's child views so rebinding skips findViewById. Built-in rows fill every field
     * except listIcon and subText. Custom rows fill only rootLayout, listIcon, playIcon,
     * titleText, descText, rewardText, badgeIcon, badgeText and subText, and only those whose
     * OfferwallLayout id is nonzero.
     */
    public class ViewHolder {
        /**
         * Set when the row is created and not updated on reuse. This adapter never reads it.
         */
        public int position;

        public LinearLayout rootLayout;

        public ImageView listIcon;

        /**
         * Built-in icon view, dimmed by a color filter for coming-soon rows.
         */
        public CircleImageView appIcon;
        public ImageView playIcon;
        public LinearLayout rewardContainer;
        public TextView titleText;
        public TextView descText;
        public LinearLayout badgeContainer;
        public TextView rewardText;
        public ImageView badgeIcon;
        public TextView badgeText;
        public TextView subText;
        public ImageView dividerView;
        public LinearLayout leftContainer;
        public ImageView firstItemIcon;
        public ImageView checkIcon;

        /**
         * Container and views for the offerwall block, found only in built-in rows through ids
         * 100–106.
         */
        public LinearLayout offerwallContainer;
        public ImageView offerwallIcon;
        public TextView offerwallTitle;
        public TextView offerwallCategory;
        public TextView offerwallReward;
        public TextView offerwallDesc;
        public TextView offerwallButton;
    }
}
