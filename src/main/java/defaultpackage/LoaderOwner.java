package defaultpackage;

/**
 * Owner for {@link Loader Loader's}.
 *
 * @param <T> the type of the loader
 */
public interface LoaderOwner<T> {

    /**
     * Attaches a loader for this owner
     *
     * @param loader loader to be attached
     */
    void attach (Loader<T> loader);

    /**
     * Detach a loader from this owner
     *
     * @param loader the loader
     */
    void detach (Loader<T> loader);
}
