package org.daldaren.district.network.grpc;

/**
 * Geometry of a feature: a point, a line or a set of points, in a given dimension.
 */
public interface Geometry {

    /**
     * Only two dimensions, so coordinates come as x, y pairs.
     */
    enum Dimension { TWO }

    double[] bbox();

    Dimension dimension();
}
