/*
 * Single shared cache of the parsed config, keyed by the JSON string last read from
 * AppConfigHelper.
 */
package com.box.wifihomelib.config;

import com.box.wifihomelib.entity.BaseConfigEntity;
import com.google.gson.Gson;

import app.box.home.data.helper.AppConfigHelper;

/**
 * Keeps the cached config parsed in memory, parsed again whenever the cached JSON changes.
 */
public class BaseConfigManager {
    private static final BaseConfigManager INSTANCE = new BaseConfigManager();
    private String mJson;
    private BaseConfigEntity mEntity;

    public static BaseConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Null when nothing is cached or the cache is malformed.
     */
    public synchronized BaseConfigEntity getCacheBaseConfigEntity() {
        String json = AppConfigHelper.getCachedValue();
        // The first call always parses, since mJson starts null; an unchanged string reuses
        // mEntity without parsing.
        if (!json.equals(mJson)) {
            mJson = json;
            try {
                // An empty cache parses to null; malformed JSON throws and is caught as null.
                mEntity = new Gson().fromJson(json, BaseConfigEntity.class);
            } catch (Exception e) {
                mEntity = null;
            }
        }
        return mEntity;
    }
}
