/*
 * Loads promotions into the promotions database. deserializeResponse clears the table, saves each
 * entry of "promotionPreviewContents" through parseAndSavePromotion, then kicks the Downloader.
 * parseAndSavePromotion reads the version and the image from the wrapper object and the other
 * fields from its nested "promotion" object, reading each field leniently. processPromotion
 * handles a single "promotionPreviewContent" and takes the ID from the wrapper. It uses strict
 * getters, so a missing required field throws before anything is saved. It also reads the image
 * resource without downloading it.
 */
package com.peldenix.dmf.deserialization;

import android.content.Context;

import com.peldenix.dmf.entities.PromotionEntity;
import com.peldenix.dmf.entities.ResourceEntity;
import com.peldenix.dmf.persistence.PromotionsDbHelper;
import com.peldenix.dmf.untils.Downloader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionJSONHelper extends DeserializationJSONTemplate {

	PromotionsDbHelper db;

	public PromotionJSONHelper(Context context){
		super(context, "promotions");
		db = PromotionsDbHelper.getInstance(context);
	}

	@Override
	protected void deserializeResponse() throws Exception {
		/* Get promotions */
		JSONArray storiesArray = getJSONArray("promotionPreviewContents");
		// Clearing before parsing means promotions absent from the response are dropped.
		db.removeAll();
		/* Parse each promotion and store it on the DB. */
		for (int i = 0; i < storiesArray.length(); i++) {
			JSONObject storyObj = storiesArray.getJSONObject(i);
			parseAndSavePromotion(storyObj);
		}
		Downloader.getInstance(mContext).kick();
	}
	
	public long parseAndSavePromotion(JSONObject promotionContentJson) throws JSONException{
		PromotionEntity entity = new PromotionEntity();

		try {
			entity.setVersion(promotionContentJson.getInt("version"));
		} catch (JSONException e) {
			printJSONException(e);
		}

		// The nested promotion object is required. Without it, a JSONException leaves this method
		// and, through deserializeResponse, stops the remaining entries.
		JSONObject storyObj = promotionContentJson.getJSONObject("promotion");
		try {
			entity.setId(storyObj.getInt("id"));
		} catch (JSONException e) {
			printJSONException(e);
		}

		try {
			entity.setCategory(storyObj.getString("category"));
		} catch (JSONException e) {
			printJSONException(e);
		}

		try {
			// The address is nested as email.address. A missing email or address is only logged.
			entity.setEmail(storyObj.getJSONObject("email").getString("address"));
		} catch (JSONException e) {
			printJSONException(e);
		}

		try {
			entity.setLink(storyObj.getString("link"));
		} catch (JSONException e) {
			printJSONException(e);
		}

		try {
			entity.setFormattedDate(storyObj.getString("formattedDate"));
		} catch (JSONException e) {
			printJSONException(e);
		}

		try {
			entity.setLocation(storyObj.getString("location"));
		} catch (JSONException e) {
			printJSONException(e);
		}

		try {
			entity.setName(storyObj.getString("name"));
		} catch (JSONException e) {
			printJSONException(e);
		}

		try {
			entity.setOfferDescription(storyObj.getString("offerDescription"));
		} catch (JSONException e) {
			printJSONException(e);
		}

		try {
			JSONObject jsonPhone = storyObj.getJSONObject("phone");
			// Joined as areaCode-prefix-suffix, for example 555, 123 and 4567 give "555-123-4567".
			// If any part is missing, no phone is set at all.
			StringBuffer phone = new StringBuffer(jsonPhone.getString("areaCode"));
			phone.append("-" + jsonPhone.getString("prefix"));
			phone.append("-" +jsonPhone.getString("suffix"));
			entity.setPhone(phone.toString());
		} catch (JSONException e) {
			printJSONException(e);
		}
		/* Download and store the preview image. */
		ResourceEntity preview = ResourcesJSONHelper.downloadAndGetResource(mContext, promotionContentJson, "image", "featured");
		entity.setPreviewImage(preview);
		// update is used for both new and existing promotions, and its result is returned as the
		// method's value.
		return db.update(entity);
	}

	public static long processPromotion(Context context,JSONObject jsonResponse) throws JSONException{
		JSONObject promotionContentJson = jsonResponse.getJSONObject("promotionPreviewContent");
		JSONObject promotionJson = promotionContentJson.getJSONObject("promotion");
		// Here the ID comes from the wrapper object, while parseAndSavePromotion reads it from the
		// nested promotion.
		PromotionEntity promotion = new PromotionEntity().setId(promotionContentJson.getInt("id"))
				.setEmail(promotionJson.getJSONObject("email").getString("address"))
				.setLink(promotionJson.getString("link"))
				.setLocation(promotionJson.getString("location"))
				.setName(promotionJson.getString("name"))
				.setOfferDescription(promotionJson.getString("offerDescription"))
				.setCategory(promotionJson.getString("category"));
		JSONObject jsonPhone = promotionJson.getJSONObject("phone");
		StringBuffer phone = new StringBuffer(jsonPhone.getString("areaCode"));
		phone.append("-" + jsonPhone.getString("prefix"));
		phone.append("-" +jsonPhone.getString("suffix"));
		promotion.setPhone(phone.toString());
		// formattedDate is the only optional field here: when it is absent, null is stored.
		promotion.setFormattedDate(promotionJson.optString("formattedDate", null));
		// The image resource is only read here, with no download queued and no Downloader kick.
		ResourceEntity preview = ResourcesJSONHelper.getResource(promotionContentJson, "image", "featured");
		promotion.setPreviewImage(preview);
		return PromotionsDbHelper.getInstance(context).update(promotion);
	}
}
