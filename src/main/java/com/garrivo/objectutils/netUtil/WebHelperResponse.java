/*
 * Result holder filled by HttpClientHelper; every instance starts as not ok, not an error, with
 * empty strings.
 */
package com.garrivo.objectutils.netUtil;

/**请求URL的后期回馈 内容 
 * 
 * IsOk是否成功  ResponseText成功的回传数据  IsError是否错误  ErrMsg为错误信息
 */
public class WebHelperResponse {
	
	public String ResponseText;
	public boolean IsOk ;
	public boolean IsError ;
	public String ErrMsg;
	public WebHelperResponse(){
		ResponseText ="";
		IsOk = false;
		IsError = false;
		ErrMsg ="";
	}
}
