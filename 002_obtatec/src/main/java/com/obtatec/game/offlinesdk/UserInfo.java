/*
 * Process-wide mutable user fields, each starting as an empty string.
 */
package com.obtatec.game.offlinesdk;

public class UserInfo {
	
    /**
     * 当前用户的帐号
     */
	public static String sAccount = "";
	
    /**
     * 用户uuid
     */
	public static String sUuid = "";

    /**
     * 玩家ID
     */
    public static String sPlayerId = "";
}
