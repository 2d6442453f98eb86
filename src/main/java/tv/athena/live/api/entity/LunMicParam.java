package tv.athena.live.api.entity;

/**
 * A live on the channel's mic queue (lun mic).
 */
public class LunMicParam extends AbsLiveParam {
}
