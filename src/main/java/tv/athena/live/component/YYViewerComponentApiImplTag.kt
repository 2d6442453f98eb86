/*
 * Log tag shared by YYViewerComponentApiImpl within this module.
 */
package tv.athena.live.component

internal object YYViewerComponentApiImplTag {
    const val TAG = "YYViewerComponentApiImp"
}
