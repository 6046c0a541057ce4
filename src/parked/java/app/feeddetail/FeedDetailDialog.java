/*
 * Builds and shows a full-screen detail popup for one ad campaign, assembling the whole view tree
 * in code rather than from layout XML. onCreate sets window dimming and the enter/exit animation,
 * then calls initButtonBackground before createContentView, because the reward button takes
 * buttonBackground as its background at build time. createContentView stacks a top bar, a
 * representative image, the title and reward row with the reward button, an optional bullet list,
 * either an asynchronously loaded banner or a description block, a notice area and a bottom bar,
 * and only then fills their texts from campaign and texts. Taps on the reward button go to
 * buttonListener, taps on bottom-bar items go to linkListener with view tags 0, 1 and 2, and the
 * back arrow dismisses the dialog.
 */
package app.feeddetail;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import common.AdConfig;
import common.DisplayUtil;
import common.ImageLoader;
import common.ImmersiveUtil;
import common.TextStyler;
import model.AdCampaign;
import galrofen.sdk.PreferenceStore;
import support.ResourceLoader;
import offerwall.SizeConfig;
import offerwall.ThemeConfig;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * FeedDetailDialog
 * 광고 상세 정보를 보여주는 팝업 다이얼로그 클래스
 */
public class FeedDetailDialog extends Dialog {
    /** 화면에 표시할 문구 설정 객체 */
    public AdConfig texts;
    /** dialog를 생성한 context객체 */
    public Context context;
    /** 광고 객체 */
    public AdCampaign campaign;
    /** 다이얼로그의 보상 버튼의 background */
    public GradientDrawable buttonBackground;
    /** 광고에 배너 이미지가 있을 때 나타나는 이미지 배너 */
    public ImageView bannerImage;
    /** description 부분 view */
    public TextView infoTitle,infoDescription;

    /**
     * Set on the reward button container in createContentView, so the View it receives is that
     * LinearLayout, not the button's TextView.
     */
    public View.OnClickListener buttonListener;
    /**
     * Shared by the bottom-bar help icon and text (tag 0), the security icon and text (tag 1), and
     * the right-hand link text (tag 2, set only when the theme makes it clickable). A listener
     * tells them apart by reading the clicked view's getTag.
     */
    public View.OnClickListener linkListener;

    /**
     * Only stores its arguments. No view is built here, so buttonBackground, bannerImage,
     * infoTitle and infoDescription stay null until onCreate runs.
     */
    public FeedDetailDialog(Context context, int theme,
                            AdCampaign campaign,
                            AdConfig texts,
                            View.OnClickListener buttonListener,
                            View.OnClickListener linkListener
    ){
        super(context, theme);
        this.context = context;
        this.campaign = campaign;
        this.texts = texts;
        this.buttonListener = buttonListener;
        this.linkListener = linkListener;
    }

    /**
     * <p>
     * 보상 버튼 배경을 이루는 그라디언트 객체를 만든다.
     * </p>
     */
    public final void initButtonBackground(){
        // Both gradient stops use the same theme color, so the drawable paints a solid fill. The
        // GradientDrawable is still needed because it carries the rounded corners set below.
        buttonBackground = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{
                        ThemeConfig.getInstance().getColor("FEED_DETAIL_DIALOG_BTN_COLOR"),
                        ThemeConfig.getInstance().getColor("FEED_DETAIL_DIALOG_BTN_COLOR")
                });
        buttonBackground.setShape( GradientDrawable.RECTANGLE );
        // The 3dp radius is turned into pixels for the current screen density. Without this
        // conversion the corners would look different on each density.
        buttonBackground.setCornerRadius( DisplayUtil.dpToPx(this.context, 3 ) );
        buttonBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    /**
     * 상세 팝업 전체를 감싸는 ScrollView와 그 안의 뷰들을 구성하고 값을 채운다.
     * 광고 종류와 배너 이미지/설명 유무에 따라 추가되는 뷰가 다름.
     * @return ScrollView
     */
    public final View createContentView() {
        //메인을 구성하는 뼈대 scrollview (가장 큰 부분)
        ScrollView scrollView = new ScrollView(this.context);{
            scrollView.setBackgroundColor(Color.parseColor("#ffffff"));
            scrollView.setLayoutParams( new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ));
            // fillViewport stretches linearLayout to at least the viewport height. That lets the
            // weighted gapView near the end take any spare height and push the bottom bar to the
            // bottom of the screen.
            scrollView.setFillViewport(true);
        }
        //스크롤뷰 안에 들어가는 linearlayout
        LinearLayout linearLayout = new LinearLayout( this.context );{
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            // FrameLayout params are used because ScrollView is a FrameLayout subclass, and its
            // single child must carry params of that kind.
            linearLayout.setLayoutParams( new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ) );
            linearLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        // TopBar(ActionBar)
        linearLayout.addView( createTopBar() );

        //(광고 대표 이미지 뷰)
        int imageHeight = 0;

        // A detail image URL longer than 4 characters selects the taller 720:780 ratio, and
        // anything else selects the 720:376 ratio. The same length test later decides which URL is
        // loaded into imageView, so the chosen height always matches the image that is loaded: the
        // detail image or the campaign's regular image.
        if(campaign.getDetailImageUrl() !=null && campaign.getDetailImageUrl().length()>4){
            imageHeight = scaleImageHeight( true, DisplayUtil.getScreenWidth());
        }else{
            imageHeight = scaleImageHeight( false, DisplayUtil.getScreenWidth());
        }
        ImageView imageView = new ImageView( this.context );{
            // Width follows the parent, and the height is the fixed pixel value computed above,
            // not the bitmap's own size.
            imageView.setLayoutParams( new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, imageHeight ) );
        }
        linearLayout.addView( imageView );
        //(광고 대표 이미지 뷰) END

        LinearLayout divider1 = new LinearLayout( this.context );{
            LinearLayout.LayoutParams divider1LayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int)DisplayUtil.dpToPx(this.context, 1) );
            // A 1dp line in near-transparent black separating the image from the body.
            divider1.setBackgroundColor( Color.parseColor ( "#0a000000" ) );
            divider1.setLayoutParams( divider1LayoutParams );
        }
        linearLayout.addView( divider1 );

        //contents body start
        LinearLayout linearLayoutBody = new LinearLayout( this.context );{
            linearLayoutBody.setOrientation( LinearLayout.VERTICAL );
            linearLayoutBody.setLayoutParams( new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
                            (int)DisplayUtil.dpToPx(this.context, ViewGroup.LayoutParams.WRAP_CONTENT)));
            linearLayoutBody.setBackgroundColor( Color.parseColor("#ffffff"));
        }
        linearLayout.addView(linearLayoutBody);

        //revealContainerLayout
        LinearLayout revealContainerLayout = new LinearLayout( this.context );{
            revealContainerLayout.setOrientation( LinearLayout.HORIZONTAL );

            LinearLayout.LayoutParams revealContainerLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // 16dp on every side, converted to pixels one margin at a time.
            revealContainerLayoutParams.topMargin = (int) DisplayUtil.dpToPx(this.context, 16);
            revealContainerLayoutParams.bottomMargin = (int) DisplayUtil.dpToPx(this.context, 16);
            revealContainerLayoutParams.leftMargin = (int) DisplayUtil.dpToPx(this.context, 16);
            revealContainerLayoutParams.rightMargin = (int) DisplayUtil.dpToPx(this.context, 16);

            revealContainerLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            revealContainerLayout.setLayoutParams( revealContainerLayoutParams );
        }
        linearLayoutBody.addView( revealContainerLayout );

        // A RelativeLayout places the title above a horizontal run of subtitle, amount and reward
        // name, using the id rules set on each child.
        RelativeLayout revealLayout = new RelativeLayout(this.context);{
            LinearLayout.LayoutParams revealLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            revealLayout.setGravity(Gravity.CENTER_VERTICAL);
            revealLayout.setLayoutParams(revealLayoutParams);
        }
        revealContainerLayout.addView(revealLayout);

        // Holds the campaign title at the top left. Its id is the BELOW anchor for the three texts
        // of the reward row.
        TextView revealLeftText = new TextView(this.context );{
            RelativeLayout.LayoutParams revealLeftTextParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            revealLeftTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            revealLeftTextParams.bottomMargin = (int) DisplayUtil.dpToPx( this.context, 4);
            revealLeftText.setLayoutParams( revealLeftTextParams );
            // These small literal ids (1 to 4) are referenced by the RelativeLayout rules below.
            // They must stay distinct within revealLayout, or the positioning rules will resolve
            // to the wrong view.
            revealLeftText.setId( 1 );
        }
        revealLayout.addView(revealLeftText);

        // Holds the subtitle on one line, 30dp tall, with a 6dp gap before the amount.
        TextView leftText = new TextView(this.context );{
            RelativeLayout.LayoutParams leftTextParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    (int)DisplayUtil.dpToPx( this.context, 30 ));
            leftTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            leftTextParams.addRule(RelativeLayout.BELOW, revealLeftText.getId() );
            leftTextParams.rightMargin = (int) DisplayUtil.dpToPx( this.context, 6 );

            leftText.setLayoutParams(leftTextParams);
            leftText.setGravity(Gravity.CENTER_VERTICAL);
            leftText.setId( 2 );
            leftText.setSingleLine();
        }

        // Holds the formatted reward amount. It is placed right of leftText and below the title.
        TextView centerText = new TextView(this.context ); {
            RelativeLayout.LayoutParams centerTextParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                (int)DisplayUtil.dpToPx( this.context, 30 ));
            centerTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            centerTextParams.addRule(RelativeLayout.BELOW, revealLeftText.getId() );
            centerTextParams.addRule(RelativeLayout.RIGHT_OF, leftText.getId() );

            centerText.setLayoutParams( centerTextParams );
            centerText.setGravity(Gravity.CENTER_VERTICAL);
            centerText.setId(3);
            centerText.setSingleLine();
        }

        // Holds the reward name and suffix, chained right of centerText.
        TextView rightText = new TextView(this.context ); {
            RelativeLayout.LayoutParams rightTextParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    (int)DisplayUtil.dpToPx( this.context, 30 ));
            rightTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rightTextParams.addRule(RelativeLayout.BELOW, revealLeftText.getId() );
            rightTextParams.addRule(RelativeLayout.RIGHT_OF, centerText.getId() );

            rightText.setLayoutParams( rightTextParams );
            rightText.setGravity(Gravity.CENTER_VERTICAL);
            rightText.setId(4);
            rightText.setSingleLine();
        }

        // The three row texts are added after all their rules are set. Each rule refers to an id
        // assigned earlier in this method.
        revealLayout.addView( leftText );
        revealLayout.addView( centerText );
        revealLayout.addView( rightText );

        // A fixed 328x48dp centered button. Its background is buttonBackground, which is set only
        // after initButtonBackground has run; onCreate calls that method first.
        LinearLayout buttonRewardConfirm = new LinearLayout(this.context );{
            buttonRewardConfirm.setOrientation( LinearLayout.HORIZONTAL );

            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                    (int) DisplayUtil.dpToPx( this.context, 328 ),
                    (int)DisplayUtil.dpToPx(this.context, 48 ));
            buttonParams.bottomMargin = (int) DisplayUtil.dpToPx( this.context, 16 );
            buttonParams.gravity = Gravity.CENTER;

            buttonRewardConfirm.setLayoutParams( buttonParams );
            buttonRewardConfirm.setGravity( Gravity.CENTER );
            buttonRewardConfirm.setBackgroundDrawable(buttonBackground);
        }
        linearLayoutBody.addView( buttonRewardConfirm );

        TextView buttonText = new TextView(this.context );{
            LinearLayout.LayoutParams buttonTextParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            buttonTextParams.gravity = Gravity.CENTER_VERTICAL;
            buttonText.setLayoutParams( buttonTextParams );
            buttonText.setGravity( Gravity.CENTER );
            buttonText.setIncludeFontPadding( false );
            buttonText.setSingleLine();
        }
        buttonRewardConfirm.addView( buttonText );

        // The listener sits on the container. buttonText sets no listener of its own, so the whole
        // 328x48dp area acts as the button.
        buttonRewardConfirm.setOnClickListener(this.buttonListener);

        //bullet list
        if( this.campaign.getCampaignType() == 35 ){
            // The bullet drawable is looked up by name at runtime. setBounds is required because
            // setCompoundDrawables draws the drawable at its own bounds, which would otherwise be
            // empty; here it is sized to 4x4dp.
            Drawable drawable = getContext().getResources().getDrawable( ResourceLoader.getIdentifier(this.context, "igaw_ap_list_bullet", "drawable") );
            drawable.setBounds( 0, 0, (int)DisplayUtil.dpToPx( this.context, 4 ), (int)DisplayUtil.dpToPx( this.context, 4 ));

            LinearLayout listContainer = new LinearLayout( this.context );
            {
                listContainer.setOrientation( LinearLayout.VERTICAL );

                LinearLayout.LayoutParams listContainerLayoutParam = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
                listContainerLayoutParam.leftMargin = (int) DisplayUtil.dpToPx(this.context, 24 );
                listContainerLayoutParam.rightMargin = (int) DisplayUtil.dpToPx(this.context, 24 );
                listContainerLayoutParam.bottomMargin = (int) DisplayUtil.dpToPx(this.context, 16 );
                listContainerLayoutParam.gravity = Gravity.CENTER;
                listContainer.setLayoutParams( listContainerLayoutParam );
                listContainer.setGravity( Gravity.CENTER );
                listContainer.setBackgroundColor( Color.parseColor( "#ffffff" ) );
            }
            // The container goes into the outer linearLayout, directly below the body and above
            // the banner or description.
            linearLayout.addView( listContainer );

            /* Bullet List 1st */
            TextView bulletList1 = new TextView( this.context );
            {
                LinearLayout.LayoutParams bulletList1LayoutParam = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
                bulletList1LayoutParam.gravity = Gravity.CENTER_VERTICAL;
                bulletList1.setLayoutParams( bulletList1LayoutParam );
                bulletList1.setGravity( Gravity.CENTER_VERTICAL | Gravity.LEFT );
                bulletList1.setIncludeFontPadding(false);
                // The first two lines share one drawable instance as their left bullet. The third
                // line has no bullet and is indented 12dp instead.
                bulletList1.setCompoundDrawables(drawable,null,null,null);
                bulletList1.setCompoundDrawablePadding((int) DisplayUtil.dpToPx( this.context, 8 ));
                bulletList1.setMinimumHeight((int)DisplayUtil.dpToPx(this.context, 24));
            }
            listContainer.addView( bulletList1 );

            /* Bullet List 2nd */
            TextView bulletList2 = new TextView( this.context );
            {
                LinearLayout.LayoutParams bulletList2LayoutParam = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
                bulletList2LayoutParam.topMargin = (int) DisplayUtil.dpToPx( this.context, 4 );
                bulletList2LayoutParam.gravity = Gravity.CENTER_VERTICAL;
                bulletList2.setLayoutParams( bulletList2LayoutParam );
                bulletList2.setGravity( Gravity.CENTER_VERTICAL | Gravity.LEFT );
                bulletList2.setCompoundDrawables(drawable,null,null,null);
                bulletList2.setCompoundDrawablePadding((int)DisplayUtil.dpToPx(this.context, 8));
                bulletList2.setMinimumHeight((int)DisplayUtil.dpToPx(this.context, 24));
                bulletList2.setIncludeFontPadding(false);
            }
            listContainer.addView(bulletList2);

            /* Bullet List 3rd */
            TextView bulletList3 = new TextView( this.context );
            {
                LinearLayout.LayoutParams bulletList3LayoutParam = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
                bulletList3LayoutParam.gravity = Gravity.CENTER_VERTICAL;
                bulletList3LayoutParam.leftMargin = (int) DisplayUtil.dpToPx( this.context, 12 );
                bulletList3.setLayoutParams( bulletList3LayoutParam );
                bulletList3.setGravity( Gravity.CENTER_VERTICAL | Gravity.LEFT );
                bulletList3.setIncludeFontPadding(false);
            }
            listContainer.addView(bulletList3);

            // All three lines use 14-size text in the same dark color, with end truncation.
            TextStyler.apply(bulletList1, this.texts.bulletText1, 14, Color.parseColor("#343940"), null, 0, 0, TruncateAt.END, false);
            TextStyler.apply(bulletList2, this.texts.bulletText2, 14, Color.parseColor("#343940"), null, 0, 0, TruncateAt.END, false);
            TextStyler.apply(bulletList3, this.texts.bulletText3, 14, Color.parseColor("#343940"), null, 0, 0, TruncateAt.END, false);

            // Only the third line gets 5dp of extra spacing between its lines.
            bulletList3.setLineSpacing(DisplayUtil.dpToPx( this.context, 5 ), 1);
        }

        // A non-empty banner URL takes precedence: an empty bannerImage is added now and filled
        // once the bitmap arrives. The description block is built only when there is no banner and
        // the detail description is non-empty, so in every other case infoTitle and
        // infoDescription stay null.
        if(campaign.getBannerImageUrl() != null && campaign.getBannerImageUrl().length() > 0){
            bannerImage = new ImageView(this.context );
            {
                LinearLayout.LayoutParams bannerImageParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Stays wrap_content with no image until the banner callback replaces these params
                // with a computed height.
                bannerImage.setLayoutParams( bannerImageParams );
            }
            linearLayout.addView(bannerImage );
        }else if(campaign.getDetailDescription()!=null && campaign.getDetailDescription().length()>0){
            LinearLayout divider2 = new LinearLayout( this.context );{
                LinearLayout.LayoutParams divider2LayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (int)DisplayUtil.dpToPx(this.context, 1 ));
                // Unlike divider1, this divider is inset 16dp from both edges.
                divider2LayoutParams.leftMargin = (int)DisplayUtil.dpToPx(this.context, 16 );
                divider2LayoutParams.rightMargin = (int)DisplayUtil.dpToPx(this.context, 16 );
                divider2.setBackgroundColor( Color.parseColor("#eeeeee"));
                divider2.setLayoutParams( divider2LayoutParams );
            }
            linearLayout.addView( divider2 );

            LinearLayout detailsContainer = new LinearLayout( this.context );{
                LinearLayout.LayoutParams detailsContainerParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                detailsContainer.setLayoutParams(detailsContainerParams);
                detailsContainer.setOrientation(LinearLayout.VERTICAL);
                // Padding is 16dp on the left, top and right, and 17dp at the bottom.
                detailsContainer.setPadding((int) DisplayUtil.dpToPx(this.context, 16), (int) DisplayUtil.dpToPx(this.context, 16), (int)DisplayUtil.dpToPx(this.context, 16), (int) DisplayUtil.dpToPx(this.context, 17) );
                detailsContainer.setBackgroundColor( Color.parseColor("#ffffff"));
            }
            linearLayout.addView( detailsContainer );

            // Receives texts.detailInfoTitle later in this method, in bold and on a single line.
            infoTitle = new TextView( this.context );{
                LinearLayout.LayoutParams detailsTitleParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                detailsTitleParams.bottomMargin = (int) DisplayUtil.dpToPx(this.context, 11 );

                infoTitle.setLayoutParams( detailsTitleParams );
                infoTitle.setGravity( Gravity.CENTER_VERTICAL | Gravity.LEFT );
                infoTitle.setIncludeFontPadding( false );
                infoTitle.setSingleLine();
            }
            detailsContainer.addView( infoTitle );

            infoDescription = new TextView( this.context );{
                LinearLayout.LayoutParams detailsDescription = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                infoDescription.setLayoutParams( detailsDescription );
                infoDescription.setGravity( Gravity.CENTER_VERTICAL | Gravity.LEFT );
                infoDescription.setIncludeFontPadding( false );
                // 7sp of extra line spacing, converted to pixels with the display metrics so it
                // follows the user's font scale.
                infoDescription.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 7 , this.context.getResources().getDisplayMetrics()), 1);
            }
            detailsContainer.addView( infoDescription );
        }
        //contents body end

        //notice area start
        LinearLayout divider3 = new LinearLayout( this.context );{
            LinearLayout.LayoutParams divider3Params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int)DisplayUtil.dpToPx(this.context, 1));
            divider3.setBackgroundColor(Color.parseColor("#dddddd"));
            divider3.setLayoutParams( divider3Params );
        }
        linearLayout.addView( divider3 );

        LinearLayout noticeContainer = new LinearLayout(this.context );{
            LinearLayout.LayoutParams noticeContainerParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            noticeContainer.setLayoutParams( noticeContainerParams );
            noticeContainer.setOrientation( LinearLayout.VERTICAL );
            // No bottom padding; the gapView below continues the same background color down to the
            // bottom bar.
            noticeContainer.setPadding(
                    (int)DisplayUtil.dpToPx(this.context, 16 ),
                    (int)DisplayUtil.dpToPx(this.context, 15 ),
                    (int)DisplayUtil.dpToPx(this.context, 16 ),
                    0);
            noticeContainer.setBackgroundColor(Color.parseColor("#eceff1"));
        }
        linearLayout.addView(noticeContainer);

        LinearLayout noticeTitleContainer = new LinearLayout(this.context );{
            LinearLayout.LayoutParams noticeTitleContainerParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int)DisplayUtil.dpToPx(this.context, 21 ));
            noticeTitleContainerParams.bottomMargin = (int)DisplayUtil.dpToPx(this.context, 7 );
            noticeTitleContainer.setLayoutParams( noticeTitleContainerParams );
            noticeTitleContainer.setOrientation( LinearLayout.HORIZONTAL );
        }
        noticeContainer.addView(noticeTitleContainer);

        // A 14dp square info icon loaded from an asset file and stretched with FIT_XY.
        ImageView registerVisionIcon = new ImageView( this.context );{
            int imageSize = (int) DisplayUtil.dpToPx( this.context, 14);
            LinearLayout.LayoutParams registerVisionIconLayoutParams = new LinearLayout.LayoutParams(
                    imageSize,
                    imageSize);
            registerVisionIconLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            registerVisionIconLayoutParams.rightMargin = (int) DisplayUtil.dpToPx(this.context, 4 );

            registerVisionIcon.setLayoutParams(registerVisionIconLayoutParams);
            registerVisionIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        noticeTitleContainer.addView(registerVisionIcon);

        ResourceLoader.loadAssetImage(this.context, "igaw_ap_ic_info_circle_fill.png", registerVisionIcon, false);

        // Receives texts.noticeTitle beside the info icon.
        TextView registerVisionText = new TextView(this.context );{
            LinearLayout.LayoutParams registerVisionTextLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            registerVisionText.setLayoutParams( registerVisionTextLayoutParams );
            registerVisionText.setGravity( Gravity.CENTER_VERTICAL | Gravity.LEFT );
            registerVisionText.setIncludeFontPadding( false );
            registerVisionText.setSingleLine();
        }
        noticeTitleContainer.addView(registerVisionText);

        // Receives the campaign's notice text, or texts.defaultNoticeText when the campaign has
        // none.
        TextView registerVisionContainerText2 = new TextView(this.context );{
            LinearLayout.LayoutParams rvcText2Params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            registerVisionContainerText2.setLayoutParams( rvcText2Params );
            registerVisionContainerText2.setGravity( Gravity.CENTER_VERTICAL | Gravity.LEFT );
            registerVisionContainerText2.setIncludeFontPadding( false );
            // 6sp of extra line spacing, scaled by the display metrics.
            registerVisionContainerText2.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, context.getResources().getDisplayMetrics()), 1);
        }
        noticeContainer.addView(registerVisionContainerText2);

        // Zero height with weight 1, so it absorbs any height left over inside the fill-viewport
        // layout. On a short page this pins the bottom bar to the screen bottom; on a page taller
        // than the screen it collapses to nothing.
        View gapView = new View( this.context );{
            LinearLayout.LayoutParams gapViewParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0,
                    1f);
            gapView.setLayoutParams( gapViewParams );
            gapView.setBackgroundColor(Color.parseColor("#eceff1"));
        }
        linearLayout.addView(gapView);

        // The bottom bar is always the last child, under the gap.
        linearLayout.addView( createBottomBar() );
        // notice area end

        scrollView.addView(linearLayout);


        //start set values to views ---------------------------------------------------------------------------------------
        // (광고 대표 이미지 세팅)

        ImageLoader.load(this.context, (campaign.getDetailImageUrl() !=null && campaign.getDetailImageUrl().length() >4 )?
                campaign.getDetailImageUrl() : campaign.getImageUrl(), imageView, 0, 0, null );
        // (광고 대표 이미지 세팅) END

        if( bannerImage !=null ){
            // The banner is loaded with no target view and a callback instead, so the callback can
            // size bannerImage before setting the bitmap.
            ImageLoader.load(this.context, campaign.getBannerImageUrl(), null, 0, 0, new ImageLoader.BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap result) {
                    if(result != null){
                        LinearLayout.LayoutParams bannerImageParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                (int) (result.getHeight() * (DisplayUtil.getScreenWidth() / 720.0)));

                        // The anonymous callback reaches the field through the static accessor.
                        // When result is null, the view keeps its wrap_content params and shows no
                        // image.
                        getBannerImage(FeedDetailDialog.this).setLayoutParams( bannerImageParams );
                        getBannerImage(FeedDetailDialog.this).setScaleType(ImageView.ScaleType.FIT_XY);
                        getBannerImage(FeedDetailDialog.this).setImageBitmap(result);
                    }
                }
            });
        }else{
            // Both views exist only when the description branch ran, so this null check skips
            // filling them in every other case.
            if(infoTitle != null && infoDescription != null ){
                TextStyler.apply(infoTitle, texts.detailInfoTitle, 16, Color.parseColor("#343940"), null, 0, 0, TruncateAt.END, true);
                TextStyler.apply(infoDescription, campaign.getDetailDescription(), 14, Color.parseColor("#343940"), null, 0, 0, TruncateAt.END, false);
            }
        }

        // The subtitle goes in the row's left slot, and the title goes in the text above it.
        TextStyler.apply(leftText, campaign.getSubtitle(), 20, Color.parseColor("#000000"), null, 0, 2, TruncateAt.END, false);
        TextStyler.apply(revealLeftText, campaign.getTitle(), 20, Color.parseColor("#000000"), null, 0, 2, TruncateAt.END, false);

        String rewardValue = "";
        try {
            // The pattern groups thousands with the default locale's separator. For example,
            // 1234567 becomes "1,234,567" in an English locale. If formatting throws, the raw
            // value is used through string concatenation instead.
            rewardValue = (new DecimalFormat("###,###")).format(campaign.getRewardAmount());
        } catch (Exception e) {
            rewardValue = campaign.getRewardAmount() + "";
        }
        // The amount and the reward-name text share one theme color and the 22 size, so they read
        // as a single line.
        TextStyler.apply(centerText, rewardValue, 22, ThemeConfig.getInstance().getColor("FEED_DETAIL_DIALOG_REWARD_INFO_TEXT_COLOR"), null, 0, 0, TruncateAt.END, true);
        // The reward name is wrapped in bold markup and followed by a space and
        // texts.rewardSuffixText before being passed to TextStyler.
        TextStyler.apply(rightText, "<b>" + campaign.getRewardName() + "</b> " + this.texts.rewardSuffixText, 22, ThemeConfig.getInstance().getColor("FEED_DETAIL_DIALOG_REWARD_INFO_TEXT_COLOR"), null, 0, 0, TruncateAt.END, false);
        TextStyler.apply(buttonText, this.texts.rewardButtonText, 16, ThemeConfig.getInstance().getColor("FEED_DETAIL_DIALOG_REWARD_TEXT_COLOR"), null, 0, 0, TruncateAt.END, true);

        TextStyler.apply(registerVisionText, this.texts.noticeTitle, 14, Color.parseColor("#000000"), null, 0, 0, TruncateAt.END, false);

        // Starts from the default notice text and switches to the campaign's own notice only when
        // that text is non-null and non-empty.
        String description = this.texts.defaultNoticeText;
        if(campaign.getNoticeText() !=null && campaign.getNoticeText().length() >0) {
            description = campaign.getNoticeText();
        }
        TextStyler.apply(registerVisionContainerText2, description, 12, Color.parseColor("#666666"), null, 0, 0, TruncateAt.END, false);
        //end ---------------------------------------------------------------------------------------
        return scrollView;
    }

    /** 배너 이미지 뷰를 반환한다. */
    public static ImageView getBannerImage(FeedDetailDialog dialog){
        // Gives the anonymous banner callback in createContentView access to the field.
        return dialog.bannerImage;
    }

    /**
     * Builds a bar of theme-defined height with a back icon, a wider invisible touch strip over
     * it, and the campaign title. Tapping either the icon or the strip dismisses the dialog.
     */
    public final RelativeLayout createTopBar() {
        RelativeLayout topBar = new RelativeLayout(this.context);
        // The height is read as an int through ThemeConfig.getColor and treated as a number of dp.
        int topBarHeightDp = ThemeConfig.getInstance().getColor("TOP_BAR_HEIGHT");
        topBar.setLayoutParams( new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, (int)DisplayUtil.dpToPx( this.context, topBarHeightDp )));
        topBar.setBackgroundColor(  ThemeConfig.getInstance().getColor("TOP_BAR_BG_COLOR") );

        // The value -100 selects the packaged arrow asset at 24x24dp. Any other value is used as a
        // drawable resource id, sized by the TOP_BAR_BACK_BTN_RESOURCE_SIZE entry.
        int leftBtnId = ThemeConfig.getInstance().getColor("TOP_BAR_BACK_BTN_RESOURCE_ID");
        int leftBtnHeight = 0;
        int leftBtnWidth = 0;

        ImageView topBarLeftButtonIcon = new ImageView(this.context);{
            RelativeLayout.LayoutParams topBarLeftButtonIconParams;
            if( leftBtnId == -100 ){
                leftBtnHeight = 24;
                leftBtnWidth = 24;

                topBarLeftButtonIconParams = new RelativeLayout.LayoutParams( (int)DisplayUtil.dpToPx(this.context, leftBtnWidth ), (int)DisplayUtil.dpToPx(this.context, leftBtnHeight ) );
                ResourceLoader.loadAssetImage( this.context, "igaw_ap_ic_arrow_back.png", topBarLeftButtonIcon, false );
            }else{
                SizeConfig backBtnSize = ThemeConfig.getInstance().getSize("TOP_BAR_BACK_BTN_RESOURCE_SIZE");
                leftBtnHeight = backBtnSize.getHeight();
                leftBtnWidth = backBtnSize.getWidth();
                topBarLeftButtonIconParams = new RelativeLayout.LayoutParams( (int)DisplayUtil.dpToPx(this.context, leftBtnWidth), (int)DisplayUtil.dpToPx(this.context, leftBtnHeight ));
                topBarLeftButtonIcon.setScaleType( ImageView.ScaleType.FIT_XY );
                topBarLeftButtonIcon.setImageResource( leftBtnId );
            }
            topBarLeftButtonIcon.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedDetailDialog.this.dismiss();
                }
            });
            // 16dp from the left edge, vertically centered in the bar.
            topBarLeftButtonIconParams.leftMargin = (int) DisplayUtil.dpToPx( this.context, 16 );
            topBarLeftButtonIconParams.rightMargin = (int) DisplayUtil.dpToPx( this.context, 8 );
            topBarLeftButtonIconParams.addRule( RelativeLayout.CENTER_VERTICAL );
            topBarLeftButtonIconParams.addRule( RelativeLayout.ALIGN_PARENT_LEFT );

            topBarLeftButtonIcon.setLayoutParams( topBarLeftButtonIconParams );
            // FIT_XY is applied in both branches, so the icon always stretches to the dp box
            // chosen above.
            topBarLeftButtonIcon.setScaleType( ImageView.ScaleType.FIT_XY );
        }
        topBar.addView( topBarLeftButtonIcon );

        // 뒤로가기 아이콘 주변의 터치 영역
        LinearLayout topBarLeftButtonIconTab = new LinearLayout( this.context );{
            RelativeLayout.LayoutParams topBarLeftButtonIconTabParams = new RelativeLayout.LayoutParams(
                    (int)DisplayUtil.dpToPx( this.context, 42 ),
                    (int)DisplayUtil.dpToPx( this.context, topBarHeightDp ));
            topBarLeftButtonIconTabParams.addRule( RelativeLayout.CENTER_VERTICAL );
            topBarLeftButtonIconTabParams.addRule( RelativeLayout.ALIGN_PARENT_LEFT );
            topBarLeftButtonIconTab.setLayoutParams( topBarLeftButtonIconTabParams );
            topBarLeftButtonIconTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedDetailDialog.this.dismiss();
                }
            });
        }

        topBar.addView( topBarLeftButtonIconTab );

        TextView topBarTitle = new TextView( this.context );
        {
            RelativeLayout.LayoutParams topBarTitleParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
            topBarTitleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            topBarTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // The 56dp side margins keep the title clear of the back-button area.
            topBarTitleParams.leftMargin = (int) DisplayUtil.dpToPx( this.context, 56 );
            topBarTitleParams.rightMargin = (int) DisplayUtil.dpToPx( this.context, 56 );
            topBarTitle.setLayoutParams( topBarTitleParams );

            int textColor = ThemeConfig.getInstance().getColor("TOP_BAR_TEXT_COLOR");
            // The title's color, size and boldness all come from the theme; the size is read
            // through getColor as an int.
            int textSize = ThemeConfig.getInstance().getColor("TOP_BAR_TEXT_SIZE_DP");
            boolean isBold = ThemeConfig.getInstance().getBoolean("TOP_BAR_TEXT_BOLD");

            TextStyler.apply( topBarTitle, campaign.getTitle(), textSize, textColor, null, 0, 1, TruncateAt.END, isBold );

            topBarTitle.setGravity( Gravity.CENTER );
        }
        topBar.addView( topBarTitle );

        return topBar;

    }

    /**
     * 하단 바(도움말, 보안 안내, 링크 문구)를 구성한다.
     */
    public final LinearLayout createBottomBar() {
        // Holds the default locale's language code, used below to shrink the help and security
        // labels for "ja" and "en".
        String language = Locale.getDefault().getLanguage();
        int textColor = ThemeConfig.getInstance().getColor("BOTTOM_BAR_TEXT_COLOR");
        int iconTintColor = ThemeConfig.getInstance().getColor("BOTTOM_BAR_ICON_COLOR");

        final LinearLayout bottomBar = new LinearLayout( this.context );
        {
            // The bar height comes from the theme as an int and is converted from dp.
            int bottomBarHeightDp = ThemeConfig.getInstance().getColor("BOTTOM_BAR_HEIGHT");
            FrameLayout.LayoutParams bottomBarParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int)DisplayUtil.dpToPx(this.context, bottomBarHeightDp )
            );
            bottomBarParams.gravity = Gravity.BOTTOM;
            bottomBar.setLayoutParams( bottomBarParams );
            bottomBar.setBackgroundColor( ThemeConfig.getInstance().getColor("BOTTOM_BAR_BG_COLOR"));

            int pad_left, pad_right;
            pad_left = pad_right = (int)DisplayUtil.dpToPx(this.context, 13 );
            bottomBar.setPadding( pad_left, 0, pad_right, 0 );
            bottomBar.setOrientation( LinearLayout.HORIZONTAL );
            bottomBar.setGravity( Gravity.CENTER_VERTICAL );
        }

        final ImageView helpBtnIcon = new ImageView( this.context );
        {
            LinearLayout.LayoutParams helpBtnIconParams = new LinearLayout.LayoutParams(
                    (int)DisplayUtil.dpToPx(this.context, 11),
                    (int)DisplayUtil.dpToPx(this.context, 11 ));

            helpBtnIconParams.rightMargin = (int)DisplayUtil.dpToPx(this.context, 4 );
            helpBtnIcon.setLayoutParams( helpBtnIconParams );
            // The help icon and help text both carry tag 0, so linkListener treats a tap on either
            // as the same action.
            helpBtnIcon.setTag( 0 );
            helpBtnIcon.setOnClickListener( this.linkListener );
            ResourceLoader.loadAssetImage( this.context, "igaw_ap_ic_ques.png", helpBtnIcon, false );

            // MULTIPLY tints the asset icon with the theme's icon color.
            helpBtnIcon.setColorFilter(iconTintColor, PorterDuff.Mode.MULTIPLY);
        }
        bottomBar.addView( helpBtnIcon );

        final TextView helpBtnText = new TextView( this.context );
        {
            LinearLayout.LayoutParams helpBtnTextParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT );
            helpBtnTextParams.rightMargin = (int)DisplayUtil.dpToPx( this.context, 8 );
            helpBtnText.setLayoutParams( helpBtnTextParams );
            helpBtnText.setGravity( Gravity.CENTER );
            // The text is styled at size 10 first. The language check below may then override the
            // size.
            TextStyler.apply( helpBtnText, this.texts.helpText, 10, textColor, null, 0, 1, TruncateAt.END, true);
            helpBtnText.setIncludeFontPadding( false );
            helpBtnText.setTag( 0 );

            // The test matches both "ja" and "en" codes. In those languages the text size drops
            // from 10 to 8dp.
            boolean isEN = language.contains("ja") || language.contains("en");
            if(isEN){ // JP, EN ver
                float textSize = 8;
                helpBtnText.setTextSize( TypedValue.COMPLEX_UNIT_DIP, textSize );
            }
            helpBtnText.setOnClickListener(this.linkListener);
        }

        bottomBar.addView( helpBtnText );

        TextView middleSeparator = new TextView( this.context );
        {
            // A 1x9dp white bar dividing the help group from the security group.
            LinearLayout.LayoutParams middleSeparatorParams = new LinearLayout.LayoutParams(
                    (int)DisplayUtil.dpToPx( this.context, 1 ),
                    (int)DisplayUtil.dpToPx(this.context, 9 )
            );
            middleSeparator.setLayoutParams( middleSeparatorParams );
            middleSeparator.setBackgroundColor( Color.parseColor( "#ffffff" ) );
        }
        bottomBar.addView( middleSeparator );

        final ImageView seccureIcon = new ImageView( this.context );
        {
            LinearLayout.LayoutParams secureIconParams = new LinearLayout.LayoutParams(
                    (int)DisplayUtil.dpToPx(this.context, 11),
                    (int)DisplayUtil.dpToPx(this.context, 11 ));
            secureIconParams.leftMargin = (int) DisplayUtil.dpToPx(this.context, 7 );
            secureIconParams.rightMargin = (int) DisplayUtil.dpToPx(this.context, 5 );
            seccureIcon.setLayoutParams( secureIconParams );
            // The security icon and text share tag 1, matching the convention used for the help
            // group.
            seccureIcon.setTag( 1 );
            seccureIcon.setOnClickListener(this.linkListener);
            ResourceLoader.loadAssetImage( this.context, "igaw_ap_ic_lock.png", seccureIcon, false );
            seccureIcon.setColorFilter(iconTintColor, PorterDuff.Mode.MULTIPLY);
        }
        bottomBar.addView( seccureIcon );

        TextView secureText = new TextView( this.context );
        {
            LinearLayout.LayoutParams secureTextParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            secureText.setLayoutParams( secureTextParams );
            secureText.setGravity( Gravity.CENTER );

            // Uses the same 10-to-8dp size rule as the help text for "ja" and "en".
            TextStyler.apply( secureText, this.texts.securityText, 10, textColor, null, 0, 1, TruncateAt.END, true );
            if( language.contains("ja") || language.contains("en") ){
                float textSize = 8;
                secureText.setTextSize( TypedValue.COMPLEX_UNIT_DIP, textSize );
            }

            secureText.setIncludeFontPadding( false );
            secureText.setTag( 1 );
            secureText.setOnClickListener(this.linkListener);
        }
        bottomBar.addView( secureText );

        // Both values come from the theme. The text is read with getColorString, and it becomes
        // clickable only when the boolean entry is true.
        boolean linkClickable = ThemeConfig.getInstance().getBoolean("BOTTOM_BAR_CLICKABLE_IGAWORKS_LINK_TEXT");
        String linkText = ThemeConfig.getInstance().getColorString("BOTTOM_BAR_IGAWORKS_LINK_TEXT");

        TextView poweredByText = new TextView( this.context );
        {
            // Zero width with weight 1 takes all remaining width. Combined with right gravity,
            // this places the link text at the bar's right edge.
            LinearLayout.LayoutParams poweredByTextParams = new LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1.0f
            );
            poweredByText.setLayoutParams( poweredByTextParams );
            poweredByText.setGravity( Gravity.RIGHT | Gravity.CENTER_VERTICAL );
            // When the theme flag is false, the text gets no tag and no listener and shows as
            // plain text.
            if( linkClickable ){
                poweredByText.setTag(2);
                poweredByText.setOnClickListener(this.linkListener);
            }
            TextStyler.apply( poweredByText, linkText, 10, textColor, null, 0, 1, TruncateAt.END, true );
            poweredByText.setIncludeFontPadding( false );
        }
        bottomBar.addView( poweredByText );

        return bottomBar;
    }

    /**
     * 광고 대표 이미지 뷰의 높이를 계산 한다.
     * @param isVideo 780 비율의 세로로 긴 높이를 쓸지 여부
     * @param width 스크린의 width값
     * @return 이미지 뷰 높이(px)
     */
    public final int scaleImageHeight(boolean isVideo, int width){

        int compareWidth = 0;
        int compareHeight = 0;
        // The true branch uses a 720:780 ratio, and the false branch uses 720:376; both scale the
        // given width.
        if(isVideo){
            compareWidth = 720;
            compareHeight = 780;
            // For example, width 1080 gives 1080 / 720.0 × 780 = 1170px. Converting to double
            // before dividing keeps the fraction, since integer division would give 1080 / 720 =
            // 1.
            return (int)(width / (double)compareWidth * (double)compareHeight );
        }else{
            compareWidth = 720;
            compareHeight = 376;
            // For example, width 1080 gives 1.5 × 376 = 564px, and width 720 gives exactly 376px.
            // The cast truncates any fraction toward zero.
            return (int)(((double)width / (double)compareWidth) * (double)compareHeight );
        }
    }

    @Override
    public void onAttachedToWindow() {
        // Reads a stored boolean preference that defaults to false when the key is absent.
        boolean canShowFlag = PreferenceStore.getInstance().getBoolean( this.context, "galrofen_sdk_flag",
                "use_flag_show_When_locked_sp", false);

        // The window can show over the lock screen only when that preference is true.
        if(canShowFlag){
            getWindow().addFlags( WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED );
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme value is a percentage. For example, 60 becomes a dim amount of 0.6.
        float backgroundOpacity = ((float)ThemeConfig.getInstance().getColor("DIALOG_BG_OPACITY") / 100 );

        // A fresh params object is used, so fields not set here take the defaults of a new
        // WindowManager.LayoutParams rather than the theme's values.
        WindowManager.LayoutParams param = new WindowManager.LayoutParams();
        param.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        param.dimAmount = backgroundOpacity;
        // The animation style is resolved by name at runtime.
        param.windowAnimations = ResourceLoader.getIdentifier(this.context, "IGAWFeedDialogAnimation", "style");
        getWindow().setAttributes( param );

        // This must run before createContentView, which assigns buttonBackground to the reward
        // button while building the views.
        initButtonBackground();

        // The whole view tree is built here, once per onCreate.
        setContentView( createContentView() );
    }

    @Override
    public void onStop() {
        super.onStop();
        // After the base stop handling, the window's decor view is passed to ImmersiveUtil.apply.
        ImmersiveUtil.apply( getWindow().getDecorView() );
    }
}
