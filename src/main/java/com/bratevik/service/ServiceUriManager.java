package com.bratevik.service;

/** The service uris the core last announced on the report channel. */
public class ServiceUriManager {
    private static final ServiceUriManager INSTANCE = new ServiceUriManager();
    private volatile int[] uris = new int[0];

    public static ServiceUriManager getInstance() {
        return INSTANCE;
    }

    public void updateUris(int[] uris) {
        this.uris = uris == null ? new int[0] : uris.clone();
    }

    public boolean contains(int uri) {
        for (int u : uris) {
            if (u == uri) return true;
        }
        return false;
    }
}
