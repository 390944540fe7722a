/*
 * Stand-in for the DSM gRPC service, the maker's server that creates Hive tables (no Hive here).
 * createHiveTable makes the table's partition folder under a warehouse folder, as Hive lays it
 * out, and answers its path.
 */
package stubs;

import com.renvedex.dsm.grpc.dto.RawCreateResponse;
import com.renvedex.dsm.grpc.dto.RawRequest;
import com.renvedex.dsm.grpc.dto.RawServiceGrpc;

import io.grpc.Server;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import io.grpc.stub.StreamObserver;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;

public class DsmStub extends RawServiceGrpc.RawServiceImplBase {

    private final File warehouse;
    private final Server server;

    public DsmStub(int port, File warehouse) throws IOException {
        this.warehouse = warehouse;
        this.server = NettyServerBuilder.forAddress(new InetSocketAddress("127.0.0.1", port)).addService(this).build().start();
    }

    public int port() {
        return server.getPort();
    }

    public void stop() {
        server.shutdownNow();
    }

    @Override
    public void createHiveTable(RawRequest request, StreamObserver<RawCreateResponse> responseObserver) {
        responseObserver.onNext(create(request));
        responseObserver.onCompleted();
    }

    private RawCreateResponse create(RawRequest request) {
        RawCreateResponse.Builder response = RawCreateResponse.newBuilder();
        if (request.getDatabaseName().trim().isEmpty()) {
            return response.setCode(1).setMessage("database_name is empty").build();
        }
        if (request.getTableName().trim().isEmpty()) {
            return response.setCode(1).setMessage("table_name is empty").build();
        }
        if (request.getFields().trim().isEmpty()) {
            return response.setCode(1).setMessage("fields is empty").build();
        }
        String[] partitions = request.getPartitions().isEmpty() ? new String[0] : request.getPartitions().split(",");
        String[] values = request.getPartitionValues().isEmpty() ? new String[0] : request.getPartitionValues().split(",");
        if (partitions.length != values.length) {
            return response.setCode(2).setMessage("partitions has " + partitions.length
                    + " entries but partition_values has " + values.length).build();
        }
        String table = request.getTableName().trim().toLowerCase();
        File folder = new File(new File(warehouse, request.getDatabaseName().trim().toLowerCase() + ".db"), table);
        for (int i = 0; i < partitions.length; i++) {
            folder = new File(folder, partitions[i].trim() + "=" + values[i].trim());
        }
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return response.setCode(3).setMessage("cannot create " + folder).build();
        }
        return response.setCode(0).setMessage("success").setTableName(table).setPath(folder.getAbsolutePath()).build();
    }
}
