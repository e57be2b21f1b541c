// Stand-in for the app's download host (https://api.vendor.example/app/appver.txt and the APK it
// names), written for this project to run the app on this machine. It serves the files under a
// folder over HTTPS with a self-signed certificate made by keytool at start; the host name is
// pointed at 127.0.0.1 by the JVM's jdk.net.hosts.file (see pom.xml).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/** GET a path, get the file of that path under the folder (404 when there is none). */
public final class UpdateServer {
    public static final String HOST = "api.vendor.example";

    private final HttpsServer https;
    private final ExecutorService pool = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "stand-in update server");
        t.setDaemon(true);
        return t;
    });
    private final File root;
    private final KeyStore keyStore;

    private UpdateServer(int port, File root) throws Exception {
        this.root = root.getCanonicalFile();
        char[] password = Long.toHexString(new SecureRandom().nextLong()).toCharArray();
        File dir = Files.createTempDirectory("standin-tls").toFile();
        File store = new File(dir, "server.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", new String(password),
                "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST).redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, password);
        }
        store.delete();
        dir.delete();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(context));
        https.setExecutor(pool);
        https.createContext("/", this::serve);
    }

    /** Binds 127.0.0.1 on the port (443 for the app's URLs) and serves the files under root. */
    public static UpdateServer start(int port, File root) throws Exception {
        UpdateServer s = new UpdateServer(port, root);
        s.https.start();
        return s;
    }

    /** A client context that trusts this server's certificate. */
    public SSLContext clientContext() throws Exception {
        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        trust.load(null, null);
        trust.setCertificateEntry(HOST, keyStore.getCertificate("server"));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, tmf.getTrustManagers(), null);
        return context;
    }

    public void stop() {
        https.stop(0);
        pool.shutdownNow();
    }

    private void serve(HttpExchange ex) throws IOException {
        File file = new File(root, ex.getRequestURI().getPath()).getCanonicalFile();
        boolean found = "GET".equalsIgnoreCase(ex.getRequestMethod()) && file.isFile()
                && file.getPath().startsWith(root.getPath() + File.separator);
        if (!found) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(200, file.length());
        try (OutputStream os = ex.getResponseBody()) {
            Files.copy(file.toPath(), os);
        }
    }
}
