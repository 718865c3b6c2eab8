// Stand-in for the session server's interface (outside code that can't be had): a server exception
package wps.server;

import wpc.orb.UserException;

public class ErrorReadingDataset extends UserException {
    public String dataset_name;
    public String reason;

    public ErrorReadingDataset() {
    }

    public ErrorReadingDataset(String dataset_name, String reason) {
        this.dataset_name = dataset_name;
        this.reason = reason;
    }
}
