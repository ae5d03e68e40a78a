/*
 * Sends POST requests with Apache HttpClient and keeps one PHP session across them in static
 * state. postMultiFileAndParam builds a multipart body, attaches the cached PHPSESSID and, once a
 * body is read, captures the session cookie if none is cached. loadTextFromURL reuses the
 * PHPSESSID found in cookieStore and sends no body. The no-argument setSessionId clears both
 * values so a new session can be captured. Each call creates and shuts down its own client and
 * returns a WebHelperResponse.
 */
package com.garrivo.objectutils.netUtil;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

/**
 * Use Apache HTTP Client for post requests
 */
public class HttpClientHelper {
    private static final String TAG = "HttpClientHelper";
    /**
     * Empty means no session; the Cookie header is added only when this is non-empty.
     */
    private static String sessionId = "";
    /**
     * Cookie store of the client that last went through capture; null at first and after a reset.
     */
    private static CookieStore cookieStore;
    
    public static CookieStore getCookieStore()
	{
		return cookieStore;
	}
    /**
     * Clears the cached session, so the next request goes without a cookie and a new
     * PHPSESSID can be captured.
     */
    public static void setSessionId() {
    	sessionId = "";
    	cookieStore = null;
    }
    
    /**
     * Sends the session as a single PHPSESSID cookie, and does nothing while no session is cached.
     */
    private static void setSessionId(HttpPost httpPost) {
 	if (sessionId.length() > 0) {
	        httpPost.setHeader("Cookie", "PHPSESSID=" + sessionId);
	        }
    }
    
    /**
     * Stores the first PHPSESSID, and the cookies it came with, only while none is cached, so a
     * later response cannot replace an existing session.
     */
    private static void checkAndStoreSessionId(CookieStore store) {
 	if (sessionId.length() == 0) {
	        // cookieStore is replaced even when the store has no PHPSESSID, so sessionId can stay
	        // empty while cookieStore is set, and a later response can replace it.
	        cookieStore = store;
	        List<Cookie> cookies = store.getCookies();
	        for (int i = 0; i < cookies.size(); i++) {
	        	if ("PHPSESSID".equals(cookies.get(i).getName())){
	        		// This is the sessionId we want
	        		sessionId = cookies.get(i).getValue();
	        		break;
	        		}
	        	}
	        }
    }
    
    

    
    /*
     * load plain text form url
     */
    public static WebHelperResponse loadTextFromURL(String _url) {
    	// Builds a POST with no entity. IsOk is true only on status 200; ErrMsg is filled for a
    	// 404, any other status, a socket timeout and other IO errors.
    	WebHelperResponse m_response = new WebHelperResponse();
    	m_response.IsOk = false;
    	m_response.IsError = false;
    	
    	//make post request
        HttpClient httpClient = new DefaultHttpClient();
        //set timeout
        httpClient.getParams().setParameter("http.connection.timeout", 5000);
        // Connection and socket timeouts are 5000 ms each.
        httpClient.getParams().setParameter("http.socket.timeout", 5000);
        
        
    	HttpPost requestPost = new HttpPost(_url);
    	//设置 cookie
        if (cookieStore!=null&&!cookieStore.toString().equals("[]")) {
    		// Sends the PHPSESSID from cookieStore, the cookies that came with the cached
    		// sessionId that postMultiFileAndParam uses.
    		List < Cookie > cookies = cookieStore.getCookies();
        		for (int i = 0; i < cookies.size(); i++) {
        				if ("PHPSESSID".equals(cookies.get(i).getName())) {
        					String mSESSIONID = cookies.get(i).getValue();		
        					requestPost.setHeader("Cookie", "PHPSESSID=" + mSESSIONID);
          					break;
        				}
            }
    	}


    	try {
        	HttpResponse httpResponse = httpClient.execute(requestPost);
        	int responseStatusCode = httpResponse.getStatusLine().getStatusCode();
        	if (responseStatusCode == 200) {
            	// The body is decoded as UTF-8 here, while postMultiFileAndParam uses the entity's
            	// own charset or the library default.
            	String result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
            	m_response.IsError  = false;
            	m_response.IsOk  = true;
            	m_response.ResponseText = result;
        		}
        	else if (responseStatusCode == 404) {
        		m_response.IsError  = true;
            	m_response.IsOk  = false;
            	m_response.ErrMsg = "不存在此服务,请检查服务器地址配置";
        		}
        	else {
        		m_response.IsError  = true;
            	m_response.IsOk  = false;
            	Log.d("HttpError", "error,responsestatuscode:" + responseStatusCode);
            	m_response.ErrMsg = "服务出错";
        	}
        	} catch (SocketTimeoutException e )  {
        		// SocketTimeoutException is an IOException, so it must be caught first to get its
        		// own message.
        		m_response.IsError  = true;
            	m_response.IsOk  = false;
        		m_response.ErrMsg = "连接错误:未能连接到服务器!";
        	} catch (IOException e) {
        		//there was a protocol error
        		m_response.IsError  = true;
            	m_response.IsOk  = false;
        		m_response.ErrMsg = "错误:服务器未能提供服务!";
        	} 
    	// Shuts down this call's own client, since every call builds a fresh one.
    	httpClient.getConnectionManager().shutdown();
    	return m_response;
        	
    }


    /*
     * post multi file and parameters
     */
    public static WebHelperResponse postMultiFileAndParam(String url, String [] keys,String [] values, List<HttpUploadFileInfo> fileList) throws Exception{
    	// Exceptions from file handling or the request reach the caller, which ApiNewPostService
    	// catches.
    	DefaultHttpClient httpclient = new DefaultHttpClient();
    	httpclient.getParams().setParameter(
                    CoreProtocolPNames.PROTOCOL_VERSION,
                    HttpVersion.HTTP_1_1);
        HttpPost httppost = new HttpPost(url);
        // The cached session is attached so the server sees the same PHP session across uploads.
        setSessionId(httppost);
        MultipartEntity entity = new MultipartEntity(
                HttpMultipartMode.BROWSER_COMPATIBLE);
        
        if(fileList!=null){
        	for (int i = 0; i < fileList.size(); i++) {
        		 HttpUploadFileInfo file = fileList.get(i);
        		// Entries without a path are skipped; fileName becomes the form part name and
        		// fileType its MIME type.
        		if(file.filePath != null){
        			File ff = new File(file.filePath);
                    FileBody fileBody = new FileBody(ff, file.fileType);
        		    entity.addPart(file.fileName, fileBody);
        		}
        	}
        }
        // Keys and values are paired by index. A null value skips its key, and if either array is
        // null no fields are sent.
        if (values!=null&&keys!=null) {
        	for (int i = 0; i < values.length; i++) {
        		if(values[i]!=null){
        			// Field values are encoded as UTF-8.
        			StringBody param = new StringBody(values[i], Charset.forName("UTF-8"));
            		entity.addPart(keys[i], param);
        		}
            	
        	}
        	
        }

        
        httppost.setEntity(entity);
        WebHelperResponse webHelperResponse = new WebHelperResponse();
        // These defaults mean a response without an entity returns IsOk false and empty text, even
        // on status 200.
        webHelperResponse.IsOk = false;
        webHelperResponse.ResponseText = "";
        
        HttpResponse response = httpclient.execute(httppost);
        // Both branches read the body and may capture the session; they differ only in IsOk, so a
        // non-200 response still carries its text for logging.
        if (response.getStatusLine().getStatusCode() == 200) {
 		   HttpEntity resEntity = response.getEntity();
 		  if (resEntity != null) {
 			    String result = EntityUtils.toString(resEntity);
 			   // Captured from this client's cookie store after the body is read, so it holds
 			   // cookies set by this response.
 			   checkAndStoreSessionId(httpclient.getCookieStore());
 			   webHelperResponse.IsOk = true;
 	           webHelperResponse.ResponseText = result;
			   }
 		  
     		}else{
     			 HttpEntity resEntity = response.getEntity();
         		  if (resEntity != null) {
         			    String result = EntityUtils.toString(resEntity);
         			   checkAndStoreSessionId(httpclient.getCookieStore());
         			   webHelperResponse.IsOk = false;
         	           webHelperResponse.ResponseText = result;
         			   }
     		}
        httpclient.getConnectionManager().shutdown();
        return webHelperResponse;
     }
    
	


}
