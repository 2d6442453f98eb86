package com.yy.mediaframework;

/*
 * Stand-in for the media framework of the Thunder SDK (com.yy.mediaframework), which no registry
 * serves: the members the live wrapper uses.
 */
public class Constant {
    public enum MultiLianmaiMode {
        NormalMode,
        MultiMode
    }
}
