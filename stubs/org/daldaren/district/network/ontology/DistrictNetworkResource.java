// Stand-in for the modeling platform's graph database and ontologies, which are not to be had.
package org.daldaren.district.network.ontology;

import org.daldaren.db.ReadGraph;
import org.daldaren.db.Resource;

/**
 * The district network ontology, one resource for each name.
 */
public class DistrictNetworkResource {

    private static final DistrictNetworkResource INSTANCE = new DistrictNetworkResource();

    public final Resource Vertex = new Resource("DN.Vertex");
    public final Resource HasMapping = new Resource("DN.HasMapping");
    public final Resource Vertex_HasElevation = new Resource("DN.Vertex.HasElevation");
    public final Resource HasStartVertex = new Resource("DN.HasStartVertex");
    public final Resource HasEndVertex = new Resource("DN.HasEndVertex");
    public final Resource Edge_HasGeometry = new Resource("DN.Edge.HasGeometry");
    public final Resource MappedComponent = new Resource("DN.MappedComponent");

    public static DistrictNetworkResource getInstance(ReadGraph graph) {
        return INSTANCE;
    }
}
