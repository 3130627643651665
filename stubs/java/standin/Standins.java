package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

import standin.api.Account;
import standin.api.ApiServer;
import standin.api.AccountPaths;
import standin.api.LivePaths;
import standin.api.HomeAndRoomPaths;
import standin.api.SocialPaths;
import standin.api.JokePaths;
import standin.api.UserCenterPaths;
import standin.api.StartPaths;
import standin.chat.ChatServer;
import standin.chat.ImServer;

/**
 * Starts the stand-ins of the app's servers in this process: the HTTP API and file server, the
 * live-room chat server and the IM server, all on one loopback address of their own
 * (127.x.y.z, the API on port 80 as the app's URLs have no port, the chat and IM servers on free
 * ports).
 *
 * The setting that points the app at them is the JVM's hosts file: run the JVM with
 * -Djdk.net.hosts.file=FILE (Maven's surefire sets target/standin/hosts) and start() writes FILE,
 * naming that address for every host the app's code names (service.example, upload.example,
 * avatar.example, cdn.example, ...). Names not in FILE do not resolve, so no run reaches another
 * host; the chat and IM links go to loopback addresses only (ChatClient), so the fixed IM address
 * in the code is never contacted. The app's own URLs stay as they are.
 */
public final class Standins {
    /**
     * Every host the app's code names on a "*.example" domain, and the Baidu host it asks.
     */
    public static final String[] HOSTS = {
            "service.example", "upload.example", "avatar.example", "www.site.example", "site.example",
            "stream.example", "cdn.example", "oss.example", "media.example", "s.media.example",
            "share.media.example", "www.video.example", "app.example", "danmu-test.example",
            "www.showroom.example", "www.liveapp.example", "www.live-app.example",
            // Baidu's coordinate conversion (standin.api.CoordConvert)
            "api.map.baidu.com"};

    private static Standins running;

    public final String ip;
    public final ApiServer api;
    public final ChatServer chat;
    public final ImServer im;

    private Standins(String ip, ApiServer api) throws IOException {
        this.ip = ip;
        this.api = api;
        this.chat = new ChatServer(ip, 0, api.store());
        this.im = new ImServer(ip, 0, api.store());
        StartPaths.register(api, baseUrls(), ip, chat.port(), im.port());
        AccountPaths.register(api);
        LivePaths.register(api);
        HomeAndRoomPaths.register(api);
        SocialPaths.register(api);
        JokePaths.register(api);
        UserCenterPaths.register(api);
    }

    /**
     * Starts the stand-ins (once per class loader) and writes the hosts file.
     */
    public static synchronized Standins start() {
        if (running != null) {
            return running;
        }
        try {
            running = bind();
            writeHostsFile(running.ip);
            System.err.println("[stand-ins] API " + running.api.baseUrl() + ", chat " + running.ip + ":"
                    + running.chat.port() + ", IM " + running.ip + ":" + running.im.port());
            return running;
        } catch (IOException e) {
            throw new IllegalStateException("stand-ins did not start", e);
        }
    }

    public static synchronized Standins get() {
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.api.stop();
            running.chat.stop();
            running.im.stop();
            running = null;
        }
    }

    /**
     * An account that can log in by phone with the given password (as the app sends it).
     */
    public Account seedAccount(String phone, String password) {
        Account account = api.store().accountForPhone(phone);
        account.password = password;
        return account;
    }

    /**
     * The six base URLs that /mapi/config/urlConfig and the login hand out: the app's own hosts
     * over http (they resolve to the stand-in), or its address when it could not have port 80.
     */
    public String[] baseUrls() {
        String[] hosts = {"service.example", "upload.example", "avatar.example", "www.site.example",
                "stream.example", "cdn.example"};
        String[] urls = new String[hosts.length];
        for (int i = 0; i < hosts.length; i++) {
            String base = api.port() == 80 ? "http://" + hosts[i] : api.baseUrl();
            urls[i] = i == 0 ? base + "/api" : base + "/";
        }
        return urls;
    }

    private static Standins bind() throws IOException {
        Random random = new Random();
        String preferred = System.getProperty("standin.ip");
        for (int attempt = 0; attempt < 20; attempt++) {
            String ip = attempt == 0 && preferred != null ? preferred
                    : "127." + (10 + random.nextInt(240)) + "." + (1 + random.nextInt(254)) + "." + (1 + random.nextInt(254));
            try {
                Standins standins = new Standins(ip, new ApiServer(ip, 80));
                System.setProperty("standin.ip", ip);
                return standins;
            } catch (IOException e) {
                if (attempt == 19) {
                    System.err.println("[stand-ins] no port 80 on loopback (" + e + "): the API answers on a free "
                            + "port, reached only after /mapi/config/urlConfig or a login");
                }
            }
        }
        return new Standins("127.0.0.1", new ApiServer("127.0.0.1", 0));
    }

    private static void writeHostsFile(String ip) throws IOException {
        String path = System.getProperty("jdk.net.hosts.file");
        if (path == null) {
            System.err.println("[stand-ins] -Djdk.net.hosts.file is not set: the app's hosts are not pointed at the stand-ins");
            return;
        }
        StringBuilder hosts = new StringBuilder("127.0.0.1 localhost\n");
        String hostName = System.getenv("HOSTNAME");
        if (hostName == null) {
            File etc = new File("/etc/hostname");
            hostName = etc.isFile() ? new String(Files.readAllBytes(etc.toPath()), StandardCharsets.UTF_8).trim() : null;
        }
        if (hostName != null && !hostName.isEmpty()) {
            hosts.append("127.0.0.1 ").append(hostName).append('\n');
        }
        for (String host : HOSTS) {
            hosts.append(ip).append(' ').append(host).append('\n');
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Files.write(file.toPath(), hosts.toString().getBytes(StandardCharsets.UTF_8));
    }
}
