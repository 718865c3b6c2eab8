package com.taldetra.connectapi.provider.orb;

import com.taldetra.connectapi.Connector;
import com.taldetra.sessionadapter.WpsSessionAdapter;
import com.taldetra.sessionadapter.provider.orb.OrbWpsSessionAdapter;
import com.taldetra.sessionapi.WpsSession;
import com.taldetra.sessionapi.provider.orb.OrbWpsSession;
import com.taldetra.sessionapi.system.UnknownException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import wpc.orb.Acceptor;
import wpc.orb.Connection;
import wpc.orb.Endpoint;
import wpc.orb.NamedPipeEndpoint;
import wpc.orb.Orb;
import wpc.orb.ProcessConnector;
import wpc.orb.StreamConnection;

/**
 * A connector that communicates with the session server through an ORB.
 */
public class OrbConnector implements Connector
{
   /**
    * Creates a connection to the session server using a named pipe endpoint.
    *
    * @param host
    *    The server that created the named pipe endpoint.
    * @param pipeName
    *    The full name of the named pipe.
    *
    * @return
    *    The new connector object. The caller should eventually call close() on this object
    *    to close the connection.
    *
    * @throws IOException
    *    The named pipe could not be created.
    *
    */
   public static OrbConnector createUsingNamedPipe(String host, String pipeName) throws IOException
   {
      // The ORB is initialised in the constructor, so the caller owns it from here on and must
      // call close().
      return new OrbConnector(host, pipeName);
   }

   /**
    * Creates a connection to the session server using a stream endpoint.
    *
    * @param input
    *    The input stream of the stream connection.
    * @param output
    *    The output stream of the stream connection.
    *
    * @return
    *    The new connector object. The caller should eventually call close() on this object
    *    to close the connection.
    *
    * @throws IOException
    *    The streams could not be used for connecting.
    *
    */
   public static OrbConnector createUsingStream(InputStream input, OutputStream output) throws IOException
   {
      return new OrbConnector(input, output);
   }

   /**
    * Creates a connection to the session server using a process's standard stream endpoint.
    *
    * @param process
    *    The server process that communicates through its standard streams.
    *
    * @return
    *    The new connector object. The caller should eventually call close() on this object
    *    to close the connection.
    *
    * @throws IOException
    *    The process's standard streams could not be used for connecting.
    *
    */
   public static OrbConnector createUsingProcess(Process process) throws IOException
   {
      return new OrbConnector(process);
   }

   /**
    * Internal constructor for named pipe connectors.
    */
   private OrbConnector(String host, String pipeName) throws IOException
   {
      // This side uses the endpoint's connector, unlike the stream constructor, which gives the
      // ORB an acceptor instead.
      Endpoint endpoint = new NamedPipeEndpoint(host, pipeName);

      orb = Orb.init(endpoint.createConnector());
   }

   /**
    * Internal constructor for stream connectors.
    */
   private OrbConnector(InputStream input, OutputStream output) throws IOException
   {
      // Declared final so the anonymous acceptor below can capture it; one StreamConnection wraps
      // both streams for the life of the ORB.
      final StreamConnection cxn = new StreamConnection(input, output);

      Acceptor acceptor =
         new Acceptor()
         {
            @Override
            public Connection accept()
            {
               // Every accept hands out the same single stream connection
               return cxn;
            }
         };

      orb = Orb.init(acceptor);
   }

   /**
    * Internal constructor for process standard streams connectors.
    */
   private OrbConnector(Process process) throws IOException
   {
      orb = Orb.init(new ProcessConnector(process));
   }

   /**
    * Internal helper for the ORB. Applications should not need to call this method directly.
    *
    * @return
    *    The ORB for the current connection.
    *
    */
   public Orb getOrb()
   {
       return orb;
   }

   @Override
   public WpsSession createWpsSession(int numberOfServerConnectRetries, int timeBetweenRetriesMillis)
   {
      // A connector holds at most one session; a second call throws instead of replacing the
      // stored session.
      if (wpsSession != null)
         throw new UnknownException("Session already created", null);

      wpsSession = OrbWpsSession.createOrbWpsSession(this, numberOfServerConnectRetries, timeBetweenRetriesMillis);
      return wpsSession;
   }

   @Override
   public WpsSessionAdapter createWpsSessionAdapter(int numberOfServerConnectRetries, int timeBetweenRetriesMillis)
   {
      if (wpsSessionAdapter != null)
         throw new UnknownException("Adapter already created", null);

      // The session is built here, so calling this after createWpsSession has already run fails
      // with "Session already created".
      createWpsSession(numberOfServerConnectRetries, timeBetweenRetriesMillis);

      // The adapter wraps the same session object that createWpsSession stored.
      wpsSessionAdapter = new OrbWpsSessionAdapter(wpsSession);

      return wpsSessionAdapter;
   }

   @Override
   public void close()
   {
      // A null orb means the connector is already closed, so repeated close calls do nothing.
      if (orb != null)
      {
         orb.shutdown();
         // Wait for shutdown to finish before dropping the reference, so close returns only after
         // the ORB has stopped.
         orb.waitForShutdown();
         // From here on, getOrb returns null.
         orb = null;
      }
   }

   /**
    * Set by every constructor; null only after close.
    */
   private Orb orb;
   /**
    * Assigned at most once, by createWpsSession.
    */
   private OrbWpsSession wpsSession;
   private OrbWpsSessionAdapter wpsSessionAdapter;
}
