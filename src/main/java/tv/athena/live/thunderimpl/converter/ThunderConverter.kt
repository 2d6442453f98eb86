/*
 * Turns Thunder SDK callback payloads into the thunderapi event entity types. Every method returns
 * null for a null input. Otherwise it builds a new target object and copies chosen source fields
 * into it, one assignment at a time. Nothing is cached or shared between calls, so each call
 * yields a separate object.
 */
package tv.athena.live.thunderimpl.converter

import com.thunder.livesdk.ThunderEventHandler
import com.thunder.livesdk.ThunderNotification
import tv.athena.live.thunderapi.ThunderEventHandler2.AudioStats
import tv.athena.live.thunderapi.ThunderEventHandler2.LabeledValue
import tv.athena.live.thunderapi.ThunderEventHandler2.LocalStats
import tv.athena.live.thunderapi.ThunderEventHandler2.Location
import tv.athena.live.thunderapi.ThunderEventHandler2.RemoteStats
import tv.athena.live.thunderapi.ThunderEventHandler2.Result2
import tv.athena.live.thunderapi.ThunderEventHandler2.SpeakerLevel
import tv.athena.live.thunderapi.ThunderEventHandler2.StreamConfig
import tv.athena.live.thunderapi.ThunderEventHandler2.VideoStats
import tv.athena.live.thunderapi.entity.EntityStats

class ThunderConverter {
  companion object {
    fun convertRoomStatsTemp(stats: ThunderEventHandler.RoomStats?): Result2? {
      if (null == stats) {
        return null
      }
      val result = Result2()
      // Only the temp value is carried over; any other Result2 field keeps the value its
      // constructor gives it.
      result.code = stats.temp
      return result
    }

    fun convertNotificationRoomStats(stats: ThunderNotification.RoomStats?): EntityStats.RoomStats? {
      if (null == stats) {
        return null
      }
      // The constructor takes these sixteen values by position, so this argument order must follow
      // the parameter order of EntityStats.RoomStats. Values of matching type placed in the wrong
      // slot would still compile.
      return EntityStats.RoomStats(stats.totalDuration, stats.txBitrate, stats.rxBitrate,
          stats.txBytes, stats.rxBytes, stats.txAudioBytes, stats.rxAudioBytes,
          stats.txVideoBytes, stats.rxVideoBytes, stats.txAudioBitrate, stats.rxAudioBitrate,
          stats.txVideoBitrate, stats.rxVideoBitrate, stats.lastmileDelay,
          stats.txPacketLossRate, stats.rxPacketLossRate
      )
    }

    fun convertAudioVolumeInfo(info: ThunderEventHandler.AudioVolumeInfo?): SpeakerLevel? {
      if (null == info) {
        return null
      }
      // Three source fields are copied; SpeakerLevel fields not assigned here keep their defaults.
      val speakerLevel = SpeakerLevel()
      speakerLevel.vad = info.pts
      speakerLevel.userId = info.uid
      speakerLevel.volume = info.volume
      return speakerLevel
    }

    fun convertLocalVideoStats(stats: ThunderEventHandler.LocalVideoStats?): LocalStats? {
      if (null == stats) {
        return null
      }
      // Each of the seventeen following statements copies one source value into one target field.
      // Which value a listener sees under each name is fixed only by these lines, so reordering or
      // editing a line changes that pairing.
      val localStats = LocalStats()
      localStats.cpuAppUsage = stats.sentBitrate
      localStats.cpuTotalUsage = stats.sentFrameRate
      localStats.memoryUsage = stats.renderOutputFrameRate
      localStats.txBytes = stats.targetBitRate
      localStats.rxBytes = stats.targetFrameRate
      localStats.txPackets = stats.qualityAdaptIndication
      localStats.rxPackets = stats.encoderOutputFrameRate
      localStats.txPacketLoss = stats.encodedBitrate
      localStats.rxPacketLoss = stats.encodedFrameWidth
      localStats.txBitrate = stats.encodedFrameHeight
      localStats.rxBitrate = stats.encodedFrameCount
      localStats.txJitter = stats.encodedType
      localStats.rxJitter = stats.codecType
      localStats.rtt = stats.configBitRate
      localStats.downlinkLoss = stats.configFrameRate
      localStats.uplinkLoss = stats.configWidth
      localStats.duration = stats.configHeight
      return localStats
    }

    fun convertLocalAudioStats(stats: ThunderEventHandler.LocalAudioStats?): AudioStats? {
      if (null == stats) {
        return null
      }
      // Five source values are copied with no conversion; AudioStats fields left out here keep
      // their defaults.
      val audioStats = AudioStats()
      audioStats.audioBitrate = stats.encodedBitrate
      audioStats.audioChannels = stats.numChannels
      audioStats.sampleRate = stats.sendSampleRate
      audioStats.audioLevel = stats.sendBitrate
      audioStats.audioPacketLoss = stats.enableVad
      return audioStats
    }

    fun convertRemoteVideoStats(stats: ThunderEventHandler.RemoteVideoStats?): VideoStats? {
      if (null == stats) {
        return null
      }
      // Twelve assignments follow. width and height carry straight over, and every other target
      // field takes the source value written beside it.
      val videoStats = VideoStats()
      videoStats.codecType = stats.delay
      videoStats.width = stats.width
      videoStats.height = stats.height
      videoStats.bitrate = stats.receivedBitrate
      videoStats.fps = stats.decoderOutputFrameRate
      videoStats.frameRate = stats.rendererOutputFrameRate
      videoStats.packetLoss = stats.packetLossRate
      videoStats.jitter = stats.rxStreamType
      videoStats.rtt = stats.totalFrozenTime
      videoStats.decodedFrames = stats.frozenRate
      videoStats.renderedFrames = stats.codecType
      videoStats.freezeCount = stats.decodedType
      return videoStats
    }

    fun convertRemoteAudioStats(stats: ThunderEventHandler.RemoteAudioStats?): RemoteStats? {
      if (null == stats) {
        return null
      }
      // Ten assignments follow, each a single copy with no unit conversion or scaling.
      val remoteStats = RemoteStats()
      remoteStats.packetsSent = stats.quality
      remoteStats.packetsReceived = stats.networkTransportDelay
      remoteStats.packetsLost = stats.jitterBufferDelay
      remoteStats.bitrate = stats.totalDelay
      remoteStats.frameRate = stats.frameLossRate
      remoteStats.width = stats.numChannels
      remoteStats.height = stats.receivedSampleRate
      remoteStats.jitter = stats.receivedBitrate
      remoteStats.delay = stats.totalFrozenTime
      remoteStats.totalFrames = stats.frozenRate
      return remoteStats
    }

    fun convertDeviceStats(stats: ThunderEventHandler.DeviceStats?): Location? {
      if (null == stats) {
        return null
      }
      // The four device usage values are copied into Location as written, with no conversion.
      val location = Location()
      location.latitude = stats.cpuTotalUsage
      location.longitude = stats.cpuAppUsage
      location.altitude = stats.memoryAppUsage
      location.accuracy = stats.memoryTotalUsage
      return location
    }

    fun convertMixAudioInfo(info: ThunderEventHandler.MixAudioInfo?): LabeledValue? {
      if (null == info) {
        return null
      }
      // Only uid and volume are carried over, so an entry with zero volume still yields a
      // LabeledValue.
      val labeledValue = LabeledValue()
      labeledValue.label = info.uid
      labeledValue.index = info.volume
      return labeledValue
    }

    fun convertMixVideoInfo(info: ThunderEventHandler.MixVideoInfo?): StreamConfig? {
      if (null == info) {
        return null
      }
      // Thirteen values are copied: uid, width and height first, then the crop, layout, z-order
      // and alpha values in that order.
      val streamConfig = StreamConfig()
      streamConfig.streamId = info.uid
      streamConfig.width = info.width
      streamConfig.height = info.height
      streamConfig.bitrate = info.cropX
      streamConfig.fps = info.cropY
      streamConfig.encodeType = info.cropW
      streamConfig.keyFrameInterval = info.cropH
      streamConfig.qpMin = info.layoutX
      streamConfig.qpMax = info.layoutY
      streamConfig.gopSize = info.layoutW
      streamConfig.profile = info.layoutH
      streamConfig.level = info.zOrder
      streamConfig.frameRateScale = info.alpha
      return streamConfig
    }
  }
}
