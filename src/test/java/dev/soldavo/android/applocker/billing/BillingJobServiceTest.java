/*
 * Drives BillingJobService under Robolectric: a JobParameters built by reflection carries the
 * consume_total extra, onStartJob is called, and runJob advances the service's handler-thread
 * looper and the main looper in turn so the billing client's answers and the job's delayed work
 * interleave. The tests then read the shadow's finished and reschedule flags. Owned purchases come
 * from BillingClient.setTestItems, which tearDown resets so one test's items never reach the next.
 */
package dev.soldavo.android.applocker.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobParameters;
import android.os.Looper;
import android.os.PersistableBundle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowJobService;

@RunWith(RobolectricTestRunner.class)
public class BillingJobServiceTest {

    @After
    public void tearDown() {
        // Runs even when an assertion fails, so the purchase list a test set is cleared before the
        // next test builds its service.
        BillingClient.setTestItems(null, null);
    }

    /** The parameters the system hands a job: job id 1 with the extras BillingManager scheduled. */
    private static JobParameters jobParameters(int consumeTotal) throws Exception {
        PersistableBundle extras = new PersistableBundle();
        extras.putInt("consume_total", consumeTotal);
        // Keeps the last declared constructor whose parameters include a PersistableBundle; if
        // none matches, constructor stays null and the next line throws NullPointerException.
        Constructor<?> constructor = null;
        for (Constructor<?> c : JobParameters.class.getDeclaredConstructors()) {
            if (Arrays.asList(c.getParameterTypes()).contains(PersistableBundle.class)) {
                constructor = c;
            }
        }
        Class<?>[] types = constructor.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            // Fills each argument by its type: every int gets 1, which makes the job id 1,
            // booleans get false, the bundle slot gets the extras and anything else null, so (int,
            // PersistableBundle, ...) becomes (1, extras, ...).
            args[i] = types[i] == int.class ? 1 : types[i] == boolean.class ? false
                    : types[i] == PersistableBundle.class ? extras : null;
        }
        // setAccessible lets newInstance call the constructor even when it is not public.
        constructor.setAccessible(true);
        return (JobParameters) constructor.newInstance(args);
    }

    /** Runs the job's handler thread and the client's main-looper answers until the job settles. */
    private static void runJob(BillingJobService service, long delayMs) {
        // First moves the handler thread's clock forward by delayMs so work posted with a delay
        // inside that window runs; the five rounds then alternate both loopers, because an answer
        // handled on the main looper can post more work to the handler thread and the reverse.
        shadowOf(service.handlerThread.getLooper()).idleFor(delayMs, TimeUnit.MILLISECONDS);
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(service.handlerThread.getLooper()).idle();
        }
    }

    /** Connect, count the owned donations after 30 s, consume them, finish without reschedule. */
    @Test
    public void consumeJobConsumesOwnedDonationsAndFinishes() throws Exception {
        BillingClient.setTestItems(null, Arrays.asList(
                new Purchase("{\"productId\":\"pid_donate_5_usd\",\"purchaseToken\":\"t1\"}")));
        BillingJobService service = Robolectric.buildService(BillingJobService.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();

        // True means the work goes on asynchronously and the service itself must later call
        // jobFinished.
        assertTrue(service.onStartJob(jobParameters(1)));
        runJob(service, 1000);
        ShadowJobService shadow = shadowOf(service);
        // After one second the job must still be open, since the owned donations are only counted
        // once 30 s have passed.
        assertFalse(shadow.getIsJobFinished());
        // Another 30 s lets the delayed count run and the consume complete, so jobFinished is
        // called without a reschedule.
        runJob(service, 30_000);

        assertTrue(service.taskHandler.finished.get());
        assertTrue(shadow.getIsJobFinished());
        assertFalse(shadow.getIsRescheduleNeeded());
        BillingClient.setTestItems(null, null);
    }

    /** Nothing left to consume ends the job; a stop before the work is done asks for a reschedule. */
    @Test
    public void consumeJobEndsWhenNothingOwnedAndReschedulesWhenStopped() throws Exception {
        BillingJobService service = Robolectric.buildService(BillingJobService.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        // No test items are set, so nothing is owned and the job ends by itself after the delay.
        service.onStartJob(jobParameters(2));
        runJob(service, 30_000);
        assertTrue(shadowOf(service).getIsJobFinished());
        assertFalse(shadowOf(service).getIsRescheduleNeeded());

        BillingJobService stopped = Robolectric.buildService(BillingJobService.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        JobParameters params = jobParameters(1);
        stopped.onStartJob(params);
        // onStopJob returning true asks for a reschedule; once the loopers drain, the job reports
        // finished with the reschedule flag set.
        assertTrue(stopped.onStopJob(params));
        runJob(stopped, 0);
        assertTrue(shadowOf(stopped).getIsJobFinished());
        assertTrue(shadowOf(stopped).getIsRescheduleNeeded());
    }
}
