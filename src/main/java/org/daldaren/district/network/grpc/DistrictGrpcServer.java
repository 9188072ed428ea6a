package org.daldaren.district.network.grpc;

/**
 * The district gRPC server that the grpcwebproxy forwards to.
 */
public class DistrictGrpcServer {

    /**
     * Port of the district gRPC server on localhost. It is read once at class load from
     * DISTRICT_GRPC_SERVER_PORT and defaults to 6789.
     */
    public static final int DISTRICT_GRPC_SERVER_PORT = Integer.parseInt(GrpcWebProxy.getenv("DISTRICT_GRPC_SERVER_PORT", "6789"));
}
