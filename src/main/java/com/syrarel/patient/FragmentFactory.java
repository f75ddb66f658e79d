/*
 * Maps integer page ids to new fragment instances and pairs each id with a display title constant.
 * getHomeFragment serves the four bottom-tab positions. getSecondFragment resolves every other
 * page id through one switch and rejects ids it does not know. The navigation helpers in
 * PatientBaseActivity and PatientBaseFragment carry an id and a title together in a Bundle. The
 * factory holds no state and builds a fresh fragment on every call.
 */
package com.syrarel.patient;

import android.app.Fragment;

import com.syrarel.patient.ui.AboutUsFragment;
import com.syrarel.patient.ui.ConsultDetailFragment;
import com.syrarel.patient.ui.CustomerServiceFragment;
import com.syrarel.patient.ui.DoctorDetailFragment;
import com.syrarel.patient.ui.DoctorListFragment;
import com.syrarel.patient.ui.FeeAddFragment;
import com.syrarel.patient.ui.FeeFragment;
import com.syrarel.patient.ui.FeeHistoryFragment;
import com.syrarel.patient.ui.FeeRuleFragment;
import com.syrarel.patient.ui.ForgetFragment;
import com.syrarel.patient.ui.FreeTreatmentDetailFragment;
import com.syrarel.patient.ui.FreeTreatmentFragment;
import com.syrarel.patient.ui.HealthFragment;
import com.syrarel.patient.ui.HealthShareFragment;
import com.syrarel.patient.ui.HomeFragment;
import com.syrarel.patient.ui.MyDoctorsFragment;
import com.syrarel.patient.ui.PatientDetailFragment;
import com.syrarel.patient.ui.RegisterFragment;
import com.syrarel.patient.ui.RegisterLegalFragment;
import com.syrarel.patient.ui.SettingFragment;
import com.syrarel.patient.ui.SystemMessageDetailFragment;
import com.syrarel.patient.ui.SystemMessageFragment;
import com.syrarel.patient.ui.UserCenterFragment;
import com.syrarel.patient.ui.UserChangeMobileFragment;
import com.syrarel.patient.ui.UserChangePasswordFragment;
import com.syrarel.patient.ui.UserChangePersonReportFragment;
import com.syrarel.patient.ui.UserIDCardFragment;
import com.syrarel.patient.ui.UserInfoFragment;
import com.syrarel.patient.ui.UserLocationFragment;
import com.syrarel.patient.ui.UserLoginIDFragment;
import com.syrarel.patient.ui.UserPersonReportFragment;
import com.syrarel.patient.ui.UserPersonReportGridFragment;

/**
 * Fragment工厂类
 *
 */
public class FragmentFactory {
	/**
	 * Each _ID constant below is a case label in getSecondFragment, so all ids must stay distinct
	 * compile-time constants; two equal values would stop the switch from compiling. The paired
	 * _TITLE string is never read by this class.
	 */
	public static final int MANAGER_CONSULTDETAIL_FRAGMENT_ID = 203;
	public static final String MANAGER_CONSULTDETAIL_FRAGMENT_TITLE = "咨询详细";

	public static final int MANAGER_PATIENTDETAIL_FRAGMENT_ID = 202;
	public static final String MANAGER_PATIENTDETAIL_FRAGMENT_TITLE = "会员详细";


	/**
	 * Several ids extend another id with extra digits: 2031 extends 203, and 40301 and 40302
	 * extend the 403 tags page. Only uniqueness matters to the switch; nothing checks the prefix
	 * pattern.
	 */
	public static final int MANAGER_HEALTHSHARE_FRAGMENT_ID = 2031;
	public static final String MANAGER_HEALTHSHARE_FRAGMENT_TITLE = "健康医疗分享";
	public static final int MANAGER_DOCTORLIST_FRAGMENT_ID = 601;
	public static final String MANAGER_DOCTORLIST_FRAGMENT_TITLE = "添加医生";

	public static final int MANAGER_DOCTORDETAIL_FRAGMENT_ID = 602;
	public static final String MANAGER_DOCTORDETAIL_FRAGMENT_TITLE = "医生详细";
	// 系统信息
	public static final int SYS_MSG_FRAGMENT_ID = 301;
	public static final String SYS_MSG_FRAGMENT_TITLE = "信息详情";

	// 标签
	public static final int REPORT_FRAGMENT_ID = 403;
	public static final String REPORT_FRAGMENT_TITLE = "标签";
	
	// 标签编辑
	public static final int REPORT_EDIT_FRAGMENT_ID = 40301;
	public static final String REPORT_EDIT_FRAGMENT_TITLE = "编辑标签";

	// 标签显示
	public static final int REPORT_DETAIL_GRID_FRAGMENT_ID = 40302;
	public static final String REPORT_DETAIL_GRID_FRAGMENT_TITLE = "标签详细";
	
	// 个人信息
	public static final int USER_INFO_FRAGMENT_ID = 401;
	public static final String USER_INFO_FRAGMENT_TITLE = "个人信息";
	
	// 个人信息 设置LOGIN ID
	public static final int USER_INFO_LOGIN_ID_FRAGMENT_ID = 40101;
	public static final String USER_INFO_LOGIN_ID_FRAGMENT_TITLE = "登录ID";
	
	// 个人信息 变更手机号
	public static final int USER_INFO_CHANGE_PHONE_FRAGMENT_ID = 40102;
	public static final String USER_INFO_CHANGE_PHONE_FRAGMENT_TITLE ="更换手机号";
	
	// 个人信息 修改密码
	public static final int USER_INFO_CHANGE_PASSWORD_FRAGMENT_ID = 40103;
	public static final String USER_INFO_CHANGE_PASSWORD_FRAGMENT_TITLE ="修改密码";
	
	// 个人信息 身份证
	public static final int USER_INFO_ID_CARD_FRAGMENT_ID = 40104;
	public static final String USER_INFO_ID_CARD_FRAGMENT_TITLE ="身份证";
	
	// 个人信息 现居住地
	public static final int USER_INFO_LOCATION_FRAGMENT_ID = 40105;
	public static final String USER_INFO_LOCATION_FRAGMENT_TITLE ="现居住地";
	
	// 医疗健康信息
	public static final int HEALTH_FRAGMENT_ID = 402;
	public static final String HEALTH_FRAGMENT_TITLE ="医疗健康信息";
	
	// 活动
	public static final int FREE_TREATMENT_FRAGMENT_ID = 406;
	public static final String FREE_TREATMENT_FRAGMENT_TITLE ="活动报名";
	
	// 活动详细
	public static final int FREE_TREATMENT_DETAIL_FRAGMENT_ID = 40601;
	public static final String FREE_TREATMENT_DETAIL_FRAGMENT_TITLE= "活动详情";
	
	// 设置
	public static final int SETTING_FRAGMENT_ID = 405;
	public static final String SETTING_FRAGMENT_TITLE ="设置";
	
	// 会员费
	public static final int FEE_FRAGMENT_ID = 404;
	public static final String FEE_FRAGMENT_TITLE ="会员费";
	
	// 会员费记录
	public static final int FEE_HISTORY_FRAGMENT_ID = 40401;
	public static final String FEE_HISTORY_FRAGMENT_TITLE ="会员费记录";
	
	// 会员费缴纳
	public static final int FEE_ADD_FRAGMENT_ID = 40402;
	public static final String FEE_ADD_FRAGMENT_TITLE ="会员费缴纳";
	
	// 会员费说明
	public static final int FEE_RULE_FRAGMENT_ID = 40403;
	public static final String FEE_RULE_FRAGMENT_TITLE ="会员费说明";
	
	// 关于我们
	public static final int ABOUT_US_ID = 40501;
	public static final String ABOUT_US_TITLE ="安康医联声明";
	
	// 客服
	public static final int CUSTOMER_SERVICE_FRAGMENT_ID = 407;
	public static final String CUSTOMER_SERVICE_FRAGMENT_TITLE ="安康医联健康助理";
	
	// 注册
	public static final int REGISTER_FRAGMENT_ID = 500;
	public static final String REGISTER_FRAGMENT_TITLE ="注册";
	
	// 注册法律声明
	public static final int REGISTER_LEGAL_FRAGMENT_ID = 501;
	public static final String REGISTER_LEGAL_FRAGMENT_TITLE ="法律声明";
	
	// 重置密码
	public static final int FORGET_FRAGMENT_ID = 502;
    public static final String FORGET_FRAGMENT_TITLE ="重置密码";
    
	/**
	 *  底部Tab对应的Fragment
	 * @param index
	 * @return
	 */
	public static Fragment getHomeFragment(int index) {
		// Starts as null and stays null for any index outside 0 to 3, because the switch has no
		// default. Callers get null rather than the exception that getSecondFragment throws.
		Fragment fragment = null;

		// Index order: 0 home, 1 my doctors, 2 system messages, 3 user center. PatientApplication
		// sends tab_id 2 for system-message changes, the same number this switch maps to
		// SystemMessageFragment.
		switch (index) {
		case 0:
			fragment = new HomeFragment();
			break;
		case 1:
			fragment = new MyDoctorsFragment();
			break;
		case 2:
			fragment = new SystemMessageFragment();
			break;
		case 3:
			fragment = new UserCenterFragment();
			break;
		
		}

		return fragment;
	}

	/**
	 * 首页Second页面 Fragment
	 */
	public static final int USER_INFO_PAGE = 1;

	/**
	 * 首页Second页面 Fragment
	 * @param pageId
	 * @return
	 */
	public static Fragment getSecondFragment(int pageId) {
		// Declared without an initializer. The return below compiles only because every case
		// assigns it and the default throws.
		Fragment fragment;
		switch (pageId) {
		// USER_INFO_PAGE (1) resolves to HomeFragment, the same class as bottom tab 0.
		// UserInfoFragment is reached through USER_INFO_FRAGMENT_ID (401) instead.
		case USER_INFO_PAGE:
			fragment = new HomeFragment();
			break;
		case MANAGER_PATIENTDETAIL_FRAGMENT_ID:
			fragment = new PatientDetailFragment();
			break;
		case MANAGER_CONSULTDETAIL_FRAGMENT_ID:
			fragment = new ConsultDetailFragment();
			break;
		case MANAGER_HEALTHSHARE_FRAGMENT_ID:
			fragment = new HealthShareFragment();
			break;
		case MANAGER_DOCTORLIST_FRAGMENT_ID:
			fragment = new DoctorListFragment();
			break;
		case MANAGER_DOCTORDETAIL_FRAGMENT_ID:
			fragment = new DoctorDetailFragment();
			break;

		case SYS_MSG_FRAGMENT_ID:
			fragment = new SystemMessageDetailFragment();
			break;

		case REPORT_FRAGMENT_ID:
			fragment = new UserPersonReportFragment();
			break;
		
		case REPORT_EDIT_FRAGMENT_ID:
			fragment = new UserChangePersonReportFragment();
			break;
		
		case REPORT_DETAIL_GRID_FRAGMENT_ID:
			fragment = new UserPersonReportGridFragment();
			break;
		
		case USER_INFO_FRAGMENT_ID:
			fragment = new UserInfoFragment();
			break;
		case USER_INFO_LOGIN_ID_FRAGMENT_ID:
			fragment = new UserLoginIDFragment();
			break;
		case USER_INFO_CHANGE_PHONE_FRAGMENT_ID:
			fragment = new UserChangeMobileFragment();
			break;
		case USER_INFO_CHANGE_PASSWORD_FRAGMENT_ID:
			fragment = new UserChangePasswordFragment();
			break;
		case USER_INFO_ID_CARD_FRAGMENT_ID:
			fragment = new UserIDCardFragment();
			break;
		case USER_INFO_LOCATION_FRAGMENT_ID:
			fragment = new UserLocationFragment();
			break;
		case HEALTH_FRAGMENT_ID:
			fragment = new HealthFragment();
			break;
		case FREE_TREATMENT_FRAGMENT_ID:
			fragment = new FreeTreatmentFragment();
			break;
		case FREE_TREATMENT_DETAIL_FRAGMENT_ID:
			fragment = new FreeTreatmentDetailFragment();
			break;
		case SETTING_FRAGMENT_ID:
			fragment = new SettingFragment();
			break;
		case FEE_FRAGMENT_ID:
			fragment = new FeeFragment();
			break;
		case FEE_HISTORY_FRAGMENT_ID:
			fragment = new FeeHistoryFragment();
			break;
		case FEE_ADD_FRAGMENT_ID:
			fragment = new FeeAddFragment();
			break;
		case FEE_RULE_FRAGMENT_ID:
			fragment = new FeeRuleFragment();
			break;
		case ABOUT_US_ID:
			fragment = new AboutUsFragment();
			break;
		case CUSTOMER_SERVICE_FRAGMENT_ID:
			fragment = new CustomerServiceFragment();
			break;
		case REGISTER_FRAGMENT_ID:
			fragment = new RegisterFragment();
			break;
		case REGISTER_LEGAL_FRAGMENT_ID:
			fragment = new RegisterLegalFragment();
			break;
		case FORGET_FRAGMENT_ID:
			fragment = new ForgetFragment();
			break;
		default:
			// Any id without a case, such as 0 or 4010, fails immediately, and the offending id
			// appears in the exception message.
			throw new IllegalArgumentException("不合法的FragmentId ： " + pageId);
		}
		// Nothing is cached, so each call yields a new instance and page state lives only in the
		// fragment the caller keeps.
		return fragment;
	}

}
