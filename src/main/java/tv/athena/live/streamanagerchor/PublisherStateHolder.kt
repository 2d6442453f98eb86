/*
 * Role listener that Publisher's init registers; it only logs each role change and its
 * immediate-update flag.
 */
package tv.athena.live.streamanagerchor

import tv.athena.live.streambase.YLKLive
import tv.athena.live.streambase.model.ClientRole

object PublisherStateHolder : YLKLive.RoleListener {

    override fun onRoleChanged(role: ClientRole, updateImmediately: Boolean) {
        AnchorLog.info("Publisher ", "roleChanged [ role = $role], [ updateImmediately = $updateImmediately]")
    }
}
