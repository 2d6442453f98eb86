package tv.athena.live.request

/**
 * Marker for the request interfaces that ApiFactory.createApi implements; their methods carry
 * OldPbServiceMeta or NewPbServiceMeta.
 */
interface IRequestApi
