/*
 * Contract for a cancellable asynchronous result: ask to cancel, wait for completion, or fetch its
 * value.
 */
package quaridor.applockzilla.cropImage;

import java.util.concurrent.ExecutionException;

public interface Cancelable<T> {
    boolean requestCancel();
    void await() throws InterruptedException;
    T get() throws InterruptedException, ExecutionException;
}
