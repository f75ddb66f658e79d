/*
 * Base fragment that connects each page to its hosting activity and to SecondActivity navigation.
 * onAttach requires the activity to implement OnPatientPageChangeListener, and switchFragment
 * forwards page changes to that listener. The gotoSecondActivity variants start SecondActivity
 * with the same pageId and title keys that PatientBaseActivity uses. The title-bar helpers find
 * the back and add buttons in the activity on each call. goBack delegates to PatientBaseActivity,
 * so the host must also be of that type.
 */
package com.syrarel.patient;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.syrarel.library.chat.model.ChatMessage;
import com.syrarel.library.chat.model.ChatThread;
import com.syrarel.library.ui.BaseFragment;
import com.syrarel.library.utils.NotificationUtils;
import com.syrarel.patient.ui.SecondActivity;

/**
 * Fragment基础类
 * 
 */
public abstract class PatientBaseFragment extends BaseFragment implements
		PatientConst {

	protected Activity mActivity;

	/*
	 * 页面变更监听器
	 */
	protected OnPatientPageChangeListener onPageChangeListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		try {
			// An unsuitable host fails here at attach time, not at the first switchFragment call,
			// and the rethrown message names the activity.
			onPageChangeListener = (OnPatientPageChangeListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ "must implement OnPatientPageChangeListener");
		}
	}

	public PatientApplication getPatientApplication() {
		return (PatientApplication) getApplication();
	}

	public void clearChatData(String toUser) {
		// Deletes the thread's messages by thread id, then the thread record for the same user and
		// peer.
		ChatMessage.clearData(getChatThreadId(toUser));
		ChatThread.clearChatData(userInfo.getJid(), toUser);
	}

	public String getChatThreadId(String toUser) {
		return userInfo.getJid() + "#" + toUser;
	}

	/**
	 * 页面变更接口
	 * 
	 * @param pageId
	 * @param title
	 */
	public void gotoSecondActivity(int pageId, String title) {
		Bundle bundle = new Bundle();
		bundle.putInt("pageId", pageId);
		bundle.putString("title", title);

		gotoActivity(SecondActivity.class, bundle);
	}

	/**
	 * 页面变更接口
	 * 
	 * @param pageId
	 * @param title
	 * @param bundle
	 */
	public void gotoSecondActivity(int pageId, String title, Bundle bundle) {
		// A null bundle is replaced with a new one. A caller's bundle is reused, and any pageId or
		// title entries it holds are overwritten.
		if (bundle == null) {
			bundle = new Bundle();
		}

		bundle.putInt("pageId", pageId);
		bundle.putString("title", title);

		gotoActivity(SecondActivity.class, bundle);
	}

	/**
	 * 页面变更接口
	 * 
	 * @param pageId
	 * @param title
	 */
	protected void gotoSecondActivityForResult(final int pageId,
			final String title) {
		Bundle bundle = new Bundle();
		bundle.putInt("pageId", pageId);
		bundle.putString("title", title);

		gotoActivityForResult(SecondActivity.class, bundle);
	}

	/**
	 * 页面变更接口
	 * 
	 * @param pageId
	 * @param title
	 * @param bundle
	 */
	protected void gotoSecondActivityForResult(final int pageId,
			final String title, Bundle bundle) {
		// Same null handling and key overwriting as gotoSecondActivity with a bundle.
		if (bundle == null) {
			bundle = new Bundle();
		}

		bundle.putInt("pageId", pageId);
		bundle.putString("title", title);

		gotoActivityForResult(SecondActivity.class, bundle);
	}

	protected void switchFragment(int pageId, String pageTitle) {
		// onPageChangeListener is null until onAttach runs, so this must not be called earlier.
		onPageChangeListener.onPageChange(pageId, pageTitle);
	}

	/**
	 * 页面变更接口
	 * 
	 * @param pageId
	 * @param pageTitle
	 * @param bundle
	 */
	public void switchFragment(int pageId, String pageTitle, Bundle bundle) {
		onPageChangeListener.onPageChange(pageId, pageTitle, bundle);
	}

	/**
	 * 关闭软键盘
	 */
	@Override
	protected void closeSoftKeyBorad() {
		// 关闭软键盘
		View view = getActivity().getWindow().peekDecorView();
		// peekDecorView returns null when the window has no decor view yet, and then nothing is
		// done.
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

	}
	
	/**
	 * Casts the host to PatientBaseActivity, so this throws ClassCastException in any other
	 * activity. That activity keeps the back stack and titles in step.
	 */
	protected void goBack(){
		((PatientBaseActivity)getActivity()).goBack();
	}
	
	protected void setBackVisible(boolean visible) {
		// Searches the activity's view tree on each call, so the button is found only while the
		// activity layout contains iv_back.
		ImageView iv_back = (ImageView) getActivity().findViewById(R.id.iv_back);
		
        if (iv_back != null){
        	// INVISIBLE hides the button but keeps its space, so the title bar layout does not
        	// shift.
        	iv_back.setVisibility(visible ? View.VISIBLE: View.INVISIBLE);
        }
	}
	
	protected void setBackOnClickListener(View.OnClickListener listener) {
		ImageView iv_back = (ImageView) getActivity().findViewById(R.id.iv_back);
        
		if (iv_back != null){
        	iv_back.setOnClickListener(listener);
        }
	}
	
	protected void setAddVisible(boolean visible) {
		ImageView addImageView = (ImageView) getActivity().findViewById(R.id.iv_add);
		
        if (addImageView != null){
        	addImageView.setVisibility(visible ? View.VISIBLE: View.INVISIBLE);
        }
	}
	
	protected void setAddOnClickListener(android.view.View.OnClickListener listener) {
		ImageView addImageView = (ImageView) getActivity().findViewById(R.id.iv_add);
		
        if (addImageView != null){
        	addImageView.setOnClickListener(listener);
        }
	}
	
	@Override
	protected void onResumeEvent() {
		// Repeats PatientBaseActivity's notification cancel for fragment resume events.
		super.onResumeEvent();

		// 取消消息通知
		NotificationUtils.cancelAll(getActivity(), DEFAULT_NOTIFICATION_ID);
	}

}
