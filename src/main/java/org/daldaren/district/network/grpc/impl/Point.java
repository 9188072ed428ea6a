/*
 * Wraps a coordinate array and a Dimension as a Geometry, in the same way as Line. fromCoords only
 * calls the constructor.
 */
package org.daldaren.district.network.grpc.impl;

import org.daldaren.district.network.grpc.Geometry;

public class Point implements Geometry {
	
	private double[] coordinates;
	private Dimension dimension;

	public Point(double[] coordinates, Dimension dimension) {
		// The reference is kept as given, so a caller that later changes the array also changes
		// this point.
		this.coordinates = coordinates;
	    this.dimension = dimension;
	}

	public double[] coordinates() {
		return coordinates;
	}

	@Override
	public double[] bbox() {
		return null;
	}

	@Override
	public Dimension dimension() {
	    return dimension;
	}
	
	public static Point fromCoords(double[] coords, Dimension dim) {
	    return new Point(coords, dim);
	}

}
