package loopbackserver;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The plain HTTP server on the loopback address that the stand-in servers (plug-in, cloud config,
 * feedback, business API, the live backend's media lines) each run: a port (0 for any free one), the paths they serve, start, stop
 * and the address the app is pointed at.
 */
public class LoopbackServer {

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public LoopbackServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(executor);
    }

    /** Serves the requests under [path] with [handler]. */
    public final void serve(String path, HttpHandler handler) {
        server.createContext(path, handler);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** http://host:port of the running server. */
    public String baseUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }
}
