/* Stand-in for the xUtils DbException (not served by any registry). */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

	public DbException(Throwable cause) {
		super(cause);
	}
}
