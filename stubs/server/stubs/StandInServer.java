/*
 * Starts the stand-ins for the outside services on this machine (127.0.0.1): the app's backend
 * (Backend, at /api/values, with the advert images at /ads/ for GET) and the translation web service
 * (TranslationService). startFtp starts the served package MockFtpServer with the attachments of
 * stubs/data/ftp, for the app's FTP download and upload code. The data lies in stubs/data.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class StandInServer {
    public static final Path DATA = Paths.get(System.getProperty("stubs.data", "stubs/data"));
    public static final String FTP_USER = "notiapp";
    public static final String FTP_PASSWORD = "notiapp-secret";

    public final HttpServer server;
    public final Backend backend;

    private StandInServer(HttpServer server, Backend backend) {
        this.server = server;
        this.backend = backend;
    }

    /** Starts the stand-ins on 127.0.0.1 at the port (0 for any free one). */
    public static StandInServer start(int port) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        Backend backend = new Backend(DATA.resolve("backend.json"));
        server.createContext("/api/values", backend);
        server.createContext("/ads/", exchange -> {
            Path image = DATA.resolve("ads").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
            boolean get = exchange.getRequestMethod().equals("GET");
            boolean found = get && Files.isRegularFile(image);
            byte[] bytes = found ? Files.readAllBytes(image) : new byte[0];
            exchange.sendResponseHeaders(found ? 200 : get ? 404 : 405, found ? bytes.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.createContext("/translate_a/single", new TranslationService(DATA.resolve("words.tsv")));
        server.start();
        return new StandInServer(server, backend);
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** MockFtpServer on the port, one user, the files of stubs/data/ftp at its root. */
    public static FakeFtpServer startFtp(int port) throws IOException {
        UnixFakeFileSystem fileSystem = new UnixFakeFileSystem();
        fileSystem.add(new DirectoryEntry("/"));
        Path root = DATA.resolve("ftp");
        List<Path> files;
        try (Stream<Path> walk = Files.walk(root)) {
            files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        for (Path file : files) {
            FileEntry entry = new FileEntry("/" + root.relativize(file).toString().replace('\\', '/'));
            entry.setContents(Files.readAllBytes(file));
            fileSystem.add(entry);
        }
        FakeFtpServer ftp = new FakeFtpServer();
        ftp.setServerControlPort(port);
        ftp.setFileSystem(fileSystem);
        ftp.addUserAccount(new UserAccount(FTP_USER, FTP_PASSWORD, "/"));
        ftp.start();
        return ftp;
    }

    static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
