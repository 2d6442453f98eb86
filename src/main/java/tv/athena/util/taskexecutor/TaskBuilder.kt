package tv.athena.util.taskexecutor

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * A class that defines a methodology for constructing a coroutine.
 *
 * @param mHeavyFunction: A function that is invoked for doing the lengthy work
 * and whose return value is passed to the [onResponse] callback.
 */
class TaskBuilder<T> constructor(private val mHeavyFunction: (CoroutineScope) -> T) {

  companion object {
    @JvmField
    val mainDispatcher: CoroutineContext = Dispatchers.Main
    @JvmField
    val defaultDispatcher: CoroutineContext = Dispatchers.Default
  }

  private var onError: ((Throwable) -> Unit)? = null
  private var onResponse: ((T) -> Unit)? = null
  /**
   * Callbacks default to the main dispatcher and the heavy work to Default.
   */
  private var errorContext: CoroutineContext =
      mainDispatcher
  private var responseContext: CoroutineContext =
      mainDispatcher
  private var workContext: CoroutineContext =
      Dispatchers.Default

  /**
   * The [CoroutineContext] in which to invoke the [onError] callback.
   *
   * @param contextType: One of the allowable types in [Dispatchers].
   */

  fun withErrorContext(contextType: CoroutineContext): TaskBuilder<T> {
    errorContext = contextType
    return this
  }

  /**
   * The [CoroutineContext] in which to invoke the [onResponse] callback.
   *
   * @param contextType: One of the allowable types in [Dispatchers].
   */
  fun withResponseContext(contextType: CoroutineContext): TaskBuilder<T> {
    responseContext = contextType
    return this
  }

  /**
   * The [CoroutineContext] in which to start the coroutine when the [start] method
   * is invoked.
   *
   * @param contextType: One of the allowable types in [Dispatchers].
   */
  fun withWorkContext(contextType: CoroutineContext): TaskBuilder<T> {
    workContext = contextType
    return this
  }

  /**
   * The callback invoked in [errorContext] when [mHeavyFunction] or launching the
   * coroutine throws an exception. Without it, the exception is rethrown on the main dispatcher.
   *
   * @param onError: A callback to handle exceptions thrown in the coroutine.
   */
  fun withOnError(onError: (Throwable) -> Unit): TaskBuilder<T> {
    this.onError = onError
    return this
  }

  /**
   * The callback invoked when [mHeavyFunction] completes. This executes in [responseContext]
   * and receives the return value of [mHeavyFunction].
   *
   * @param onResponse: The callback that acts on the contents of [mHeavyFunction].
   */
  fun withOnResponse(onResponse: (T) -> Unit): TaskBuilder<T> {
    this.onResponse = onResponse
    return this
  }

  /**
   * Immediately start the coroutine inside an implicit [GlobalScope] scope
   * that looks like this:
   *
   * ```
   * GlobalScope.launch(workContext) {
   *      val deferred = mHeavyFunction(this)
   *      launch(responseContext) {
   *             onResponse(deferred)
   *      }
   * }
   * ```
   * This builder is intended to be lightweight to construct. **All of the work is performed when [start]
   * is called.**
   */
  fun start(): JobCanceller {
    return startDelayed(0L)
  }

  /**
   * Start the coroutine inside an implicit [GlobalScope] scope after a delay
   * that looks like this:
   *
   * ```
   * GlobalScope.launch(workContext) {
   *      delay(time)
   *      val deferred = mHeavyFunction(this)
   *      launch(responseContext) {
   *             onResponse(deferred)
   *      }
   * }
   * ```
   * This builder is intended to be lightweight to construct. **All of the work is performed when [start]
   * is called.**
   *
   * @param time: The time to wait before starting to process the coroutine.
   */
  fun startDelayed(time: Long): JobCanceller {
    var job: Job? = null
    try {
      job = GlobalScope.launch(workContext) {
        // Returns without running anything if the job was cancelled before it was dispatched.
        if (!isActive) return@launch
        // A time of zero or less returns at once. Cancellation while waiting throws outside the
        // inner try, so onError is not called.
        delay(time)
        try {
          // This call is not suspending, so cancellation during it only takes effect if the
          // function checks the scope it receives.
          val deferred = mHeavyFunction(this)
          onResponse?.run {
            // Launched from the work coroutine's scope, so the callback is a child job and
            // cancelling the JobCanceller also cancels it if it is still pending.
            launch(responseContext) { this@run(deferred) }
          }
        } catch (e: Exception) {
          // Without an error callback the exception is rethrown on the main dispatcher
          onError?.run {
            launch(errorContext) { this@run(e) }
          } ?: launch(mainDispatcher) { throw e }
        }
      }
    } catch (e: Exception) {
      // This catch covers launch itself throwing. In that case job stays null and the returned
      // canceller does nothing.
      onError?.run {
        GlobalScope.launch(errorContext) { this@run(e) }
      } ?: GlobalScope.launch(mainDispatcher) { throw e }
    }
    return JobCanceller(job)
  }
}
