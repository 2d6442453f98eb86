package tv.athena.share.impl.dingding;

import tv.athena.share.api.ShareProduct;
import tv.athena.share.impl.PackageShareHandler;

/**
 * Share to DingTalk through its Android share intent (no DingTalk SDK is part of the app).
 */
public class DingDingShareOfJava extends PackageShareHandler {
    public DingDingShareOfJava(ShareProduct product) {
        super(product, "com.alibaba.android.rimet");
    }
}
