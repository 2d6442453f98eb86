/*
 * Bundles an upload request (target URL, Multipart file list, optional parameter and header maps,
 * and priority) so it can be parcelled between components. Fields are written and read in one
 * fixed order, so changing either side alone would misread the parcel.
 */
package tv.athena.filetransfer.api

import android.os.Parcel
import android.os.Parcelable

data class UploadInfo(
    /**
     * URL.
     */
    var url: String,
    /**
     * Upload the resource file.
     */
    var multipart: ArrayList<Multipart>,
    /**
     * Request parameters.
     */
    var params: HashMap<String, String>? = null,
    /**
     * Request headers.
     */
    var header: HashMap<String, String>? = null,
    /**
     * Priority. By default, Prioritylevel.LOW is used.
     */
    var priority: Int = Prioritylevel.LOW
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        ArrayList<Multipart>().apply { parcel.readList(this as MutableList<Any?>, Multipart::class.java.classLoader) },
        parcel.readHashMap(HashMap::class.java.classLoader) as? HashMap<String, String>,
        parcel.readHashMap(HashMap::class.java.classLoader) as? HashMap<String, String>,
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeList(multipart as List<Any?>)
        parcel.writeMap(params as Map<Any?, Any?>?)
        parcel.writeMap(header as Map<Any?, Any?>?)
        parcel.writeInt(priority)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UploadInfo> {
        override fun createFromParcel(parcel: Parcel): UploadInfo {
            return UploadInfo(parcel)
        }

        override fun newArray(size: Int): Array<UploadInfo?> {
            return arrayOfNulls(size)
        }
    }
}
