package com.obtatec.gsp.ui.values;

/** Ids of the gsp views; the SDK has no layout resources, so the dialogs set them in code. */
public class GnPublic {
    public static class id {
        public static final int default_id = 0x00ff0001;
        public static final int re_download_button = 0x00ff0002;
        public static final int cancel_button = 0x00ff0003;
    }
}
