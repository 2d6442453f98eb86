/*
 * Map key for a stream's business info, made of a uid and a video flag; equals and hashCode both
 * use only these two fields, so two keys built separately from the same stream still match.
 */
package tv.athena.live.streamaudience.model

class BuzInfoKey(
        val uid: String,
        val isVideo: Boolean,                 //true for video
) {
        override fun toString(): String {
                return "BuzInfoKey(uid=$uid, isVideo=$isVideo)"
        }

        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as BuzInfoKey

                if (uid != other.uid) return false
                return isVideo == other.isVideo
        }

        override fun hashCode(): Int {
                return uid.hashCode() * 31 + isVideo.hashCode()
        }
}
