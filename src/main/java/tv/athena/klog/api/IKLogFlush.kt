package tv.athena.klog.api

/**
 * Extension handler a [tv.athena.klog.hide.util.LogRecord] can carry to have itself flushed.
 */
interface IKLogFlush
