/*
 * Stand-in for the game's admission server and its CDN, which can't be reached here. It serves a
 * folder on a loopback port: POST pack/init/ answers the admission JSON that the app reads
 * ({"url", "status", "data": {"rnLang", "zipConfig": {"cdnList", "zipPackUrl"}}}), the game's
 * address being the folder's index.html and zipConfig given only when the folder holds a .zip
 * pack; any other path is a file of the folder, sent with the header x-cos-meta-md5 computed from
 * its bytes.
 */
package admission;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class AdmissionServer extends Dispatcher {
    private final MockWebServer server = new MockWebServer();
    private final File folder;
    private final String rnLang;
    /** The CDNs the answer names; null: this server alone. */
    public List<String> cdnList;

    public AdmissionServer(File folder, String rnLang) {
        this.folder = folder;
        this.rnLang = rnLang;
        server.setDispatcher(this);
    }

    public void start() throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** The address of this server, ending in "/". */
    public String base() {
        return server.url("/").toString();
    }

    /** How many requests have reached it. */
    public int requestCount() {
        return server.getRequestCount();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        try {
            if ("POST".equals(request.getMethod()) && path.equals("/pack/init/")) {
                return init();
            }
            File file = new File(folder, path.substring(1));
            if (!file.isFile() || !file.getCanonicalPath().startsWith(folder.getCanonicalPath())) {
                return new MockResponse().setResponseCode(404).setBody("not found");
            }
            byte[] bytes = Files.readAllBytes(file.toPath());
            return new MockResponse().addHeader("x-cos-meta-md5", md5(bytes)).setBody(new Buffer().write(bytes));
        } catch (IOException | JSONException | NoSuchAlgorithmException e) {
            return new MockResponse().setResponseCode(500).setBody(e.toString());
        }
    }

    private MockResponse init() throws JSONException {
        JSONObject data = new JSONObject().put("rnLang", rnLang);
        File[] packs = folder.listFiles((dir, name) -> name.endsWith(".zip"));
        if (packs != null && packs.length > 0) {
            Arrays.sort(packs);
            List<String> cdns = cdnList != null ? cdnList : Collections.singletonList(base());
            data.put("zipConfig", new JSONObject()
                    .put("cdnList", new JSONArray(cdns))
                    .put("zipPackUrl", packs[0].getName()));
        }
        JSONObject answer = new JSONObject()
                .put("url", base() + "index.html")
                .put("status", "1")
                .put("data", data);
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(answer.toString());
    }

    private static String md5(byte[] bytes) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
