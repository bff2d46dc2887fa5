/*
 * Single shared instance whose load parses the cached config ahead of use; the entity is discarded
 * here but stays in BaseConfigManager's memory.
 */
package app.box.home.util;

import com.box.wifihomelib.config.BaseConfigManager;

public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the cached config into BaseConfigManager's memory.
     */
    public void load() {
        BaseConfigManager.getInstance().getCacheBaseConfigEntity();
    }
}
