/*
 * Queries the media store for every external image, turns each row's file path into an unselected
 * photo entity, and returns the list with the highest media IDs first. The picker activity calls
 * this once to fill its grid.
 */
package com.selvetor.photo;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Collections;

public class AlbumHelper 
{
	public static ArrayList<GarrivoPhotoEntity> getAllPhotos(Activity act) 
	{
		
		ArrayList<GarrivoPhotoEntity> galleryList=new ArrayList<GarrivoPhotoEntity>();
		 ContentResolver cr=act.getContentResolver(); 
         String[] columns = new String[] { MediaStore.Images.Media.DATA , MediaStore.Images.Media._ID};
         // Sorting by _ID ascending and then reversing puts the highest IDs first: IDs 3, 7 and 12
         // come back as 12, 7, 3.
         Cursor imagecursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,columns, null, null,MediaStore.Images.Media._ID);
         if(imagecursor != null && imagecursor.getCount() > 0) 
         {
        	 while (imagecursor.moveToNext()) 
        	 {
        		 GarrivoPhotoEntity garrivoPhotoEntity=new GarrivoPhotoEntity();
				
					 int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
					 String item=imagecursor.getString(dataColumnIndex);
					 garrivoPhotoEntity.setImagePath(item);
					 garrivoPhotoEntity.setSelected(false);
            	   
	       		 galleryList.add(garrivoPhotoEntity);

      	 		}
  		}
         if(imagecursor != null)
        	 imagecursor.close();
	 	Collections.reverse(galleryList);
	 	return galleryList;
	}
 
 
}
