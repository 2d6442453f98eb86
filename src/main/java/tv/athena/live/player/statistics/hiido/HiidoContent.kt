package tv.athena.live.player.statistics.hiido

/**
 * The base class for content that is turned into report query parameters.
 */
abstract class HiidoContent {
    /**
     * Returns a query string representation of the content.
     *
     * @return a string of query parameters.
     */
    abstract fun toQueryString(): String

}
