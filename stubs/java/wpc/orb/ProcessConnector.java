// Stands in for the ORB runtime (outside code that can't be had): a connection over a child process's standard streams
package wpc.orb;

public class ProcessConnector implements Connector {
    private final Process process;

    public ProcessConnector(Process process) {
        this.process = process;
    }

    @Override
    public Connection connect() {
        return new StreamConnection(process.getInputStream(), process.getOutputStream());
    }
}
