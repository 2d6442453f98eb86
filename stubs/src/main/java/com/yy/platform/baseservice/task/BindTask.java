package com.yy.platform.baseservice.task;

import java.util.Map;

/** Stand-in for the YY service channel SDK (not served by any registry): the reply of a bind call. */
public final class BindTask {
    private BindTask() {
    }

    public static final class ResponseParam {
        public String mContext;
        public int mResCode;
        public String mResMsg;
        public Map<String, String> mServerHeaders;
    }
}
