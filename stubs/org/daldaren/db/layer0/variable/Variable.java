// Stand-in for the modeling platform's graph database and ontologies, which are not to be had.
package org.daldaren.db.layer0.variable;

import org.daldaren.db.ReadGraph;
import org.daldaren.db.Resource;
import org.daldaren.db.exception.DatabaseException;
import org.daldaren.layer0.Layer0;

/**
 * The variable of a resource in the part-of tree.
 */
public class Variable {

    final Resource resource;

    Variable(Resource resource) {
        this.resource = resource;
    }

    /** The resource's RVI, or null when the resource has no name. */
    public RVI getPossibleRVI(ReadGraph graph) throws DatabaseException {
        String name = graph.getPossibleRelatedValue2(resource, Layer0.getInstance(graph).HasName, String.class);
        return name == null ? null : new RVI(resource);
    }
}
