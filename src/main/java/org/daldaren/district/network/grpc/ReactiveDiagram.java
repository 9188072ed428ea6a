/*
 * Turns a diagram resource into a reactive stream of map features. diagramComponents wraps an
 * asynchronous database walk of the diagram's ordered contents in a Flux of TypedResource entries.
 * features removes duplicate entries and converts each COMPONENT entry into either a vertex
 * feature (a point with elevation) or an edge feature (a polyline), each carrying the name of its
 * mapping resource; every other entry becomes a sentinel that is filtered out. mergeArray builds
 * the flat coordinate arrays for edge polylines.
 */
package org.daldaren.district.network.grpc;

import java.util.ArrayList;
import java.util.List;

import org.daldaren.databoard.Bindings;
import org.daldaren.db.AsyncReadGraph;
import org.daldaren.db.ReadGraph;
import org.daldaren.db.Resource;
import org.daldaren.db.common.procedure.adapter.TransientCacheAsyncListener;
import org.daldaren.db.common.request.UnaryRead;
import org.daldaren.db.exception.DatabaseException;
import org.daldaren.db.procedure.AsyncProcedure;
import org.daldaren.diagram.stubs.DiagramResource;
import org.daldaren.district.network.ontology.DistrictNetworkResource;
import org.daldaren.layer0.Layer0;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import reactor.core.publisher.Flux;
import reactor.core.publisher.FluxSink;

public class ReactiveDiagram {

    private static final Logger LOGGER = LoggerFactory.getLogger(ReactiveDiagram.class);

    /**
     * Sentinel for entries that yield no feature; features drops it by reference comparison, so
     * its null members are never read downstream.
     */
    private static final Feature<Geometry> EMPTY_GEOM = new Feature<Geometry>() {
        @Override
        public Class<Geometry> type() {
            return null;
        }
        @Override
        public Geometry geometry() {
            return null;
        }
        @Override
        public Properties properties() {
            return null;
        }
        @Override
        public String id() {
            return null;
        }
    };
    /**
     * Default edge geometry when the geometry lookup throws; zero length adds no points between
     * the end vertices.
     */
    public static final double[] EMPTY = new double[0];
    public static final short[] EMPTY_RGBA = new short[0];

    private short[][] colors = new short[][] {
        { 34,  167, 240},
        {236, 100, 75},
        {135, 211, 124},
    };

    private List<Resource> mappings = new ArrayList<Resource>();

    public static void test(AsyncReadGraph graph, Resource diagramResource) {
        features(graph, diagramResource)
        .subscribe()
        ;
    }

    /**
     * distinct relies on TypedResource.equals, so an entry repeated with the same resource, type
     * and identifier passes once, while the same resource under another type still passes. Each
     * entry is converted with the same graph as it arrives.
     */
    public static Flux<Feature<Geometry>> features(ReadGraph graph, Resource diagramResource) {
        return diagramComponents(graph, diagramResource)
        .distinct()
        .map(typedResource -> processTypedResource(graph, typedResource))
        .filter(geom -> geom != EMPTY_GEOM)
        ;
    }

    /**
     * The walk is started on subscription, so each subscriber issues its own request. Entries,
     * completion and most errors are pushed into the sink by ReactiveDiagramContentRequest; a
     * DatabaseException thrown here is logged and fails the stream.
     */
    public static Flux<TypedResource> diagramComponents(ReadGraph graph, Resource diagramResource) {
        return Flux.create(sink -> {
            try {
                graph.syncRequest(new ReactiveDiagramContentRequest(diagramResource, sink),
                        new ReactiveDiagramContentProcedure(sink));
            } catch (DatabaseException e) {
                LOGGER.error("Could not list diagram components", e);
                sink.error(e);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public static <T extends Geometry> Feature<T> processTypedResource(ReadGraph graph, TypedResource typedResource) {
        DistrictNetworkResource DN = DistrictNetworkResource.getInstance(graph);
        DiagramResource DIA = DiagramResource.getInstance(graph);

        Resource component = typedResource.getResource();
        String identifier = typedResource.getIdentifier();

        switch(typedResource.getType()) {
        case COMPONENT:
            try {
                if(graph.isInstanceOf(component, DN.Vertex)) {

                    // getRelatedValue and getSingleObject throw when the location or mapping is
                    // missing or the mapping is not unique, which lands in the catch below and
                    // yields the sentinel.
                    double[] coords = graph.getRelatedValue(component, DIA.HasLocation, Bindings.DOUBLE_ARRAY);

                    Resource mapping = graph.getSingleObject(component, DN.HasMapping);

                    String mappingName = graph.syncRequest(new MappingTypeRead(mapping), TransientCacheAsyncListener.instance());
                    Double elevation = graph.getRelatedValue(component, DN.Vertex_HasElevation, Bindings.DOUBLE);

                    return (Feature<T>) new DistrictNetworkVertexFeature(identifier, coords, mappingName, elevation);
                } else {
                    // Every non-vertex component is treated as an edge and needs exactly one start
                    // and one end vertex.
                    Resource startVertex = graph.getSingleObject(component, DN.HasStartVertex);
                    Resource endVertex = graph.getSingleObject(component, DN.HasEndVertex);

                    double[] startCoords = graph.getRelatedValue2(startVertex, DIA.HasLocation, Bindings.DOUBLE_ARRAY);
                    double[] endCoords = graph.getRelatedValue2(endVertex, DIA.HasLocation, Bindings.DOUBLE_ARRAY);

                    double[] geometry = EMPTY;
                    try {
                        // The possible-value lookup may return null when no geometry is stored;
                        // mergeArray then skips it, and only a thrown exception leaves the empty
                        // default.
                        geometry = graph.getPossibleRelatedValue2(component, DN.Edge_HasGeometry, Bindings.DOUBLE_ARRAY);
                    } catch (Exception e) {
                        // No geometry
                    }

                    // Builds start, inner points, end as flat pairs; for example start [1,2],
                    // geometry [3,4,5,6] and end [7,8] give [1,2,3,4,5,6,7,8], and with no
                    // geometry the line is just [1,2,7,8].
                    double[] line = mergeArray(mergeArray(startCoords, geometry), endCoords);

                    Resource mapping = graph.getSingleObject(component, DN.HasMapping);

                    String mappingName = graph.syncRequest(new MappingTypeRead(mapping), TransientCacheAsyncListener.instance());

                    return (Feature<T>) new DistrictNetworkEdgeFeature(identifier, line, mappingName);
                }
            } catch (DatabaseException e) {
                LOGGER.error("Could not process typed resource", e);
            }
            break;
        default:
            break;
        }

        return (Feature<T>) EMPTY_GEOM;
    }


    /**
     * Concatenates two arrays into a new one; a null argument returns the other argument itself
     * rather than a copy, and two nulls return null. Lengths 2 and 4 give a result of length 6
     * with the second array starting at index 2.
     */
    public static double[] mergeArray(double[] firstArray, double[] secondArray) {
        if (firstArray == null) {
            return secondArray;
        }
        if (secondArray == null) {
            return firstArray;
        }

        int fal = firstArray.length;
        int sal = secondArray.length;
        double[] result = new double[fal + sal];

        System.arraycopy(firstArray, 0, result, 0, fal);
        System.arraycopy(secondArray, 0, result, fal, sal);

        return result;
    }

    /**
     * Callback for the request's single result; the stream is fed through the sink by the request
     * itself, so the result is ignored here and errors are only printed.
     */
    private static class ReactiveDiagramContentProcedure implements AsyncProcedure<TypedResource> {
        private FluxSink<TypedResource> sink;

        public ReactiveDiagramContentProcedure(FluxSink<TypedResource> sink) {
            this.sink = sink;
        }

        @Override
        public void execute(AsyncReadGraph g, TypedResource result) {
        }

        @Override
        public void exception(AsyncReadGraph g, Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Reads the Layer0 name of a mapping resource, which becomes the mapping name on both vertex
     * and edge features.
     */
    private static class MappingTypeRead extends UnaryRead<Resource, String> {

        public MappingTypeRead(Resource mapping) {
            super(mapping);
        }

        @Override
        public String perform(ReadGraph graph) throws DatabaseException {
            return graph.getRelatedValue(parameter, Layer0.getInstance(graph).HasName);
        }
    }
}
