package com.yy.transvod.player.common;

/**
 * Details of a network request status report (message 5019). Listeners only log it.
 */
public class NetRequestStatusInfo {
}
