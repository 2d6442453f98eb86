package tv.athena.util.extension

/**
 * Fills a log pattern with its arguments. Patterns use String.format conversions (%s, %d, ...);
 * when a pattern and its arguments don't fit, the pattern is returned with the arguments appended
 * rather than failing the log call.
 */
object MessageFormatter {

    @JvmStatic
    fun formatMessage(format: String, vararg args: Any?): String {
        if (args.isEmpty()) return format
        return try {
            String.format(format, *args)
        } catch (e: java.util.IllegalFormatException) {
            format + " " + args.joinToString(prefix = "[", postfix = "]")
        }
    }
}
