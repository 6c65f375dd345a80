/*
 * Turns news, photo, player and event entities into Bundles keyed by FacebookHelper's constants,
 * in the form FacebookHelper.share posts. Each overload fills a new bundle with only the fields
 * that kind of content has. The news overload returns an empty bundle for a null story; the other
 * overloads read their entity directly.
 */
package com.peldenix.dmf.untils.facebook;

import android.os.Bundle;

import com.peldenix.dmf.entities.EventEntity;
import com.peldenix.dmf.entities.NewsEntity;
import com.peldenix.dmf.entities.PhotographEntity;
import com.peldenix.dmf.entities.PlayerEntity;
import com.peldenix.dmf.untils.IO;

public class Mapper {

	
   /**
    * A news post carries only the id and the title, which becomes the message.
    */
   public static Bundle map(NewsEntity newsStory){
	   Bundle parameters = new Bundle();
	   if(newsStory != null){
		   parameters.putLong(FacebookHelper.ID, newsStory.getId());
		   parameters.putString(FacebookHelper.MESSAGE, newsStory.getTitle());
	   }
	   
	   return parameters;
   }
   
   public static Bundle map(PhotographEntity photo){
	   Bundle parameters = new Bundle();
	   parameters.putLong(FacebookHelper.ID, photo.getId());
	   parameters.putString(FacebookHelper.PICTURE, photo.getFeatured().getUrl());
	   // The local picture and its preferred name are added only when a local path exists; a file
	   // name ending in ".jpg" gives "photo.jpg".
	   if(photo.getFeatured().getPath() != null){
		   parameters.putString(FacebookHelper.LOCAL_PICTURE, photo.getFeatured().getPath());
		  
		   String basePhotoName = IO.getFileName(photo.getFeatured().getPath());
		   String photoName = "photo"  + basePhotoName.substring(basePhotoName.lastIndexOf('.'));
		   parameters.putString(FacebookHelper.PREFERRED_PICTURE_NAME, photoName);
	   }   
	   // The link is the same URL as the picture, and both description fields are empty strings.
	   parameters.putString(FacebookHelper.LINK, photo.getFeatured().getUrl());
	   parameters.putString(FacebookHelper.PLAIN_CONTENT, "");
	   parameters.putString(FacebookHelper.HTML_CONTENT, "");
	   parameters.putString(FacebookHelper.NAME, photo.getDescription());
	   
	   return parameters;
   }
   
   public static Bundle map(PlayerEntity player){
	   Bundle parameters = new Bundle();
	   parameters.putLong(FacebookHelper.ID, player.getId());
	   String playerName = player.getFirstName() +" "+ player.getLastName();
	   String baseUrl = "http://www.club.example";
	   parameters.putString(FacebookHelper.NAME, playerName);

	   parameters.putString(FacebookHelper.PICTURE, player.getPhotoUrl());
	   
	   String path = baseUrl;
		
		// The base has no trailing slash, so one is added; for id 42 the link ends in
		// "/club/player.htm?id=42".
		if(!path.endsWith("/"))
				path += "/";
		
		path += "club/player.htm?id="+player.getId();

		parameters.putString(FacebookHelper.LINK, path);
	   parameters.putString(FacebookHelper.PLAIN_CONTENT, playerName);
	   parameters.putString(FacebookHelper.HTML_CONTENT, "<b>" + playerName + "</b>");
	   // Stored even when the player has no photo path, in which case the value is null.
	   parameters.putString(FacebookHelper.LOCAL_PICTURE, player.getPhotoPath());
	   
	   return parameters;
   }
   
   public static Bundle map(EventEntity event){
	   Bundle parameters = new Bundle();
	   parameters.putLong(FacebookHelper.ID,event.getId());
	   parameters.putString(FacebookHelper.NAME, event.getName());
	   String phone = "";
	   // A null phone adds nothing; phone "555" turns the description into description + " (more
	   // info: 555)".
	   if(event.getPhone() != null){
		   phone = " (more info: " + event.getPhone() +")";
	   }
	   parameters.putString(FacebookHelper.PLAIN_CONTENT, event.getDescription() + phone);
	   parameters.putString(FacebookHelper.LINK, event.getLink());
	   parameters.putString(FacebookHelper.PICTURE, event.getAdvertisementUrl());
	   
	 
	   return parameters;
	   
   }
}
