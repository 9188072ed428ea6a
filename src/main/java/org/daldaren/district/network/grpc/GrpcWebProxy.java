/*
 * Launches the external grpcwebproxy executable as a child process that serves gRPC-Web over plain
 * HTTP on a configurable port and forwards calls to the District gRPC server on localhost. One
 * static handle holds the running process, and its pid is also written to a file in the plugin
 * metadata directory so that a later launch can kill a proxy left from an earlier session. start
 * runs the launch off the caller's thread unless a handle already exists. start0 clears any stale
 * process, starts the new one and records its pid, and both stop and the stale cleanup go through
 * stopProcess, which also deletes the pid file.
 */
package org.daldaren.district.network.grpc;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.CompletableFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zeroturnaround.exec.ProcessExecutor;
import org.zeroturnaround.exec.StartedProcess;
import org.zeroturnaround.exec.stream.slf4j.Slf4jDebugOutputStream;
import org.zeroturnaround.process.PidProcess;
import org.zeroturnaround.process.PidUtil;
import org.zeroturnaround.process.Processes;
import org.zeroturnaround.process.SystemProcess;

public class GrpcWebProxy {

    private static final Logger LOGGER = LoggerFactory.getLogger(GrpcWebProxy.class);

    /**
     * Handle to the proxy started here; null until start0 finishes and again after stop, and start
     * checks it to skip a second launch.
     */
    private static SystemProcess process;

    /**
     * Read once at class initialization; an unset GRPCWEBPROXY_HTTP_PORT gives 6790, and a value
     * that is not an integer makes class initialization fail.
     */
    private static final int GRPCWEBPROXY_HTTP_PORT = Integer.parseInt(getenv("GRPCWEBPROXY_HTTP_PORT", "6790"));

    static String getenv(String key, String defaultValue) {
        String value = System.getenv(key);
        if (value == null) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * The future completes once the process is running and its pid file is written; any failure is
     * logged and completes it exceptionally with the cause wrapped in an IllegalStateException.
     * With no executor given, runAsync runs the launch on the common fork-join pool.
     */
    public static CompletableFuture<Void> start() {
        if(process == null) {
            return CompletableFuture.runAsync(() -> {
                try {
                    start0();
                } catch (Exception e) {
                    LOGGER.error("Could not start grpcwebproxy", e);
                    throw new IllegalStateException(e);
                }
            });
        } else {
            LOGGER.info("grpcwebproxy already started");
            return CompletableFuture.completedFuture(null);
        }
    }

    private static void start0() throws IOException, InterruptedException, URISyntaxException {
        Path grpcwebproxyexe = Activator.getGrpcwebproxyexe();

        // Runs before the launch: it kills the process named in the pid file and deletes that
        // file, so an old proxy does not keep running alongside the new one.
        terminateExistingProcess();

        String[] command = new String[] {
                grpcwebproxyexe.toAbsolutePath().toString(),
                "--backend_addr=localhost:" + DistrictGrpcServer.DISTRICT_GRPC_SERVER_PORT,
                "--server_http_debug_port=" + GRPCWEBPROXY_HTTP_PORT,
                "--run_tls_server=false",
                "--server_http_max_read_timeout=10000000s",
                "--server_http_max_write_timeout=1000000s",
                "--allow_all_origins",
        };
        // The working directory is the executable's own folder, destroyOnExit ties the child's
        // life to the JVM, and each output line is sent to the debug log.
        StartedProcess startedProcess = new ProcessExecutor()
                .directory(grpcwebproxyexe.getParent().toFile())
                .destroyOnExit()
                .command(command)
                .redirectOutput(new Slf4jDebugOutputStream(LOGGER) {
                    @Override
                    protected void processLine(String line) {
                        log.debug(new String(line.getBytes(), StandardCharsets.UTF_8));
                    }
                })
                .start();
        Process nativeProcess = startedProcess.getProcess();

        // Wrapping the native process as a SystemProcess lets stop reuse stopProcess, the same
        // path used for pid-file handles.
        process = Processes.newStandardProcess(nativeProcess);

        int pid = PidUtil.getPid(nativeProcess);

        Path pidFile = pidFile();
        LOGGER.info("Writing pid-file to {} with pid={}", pidFile, pid);
        // The pid is stored as decimal text, replacing any earlier content;
        // terminateExistingProcess parses it back with Integer.valueOf on the next start, so a
        // file with any other content makes that start fail.
        Files.write(pidFile, String.valueOf(pid).getBytes(), StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
    }

    /**
     * Returns true when a pid file was found and its process was stopped, false when there was no
     * file.
     */
    private static boolean terminateExistingProcess() throws IOException, InterruptedException {
        // Try to kill existing running grpcwebproxy
        Path pidFile = pidFile();
        if(Files.exists(pidFile)) {
            // Load pid
            String pid = new String(Files.readAllBytes(pidFile));
            @SuppressWarnings("resource")
            PidProcess handle = Processes.newPidProcess(Integer.valueOf(pid));

            stopProcess(handle);

            return true;
        }
        return false;
    }

    /**
     * Does nothing when no proxy was started; clearing the handle lets a later start launch again.
     */
    public static void stop() throws IOException, InterruptedException {
        if(process != null) {
            stopProcess(process);
            process = null;
        }
    }

    /**
     * Force-kills the handle, and only if it still reports alive right afterwards is a second
     * force-kill sent and true returned. A pid file that cannot be deleted is logged and not
     * thrown, so stopping still completes.
     */
    private static boolean stopProcess(SystemProcess handle) throws IOException, InterruptedException {
        boolean destroyRequested = false;
        handle.destroyForcefully();
        if(handle.isAlive()) {
            handle.destroyForcefully();
            destroyRequested = true;
        }

        // Remove pid file if exists
        Path path = pidFile();
        if(Files.exists(path)) {
            try {
                Files.delete(path);
            } catch (IOException e) {
                LOGGER.error("Could not delete pid file {}", path, e);
            }
        }
        return destroyRequested;
    }

    private static Path pidFile() {
        return Activator.getPluginMetadataPath().resolve("grpcwebproxy.pid");
    }

}
