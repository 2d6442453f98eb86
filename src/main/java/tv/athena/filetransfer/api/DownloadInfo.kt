/*
 * Describes one download request (source URL, target directory and file name, resume flag and
 * priority) and moves it through an Android Parcel. The Parcel constructor reads the fields in the
 * same order that writeToParcel writes them, and CREATOR rebuilds instances.
 */
package tv.athena.filetransfer.api

import android.os.Parcel
import android.os.Parcelable

data class DownloadInfo(
    /**
     * Complete URL.
     */
    var url: String,
    /**
     * Path to store the downloaded file.
     */
    var filePath: String,
    /**
     * File name.
     */
    var fileName: String,
    /**
     * Continue downloading or not.
     */
    var isContinuing: Boolean? = false,
    /**
     * Priority. By default, Prioritylevel.LOW is used.
     */
    var priority: Int = Prioritylevel.LOW
) : Parcelable {
    /**
     * The three strings are asserted non-null, so a parcel with null in any of those slots throws
     * instead of building an object.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(filePath)
        parcel.writeString(fileName)
        // writeValue is used instead of a primitive write so that a null isContinuing survives the
        // round trip.
        parcel.writeValue(isContinuing)
        parcel.writeInt(priority)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DownloadInfo> {
        override fun createFromParcel(parcel: Parcel): DownloadInfo {
            return DownloadInfo(parcel)
        }

        override fun newArray(size: Int): Array<DownloadInfo?> {
            return arrayOfNulls(size)
        }
    }
}
