/*
 * Callback contract that hands one String result to its implementer.
 */
package com.garrivo.objectutils.cutomInterface;

/**响应String类型对象
 */
public interface IResponseStringData {
	public void getStringResponse(String data);
}
