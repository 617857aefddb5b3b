/*
 * Adds no fields; the fixed serialVersionUID keeps the serialized class version constant instead
 * of having it computed from the class structure.
 */
package com.obtatec.gameservice.utils;

import java.io.Serializable;

/**
 * Base of the SDK's plain data holders, so they can be passed in Intents and Bundles.
 */
public class BaseInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
