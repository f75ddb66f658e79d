/*
 * Builds tag parameters from a token, a conditionState and a list of names, each name sent as its
 * own repeated "fieldName[]" entry. An IdentityHashMap lets that key appear once per name.
 */
package com.syrarel.patient.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class AddTagRequestDto implements RequestDto {
    private String token;
    private String conditionState;
    /**
     * Starts empty; setControlName may replace it with the caller's list or with null, and
     * addTagPic then adds to that list or throws on null.
     */
    private List<String> controlName = new ArrayList<String>();

    public String getToken() {
        return token;
    }

    public AddTagRequestDto setToken(String token) {
        this.token = token;
        return this;
    }


    public String getConditionState() {
        return conditionState;
    }

    public AddTagRequestDto setConditionState(String conditionState) {
        this.conditionState = conditionState;
        return this;
    }


    public List<String> getControlName() {
        return controlName;
    }

    public AddTagRequestDto setControlName(List<String> controlName) {
        this.controlName = controlName;
        return this;
    }

    public void addTagPic(String controlName){
        this.controlName.add(controlName);
    }

    @Override
    public Map<String, String> toMap() {
        // Keys are compared by reference, so equal text in distinct String objects can coexist;
        // "token" and "conditionState" are literals and appear at most once each.
        Map<String, String> map = new IdentityHashMap<String, String>();
        if (getToken() != null) {
            map.put("token", getToken());
        }

        if (getConditionState() != null) {
            map.put("conditionState", getConditionState());
        }

        if (getControlName() != null) {
            for (String pic : getControlName()) {
                // A fresh String per entry keeps the keys distinct; a shared literal would make
                // each put replace the last, so names a, b, c would leave only c instead of three
                // entries.
                map.put(new String("fieldName[]"), pic);
            }
        }

        return map;
    }
}
