package com.common.walker.host;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The start command's host: Android hosts this app, here Robolectric does (see Device). It plays the
 * user's input from the system property host.args (steps separated by ';'), then prints the top
 * screen's visible texts, any dialog's and the last toast, and writes a PNG screenshot (system
 * property host.png, default target/screen.png). It is no test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Device.server();
        System.out.println("backend replacement on http://127.0.0.1:" + server.getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void run() throws Exception {
        Device device = Device.launch();
        String args = System.getProperty("host.args", "").trim();
        for (String arg : args.isEmpty() ? new String[0] : args.split(";")) {
            System.out.println("> " + arg.trim());
            device.input(arg);
        }
        device.report();
    }
}
