/*
 * Sleeps without throwing; an interrupt is printed, ends the sleep early and clears the thread's
 * interrupt flag.
 */
package app.screen.client;

public class ThreadUtils {

    public static int defaultDelay = 1;

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
