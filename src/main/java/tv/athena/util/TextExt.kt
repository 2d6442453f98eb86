package tv.athena.util

/** True when the text is null, empty or only whitespace. */
fun CharSequence?.isBlankText(): Boolean = this == null || this.isBlank()
