// Stand-in for the session server's interface (outside code that can't be had): a dataset batch counter
package wps.server;

import wpc.orb.RemoteObject;

public interface DatasetBatchCounter extends RemoteObject {
    long count(long batchSize);
}
