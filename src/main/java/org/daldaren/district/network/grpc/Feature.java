package org.daldaren.district.network.grpc;

/**
 * One feature of a diagram: its geometry, its properties and the RVI identifier of its component.
 */
public interface Feature<T extends Geometry> {

    Class<T> type();

    T geometry();

    Properties properties();

    /**
     * The path below the configuration, as /Pump1. It is empty when the element has no component.
     */
    String id();
}
