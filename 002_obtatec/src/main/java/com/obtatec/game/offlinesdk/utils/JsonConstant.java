/*
 * Names the JSON keys and marker strings used for request and response data, so parsing code and
 * DataRequester share one spelling. The class holds only static final strings and is declared
 * final, so it cannot be extended. Several keys share text: EVENT_ID and ID are both "id", and
 * SUCCESS and STATUS repeat the values of the same-named fields in Constant.
 */
package com.obtatec.game.offlinesdk.utils;

public final class JsonConstant {
    public static final String COUNT_DOWN_EVENT_INFO = "countDownEventInfo";
    public static final String EVENT_URL = "url";
    public static final String EVENT_TIME_LIMIT = "timeLimit";
    public static final String RECEIVE_LOTTERY_DRAW_CHANCE = "receiveLotteryDrawChance";
    public static final String EVENT_ID = "id";
    public static final String DATA = "data";
    public static final String TYPE = "type";
    public static final String CONTENT = "content";
    public static final String TEXT = "text";
    public static final String ID = "id";
    public static final String CONTENT_ID = "contentId";
    public static final String PACKAGE_NAME = "packageName";
    public static final String GAME_ID = "gameId";
    /**
     * DataRequester.hasGioneeSign matches these two as substrings of the raw response, not as
     * keys, so the text appearing anywhere counts as a sign.
     */
    public static final String JSON_SIGN = "GameSDK";
    public static final String JSON_GAME_HALL_SIGN = "GioneeGameHall";
    public static final String SHOW_REAL_NAME = "showRealname";
    public static final String IS_FORCE = "isForce";
    public static final String REAL_NAME_VERIFY = "realNameVerify";
    public static final String HAS_REAL_NAME_INFO = "hasRealNameInfo";
    public static final String CONTENT_TIP = "contentTip";
    public static final String VERIFY_RESULT = "verifyResult";
    public static final String MESSAGE = "msg";
    public static final String SUCCESS = "success";
    public static final String STATUS = "status";
    public static final String TIME_INTERVAL = "timeInterval";
    public static final String ACTION = "action";
    public static final String OBJECT = "object";
    public static final String INTERSRC = "intersrc";
    public static final String IS_THIRD_PART = "isThirdPart";
    public static final String CLIENT_PKG = "client_pkg";
    public static final String PUBLIC_PARAMETER = "sp";
    public static final String BRAND = "brand";
}
