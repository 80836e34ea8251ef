/*
 * Runs the web application in an embedded Jetty server and drives its test servlet over HTTP,
 * checking login, the positions printed to standard output, and stop; the second test runs a Job
 * directly to check its logging and interrupt handling. The shared HttpClient keeps cookies, so
 * successive send calls stay in one servlet session until the client field is swapped.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Test;

// Needs what stubs/services.sh starts: MariaDB with stubs/gps.sql and the key-server stand-in.
public class ServletFlowTest {

  /**
   * The CookieManager stores the session cookie, so every request through this client belongs to
   * the same servlet session.
   */
  private HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
  private URI uri;

  /**
   * Sends a GET when form is null, otherwise a url-encoded POST, and returns the response body as
   * text.
   */
  private String send(String form) throws Exception {
    HttpRequest.Builder request = HttpRequest.newBuilder(uri);
    if (form != null) {
      request.header("Content-Type", "application/x-www-form-urlencoded")
             .POST(HttpRequest.BodyPublishers.ofString(form));
    }
    return client.send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
  }

  @Test
  public void loginTrackAndStop() throws Exception {
    // Port 0 lets the server pick a free port; uri is read back from getURI afterwards.
    Server server = new Server(0);
    server.setHandler(new WebAppContext("src/main/webapp", "/WebGps-war"));
    server.start();
    uri = server.getURI().resolve("/WebGps-war/test");
    PrintStream console = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // Standard output is captured so the test can read the positions the tracking job prints;
    // finally restores it.
    System.setOut(new PrintStream(printed, true));
    try {
      assertTrue(send(null).contains("<input type='password' name='password'>"));
      assertTrue(send("username=alice&password=wrong").contains("WRONG LOGIN"));
      assertTrue(send("username=&password=").contains("WRONG LOGIN"));

      assertTrue(send("username=alice&password=alice-pass").contains("<title>Welcome alice</title>"));
      Thread.sleep(4000);
      String round = "40.6325\n22.9483\n37.9838\n23.7275\n";
      // Two complete rounds of the four decrypted values must appear back to back within the wait.
      assertTrue(printed.toString().contains(round + round));
      assertFalse(printed.toString().contains("37.9752"));

      // a second session of alice's, ended without stop, and then the first one's stop end both jobs
      HttpClient first = client;
      // A fresh cookie store starts a second, separate session for the same user.
      client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
      assertTrue(send("username=alice&password=alice-pass").contains("<title>Welcome alice</title>"));
      // Logging in again inside an active session answers with the login page.
      assertTrue(send("username=alice&password=alice-pass").contains("<title>Login</title>"));
      client = first;

      assertTrue(send("stop_val=").contains("<title>Login</title>"));
      // Output size at the moment of stop; the same size after the wait shows no job printed any
      // more.
      int stopped = printed.size();
      Thread.sleep(3500);
      assertEquals(stopped, printed.size());
    } finally {
      System.setOut(console);
      server.stop();
    }
  }

  @Test
  public void failedRoundIsLoggedAndInterruptEndsJob() throws Exception {
    List<LogRecord> logged = new ArrayList<>();
    Logger log = Logger.getLogger("Job");
    Handler handler = new Handler() {
      public void publish(LogRecord record) { logged.add(record); }
      public void flush() {}
      public void close() {}
    };
    log.addHandler(handler);
    // The null arguments make a round fail; the test expects that failure to be logged with a
    // NullPointerException and the thread to end within the one-second join after interrupt.
    Job job = new Job(null, null, "alice", "SELECT 1");
    job.start();
    Thread.sleep(500);
    job.interrupt();
    job.join(1000);
    log.removeHandler(handler);
    assertFalse(job.isAlive());
    // get(0) throws if nothing was logged, which also fails the test.
    assertTrue(logged.get(0).getThrown() instanceof NullPointerException);
  }
}
