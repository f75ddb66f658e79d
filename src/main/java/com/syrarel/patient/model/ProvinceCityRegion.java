package com.syrarel.patient.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.syrarel.library.utils.StringUtils;

import java.util.List;

/**
 * ActiveAndroid model for the "city" table, holding a region tree in which each row names its
 * parent through p_id. update inserts or overwrites a row keyed on city_id, getByPid lists a
 * parent's children sorted by city_id, getAllProvinces is the children of parent "1", and
 * getCityNameById maps an id to its name, giving "" for a blank or unknown id.
 */
@Table(name = "city")
public class ProvinceCityRegion extends Model {
    /**
     * Indexed because update and getCityNameById look rows up by city_id and getByPid sorts on it.
     */
    @Column(name = "city_id", index = true)
    public String cityId;
    @Column(name = "p_id")
    public String p_id;
    @Column(name = "cityname")
    public String cityname;
    @Column(name = "level")
    public String level;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getPid() {
        return p_id;
    }

    public void setPid(String p_id) {
        this.p_id = p_id;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
    /**
     * Upsert keyed on city_id: a missing row is created with all four values, while an existing
     * row keeps its cityId and has the other three overwritten.
     */
    public static void update(String id, String p_id, String cityname, String level) {
        ProvinceCityRegion city = new Select().from(ProvinceCityRegion.class)
                .where(" city_id = ? ", id).executeSingle();
        if (city == null) {
            city = new ProvinceCityRegion();
            city.cityId = id;
            city.p_id = p_id;
            city.cityname = cityname;
            city.level = level;
        } else {
            city.p_id = p_id;
            city.cityname = cityname;
            city.level = level;
        }
        // save inserts the new row or updates the one that was found.
        city.save();
    }
    public static List<ProvinceCityRegion> getAllProvinces() {
        return getByPid("1");
    }

    /**
     * 根据父ID获取
     * @param pid
     * @return
     */
    public static List<ProvinceCityRegion> getByPid(String pid) {
        // city_id is stored from a String, so the sort is by text, for example "10" before "9".
        return new Select().from(ProvinceCityRegion.class).where("p_id = ?", pid).orderBy("city_id").execute();
    }

    /**
     * 地区ID转换成地区名称
     * @param cityId
     * @return
     */
    public static String getCityNameById(String cityId) {
        String address = "";

        // A blank id skips the query and returns "".
        if (StringUtils.isBlank(cityId)) {
            address = "";
        } else {
            ProvinceCityRegion city = new Select().from(ProvinceCityRegion.class).where(" city_id = ? ", cityId).executeSingle();
            // An unknown id gives "", but a found row with a null cityname returns null.
            address = city == null ? "" : city.getCityname();

        }

        return address;
    }
}
