/*
 * Maps rows of the xUtils table postidread, one post ID per row. The empty constructor allows the
 * library to build instances when it reads rows.
 */
package com.selvetor.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 已读帖子数据库
 */
@Table(name = "postidread")
public class PostForReadDb extends EntityBase {

	@Column(column = "postid")
	public String postid;
	

	public PostForReadDb() {

	}

	@Override
	public String toString() {
		return "postid:" + postid;
	}
}
