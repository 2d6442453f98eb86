package tv.athena.live.player

/**
 * The decode types a CDN player reports through onPlayDecodeType.
 */
object DecodeTypes {
    @JvmStatic
    fun softwareDecode() = 0

    @JvmStatic
    fun hardwareDecode() = 1

    @JvmStatic
    fun unknownDecode() = 2

    @JvmStatic
    fun hybridDecode() = 3
}
