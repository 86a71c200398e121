/*
 * Launches the node script under stubs/server unless bolobolo.server is already set, and returns
 * the server's base URL, which it stores in that property so later calls return it at once.
 * Because start is synchronized, two threads cannot launch two servers.
 */
package com.evvevex.bolobolo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Starts stubs/server once per test run on a free loopback port and points the app's server
 * setting (bolobolo.server) at it; call before the app's classes load.
 */
public final class StandInServer {

    public static synchronized String start() throws IOException {
        String url = System.getProperty("bolobolo.server");
        if (url != null) {
            return url;
        }
        ProcessBuilder builder = new ProcessBuilder("node", "stubs/server/server.js").redirectErrorStream(true);
        // Port 0 lets the system pick a free port, which the script reports in its "listening on"
        // line.
        builder.environment().put("PORT", "0");
        builder.environment().put("UPLOAD_DIR", new File("target/server-uploads").getAbsolutePath());
        final Process process = builder.start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        while ((line = out.readLine()) != null && !line.startsWith("listening on ")) {
            System.out.println("[server] " + line);
        }
        if (line == null) {
            throw new IOException("stubs/server did not start");
        }
        url = "http://127.0.0.1:" + line.substring("listening on ".length()).trim() + "/";
        // Keeps draining the merged output after startup; as a daemon it does not hold the JVM
        // open.
        Thread echo = new Thread(() -> out.lines().forEach(l -> System.out.println("[server] " + l)));
        echo.setDaemon(true);
        echo.start();
        System.setProperty("bolobolo.server", url);
        return url;
    }
}
