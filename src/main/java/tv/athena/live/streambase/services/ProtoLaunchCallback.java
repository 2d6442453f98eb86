/*
 * Adapts the raw LaunchCallback to typed protobuf nano results. It records a start time per opId
 * when a request starts. On success it builds a fresh instance of the subclass's message class,
 * merges the response bytes into it, passes it to onLaunchResult and reports success. Any failure
 * is reported through onLaunchFailure instead.
 */
package tv.athena.live.streambase.services;

import com.google.protobuf.nano.MessageNano;

import tv.athena.live.streambase.hiidoreport.ServerReportUtil;
import tv.athena.live.streambase.log.Logger;
import tv.athena.live.streambase.services.core.PackBuffer;

public abstract class ProtoLaunchCallback<T extends MessageNano> extends Service.LaunchCallback {

    private static final String TAG = "LaunchCompletionWrapper";

    @Override
    public void onRequestStart(int opId) {
        super.onRequestStart(opId);
        ServerReportUtil.INSTANCE.recordTimeByOpId(opId, getResultClass());
    }

    @Override
    public void onLaunchSuccess(int opId, int minorType, PackBuffer buffer) {
        try {
            // newInstance needs a public no-argument constructor on the message class. If
            // creating, merging, onLaunchResult or reportSuccess throws, control lands in the
            // catch and the request is reported as ResponseError.
            T result = (T) getResultClass().newInstance();
            MessageNano.mergeFrom(result, buffer.getBytes());
            onLaunchResult(opId, minorType, result);

            ServerReportUtil.INSTANCE.reportSuccess(opId, result);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info(TAG, "onLaunchSuccess mergeFrom failed " + e.getMessage());

            onLaunchFailure(Service.LaunchFailure.ResponseError, "实体类解析失败");
        }
    }

    /**
     * 请求成功返回结果处理
     *
     * @param opId   请求id
     * @param minor  响应的次类型
     * @param result 具体的结果
     */
    public void onLaunchResult(int opId, int minor, T result) {

    }

    /**
     * A subclass that overrides this without calling super skips the failure report.
     */
    @Override
    public void onLaunchFailure(Service.LaunchFailure failure, String msg) {
        ServerReportUtil.INSTANCE.reportFailed(failure, getResultClass());
    }

    /**
     * 子类集成时告知具体请求的proto消息类
     *
     * @return proto消息类
     */
    public abstract Class<T> getResultClass();

}
