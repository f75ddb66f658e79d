/*
 * Base for screens. onCreate registers the activity with ApplicationUtils, inflates getLayoutId
 * into rootView, caches the FragmentManager and the intent extras, and then calls onCreateDone, so
 * subclasses can use those fields there. onStart and onStop update the started-activity count that
 * ApplicationUtils uses to detect background state. While resumed the activity listens for the
 * relogin broadcast, and it also checks the conflict flag on every resume; in both cases a page
 * that is not a login page prompts the user and calls gotoLogin. Requests share one progress
 * dialog that is not cancelable.
 */
package com.syrarel.library.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.syrarel.library.BaseApplication;
import com.syrarel.library.LibraryConst;
import com.syrarel.library.R;
import com.syrarel.library.net.BaseResponseListener;
import com.syrarel.library.net.RequestDto;
import com.syrarel.library.requestdto.UploadFileRequestDto;
import com.syrarel.library.utils.ApplicationUtils;
import com.syrarel.library.utils.MessageUtils;
import com.syrarel.library.utils.RequestUtils;
import com.syrarel.library.utils.StringUtils;
import com.syrarel.library.xmpp.ChatService;

/**
 * Activity父类：加载getLayoutId()的布局后调用onCreateDone()，点击事件交给onClickEvent()
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener, LibraryConst {

	/**
	 * Inflated from getLayoutId with no parent; it is set before onCreateDone runs.
	 */
	protected View rootView;

	protected FragmentManager fragmentManager;

	/**
	 * Extras of the starting intent; null when the activity was started without extras.
	 */
	protected Bundle bundle;

	// 登录、注册等不需要登录的页面为true
	protected boolean isLogin = false;

	/**
	 * Created on the first showProgressDialog call and reused for all later requests of this
	 * activity.
	 */
	private ProgressDialog progressDialog;

	/**
	 * 在前台时收到帐号在别处登录的广播
	 */
	private BroadcastReceiver reLoginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs on the main thread, and only while this activity is resumed, because the
			// receiver is registered only between onResume and onPause.
			checkConfilt();
		}
	};

	protected abstract int getLayoutId();

	protected abstract void onCreateDone();

	protected abstract void onClickEvent(int viewId);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApplicationUtils.addActivity(this);
		// A null parent means the layout root's own layout params are dropped; the same view is
		// kept in rootView for subclasses.
		rootView = getLayoutInflater().inflate(getLayoutId(), null);
		setContentView(rootView);
		fragmentManager = getFragmentManager();
		bundle = getIntent().getExtras();
		// Called last, so rootView, fragmentManager and bundle are already set when the subclass
		// builds its UI.
		onCreateDone();
	}

	@Override
	protected void onStart() {
		super.onStart();
		ApplicationUtils.onActivityStarted(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so only the foreground activity reacts; the
		// action name comes from the application's makeAction.
		registerReceiver(reLoginReceiver,
				new IntentFilter(BaseApplication.getInstance().makeAction(ChatService.RELOGIN_MESSAGE)));
		// Also checked directly, because the receiver was not registered while the activity was
		// paused and missed any broadcast sent then.
		checkConfilt();
	}

	@Override
	protected void onPause() {
		// Must pair with the registerReceiver in onResume; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		unregisterReceiver(reLoginReceiver);
		super.onPause();
	}

	/**
	 * 帐号已在别处登录时（在后台时发生的，回到前台时），登录以外的页面提示后跳转到登录页面
	 */
	private void checkConfilt() {
		// A page opts out through either isLogin or isLoginActivity. While the application flag
		// stays set, every check (e.g. each resume) opens a new dialog.
		if (BaseApplication.getInstance().isConfilt() && !isLogin && !isLoginActivity()) {
			// The message dialog has no cancel button and cannot be closed by back, so the user
			// can leave it only through confirm, which calls gotoLogin.
			showMessageDialog(null, getString(R.string.chat_relogin), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					gotoLogin();
				}
			});
		}
	}

	@Override
	protected void onStop() {
		ApplicationUtils.onActivityStopped(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Dismisses the progress dialog before the window goes away; a dialog still showing at
		// destroy leaks its window.
		hideProgressDialog();
		ApplicationUtils.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Only views wired to this activity as their listener arrive here; the subclass switches
		// on the view id.
		onClickEvent(v.getId());
	}

	public void setOnClickListener(View view, int id) {
		// Looks up id inside view, so view must contain it; if the id is missing, findViewById
		// returns null and this line throws NullPointerException.
		view.findViewById(id).setOnClickListener(this);
	}

	public void gotoActivity(Class<?> cls, Bundle bundle) {
		startActivity(makeIntent(cls, bundle));
	}

	/**
	 * A null bundle starts the target with no extras.
	 */
	protected Intent makeIntent(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		return intent;
	}

	/**
	 * 在containerId中显示fragment，并加入返回栈
	 */
	public void gotoSubFragment(Fragment fragment, int containerId) {
		// replace removes whatever fragment containerId held, and addToBackStack lets the back key
		// bring it back.
		fragmentManager.beginTransaction().replace(containerId, fragment).addToBackStack(null).commit();
	}

	public void sendRequest(String path, RequestDto requestDto, BaseResponseListener<?> listener) {
		sendRequest(path, requestDto, null, listener);
	}

	public void sendRequest(String path, RequestDto requestDto, UploadFileRequestDto uploadFileRequestDto,
			BaseResponseListener<?> listener) {
		// The dialog is shown before sending, and this method never hides it; that is left to a
		// later hideProgressDialog call.
		showProgressDialog();
		RequestUtils.sendRequest(path, requestDto, uploadFileRequestDto, listener);
	}

	public void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("请稍候...");
			progressDialog.setCancelable(false);
		}
		// The dialog object is still created, but it is shown only while the activity is not
		// finishing, since showing a window for a finishing activity can fail.
		if (!isFinishing()) {
			progressDialog.show();
		}
	}

	public void hideProgressDialog() {
		// Does nothing when no dialog was ever created or it is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void showMessageTip(int resId, Object... args) {
		MessageUtils.showMessageTip(resId, args);
	}

	public void showMessageTip(String message) {
		MessageUtils.showMessageTip(message);
	}

	/**
	 * 确认对话框：确定时which为R.id.tv_right
	 */
	public void showConfirmMessageDialog(String title, String message, DialogInterface.OnClickListener listener) {
		showDialog(title, message, listener, true);
	}

	/**
	 * 只有确定按钮的对话框：确定时which为R.id.tv_right
	 */
	public void showMessageDialog(String title, String message, DialogInterface.OnClickListener listener) {
		showDialog(title, message, listener, false);
	}

	public void showDefaultChoiceMessageDialog(String title, String message, DialogInterface.OnClickListener listener) {
		showDefaultChoiceMessageDialog(title, message, null, listener);
	}

	/**
	 * 确定、取消对话框，message2显示在message的下一行
	 */
	public void showDefaultChoiceMessageDialog(String title, String message, String message2,
			DialogInterface.OnClickListener listener) {
		// Example: message "A" with message2 "B" gives "A\nB"; a null or blank message2 leaves
		// message unchanged.
		showDialog(title, StringUtils.isBlank(message2) ? message : message + "\n" + message2, listener, true);
	}

	private void showDialog(String title, String message, final DialogInterface.OnClickListener listener,
			boolean withCancel) {
		// The dialog is cancelable only when it has a cancel button, so single-button dialogs
		// cannot be closed by back.
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setCancelable(withCancel)
				.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is rewritten to R.id.tv_right so that every caller tests confirm
						// the same way; the listener must not be null, or the click throws.
						listener.onClick(dialog, R.id.tv_right);
					}
				});
		if (withCancel) {
			// The negative button passes the listener directly, so it receives
			// DialogInterface.BUTTON_NEGATIVE as which. A back press closes the dialog without
			// calling the listener.
			builder.setNegativeButton(getString(R.string.cancel), listener);
		}
		builder.show();
	}

	/**
	 * 输入对话框：确定时把输入内容以KEY_DATA交给fragment的onActivityResult，请求码为R.integer.request_code
	 */
	public void showInputContentDialog(final Fragment fragment, String title, String okText, String cancelText) {
		// The EditText is the dialog's only content, and its text is read when confirm is pressed.
		final EditText editText = new EditText(this);
		new AlertDialog.Builder(this).setTitle(title).setView(editText)
				.setPositiveButton(okText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent data = new Intent();
						data.putExtra(KEY_DATA, editText.getText().toString());
						// Calls the fragment's onActivityResult directly rather than through an
						// activity result. The request code passed is the resource id
						// R.integer.request_code itself, not the integer value that resource
						// holds.
						fragment.onActivityResult(R.integer.request_code, RESULT_OK, data);
					}
				}).setNegativeButton(cancelText, null).show();
	}

	/**
	 * 跳转到登录页面，由子类实现
	 */
	public void gotoLogin() {
	}

	/**
	 * A subclass that is the login page returns true, so checkConfilt skips it.
	 */
	protected boolean isLoginActivity() {
		return false;
	}
}
