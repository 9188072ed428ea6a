// Stand-in for the modeling platform's graph database and ontologies, which are not to be had.
package org.daldaren.modeling;

import org.daldaren.db.ReadGraph;
import org.daldaren.db.Resource;

/**
 * The modeling ontology, one resource for each name.
 */
public class ModelingResources {

    private static final ModelingResources INSTANCE = new ModelingResources();

    public final Resource ElementToComponent = new Resource("MOD.ElementToComponent");

    public static ModelingResources getInstance(ReadGraph graph) {
        return INSTANCE;
    }
}
