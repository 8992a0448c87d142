/*
 * Tests that a Transport from TransportFactoryImpl wraps each event in a SendRequest and hands it
 * to the scheduler lambda. The request carries the factory's context, the transport's name, the
 * encoding and the transformer's bytes. Also tests that LoggingExecutor logs an exception thrown
 * by a task under the tag "Executor" but lets an AssertionError pass through. Finally, it checks
 * that the background executor runs tasks in the order they are submitted.
 */
package transport;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Event;
import com.google.android.datatransport.Transport;
import com.google.android.datatransport.runtime.SendRequest;
import com.google.android.datatransport.runtime.TransportContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TransportFactoryImplTest {
    @Test
    public void transportHandsEachSendToTheScheduler() {
        List<SendRequest> sent = new ArrayList<>();
        List<Exception> outcomes = new ArrayList<>();
        TransportContext context = new TransportContext("backend");
        TransportFactoryImpl factory = new TransportFactoryImpl(Collections.singleton(Encoding.of("proto")), context,
                (request, callback) -> {
                    sent.add(request);
                    callback.onSchedule(null);
                });
        Transport<String> transport = factory.getTransport("logs", String.class, s -> s.getBytes(UTF_8));
        transport.schedule(Event.ofData("hi"), outcomes::add);
        // send() takes no callback, so outcomes gets a single null, from the schedule() call.
        transport.send(Event.ofData("yo"));

        assertEquals(Collections.singletonList(null), outcomes);
        assertEquals(2, sent.size());
        assertSame(context, sent.get(0).getTransportContext());
        assertEquals("logs", sent.get(0).getTransportName());
        assertEquals(Encoding.of("proto"), sent.get(0).getEncoding());
        // The payload is the transformer's bytes, while the event still holds the string "yo".
        assertArrayEquals("hi".getBytes(UTF_8), sent.get(0).getPayload());
        assertEquals("yo", sent.get(1).getEvent().getPayload());
        // "json" is not among the encodings the factory was built with, which hold only "proto",
        // so asking for it throws.
        assertThrows(IllegalArgumentException.class,
                () -> factory.getTransport("logs", String.class, Encoding.of("json"), s -> new byte[0]));
    }

    @Test
    public void executorsLogExceptionsAndKeepOrder() throws InterruptedException {
        // Runnable::run runs the task on the calling thread, so the log entry is there as soon as
        // execute returns.
        LoggingExecutor direct = new LoggingExecutor(Runnable::run);
        direct.execute(() -> {
            throw new IllegalStateException("boom");
        });
        assertEquals("Background execution failure.", ShadowLog.getLogsForTag("Executor").get(0).msg);
        // The AssertionError comes out of execute instead of being logged.
        assertThrows(AssertionError.class, () -> direct.execute(() -> {
            throw new AssertionError();
        }));

        Executor background = BackgroundExecutors.newLoggingExecutor();
        List<Integer> order = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch finished = new CountDownLatch(1);
        for (int i = 1; i <= 3; i++) {
            int n = i;
            background.execute(() -> order.add(n));
        }
        // The latch task is submitted last, so if tasks run in order its countdown means 1, 2 and
        // 3 are done.
        background.execute(finished::countDown);
        // await returns false after 5 seconds without a countdown, so a stuck executor fails here
        // and does not hang the test.
        assertEquals(true, finished.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(1, 2, 3), order);
    }
}
