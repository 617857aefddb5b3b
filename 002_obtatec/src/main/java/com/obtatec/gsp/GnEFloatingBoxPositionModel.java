/*
 * Four corner values; GnCommonConfig starts with LEFT_TOP until another one is set.
 */
package com.obtatec.gsp;

/** Screen corner where the floating button first appears. */
public enum GnEFloatingBoxPositionModel {
    LEFT_TOP, RIGHT_TOP, LEFT_BOTTOM, RIGHT_BOTTOM
}
