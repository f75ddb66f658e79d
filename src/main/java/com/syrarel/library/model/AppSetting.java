package com.syrarel.library.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

/**
 * 本地设置（键值对）
 */
@Table(name = "app_setting")
public class AppSetting extends Model {
    @Column(name = "key", index = true)
    private String key;
    @Column(name = "value")
    private String value;

    /**
     * Returns the stored value of the key, or defaultValue when the key has no row.
     */
    public static String getValue(String key, String defaultValue) {
        AppSetting setting = new Select().from(AppSetting.class).where("key = ?", key).executeSingle();
        return setting == null ? defaultValue : setting.value;
    }

    /**
     * Stores the value under the key: updates its row, or inserts one.
     */
    public static void update(String key, String value) {
        AppSetting setting = new Select().from(AppSetting.class).where("key = ?", key).executeSingle();
        if (setting == null) {
            setting = new AppSetting();
            setting.key = key;
        }
        setting.value = value;
        setting.save();
    }
}
