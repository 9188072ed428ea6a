// Stand-in for the modeling platform's graph database and ontologies, which are not to be had.
package org.daldaren.db;

import java.util.Set;

import org.daldaren.db.procedure.AsyncMultiProcedure;
import org.daldaren.db.procedure.AsyncProcedure;

/**
 * The reads that answer through procedures.
 */
public interface AsyncReadGraph extends ReadGraph {

    void forOrderedSet(Resource set, AsyncMultiProcedure<Resource> procedure);

    void forTypes(Resource resource, AsyncProcedure<Set<Resource>> procedure);
}
