// Stand-in for the modeling platform's graph database and ontologies, which are not to be had.
package org.daldaren.layer0;

import org.daldaren.db.ReadGraph;
import org.daldaren.db.Resource;

/**
 * The base ontology, one resource for each name.
 */
public class Layer0 {

    private static final Layer0 INSTANCE = new Layer0();

    public final Resource HasName = new Resource("L0.HasName");
    public final Resource PartOf = new Resource("L0.PartOf");

    public static Layer0 getInstance(ReadGraph graph) {
        return INSTANCE;
    }
}
