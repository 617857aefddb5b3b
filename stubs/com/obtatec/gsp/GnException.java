package com.obtatec.gsp;

/**
 * Stand-in for the pay platform's checked exception (outside code, not rebuilt). The SDK only
 * catches it; the stand-ins report their failures as JSON in plain exceptions instead.
 */
public class GnException extends Exception {
}
