package com.selvetor.db;

import com.lidroid.xutils.db.annotation.Id;

/**
 * The integer id shared by the db entities.
 */
public abstract class EntityBase {

	@Id(column = "id")
	private int id;
}
