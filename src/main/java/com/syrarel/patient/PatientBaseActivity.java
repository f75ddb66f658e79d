/*
 * Base activity for patient screens, adding title-bar wiring, back navigation and shared helpers.
 * gotoSecondActivity packs a page id and title into a Bundle for SecondActivity. goBack pops the
 * fragment back stack together with titleStack and restores the previous title; when one entry or
 * none is left, it finishes the activity. This class only pops titleStack, so titles must be
 * pushed elsewhere, one per back stack entry, to stay aligned.
 */
package com.syrarel.patient;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrarel.library.ui.BaseActivity;
import com.syrarel.library.utils.ApplicationUtils;
import com.syrarel.library.utils.NotificationUtils;
import com.syrarel.library.xmpp.XMPPConnectionManager;
import com.syrarel.patient.ui.LoginActivity;
import com.syrarel.patient.ui.SecondActivity;

import java.util.Stack;

/**
 * 会员端基础Activity
 * 
 */
public abstract class PatientBaseActivity extends BaseActivity implements PatientConst {

	protected ImageView iv_back ;
	protected ImageView addImageView;
	protected TextView tv_title;

	
	// 用于保存标题的Stack
    protected Stack<String> titleStack = new Stack<String>();
    
    public PatientApplication getPatientApplication()
	{
		return (PatientApplication) getApplication();
	}
	
	protected String getUserName()
	{
		// userInfo is the static instance from PatientConst, so every screen reads the same user.
		return userInfo.getJid();
	}
	
	protected String getPassWord()
	{
		return  userInfo.getOpPassword();
	}
	
	protected String getChatThreadId(String toUser){
		// Joins the user's jid and the peer with '#'; a@host and b@host give a@host#b@host.
		// PatientBaseFragment builds the same format.
		return getUserName()+"#"+toUser;
	}
	
	/**
	 * 页面变更接口
	 * @param pageId
	 * @param title
	 */
	protected void gotoSecondActivity(int pageId, String title) {
		Bundle bundle = new Bundle();
		bundle.putInt("pageId", pageId);
		bundle.putString("title", title);
		
		gotoActivity(SecondActivity.class, bundle);
	}
	
	/**
	 * 设置标题
	 * 
	 * @param title
	 */
	protected void setTileText(String title) {
		// Looks up the caption in rootView on every call. Without a tv_caption view, the title is
		// silently left unset.
		tv_title = (TextView) rootView.findViewById(R.id.tv_caption);
   
		if (tv_title != null){
			tv_title.setText(title);  
		}
		
	}
	
	protected void initBack() {
		iv_back = (ImageView) rootView.findViewById(R.id.iv_back);
        if (iv_back != null){
                iv_back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                goBack();
                        }
                });
        }
}
	
    public void goBack(){
  
        // With two back stack entries and titles [A, B], this pops to one entry and shows A again.
        // At one entry or fewer, the activity finishes instead.
        if (fragmentManager.getBackStackEntryCount()> 1){
                fragmentManager.popBackStack();
                if (!titleStack.empty()){
                        titleStack.pop();
                }
                if (!titleStack.empty()){
                        // 修改当前标题
                        setTileText(titleStack.lastElement());
                }
        }else{
        	ApplicationUtils.finish(this);
        }
	}
    
    @Override
	public void gotoLogin() {
		// Clears the shared user info and the XMPP session before finishing the activities, then
		// opens LoginActivity.
		userInfo.clear();
		XMPPConnectionManager.getInstance().logout();
		ApplicationUtils.finishAllActivities();
		gotoActivity(LoginActivity.class, new Bundle());
	}
    
	@Override
	protected void onResume() {
		// Each time a screen resumes, cancels the notification posted under
		// DEFAULT_NOTIFICATION_ID.
		super.onResume();

		// 取消消息通知
		NotificationUtils.cancelAll(this, DEFAULT_NOTIFICATION_ID);
	}
}
