/*
 * Shows the web page named by the "url" extra, and the title bar follows the page's own title once
 * it loads.
 */
package com.selvetor.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garrivo.objectutils.baseUtils.BaseActivity;
import com.selvetor.R;
import com.selvetor.model.InitTitle;

/** Shows the page of the "url" extra (banner type 2). */
public class WebViewActivity extends BaseActivity {
	private InitTitle initTitle;

	public WebViewActivity() {
		super(R.layout.activity_web_view);
	}

	@Override
	public void initView() {
		// Kept in a field because initData reads its tv_Title, so initView must have run first.
		initTitle = InitTitle.getInstance();
		initTitle.initTitle(this, "");
		initTitle.iv_leftBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initData() {
		WebView webView = (WebView) findViewById(R.id.webView);
		final TextView tv_Title = initTitle.tv_Title;
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps links that are followed inside this view instead of handing
		// them to a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Replaces the empty title set in initView whenever the page reports its title.
				tv_Title.setText(title);
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
