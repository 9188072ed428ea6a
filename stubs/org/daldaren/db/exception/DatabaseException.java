// Stand-in for the modeling platform's graph database and ontologies, which are not to be had.
package org.daldaren.db.exception;

/**
 * A read that the data in the graph cannot answer.
 */
public class DatabaseException extends Exception {

    private static final long serialVersionUID = 1L;

    public DatabaseException(String message) {
        super(message);
    }
}
