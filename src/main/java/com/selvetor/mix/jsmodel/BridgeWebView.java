/*
 * Passes JSON messages both ways between native code and the loaded page. send wraps the data in a
 * message; when a callback is given, it stores the callback under a new id "native_N" in
 * responseCallbacks and adds that id to the message. dispatch then hands the message to the page's
 * WebViewJavascriptBridge._dispatch. The page calls MNBridge.callNative, and the message is moved
 * to the main thread. There it either completes a stored callback through responseId, or goes to
 * the handler named by handlerName, or to the default handler. That handler's answer goes back
 * with the page's callbackId as its responseId.
 */
package com.selvetor.mix.jsmodel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvetor.myinterface.WebViewLoadEndListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** WebView talking to its page through the "MNBridge" object and assets/LequCircles/bridge.js. */
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {
	private Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();
	private Map<String, CallBackFunction> responseCallbacks = new HashMap<String, CallBackFunction>();
	private BridgeHandler defaultHandler;
	private WebViewLoadEndListener loadEndListener;
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Pre-incremented in send, so the first id is "native_1", then "native_2", and so on.
	 */
	private int uniqueId = 0;

	public BridgeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		// Exposes this object to page script as MNBridge; only methods marked @JavascriptInterface
		// can be called from the page.
		addJavascriptInterface(this, "MNBridge");
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (loadEndListener != null) {
					loadEndListener.loadEnd();
				}
			}
		});
	}

	/**
	 * A later registration under the same name replaces the earlier handler.
	 */
	public void registerHandler(String handlerName, BridgeHandler handler) {
		handlers.put(handlerName, handler);
	}

	public void setDefaultHandler(BridgeHandler handler) {
		defaultHandler = handler;
	}

	public void loadend(WebViewLoadEndListener listener) {
		loadEndListener = listener;
	}

	@Override
	public void send(String data) {
		send(data, null);
	}

	@Override
	public void send(String data, CallBackFunction responseCallback) {
		try {
			JSONObject message = new JSONObject();
			message.put("data", data);
			if (responseCallback != null) {
				// For example, with uniqueId at 2 the callback is stored as "native_3" until the
				// page answers with that responseId.
				String callbackId = "native_" + (++uniqueId);
				responseCallbacks.put(callbackId, responseCallback);
				message.put("callbackId", callbackId);
			}
			dispatch(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** Called by the page (on a bridge thread of a real WebView). */
	@JavascriptInterface
	public void callNative(final String message) {
		// Posted to the main looper so that handleMessage, the maps and loadUrl in dispatch all
		// run on the UI thread.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				handleMessage(message);
			}
		});
	}

	private void handleMessage(String message) {
		try {
			JSONObject json = new JSONObject(message);
			if (json.has("responseId")) {
				// Removed on first use, so each callback fires at most once; an unknown responseId
				// is ignored.
				CallBackFunction function = responseCallbacks.remove(json.getString("responseId"));
				if (function != null) {
					function.onCallBack(json.optString("responseData"));
				}
				return;
			}
			final String callbackId = json.optString("callbackId", null);
			// With no handlerName the default handler is used; a name that was never registered
			// gives null, and the message is dropped.
			BridgeHandler handler = json.has("handlerName") ? handlers.get(json.getString("handlerName")) : defaultHandler;
			if (handler == null) {
				return;
			}
			// The "data" member must be a JSON object; otherwise getJSONObject throws, the catch
			// below logs it and no handler runs.
			handler.handler(json.getJSONObject("data").toString(), new CallBackFunction() {
				@Override
				public void onCallBack(String data) {
					// The page asked for no answer, so the handler's reply is discarded.
					if (callbackId == null) {
						return;
					}
					try {
						JSONObject answer = new JSONObject();
						answer.put("responseId", callbackId);
						answer.put("responseData", data);
						dispatch(answer);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void dispatch(JSONObject json) {
		// quote turns the JSON text into one JavaScript string literal; for example, {"data":"x"}
		// becomes "{\"data\":\"x\"}".
		loadUrl("javascript:WebViewJavascriptBridge._dispatch(" + JSONObject.quote(json.toString()) + ")");
	}
}
