package org.daldaren.district.network.grpc;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * The plug-in's bundle activator: the host starts it, and it starts the grpcwebproxy.
 */
public class Activator implements BundleActivator {

    /**
     * Framework or system property naming the grpcwebproxy executable, which is not shipped with
     * the plug-in.
     */
    public static final String GRPCWEBPROXY_EXE = "org.daldaren.district.network.grpc.grpcwebproxy";

    private static BundleContext context;

    @Override
    public void start(BundleContext bundleContext) throws Exception {
        // The context is set before the proxy starts and cleared only after it stops, so the
        // static getters have a context for the proxy's whole life. Before start or after stop
        // they throw NullPointerException.
        context = bundleContext;
        GrpcWebProxy.start();
    }

    @Override
    public void stop(BundleContext bundleContext) throws Exception {
        GrpcWebProxy.stop();
        context = null;
    }

    public static Path getGrpcwebproxyexe() {
        // A relative path is resolved against the working directory.
        String exe = context.getProperty(GRPCWEBPROXY_EXE);
        return Paths.get(Objects.requireNonNull(exe, GRPCWEBPROXY_EXE + " is not set")).toAbsolutePath();
    }

    /**
     * The bundle's own data area.
     */
    public static Path getPluginMetadataPath() {
        return context.getDataFile("").toPath();
    }
}
