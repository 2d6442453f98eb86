package com.tortemex.tracer.model;

import java.util.List;

/** A collector's answer: an error (null when none), its commands and its clock readings. */
public class ReportResponse {
    public final String error;
    public final List<String> commands;
    public final long receiveTimestamp;
    public final long transmitTimestamp;

    public ReportResponse(String error, List<String> commands, long receiveTimestamp, long transmitTimestamp) {
        this.error = error;
        this.commands = commands;
        this.receiveTimestamp = receiveTimestamp;
        this.transmitTimestamp = transmitTimestamp;
    }
}
