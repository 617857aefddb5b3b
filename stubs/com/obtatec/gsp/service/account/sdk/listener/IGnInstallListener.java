package com.obtatec.gsp.service.account.sdk.listener;

import com.obtatec.gsp.data.GnInstanllPackageInfo;

import java.util.List;

/**
 * Stand-in for the platform's install listener (outside code, not rebuilt): holds the packages to
 * install and hears, on the main thread, whether the platform app is installed afterwards.
 */
public abstract class IGnInstallListener {
    private final List<GnInstanllPackageInfo> mInstallList;

    public IGnInstallListener(List<GnInstanllPackageInfo> installList) {
        mInstallList = installList;
    }

    public List<GnInstanllPackageInfo> getInstallList() {
        return mInstallList;
    }

    public abstract void onError(Exception e);

    public abstract void onComplete();
}
