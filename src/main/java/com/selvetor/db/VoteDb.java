/*
 * Maps rows of the xUtils table voteid, each row pairing an activity ID with a user ID.
 */
package com.selvetor.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 投票数据库
 */
@Table(name = "voteid")
public class VoteDb extends EntityBase {

	@Column(column = "activityid")
	public String activityid;
	@Column(column = "userid")
	public String userid;

}
