/*
 * Plain static fields shared by the whole process. All start as null or false except the origin
 * corner, which starts at LEFT_TOP.
 */
package com.obtatec.gsp.common;

import com.obtatec.gsp.GnEFloatingBoxPositionModel;
import com.obtatec.gsp.GnEType;

/** Process-wide settings, written by the platform's init and the SDK's setters. */
public class GnCommonConfig {
    /** The game's API key. */
    public static String sAppId;
    /**
     * Null until something sets it, so readers must allow for an unset type.
     */
    public static GnEType sGnEType;
    public static GnEFloatingBoxPositionModel sOriginPositionModel = GnEFloatingBoxPositionModel.LEFT_TOP;
    /** Action the account-logout broadcast carries. */
    public static String sAccountLogoutNotifyAction;
    /** Whether GnCommonUtil.printStackTrace prints the exceptions it is given. */
    public static boolean sPrintExceptionMessage;
}
