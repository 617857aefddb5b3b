/*
 * Holds the fixed server endpoints for login, game-hall detail pages, quit settings, real-name
 * checks and agreement, guardian info and third-party identity verification.
 */
package com.obtatec.game.offlinesdk.utils;

public class UrlConstant {
    public static final String SUBMIT_LOGIN_INFOR_URL = "https://game.example/Api/Unionlogin/Unionlogin";
    /**
     * Ends with "id=", so a game id has to be appended to form a complete detail URL.
     */
    public static final String GAME_HALL_DETAIL_H5_URL = "https://game.example/index/detail?id=";
    /**
     * Already carries jarType=offline as a query parameter, so any further parameters must be
     * joined with '&'.
     */
    public static final String GAME_QUIT_INFO = "https://api.game.example/Api/Sdk_Drainage/getDrainageSet?jarType=offline";
    
    public static final String REAL_NAME_INFO="https://api.game.example/Api/User/realnameSingleCheck";
    public static final String REALNAME_COMMIT = "https://api.game.example/Api/User/realname?jarType=offline";
    public static final String REALNAME_AGREEMENT =  "https://api.game.example/Client/About/auth";
    
    
    public static final String SUPERVISE_INFO = "https://api.game.example/Api/Sdk_Guardian/getGuardian";
    
    public static final String THIRD_REAL_NAME_VERIFY = "https://api.game.example/game/Sdk_Ident/index";
    
}
