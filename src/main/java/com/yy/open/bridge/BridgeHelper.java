package com.yy.open.bridge;

import com.yy.open.AuthListener;

/** Holds the app's listener for the tokens that authorisations bring back. */
public class BridgeHelper {
    private static final BridgeHelper INSTANCE = new BridgeHelper();
    private AuthListener authListener;

    public static BridgeHelper getInstance() {
        return INSTANCE;
    }

    public void setAuthListener(AuthListener authListener) {
        this.authListener = authListener;
    }

    public AuthListener getAuthListener() {
        return authListener;
    }
}
