/*
 * Wraps one district network vertex as a point feature: the constructor builds a two-dimensional
 * Point from the coordinates and puts the mapping name and elevation into its own property map.
 * The accessors return these same objects, so a put on the returned properties stays on the
 * feature.
 */
package org.daldaren.district.network.grpc;

import org.daldaren.district.network.grpc.impl.Point;
import org.daldaren.district.network.grpc.impl.PropertiesImpl;

/**
 * Point feature of a district network vertex, carrying its mapping name and elevation as
 * properties.
 */
public class DistrictNetworkVertexFeature implements Feature<Point> {

    private final String identifier;
    private final Point point;
    private final PropertiesImpl properties = new PropertiesImpl();

    public DistrictNetworkVertexFeature(String identifier, double[] coords, String mappingName, Double elevation) {
        this.identifier = identifier;
        this.point = Point.fromCoords(coords, Geometry.Dimension.TWO);
        properties.put("mappingName", mappingName);
        // The elevation is a boxed Double; ReactiveDiagramTest reads 12.5 back from here as a JSON
        // number.
        properties.put("elevation", elevation);
    }

    @Override
    public Class<Point> type() {
        return Point.class;
    }

    @Override
    public Point geometry() {
        return point;
    }

    @Override
    public Properties properties() {
        return properties;
    }

    @Override
    public String id() {
        return identifier;
    }
}
