// Stand-in for the modeling platform's graph database and ontologies, which are not to be had.
package org.daldaren.databoard;

/**
 * The bindings of values, here the Java class of the value.
 */
public class Bindings {

    public static final Class<double[]> DOUBLE_ARRAY = double[].class;
    public static final Class<Double> DOUBLE = Double.class;
}
