package tv.athena.live.api;

import java.util.HashMap;

import tv.athena.live.base.arch.IComponentApi;

/**
 * A live room: holds the components it was created with and hands out their APIs.
 * LivePlatformSdk.createLiveRoom builds one; activeOn attaches it (engine, bus, app lifecycle),
 * activeOff detaches it, destroy ends it.
 */
public interface IAthLiveRoom {

    void activeOn(HashMap<String, Object> extraParams, IDataCallback<JoinResult> callback);

    void activeOff();

    void destroy();

    void updateUid(long uid);

    <T extends IComponentApi> T getLiveRoomComponentApi(Class<T> api);

    LiveRoomDataModel getLiveRoomDataModel();

    void lazyLoadComponents(ComponentConfig componentConfig);

    /**
     * What a room is created with: the user, the room id and the components to build.
     */
    class AthLiveRoomInitParams {
        private Long uid;
        private String roomId;
        private ComponentConfig componentConfig;

        public Long getUid() {
            return uid;
        }

        public void setUid(Long uid) {
            this.uid = uid;
        }

        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public ComponentConfig getComponentConfig() {
            return componentConfig;
        }

        public void setComponentConfig(ComponentConfig componentConfig) {
            this.componentConfig = componentConfig;
        }

        @Override
        public String toString() {
            return "AthLiveRoomInitParams(uid=" + uid + ", roomId=" + roomId + ", componentConfig=" + componentConfig + ")";
        }
    }

    /**
     * The outcome of a signalling channel join: code 0 success, 1 failure; args is the raw response.
     */
    class JoinResult {
        private int code;
        private String sid;
        private String subSid;
        private Object args;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public String getSubSid() {
            return subSid;
        }

        public void setSubSid(String subSid) {
            this.subSid = subSid;
        }

        public Object getArgs() {
            return args;
        }

        public void setArgs(Object args) {
            this.args = args;
        }

        @Override
        public String toString() {
            return "JoinResult(code=" + code + ", sid=" + sid + ", subSid=" + subSid + ")";
        }
    }

    enum JoinStatus {
        UN_JOIN, JOINING, JOINED
    }
}
