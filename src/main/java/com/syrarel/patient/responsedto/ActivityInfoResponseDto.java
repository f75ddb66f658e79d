/*
 * Holds the details of one activity as strings: an id, title, content, an apply start value, a
 * display type, a cause and a detail HTML string. Access is through camel-case getters and setters
 * that return this object for chaining. The class has no conversion method of its own.
 */
package com.syrarel.patient.responsedto;

/**
 * ActivityInfo Response Data Object
 */
public class ActivityInfoResponseDto {
    /**
     * Field names use underscores while the accessors use camel case; for example, vd_id is read
     * by getVdId and written by setVdId.
     */
    private String vd_id;
    private String title;
    private String content;
    private String apply_start;
    private String vd_disp_type;
    private String vd_cause;
    /**
     * Stored and returned as given; nothing here escapes or checks the content.
     */
    private String vd_detail_html;

    public String getVdId() {
        return vd_id;
    }

    public ActivityInfoResponseDto setVdId(String vd_id) {
        this.vd_id = vd_id;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public ActivityInfoResponseDto setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getContent() {
        return content;
    }

    public ActivityInfoResponseDto setContent(String content) {
        this.content = content;
        return this;
    }

    public String getApplyStart() {
        return apply_start;
    }

    public ActivityInfoResponseDto setApplyStart(String apply_start) {
        this.apply_start = apply_start;
        return this;
    }

    public String getVdDispType() {
        return vd_disp_type;
    }

    public ActivityInfoResponseDto setVdDispType(String vd_disp_type) {
        this.vd_disp_type = vd_disp_type;
        return this;
    }

    public String getVdCause() {
        return vd_cause;
    }

    public ActivityInfoResponseDto setVdCause(String vd_cause) {
        this.vd_cause = vd_cause;
        return this;
    }

    public String getVdDetailHtml() {
        return vd_detail_html;
    }

    public ActivityInfoResponseDto setVdDetailHtml(String vd_detail_html) {
        this.vd_detail_html = vd_detail_html;
        return this;
    }
}
