/* Stand-in for the xUtils Selector (not served by any registry): the entity class and its WHERE clause. */
package com.lidroid.xutils.db.sqlite;

public class Selector {

	final Class<?> entityType;
	WhereBuilder where;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String columnName, String op, Object value) {
		where = WhereBuilder.b(columnName, op, value);
		return this;
	}

	public Selector where(WhereBuilder whereBuilder) {
		where = whereBuilder;
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public String getWhere() {
		return where == null ? null : where.sql.toString();
	}

	public String[] getArgs() {
		return where == null ? null : where.args.toArray(new String[0]);
	}
}
