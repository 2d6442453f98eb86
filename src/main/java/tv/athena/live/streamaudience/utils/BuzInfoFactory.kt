/*
 * Turns a ChannelStreamInfo message into a map from BuzInfoKey to BuzInfo by reading the
 * businessInfo object inside each stream's JSON attributes. Only streams of category 1 or 2 are
 * considered, and media type 5 is skipped. Each stream is parsed inside its own try, so a
 * malformed entry is logged and dropped without stopping the rest. Every call returns a fresh
 * mutable map, which is empty when the input or its stream list is null.
 */
package tv.athena.live.streamaudience.utils

import com.google.gson.JsonParser
import com.bratevik.utils.CollectionUtils
import tv.athena.live.streamaudience.model.BuzInfo
import tv.athena.live.streamaudience.model.BuzInfoKey
import tv.athena.live.streambase.log.Logger
import tv.athena.live.streambase.protocol.nano.StreamProtos

internal class BuzInfoFactory {

        companion object {
                private var tag = "BuzInfoFactory"
                val logTag: String
                    get() = tag

                /**
                 * A later stream with the same uid and video flag overwrites the earlier entry,
                 * because keys compare by value.
                 */
                fun createBuzInfoMap(data: StreamProtos.ChannelStreamInfo?): MutableMap<BuzInfoKey, BuzInfo> {
                        val buzInfoMap = mutableMapOf<BuzInfoKey, BuzInfo>()
                        if (data?.streamInfos == null) {
                                Logger.info(logTag, "make: null data:${data}")
                                return buzInfoMap
                        }
                        for (streamInfo in data.streamInfos) {
                                if (streamInfo.category == 1 ||
                                        streamInfo.category == 2
                                ) {
                                        try {
                                                if (streamInfo.mediaType == 5) {
                                                        continue
                                                }
                                                val uid = streamInfo.thunderStream.thunderUid
                                                // isVideo is true only for mediaType 2; every other
                                                // kept type maps to the non-video key for the same
                                                // uid.
                                                val buzInfoKey = BuzInfoKey(uid, streamInfo.mediaType == 2)

                                                if (!CollectionUtils.isEmpty(streamInfo.attributes)) {
                                                        // Throws on malformed JSON or when the root is not
                                                        // an object; the catch below then skips this stream.
                                                        val attrElement = JsonParser().parse(streamInfo.attributes)
                                                        val businessInfoJsonObject =
                                                                attrElement.asJsonObject.get("businessInfo")
                                                        if (businessInfoJsonObject != null) {

                                                                // These keys are read as typed fields; every other
                                                                // key under businessInfo goes into the extra map.
                                                                val idList = CollectionUtils.toList("lianmaiType", "seat")
                                                                val lianmaiTypeJsonObject =
                                                                        businessInfoJsonObject.asJsonObject.get("lianmaiType")
                                                                val seatJsonObject =
                                                                        businessInfoJsonObject.asJsonObject.get("seat")
                                                                // A missing field becomes -1, while a present but
                                                                // non-numeric one throws and drops the whole stream;
                                                                // for example, businessInfo {"seat":3} gives
                                                                // lianmaiType -1 and seat 3.
                                                                val lianmaiType = lianmaiTypeJsonObject?.asInt ?: -1
                                                                val seat = seatJsonObject?.asInt ?: -1


                                                                val exMap = mutableMapOf<String, String>()
                                                                for (exKey in businessInfoJsonObject.asJsonObject.keySet()) {
                                                                        if (!idList.contains(exKey)) {
                                                                                // Values are stored as their JSON text, so a string
                                                                                // keeps its quotes: {"room":"a"} stores "a" with the
                                                                                // quote marks, while a number 7 stores 7.
                                                                                businessInfoJsonObject.asJsonObject.get(exKey)
                                                                                        ?.toString()?.let {
                                                                                                exMap[exKey] = it
                                                                                        }
                                                                        }
                                                                }
                                                                buzInfoMap[buzInfoKey] =
                                                                        BuzInfo(lianmaiType, seat, exMap)
                                                        } else
                                                                Logger.warn(logTag, "make: no businessInfo object")
                                                }
                                        } catch (t: Throwable) {
                                                Logger.error(logTag, "make: exception:", t)
                                        }
                                }
                        }

                        return buzInfoMap
                }

        }
}
