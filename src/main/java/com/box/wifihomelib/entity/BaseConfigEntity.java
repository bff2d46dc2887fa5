/*
 * Gson fills these private fields by name; a field absent from the JSON stays null.
 */
package com.box.wifihomelib.entity;

import java.util.List;
import java.util.Map;

/**
 * The app's config, as the config server sends it: the ad platforms and an on/off switch per ad
 * position ("splash", "tabclick", "quit").
 */
public class BaseConfigEntity {
    private List<String> platformList;
    /**
     * Values are boxed, so an entry may hold null as well as true or false.
     */
    private Map<String, Boolean> adSwitch;

    public List<String> getPlatformList() {
        return platformList;
    }

    public Map<String, Boolean> getAdSwitch() {
        return adSwitch;
    }
}
