/*
 * Hosts a BridgeWebView inside a pull-to-refresh layout under a native title bar, and acts as the
 * native side of a JSON message bridge with the page. onCreateView inflates the layout, then
 * createWebView sets up listeners, cache mode and native alert and confirm dialogs, and registers
 * a default handler plus the handlers named in res/xml/mnwbplugins.xml; after that it loads
 * defaultUrl, and initTitle wires the title bar. Lifecycle events and native button taps go to the
 * page as {"method": ..., "data": {...}} strings. title, titleType, openCache and defaultUrl are
 * read during onCreateView, so they must be set before the view is created to take effect. Every
 * registered handler is kept in allPlugins, which forwards onDestroy and onActivityResult to them.
 */
package com.selvetor.mix.jsmodel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvetor.R;
import com.selvetor.mix.jsmodel.plugins.MNWebPluginHandler;
import com.selvetor.myinterface.WebViewLoadEndListener;
import com.selvetor.widgets.pulltorefresh.pullableview.PullToRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MNWebViewFragment extends Fragment {
	/**
	 * The fragments whose view exists: each adds itself when its view is created and leaves when
	 * it is destroyed.
	 */
	public static ArrayList<MNWebViewFragment> allWebViewFragments = new ArrayList<MNWebViewFragment>();
	public BridgeWebView webView;
	public String defaultUrl;
	public String fromHandlerId;
	private final String TAG="MNWebViewFragment";
	public String title ="";
	private LinearLayout ll_left;
	/**
	 * 1 shows rel_title1 and hides rel_title2, 2 hides both, and any other value leaves the
	 * layout's own visibility.
	 */
	public int titleType=1;
	private RelativeLayout rel_title1,rel_title2,rl_right;
	private TextView title_center,title_right,tv_active,tv_post;
	private View view;
	DefaultHandler mainHandler;
	/**
	 * Holds the default handler first, then the config plugins in file order; lifecycle callbacks
	 * reach them in that order.
	 */
	private ArrayList<BridgeHandler> allPlugins=new ArrayList<BridgeHandler>();
	private ImageView title_righticon,iv_search;
	/**
	 * canRefresh stays false until the first load ends, so the initial load never calls
	 * refreshFinish; isFirst keeps the first onResume from sending viewWillAppear.
	 */
	private boolean canRefresh = false,isFirst=true;
	private PullToRefreshLayout pullToRefreshLayout;
	private MNWebPluginHandler callBack;
	/**
	 * 0 turns the cache off, and any other value uses cached content before the network; it is
	 * read once, in createWebView.
	 */
	public int openCache;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view  = inflater.inflate(R.layout.fragment_mnweb_view, null);

		// createWebView must run before initTitle so the page load and handler registration start
		// as soon as the view exists; both need view set just above.
		createWebView();
		initTitle(title);
		allWebViewFragments.add(this);
		return view;
	}

	@Override
	public void onDestroyView() {
		allWebViewFragments.remove(this);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Every handler, the default one included, gets onDestory before the fragment finishes
		// destroying.
		for(int i=0;i<allPlugins.size();i++){
			BridgeHandler bh = allPlugins.get(i);
			bh.onDestory();
		}
		Log.d("数据-->2", "555");
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are not filtered by request code, so each handler receives every result.
		for(int i=0;i<allPlugins.size();i++){
			BridgeHandler bh = allPlugins.get(i);
			bh.onActivityResult(requestCode, resultCode, data);
		}
		Log.d("数据-->2", "555");
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first resume after creation sends nothing; each later resume tells the page
		// viewWillAppear.
		if(!isFirst){
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("method", "viewWillAppear");
				jsonObject.put("data", new JSONObject());
				webView.send(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		isFirst = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unlike onResume, every pause sends viewWillDisappear, including the first.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("method", "viewWillDisappear");
			jsonObject.put("data", new JSONObject());
			webView.send(jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void createWebView(){
		webView = (BridgeWebView) view.findViewById(R.id.webView);
		webView.loadend(new WebViewLoadEndListener() {
			@Override
			public void playEnd() {

			}
			@Override
			public void loadEnd() {
				// The first load end only arms the flag; each later one ends a pull-refresh with
				// code 0. Example: initial load sets canRefresh to true, then the user pulls,
				// reload runs, loadEnd fires and refreshFinish(0) hides the header.
				if(canRefresh){
					pullToRefreshLayout.refreshFinish(0);
				}
				canRefresh = true;
			}
		});
		pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Pull-down reloads the whole page, while pull-up only asks the page for more
				// data; loadMoreComplete ends that spinner.
				webView.reload();
			}
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("method", "loadMoreData");
					jsonObject.put("data", new JSONObject());
					webView.send(jsonObject.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		if(openCache==0){
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		}else{
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, final String message,
									 final JsResult result) {
				Log.d("数据-->2","4444");
				// The page's alert is shown as a native dialog that cannot be cancelled, so the
				// JsResult is settled only through OK; returning true tells the WebView the alert
				// is handled.
				new AlertDialog.Builder(getActivity())
						.setTitle("")
						.setMessage(message)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										result.confirm();
									}
								})
						.setCancelable(false)
						.create().show();

				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message,
									   final JsResult result) {
				Log.d("数据-->2","3333");
				// OK confirms and Cancel cancels; with back-cancel off, one of the two buttons
				// must settle the JsResult.
				AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
				b.setTitle("");
				b.setMessage(message);
				b.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						});
				b.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								result.cancel();
							}
						});
				b.setCancelable(false);
				b.create();
				b.show();
				return true;
			}
		});
		//注册默认的Handler
		mainHandler = new DefaultHandler();
		allPlugins.add(mainHandler);
		webView.setDefaultHandler(mainHandler);
		// webView and fragment are set before onCreate so the handler can use them there.
		mainHandler.webView = webView;
		mainHandler.fragment  = this;
		mainHandler.onCreate();
		//注册特定分类的Handler
		ArrayList<PluginEntry> plugins = this.loadPluginConfig();
		for(int i=0;i<plugins.size();i++){
			PluginEntry en = plugins.get(i);
			// A handler that cannot be created is logged and skipped, so the page just lacks that
			// plugin name.
			BridgeHandler bh = this.instantiateHandler(en.pluginHanlder);
			if(bh==null){
				Log.e(TAG,"BridgeHandler not instantiated: "+en.pluginHanlder);
			}else{
				webView.registerHandler(en.pluginName, bh);
				allPlugins.add(bh);
				
				bh.webView = webView;
				bh.fragment  = this;
				
				bh.onCreate();
			}
		}
		// The URL loads last, after every handler is registered.
		setUrl(defaultUrl);
	}
	
	private ArrayList<PluginEntry> loadPluginConfig(){
		ArrayList<PluginEntry> retArr=new ArrayList<PluginEntry>();
		// Looks up the resource under this class's package name first, then under the app's
		// package name; getIdentifier returns 0 when not found, and a missing file leaves only the
		// default handler.
		int id = getResources().getIdentifier("mnwbplugins", "xml", getClass().getPackage().getName());
		if(id==0){
		    id = getResources().getIdentifier("mnwbplugins", "xml", getActivity().getPackageName());
            
			if(id==0){
				Log.e(TAG,"res/xml/mnwbplugins.xml is missing!");
				return retArr;
			}
		}
		XmlResourceParser xml = getResources().getXml(id);
		// Starting at -1 makes the first pass skip the tag check and just advance the parser.
		int eventType = -1;
		while (eventType!=XmlPullParser.END_DOCUMENT) {
			// Only plugin elements count; a missing name or handler attribute comes back null and
			// is stored as is.
			if (eventType == XmlPullParser.START_TAG && xml.getName().equals("plugin")) {
				String pluginName=xml.getAttributeValue(null, "name");
				String pluginHandler  = xml.getAttributeValue(null, "handler");
				PluginEntry entry = new PluginEntry(pluginName,pluginHandler);
				retArr.add(entry);
			}
			try { 
				eventType = xml.next();
			} catch (XmlPullParserException e) {
				e.printStackTrace(); 
			} catch (IOException e) {
				e.printStackTrace(); 
			}
		}
		xml.close();
		return retArr;
	}
	
	
	/**
	 * Resolves a bare class name under the plugins subpackage of this class's package, e.g. "Foo"
	 * becomes com.selvetor.mix.jsmodel.plugins.Foo. The class must extend BridgeHandler and have a
	 * no-argument constructor; a null or empty name, a non-handler class or any exception gives
	 * null.
	 */
	private BridgeHandler instantiateHandler(String handlerName){
		BridgeHandler ret = null;
		try {
		    Class<?> c = null;
			if (handlerName != null && !"".equals(handlerName)) {
			    String handlerFullName = getClass().getPackage().getName()+".plugins."+handlerName;
                c = Class.forName(handlerFullName);
			}
			if (c != null && BridgeHandler.class.isAssignableFrom(c)) {
				ret = (BridgeHandler) c.newInstance();
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Error adding plugin " + handlerName + ".");
		}
		return ret;
	}
	
	
	
	/**
	 * Binds the title bar views, then sets the title text and the visibility chosen by titleType.
	 */
	private void initTitle(String title){
		rel_title1=(RelativeLayout) view.findViewById(R.id.rel_title1);
		rel_title2=(RelativeLayout) view.findViewById(R.id.rel_title2);
		title_center=(TextView) view.findViewById(R.id.user_title);
		title_right=(TextView) view.findViewById(R.id.user_right);
		title_righticon=(ImageView) view.findViewById(R.id.user_righticon);
		ll_left=(LinearLayout) view.findViewById(R.id.ll_left);
		tv_active=(TextView) view.findViewById(R.id.tv_active);
		tv_post=(TextView) view.findViewById(R.id.tv_post);
		iv_search=(ImageView) view.findViewById(R.id.iv_search);
		
		title_center.setText(title);
		if(titleType==1){
			rel_title1.setVisibility(View.VISIBLE);
			rel_title2.setVisibility(View.GONE);
		}else if(titleType==2){
			rel_title1.setVisibility(View.GONE);
			rel_title2.setVisibility(View.GONE);
		}
		ll_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The back area finishes the whole host activity, not just this fragment.
				getActivity().finish();
			}
		});
		rl_right=(RelativeLayout) view.findViewById(R.id.rl_right);
		// rl_right and iv_search send the same tapNavRightBtn message.
		rl_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("method", "tapNavRightBtn");
					jsonObject.put("data", new JSONObject());
					webView.send(jsonObject.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		tv_active.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// tv_active and tv_post work as a two-segment switch: the tapped one is
				// highlighted, the other cleared, and the page gets getPostType with type "1" here
				// and "2" for tv_post, while iv_search switches between search and add-post icons.
				tv_active.setBackground(getResources().getDrawable(R.drawable.blue_leftround));
				tv_active.setTextColor(getResources().getColor(R.color.white));
				tv_post.setBackground(null);
				tv_post.setTextColor(getResources().getColor(R.color.table_bluecolor));
				iv_search.setImageResource(R.drawable.icon_search);
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("method", "getPostType");
					JSONObject jsonBody = new JSONObject();
					jsonBody.put("type","1");
					jsonObject.put("data", jsonBody);
					webView.send(jsonObject.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		tv_post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tv_post.setBackground(getResources().getDrawable(R.drawable.blue_rightround));
				tv_post.setTextColor(getResources().getColor(R.color.white));
				tv_active.setBackground(null);
				tv_active.setTextColor(getResources().getColor(R.color.table_bluecolor));
				iv_search.setImageResource(R.drawable.icon_addpost);
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("method", "getPostType");
					JSONObject jsonBody = new JSONObject();
					jsonBody.put("type","2");
					jsonObject.put("data", jsonBody);
					webView.send(jsonObject.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		iv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("method", "tapNavRightBtn");
					jsonObject.put("data", new JSONObject());
					webView.send(jsonObject.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public void setUrl(String url){
		// A null or empty URL is ignored, so the current page and defaultUrl stay as they were.
		if(url==null || url.length()==0){
			return;
		}
		defaultUrl = url;
		webView.loadUrl(defaultUrl);
	}
	/**
	 * These setters use views bound in onCreateView and must not be called before the view exists.
	 */
	public void setTitle(String title){
		title_center.setText(title);
	}
	public void setNavRightTitle(String navRightTitle){
		title_right.setText(navRightTitle);
	}
	public void setNavRightImageView(String image){
		// Only "set" and "share" change the icon; other values leave it, and image must not be
		// null.
		if(image.equals("set")){
			title_righticon.setImageResource(R.drawable.icon_set);
		}else if(image.equals("share")){
			title_righticon.setImageResource(R.drawable.icon_right_menu_share);
		}
	}
	public void setDefaultLeftNavBtn(){
		ll_left.setVisibility(View.VISIBLE);
	}
	public void enableDrag(){
		// Turns pull-to-refresh on or off for the page.
		pullToRefreshLayout.setCanRefresh(true);
	}
	public void disableDrag(){
		pullToRefreshLayout.setCanRefresh(false);
	}
	public void loadMoreComplete(){
		// Ends the load-more started in onLoadMore, with code 0.
		pullToRefreshLayout.loadmoreFinish(0);
	}
}
