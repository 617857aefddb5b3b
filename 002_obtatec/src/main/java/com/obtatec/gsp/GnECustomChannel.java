/*
 * The enum constant's name is the channel string itself, so renaming a constant changes what
 * orders carry.
 */
package com.obtatec.gsp;

/** Pay channel the player picked; its name is sent as the order's channel. */
public enum GnECustomChannel {
    ALIPAY, WECHAT, CP_WECHAT
}
