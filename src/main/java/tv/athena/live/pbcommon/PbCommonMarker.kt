/*
 * Empty class with no members or behaviour, declared in this package.
 */
package tv.athena.live.pbcommon

class PbCommonMarker
