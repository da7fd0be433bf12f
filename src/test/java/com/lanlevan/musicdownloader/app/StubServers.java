package com.lanlevan.musicdownloader.app;

import stubs.server.StubServer;

/**
 * Test helper: starts the stub servers once per JVM and points the "stub.server" setting at them,
 * so the app's hidden and literal addresses reach this machine. It also names the VM as a phone's, so
 * Retrofit delivers callbacks on the main looper as it does on a device.
 */
public final class StubServers {

    private StubServers() {
    }

    public static synchronized String start() {
        System.setProperty("java.vm.name", "Dalvik");
        String base = System.getProperty("stub.server");
        if (base == null) {
            try {
                base = StubServer.start();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("stub.server", base);
        }
        return base;
    }
}
