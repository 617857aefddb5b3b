/*
 * Small static helpers: a null test that defers to GnCommonUtil, and a varargs close that skips
 * nulls and never throws IOException.
 */
package com.obtatec.gsp.util;

import java.io.Closeable;
import java.io.IOException;

/** Base of GnCommonUtil: null checks and stream closing. */
public class GnUtils {

	/** The opposite of {@link GnCommonUtil#isNull(Object)}. */
	public static boolean isNotNull(Object object) {
		return !GnCommonUtil.isNull(object);
	}

	/** Closes each stream that is not null; a failure to close is only logged. */
	public static void closeIOStream(Closeable... streams) {
		// A failure on one stream is only logged and the loop goes on, so later streams are still
		// closed.
		for (Closeable stream : streams) {
			if (stream == null) {
				continue;
			}
			try {
				stream.close();
			} catch (IOException e) {
				GnLogUtil.w("close failed: " + e);
			}
		}
	}
}
