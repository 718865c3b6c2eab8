// Stand-in for the session server's interface (outside code that can't be had): a server exception
package wps.server;

import wpc.orb.UserException;

public class ErrorWritingDataset extends UserException {
    public String dataset_name;
    public String reason;

    public ErrorWritingDataset() {
    }

    public ErrorWritingDataset(String dataset_name, String reason) {
        this.dataset_name = dataset_name;
        this.reason = reason;
    }
}
