package tv.athena.share.api.model

/**
 * What a ShareMediaContent carries: text, a link, photos, a file, a video or a mini program.
 */
interface ShareMedia
