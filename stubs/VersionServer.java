/*
 * Stand-in for the online version server that VersionChecker asks at start-up, which can't be
 * reached here. It answers every HTTP request with the one line it is given, in the form
 * "stable X.Y.Z|beta X.Y.Z". Run it as a proxy target:
 *
 *   java stubs/VersionServer.java 8080 "stable 1.7.0|beta 1.8.0"
 *   java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8080 -jar target/denovo-1.6.634.jar ...
 */
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class VersionServer {
	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		byte[] answer = (args[1] + "\n").getBytes(StandardCharsets.UTF_8);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream body = exchange.getResponseBody()) {
				body.write(answer);
			}
		});
		server.start();
		System.out.println("Version server on 127.0.0.1:" + port + " answering: " + args[1]);
	}
}
