/*
 * Builds the setup requests of module 0: debug entries, an access-point override and the app's
 * identity. Each request returns MOD_SIGNAL and its own request type, pushes its fields into the
 * PackBuffer in wire order, then hands the buffer to SendRequest.marshal for the bytes. ApAddress
 * is a plain ip/port pair that LoginProtocol.ServerAddress extends.
 */
package com.bratevik.protocol;

import com.bratevik.base.PackBuffer;
import com.bratevik.base.SendRequest;

/** Setup requests of the signal module (module 0). */
public class ProtoReq {
    public static final int MOD_SIGNAL = 0;

    public static class ApAddress {
        public String ip;
        public String port;

        public ApAddress(String ip, String port) {
            this.ip = ip;
            this.port = port;
        }
    }

    /** Per-appid debug entries. */
    public static class DebugSettingReq extends SendRequest {
        public int mode;
        /**
         * Kept private so entries can only be added through addEntry. SparseArray keeps its keys
         * sorted, so marshal writes entries in ascending appId order whatever order they were
         * added in.
         */
        private final android.util.SparseArray<byte[]> entries = new android.util.SparseArray<>();

        public void addEntry(int appId, byte[] value) {
            // Adding the same appId twice replaces its value, so each appId is sent at most once.
            entries.put(appId, value);
        }

        @Override
        public int getModType() {
            return MOD_SIGNAL;
        }

        @Override
        public int getReqType() {
            return 2;
        }

        @Override
        public byte[] marshal(PackBuffer buffer) {
            // The count comes before the pairs so the reader knows how many int/bytes pairs
            // follow; with no entries the body is just mode and 0.
            buffer.pushInt(mode).pushInt(entries.size());
            for (int i = 0; i < entries.size(); i++) {
                buffer.pushInt(entries.keyAt(i)).pushBytes(entries.valueAt(i));
            }
            return super.marshal(buffer);
        }
    }

    /** Access-point override: slot 1 is the signal AP, slot 2 the svc AP. */
    public static class ConfigDbgAPReq extends SendRequest {
        public int mode;
        /**
         * All four address fields start as empty arrays, so marshal always writes four byte
         * fields, even for a slot that was never set.
         */
        public byte[] signalIp = new byte[0];
        public byte[] signalPort = new byte[0];
        public byte[] svcIp = new byte[0];
        public byte[] svcPort = new byte[0];

        public void setAddress(byte slot, byte[] ip, byte[] port) {
            // Any slot other than 1 or 2 is ignored and leaves every field unchanged.
            if (slot == 1) {
                signalIp = ip;
                signalPort = port;
            } else if (slot == 2) {
                svcIp = ip;
                svcPort = port;
            }
        }

        public void setDebug(boolean debug) {
            mode = debug ? 1 : 0;
        }

        @Override
        public int getModType() {
            return MOD_SIGNAL;
        }

        @Override
        public int getReqType() {
            return 3;
        }

        @Override
        public byte[] marshal(PackBuffer buffer) {
            buffer.pushInt(mode).pushBytes(signalIp).pushBytes(signalPort).pushBytes(svcIp).pushBytes(svcPort);
            return super.marshal(buffer);
        }
    }

    /** The app's identity, sent when the signal channel is reset. */
    public static class AppInfoReq extends SendRequest {
        public byte[] appName;
        public byte[] appVersion;
        public long appUid;
        public byte[] routeData;
        public android.util.SparseArray<byte[]> extras;

        @Override
        public int getModType() {
            return MOD_SIGNAL;
        }

        @Override
        public int getReqType() {
            return 1;
        }

        @Override
        public byte[] marshal(PackBuffer buffer) {
            buffer.pushBytes(appName).pushBytes(appVersion).pushInt64(appUid).pushBytes(routeData);
            // A null extras map is sent as a count of 0 with no pairs, so callers need not create
            // an empty one.
            int n = extras == null ? 0 : extras.size();
            buffer.pushInt(n);
            for (int i = 0; i < n; i++) {
                buffer.pushInt(extras.keyAt(i)).pushBytes(extras.valueAt(i));
            }
            return super.marshal(buffer);
        }
    }
}
