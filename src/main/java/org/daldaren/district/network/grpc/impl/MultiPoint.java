/*
 * A Geometry that holds no coordinates and always reports Dimension.TWO as its dimension.
 */
package org.daldaren.district.network.grpc.impl;

import org.daldaren.district.network.grpc.Geometry;

public class MultiPoint implements Geometry {
    @Override
    public double[] bbox() {
	return null;
    }

    @Override
    public Dimension dimension() {
	return Dimension.TWO;
    }

}
