/* Stand-in for the xUtils WhereBuilder (not served by any registry): a WHERE clause with bound values. */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {

	final StringBuilder sql = new StringBuilder();
	final List<String> args = new ArrayList<String>();

	public static WhereBuilder b(String columnName, String op, Object value) {
		return new WhereBuilder().add(columnName, op, value);
	}

	public WhereBuilder and(String columnName, String op, Object value) {
		sql.append(" AND ");
		return add(columnName, op, value);
	}

	/**
	 * A null value binds the text "null" here; xUtils writes a null comparison as IS NULL.
	 */
	private WhereBuilder add(String columnName, String op, Object value) {
		sql.append(columnName).append(' ').append(op);
		if ("in".equalsIgnoreCase(op)) {
			sql.append(" (");
			Object[] values = (Object[]) value;
			for (int i = 0; i < values.length; i++) {
				sql.append(i == 0 ? "?" : ",?");
				args.add(String.valueOf(values[i]));
			}
			sql.append(')');
		} else {
			sql.append(" ?");
			args.add(String.valueOf(value));
		}
		return this;
	}
}
