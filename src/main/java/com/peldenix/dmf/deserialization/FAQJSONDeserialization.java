/*
 * Parses the "faq" array and rewrites the FAQ table from it. All old rows are removed before the
 * loop, so a sync stores exactly the questions received, and an empty array leaves the table
 * empty.
 */
package com.peldenix.dmf.deserialization;

import android.content.Context;

import com.peldenix.dmf.entities.FAQEntity;
import com.peldenix.dmf.persistence.FAQDbHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Replaces the stored questions with the server list on each sync, keeping the server order.
 */
public class FAQJSONDeserialization extends DeserializationJSONTemplate {

	private FAQDbHelper faqDb;

	public FAQJSONDeserialization(Context context) {
		super(context, "faq");
		faqDb = FAQDbHelper.getInstance(context);
	}

	@Override
	protected void deserializeResponse() throws Exception {
		JSONArray questions = getJSONArray("faq");

		faqDb.removeAll();
		for (int i = 0; i < questions.length(); i++) {
			JSONObject questionJson = questions.getJSONObject(i);
			FAQEntity faq = new FAQEntity();
			// A missing title or description is stored as null rather than as empty text.
			faq.setTitle(questionJson.optString("title", null));
			faq.setDescription(questionJson.optString("description", null));
			faqDb.update(faq);
		}
	}
}
