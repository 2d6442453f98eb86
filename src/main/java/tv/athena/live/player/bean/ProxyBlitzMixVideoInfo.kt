/*
 * Describes one video in a mix by its source size, a crop rectangle, a placement rectangle on a
 * canvas of given size, a stacking order, alpha and a frame content type.
 */
package tv.athena.live.player.bean

data class ProxyBlitzMixVideoInfo(
    var uid: String?, var width: Int, var height: Int,
    var cropX: Int, var cropY: Int, var cropW: Int, var cropH: Int,
    var layoutX: Int, var layoutY: Int, var layoutW: Int, var layoutH: Int,
    var canvasW: Int, var canvasH: Int, var zOrder: Int, var alpha: Float,
    var frameContentType: Int)
