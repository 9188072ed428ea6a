// Example that plays the host platform's part, which is not to be had here: it starts the plug-in's
// Activator in an Apache Felix framework, builds a small district network diagram in the stand-in
// graph, prints its features and the running proxy, then stops the plug-in.
package org.daldaren.district.network.grpc.example;

import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.ServiceLoader;

import org.daldaren.db.MemoryGraph;
import org.daldaren.db.Resource;
import org.daldaren.diagram.stubs.DiagramResource;
import org.daldaren.district.network.grpc.Activator;
import org.daldaren.district.network.grpc.Feature;
import org.daldaren.district.network.grpc.Geometry;
import org.daldaren.district.network.grpc.ReactiveDiagram;
import org.daldaren.district.network.grpc.impl.Line;
import org.daldaren.district.network.grpc.impl.Point;
import org.daldaren.district.network.grpc.impl.PropertiesImpl;
import org.daldaren.district.network.ontology.DistrictNetworkResource;
import org.daldaren.layer0.Layer0;
import org.daldaren.modeling.ModelingResources;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Its static helpers also build the diagrams in ReactiveDiagramTest, and awaitProxy and proxyPort
 * serve ActivatorTest, so changing them changes what those tests check.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        // The cache under target/felix-cache is wiped when this framework is first initialized,
        // and the executable path goes in as a framework property, where Activator reads it
        // through context.getProperty.
        Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(Map.of(
                Constants.FRAMEWORK_STORAGE, "target/felix-cache",
                Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT,
                Activator.GRPCWEBPROXY_EXE, "stubs/grpcwebproxy"));
        framework.start();
        Activator activator = new Activator();
        // The activator is started by hand with the framework's own bundle context rather than
        // from an installed bundle, so its data area, and the pid file in it, lies in that
        // context's storage.
        activator.start(framework.getBundleContext());

        MemoryGraph graph = new MemoryGraph();
        DiagramResource DIA = DiagramResource.getInstance(graph);
        Resource configuration = new Resource("Configuration");
        Resource diagram = new Resource("Diagram");
        // The diagram must be part of the configuration: feature ids are paths of names from below
        // this configuration, and a diagram with no PartOf makes the feature stream fail.
        graph.claim(diagram, Layer0.getInstance(graph).PartOf, configuration);
        Resource pump = mapping(graph, "Pump");
        Resource consumer = mapping(graph, "Consumer");
        Resource pipe = mapping(graph, "Pipe");
        // Pump1 at (0, 0), Consumer1 at (2, 0) and Consumer2 at (2, 3) each get a component, so
        // their ids come out as /Pump1, /Consumer1 and /Consumer2.
        Resource pump1 = vertex(graph, diagram, configuration, "Pump1", new double[] {0, 0}, 12.5, pump);
        Resource consumer1 = vertex(graph, diagram, configuration, "Consumer1", new double[] {2, 0}, 10.0, consumer);
        Resource consumer2 = vertex(graph, diagram, configuration, "Consumer2", new double[] {2, 3}, 11.0, consumer);
        // Pipe1 stores a bend at (1, 1), so its line runs (0, 0), (1, 1), (2, 0); Pipe2 stores
        // none and runs straight from (2, 0) to (2, 3).
        edge(graph, diagram, configuration, "Pipe1", pump1, consumer1, new double[] {1, 1}, pipe);
        edge(graph, diagram, configuration, "Pipe2", consumer1, consumer2, null, pipe);
        // Going by ReactiveDiagramTest, neither this connection nor the unmapped vertex below
        // gives a feature, so five features are printed.
        element(graph, diagram, configuration, "Connection1", DIA.Connection, DIA.RouteGraphConnection);
        vertex(graph, diagram, configuration, "Unmapped1", new double[] {5, 5}, 9.0, null);

        // toIterable blocks for each next feature and rethrows a failure of the stream here.
        for (Feature<Geometry> feature : ReactiveDiagram.features(graph, diagram).toIterable()) {
            Geometry geometry = feature.geometry();
            // Vertex features carry a Point and edge features a Line; both give coordinates as
            // flat x, y pairs.
            double[] coords = geometry instanceof Point ? ((Point) geometry).coordinates() : ((Line) geometry).getCoords();
            System.out.println("feature " + feature.id() + " " + feature.type().getSimpleName() + " "
                    + Arrays.toString(coords) + " " + ((PropertiesImpl) feature.properties()).asJsonObject());
        }

        Path pidFile = Activator.getPluginMetadataPath().resolve("grpcwebproxy.pid");
        int port = proxyPort();
        if (!awaitProxy(pidFile, port)) {
            System.out.println("grpcwebproxy did not start");
        }
        System.out.println("grpcwebproxy pid " + Files.readString(pidFile) + ", listening on port " + port);
        // Stopping the activator ends the proxy and removes its pid file, so the next line prints
        // true when that worked.
        activator.stop(framework.getBundleContext());
        System.out.println("pid file gone: " + !Files.exists(pidFile));
        framework.stop();
        // Waits at most 10 seconds for the framework to finish stopping.
        framework.waitForStop(10000);
    }

    public static int proxyPort() {
        // The proxy's HTTP port, 6790 unless GRPCWEBPROXY_HTTP_PORT is set; a value that is not an
        // integer throws NumberFormatException.
        return Integer.parseInt(System.getenv().getOrDefault("GRPCWEBPROXY_HTTP_PORT", "6790"));
    }

    /**
     * Waits up to 30 seconds for the pid file to name a live process and for the port to accept a
     * connection.
     */
    public static boolean awaitProxy(Path pidFile, int port) throws InterruptedException {
        // 300 tries 100 ms apart give the 30 seconds. A refused connection, a missing pid file and
        // an empty or partly written one all end in IOException or NumberFormatException and count
        // as not yet; so does a pid whose process is gone.
        for (int i = 0; i < 300; i++) {
            // The socket only proves the port accepts a connection and is closed at once.
            try (Socket socket = new Socket("localhost", port)) {
                if (ProcessHandle.of(Long.parseLong(Files.readString(pidFile))).map(ProcessHandle::isAlive).orElse(false)) {
                    return true;
                }
            } catch (IOException | NumberFormatException e) {
                // not yet
            }
            Thread.sleep(100);
        }
        return false;
    }

    /** A mapping of the given name. */
    public static Resource mapping(MemoryGraph graph, String name) {
        // Each call makes a new resource, and resources compare by identity, so two mappings of
        // the same name are distinct; only the name is read, as the features' mappingName
        // property.
        Resource mapping = new Resource(name + " mapping");
        graph.claimValue(mapping, Layer0.getInstance(graph).HasName, name);
        return mapping;
    }

    /**
     * A new element of the diagram with the given types, mapped to a new component of the
     * configuration with the given name, or to none when the name is null.
     */
    public static Resource element(MemoryGraph graph, Resource diagram, Resource configuration, String name, Resource... types) {
        Layer0 L0 = Layer0.getInstance(graph);
        Resource element = new Resource(name + " element");
        for (Resource type : types) {
            graph.claimType(element, type);
        }
        // The order of addition to the diagram's ordered set is the order in which features come
        // out.
        graph.addToOrderedSet(diagram, element);
        // With a null name no component is made, and the element's feature gets the empty id.
        if (name != null) {
            Resource component = new Resource(name);
            graph.claimValue(component, L0.HasName, name);
            // The component's name and its PartOf link to the configuration are what the id path,
            // such as /Pump1, is built from.
            graph.claim(component, L0.PartOf, configuration);
            Resource mappedElement = new Resource(name + " mapped element");
            // The link runs element, MappedComponent, mapped element, ElementToComponent,
            // component.
            graph.claim(mappedElement, ModelingResources.getInstance(graph).ElementToComponent, component);
            graph.claim(element, DistrictNetworkResource.getInstance(graph).MappedComponent, mappedElement);
        }
        return element;
    }

    /** A vertex at the location, with no mapping when the mapping is null. */
    public static Resource vertex(MemoryGraph graph, Resource diagram, Resource configuration, String name, double[] location, double elevation, Resource mapping) {
        DistrictNetworkResource DN = DistrictNetworkResource.getInstance(graph);
        DiagramResource DIA = DiagramResource.getInstance(graph);
        Resource vertex = element(graph, diagram, configuration, name, DN.Vertex, DIA.Element);
        // The location is stored as a double[] literal and the elevation boxed as a Double, the
        // two value classes that Bindings names.
        graph.claimValue(vertex, DIA.HasLocation, location);
        graph.claimValue(vertex, DN.Vertex_HasElevation, elevation);
        // A null mapping leaves HasMapping unclaimed; ReactiveDiagramTest shows that such a vertex
        // gives no feature.
        if (mapping != null) {
            graph.claim(vertex, DN.HasMapping, mapping);
        }
        return vertex;
    }

    /** An edge between the vertices, with no stored geometry when the geometry is null. */
    public static Resource edge(MemoryGraph graph, Resource diagram, Resource configuration, String name, Resource start, Resource end, double[] geometry, Resource mapping) {
        DistrictNetworkResource DN = DistrictNetworkResource.getInstance(graph);
        Resource edge = element(graph, diagram, configuration, name, DiagramResource.getInstance(graph).Element);
        graph.claim(edge, DN.HasStartVertex, start);
        graph.claim(edge, DN.HasEndVertex, end);
        // Without a stored geometry the edge's line runs straight between the two vertex
        // locations.
        if (geometry != null) {
            graph.claimValue(edge, DN.Edge_HasGeometry, geometry);
        }
        graph.claim(edge, DN.HasMapping, mapping);
        return edge;
    }
}
