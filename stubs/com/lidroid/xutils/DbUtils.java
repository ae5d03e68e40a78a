/* Stand-in for the xUtils DbUtils (not served by any registry): saves and finds @Table entities over Android's SQLite. */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {

	private static DbUtils instance;
	private final Context context;
	private final SQLiteDatabase db;

	private DbUtils(Context context) {
		this.context = context;
		db = new SQLiteOpenHelper(context, "xUtils.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	/** One open database per application. */
	public static synchronized DbUtils create(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new DbUtils(app);
		}
		return instance;
	}

	public void save(Object entity) throws DbException {
		Class<?> type = entity.getClass();
		String table = type.getAnnotation(Table.class).name();
		try {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table + "\" (");
			ContentValues values = new ContentValues();
			Field idField = null;
			for (Field f : fields(type)) {
				if (f.isAnnotationPresent(Id.class)) {
					idField = f;
					sql.append('"').append(f.getAnnotation(Id.class).column()).append("\" INTEGER PRIMARY KEY AUTOINCREMENT,");
				} else {
					String column = f.getAnnotation(Column.class).column();
					sql.append('"').append(column).append("\",");
					Object value = f.get(entity);
					// Every column is stored untyped as the value's text, and findFirst reads each
					// one back with getString; xUtils converts values by field type.
					values.put(column, value == null ? null : value.toString());
				}
			}
			sql.setCharAt(sql.length() - 1, ')');
			db.execSQL(sql.toString());
			long id = db.insertOrThrow("\"" + table + "\"", null, values);
			if (idField != null) {
				idField.setInt(entity, (int) id);
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public <T> T findFirst(Selector selector) throws DbException {
		Class<?> type = selector.getEntityType();
		String table = type.getAnnotation(Table.class).name();
		if (DatabaseUtils.queryNumEntries(db, "sqlite_master", "type='table' AND name=?", new String[] { table }) == 0) {
			return null;
		}
		Cursor cursor = db.query("\"" + table + "\"", null, selector.getWhere(), selector.getArgs(), null, null, null, "1");
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			Object entity = type.newInstance();
			for (Field f : fields(type)) {
				if (f.isAnnotationPresent(Id.class)) {
					f.setInt(entity, cursor.getInt(cursor.getColumnIndexOrThrow(f.getAnnotation(Id.class).column())));
				} else {
					f.set(entity, cursor.getString(cursor.getColumnIndexOrThrow(f.getAnnotation(Column.class).column())));
				}
			}
			return (T) entity;
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			cursor.close();
		}
	}

	/** The @Id and @Column fields of the class and its superclasses. */
	private static List<Field> fields(Class<?> type) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.isAnnotationPresent(Id.class) || f.isAnnotationPresent(Column.class)) {
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}
}
