// Stand-in for the modeling platform's graph database and ontologies, which are not to be had.
package org.daldaren.db.procedure;

import org.daldaren.db.AsyncReadGraph;

/**
 * Receives the result of an asynchronous read.
 */
public interface AsyncProcedure<T> {

    void execute(AsyncReadGraph graph, T result);

    void exception(AsyncReadGraph graph, Throwable throwable);
}
