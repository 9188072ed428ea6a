// Stand-in for the modeling platform's graph database and ontologies, which are not to be had.
package org.daldaren.db;

import org.daldaren.db.common.procedure.adapter.TransientCacheAsyncListener;
import org.daldaren.db.common.request.ResourceAsyncRead;
import org.daldaren.db.common.request.UnaryRead;
import org.daldaren.db.exception.DatabaseException;
import org.daldaren.db.procedure.AsyncProcedure;

/**
 * The synchronous reads. A binding is the Java class of the value read.
 */
public interface ReadGraph {

    boolean isInstanceOf(Resource resource, Resource type);

    /** The one object of the subject under the predicate; throws when there is none or several. */
    Resource getSingleObject(Resource subject, Resource predicate) throws DatabaseException;

    /** The value of the single object; throws when it has none or one of another type. */
    <T> T getRelatedValue(Resource subject, Resource predicate, Class<T> binding) throws DatabaseException;

    <T> T getRelatedValue(Resource subject, Resource predicate) throws DatabaseException;

    <T> T getRelatedValue2(Resource subject, Resource predicate, Class<T> binding) throws DatabaseException;

    /** As getRelatedValue2, but null when the subject has no object under the predicate. */
    <T> T getPossibleRelatedValue2(Resource subject, Resource predicate, Class<T> binding) throws DatabaseException;

    <T> void syncRequest(ResourceAsyncRead<T> request, AsyncProcedure<T> procedure) throws DatabaseException;

    <T> T syncRequest(UnaryRead<?, T> request, TransientCacheAsyncListener listener) throws DatabaseException;
}
