package com.peldenix.dmf.deserialization;

import android.content.Context;

import com.peldenix.dmf.entities.ResourceEntity;
import com.peldenix.dmf.persistence.OptionsDbHelper;

/**
 * Downloads the sponsor splash image and keeps its relative path in the "splash.image" option; a
 * feed without an image removes the option.
 */
public class SplashJSONDeserialization extends DeserializationJSONTemplate {

	private OptionsDbHelper optionsDb;

	public SplashJSONDeserialization(Context context) {
		super(context, "splashScreen");
		optionsDb = OptionsDbHelper.getInstance(context);
	}

	@Override
	protected void deserializeResponse() throws Exception {
		if (jsonResponse.has("image")) {
			ResourceEntity image = ResourcesJSONHelper.downloadAndGetResource(mContext, jsonResponse, "image", "featured");
			// Only the relative path is kept; the option is replaced on each sync.
			optionsDb.update("splash.image", image.getPath());
		} else {
			// Removing the option keeps a previous image from outliving a feed that no longer has
			// one.
			optionsDb.remove("splash.image");
		}
	}
}
