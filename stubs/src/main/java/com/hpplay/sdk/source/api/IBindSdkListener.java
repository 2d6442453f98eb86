package com.hpplay.sdk.source.api;

/** Stand-in for the Lelink casting SDK (no registry serves it): the result of binding the SDK. */
public interface IBindSdkListener {
    void onBindCallback(boolean success);
}
