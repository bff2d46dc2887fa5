/*
 * Single shared gate that reads ad on/off switches from the cached config.
 */
package com.box.wifihomelib.config.control;

import com.box.wifihomelib.config.BaseConfigManager;
import com.box.wifihomelib.entity.BaseConfigEntity;

public class ControlManager {
    private static final ControlManager INSTANCE = new ControlManager();

    public static ControlManager getInstance() {
        return INSTANCE;
    }

    /**
     * True only when the cached config switches the ad position on.
     */
    public boolean canShow(String position) {
        BaseConfigEntity entity = BaseConfigManager.getInstance().getCacheBaseConfigEntity();
        // Example: {"adSwitch":{"tabclick":true}} gives true for tabclick, and false for quit, for
        // a missing key or for a null value.
        return entity != null && entity.getAdSwitch() != null && Boolean.TRUE.equals(entity.getAdSwitch().get(position));
    }
}
