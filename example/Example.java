import com.taldetra.connectapi.Connector;
import com.taldetra.connectapi.provider.http.HttpConnector;
import com.taldetra.connectapi.provider.orb.OrbConnector;
import com.taldetra.sessionapi.OutputLine;
import com.taldetra.sessionapi.SessionState;
import com.taldetra.sessionapi.WpsSession;
import com.taldetra.sessionapi.dataset.DatasetHandle;
import com.taldetra.sessionapi.dataset.DatasetOpenMode;
import com.taldetra.sessionapi.dataset.LibraryMemberInfo;
import com.taldetra.sessionapi.dataset.LibraryMemberType;

/**
 * Connects to a session server, reads a dataset from a library on a folder, prints it with submitted code and
 * shows the log and the listing.
 *
 * Usage: java -cp 'target/classes:target/lib/*' example/Example.java (http://HOST:PORT/ | pipe:PATH) FOLDER [TOKEN]
 */
public class Example {
    public static void main(String[] args) throws Exception {
        Connector connector = args[0].startsWith("pipe:")
                ? OrbConnector.createUsingNamedPipe("localhost", args[0].substring("pipe:".length()))
                : new HttpConnector(args[0], args.length > 2 ? args[2] : "", HttpConnector.EventMode.poll(200));
        // On the ORB the two numbers are how often, and how many milliseconds apart, to look for the server.
        WpsSession session = connector.createWpsSession(10, 200);
        session.init();

        session.assignLibrary("MYLIB", args[1], "", "");
        String dataset = null;
        System.out.println("Members of MYLIB:");
        for (LibraryMemberInfo member : session.getLibraryMemberInfo("MYLIB")) {
            System.out.println("  " + member.getName() + " (" + member.getType() + ")");
            if (dataset == null && member.getType() == LibraryMemberType.DATA) {
                dataset = member.getName();
            }
        }

        DatasetHandle handle = session.openDataset("MYLIB", dataset, DatasetOpenMode.READ_ONLY);
        System.out.println("First records of MYLIB." + dataset + ":");
        // The values come one after another, record by record.
        int columns = session.getDatasetInfo(handle).getColumnCount();
        java.util.List<String> values = session.getDatasetFormattedRecords(handle, 0, 5);
        for (int i = 0; i < values.size(); i += columns) {
            System.out.println("  " + String.join(" | ", values.subList(i, i + columns)));
        }
        session.closeDataset(handle);

        session.submit("proc print data=MYLIB." + dataset + "; run;");
        while (session.getState() == SessionState.BUSY) {
            Thread.sleep(100);
        }
        System.out.println("Log:");
        for (OutputLine line : session.getLog().getLines()) {
            System.out.println("  " + line.getText());
        }
        System.out.println("Listing, page 1:");
        for (OutputLine line : session.getListingFilePage(0).getOutputLines()) {
            System.out.println("  " + line.getText());
        }

        session.shutdown(false);
        connector.close();
    }
}
