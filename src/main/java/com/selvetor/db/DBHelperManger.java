/*
 * Static helpers that store a video ID in the xUtils table videoid and check whether an ID is
 * already stored. Each call opens its handle through DbUtils.create. Database errors are printed,
 * not thrown.
 */
package com.selvetor.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

/***
 * 用于管理数据库帮助类
 * 
 **/
public class DBHelperManger {

	/**
	 * 增
	 * **/
	public static void saveVideoId(String videoId, Context context) {
		DbUtils db = DbUtils.create(context);
		VideoIdDb videoIdDb = new VideoIdDb();
		videoIdDb.videoid = videoId;
		try {
			db.save(videoIdDb);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查
	 * **/
	public static boolean isContain(String videoId, Context context) {
		DbUtils db = DbUtils.create(context);
		VideoIdDb videoIdDb =null;
		try {
			 // If the query fails, videoIdDb stays null, so an error reads as "not stored".
			 videoIdDb = db.findFirst(Selector.from(VideoIdDb.class).where("videoid",
					"in", new String[] { videoId }));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if(videoIdDb==null){
			return false;
		}else{
			return true;
		}
	}
}
