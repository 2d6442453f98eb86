/*
 * Service entry point whose config returns ShareConfigImpl itself on each call, while initialize
 * and destroy do nothing.
 */
package tv.athena.share.impl

import tv.athena.core.axis.ServiceLifecycle
import tv.athena.share.api.IShareConfig
import tv.athena.share.api.IShareService

class ShareService : ServiceLifecycle, IShareService {
    override fun config(): IShareConfig {
       return ShareConfigImpl
    }

    override fun initialize() {
    }

    override fun destroy() {

    }
}
