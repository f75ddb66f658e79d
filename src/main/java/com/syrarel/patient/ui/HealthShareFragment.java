/*
 * Shows the web page named by the "tourl" extra of the starting intent in a WebView, and keeps
 * every clicked link inside that same view. When a page finishes, its URL is stored in mUrl.
 * canGoBack reads mUrl together with the WebView history to decide two things: whether the header
 * back button steps back through the pages or leaves the fragment, and whether the activity may
 * follow the sensor or stays in portrait. MyWebChromeClient swaps the WebView for a full-screen
 * custom view in the fl_custom container and back again, through the shared mCustomView and
 * mCustomViewCallback fields.
 */
package com.syrarel.patient.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.syrarel.patient.PatientBaseFragment;
import com.syrarel.patient.R;

public class HealthShareFragment extends PatientBaseFragment {
	private WebView mShareWV;
	/**
	 * URL of the last page that finished loading; it stays null until then, and canGoBack treats
	 * null as having no history.
	 */
	private String mUrl;

	private FrameLayout mCustomViewContainer;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	/**
	 * A non-null value means a custom view is on screen and the WebView is hidden.
	 */
	private View mCustomView;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_healthshare;
	}

	@Override
	protected void onCreateViewDone(View v) {
		setBackVisible(true);
		setAddVisible(false);
		setBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Steps back through the page history while canGoBack allows it; otherwise the
				// base class's goBack is called through super, because this class's own goBack
				// only moves the WebView back.
				if (canGoBack()) {
					goBack();
				} else
					HealthShareFragment.super.goBack();
			}
		});
		// The starting intent must carry extras, or the calls on bundle below throw.
		Bundle bundle = mActivity.getIntent().getExtras();
		bundle.getString("doctor_id");
		String url = bundle.getString("tourl");
		mCustomViewContainer = (FrameLayout) v.findViewById(R.id.fl_custom);
		mShareWV = (WebView) v.findViewById(R.id.wv_healthshare);
		mShareWV.setWebChromeClient(new MyWebChromeClient());
		mShareWV.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps each navigation in this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mUrl = url;
				// Only this screen's orientation changes; the device's auto-rotate setting is left
				// as the user set it. Pages with history may follow the sensor, while the first page
				// and list/search pages are locked to portrait.
				if (canGoBack()) {
					mActivity
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				} else {
					mActivity
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
		});
		mShareWV.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings seting = mShareWV.getSettings();
		seting.setBuiltInZoomControls(true);
		seting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// A wide viewport combined with overview mode lets wide pages open scaled out to the
		// screen width.
		seting.setUseWideViewPort(true);
		seting.setLoadWithOverviewMode(true);
		seting.setSaveFormData(true);
		seting.setJavaScriptEnabled(true);
		mShareWV.loadUrl(url);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Leaving the screen locks portrait again, so a sensor mode set by a page is never carried
		// past this fragment.
		mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Log.i("onConfigurationChanged","newConfig.orientation="+newConfig.orientation);
	}

	@Override
	public String initContent() {
		return "医疗健康分享";
	}

	@Override
	protected void onClickEvent(int id) {

	}

	private class MyWebChromeClient extends WebChromeClient {
		private Bitmap mDefaultVideoPoster;
		private View mVideoProgressView;

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {

			// if a view already exists then immediately terminate the new one
			mShareWV.setVisibility(View.GONE);
			if (mCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}
			// The custom view is added to the container, and the callback is kept so
			// onHideCustomView can tell the WebView when it is gone.
			mCustomViewContainer.addView(view);
			mCustomView = view;
			mCustomViewCallback = callback;
			mCustomViewContainer.setVisibility(View.VISIBLE);
		}

		@Override
		public void onHideCustomView() {
			// Returning early when nothing is shown means a repeated hide call does nothing.
			if (mCustomView == null) {
				return;
			}
			// Hide the custom view.
			mCustomView.setVisibility(View.GONE);
			// Remove the custom view from its container.
			mCustomViewContainer.removeView(mCustomView);
			mCustomView = null;
			mCustomViewContainer.setVisibility(View.GONE);
			// The callback is told only after the view has been removed and the reference cleared,
			// so a new custom view can be accepted afterwards.
			mCustomViewCallback.onCustomViewHidden();
			mShareWV.setVisibility(View.VISIBLE);
		}

		@Override
		public Bitmap getDefaultVideoPoster() {
			// The poster is decoded on the first request and the same bitmap is reused after that.
			if (mDefaultVideoPoster == null) {
				mDefaultVideoPoster = BitmapFactory.decodeResource(
						getResources(), R.drawable.default_video_poster);
			}
			return mDefaultVideoPoster;
		}

		@Override
		public View getVideoLoadingProgressView() {
			// The progress view is inflated once, with no parent, and the same instance is
			// returned on every later call.
			if (mVideoProgressView == null) {
				LayoutInflater inflater = mActivity.getLayoutInflater();
				mVideoProgressView = inflater.inflate(
						R.layout.video_loading_progress, null);
			}
			return mVideoProgressView;
		}
	}

	public boolean canGoBack() {
		// Returns false when no page has finished yet or when the current URL contains
		// "list/search". For example, on ".../list/search?q=a" the back button leaves the fragment
		// even if the WebView has history.
		return !(mUrl == null || mUrl.contains("list/search"))
				&& mShareWV.canGoBack();
	}

	@Override
	public void goBack() {
		mShareWV.goBack();
	}
}
