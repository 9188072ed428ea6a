/*
 * Wraps one district network edge as a line feature: the constructor turns a flat coordinate array
 * into a two-dimensional Line and records the mapping name, and the accessors hand back these same
 * objects each time.
 */
package org.daldaren.district.network.grpc;

import org.daldaren.district.network.grpc.impl.Line;
import org.daldaren.district.network.grpc.impl.PropertiesImpl;

/**
 * Line feature of a district network edge, carrying its mapping name as a property.
 */
public class DistrictNetworkEdgeFeature implements Feature<Line> {

    private final String identifier;
    private final Line line;
    private final PropertiesImpl properties = new PropertiesImpl();

    public DistrictNetworkEdgeFeature(String identifier, double[] line, String mappingName) {
        this.identifier = identifier;
        // The array holds flat x, y pairs, such as {0, 0, 1, 1, 2, 0} for a line through three
        // points.
        this.line = Line.fromLine(line, Geometry.Dimension.TWO);
        properties.put("mappingName", mappingName);
    }

    @Override
    public Class<Line> type() {
        return Line.class;
    }

    @Override
    public Line geometry() {
        return line;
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
