/*
 * Runs stubs/UpdateServer.java in a separate JVM for the whole class, then places a widget with
 * saved settings and reads its message line. The team ita gets the text the messages file holds
 * for it, and swe falls back to a fact.
 */
package quinto.widget.Euro2012Countdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import java.io.File;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The widget's message from the update server stand-in of stubs/, reached through stubs/hosts. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServerMessageTest
{
	private static Process server;

	@BeforeClass
	public static void startServer() throws Exception
	{
		// The child process uses the same Java installation as the tests and launches the source
		// file directly.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		server = new ProcessBuilder(java, "stubs/UpdateServer.java", "stubs/messages.properties").inheritIO().start();
		// A connect succeeds once the server listens on port 80; up to 300 tries, 100 ms apart,
		// give it about 30 seconds.
		for (int i = 0; i < 300; i++)
		{
			try (Socket s = new Socket("127.0.0.1", 80))
			{
				return;
			}
			catch (Exception notYet)
			{
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("the update server stand-in did not start");
	}

	@AfterClass
	public static void stopServer()
	{
		// Stops the child process after the last test of the class.
		server.destroy();
	}

	@Test
	public void theSavedTeamsMessageShowsWhereTheServerHasOne() throws Exception
	{
		Application app = WidgetTest.host();
		WidgetTest.save(app, "ita\nteam");

		View widget = WidgetTest.place(app);

		assertEquals("Forza Azzurri! Italy open against Spain in Gdansk on 10 June.", WidgetTest.text(widget, R.id.actionbar_msg));
	}

	@Test
	public void aFactShowsWhereTheServerHasNoneForTheTeam() throws Exception
	{
		Application app = WidgetTest.host();
		WidgetTest.save(app, "swe\nteam");

		View widget = WidgetTest.place(app);

		assertTrue(WidgetTest.text(widget, R.id.actionbar_msg).startsWith("Facts & Figures: "));
	}
}
