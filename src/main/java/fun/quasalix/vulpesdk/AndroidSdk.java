/*
 * Queues work for the main thread: run posts each task to one static Handler bound to the main
 * looper and returns without waiting for it to run.
 */
package fun.quasalix.vulpesdk;

import android.os.Handler;
import android.os.Looper;

public class AndroidSdk {
    private static final Handler MainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs the task on the main (UI) thread. Calls from C# arrive on Unity's own thread.
     */
    public static void run(Runnable task) {
        MainHandler.post(task);
    }
}
