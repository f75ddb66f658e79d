/*
 * Base for fragments. onCreateView inflates getLayoutId into the container without attaching it,
 * stores the arguments and the FragmentManager, and calls onCreateViewDone before it returns the
 * view. Resume and pause call the onResumeEvent and onPauseEvent hooks, and clicks reach
 * onClickEvent by view id. Navigation, requests and dialogs, including the progress dialog, are
 * forwarded to the host activity, which must be a BaseActivity while the fragment is attached.
 */
package com.syrarel.library.ui;

import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrarel.library.LibraryConst;
import com.syrarel.library.net.BaseResponseListener;
import com.syrarel.library.net.RequestDto;
import com.syrarel.library.requestdto.UploadFileRequestDto;

/**
 * Fragment父类：加载getLayoutId()的布局后调用onCreateViewDone()，点击事件交给onClickEvent()。
 * 对话框、请求等交给所在的BaseActivity。
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, LibraryConst {

	protected View rootView;

	protected Bundle bundle;

	protected FragmentManager fragmentManager;

	protected abstract int getLayoutId();

	protected abstract void onCreateViewDone(View rootView);

	protected abstract void onClickEvent(int viewId);

	public abstract String initContent();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		rootView = inflater.inflate(getLayoutId(), container, false);
		// Null when the fragment was created without arguments.
		bundle = getArguments();
		fragmentManager = getFragmentManager();
		onCreateViewDone(rootView);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		onResumeEvent();
	}

	@Override
	public void onPause() {
		// The hook runs before super.onPause, and on resume it runs after super.onResume, so
		// subclass hooks always see the fragment in the resumed state.
		onPauseEvent();
		super.onPause();
	}

	protected void onResumeEvent() {
	}

	protected void onPauseEvent() {
	}

	@Override
	public void onClick(View v) {
		onClickEvent(v.getId());
	}

	protected BaseActivity getBaseActivity() {
		// Throws ClassCastException if the host is not a BaseActivity. getActivity returns null
		// while the fragment is detached, so every forwarding method here fails then.
		return (BaseActivity) getActivity();
	}

	public Application getApplication() {
		return getActivity().getApplication();
	}

	public View findViewById(View view, int id) {
		return view.findViewById(id);
	}

	public void setOnClickListener(View view, int id) {
		view.findViewById(id).setOnClickListener(this);
	}

	public void gotoActivity(Class<?> cls, Bundle bundle) {
		getBaseActivity().gotoActivity(cls, bundle);
	}

	/**
	 * 由本Fragment接收结果，请求码为bundle中的pageId
	 */
	public void gotoActivityForResult(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(getActivity(), cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// The result comes back to this fragment's onActivityResult. The request code is the
		// bundle's int pageId, which is 0 when the key is missing or the bundle is null.
		startActivityForResult(intent, bundle == null ? 0 : bundle.getInt("pageId"));
	}

	public void sendRequest(String path, RequestDto requestDto, BaseResponseListener<?> listener) {
		getBaseActivity().sendRequest(path, requestDto, listener);
	}

	public void sendRequest(String path, RequestDto requestDto, UploadFileRequestDto uploadFileRequestDto,
			BaseResponseListener<?> listener) {
		// Uses the activity's shared progress dialog, so hideProgressDialog from any fragment
		// hides it for the whole activity.
		getBaseActivity().sendRequest(path, requestDto, uploadFileRequestDto, listener);
	}

	public void hideProgressDialog() {
		getBaseActivity().hideProgressDialog();
	}

	public void showMessageTip(String message) {
		getBaseActivity().showMessageTip(message);
	}

	public void showMessageDialog(String title, String message, DialogInterface.OnClickListener listener) {
		getBaseActivity().showMessageDialog(title, message, listener);
	}

	public void showDefaultChoiceMessageDialog(String title, String message, DialogInterface.OnClickListener listener) {
		getBaseActivity().showDefaultChoiceMessageDialog(title, message, listener);
	}

	public void showDefaultChoiceMessageDialog(String title, String message, String message2,
			DialogInterface.OnClickListener listener) {
		getBaseActivity().showDefaultChoiceMessageDialog(title, message, message2, listener);
	}

	public void showInputContentDialog(Fragment fragment, String title, String okText, String cancelText) {
		getBaseActivity().showInputContentDialog(fragment, title, okText, cancelText);
	}

	/**
	 * 关闭软键盘，由子类实现
	 */
	protected void closeSoftKeyBorad() {
	}
}
