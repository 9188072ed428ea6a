/*
 * Starts the plug-in's Activator by hand in a fresh Felix framework for each test, with storage in
 * a temporary directory and the executable pointed at a stub script. It then checks the proxy
 * process's life through the pid file in the framework's data area. Each test starts the activator
 * itself; stopAll stops it and then the framework.
 */
package org.daldaren.district.network.grpc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.TimeUnit;

import org.daldaren.district.network.grpc.example.Example;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

class ActivatorTest {

    @TempDir
    Path storage;

    private Framework framework;
    private BundleContext context;
    private final Activator activator = new Activator();

    @BeforeEach
    void startFramework() throws Exception {
        framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(Map.of(
                Constants.FRAMEWORK_STORAGE, storage.toString(),
                Activator.GRPCWEBPROXY_EXE, "stubs/grpcwebproxy"));
        framework.start();
        context = framework.getBundleContext();
    }

    @AfterEach
    void stopAll() throws Exception {
        // In startRunsOneProxyAndStopEndsIt this is a second stop, so stopping must hold up when
        // the proxy is already gone.
        activator.stop(context);
        framework.stop();
        framework.waitForStop(10000);
    }

    private Path pidFile() {
        // Same file as Activator.getPluginMetadataPath().resolve("grpcwebproxy.pid"), since the
        // activator holds this very context.
        return context.getDataFile("grpcwebproxy.pid").toPath();
    }

    private ProcessHandle proxy() throws Exception {
        assertTrue(Example.awaitProxy(pidFile(), Example.proxyPort()), "proxy listens and its pid file names it");
        return ProcessHandle.of(Long.parseLong(Files.readString(pidFile()))).orElseThrow();
    }

    @Test
    void startRunsOneProxyAndStopEndsIt() throws Exception {
        activator.start(context);
        ProcessHandle proxy = proxy();

        // A second start while a proxy runs must keep it: join waits for that start, and the pid
        // file still names the first process.
        GrpcWebProxy.start().join();
        assertEquals(String.valueOf(proxy.pid()), Files.readString(pidFile()));

        activator.stop(context);
        proxy.onExit().get(10, TimeUnit.SECONDS);
        assertFalse(Files.exists(pidFile()));
    }

    @Test
    void startKillsProcessOfLeftoverPidFile() throws Exception {
        // A sleeping process plays a proxy left over from an earlier run whose pid file was never
        // removed.
        Process leftover = new ProcessBuilder("sleep", "60").start();
        try {
            Files.writeString(pidFile(), String.valueOf(leftover.pid()));
            activator.start(context);

            // An exit within 20 seconds shows that start killed the leftover, and the proxy it
            // then runs is a new process.
            assertTrue(leftover.waitFor(20, TimeUnit.SECONDS));
            assertNotEquals(leftover.pid(), proxy().pid());
        } finally {
            // Kills the sleeper if start did not.
            leftover.destroyForcibly();
        }
    }
}
