// Stands in for the photo forum on the internet whose thread page the travel photos screen reads
// (ImageUrlFetcher, setting "photo.page"): a small HTTP server on the loopback address only. It
// serves PAGE, whose img.thread-img pictures are the files of the folder it is given, in name
// order, and each of those files under /files/.
package forum;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ForumServer implements Closeable {
    public static final String PAGE = "/forum/thread.html";
    private final File folder;
    private final HttpServer server;

    public ForumServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** The full address of a path on this server. */
    public String address(String path) {
        InetSocketAddress bound = server.getAddress();
        try {
            return new URI("http", null, bound.getAddress().getHostAddress(), bound.getPort(), path, null, null)
                    .toString();
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(path, e);
        }
    }

    /** The addresses of the folder's files, in the order the page shows them. */
    public List<String> pictures() {
        List<String> addresses = new ArrayList<>();
        String[] names = folder.list();
        if (names != null) {
            Arrays.sort(names);
            for (String name : names) {
                addresses.add(address("/files/" + name));
            }
        }
        return addresses;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        String type = "image/*";
        if (PAGE.equals(path)) {
            StringBuilder page = new StringBuilder("<html><body><div class=\"thread\">\n");
            for (String picture : pictures()) {
                page.append("<img class=\"thread-img\" src=\"").append(picture).append("\">\n");
            }
            body = page.append("</div></body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else if (path.startsWith("/files/")) {
            File file = new File(folder, path.substring("/files/".length()));
            if (file.isFile() && folder.equals(file.getParentFile())) {
                body = Files.readAllBytes(file.toPath());
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
