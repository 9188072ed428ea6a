// Stand-in for the modeling platform's graph database and ontologies, which are not to be had.
package org.daldaren.db.common.request;

import org.daldaren.db.ReadGraph;
import org.daldaren.db.exception.DatabaseException;

/**
 * A synchronous request with one parameter.
 */
public abstract class UnaryRead<P, R> {

    protected final P parameter;

    public UnaryRead(P parameter) {
        this.parameter = parameter;
    }

    public abstract R perform(ReadGraph graph) throws DatabaseException;
}
