// Stand-in for the modeling platform's graph database and ontologies, which are not to be had.
package org.daldaren.db.layer0.variable;

import org.daldaren.db.ReadGraph;
import org.daldaren.db.Resource;
import org.daldaren.db.exception.DatabaseException;
import org.daldaren.layer0.Layer0;

/**
 * The path of a resource in the part-of tree.
 */
public class RVI {

    private final Resource resource;

    RVI(Resource resource) {
        this.resource = resource;
    }

    /**
     * The names from below the context down to the resource, each after a slash, such as /Pump1;
     * throws when the resource is not below the context.
     */
    public String asString(ReadGraph graph, Variable context) throws DatabaseException {
        Layer0 L0 = Layer0.getInstance(graph);
        StringBuilder path = new StringBuilder();
        for (Resource r = resource; r != context.resource; r = graph.getSingleObject(r, L0.PartOf)) {
            path.insert(0, "/" + graph.getRelatedValue(r, L0.HasName, String.class));
        }
        return path.toString();
    }
}
