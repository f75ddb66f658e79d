/*
 * Identity-check parameters: token, id card number, name and a list of picture values, each
 * picture sent as its own repeated "identityCardPic[]" entry. Scalar fields appear only when
 * non-null, and an IdentityHashMap lets the picture key repeat.
 */
package com.syrarel.patient.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class CompIdCardInfoRequestDto implements RequestDto {
    private String token;
    private String identityCard;
    private String name;
    /**
     * Starts empty; setIdentityCardPic can swap in the caller's list or null, which toMap skips,
     * though addIdentityCardPic would then throw.
     */
    private List<String> identityCardPic = new ArrayList<String>();

    public String getToken() {
        return token;
    }

    public CompIdCardInfoRequestDto setToken(String token) {
        this.token = token;
        return this;
    }


    public String getIdentityCard() {
        return identityCard;
    }

    public CompIdCardInfoRequestDto setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
        return this;
    }


    public String getName() {
        return name;
    }

    public CompIdCardInfoRequestDto setName(String name) {
        this.name = name;
        return this;
    }

    public List<String> getIdentityCardPic() {
        return identityCardPic;
    }

    public CompIdCardInfoRequestDto setIdentityCardPic(List<String> identityCardPic) {
        this.identityCardPic = identityCardPic;
        return this;
    }

    public void addIdentityCardPic(String identityCardPic){
        this.identityCardPic.add(identityCardPic);
    }

    @Override
    public Map<String, String> toMap() {
        // Keys are compared by reference, so the literal keys appear at most once while each
        // separately built picture key stays distinct.
        Map<String, String> map = new IdentityHashMap<String, String>();
        if (getToken() != null) {
            map.put("token", getToken());
        }

        if (getIdentityCard() != null) {
            map.put("identityCard", getIdentityCard());
        }

        if (getName() != null) {
            map.put("name", getName());
        }

        if (getIdentityCardPic() != null) {
            for (String pic : getIdentityCardPic()) {
                // A fresh String per picture keeps each entry; with a shared literal, pictures p1
                // and p2 would collapse to one entry holding p2.
                map.put(new String("identityCardPic[]"), pic);
            }
        }

        return map;
    }
}
