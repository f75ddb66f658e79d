/*
 * Initializes ActiveAndroid and turns content changes into broadcasts. onCreate sets up
 * ActiveAndroid, then registers two ContentObservers on the chatthread and systemmessage URIs
 * under the app's own package authority. onTerminate unregisters both observers before disposing
 * ActiveAndroid. Each change sends an ordered UNREAD_MESSAGE broadcast whose tab_id extra tells
 * receivers which area changed.
 */
package com.syrarel.patient;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.activeandroid.ActiveAndroid;
import com.syrarel.library.BaseApplication;

/**
 * 
 * 业务Application父类
 * 
 */
public class PatientApplication extends BaseApplication implements
		PatientConst {

	private ContentResolver mContentResolver;

	@Override
	public void onCreate() {
		super.onCreate();
		ActiveAndroid.initialize(this);

		// 监听未读聊天信息
		String chatUri = "content://" + getPackageName() + "/chatthread";
		// Passing true also reports changes to descendant URIs, so a change under any chatthread
		// sub-path triggers the observer.
		this.getContentResolver().registerContentObserver(
				Uri.parse(chatUri), true, mChatObserver);

		// 监听系统消息
		String newsUri = "content://" + getPackageName() + "/systemmessage";
		this.getContentResolver().registerContentObserver(
				Uri.parse(newsUri), true, mNewsObserver);
	}

	@Override
	public void onTerminate() {
		// 解除监听未读聊天信息
		this.getContentResolver().unregisterContentObserver(mChatObserver);
		// 解除监听系统消息
		this.getContentResolver().unregisterContentObserver(mNewsObserver);
		ActiveAndroid.dispose();
		super.onTerminate();
	}

	/**
	 * 未读聊天信息监听器
	 */
	private ContentObserver mChatObserver = new ContentObserver(new Handler()) {

		@Override
		public void onChange(boolean selfChange) {
			// Routes the one-argument callback into the two-argument one, so both entry points
			// send the same broadcast.
			this.onChange(selfChange, null);
		}

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			Intent intent = new Intent(UNREAD_MESSAGE);
			Bundle extras = new Bundle();
			// tab_id 0 marks chat changes; the system message observer below uses 2.
			extras.putInt("tab_id", 0);
			intent.putExtras(extras);
			// As an ordered broadcast with no receiver permission, it reaches receivers one at a
			// time, and any receiver may abort delivery to the rest.
			sendOrderedBroadcast(intent, null);
		}
	};

	/**
	 * 系统消息监听器
	 */
	private ContentObserver mNewsObserver = new ContentObserver(new Handler()) {

		@Override
		public void onChange(boolean selfChange) {
			this.onChange(selfChange, null);
		}

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			super.onChange(selfChange);

			Intent intent = new Intent(UNREAD_MESSAGE);
			Bundle extras = new Bundle();
			extras.putInt("tab_id", 2);
			intent.putExtras(extras);
			sendOrderedBroadcast(intent, null);
		}
	};

	@Override
	public String makeAction(String prefex) {
		// Normalizes a prefix to end in .patient: null yields the package name, com.syrarel
		// becomes com.syrarel.patient, and com.syrarel.patient is returned unchanged.
		if (prefex == null) {
			return getPackageName();
		} else if (!prefex.endsWith(".patient")) {
			return prefex + ".patient";
		}

		return prefex;
	}

	@Override
	public ContentResolver getContentResolver() {
		// Caches the first resolver from super, so registration in onCreate and unregistration in
		// onTerminate go through the same object.
		if (mContentResolver == null) {
			mContentResolver = super.getContentResolver();
		}
		return mContentResolver;
	}
}
