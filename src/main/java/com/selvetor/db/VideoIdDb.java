/*
 * Maps rows of the xUtils table videoid. DBHelperManger.saveVideoId writes these rows and
 * DBHelperManger.isContain looks them up.
 */
package com.selvetor.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 视频数据库
 */
@Table(name = "videoid")
public class VideoIdDb extends EntityBase {

	@Column(column = "videoid")
	public String videoid;
	

	public VideoIdDb() {

	}

	@Override
	public String toString() {
		return "videoid:" + videoid;
	}
}
