@file:JvmName("CoroutineTasks")

package tv.athena.util.taskexecutor

import kotlinx.coroutines.CoroutineScope

private const val TAG = "CoroutinesTask"

/**
 * Creates a [TaskBuilder] for a class that runs work in a coroutine
 * while allowing control of what threads work is performed on.
 *
 * @param heavyFunction: The function to invoke within the coroutine
 * sequence.
 */
fun <T> heavyTask(
  heavyFunction: (CoroutineScope) -> T
): TaskBuilder<T> {
  // Nothing runs until start or startDelayed is called on the returned builder.
  return TaskBuilder(heavyFunction)
}
