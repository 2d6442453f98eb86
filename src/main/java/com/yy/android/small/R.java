package com.yy.android.small;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name=0x7f14001d;

        private string() {
        }
    }
}
