// Stand-in for the modeling platform's graph database and ontologies, which are not to be had.
package org.daldaren.diagram.stubs;

import org.daldaren.db.ReadGraph;
import org.daldaren.db.Resource;

/**
 * The diagram ontology, one resource for each name.
 */
public class DiagramResource {

    private static final DiagramResource INSTANCE = new DiagramResource();

    public final Resource HasLocation = new Resource("DIA.HasLocation");
    public final Resource Element = new Resource("DIA.Element");
    public final Resource Connection = new Resource("DIA.Connection");
    public final Resource RouteGraphConnection = new Resource("DIA.RouteGraphConnection");

    public static DiagramResource getInstance(ReadGraph graph) {
        return INSTANCE;
    }
}
