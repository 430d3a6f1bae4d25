/*
 * Serves the files under stubs/files by URL path, with HEAD and single byte ranges, and answers a
 * path ending in /query/ads with an address under /ads/ built from the request's Host header.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's ad server and resource file server, which can't be had. It serves the
 * files under a folder by their URL path, with HTTP ranges, and answers the query "ads" with the
 * address of the first image in the folder's "ads" directory. The app reaches it through the JVM's
 * http.proxyHost/http.proxyPort, so the code's own URLs stay.
 */
public class FileServer implements HttpHandler {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private final File root;

    public FileServer(File root) {
        this.root = root;
    }

    /** Starts on a free port of 127.0.0.1 and points the JVM's HTTP proxy at it. */
    public static HttpServer start(File root) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new FileServer(root));
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/query/ads")) {
            File[] ads = new File(root, "ads").listFiles();
            String host = exchange.getRequestHeaders().getFirst("Host");
            byte[] body = ads == null || ads.length == 0 ? new byte[0]
                    : ("http://" + host + "/ads/" + ads[0].getName()).getBytes("UTF-8");
            send(exchange, ads == null || ads.length == 0 ? 404 : 200, body);
            return;
        }
        File file = new File(root, path);
        if (!file.isFile()) {
            send(exchange, 404, new byte[0]);
            return;
        }
        long length = file.length(), from = 0, to = length - 1;
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = exchange.getRequestHeaders().getFirst("Range");
        // Only the bytes=from-to and bytes=from- forms match. A suffix range such as bytes=-500,
        // or a list of ranges, gets the whole file with 200, where RFC 7233 lets a server answer
        // 206.
        Matcher m = range == null ? null : RANGE.matcher(range);
        int code = 200;
        if (m != null && m.matches()) {
            from = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty()) to = Math.min(Long.parseLong(m.group(2)), length - 1);
            code = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(length));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(code, to - from + 1);
        RandomAccessFile in = new RandomAccessFile(file, "r");
        OutputStream out = exchange.getResponseBody();
        try {
            in.seek(from);
            byte[] buffer = new byte[8192];
            for (long left = to - from + 1; left > 0; ) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                out.write(buffer, 0, n);
                left -= n;
            }
        } finally {
            in.close();
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
