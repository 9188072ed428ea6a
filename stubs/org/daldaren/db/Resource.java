// Stand-in for the modeling platform's graph database and ontologies, which are not to be had.
package org.daldaren.db;

/**
 * A resource of the in-memory graph. Two resources are equal only when they are the same
 * object; the name is for printing.
 */
public final class Resource {

    private final String name;

    public Resource(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
