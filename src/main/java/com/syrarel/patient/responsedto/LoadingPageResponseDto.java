/*
 * Gathers fourteen values into one object: a list of welcome picture entries plus a single welcome
 * picture, and two page strings. It also holds the same version, path, force-update flag and
 * update text fields as GetNewSoftVersionResponseDto, and six service and system-message strings.
 * Each setter returns this, so the whole object can be filled in one chain. Fields never set stay
 * null except the list, which starts empty.
 */
package com.syrarel.patient.responsedto;

import java.util.ArrayList;
import java.util.List;

public class LoadingPageResponseDto {
	/**
	 * Starts as an empty list, so getWelcomePicList returns null only if setWelcomePicList is
	 * given null. The getter hands out the live list, so adding to it changes this object.
	 */
	private List<WelcomePicDto> welcome_pic_list = new ArrayList<LoadingPageResponseDto.WelcomePicDto>();
	/**
	 * welcome_pic is a single string kept alongside welcome_pic_list; the two are set separately
	 * and nothing keeps them consistent.
	 */
	private String welcome_pic;
	private String legal_notice_page;
	private String about_page;
	private String version;
	private String path;
	private String force_update_flg;
	private String update_info;
	private String service_tel;
	private String service_name;
	private String service_doctor_name;
	private String service_head_pic;
	private String service_doctor_head_pic;
	private String sys_msg_head_pic;

	public List<WelcomePicDto> getWelcomePicList() {
		return welcome_pic_list;
	}

	/**
	 * Replaces the list reference itself; the previous list, including anything added to it, is
	 * dropped.
	 */
	public LoadingPageResponseDto setWelcomePicList(
			List<WelcomePicDto> welcomePicList) {
		this.welcome_pic_list = welcomePicList;
		return this;
	}

	public String getWelcomePic() {
		return welcome_pic;
	}

	public LoadingPageResponseDto setWelcomePic(String welcomePic) {
		this.welcome_pic = welcomePic;
		return this;
	}

	public String getLegalNoticePage() {
		return legal_notice_page;
	}

	public LoadingPageResponseDto setLegalNoticePage(String legalNoticePage) {
		this.legal_notice_page = legalNoticePage;
		return this;
	}

	public String getAboutPage() {
		return about_page;
	}

	public LoadingPageResponseDto setAboutPage(String aboutPage) {
		this.about_page = aboutPage;
		return this;
	}

	public String getVersion() {
		return version;
	}

	public LoadingPageResponseDto setVersion(String version) {
		this.version = version;
		return this;
	}

	public String getPath() {
		return path;
	}

	public LoadingPageResponseDto setPath(String path) {
		this.path = path;
		return this;
	}

	public String getForceUpdateFlg() {
		return force_update_flg;
	}

	public LoadingPageResponseDto setForceUpdateFlg(String forceUpdateFlg) {
		this.force_update_flg = forceUpdateFlg;
		return this;
	}

	public String getUpdateInfo() {
		return update_info;
	}

	public LoadingPageResponseDto setUpdateInfo(String updateInfo) {
		this.update_info = updateInfo;
		return this;
	}

	public String getServiceTel() {
		return service_tel;
	}

	public LoadingPageResponseDto setServiceTel(String serviceTel) {
		this.service_tel = serviceTel;
		return this;
	}

	public String getServiceName() {
		return service_name;
	}

	public LoadingPageResponseDto setServiceName(String serviceName) {
		this.service_name = serviceName;
		return this;
	}

	public String getServiceHeadPic() {
		return service_head_pic;
	}

	public LoadingPageResponseDto setServiceHeadPic(String serviceHeadPic) {
		this.service_head_pic = serviceHeadPic;
		return this;
	}

	public String getServiceDoctorName() {
		return service_doctor_name;
	}

	public LoadingPageResponseDto setServiceDoctorName(String serviceDoctorName) {
		this.service_doctor_name = serviceDoctorName;
		return this;
	}

	public String getServiceDoctorHeadPic() {
		return service_doctor_head_pic;
	}

	public LoadingPageResponseDto setServiceDoctorHeadPic(
			String serviceDoctorHeadPic) {
		this.service_doctor_head_pic = serviceDoctorHeadPic;
		return this;
	}

	public String getSysMsgHeadPic() {
		return sys_msg_head_pic;
	}

	public LoadingPageResponseDto setSysMsgHeadPic(String sysMsgHeadPic) {
		this.sys_msg_head_pic = sysMsgHeadPic;
		return this;
	}

	/**
	 * WelcomePicDto is package-private and non-static, so only code in this package can name it.
	 * Each instance is created through an enclosing object, as page.new WelcomePicDto().
	 */
	class WelcomePicDto {
		private String welcome_pic;

		public String getWelcomePic() {
			return welcome_pic;
		}

		public WelcomePicDto setWelcomePic(String welcomePic) {
			this.welcome_pic = welcomePic;
			return this;
		}
	}
}
