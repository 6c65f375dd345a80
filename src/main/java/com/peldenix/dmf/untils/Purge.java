/*
 * Deletes the files in a folder that no row of a table references any more. For each regular file,
 * every listed column is searched for the path rootFolder/fileName, and a file that no column
 * matches is deleted. The method returns false on every path.
 */
package com.peldenix.dmf.untils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldenix.dmf.persistence.DbConfig;

import java.io.File;

public class Purge {
	
	public static boolean purgueFromDb(Context context, String rootFolder, String table, String[] fields){
		
		// When the folder does not exist, no database is opened and nothing is deleted.
		File folder = IO.createDir(context, rootFolder, null);
    	if(folder.exists()){
    		DbConfig dbConfig = new DbConfig(context);
    		SQLiteDatabase base = dbConfig.getReadableDatabase();
    		
    		String[] files = folder.list();
			for (String fileName : files) {
				File existingFile = new File(folder, fileName);
				if(existingFile.isFile()){
					// A file is kept while any one field still references it.
					boolean referenced = false;
					for (String field : fields) {
						// Table and column names are joined into the SQL text and only the path is
						// bound; with rootFolder "news" and file "a.jpg", the query looks for
						// "news/a.jpg".
						String query = "SELECT "+field+" FROM "+table + " WHERE "+field+" = ?";
						Cursor result = base.rawQuery(query, new String[]{rootFolder+"/" + fileName});
						if(result.getCount() > 0){
							referenced = true;
						}
						result.close();
					}
					// delete files no longer referenced by the table
					if (!referenced) {
						existingFile.delete();
					}
				}
			}
			base.close();
			dbConfig.close();
    	}
		return false;
	}

}
