package com.obtatec.gsp.data;

/** An update check's answer, handed to GnCommonUtil.isUpdateAppConfig. */
public class GnCheckUpdate {
}
