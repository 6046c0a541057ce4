package offerwall;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ThemeConfig
{
	public HashMap<String, Object> values = new HashMap<String, Object>();
	public static ThemeConfig instance = null;
	
	/**
	 * Lazy and unsynchronized; two threads making the first call at the same time can each build
	 * their own instance. The field is public, so it can also be swapped or cleared from outside.
	 */
	public static ThemeConfig getInstance()
	{
		if (instance == null)
			instance = new ThemeConfig();
		return instance;
	}
	
	/**
	 * Defaults are loaded on construction, so a new instance can be read straight away; any
	 * exception is swallowed and leaves whatever was loaded up to that point.
	 */
	public ThemeConfig()
	{
		try
		{
			values.clear();
			loadDefaults();
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * Brings the map back to defaults only. Anything set by applyDefaults or mergeValues is lost
	 * until those are called again.
	 */
	public void reset()
	{
		try
		{
			// values is a public field and may have been set to null from outside, so it is
			// rebuilt here before clearing.
			if (values == null)
				values = new HashMap<String, Object>();
			values.clear();
			loadDefaults();
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * Gives false for a missing key or a value of another type, so a boolean flag that is absent
	 * reads as off.
	 */
	public boolean getBoolean(String key)
	{
		try
		{
			if (values.containsKey(key))
				return (Boolean)values.get(key);
		}
		catch (Exception e)
		{
		}
		
		return false;
	}
	
	/**
	 * Gives null for a missing key or a wrong type; OFFERWALL_TEXTVIEW_FONT defaults to null as
	 * well, which reads the same.
	 */
	public Typeface getTypeface(String key)
	{
		try
		{
			if (values.containsKey(key))
				return (Typeface)values.get(key);
		}
		catch (Exception e)
		{
		}
		
		return null;
	}
	
	/**
	 * Returns a color int with 0 for a missing key. Only the keys listed below get -100 resolved;
	 * other keys that default to -100 are returned as -100.
	 */
	public int getColor(String key)
	{
		int value = 0;
		try
		{
			if (values.containsKey(key))
			{
				if (key.equals("COMMON_DIALOG_POSITIVE_BTN_BG_COLOR") ||
					key.equals("COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR") ||
					key.equals("COMMON_DIALOG_NEGATIVE_BTN_TEXT_COLOR") ||
					key.equals("COMMON_LIST_DIALOG_RADIO_DOT_COLOR") ||
					key.equals("MATERIAL_STYLE_DIALOG_BTN_TEXT_COLOR") ||
					key.equals("REWARD_HISTORY_DIALOG_TABLE_ROW_REWARD_TEXT_COLOR") ||
					key.equals("CS_DIALOG_DROP_DOWN_ICON_COLOR") ||
					key.equals("CS_DIALOG_SEND_BTN_BG_COLOR") ||
					key.equals("POPUP_AD_TITLE_TEXT_COLOR") ||
					key.equals("POPUP_AD_DESC_TEXT_COLOR") ||
					key.equals("PORTRAIT_POPUP_AD_REWARD_CONDITION_ICON_COLOR") ||
					key.equals("PORTRAIT_POPUP_AD_REWARD_CONDITION_TEXT_COLOR") ||
					key.equals("LANDSCAPE_POPUP_AD_REWARD_CONDITION_ICON_COLOR") ||
					key.equals("LANDSCAPE_POPUP_AD_REWARD_CONDITION_TEXT_COLOR") ||
					key.equals("POPUP_AD_REWARD_BTN_BG_COLOR") ||
					key.equals("POPUP_AD_REWARD_BTN_TEXT_COLOR"))
				{
					// -100 is the "follow the theme" marker: these keys default to -100 in
					// loadDefaults and resolve to OFFERWALL_THEME_COLOR until a real color is
					// merged in.
					value = (Integer)values.get(key);
					if (value == -100)
						return (Integer)values.get("OFFERWALL_THEME_COLOR");
					else
						return (Integer)values.get(key);
				}
				else if (key.equals("REWARD_HISTORY_BTN_LINE_COLOR") ||
					key.equals("REWARD_HISTORY_BTN_TEXT_COLOR") )
				{
					// The reward history button colors follow TOP_BAR_TEXT_COLOR instead of the
					// theme color while they hold -100.
					value = (Integer)values.get(key);
					if (value == -100)
						return (Integer)values.get("TOP_BAR_TEXT_COLOR");
					else
						return (Integer)values.get(key);
				}
				else
					return (Integer)values.get(key);				
			}
		}
		catch (Exception e)
		{
		}
		
		// Reached for an unknown key or a failed cast; value is then 0, or the raw stored int if
		// the cast of the fallback key failed after the first read.
		return value;
	}
	
	/**
	 * Text keys come back as stored; color keys come back as "#" plus hex. The hex is zero-padded
	 * to eight digits, so 0x00FFFFFF gives "#00ffffff" and keeps the alpha byte.
	 */
	public String getColorString(String key)
	{
		try
		{
			if (values.containsKey(key))
			{
				// These keys hold Strings, so they must not take the Integer cast used for colors.
				if (key.equals("OFFERWALL_TITLE_TEXT") ||
					key.equals("TERMS_OF_USE_OFFERWALL") ||
					key.equals("TOP_BAR_EXPAND_MENU_TITLE_TEXT") ||
					key.equals("TOP_BAR_EXPAND_MENU_SUB_TEXT") ||
					key.equals("BOTTOM_BAR_IGAWORKS_LINK_TEXT") ||
					key.equals("BOTTOM_BAR_IGAWORKS_LINK_URL") ||
					key.equals("PRIVACY_POLICE_DIALOG_CUSTOM_TEXT") ||
					key.equals("OFFERWALL_NAVIGATION_TOP_BAR_FAQ_BTN_TEXT") ||
					key.equals("DEFAULT_LANGUAGE"))
					return (String)values.get(key);
				else if (key.equals("COMMON_DIALOG_POSITIVE_BTN_BG_COLOR") ||
						key.equals("COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR") ||
						key.equals("COMMON_DIALOG_NEGATIVE_BTN_TEXT_COLOR") ||
						key.equals("COMMON_LIST_DIALOG_RADIO_DOT_COLOR") ||
						key.equals("MATERIAL_STYLE_DIALOG_BTN_TEXT_COLOR") ||
						key.equals("REWARD_HISTORY_DIALOG_TABLE_ROW_REWARD_TEXT_COLOR") ||
						key.equals("CS_DIALOG_DROP_DOWN_ICON_COLOR") ||
						key.equals("CS_DIALOG_SEND_BTN_BG_COLOR") ||
						key.equals("POPUP_AD_TITLE_TEXT_COLOR") ||
						key.equals("POPUP_AD_DESC_TEXT_COLOR") ||
						key.equals("PORTRAIT_POPUP_AD_REWARD_CONDITION_ICON_COLOR") ||
						key.equals("PORTRAIT_POPUP_AD_REWARD_CONDITION_TEXT_COLOR") ||
						key.equals("LANDSCAPE_POPUP_AD_REWARD_CONDITION_ICON_COLOR") ||
						key.equals("LANDSCAPE_POPUP_AD_REWARD_CONDITION_TEXT_COLOR") ||
						key.equals("POPUP_AD_REWARD_BTN_BG_COLOR") ||
						key.equals("POPUP_AD_REWARD_BTN_TEXT_COLOR"))
				{
					// The -100 check is repeated here so the returned string shows the resolved
					// theme color and not the marker.
					int value = (Integer)values.get(key);
					if (value == -100)
						return "#" + String.format("%08x", getColor("OFFERWALL_THEME_COLOR"));
					else
						return "#" + String.format("%08x", getColor(key));
				}
				else if (key.equals("REWARD_HISTORY_BTN_LINE_COLOR") ||
					key.equals("REWARD_HISTORY_BTN_TEXT_COLOR") )
				{
					int value = (Integer)values.get(key);
					if (value == -100)
						return "#" + String.format("%08x", getColor("TOP_BAR_TEXT_COLOR"));
					else
						return "#" + String.format("%08x", getColor(key));
				}
				else
					return "#" + String.format("%08x", getColor(key));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// An empty string means the key is missing or its value could not be cast; callers cannot
		// tell these two cases apart.
		return "";
	}
	
	/**
	 * Gives null for a missing key or a value that is not a SizeConfig, so callers must check for
	 * null.
	 */
	public SizeConfig getSize(String key)
	{
		try
		{
			if (values.containsKey(key))
				return (SizeConfig)values.get(key);
		}
		catch (Exception e)
		{
		}
		
		return null;
	}
	
	public void mergeValues(HashMap<String, Object> p_values)
	{
		// Every step below runs inside one try, so a failed cast (for example a non-Integer
		// TOP_BAR_CLOSE_BTN_RESOURCE_WIDTH) stops the merge at that entry; earlier entries stay
		// written and later ones, plus the size rebuild, are skipped.
		try
		{
			// -100 means "not supplied in this merge"; only when both width and height arrive does
			// the pair become a SizeConfig.
			int r_width = -100;
			int r_height = -100;
			boolean reset_close_size = false;
			// The loop walks a copy of p_values' entries, so it reads p_values as it stood when
			// the loop began; writes go only to values, so a call where p_values is values itself
			// does not change the map being walked.
			for (Map.Entry<String, Object> entry: new ArrayList<Map.Entry<String,Object>>(p_values.entrySet()))
			{
				// The raw key is always stored first, so the derived puts below win over any
				// same-named key in p_values that came earlier in the loop, but a same-named key
				// that comes later overwrites them.
				values.put(entry.getKey(), entry.getValue());
				
				if (entry.getKey() != null && entry.getKey().contentEquals("TOP_BAR_CLOSE_BTN_RESOURCE_WIDTH"))
					r_width = (Integer)entry.getValue();
				if (entry.getKey() != null && entry.getKey().contentEquals("TOP_BAR_CLOSE_BTN_RESOURCE_HEIGHT"))
					r_height = (Integer)entry.getValue();
				// An explicit TOP_BAR_CLOSE_BTN_RESOURCE_SIZE in the same merge takes priority
				// over any width/height pair, whatever the order of the entries.
				if (entry.getKey() != null && entry.getKey().contentEquals("TOP_BAR_CLOSE_BTN_RESOURCE_SIZE")) {
					reset_close_size = true;
				}
				// A bare REWARD_VIEW_* key fans out to its CAMPAIGN_LIST_* counterpart, so one
				// setting themes the campaign list reward view.
				if (entry.getKey() != null && entry.getKey().contentEquals("REWARD_VIEW_LINE_COLOR"))
					values.put("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR", entry.getValue());
				if (entry.getKey() != null && entry.getKey().contentEquals("REWARD_VIEW_TEXT_COLOR"))
					values.put("CAMPAIGN_LIST_REWARD_VIEW_TEXT_COLOR", entry.getValue());
				// One TOP_BAR_SHADOW value is copied to the shadow flags of the offerwall, the
				// reward history dialog and the CS dialog.
				if (entry.getKey() != null && entry.getKey().contentEquals("TOP_BAR_SHADOW"))
				{
					values.put("ENABLE_OFFERWALL_TOP_BAR_SHADOW", entry.getValue());
					values.put("ENABLE_REWARD_HISTORY_DIALOG_TOP_BAR_SHADOW", entry.getValue());
					values.put("ENABLE_CS_DIALOG_TOP_BAR_SHADOW", entry.getValue());
				}
				// Setting the terms text also replaces the privacy dialog custom text with the
				// same value.
				if (entry.getKey() != null && entry.getKey().contentEquals("TERMS_OF_USE_OFFERWALL"))
					values.put("PRIVACY_POLICE_DIALOG_CUSTOM_TEXT", entry.getValue());
			}
			
			//TOP_BAR_CLOSE_BTN_RESOURCE_SIZE설정은 TOP_BAR_CLOSE_BTN_RESOURCE_WIDTH/TOP_BAR_CLOSE_BTN_RESOURCE_HEIGHT 2개 정보로도 가능, 2가지 설정방법과 이를 위해 사용되는 2개의 정보를 인정하기로 한다.
			//하나의 설정 루틴만을 거치기 위해 TOP_BAR_CLOSE_BTN_RESOURCE_SIZE에 설정을 추가한다.
			if (!reset_close_size && r_width != -100 && r_height != -100)
				values.put("TOP_BAR_CLOSE_BTN_RESOURCE_SIZE", new SizeConfig(r_width, r_height));
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * Defaults for every key. Where a color is -100, getColor resolves it only for the keys it
	 * lists. Width and height of 14 together with a SIZE of 24x24 are never reconciled here; only
	 * mergeValues builds a SIZE from a width/height pair.
	 */
	public final void loadDefaults()
	{
		values.put("OFFERWALL_THEME_COLOR", 0xFF4169E1);			//색상 설정
		values.put("OFFERWALL_TITLE_TEXT", "");					//text설정
		values.put("OFFERWALL_TITLE_LOGO_RESOURCE_ID", -100);		//리소스 아이디
		values.put("TOP_BAR_TEXT_COLOR", 0xFFFFFFFF);				//색상 설정
		values.put("TOP_BAR_TEXT_SIZE_DP", 20);					//dp 설정
		values.put("TOP_BAR_TEXT_BOLD", false);					//boolean
		values.put("TOP_BAR_BG_COLOR", 0xFF2F3A3E);				//색상 설정
		values.put("TOP_BAR_HEIGHT", 48);							//dp 설정
		values.put("TOP_BAR_CLOSE_BTN_RESOURCE_ID", -100);		//리소스 아이디
		values.put("TOP_BAR_CLOSE_BTN_RESOURCE_WIDTH", 14);		//width 설정
		values.put("TOP_BAR_CLOSE_BTN_RESOURCE_HEIGHT", 14);		//height 설정
		values.put("TOP_BAR_SHADOW", false);						//boolean
		values.put("BOTTOM_BAR_BG_COLOR", 0xFF2F3A3E);			//색상 설정
		values.put("BOTTOM_BAR_HEIGHT", 30);						//dp 설정
		values.put("BOTTOM_BAR_TEXT_COLOR", 0xFFFFFFFF);			//색상 설정
		values.put("BOTTOM_BAR_ICON_COLOR", 0xFFFFFFFF);			//색상 설정
		values.put("REWARD_VIEW_LINE_COLOR", -100);				//색상 설정
		values.put("REWARD_VIEW_TEXT_COLOR", -100);				//색상 설정
		values.put("REWARD_VIEW_CHECKED_TEXT_COLOR", 0xFFFFFFFF);	//색상 설정
		values.put("INSTALL_TYPE_BADGE_COLOR", 0xFFFE5A59);		//색상 설정
		values.put("INSTALL_TYPE_BADGE_TEXT_COLOR", 0xFFFFFFFF);	//색상 설정 ?
		values.put("EXECUTE_TYPE_BADGE_COLOR", 0xFF3B8BEE);		//색상 설정
		values.put("EXECUTE_TYPE_BADGE_TEXT_COLOR", 0xFFFFFFFF);	//색상 설정 ?
		values.put("OTHER_TYPE_BADGE_COLOR", 0xFFFF993E);			//색상 설정
		values.put("OTHER_TYPE_BADGE_TEXT_COLOR", 0xFFFFFFFF);		//색상 설정 ?
		values.put("COMING_SOON_LAYOUT_BG_COLOR", 0x1A000000);		//색상 설정
		values.put("COMING_SOON_BADGE_COLOR", 0);			//색상 설정 ?
		values.put("COMING_SOON_BADGE_LINE_COLOR", 0xFFFF0000);		//색상 설정 ?
		values.put("COMING_SOON_BADGE_TEXT_COLOR", 0xFFFF0000);		//색상 설정 ?
		values.put("COMING_SOON_BADGE_DESC_TEXT_COLOR", 0xFFFF0000);	//색상 설정 ?
		values.put("COMING_SOON_BADGE_DESC_TEXT_SIZE_DP", 12);		//dp 설정 ?
		values.put("CAMPAIGN_DIALOG_TOP_LAYOUT_BG_COLOR", 0xFFFFFFFF);			//색상 설정
		values.put("CAMPAIGN_DIALOG_BOTTOM_LAYOUT_BG_COLOR", 0xFFFFFFFF);			//색상 설정
		values.put("CAMPAIGN_DIALOG_POSITIVE_BTN_BG_COLOR", 0xFF416AE0);			//색상 설정
		values.put("CAMPAIGN_DIALOG_POSITIVE_BTN_TEXT_COLOR", 0xFFFFFFFF);		//색상 설정
		values.put("CAMPAIGN_DIALOG_NEGATIVE_BTN_LINE_COLOR", 0xFF416AE0);		//색상 설정
		values.put("CAMPAIGN_DIALOG_NEGATIVE_BTN_BG_COLOR", 0x00FFFFFF);			//색상 설정
		values.put("CAMPAIGN_DIALOG_NEGATIVE_BTN_TEXT_COLOR", 0xFF416AE0);		//색상 설정
		values.put("CAMPAIGN_DIALOG_REWARD_VIEW_LINE_COLOR", 0x00FFFFFF);			//색상 설정
		values.put("CAMPAIGN_DIALOG_REWARD_VIEW_TEXT_COLOR", 0xFF416AE0);			//색상 설정
		values.put("COMMON_DIALOG_POSITIVE_BTN_BG_COLOR", -100);					//색상 설정
		values.put("COMMON_DIALOG_POSITIVE_BTN_TEXT_COLOR", 0xFFFFFFFF);	//색상 설정
		values.put("COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR", -100);				//색상 설정
		values.put("COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR", 0x00FFFFFF);			//색상 설정
		values.put("COMMON_DIALOG_NEGATIVE_BTN_TEXT_COLOR", -100);				//색상 설정
		values.put("TERMS_OF_USE_OFFERWALL", "");									//text 설정
		values.put("OFFERWALL_NAVIGATION_TOP_BAR_MODE", false);					//boolean
		// Sizes are shared SizeConfig objects; changing one after it is read changes the stored
		// default until the next reset.
		values.put("OFFERWALL_TITLE_LOGO_RESOURCE_SIZE", new SizeConfig(99, 18));	//width, height 설정
		values.put("OFFERWALL_BG_COLOR", 0xFFEEEEEE);				//색상 설정
		values.put("OFFERWALL_LR_PADDING", 8);					//dp 설정
		values.put("OFFERWALL_TOP_PADDING", 8);					//dp 설정
		values.put("OFFERWALL_TEXTVIEW_FONT", null);				//Typeface 설정
		values.put("OFFERWALL_TEXTVIEW_LINE_SPACE", 0);			//줄간격 설정
		values.put("REWARD_HISTORY_DIALOG_LR_PADDING", 8);		//dp 설정
		values.put("REWARD_HISTORY_DIALOG_TOP_PADDING", 8);		//dp 설정
		values.put("CS_DIALOG_LR_PADDING", 8);					//dp 설정
		values.put("CS_DIALOG_TOP_PADDING", 8);					//dp 설정
		values.put("ENABLE_OFFERWALL_TOP_BAR_SHADOW", false);			//boolean
		values.put("ENABLE_REWARD_HISTORY_DIALOG_TOP_BAR_SHADOW", false);	//boolean
		values.put("ENABLE_CS_DIALOG_TOP_BAR_SHADOW", false);			//boolean
		values.put("ALWAYS_SHOW_OFFERWALL_TOP_BAR_SHADOW", true);		//boolean
		values.put("SHADOW_BAR_HEIGHT_DP", 5);						//dp 설정
		values.put("SHADOW_BAR_RESOURCE_ID", -100);					//리소스 아이디 설정
		values.put("SPECIAL_OFFER_TOP_ROUND_DP", 0);					//dp 설정
		values.put("SPECIAL_OFFER_BOTTOM_MARGIN_DP", 8);				//dp 설정
		// Kept apart from TOP_BAR_CLOSE_BTN_RESOURCE_WIDTH/HEIGHT: mergeValues replaces it only
		// when both of those are merged in the same call.
		values.put("TOP_BAR_CLOSE_BTN_RESOURCE_SIZE", new SizeConfig(24,24));
		values.put("TOP_BAR_BACK_BTN_RESOURCE_ID", -100);				//리소스 아이디 설정
		values.put("TOP_BAR_BACK_BTN_RESOURCE_SIZE", new SizeConfig(26,26));
		values.put("CAMPAIGN_LIST_BG_COLOR", 0xFFFFFFFF);				//색상 설정
		values.put("CAMPAIGN_LIST_DIVIDER_COLOR", 0xFFEEEEEE);		//색상 설정
		values.put("CAMPAIGN_LIST_CORNER_ROUND_DP", 0);				//dp 설정
		values.put("CAMPAIGN_LIST_FOOTER_MARGIN_DP", 15);				//dp 설정
		values.put("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR", 0xFF4169E1);			//색상 설정 rewards line color?
		values.put("CAMPAIGN_LIST_REWARD_VIEW_TEXT_COLOR", 0xFF4169E1);			//색상 설정 rewards text color?
		values.put("CAMPAIGN_LIST_REWARD_VIEW_CHECKED_TEXT_COLOR", 0xFFFFFFFF);	//색상 설정
		values.put("CAMPAIGN_LIST_REWARD_VIEW_SIZE", new SizeConfig(71, 31));		//width, height 설정
		values.put("CAMPAIGN_LIST_REWARD_VIEW_TEXT_SIZE_DP", 14);		//dp 설정
		values.put("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP", 10);	//dp 설정
		values.put("CAMPAIGN_LIST_REWARD_VIEW_STROKE_DP", 1);			//dp 설정
		values.put("CAMPAIGN_LIST_COMING_SOON_REWARD_VIEW_OPACITY", 100);		//opacity 설정
		values.put("CAMPAIGN_LIST_APP_ICON_SIZE", new SizeConfig(62, 62));		//width, height 설정
		values.put("CAMPAIGN_LIST_TITLE_TEXT_COLOR", 0xFF495057);					//색상 설정
		values.put("CAMPAIGN_LIST_TITLE_TEXT_SIZE_DP", 14);		//dp 설정
		values.put("CAMPAIGN_LIST_BADGE_SIZE", new SizeConfig(55, 20));			//width, height 설정
		values.put("CAMPAIGN_LIST_BADGE_TEXT_SIZE_DP", 12);		//dp 설정
		values.put("CAMPAIGN_LIST_COMING_SOON_BADGE_SIZE", new SizeConfig(55, 20));		//width, height 설정
		values.put("CAMPAIGN_DIALOG_MIDDLE_LAYOUT_BG_COLOR", 0xFFFFFFFF);			//색상 설정
		values.put("CAMPAIGN_DIALOG_BOTTOM_DIVIDER_COLOR", 0xFFCED4DA);			//색상 설정
		values.put("CAMPAIGN_DIALOG_REWARD_VIEW_SIZE", new SizeConfig(69, 20));		//width, height 설정
		values.put("CAMPAIGN_DIALOG_REWARD_VIEW_TEXT_SIZE_DP", 14);	//dp 설정
		values.put("CAMPAIGN_DIALOG_REWARD_VIEW_CORNER_ROUND_DP", 8);	//dp 설정
		values.put("CAMPAIGN_DIALOG_REWARD_VIEW_STROKE_DP", 1);		//dp 설정
		values.put("CAMPAIGN_DIALOG_APP_ICON_SIZE", new SizeConfig(64, 64));		//width, height 설정
		values.put("CAMPAIGN_DIALOG_TITLE_TEXT_COLOR", 0xFF495057);				//색상 설정
		values.put("CAMPAIGN_DIALOG_TITLE_TEXT_SIZE_DP", 16);			//dp 설정
		values.put("CAMPAIGN_DIALOG_DESC_TEXT_COLOR", 0xFF222C23);				//색상 설정
		values.put("CAMPAIGN_DIALOG_DESC_TEXT_SIZE_DP", 14);			//dp 설정
		values.put("CAMPAIGN_DIALOG_BADGE_SIZE", new SizeConfig(55, 20));			//width, height 설정
		values.put("CAMPAIGN_DIALOG_BADGE_TEXT_SIZE_DP", 12);			//dp 설정
		values.put("CAMPAIGN_DIALOG_EXCHANGE_BTN_POSITION", false);	//boolean
		values.put("CAMPAIGN_DIALOG_POSITIVE_BTN_SIZE", new SizeConfig(144, 40));		//width, height 설정
		values.put("CAMPAIGN_DIALOG_NEGATIVE_BTN_SIZE", new SizeConfig(144, 40));		//width, height 설정
		values.put("CAMPAIGN_DIALOG_BTN_CORNER_ROUND_DP", 20);		//dp 설정
		values.put("CAMPAIGN_DIALOG_BTN_STROKE_DP", 1);				//dp 설정
		values.put("CAMPAIGN_DIALOG_POSITIVE_BTN_TEXT_SIZE_DP", 16);	//dp 설정
		values.put("CAMPAIGN_DIALOG_NEGATIVE_BTN_TEXT_SIZE_DP", 16);	//dp 설정
		values.put("COMMON_DIALOG_CORNER_ROUND_DP", 6);				//dp 설정
		values.put("COMMON_DIALOG_POSITIVE_BTN_SIZE", new SizeConfig(127, 35));  //width, height 설정
		values.put("COMMON_DIALOG_NEGATIVE_BTN_SIZE", new SizeConfig(127, 35));  //width, height 설정
		values.put("COMMON_DIALOG_BTN_CORNER_ROUND_DP", 18);			//dp 설정
		values.put("COMMON_DIALOG_BTN_STROKE_DP", 1);					//dp 설정
		values.put("COMMON_DIALOG_POSITIVE_BTN_TEXT_SIZE_DP", 14);	//dp 설정
		values.put("COMMON_DIALOG_NEGATIVE_BTN_TEXT_SIZE_DP", 14);	//dp 설정
		values.put("COMMON_DIALOG_TITLE_TEXT_COLOR", 0xFF181818);		//색상 설정
		values.put("COMMON_DIALOG_TITLE_TEXT_SIZE_DP", 18);			//dp 설정
		values.put("COMMON_DIALOG_MESSAGE_TEXT_COLOR", 0xFF181818);	//색상 설정
		values.put("COMMON_DIALOG_MESSAGE_TEXT_SIZE_DP", 13);			//dp 설정
		values.put("REWARD_HISTORY_BTN_SIZE", new SizeConfig(83, 27));	//width, height 설정
		values.put("REWARD_HISTORY_BTN_TEXT_COLOR", -100);		//색상 설정
		values.put("REWARD_HISTORY_BTN_TEXT_SIZE_DP", 12);		//dp 설정
		values.put("REWARD_HISTORY_BTN_LINE_COLOR", -100);		//색상 설정
		values.put("REWARD_HISTORY_BTN__CORNER_ROUND_DP", 3);		//dp 설정
		values.put("COMMON_LIST_DIALOG_TITLE_TEXT_COLOR", 0xFF495057);			//색상 설정
		values.put("COMMON_LIST_DIALOG_TITLE_TEXT_SIZE_DP", 13);		//dp 설정
		values.put("COMMON_LIST_DIALOG_DIVIDER_COLOR", 0xFFCED4DA);	//색상 설정
		values.put("COMMON_LIST_DIALOG_RADIO_DOT_COLOR", -100);		//색상 설정
		values.put("USE_MATERIAL_STYLE_CAMPAIGN_DIALOG", false);		//boolean
		values.put("USE_MATERIAL_STYLE_COMMON_DIALOG", false);		//boolean
		values.put("MATERIAL_STYLE_DIALOG_BTN_TEXT_COLOR", -100);		//색상 설정
		values.put("MATERIAL_STYLE_COMMON_DIALOG_TITLE_DIVIDER_COLOR", 0xFFF3F3F3);	//색상 설정
		values.put("REWARD_HISTORY_DIALOG_TABLE_HEAD_BG_COLOR", 0xFFF1F3F5);			//색상 설정
		values.put("REWARD_HISTORY_DIALOG_TABLE_HEAD_TEXT_COLOR", 0xFF212529);		//색상 설정
		values.put("REWARD_HISTORY_DIALOG_TABLE_HEAD_TEXT_SIZE_DP", 12);				//dp 설정
		values.put("REWARD_HISTORY_DIALOG_TABLE_ROW_TEXT_COLOR", 0xFF495057);			//색상 설정
		values.put("REWARD_HISTORY_DIALOG_TABLE_ROW_REWARD_TEXT_COLOR", -100);		//색상 설정
		values.put("REWARD_HISTORY_DIALOG_TABLE_DIVIDER_COLOR", 0xFFE9E9E9);			//색상 설정
		values.put("REWARD_HISTORY_DIALOG_TABLE_ROW_TEXT_SIZE_DP", 10);				//dp 설정
		values.put("REWARD_HISTORY_DIALOG_TABLE_ROW_REWARD_TEXT_SIZE_DP", 10);		//dp 설정
		values.put("CS_DIALOG_ALL_LAYOUT_CORNER_ROUND_DP", 0);		//dp 설정
		values.put("CS_DIALOG_DROP_DOWN_ICON_COLOR", -100);	//색상 설정
		values.put("CS_DIALOG_FAQ_LAYOUT_BG_COLOR", 0xFFF1F3F5);			//색상 설정
		values.put("CS_DIALOG_FAQ_LAYOUT_STROKE_COLOR", 0xFFDEE2E6);		//색상 설정
		values.put("CS_DIALOG_FAQ_LAYOUT_STROKE_DP", 1);			//dp 설정
		values.put("CS_DIALOG_CAMPAIGN_LAYOUT_BG_COLOR", 0xFFFFFFFF);		//색상 설정
		values.put("CS_DIALOG_CAMPAIGN_LAYOUT_STROKE_COLOR", 0xFF363F4B);	//색상 설정
		values.put("CS_DIALOG_CAMPAIGN_LAYOUT_STROKE_DP", 1);		//dp 설정
		values.put("CS_DIALOG_NAME_PHONE_LAYOUT_BG_COLOR", 0xFFFFFFFF);	//색상 설정
		values.put("CS_DIALOG_NAME_PHONE_LAYOUT_STROKE_COLOR", 0xFFDEE2E6);			//색상 설정
		values.put("CS_DIALOG_NAME_PHONE_LAYOUT_STROKE_DP", 1);	//dp 설정
		values.put("CS_DIALOG_EMAIL_LAYOUT_BG_COLOR", 0xFFFFFFFF);		//색상 설정
		values.put("CS_DIALOG_EMAIL_LAYOUT_STROKE_COLOR", 0xFFDEE2E6);	//색상 설정
		values.put("CS_DIALOG_EMAIL_LAYOUT_STROKE_DP", 1);		//dp 설정
		values.put("CS_DIALOG_MESSAGE_LAYOUT_BG_COLOR", 0xFFFFFFFF);		//색상 설정
		values.put("CS_DIALOG_MESSAGE_LAYOUT_STROKE_COLOR", 0xFFDEE2E6);	//색상 설정
		values.put("CS_DIALOG_MESSAGE_LAYOUT_STROKE_DP", 1);		//dp 설정
		values.put("CS_DIALOG_SEND_BTN_SIZE", new SizeConfig(150, 36));	//width, height 설정
		values.put("CS_DIALOG_SEND_BTN_TEXT_COLOR", 0xFFFFFFFF);			//색상 설정
		values.put("CS_DIALOG_SEND_BTN_TEXT_SIZE_DP", 14);				//dp 설정
		values.put("CS_DIALOG_SEND_BTN_BG_COLOR", -100);		//색상 설정
		values.put("CS_DIALOG_SEND_BTN_CORNER_ROUND_DP", 18);				//dp 설정
		values.put("DIALOG_BG_OPACITY", 85);				//opacity 설정
		values.put("DIALOG_DIVIDER_LR_PADDING", 0);		//dp 설정
		values.put("DISABLE_CAMPAIGN_BADGE", false);		//boolean
		values.put("ENABLE_TOP_BAR_EXPAND_MENU", false);	//boolean
		values.put("TOP_BAR_EXPAND_MENU_BG_COLOR", 0xFF2F3A3E);		//색상 설정
		values.put("TOP_BAR_EXPAND_MENU_HEIGHT", 0);				//dp 설정
		values.put("TOP_BAR_EXPAND_MENU_TITLE_TEXT", "");			//text 설정
		values.put("TOP_BAR_EXPAND_MENU_TITLE_TEXT_SIZE_DP", 16);	//dp 설정
		values.put("TOP_BAR_EXPAND_MENU_TITLE_TEXT_COLOR", 0xFFFFFFFF);	//색상 설정
		values.put("TOP_BAR_EXPAND_MENU_TITLE_TEXT_LR_PADDING", 0);		//dp 설정
		values.put("TOP_BAR_EXPAND_MENU_TITLE_TEXT_BOTTOM_PADDING", 0);	//dp 설정
		values.put("TOP_BAR_EXPAND_MENU_SUB_TEXT", "");					//text 설정
		values.put("TOP_BAR_EXPAND_MENU_SUB_TEXT_SIZE_DP", 14);			//dp 설정
		values.put("TOP_BAR_EXPAND_MENU_SUB_TEXT_COLOR", 0xFFFFFFFF);		//색상 설정
		values.put("TOP_BAR_EXPAND_MENU_SUB_TEXT_LR_PADDING", 0);			//dp 설정
		// Built from sdk.SdkInfo.version each time defaults load, so a reset picks up the version
		// current at that moment.
		values.put("BOTTOM_BAR_IGAWORKS_LINK_TEXT", "By Sample Ads v." + sdk.SdkInfo.version);	//text 설정
		values.put("BOTTOM_BAR_CLICKABLE_IGAWORKS_LINK_TEXT", true);		//boolean
		values.put("BOTTOM_BAR_IGAWORKS_LINK_URL", "http://sampleads.example");	//text 설정
		values.put("PRIVACY_POLICE_DIALOG_CUSTOM_TEXT", "");							//text 설정
		values.put("PRIVACY_POLICE_DIALOG_MAIN_TITLE_SIZE_DP", 13);					//dp 설정
		// This has no alpha byte, unlike the other colors, so the int is 0x00251904, which is
		// fully transparent as an ARGB color.
		values.put("PRIVACY_POLICE_DIALOG_MAIN_TITLE_TEXT_COLOR", 0x251904);			//색상 설정
		values.put("PRIVACY_POLICE_DIALOG_DESC_PADDING", 0);						//dp 설정
		values.put("PRIVACY_POLICE_DIALOG_DESC_BACKGROUND_COLOR", 0xFFFFFFFF);		//색상 설정
		values.put("PRIVACY_POLICE_DIALOG_DESC_SUB_TITLE_SIZE_DP", 11);				//dp 설정
		values.put("PRIVACY_POLICE_DIALOG_DESC_SUB_TITLE_TEXT_COLOR", 0xFF99938B);	//색상 설정
		values.put("PRIVACY_POLICE_DIALOG_DESC_MESSAGE_TEXT_SIZE_DP", 13);			//dp 설정
		values.put("PRIVACY_POLICE_DIALOG_DESC_MESSAGE_TEXT_COLOR", 0x251904);		//색상 설정
		values.put("PRIVACY_POLICE_DIALOG_CHECKBOX_SIZE", new SizeConfig(26, 26));	//width, height 설정
		values.put("PRIVACY_POLICE_DIALOG_NORMAL_CHECKBOX_RESOURCE_ID", -100);							//리소스 아이디 설정
		values.put("PRIVACY_POLICE_DIALOG_SELECT_CHECKBOX_RESOURCE_ID", -100);							//리소스 아이디 설정
		values.put("PRIVACY_POLICE_DIALOG_AGREE_BTN_COLOR", -100);					//색상 설정
		values.put("PRIVACY_POLICE_DIALOG_AGREE_BTN_TEXT_COLOR", -100);				//색상 설정
		values.put("SCHEDULE_CAMPAIGN_LIST_DIVIDER_COLOR", 0xFFFFFFFF);	//색상 설정
		values.put("USE_MULITI_LANGUAGE", true);							//boolean
		values.put("DEFAULT_LANGUAGE", "default");
		values.put("POPUP_AD_TITLE_TEXT_SIZE_DP", 18);					//dp 설정
		values.put("POPUP_AD_TITLE_TEXT_COLOR", 0xFFFFFFFF);				//색상 설정
		values.put("POPUP_AD_DESC_TEXT_SIZE_DP", 12);						//dp 설정
		values.put("POPUP_AD_DESC_TEXT_COLOR", 0xFFFFFFFF);				//색상 설정
		values.put("PORTRAIT_POPUP_AD_REWARD_CONDITION_ICON_COLOR", 0xFFFFCC21);	//색상 설정
		values.put("PORTRAIT_POPUP_AD_REWARD_CONDITION_TEXT_COLOR", 0xFFFFCC21);	//색상 설정
		values.put("LANDSCAPE_POPUP_AD_REWARD_CONDITION_ICON_COLOR", 0xFF000000);	//색상 설정
		values.put("LANDSCAPE_POPUP_AD_REWARD_CONDITION_TEXT_COLOR", 0xFF000000);	//색상 설정
		values.put("POPUP_AD_REWARD_BTN_BG_COLOR", 0xFFFFCC21);					//색상 설정
		values.put("POPUP_AD_REWARD_BTN_TEXT_COLOR", 0xFF000000);					//색상 설정
		values.put("FEED_OFFERWALL_BTN_COLOR", 0xFF4169E1);						//색상 설정
		values.put("FEED_DETAIL_DIALOG_BTN_COLOR", 0xFF416AE0);					//색상 설정
		values.put("LOADING_BAR_COLOR", 0xFFFFFFFF);								//색상 설정
		values.put("SPLASH_DIALOG_TOTAL_REWARD_TEXT_COLOR", 0xFFFFD703);			//색상 설정
		values.put("FEED_OFFERWALL_TOTAL_REWARD_ICON_RESOURCE_ID", -100);						//리소스 아이디 설정
		values.put("FEED_OFFERWALL_TOTAL_REWARD_ICON_RESOURCE_SIZE", new SizeConfig(14, 14));	//width, height 설정
		values.put("FEED_OFFERWALL_TOTAL_REWARD_ICON_COLOR", 0xFF416AE0);			//색상 설정
		values.put("FEED_OFFERWALL_TOTAL_REWARD_TEXT_COLOR", 0xFF416AE0);			//색상 설정
		values.put("FEED_OFFERWALL_TOTAL_REWARD_PRE_TEXT_COLOR", 0xFF2F3A3D);		//색상 설정
		values.put("FEED_OFFERWALL_LIST_REWARD_TEXT_COLOR", 0xFF416AE0);			//색상 설정
		values.put("FEED_DETAIL_DIALOG_REWARD_INFO_TEXT_COLOR", 0xFF416AE0);		//색상 설정
		values.put("FEED_DETAIL_DIALOG_REWARD_ICON_RESOURCE_ID", -100);		//리소스 아이디 설정
		values.put("FEED_DETAIL_DIALOG_REWARD_ICON_RESOURCE_SIZE", new SizeConfig(20, 20));	//width, height 설정
		values.put("FEED_DETAIL_DIALOG_REWARD_ICON_COLOR", 0xFFFFFFFF);			//색상 설정
		values.put("FEED_DETAIL_DIALOG_REWARD_TEXT_COLOR", 0xFFFFFFFF);			//색상 설정
		values.put("DISABLE_SPECIAL_OFFER", false);								//boolean
		values.put("TOP_BAR_BACK_BTN_L_PADDING", 8);								//dp 설정
		values.put("TOP_BAR_BACK_BTN_R_PADDING", 4);								//dp 설정
		values.put("OFFERWALL_NAVIGATION_TOP_BAR_FAQ_BTN_ENABLE", false);			//boolean
		values.put("OFFERWALL_NAVIGATION_TOP_BAR_FAQ_BTN_TEXT", "안내");			//text 설정
		values.put("OFFERWALL_NAVIGATION_TOP_BAR_FAQ_BTN_TEXT_COLOR", 0xFF1E1E25);	//색상 설정
		values.put("OFFERWALL_NAVIGATION_TOP_BAR_FAQ_BTN_TEXT_SIZE_DP", 15);		//dp 설정
		values.put("DISABLE_BOTTOM_BAR_ICON", false);		//boolean
		values.put("BOTTOM_BAR_TEXT_SIZE_DP", 10);		//dp 설정
		values.put("BOTTOM_BAR_TEXT_DIVIDER_COLOR", 0xFFFFFFFF);		//색상 설정
		values.put("BOTTOM_BAR_IGAWORKS_LINK_TEXT_COLOR", 0xFFFFFFFF);			//색상 설정
		values.put("BOTTOM_BAR_TEXT_BOLD", true);				//boolean
		values.put("OFFERWALL_LIST_ITEM_HEIGHT", 84);			//dp 설정
		values.put("OFFERWALL_LIST_ITEM_DIVIDER_HEIGHT", 2);	//dp 설정
		values.put("OFFERWALL_TOSS_MEDIA_MODE", false);		//boolean
		values.put("OFFERWALL_TAB_BAR_HEIGHT", 52);			//dp 설정
		values.put("OFFERWALL_REWARD_SUMMARY_BAR_HEIGHT", 30);	//dp 설정
		values.put("SPLASH_DIALOG_TOTAL_REWARD_PRE_TEXT_COLOR", 0xFFFFD703);		//색상 설정
		values.put("OFFERWALL_TAB_SELECT_COLOR", 0xFF416AE0);						//색상 설정
		values.put("SPLASH_DIALOG_PROGRESS_BAR_DRAWABLE_ID", -100);				//리소스 아이디 설정
	}
	
	/**
	 * Layers three levels: loadDefaults (from the constructor or reset) first, then the fixed
	 * overrides below, then customValues, so caller values always have the last word. Calling this
	 * without a reset keeps any earlier merges under these layers.
	 */
	public void applyDefaults(HashMap<String, Object> customValues)
	{
		HashMap<String, Object> calculatedDefaultValues = new HashMap<String, Object>();
		
		calculatedDefaultValues.put("OTHER_TYPE_BADGE_TEXT_COLOR", Color.parseColor("#2272eb"));			//색상 설정
		calculatedDefaultValues.put("INSTALL_TYPE_BADGE_TEXT_COLOR", Color.parseColor("#fb8800"));		//색상 설정
		calculatedDefaultValues.put("EXECUTE_TYPE_BADGE_TEXT_COLOR", Color.parseColor("#109595"));		//색상 설정
		calculatedDefaultValues.put("INSTALL_TYPE_BADGE_COLOR", Color.WHITE);		//색상 설정
		calculatedDefaultValues.put("EXECUTE_TYPE_BADGE_COLOR", Color.WHITE);		//색상 설정
		calculatedDefaultValues.put("OTHER_TYPE_BADGE_COLOR", Color.WHITE);			//색상 설정
		
		calculatedDefaultValues.put("CAMPAIGN_LIST_TITLE_TEXT_SIZE_DP", 16);			//dp 설정
		calculatedDefaultValues.put("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP", 4);	//dp 설정
		calculatedDefaultValues.put("CAMPAIGN_LIST_REWARD_VIEW_TEXT_SIZE_DP", 13);	//dp 설정
		calculatedDefaultValues.put("CAMPAIGN_LIST_REWARD_VIEW_TEXT_COLOR", Color.parseColor("#ffffff"));			//색상 설정
		calculatedDefaultValues.put("OFFERWALL_LR_PADDING", 0);					//dp 설정
		calculatedDefaultValues.put("OFFERWALL_TOP_PADDING", 0);					//dp 설정
		calculatedDefaultValues.put("SPECIAL_OFFER_BOTTOM_MARGIN_DP", 0);			//dp 설정
		
		// This goes through mergeValues, not putAll, so the width/height and fan-out rules apply
		// to the overrides in the same way as to caller values.
		mergeValues(calculatedDefaultValues);
		
		// A null customValues leaves just the defaults with the overrides applied.
		if (customValues != null)
			mergeValues(customValues);
	}
}
