// Stand-in for the session server's interface (outside code that can't be had): the dataset open modes
package wps.server;

public enum DatasetOpenMode {
    DatasetOpenModeRead, DatasetOpenModeWrite
}
