package tv.athena.live.api

/**
 * Result of an asynchronous call: the data, or a code and a description of why there is none.
 */
interface IDataCallback<in T> {
    fun onDataLoaded(data: T)

    fun onDataNotAvailable(resCode: Int, desc: String)
}
