/*
 * Keeps one shared registry of ad entities, grouped by a context key, and hands them back in
 * rotation. getInstance creates the single instance on first call. addAdEntity appends to a key's
 * list and creates that list on first use. getAdEntity cycles through the list and returns null
 * for a key that was never added; clear drops every key.
 */
package com.peldenix.dmf.entities;

import java.util.ArrayList;
import java.util.HashMap;

public class AdEntityArray {

	private static AdEntityArray instance = null;
	
	private HashMap<String, AdStructure> adArray = new HashMap<String, AdEntityArray.AdStructure>();

	public static AdEntityArray getInstance() {
		if (instance != null)
			return instance;
		else {
			instance = new AdEntityArray();
			return instance;
		}
	}

	private AdEntityArray() {
	}

	public void addAdEntity(String contextKey, AdEntity entity) {
		if (!adArray.containsKey(contextKey))
			adArray.put(contextKey, new AdStructure());
		adArray.get(contextKey).add(entity);
	}

	public AdEntity getAdEntity(String contextKey) {
		if (adArray.containsKey(contextKey))
			return adArray.get(contextKey).getNextAd();
		else
			return null;
	}
	
	public void clear()
	{
		adArray.clear();
	}

	private class AdStructure {

		private ArrayList<AdEntity> tab = new ArrayList<AdEntity>();
		private int id = 0;

		public AdStructure() {

		}

		public void add(AdEntity entity) {
			tab.add(entity);
		}

		public AdEntity getNextAd() {
			if (tab.size() < 1)
				return null;
			else {
				AdEntity entity = tab.get(id);
				// The cursor advances after each read and wraps at the end. For example, with
				// three ads, successive calls return index 0, 1, 2 and then 0 again.
				if (++id >= tab.size())
					id = 0;
				return entity;
			}
		}
	}

}
