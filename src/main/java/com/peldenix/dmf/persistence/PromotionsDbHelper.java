/*
 * Saves promotion rows keyed by the promotion's id. It first saves the preview image through the
 * shared ResourcesDbHelper and stores its id in image_id. Reads join the resources table so that
 * each row carries resource_url and resource_path. Results by category come back in descending
 * version order. Constraint failures on save are logged and give -1.
 */
package com.peldenix.dmf.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.util.Log;

import com.peldenix.dmf.entities.PromotionEntity;

public class PromotionsDbHelper extends DbHelper<PromotionEntity> {
	private static final String TAG = "PromotionsDBHelper";
	private static PromotionsDbHelper instance;	
	private ResourcesDbHelper resourcesDb;
		
	private PromotionsDbHelper(Context context) {
		super(context, DbConfig.PROMOTIONS_TABLE);
		resourcesDb = ResourcesDbHelper.getInstance(context);
	}
	
	public static PromotionsDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new PromotionsDbHelper(context);
		}
		return instance;
	}
	
	@Override
	protected synchronized String orderBy() {
		// Used by findAll(category) to put the highest version first.
		return "ORDER BY " + mainTable + ".version DESC";
	}
	
	public Cursor findAll(String category) {
		return db.rawQuery(getSelectQuery() + " WHERE category = ?" + 
				" " + orderBy(), new String[] { category });
	}
		
	@Override
	public synchronized long update(PromotionEntity promotion) {
		// The image is written before the promotion row, so the join in getSelectQuery can find it
		// by image_id.
		if (promotion.getPreviewImage() != null) {
			resourcesDb.update(promotion.getPreviewImage());
		}
		
		ContentValues promotionValues = getValuesFromPromotionEntity(promotion);
		Cursor promotionCursor = getById(promotion.getId());
		long result = -1;
		
		try {
			if (promotionCursor.getCount() <= 0) {
				result = db.insert(mainTable, null, promotionValues);
			} else {
				db.update(mainTable, promotionValues, "_id = " + promotion.getId(), null);
				result = promotion.getId();
			}
		} catch (SQLiteConstraintException sqle) {
			Log.e(PromotionsDbHelper.TAG, sqle.getMessage());
		}
		promotionCursor.close();
		return result;
	}
	
	/**
	 * image_id is left out when there is no preview image, so an update keeps the stored id and an
	 * insert uses the column default.
	 */
	public ContentValues getValuesFromPromotionEntity(PromotionEntity promotion) {
		ContentValues values = new ContentValues();
		values.put("_id", promotion.getId());
		values.put("category", promotion.getCategory());
		values.put("email", promotion.getEmail());
		values.put("link", promotion.getLink());
		values.put("formattedDate", promotion.getFormattedDate());
		values.put("location", promotion.getLocation());
		values.put("name", promotion.getName());
		values.put("offer_description", promotion.getOfferDescription());
		values.put("version", promotion.getVersion());
		values.put("phone", promotion.getPhone());		
		if (promotion.getPreviewImage() != null) {
			values.put("image_id", promotion.getPreviewImage().get_id());
		}
		
		return values;
	}
	
	@Override
	protected String getSelectQuery() {
		StringBuffer query = new StringBuffer();
		
		query.append("SELECT " + mainTable + ".*, ");
		// The alias resource names the resources table. Its url and path come out under the plain
		// column names resource_url and resource_path.
		query.append("resource.resource_url AS resource_url, resource.resource_path AS resource_path ");
		query.append("FROM " + mainTable + " ");
		// The LEFT OUTER JOIN keeps promotions that have no matching resource, with resource_url
		// and resource_path as null.
		query.append("LEFT OUTER JOIN resources AS resource ON ( " + mainTable + ".image_id = resource._id ) ");
		
		return query.toString();
	}	
}
