package com.obtatec.game.offlinesdk.floatwindow.util;

/**
 * The float window's name for the resource id table; the nested classes are inherited.
 */
public class ResourceIds extends com.obtatec.gameservice.utils.ResourceIds {
}
