/*
 * Maps rows of the xUtils table postid, one post ID per row. It has the same shape as
 * PostForReadDb but a different table.
 */
package com.selvetor.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 帖子ID数据库
 */
@Table(name = "postid")
public class PostIdDb extends EntityBase {

	@Column(column = "postid")
	public String postid;
	

	public PostIdDb() {

	}

	@Override
	public String toString() {
		return "postid:" + postid;
	}
}
