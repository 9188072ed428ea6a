// Stand-in for the modeling platform's graph database and ontologies, which are not to be had.
package org.daldaren.db.common.request;

import org.daldaren.db.AsyncReadGraph;
import org.daldaren.db.Resource;
import org.daldaren.db.procedure.AsyncProcedure;

/**
 * An asynchronous request about one resource.
 */
public abstract class ResourceAsyncRead<T> {

    protected final Resource resource;

    public ResourceAsyncRead(Resource resource) {
        this.resource = resource;
    }

    public abstract void perform(AsyncReadGraph graph, AsyncProcedure<T> procedure);
}
