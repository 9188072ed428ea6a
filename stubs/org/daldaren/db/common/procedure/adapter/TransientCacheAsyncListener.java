// Stand-in for the modeling platform's graph database and ontologies, which are not to be had.
package org.daldaren.db.common.procedure.adapter;

/**
 * The listener that asks for a request's result to be cached. This graph caches nothing, so
 * it is only a marker.
 */
public final class TransientCacheAsyncListener {

    private static final TransientCacheAsyncListener INSTANCE = new TransientCacheAsyncListener();

    public static TransientCacheAsyncListener instance() {
        return INSTANCE;
    }
}
