// Stands in for the ORB runtime (outside code that can't be had): a two-way byte connection
package wpc.orb;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface Connection {
    InputStream getInputStream();

    OutputStream getOutputStream();

    void close() throws IOException;
}
