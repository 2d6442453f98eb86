package tv.athena.util.taskexecutor

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job

/**
 * The class returned from the [heavyTask] job builder.
 *
 * This class allows the library consumer to cancel the coroutine
 * when necessary.
 */
class JobCanceller(private var job: Job? = null) {

  /**
   * Allows coroutine cancellation.
   *
   * This method invokes the [Job.cancel] method to
   * cancel this coroutine.
   */
  fun cancel() {
    // When the launch in startDelayed failed, job is null and this call does nothing.
    job?.cancel()
  }

  /**
   * Allows coroutine cancellation, providing an exception that is the cause.
   * The exception is only passed on when it is a [CancellationException].
   *
   * This method invokes the [Job.cancel] method to
   * cancel this coroutine.
   */
  fun cancelWithThrowable(throwable: Throwable) {
    // Any other throwable becomes a null cause, so the job is still cancelled, with the default
    // cancellation exception.
    job?.cancel(throwable as? CancellationException)
  }

  /**
   * Allows coroutine cancellation, providing a message that is the cause.
   *
   * This method invokes the [Job.cancel] method to
   * cancel this coroutine.
   */
  fun cancelWithReason(reason: String) {
    job?.cancel(CancellationException(reason))
  }
}
