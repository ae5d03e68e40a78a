/*
 * Callback contract that delivers two String values in a single call.
 */
package com.garrivo.objectutils.cutomInterface;

public interface IResponseTwoStringData {
	public void getStringResponse(String data,String data2);
}
