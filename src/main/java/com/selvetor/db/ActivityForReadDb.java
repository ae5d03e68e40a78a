/*
 * Maps rows of the xUtils table activityid, one activity ID per row. The empty constructor lets
 * the library create instances when it reads rows.
 */
package com.selvetor.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 已读活动数据库
 */
@Table(name = "activityid")
public class ActivityForReadDb extends EntityBase {

	@Column(column = "activityid")
	public String activityid;
	

	public ActivityForReadDb() {

	}

	@Override
	public String toString() {
		return "activityid:" + activityid;
	}
}
