// Stand-in for the modeling platform's graph database and ontologies, which are not to be had.
package org.daldaren.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.daldaren.db.common.procedure.adapter.TransientCacheAsyncListener;
import org.daldaren.db.common.request.ResourceAsyncRead;
import org.daldaren.db.common.request.UnaryRead;
import org.daldaren.db.exception.DatabaseException;
import org.daldaren.db.procedure.AsyncMultiProcedure;
import org.daldaren.db.procedure.AsyncProcedure;

/**
 * An in-memory graph of types, statements, literal values and ordered sets. Requests run at
 * once on the calling thread.
 */
public class MemoryGraph implements AsyncReadGraph {

    private final Map<Resource, Set<Resource>> types = new HashMap<>();
    private final Map<Resource, Map<Resource, List<Resource>>> statements = new HashMap<>();
    private final Map<Resource, Object> values = new HashMap<>();
    private final Map<Resource, List<Resource>> orderedSets = new HashMap<>();

    public void claimType(Resource resource, Resource type) {
        types.computeIfAbsent(resource, r -> new HashSet<>()).add(type);
    }

    public void claim(Resource subject, Resource predicate, Resource object) {
        statements.computeIfAbsent(subject, s -> new HashMap<>()).computeIfAbsent(predicate, p -> new ArrayList<>()).add(object);
    }

    /** Claims a new literal holding the value as the object of the subject under the predicate. */
    public void claimValue(Resource subject, Resource predicate, Object value) {
        Resource literal = new Resource(String.valueOf(value));
        values.put(literal, value);
        claim(subject, predicate, literal);
    }

    public void addToOrderedSet(Resource set, Resource element) {
        orderedSets.computeIfAbsent(set, s -> new ArrayList<>()).add(element);
    }

    private List<Resource> objects(Resource subject, Resource predicate) {
        return statements.getOrDefault(subject, Map.of()).getOrDefault(predicate, List.of());
    }

    @Override
    public boolean isInstanceOf(Resource resource, Resource type) {
        return types.getOrDefault(resource, Set.of()).contains(type);
    }

    @Override
    public Resource getSingleObject(Resource subject, Resource predicate) throws DatabaseException {
        List<Resource> objects = objects(subject, predicate);
        if (objects.size() != 1) {
            throw new DatabaseException(subject + " has " + objects.size() + " objects under " + predicate + ", not one");
        }
        return objects.get(0);
    }

    @Override
    public <T> T getRelatedValue(Resource subject, Resource predicate, Class<T> binding) throws DatabaseException {
        Object value = values.get(getSingleObject(subject, predicate));
        if (!binding.isInstance(value)) {
            throw new DatabaseException(subject + " has no " + binding.getSimpleName() + " value under " + predicate);
        }
        return binding.cast(value);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getRelatedValue(Resource subject, Resource predicate) throws DatabaseException {
        return (T) getRelatedValue(subject, predicate, Object.class);
    }

    @Override
    public <T> T getRelatedValue2(Resource subject, Resource predicate, Class<T> binding) throws DatabaseException {
        return getRelatedValue(subject, predicate, binding);
    }

    @Override
    public <T> T getPossibleRelatedValue2(Resource subject, Resource predicate, Class<T> binding) throws DatabaseException {
        return objects(subject, predicate).isEmpty() ? null : getRelatedValue(subject, predicate, binding);
    }

    @Override
    public <T> void syncRequest(ResourceAsyncRead<T> request, AsyncProcedure<T> procedure) throws DatabaseException {
        request.perform(this, procedure);
    }

    @Override
    public <T> T syncRequest(UnaryRead<?, T> request, TransientCacheAsyncListener listener) throws DatabaseException {
        return request.perform(this);
    }

    @Override
    public void forOrderedSet(Resource set, AsyncMultiProcedure<Resource> procedure) {
        for (Resource element : orderedSets.getOrDefault(set, List.of())) {
            procedure.execute(this, element);
        }
        procedure.finished(this);
    }

    @Override
    public void forTypes(Resource resource, AsyncProcedure<Set<Resource>> procedure) {
        procedure.execute(this, types.getOrDefault(resource, Set.of()));
    }
}
