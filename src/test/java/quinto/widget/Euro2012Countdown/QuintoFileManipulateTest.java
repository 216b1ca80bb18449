/*
 * Tests QuintoFileManipulate on the app's private storage and on a local HTTP server. write makes
 * a file through create, write and close, and every read needs an open first.
 * quintoFileReadSendLine is checked to request one URL per line, in order, and then to return what
 * a final URL answers.
 */
package quinto.widget.Euro2012Countdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuintoFileManipulateTest
{
	private final QuintoFileManipulate qfm = new QuintoFileManipulate(RuntimeEnvironment.getApplication());
	/**
	 * Filled on the server's handler thread with the query of each request other than /last.
	 */
	private final List<String> received = new ArrayList<String>();
	private HttpServer server;

	@After
	public void stopServer()
	{
		if (server != null)
			server.stop(0);
	}

	private void write(String name, String text)
	{
		assertTrue(qfm.quintoFileCreate(name, 0));
		assertTrue(qfm.quintoFileWrite(name, text));
		assertTrue(qfm.quintoFileOutputClose(name));
	}

	/** A server on this machine that records each line sent and answers lastAnswer on /last. */
	private String serve(String lastAnswer) throws Exception
	{
		// Port 0 lets the system pick a free port, which is read back below to build the base URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// /last is answered but not recorded, so received holds only the per-line requests.
			byte[] body = (path.equals("/last") ? lastAnswer : "ok").getBytes();
			if (!path.equals("/last"))
				received.add(exchange.getRequestURI().getQuery());
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@Test
	public void aWrittenFileReadsBackWholeAndLineByLineAndAMissingOneDoesNotOpen()
	{
		write("notes", "first\nsecond");

		assertTrue(qfm.quintoFileOpen("notes"));
		// Reading the whole file joins its lines with no separator, so first and second give
		// firstsecond.
		assertEquals("firstsecond", qfm.quintoFileRead("notes"));
		// Each read below gets its own open and close.
		assertTrue(qfm.quintoFileInputClose("notes"));
		assertTrue(qfm.quintoFileOpen("notes"));
		assertEquals(Arrays.asList("first", "second"), qfm.quintoFileReadtoArray("notes"));
		assertTrue(qfm.quintoFileInputClose("notes"));

		assertFalse(qfm.quintoFileOpen("missing"));
	}

	@Test
	public void everyLineIsSentInOrderAndTheLastUrlsOneAnswersTrue() throws Exception
	{
		write("lines", "a\nb\nc");
		String url = serve("1\n");

		assertTrue(qfm.quintoFileOpen("lines"));
		// Each line is appended to the prefix, so line a requests /line?v=a and is recorded as the
		// query v=a.
		assertTrue(qfm.quintoFileReadSendLine(url + "/line?v=", url + "/last", "lines"));
		assertEquals(Arrays.asList("v=a", "v=b", "v=c"), received);
	}

	@Test
	public void anyOtherAnswerOfTheLastUrlIsFalse() throws Exception
	{
		write("lines", "a");
		String url = serve("0\n");

		assertTrue(qfm.quintoFileOpen("lines"));
		// An answer of 0 from the last URL makes the call return false.
		assertFalse(qfm.quintoFileReadSendLine(url + "/line?v=", url + "/last", "lines"));
	}
}
