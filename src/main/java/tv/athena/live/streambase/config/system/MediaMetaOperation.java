/*
 * Requests tagged configuration values from the server through Service and hands the decoded
 * key/value map back to the caller. A MediaMetaRequest supplies the keys and extra factors and
 * receives the result, and a separate FailureCallback handles an empty reply. packRequest
 * serializes a TaggedPayload holding a stats report, the requested keys and a JSON payload of
 * device fields merged with the factors. processResponse decodes a RouteInfo and calls exactly one
 * of onResponse or onFailure per response.
 */
package tv.athena.live.streambase.config.system;

import android.os.Build;

import app.proto.StreamMessages;

import com.google.protobuf.nano.MessageNano;
import com.bratevik.utils.CollectionUtils;

import java.util.Map;

import org.json.JSONObject;

import tv.athena.live.streambase.SdkContext;
import tv.athena.live.streambase.log.Logger;
import tv.athena.live.streambase.model.Channel;
import tv.athena.live.streambase.services.Service;
import tv.athena.live.streambase.services.core.Pack;
import tv.athena.live.streambase.services.core.PackBuffer;
import tv.athena.live.streambase.utils.StatsReportFactory;

public class MediaMetaOperation implements Service.Operation {

    private static final String OP_NAME = "OpGetMediaMeta";

    public interface FailureCallback {
        void onFailure();
    }

    public interface MediaMetaRequest {
        String[] getKeys();

        void onResponse(final Map<String, String> configs);

        Map<String, Object> getFactors();
    }

    private final MediaMetaRequest mediaRequest;
    private final FailureCallback failureCallback;
    private final long requestId;
    /**
     * Channel used both for the stats report and as the operation's channel returned by
     * getChannel.
     */
    private final Channel requestParam;

    public MediaMetaOperation(long requestId, Channel requestParam, MediaMetaRequest request, FailureCallback failCallback) {
        this.requestId = requestId;
        this.requestParam = requestParam;
        mediaRequest = request;
        failureCallback = failCallback;
    }

    @Override
    public Channel getChannel() {
        return requestParam;
    }

    @Override
    public PackType getPackType() {
        return PackType.Normal;
    }

    @Override
    public void packRequest(Pack writer) {

        // Exceptions are only logged, so if building fails before pushBytes, nothing is written to
        // the pack.
        try {
            StreamMessages.TaggedPayload business = new StreamMessages.TaggedPayload();
            business.extra = StatsReportFactory.createStatsReport(requestId, requestParam);
            business.tags = mediaRequest.getKeys();
            // The payload is the JSON text from lvalueFactors, encoded as UTF-8 bytes.
            business.payload = lvalueFactors(mediaRequest.getFactors()).getBytes("UTF-8");
            writer.pushBytes(MessageNano.toByteArray(business));
            Logger.info(OP_NAME, OP_NAME + "   [ serviceType:" + getType() + " ]  [ streamConfigReq " + business.toString() + " ] ");
        } catch (Throwable e) {
            Logger.error(OP_NAME, OP_NAME + " packRequest Throwable:" + e);
        }
    }

    @Override
    public void processResponse(int seqno, PackBuffer reader) {

        StreamMessages.RouteInfo routeInfo = new StreamMessages.RouteInfo();
        byte[] bytes = reader.getBytes();
        // A decode failure is only logged; processing continues with whatever was merged, and the
        // attributes check below then decides between failure and success.
        try {
            MessageNano.mergeFrom(routeInfo, bytes);
        } catch (Throwable e) {
            Logger.error(OP_NAME, OP_NAME + " processResponse Throwable:" + e);
        }
        Logger.info(OP_NAME, OP_NAME + " response ret:" + routeInfo.status);

        // With no attributes the caller's onResponse is skipped and only the failure callback
        // runs.
        if (CollectionUtils.isEmpty(routeInfo.attributes)) {
            Logger.error(OP_NAME, OP_NAME + " processResponse config null");
            failureCallback.onFailure();
            return;
        }

        mediaRequest.onResponse(routeInfo.attributes);
    }

    /**
     * Builds the JSON payload: fixed device fields are written first and caller factors
     * afterwards, so a factor with the same key replaces the default, e.g. a factor "width" of 720
     * overrides the 0 written here. On an exception the fields added so far are still returned.
     */
    private String lvalueFactors(Map<String, Object> factors) {


        JSONObject lvalueJson = new JSONObject();
        try {

            lvalueJson.put("version", SdkContext.getInstance().getAppKey());
            // Model name is sent in lower case.
            lvalueJson.put("model", Build.MODEL.toLowerCase());
            lvalueJson.put("os", "android");
            lvalueJson.put("osversion", Build.VERSION.RELEASE);
            lvalueJson.put("ismac", false);
            lvalueJson.put("electric_quantity", 0);
            lvalueJson.put("power_source", 0);
            lvalueJson.put("terminalType", 0);
            lvalueJson.put("bitrate", 0);
            lvalueJson.put("width", 0);
            lvalueJson.put("framerate", 0);
            lvalueJson.put("height", 0);

            // No caller factors means only the fixed device fields are sent.
            if (!CollectionUtils.isEmpty(factors)) {
                for (Map.Entry<String, Object> entry : factors.entrySet()) {
                    lvalueJson.put(entry.getKey(), entry.getValue());
                }

            }
            Logger.info(OP_NAME, OP_NAME + " lvalueFactors lvalue = [" + lvalueJson.toString() + "]");
        } catch (Throwable e) {
            Logger.error(OP_NAME, OP_NAME + " lvalueFactors Throwable:" + e);
        }

        return lvalueJson.toString();
    }

    /**
     * Fixed values handed to Service with each launch; getType also appears in the pack log.
     */
    @Override
    public int getType() {
        return 10588;
    }

    @Override
    public int getMin() {
        return 51;
    }

    @Override
    public int getMax() {
        return 9700;
    }
}
