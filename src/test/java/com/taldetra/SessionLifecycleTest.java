/*
 * Walks sessions and adapters through init, reattach and shutdown on each provider, and checks
 * that init refuses an unknown system option and that the HTTP connector refuses a wrong bearer
 * token. Each test builds its connector from StandIn.connector rather than StandIn.session,
 * because it needs the client before init has run, and it shuts down and closes by hand.
 */
package com.taldetra;

import com.taldetra.connectapi.Connector;
import com.taldetra.connectapi.provider.http.HttpConnector;
import com.taldetra.sessionadapter.NameValuePair;
import com.taldetra.sessionadapter.WpsSessionAdapter;
import com.taldetra.sessionapi.SessionState;
import com.taldetra.sessionapi.WpsSession;
import com.taldetra.sessionapi.init.SessionInitialisationFailedException;
import com.taldetra.sessionapi.system.BearerTokenInvalidException;
import com.taldetra.sessionapi.system.UnsupportedWpsOperationException;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class SessionLifecycleTest {

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void sessionGoesFromUninitialisedToIdleAndSurvivesReattach(String provider) throws Exception {
        // Selects the expected results where the ORB provider differs from the HTTP ones.
        boolean orb = provider.equals(StandIn.ORB);
        Connector connector = StandIn.connector(provider);
        WpsSession session = connector.createWpsSession(10, 100);
        // The ORB provider counts submissions only, so it has no uninitialised state and cannot reattach.
        assertEquals(orb ? SessionState.IDLE : SessionState.UNINITIALISED, session.getState());
        session.init();
        assertEquals(SessionState.IDLE, session.getState());
        if (orb) {
            assertThrows(UnsupportedWpsOperationException.class, session::reattach);
        } else {
            session.reattach();
        }
        // Whether reattach ran or was refused, the session must still be IDLE afterwards.
        assertEquals(SessionState.IDLE, session.getState());
        session.shutdown(false);
        connector.close();
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void initWithOptionsTakesSystemOptionsAndRefusesUnknownOnes(String provider) throws Exception {
        Connector connector = StandIn.connector(provider);
        WpsSession session = connector.createWpsSession(10, 100);
        // The option list uses the session API's NameValuePair, written out in full because the
        // imported NameValuePair is the adapter's.
        assertThrows(SessionInitialisationFailedException.class,
                () -> session.initWithOptions(List.of(new com.taldetra.sessionapi.NameValuePair("NOSUCHOPTION", "1"))));
        // After the refused option, init is retried on the same session with a known option and
        // succeeds.
        session.initWithOptions(List.of(new com.taldetra.sessionapi.NameValuePair("LINESIZE", "100")));
        assertEquals(SessionState.IDLE, session.getState());
        session.shutdown(false);
        connector.close();
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void adapterInitialisesWithOptionsReattachesAndShutsDown(String provider) throws Exception {
        Connector connector = StandIn.connector(provider);
        WpsSessionAdapter adapter = connector.createWpsSessionAdapter(10, 100);
        // The adapter takes an array of its own NameValuePair type.
        assertThrows(SessionInitialisationFailedException.class,
                () -> adapter.initWithOptions(new NameValuePair[] {new NameValuePair("NOSUCHOPTION", "1")}));
        adapter.initWithOptions(new NameValuePair[] {new NameValuePair("PAGESIZE", "40")});
        if (provider.equals(StandIn.ORB)) {
            assertThrows(UnsupportedWpsOperationException.class, adapter::reattach);
        } else {
            adapter.reattach();
        }
        // A version query confirms the adapter still answers after the reattach, or after the
        // refused reattach on ORB.
        assertEquals("4.03", adapter.getWpsVersion());
        adapter.shutdown(false);
        connector.close();
    }

    @Test
    void wrongBearerTokenIsRefused() {
        // The connector is built by hand so it carries a token other than StandIn.TOKEN; the
        // refusal surfaces only at init, not when the connector or session is created.
        HttpConnector connector = new HttpConnector(StandIn.url(), "wrong", HttpConnector.EventMode.stream());
        WpsSession session = connector.createWpsSession(10, 100);
        assertThrows(BearerTokenInvalidException.class, session::init);
    }
}
