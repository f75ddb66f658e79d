/*
 * Holds an array of activity entries, each an instance of the inner ActivityList class. Each entry
 * has string fields for an id, title, content, start and end date strings, two counts and a
 * sign-up flag. The outer class exposes the array only through a getter and has no setter for it.
 */
package com.syrarel.patient.responsedto;

/**
 * ActivityList Response Data Object
 */
public class ActivityListResponseDto {
    /**
     * Null until something assigns the field, so callers of getActivityList must handle a null
     * array as well as an empty one.
     */
    private ActivityList[] activity_list;

    /**
     * Returns the stored array itself, so changing an element through the result changes this
     * object's data.
     */
    public ActivityList[] getActivityList() {
        return activity_list;
    }

    /**
     * This is a non-static inner class, so creating one with new needs an enclosing
     * ActivityListResponseDto instance, as in outer.new ActivityList().
     */
    public class ActivityList {
        private String vd_id;
        private String title;
        private String content;
        private String start_date;
        private String end_date;
        private String apply_start;
        /**
         * The counts are held as strings, so any arithmetic on will_num or remaining_num needs
         * parsing first.
         */
        private String will_num;
        private String remaining_num;
        private String sign_up_flg;

        public String getVdId() {
            return vd_id;
        }

        public ActivityList setVdId(String vd_id) {
            this.vd_id = vd_id;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public ActivityList setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getContent() {
            return content;
        }

        public ActivityList setContent(String content) {
            this.content = content;
            return this;
        }

        public String getStartDate() {
            return start_date;
        }

        public ActivityList setStartDate(String start_date) {
            this.start_date = start_date;
            return this;
        }

        public String getEndDate() {
            return end_date;
        }

        public ActivityList setEndDate(String end_date) {
            this.end_date = end_date;
            return this;
        }

        public String getApplyStart() {
            return apply_start;
        }

        public ActivityList setApplyStart(String apply_start) {
            this.apply_start = apply_start;
            return this;
        }

        public String getWillNum() {
            return will_num;
        }

        public ActivityList setWillNum(String will_num) {
            this.will_num = will_num;
            return this;
        }

        public String getRemainingNum() {
            return remaining_num;
        }

        public ActivityList setRemainingNum(String remaining_num) {
            this.remaining_num = remaining_num;
            return this;
        }

        public String getSignUpFlg() {
            return sign_up_flg;
        }

        public ActivityList setSignUpFlg(String sign_up_flg) {
            this.sign_up_flg = sign_up_flg;
            return this;
        }
    }
}
