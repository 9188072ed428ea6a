/*
 * Checks the features that ReactiveDiagram.features streams for diagrams built with Example's
 * helpers in an in-memory graph: their order, ids, geometries and properties, which elements give
 * none, and that a diagram outside any configuration fails the stream. Each test gets a fresh
 * graph in which the diagram is part of the configuration.
 */
package org.daldaren.district.network.grpc;

import static org.daldaren.district.network.grpc.example.Example.edge;
import static org.daldaren.district.network.grpc.example.Example.element;
import static org.daldaren.district.network.grpc.example.Example.mapping;
import static org.daldaren.district.network.grpc.example.Example.vertex;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.time.Duration;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import org.daldaren.db.MemoryGraph;
import org.daldaren.db.Resource;
import org.daldaren.db.exception.DatabaseException;
import org.daldaren.diagram.stubs.DiagramResource;
import org.daldaren.district.network.grpc.impl.Line;
import org.daldaren.district.network.grpc.impl.Point;
import org.daldaren.layer0.Layer0;
import org.junit.jupiter.api.Test;

class ReactiveDiagramTest {

    private final MemoryGraph graph = new MemoryGraph();
    private final Resource configuration = new Resource("Configuration");
    private final Resource diagram = new Resource("Diagram");

    ReactiveDiagramTest() {
        // Without this PartOf the configuration context cannot be found, as
        // failingConfigurationContextFailsTheFlux shows.
        graph.claim(diagram, Layer0.getInstance(graph).PartOf, configuration);
    }

    private List<Feature<Geometry>> features() {
        // Waits for the Flux to complete and gathers every feature; an error signal is rethrown
        // here.
        return ReactiveDiagram.features(graph, diagram).collectList().block();
    }

    @Test
    void vertexAndEdgeFeaturesInDiagramOrder() {
        Resource pump1 = vertex(graph, diagram, configuration, "Pump1", new double[] {0, 0}, 12.5, mapping(graph, "Pump"));
        Resource pump2 = vertex(graph, diagram, configuration, "Pump2", new double[] {2, 0}, 10.0, mapping(graph, "Pump"));
        edge(graph, diagram, configuration, "Pipe1", pump1, pump2, new double[] {1, 1}, mapping(graph, "Pipe"));

        List<Feature<Geometry>> features = features();

        // Ids are name paths below the configuration, and the order follows the diagram's ordered
        // set, with vertices and edges in the order they were added.
        assertEquals(List.of("/Pump1", "/Pump2", "/Pipe1"), features.stream().map(Feature::id).toList());
        Feature<Geometry> vertex = features.get(0);
        assertEquals(Point.class, vertex.type());
        assertArrayEquals(new double[] {0, 0}, ((Point) vertex.geometry()).coordinates());
        assertEquals("Pump", ((JsonPrimitive) vertex.properties().get("mappingName")).getAsString());
        assertEquals(12.5, ((JsonPrimitive) vertex.properties().get("elevation")).getAsDouble());
        JsonArray tags = new JsonArray();
        // A put on the returned properties is seen by the next get, so the feature keeps one live
        // property map.
        vertex.properties().put("tags", tags);
        assertEquals(tags, vertex.properties().get("tags"));
        Feature<Geometry> edge = features.get(2);
        assertEquals(Line.class, edge.type());
        // The line runs from the start vertex (0, 0) through the stored point (1, 1) to the end
        // vertex (2, 0).
        assertArrayEquals(new double[] {0, 0, 1, 1, 2, 0}, ((Line) edge.geometry()).getCoords());
        assertEquals("Pipe", ((JsonPrimitive) edge.properties().get("mappingName")).getAsString());
    }

    @Test
    void straightEdgeNoFeatureForConnectionOrFailingReadAndEmptyIdWithoutComponent() {
        DiagramResource DIA = DiagramResource.getInstance(graph);
        Resource pump = mapping(graph, "Pump");
        Resource start = vertex(graph, diagram, configuration, "Pump1", new double[] {0, 0}, 1.0, pump);
        // A null name gives a vertex with no component, whose id comes out as the empty string.
        Resource end = vertex(graph, diagram, configuration, null, new double[] {2, 0}, 1.0, pump);
        edge(graph, diagram, configuration, "Pipe1", start, end, null, mapping(graph, "Pipe"));
        // The test name counts the unmapped vertex below as a failing read; the assertion shows
        // that it and this connection are skipped while the rest still stream.
        element(graph, diagram, configuration, "Connection1", DIA.Connection, DIA.RouteGraphConnection);
        vertex(graph, diagram, configuration, "Unmapped1", new double[] {5, 5}, 1.0, null);

        List<Feature<Geometry>> features = features();

        assertEquals(List.of("/Pump1", "", "/Pipe1"), features.stream().map(Feature::id).toList());
        // With no stored geometry the edge is the straight two-point line between its vertices.
        assertArrayEquals(new double[] {0, 0, 2, 0}, ((Line) features.get(2).geometry()).getCoords());
    }

    @Test
    void failingConfigurationContextFailsTheFlux() {
        // Orphan has no PartOf, so looking up its configuration throws DatabaseException;
        // blockLast rethrows the error wrapped in a RuntimeException, and the 10-second limit
        // stops a stream that never ends from hanging the test.
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> ReactiveDiagram.features(graph, new Resource("Orphan")).blockLast(Duration.ofSeconds(10)));
        assertInstanceOf(DatabaseException.class, e.getCause());
    }
}
