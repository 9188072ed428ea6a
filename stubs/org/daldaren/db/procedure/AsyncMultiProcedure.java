// Stand-in for the modeling platform's graph database and ontologies, which are not to be had.
package org.daldaren.db.procedure;

import org.daldaren.db.AsyncReadGraph;

/**
 * Receives each result of an asynchronous read, then its end.
 */
public interface AsyncMultiProcedure<T> {

    void execute(AsyncReadGraph graph, T result);

    void finished(AsyncReadGraph graph);

    void exception(AsyncReadGraph graph, Throwable throwable);
}
