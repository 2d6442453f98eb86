/*
 * Names one file part of an upload: the file's full path plus an optional name, content type and
 * mName, all carried as strings through a Parcel.
 */
package tv.athena.filetransfer.api

import android.os.Parcel
import android.os.Parcelable

data class Multipart(
    /**
     *Full path of the file.
     */
    val mFile: String,
    /**
     * File name.
     */
    var mFileName: String? = null,
    /**
     * ContentType of the file.
     */
    var mContentType: String? = null,
    var mName: String? = null
) : Parcelable {
    /**
     * Only mFile is required: a null in its slot makes the !! throw, while the other three fields
     * may come back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * This write order must stay matched with the reads in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mFile)
        parcel.writeString(mFileName)
        parcel.writeString(mContentType)
        parcel.writeString(mName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Multipart> {
        override fun createFromParcel(parcel: Parcel): Multipart {
            return Multipart(parcel)
        }

        override fun newArray(size: Int): Array<Multipart?> {
            return arrayOfNulls(size)
        }
    }
}
