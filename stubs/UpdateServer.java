/*
 * Stand-in for the widget's update server, which can't be had here (stubs/, not part of the widget).
 * It answers a POST of "id" and "team" to the path that Methods.remoteMsg uses with {"msg": ...}:
 * the message that messages.properties beside it sets for the posted team, or "noMsg" where none is set.
 * The widget's URL has no port, so it listens on 127.0.0.1 port 80 (run it as root), and stubs/hosts,
 * given to the JVM as -Djdk.net.hosts.file, points the URL's host name here.
 *
 * Start: java stubs/UpdateServer.java [messages file]
 */
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class UpdateServer
{
	public static void main(String[] args) throws Exception
	{
		String messages = args.length > 0 ? args[0] : "stubs/messages.properties";
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/web_service/updates/euro2012.php", exchange -> {
			if (!exchange.getRequestMethod().equals("POST"))
			{
				exchange.sendResponseHeaders(405, -1);
				exchange.close();
				return;
			}
			String team = "";
			try (InputStream in = exchange.getRequestBody())
			{
				for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&"))
				{
					String[] kv = pair.split("=", 2);
					if (kv.length == 2 && kv[0].equals("team"))
						team = URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
				}
			}
			Properties msgs = new Properties();
			try (Reader r = new InputStreamReader(new FileInputStream(messages), StandardCharsets.UTF_8))
			{
				msgs.load(r);
			}
			String msg = msgs.getProperty(team, "noMsg").replace("\\", "\\\\").replace("\"", "\\\"");
			byte[] body = ("{\"msg\": \"" + msg + "\"}").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		});
		server.start();
		System.out.println("update server stand-in on 127.0.0.1:80, messages from " + messages);
	}
}
