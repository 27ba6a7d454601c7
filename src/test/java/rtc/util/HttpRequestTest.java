/*
 * Runs HttpRequest against a local server. A POST with a JSON body must reach onSuccess with a
 * body holding "ut", and a GET to an unknown path must reach onError with a non-200 message.
 * Callbacks arrive after execute returns, so each case waits on a latch for up to ten seconds.
 */
package rtc.util;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.LocalServer;

public class HttpRequestTest {

    private final CountDownLatch done = new CountDownLatch(1);
    private volatile String result;

    @After
    public void tearDown() {
        // Runs after each test, even a failed one, so the server started inside it is stopped.
        LocalServer.stop();
    }

    @Test
    public void postSendsJsonBodyAndNon200IsAnError() throws Exception {
        String base = LocalServer.start();
        HttpRequest post = new HttpRequest(HttpRequest.HttpMethod.POST, base + "/vrm/api/auth/token/vt",
                "{\"sig\":\"sig-61001-10001\",\"ts\":\"1\"}", new Recorder(), 3000);
        post.setContentType("application/json");
        post.execute();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(result, result.startsWith("ok:") && result.contains("\"ut\""));

        CountDownLatch second = new CountDownLatch(1);
        // A one-element array lets the anonymous callback store the message, since captured locals
        // must be effectively final.
        final String[] error = new String[1];
        new HttpRequest(HttpRequest.HttpMethod.GET, base + "/no/such/path", null, new HttpRequest.Callback() {
            @Override
            public void onSuccess(String body) {
                second.countDown();
            }

            @Override
            public void onError(Exception exception) {
                error[0] = exception.getMessage();
                second.countDown();
            }
        }, 3000).execute();
        assertTrue(second.await(10, TimeUnit.SECONDS));
        assertTrue(String.valueOf(error[0]), error[0] != null && error[0].startsWith("Non-200 response to GET"));
    }

    private class Recorder implements HttpRequest.Callback {
        @Override
        public void onSuccess(String body) {
            result = "ok:" + body;
            done.countDown();
        }

        @Override
        public void onError(Exception exception) {
            result = "error:" + exception;
            done.countDown();
        }
    }
}
