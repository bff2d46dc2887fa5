/*
 * Answers vendor checks by comparing fixed lowercase names with Build.MANUFACTURER and
 * Build.BRAND.
 */
package base.core.system.rom;

import android.os.Build;

/**
 * Tells the vendor ROM from the build's manufacturer and brand.
 */
public class DeviceUtils {
    public static boolean isHuawei() {
        return is("huawei") || is("honor");
    }

    public static boolean isMiui() {
        return is("xiaomi") || is("redmi");
    }

    public static boolean isVivo() {
        return is("vivo");
    }

    public static boolean isOppo() {
        return is("oppo");
    }

    private static boolean is(String name) {
        // A match on either field, ignoring case, is enough; a null field just fails to match.
        return name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND);
    }
}
