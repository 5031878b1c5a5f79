package com.renlevex.visiomoveessential;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/** A static map server on the loopback address, over a temporary folder of bundles. */
final class MapServer {
    private final Path root;
    private final HttpServer server;

    MapServer() throws IOException {
        root = Files.createTempDirectory("map-server");
        // Port 0 lets the system choose a free port; a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Empty path segments are skipped, as static file servers do.
            Path file = root;
            // A path starting with a slash splits into a leading empty segment first.
            for (String segment : exchange.getRequestURI().getPath().split("/")) {
                if (!segment.isEmpty()) {
                    file = file.resolve(segment);
                }
            }
            // Folders and missing files both give 404.
            byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            // A length of -1 sends no body; 0 would mean a chunked body.
            exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }

    /** The server's root URL. */
    String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** A loopback URL on which nothing listens. */
    static String closedUrl() throws IOException {
        // The socket is closed on return, so the port had no listener a moment ago and has none
        // now.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    /** Stops the server and deletes its folder. */
    void stop() throws IOException {
        server.stop(0);
        try (java.util.stream.Stream<Path> paths = Files.walk(root)) {
            // Reverse order puts children before their folders, so each folder is empty when
            // deleted.
            paths.sorted(java.util.Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
    }

    /** The sample bundle's descriptor, with the given members of its map replaced. */
    static JSONObject sampleDescriptor(Object... keysAndValues) throws IOException, JSONException {
        JSONObject descriptor = new JSONObject(read(sampleFile("descriptor.json")));
        // Keys and values come in pairs and change only the first map; keys must be strings.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            descriptor.getJSONArray("maps").getJSONObject(0).put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return descriptor;
    }

    /**
     * Serves the sample bundle under the hash: the descriptor, its custom data, and the zip the
     * descriptor names, which holds the sample files with this descriptor.
     */
    void publish(String hash, JSONObject descriptor) throws IOException, JSONException {
        // Creates the hash folder, which the zip's FileOutputStream below needs to exist.
        write(hash + "/descriptor.json", descriptor.toString());
        write(hash + "/customData.json", read(sampleFile("customData.json")));
        // The zip takes the name the descriptor gives, so replacing "zip_file" renames it.
        String zipName = descriptor.getJSONArray("maps").getJSONObject(0).getString("zip_file");
        // The sample path ends with a separator, so an empty name gives the folder itself.
        File sample = sampleFile("");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(root.resolve(hash).resolve(zipName).toFile()))) {
            for (Path path : (Iterable<Path>) Files.walk(sample.toPath()).filter(Files::isRegularFile)::iterator) {
                // Entry names are relative and use '/', whatever the platform separator.
                zip.putNextEntry(new ZipEntry(sample.toPath().relativize(path).toString().replace(File.separatorChar, '/')));
                // The zip's descriptor is the published one, so a replaced timestamp or expiry is
                // also what the bundle inside holds.
                zip.write(path.endsWith("descriptor.json")
                        ? descriptor.toString().getBytes(StandardCharsets.UTF_8) : Files.readAllBytes(path));
                zip.closeEntry();
            }
        }
    }

    /** Lays out a map view and starts loading the map of the hash from this server. */
    VMEMapView load(String hash, boolean prompt, MapTestSupport.Recorder recorder) {
        VMEMapView mapView = MapTestSupport.layOut();
        mapView.setMapServerUrl(url());
        mapView.setMapHash(hash);
        mapView.setPromptUserToDownloadMap(prompt);
        mapView.setLifeCycleListener(recorder);
        mapView.loadMap();
        return mapView;
    }

    /** Writes a file under the server's folder. */
    void write(String relativePath, String text) throws IOException {
        Path file = root.resolve(relativePath);
        Files.createDirectories(file.getParent());
        try (OutputStream output = Files.newOutputStream(file)) {
            output.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static File sampleFile(String name) {
        return new File(URI.create(MapTestSupport.samplePath() + name));
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
