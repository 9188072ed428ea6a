/*
 * Wraps a caller-supplied coordinate array and a Dimension as a Geometry. The fromLine factory
 * only calls the constructor, and getCoords hands back the very array that was passed in.
 */
package org.daldaren.district.network.grpc.impl;

import org.daldaren.district.network.grpc.Geometry;

public class Line implements Geometry {
    
    private double[] coords;
    private Dimension dimension;
    
    public Line(double[] coords, Dimension dimension) {
        // The array reference is stored as given, so later changes by the caller show through
        // getCoords.
        this.coords = coords;
        this.dimension = dimension;
    }

    public double[] getCoords() {
	return coords;
    }

    @Override
    public double[] bbox() {
	return null;
    }

    @Override
    public Dimension dimension() {
	return dimension;
    }
    
    public static Line fromLine(double[] line, Dimension dim) {
        return new Line(line, dim);
    }
    
}
