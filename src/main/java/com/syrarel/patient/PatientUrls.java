/*
 * Collects the server endpoint paths used by the patient client as constants relative to the base
 * URL, grouped by server module. Every path except the health share address is a compile-time
 * constant, so callers compile its value in and must be rebuilt when a path changes. The health
 * share address is instead built once, when the interface is initialized, from
 * ConfigURL.getBaseUrl(). For example, String.format with doctor id "42" yields the base URL
 * followed by appWeb/healthShare?doctorId=42.
 */
package com.syrarel.patient;

import com.syrarel.library.ConfigURL;

/**
 * 会员端接口路径（相对于ConfigURL.getBaseUrl()）
 * 
 */
public interface PatientUrls {

	// 公共
	public final static String APICOMMONUTILS_CHECKTOKEN = "apiCommonUtils/checkToken";

	/**
	 * Paths carry no leading slash and are appended directly to the base URL, so the base URL must
	 * end with a slash for the joined address to be valid.
	 */
	public final static String COMMONRESOURCE_LOADINGPAGE = "commonResource/loadingPage";

	public final static String COMMONRESOURCE_SYNADDRESSDATA = "commonResource/synAddressData";

	// 用户中心
	public final static String USERCENTER_LOGIN = "userCenter/login";

	public final static String USERCENTER_LOGOUT = "userCenter/logout";

	public final static String USERCENTER_REGISTER = "userCenter/register";

	public final static String USERCENTER_DOCTORSELECT = "userCenter/doctorSelect";

	public final static String USERCENTER_SENDSECURITYCODE = "userCenter/sendSecurityCode";

	public final static String USERCENTER_RESETPWD = "userCenter/resetPwd";

	public final static String USERCENTER_CHANGEPWD = "userCenter/changePwd";

	public final static String USERCENTER_CHANGEPHONENO = "userCenter/changePhoneNo";

	public final static String USERCENTER_SETLOGINID = "userCenter/setLoginId";

	public final static String USERCENTER_GETUSERINFO = "userCenter/getUserInfo";

	public final static String USERCENTER_GETIDCARDNO = "userCenter/getIdCardNo";

	public final static String USERCENTER_COMPIDCARDINFO = "userCenter/compIdCardInfo";

	public final static String USERCENTER_EDITADDRESS = "userCenter/editAddress";

	public final static String USERCENTER_CHECKHEALTHINFO = "userCenter/checkHealthInfo";

	// 咨询管理
	public final static String CONSULTMANAGE_HEFUDOCTORLIST = "consultManage/hefuDoctorList";

	/**
	 * Paths in one group share the module segment before the slash, e.g. consultManage for every
	 * consult constant.
	 */
	public final static String CONSULTMANAGE_DOCTORLIST = "consultManage/doctorList";

	public final static String CONSULTMANAGE_DOCTORDETAIL = "consultManage/doctorDetail";

	public final static String CONSULTMANAGE_ADDDOCTOR = "consultManage/addDoctor";

	public final static String CONSULTMANAGE_DELETEDOCTOR = "consultManage/deleteDoctor";

	public final static String CONSULTMANAGE_MYDOCTORS = "consultManage/myDoctors";

	public final static String CONSULTMANAGE_CONSULTDETAIL = "consultManage/consultDetail";

	public final static String CONSULTMANAGE_CONSULTDETAILSEARCH = "consultManage/consultDetailSearch";

	public final static String CONSULTMANAGE_INITCONSULT = "consultManage/initConsult";

	public final static String CONSULTMANAGE_PATIENTDETAIL = "consultManage/patientDetail";

	// 义诊活动
	public final static String FREECLINIC_ACTIVITYLIST = "freeClinic/activityList";

	public final static String FREECLINIC_ACTIVITYINFO = "freeClinic/activityInfo";

	public final static String FREECLINIC_SIGNUP = "freeClinic/signUp";

	public final static String FREECLINIC_VDDOCTORLIST = "freeClinic/vdDoctorList";

	// 标签
	public final static String TAGMANAGE_ADDTAG = "tagManage/addTag";

	public final static String TAGMANAGE_GETTAGLIST = "tagManage/getTagList";

	public final static String TAGMANAGE_TAGDETAIL = "tagManage/tagDetail";

	public final static String TAGMANAGE_DELTAG = "tagManage/delTag";

	// 会员费
	public final static String MEMBERSHIPDUES_MEMBERPAYLIST = "membershipDues/memberPayList";

	/**
	 * Like the other paths, these are only relative paths; the base URL is prefixed when a request
	 * is made.
	 */
	public final static String MEMBERSHIPDUES_PAYINGDUES = "membershipDues/payingDues";

	public final static String MEMBERSHIPDUES_GETUNIONPREPAYINFO = "membershipDues/getUnionPrepayInfo";

	public final static String MEMBERSHIPDUES_PAYCOMPLETE = "membershipDues/payComplete";

	public final static String MEMBERSHIPDUES_PAYMENTRECORDS = "membershipDues/paymentRecords";

	/**
	 * 健康医疗分享页面（完整地址），String.format代入医生ID
	 */
	public final static String APPWEB_HEALTHSHARE = ConfigURL.getBaseUrl() + "appWeb/healthShare?doctorId=%s";

}
