/*
 * Carries a scene number and six string fields for player statistics, of which hdid, lsq and pkg
 * may be null.
 */
package tv.athena.live.player.bean

data class PlayerStatisticsInfo(
  var scene: Int,
  var euid: String,
  var cln: String,
  var appinfo: String,
  var hdid: String?,
  var lsq: String?,
  var pkg: String?
)
