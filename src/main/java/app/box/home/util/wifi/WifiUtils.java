/*
 * Reads the current Wi-Fi connection's SSID from WifiManager.
 */
package app.box.home.util.wifi;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiUtils {
    /**
     * The connected network's SSID without its quotes; "" when there is none. Android's
     * "<unknown ssid>" passes through.
     */
    public static String getSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null) {
            return "";
        }
        // Example: the quoted SSID "Home" comes back as Home. A lone quote character, of length 1,
        // is returned unchanged rather than failing in substring.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
