/*
 * Turns JSON ad-server responses into VideoAdCampaign objects, either one campaign or a list. Both
 * parsers read a top-level Result flag and copy an IsTest flag into the static
 * AdManager.isTestMode as a side effect. Campaign fields are read only when Result is true. Each
 * optional key is copied only if present, and some are also skipped when they hold JSON null.
 * Errors after the top-level object is parsed are printed and swallowed rather than thrown.
 */
package video.api;

import model.VideoAdCampaign;

import sdk.AdManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoResponseParser {

	/**
	 * Parse video
	 * 
	 * @param  data
	 * @return video
	 */
	public static VideoAdCampaign parseVideo(String data) {
		VideoAdCampaign video = new VideoAdCampaign();

		try {
			// Starts false so a response without Result, or one that fails to parse, comes back
			// marked unsuccessful.
			video.setResult(false);

			// Malformed input throws here and is caught below, returning the still empty campaign.
			JSONObject object = new JSONObject(data);
			boolean result =  false;

			if (object.has("Result")) {
				result = object.getBoolean("Result");
				video.setResult(result);
			} 

			if(object.has("IsTest")){
				// Global side effect: every response carrying IsTest overwrites the test-mode
				// flag, whatever its Result.
				AdManager.isTestMode = object.getBoolean("IsTest");
			}

			if (object.has("ResultCode")) {
				video.setResultCode(object.getInt("ResultCode"));
			} 

			if (object.has("ResultMsg")) {
				video.setResultMessage(object.getString("ResultMsg"));
			} 

			// Detail fields are skipped for a failed result, leaving only the result code and
			// message.
			if (result) {
				// Landscape Banner Image URL
				if (object.has("LandscapeImageURL")) {
					video.setLandscapeImageUrl(object.getString("LandscapeImageURL"));
				}

				// App Icon Image URL
				if (object.has("IconImageURL")) {
					video.setIconImageUrl(object.getString("IconImageURL"));
				}

				// Ad title
				if (object.has("Name")) {
					// The single-campaign title comes from Name, while parseVideoList reads Title
					// for the same setter.
					video.setTitle(object.getString("Name"));
				}

				// Ad Description
				if (object.has("Desc")) {
					video.setDescription(object.getString("Desc"));
				}

				// Video URL
				if (object.has("VideoURL")) {
					video.setVideoUrl(object.getString("VideoURL"));
				}

				// redirect URL
				if (object.has("RedirectURL")) {
					video.setRedirectUrl(object.getString("RedirectURL"));
				}

				// average rating
				if (object.has("AverageRating")) {
					// getDouble throws on a JSON null here, unlike the keys guarded with isNull;
					// any throw stops parsing, so fields after it stay unset while earlier ones
					// are kept.
					video.setAverageRating(object.getDouble("AverageRating"));
				}

				// number of downloads
				if (object.has("NumberOfDownloads") && !object.isNull("NumberOfDownloads")) {
					video.setNumberOfDownloads(object.getString("NumberOfDownloads"));
				} 

				// AD Type
				if (object.has("ADType")) {
					// org.json turns a numeric string such as "3" into 3, but a value like "abc"
					// throws and ends parsing before ClickAction and the later keys are read.
					video.setAdType(object.getInt("ADType"));
				} 

				if (object.has("ClickAction") && !object.isNull("ClickAction")) {
					video.setClickAction(object.getString("ClickAction"));
				} 

				// Auth value
				if (object.has("Auth") && !object.isNull("Auth")) {
					video.setAuth(object.getString("Auth"));
				} 

				// Key value
				if (object.has("Key") && !object.isNull("Key")) {
					video.setKey(object.getString("Key"));
				} 

				if (object.has("AutoRedirect") && !object.isNull("AutoRedirect")) {
					video.setAutoRedirect(object.getBoolean("AutoRedirect"));
				} 

				if (object.has("SkipAllowSeconds") && !object.isNull("SkipAllowSeconds")) {
					video.setSkipAllowSeconds(object.getInt("SkipAllowSeconds"));
				} 

				// Video impression report URL
				if (object.has("VideoImpressionURL") && !object.isNull("VideoImpressionURL")) {
					video.setVideoImpressionUrl(object.getString("VideoImpressionURL"));
				} 
				
				// More click report URL
				if (object.has("MoreClickReportURL") && !object.isNull("MoreClickReportURL")) {
					video.setMoreClickReportUrl(object.getString("MoreClickReportURL"));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Never null: on any failure the partly filled campaign is returned.
		return video;
	}

	/**
	 * Parse video list
	 * 
	 * @param  data
	 * @return video list
	 */
	public static List<VideoAdCampaign> parseVideoList(String data) throws JSONException {
		// Outside the try, so malformed JSON reaches the caller as JSONException; failures after
		// this point are caught and give null.
		JSONObject object = new JSONObject(data);

		try{

			boolean result = false;
			if(object.has("Result")) {
				result = object.getBoolean("Result");
			}

			if(object.has("IsTest")){
				AdManager.isTestMode = object.getBoolean("IsTest");
			}

			if(result){
				// Throws when Videos is missing or not an array, which the catch turns into a null
				// return.
				JSONArray jsonArray = object.getJSONArray("Videos");
				if(jsonArray.length() > 0) {
					// Rebuilds the array from the field's string form; the loop reads this copy.
					jsonArray = new JSONArray(object.getString("Videos"));

					// the list of video
					List<VideoAdCampaign> videoList = new ArrayList<VideoAdCampaign>();

					// retrieve the data included in each video
					for (int i = 0; i < jsonArray.length(); i++) {
						// List items never get setResult, and they read Title, Reward,
						// RewardCondition and PartiTypeCode, keys the single parser does not read.
						VideoAdCampaign video = new VideoAdCampaign();

						JSONObject video_jsonObject = jsonArray.getJSONObject(i);

						// Landscape Banner Image URL
						if (video_jsonObject.has("LandscapeImageURL")) {
							video.setLandscapeImageUrl(video_jsonObject.getString("LandscapeImageURL"));
						}

						// Icon Image URL
						if (video_jsonObject.has("IconImageURL")) {
							video.setIconImageUrl(video_jsonObject.getString("IconImageURL"));
						}

						// Title
						if (video_jsonObject.has("Title")) {
							video.setTitle(video_jsonObject.getString("Title"));
						}

						// Description
						if (video_jsonObject.has("Desc")) {
							video.setDescription(video_jsonObject.getString("Desc"));
						}

						// Video URL
						if (video_jsonObject.has("VideoURL")) {
							video.setVideoUrl(video_jsonObject.getString("VideoURL"));
						}

						// Redirect URL
						if (video_jsonObject.has("RedirectURL")) {
							video.setRedirectUrl(video_jsonObject.getString("RedirectURL"));
						}

						// average rating
						if (video_jsonObject.has("AverageRating")) {
							video.setAverageRating(video_jsonObject.getDouble("AverageRating"));
						}

						// number of downloads
						if (video_jsonObject.has("NumberOfDownloads") && !video_jsonObject.isNull("NumberOfDownloads")) {
							video.setNumberOfDownloads(video_jsonObject.getString("NumberOfDownloads"));
						} 

						// AD Type
						if (video_jsonObject.has("ADType")) {
							video.setAdType(video_jsonObject.getInt("ADType"));
						} 

						if (video_jsonObject.has("ClickAction") && !video_jsonObject.isNull("ClickAction")) {
							video.setClickAction(video_jsonObject.getString("ClickAction"));
						} 

						// Auth value
						if (video_jsonObject.has("Auth") && !video_jsonObject.isNull("Auth")) {
							video.setAuth(video_jsonObject.getString("Auth"));
						} 

						// Key value
						if (video_jsonObject.has("Key") && !video_jsonObject.isNull("Key")) {
							video.setKey(video_jsonObject.getString("Key"));
						} 

						// Reward
						if (video_jsonObject.has("Reward") && !video_jsonObject.isNull("Reward")) {
							video.setReward(video_jsonObject.getString("Reward"));
						} 

						// Skip allow seconds
						if (video_jsonObject.has("SkipAllowSeconds") && !video_jsonObject.isNull("SkipAllowSeconds")) {
							video.setSkipAllowSeconds(video_jsonObject.getInt("SkipAllowSeconds"));
						} 
						if (video_jsonObject.has("RewardCondition") && !video_jsonObject.isNull("RewardCondition")) {
							video.setRewardCondition(video_jsonObject.getString("RewardCondition"));
						} 

						if (video_jsonObject.has("PartiTypeCode") && !video_jsonObject.isNull("PartiTypeCode")) {
							video.setPartiTypeCode(video_jsonObject.getInt("PartiTypeCode"));
						} 

						videoList.add(video);
					}

					// A failure on any item discards the whole list, since the catch skips this
					// return.
					return videoList;
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}

		// Reached for a false or missing Result, an empty Videos array, or any caught exception.
		return null;
	}
}
