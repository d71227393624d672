package com.garnorio.ccpay.sdk;

import android.app.Application;

/**
 * Stands in for the channel sign-in and pay SDK's global state (the SDK isn't served by any
 * registry): the application it was started in and its version code, read by the channel's
 * request protocols. CCPaySdk.init hands it the application.
 */
public class SDK {

    /**
     * The version code of this stand-in, sent with the channel's requests.
     */
    private static final int SDK_VERSION_CODE = 1;

    private static SDK instance;

    private Application application;

    public static SDK getInstance() {
        if (instance == null) {
            instance = new SDK();
        }
        return instance;
    }

    private SDK() {
    }

    void setApplication(Application application) {
        this.application = application;
    }

    /**
     * Null until CCPaySdk.init has run.
     */
    public Application getApplication() {
        return application;
    }

    public int getSdkVersionCode() {
        return SDK_VERSION_CODE;
    }
}
