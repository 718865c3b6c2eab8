// Stand-in for the session server's interface (outside code that can't be had): a server exception
package wps.server;

import wpc.orb.UserException;

public class DatasetNotOpenForWriteException extends UserException {
}
