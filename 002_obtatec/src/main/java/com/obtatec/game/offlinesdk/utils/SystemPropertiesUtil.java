/*
 * Builds an underscore-joined device description for statistics requests from Android system
 * properties, the display size, the installed SDK package version, the network type and an
 * encrypted device id. getPublicStatisArgs is the entry point and calls the other getters in a
 * fixed order. Most getters read either from the shared application context from GamePlatformImpl
 * or from getSystemProp, which reads properties by reflection and falls back to a given default.
 */
package com.obtatec.game.offlinesdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.obtatec.game.offlinesdk.common.GamePlatformImpl;
import com.obtatec.gameservice.utils.AesHexCipher;
import com.obtatec.game.offlinesdk.net.NetworkParser;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemPropertiesUtil {
    private static final String PROP_BRAND="ro.product.brand";
    private static final String PROP_MODEL="ro.product.model";
    private static final String PROP_GNROMVER="ro.gn.gnromvernumber";
    private static final String PROP_ANDROIDVER="ro.build.version.release";
    
    /**
     * Passes the raw device id to AesHexCipher.encryptWithDefaultKey; the result is the last field
     * of the statistics string.
     */
    public static String getEncodeIMEI() {
        return AesHexCipher.encryptWithDefaultKey(getOriginalIMEI());
    }

    public static String getOriginalIMEI() {
        // Starts empty so that any exception during the lookup, such as a missing context or a
        // denied permission, returns the empty string instead of propagating.
        String imei = "";
        try {
            Context context = GamePlatformImpl.getAppContext();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (Exception e) {
        }
        return imei;
    }

    
    /**
     * The fields are model, SDK version, ROM version, Android version, width*height, channel,
     * network and encrypted id, joined by '_'. When needCache is true, the network field is the
     * literal "null" and getSubNetwork is not called.
     */
    public static String getPublicStatisArgs(boolean needCache) {
        StringBuffer buffer = new StringBuffer();
        String network = "null";
        if (!needCache)
            network = getSubNetwork();
        buffer.append(getDeviceModel()).append("_")
                .append(getGameSdkVersion()).append("_")
                .append(getGioneeRomVersion()).append("_")
                .append(getAndroidVersion()).append("_")
                .append(getPhonePixels()[0] + "*" + getPhonePixels()[1])
                .append("_").append(getChannel()).append("_").append(network)
                .append("_").append(getEncodeIMEI());
        return buffer.toString();
    }
    private static String getChannel() {
        return "null";
    }
    private static String getGameSdkVersion() {
        try {
            // Uses the version name of the installed "com.obtatec.gsp" package, looked up through
            // Utils.getPackageInfo.
            return Utils.getPackageInfo("com.obtatec.gsp").versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Used when the "com.obtatec.gsp" package is not installed.
        return "4.0.5.t";
    }
    
    
    private static String getSubNetwork() {
        return NetworkParser.getInstance().getNetworkType();
    }
    
    
    
    public static String getDeviceModel() {
        String model = getSystemProp(PROP_MODEL, "null");
        // The "null" default is left as it is. A real model is trimmed and its underscores become
        // '+', so "X_1 " becomes "X+1" and cannot split a statistics field.
        if (!"null".equals(model)) {
            model = replace(model.trim());
        }
        return Utils.getUTF8Code(model);
    }
    
    
    public static String getGioneeRomVersion() {
        String version = getSystemProp(PROP_GNROMVER, "null");
        if (!"null".equals(version)) {
            // strip any prefix before the first digit
            final Pattern pattern = Pattern.compile("[0-9]");
            final Matcher matcher = pattern.matcher(version);
            if (matcher.find()) {
                // Example: "rom3.1_2" gives "3.1_2" here and "3.1+2" after replace; a value with
                // no digit is kept whole.
                version = version.substring(matcher.start());
            }
        }
        return replace(version);
    }
    
    
    public static String getPhoneBrand() {
        return Utils.getUTF8Code(getSystemProp(PROP_BRAND, "null"));
    }
    
    
    public static String getAndroidVersion() {
        String version = getSystemProp(PROP_ANDROIDVER, "null");
        if (!"null".equals(version)) {
            // A release of "9" becomes "Android9"; the "null" default gets no prefix.
            version = "Android" + version;
        }
        return replace(version);
    }
    
    
    public static int[] getPhonePixels() {
        Context context = GamePlatformImpl.getAppContext();
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final int MIN_WVGA_HEIGHT = 700;
        final int WVGA_HEIGHT = 800;
        final int MIN_HD_HEIGHT = 1180;
        final int HD_HEIGHT = 1280;
        final int curWidth = metrics.widthPixels;
        int curHeight = metrics.heightPixels;
        
        // round heights reduced by system bars up to the standard resolution
        if(curHeight >= MIN_WVGA_HEIGHT && curHeight <= WVGA_HEIGHT) {
            curHeight = WVGA_HEIGHT;
        }
        if(curHeight >= MIN_HD_HEIGHT && curHeight <= HD_HEIGHT) {
            curHeight = HD_HEIGHT;
        }
        return new int[] {
                curWidth,curHeight  };
    }
    
    
    // reads a system property through the hidden android.os.SystemProperties API
    public static String getSystemProp(String key, String defVal) {
        String info = defVal;
        try {
            // Any failure here, such as the class being absent outside Android, is printed and
            // leaves defVal as the result.
            final Class<?> c = Class.forName("android.os.SystemProperties");
            final Method method = c.getMethod("get", String.class, String.class);
            // get is static
            info = (String) method.invoke(null, key, defVal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    
    private static String replace(String str) {
        // replaceAll takes a regex, but "_" has no special meaning in one, so each underscore is
        // replaced literally.
        return str.replaceAll("_", "+");
    }
}
