/*
 * Immutable value pairing a database resource with a classification and an identifier string, as
 * emitted by the diagram content walk. Equality and hashing use all three fields, so the same
 * resource with two types or two identifiers gives two distinct values, which decides what
 * features' distinct step removes. toString shows only type and resource.
 */
package org.daldaren.district.network.grpc;

import java.util.Objects;

import org.daldaren.db.Resource;

public class TypedResource {

    private final Resource resource;
    private final Type type;
    private final String identifier;

    /**
     * Only COMPONENT entries are turned into features; NODE and UNKNOWN pass through the stream
     * but are filtered out there.
     */
    public static enum Type { COMPONENT, NODE, UNKNOWN };

    public TypedResource(Resource resource, Type type, String identifier) {
        this.resource = resource;
        this.type = type;
        this.identifier = identifier;
    }

    public Resource getResource() {
        return resource;
    }

    public Type getType() {
        return type;
    }

    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String toString() {
        // Omits the identifier, so two unequal entries can print the same text.
        return new StringBuilder().append(type.toString()).append(" ").append(resource.toString()).toString();
    }

    @Override
    public int hashCode() {
        return Objects.hash(resource, type, identifier);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        TypedResource other = (TypedResource) obj;
        if(Objects.equals(resource, other.resource) &&
        type == other.type &&
        Objects.equals(identifier, other.identifier)) {
            return true;
        }
        return false;
    }

    /**
     * The factories below differ only in the type they fix; none of the fields is checked for
     * null.
     */
    public static TypedResource component(Resource resource, String identifier) {
        return new TypedResource(resource, Type.COMPONENT, identifier);
    }

    public static TypedResource node(Resource resource, String identifier) {
        return new TypedResource(resource, Type.NODE, identifier);
    }

    public static TypedResource unknown(Resource component, String identifier) {
        return new TypedResource(component, Type.UNKNOWN, identifier);
    }

}
