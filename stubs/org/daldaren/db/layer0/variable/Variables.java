// Stand-in for the modeling platform's graph database and ontologies, which are not to be had.
package org.daldaren.db.layer0.variable;

import org.daldaren.db.ReadGraph;
import org.daldaren.db.Resource;
import org.daldaren.db.exception.DatabaseException;
import org.daldaren.layer0.Layer0;

/**
 * Variables of resources.
 */
public class Variables {

    /** The configuration that the diagram is part of. */
    public static Variable getConfigurationContext(ReadGraph graph, Resource diagram) throws DatabaseException {
        return new Variable(graph.getSingleObject(diagram, Layer0.getInstance(graph).PartOf));
    }

    public static Variable getVariable(ReadGraph graph, Resource resource) {
        return new Variable(resource);
    }
}
