package com.yy.platform.baseservice.task;

import java.util.Map;

/** Stand-in for the YY service channel SDK (not served by any registry): the reply of a (un)subscribe call. */
public final class BroadSubOrUnSubTask {
    private BroadSubOrUnSubTask() {
    }

    public static final class ResponseParam {
        public String mContext;
        public int mResCode;
        public String mResMsg;
        public Map<String, String> mServerHeaders;
    }
}
