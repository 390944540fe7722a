/*
 * Holds one process-wide blocking stub in a static field, so init must run before anyone uses
 * blockingStub. Each init builds a new channel and replaces the stub.
 */
package com.renvedex.server.taskserver.grpc;

import com.renvedex.dsm.grpc.dto.RawServiceGrpc;

import io.grpc.ManagedChannelBuilder;

/**
 * DSM gRPC客户端：init打开到DSM服务的明文通道，blockingStub调用createHiveTable
 */
public class RawServiceClient {

    public static RawServiceGrpc.RawServiceBlockingStub blockingStub;

    public static void init(String host, int port) {
        blockingStub = RawServiceGrpc.newBlockingStub(ManagedChannelBuilder.forAddress(host, port).usePlaintext().build());
    }
}
