/*
 * Builds a StatsReport message for one timed event. It fills the user, app, channel and device
 * fields from the SdkContext singleton and takes the app version from RuntimeInfo. SdkContext must
 * already hold an environment, user info, device info and context, because each of them is
 * dereferenced directly.
 */
package tv.athena.live.streambase.utils;

import tv.athena.live.streambase.SdkContext;
import tv.athena.live.streambase.model.Channel;
import tv.athena.live.streambase.protocol.nano.ProtocolMessages;

public class StatsReportFactory {

    /**
     * 构造监测报告
     */
    public static ProtocolMessages.StatsReport createStatsReport(long reformTs, Channel channel) {
        ProtocolMessages.StatsReport report = new ProtocolMessages.StatsReport();
        report.timestamp = System.currentTimeMillis();
        report.userId = String.valueOf(SdkContext.getInstance().getEnvironment().uid);
        report.appId = String.valueOf(SdkContext.getInstance().getUserInfo().appId);
        // A null channel reports "0" for both the channel id and the sub-channel id.
        report.channelId = channel != null ? channel.channelId : "0";
        report.subChannelId = channel != null ? channel.subChannelId : "0";
        // reformTs is copied unchanged into durationMs, while timestamp records when the report
        // was built, not when the event started.
        report.durationMs = reformTs;
        report.type = 102;
        // Goes through RuntimeInfo's cache, so the package manager is queried only until a version
        // name has been cached.
        report.appVersion = RuntimeInfo.getAppVersionName(SdkContext.getInstance().getContext());
        report.platform = 1;
        report.environment = SdkContext.getInstance().getEnvironment().name;
        report.deviceModel = SdkContext.getInstance().getDeviceInfo().model;
        report.osVersion = SdkContext.getInstance().getDeviceInfo().osVersion;
        report.manufacturer = SdkContext.getInstance().getDeviceInfo().manufacturer;

        return report;
    }

}
