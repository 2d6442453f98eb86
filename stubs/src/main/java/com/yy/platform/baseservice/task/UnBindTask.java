package com.yy.platform.baseservice.task;

import java.util.Map;

/** Stand-in for the YY service channel SDK (not served by any registry): the reply of an unbind call. */
public final class UnBindTask {
    private UnBindTask() {
    }

    public static final class ResponseParam {
        public String mContext;
        public int mResCode;
        public String mResMsg;
        public Map<String, String> mServerHeaders;
    }
}
