package tv.athena.live.base.arch;

/**
 * LifeCycle
  */
public interface ComponentLifecycle {
    /**
     * Event_Create
     *
     */
    void onCreate();

    /**
     * Event_Start
     *
     */
    void onStart();

    /**
     * Event_Resume
     *
     */
    void onResume();

    /**
     * Event_Pause
     *
     */
    void onPause();

    /**
     * Event_Stop
     *
     */
    void onStop();

    /**
     *  Event_Destroy
     *
     */
    void onDestroy();
}
