/*
 * ActiveAndroid model for the relative_user table: each row pairs the logged-in user (loginUserId,
 * loginUserJid) with one other user and keeps that user's type, picture, name, doctor and patient
 * details, a delete flag and two timestamps. newRelativeUser is the entry point. It looks for an
 * existing row for the id pair, and otherwise builds an unsaved instance with only the two ids
 * set. Every setter returns this, so callers can chain the remaining fields and then call the
 * inherited save() to insert or update the row.
 */
package com.syrarel.library.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

@Table(name = "relative_user")
public class RelativeUser extends Model {

    /**
     * With userId this forms the pair newRelativeUser searches on, so the column names here must
     * match the strings in its where clause.
     */
    @Column(name = "login_user_id")
    private long loginUserId;
    @Column(name = "login_user_jid")
    private String loginUserJid;
    @Column(name = "user_id")
    private long userId;
    /**
     * The other user's jid, kept beside the numeric userId; nothing here ties the two together, so
     * callers must set both.
     */
    @Column(name = "jid")
    private String jid;
    /**
     * Type fields are plain strings with no checked set of values; whichever of the doctor or
     * patient fields apply is left to callers.
     */
    @Column(name = "user_type")
    private String userType;
    @Column(name = "head_pic")
    private String headPic;
    @Column(name = "name")
    private String name;
    @Column(name = "name_initial")
    private String nameInitial;
    @Column(name = "doctor_type")
    private String doctorType;
    @Column(name = "doctor_type_pic")
    private String doctorTypePic;
    @Column(name = "doctor_title")
    private String doctorTitle;
    @Column(name = "hospital_name")
    private String hospitalName;
    @Column(name = "department_name")
    private String departmentName;
    @Column(name = "operation_type")
    private String operationType;
    @Column(name = "patient_type")
    private String patientType;
    @Column(name = "patient_type_pic")
    private String patientTypePic;
    /**
     * Kept as a string rather than a boolean, so the value that marks deletion is whatever callers
     * write and compare.
     */
    @Column(name = "delete_flag")
    private String deleteFlag;
    /**
     * Stored as a long with no unit fixed here; compare it only with values written the same way.
     */
    @Column(name = "update_time")
    private long updateTime;
    /**
     * Kept separate from updateTime, so a row can record when it last changed apart from when it
     * was last synced.
     */
    @Column(name = "sync_time")
    private long syncTime;

    /**
     * Returns the row of the logged-in user and the other user; if there is none, returns a fresh
     * instance with those two ids that has no row until save() is called.
     */
    public static RelativeUser newRelativeUser(long loginUserId, long userId) {
        // executeSingle gives one matching row, or null when no row has this pair.
        RelativeUser relativeUser = new Select().from(RelativeUser.class)
                .where("login_user_id = ? AND user_id = ?", loginUserId, userId).executeSingle();
        if (relativeUser == null) {
            // The new instance has no database id yet, so save() will insert it rather than update
            // an existing row.
            relativeUser = new RelativeUser().setLoginUserId(loginUserId).setUserId(userId);
        }
        return relativeUser;
    }

    public long getLoginUserId() {
        return loginUserId;
    }

    /**
     * Like every setter here it returns this, so a fetched or new row can be filled in one chained
     * expression before save().
     */
    public RelativeUser setLoginUserId(long loginUserId) {
        this.loginUserId = loginUserId;
        return this;
    }

    public String getLoginUserJid() {
        return loginUserJid;
    }

    public RelativeUser setLoginUserJid(String loginUserJid) {
        this.loginUserJid = loginUserJid;
        return this;
    }

    public long getUserId() {
        return userId;
    }

    public RelativeUser setUserId(long userId) {
        this.userId = userId;
        return this;
    }

    public String getJid() {
        return jid;
    }

    public RelativeUser setJid(String jid) {
        this.jid = jid;
        return this;
    }

    public String getUserType() {
        return userType;
    }

    public RelativeUser setUserType(String userType) {
        this.userType = userType;
        return this;
    }

    public String getHeadPic() {
        return headPic;
    }

    public RelativeUser setHeadPic(String headPic) {
        this.headPic = headPic;
        return this;
    }

    public String getName() {
        return name;
    }

    public RelativeUser setName(String name) {
        this.name = name;
        return this;
    }

    public String getNameInitial() {
        return nameInitial;
    }

    public RelativeUser setNameInitial(String nameInitial) {
        this.nameInitial = nameInitial;
        return this;
    }

    public String getDoctorType() {
        return doctorType;
    }

    public RelativeUser setDoctorType(String doctorType) {
        this.doctorType = doctorType;
        return this;
    }

    public String getDoctorTypePic() {
        return doctorTypePic;
    }

    public RelativeUser setDoctorTypePic(String doctorTypePic) {
        this.doctorTypePic = doctorTypePic;
        return this;
    }

    public String getDoctorTitle() {
        return doctorTitle;
    }

    public RelativeUser setDoctorTitle(String doctorTitle) {
        this.doctorTitle = doctorTitle;
        return this;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public RelativeUser setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
        return this;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public RelativeUser setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
        return this;
    }

    public String getOperationType() {
        return operationType;
    }

    public RelativeUser setOperationType(String operationType) {
        this.operationType = operationType;
        return this;
    }

    public String getPatientType() {
        return patientType;
    }

    public RelativeUser setPatientType(String patientType) {
        this.patientType = patientType;
        return this;
    }

    public String getPatientTypePic() {
        return patientTypePic;
    }

    public RelativeUser setPatientTypePic(String patientTypePic) {
        this.patientTypePic = patientTypePic;
        return this;
    }

    public String getDeleteFlag() {
        return deleteFlag;
    }

    public RelativeUser setDeleteFlag(String deleteFlag) {
        this.deleteFlag = deleteFlag;
        return this;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public RelativeUser setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public RelativeUser setSyncTime(long syncTime) {
        this.syncTime = syncTime;
        return this;
    }

}
