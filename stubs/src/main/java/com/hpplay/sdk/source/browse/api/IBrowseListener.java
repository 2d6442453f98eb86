package com.hpplay.sdk.source.browse.api;

import java.util.List;

/** Stand-in for the Lelink casting SDK (no registry serves it): receivers found by a browse. */
public interface IBrowseListener {
    void onBrowse(int resultCode, List<LelinkServiceInfo> list);
}
