package tv.athena.live.streambase.threading;

/**
 * Lets callers hand off a task without choosing the thread that runs it.
 */
public interface RunnableDispatcher {

    /**
     * Dispatches the given runnable.
     *
     * @param runnable the task to run
     */
    void execute(Runnable runnable);
}
