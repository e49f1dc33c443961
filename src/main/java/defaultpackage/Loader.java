package defaultpackage;

/**
 * A loader that is used to load content in background threads.
 *
 * <p>Implementations are responsible for stopping any background tasks when
 * {@link #reset()} is invoked.</p>
 *
 * @param <T> the type of result that the loader returns
 */
public interface Loader<T> {

    /**
     * listener for loader's load complete event
     */
    interface Listener {
        /**
         * invoked when loader's complete or cancel
         */
        void onComplete ();
    }

    /**
     * Checks if the loader is currently running.
     *
     * @return true if the loader is running, false otherwise
     */
    boolean isRunning ();

    /**
     * Checks whether the loader has been cancelled.
     *
     * @return true if the loader is currently or has been cancelled
     */
    boolean isCancelled ();

    /**
     * Start the loading. The listener receives an {@link Listener#onComplete()}
     * when the loading has finished.
     */
    void start ();

    /**
     * Stops the loader and any background tasks it initiated. A loader should only
     * run in between {@link #start()} and {@link #reset()}.
     *
     * @see #start()
     */
    void reset ();

    /**
     * Sets a listener for the process. it will receive an {@link Listener#onComplete()}
     * when the loader has been finished.
     *
     * @param listener the listener to receive the notification
     */
    void setListener (Listener listener);

    /**
     * Gets the result after {@link Listener#onComplete()} has been received.
     *
     * @return the result of the load
     */
    T getResult ();

}
