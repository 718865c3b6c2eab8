/*
 * Checks, for each provider named by StandIn#providers, that notifications and input requests
 * raised on the server side reach the UserInteractor set on a client session or adapter, and that
 * its answers travel back. Interactor records every call as one string in a queue and returns a
 * fixed answer, and serverAsks drives the server side and compares each recorded string with what
 * was sent. ORB sessions and adapters also get their own postNotify, postRequest and
 * postOauth2Request called directly. An interactor must be set before the server asks, since the
 * third test shows that a session without one gives the server null and records nothing.
 */
package com.taldetra;

import com.taldetra.sessionadapter.provider.orb.OrbWpsSessionAdapter;
import com.taldetra.sessionapi.UserInteractor;
import com.taldetra.sessionapi.provider.orb.OrbWpsSession;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;
import standin.StandinSession;
import wps.server.NotificationType;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static com.taldetra.sessionapi.UserInteractor.UserInteractorNotificationType.ERROR;
import static com.taldetra.sessionapi.UserInteractor.UserInteractorNotificationType.INFO;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class UserInteractionTest {
    /** Records each call as "method arg|arg..." and answers every request with answer. */
    static final class Interactor implements UserInteractor {
        /**
         * A blocking queue lets next() wait for a call that has not been recorded yet, and calls
         * come out in the order they were added.
         */
        final BlockingQueue<String> calls = new LinkedBlockingQueue<>();
        /**
         * This may be null, as in the third test, to play a user who declines every request.
         */
        final String answer;

        Interactor(String answer) {
            this.answer = answer;
        }

        @Override
        public void showMessage(String title, String message, UserInteractorNotificationType type) {
            // The type is written with its enum name, so the expected strings check how server
            // notification types map, for example NotifyWarning to WARNING.
            calls.add("showMessage " + title + "|" + message + "|" + type);
        }

        @Override
        public String getUserInput(String title, String prompt, boolean maskKey) {
            calls.add("getUserInput " + title + "|" + prompt + "|" + maskKey);
            return answer;
        }

        @Override
        public String getOauth2AuthenticationCode(String authorizationUrl, String redirectUri, String clientId, String scope) {
            calls.add("getOauth2AuthenticationCode " + authorizationUrl + "|" + redirectUri + "|" + clientId + "|" + scope);
            return answer;
        }

        String next() throws InterruptedException {
            // This waits at most 10 seconds and gives null if no call arrives, so a lost callback
            // fails the following assertEquals instead of hanging the test.
            return calls.poll(10, TimeUnit.SECONDS);
        }
    }

    /** The server's side: a notification, a request whose answer comes back to it and, on the ORB, an OAuth2 request. */
    static void serverAsks(String provider, Interactor ui) throws InterruptedException {
        StandinSession server = StandIn.serverSession(provider);
        server.postNotify("Disk", "Almost full", NotificationType.NotifyWarning);
        assertEquals("showMessage Disk|Almost full|WARNING", ui.next());
        // The server's request returns whatever the interactor answered, so the value the server
        // gets must equal ui.answer.
        assertEquals(ui.answer, server.postRequest("Login", "Password?", false));
        assertEquals("getUserInput Login|Password?|false", ui.next());
        // The OAuth2 round trip is checked only for the ORB provider.
        if (provider.equals(StandIn.ORB)) {
            assertEquals(ui.answer, server.postOauth2Request("Sign in", "https://auth.test/authorize", "code", "client-1"));
            // The four posted values reach the interactor unchanged and in the same order,
            // whatever its parameter names say.
            assertEquals("getOauth2AuthenticationCode Sign in|https://auth.test/authorize|code|client-1", ui.next());
        }
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void sessionInteractorShowsMessagesAndAnswersRequests(String provider) throws Exception {
        // try-with-resources closes what was opened once each provider's run is over.
        try (StandIn.Opened opened = StandIn.session(provider)) {
            Interactor ui = new Interactor("s3cret");
            opened.session.setUserInteractor(ui);
            serverAsks(provider, ui);
            if (opened.session instanceof OrbWpsSession) {
                OrbWpsSession orb = (OrbWpsSession) opened.session;
                orb.postNotify("Hook", "Hello", ERROR);
                assertEquals("showMessage Hook|Hello|ERROR", ui.next());
                // Calling postRequest on the session directly returns the interactor's answer,
                // just as the server's request does.
                assertEquals("s3cret", orb.postRequest("Hook", "Name?", true));
                assertEquals("getUserInput Hook|Name?|true", ui.next());
                assertEquals("s3cret", orb.postOauth2Request("Hook", "https://auth.test", "token", "client-2"));
                assertEquals("getOauth2AuthenticationCode Hook|https://auth.test|token|client-2", ui.next());
            }
        }
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void adapterInteractorShowsMessagesAndAnswersRequests(String provider) throws Exception {
        try (StandIn.Opened opened = StandIn.adapter(provider)) {
            Interactor ui = new Interactor("pa55");
            opened.adapter.setUserInteractor(ui);
            serverAsks(provider, ui);
            if (opened.adapter instanceof OrbWpsSessionAdapter) {
                OrbWpsSessionAdapter orb = (OrbWpsSessionAdapter) opened.adapter;
                orb.postNotify("Hook", "Hello", INFO);
                assertEquals("showMessage Hook|Hello|INFO", ui.next());
                // The adapter's postRequest result is not checked here; only the recorded call is
                // compared.
                orb.postRequest("Hook", "Name?", true);
                assertEquals("getUserInput Hook|Name?|true", ui.next());
                // The values are passed in the interactor's own parameter order, so they are
                // recorded in exactly the order they were given.
                orb.postOauth2Request("https://auth.test", "Hook", "client-2", "scope");
                assertEquals("getOauth2AuthenticationCode https://auth.test|Hook|client-2|scope", ui.next());
            }
        }
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void notificationTypesArriveAsSentAndADeclinedRequestGivesTheServerNoAnswer(String provider) throws Exception {
        try (StandIn.Opened opened = StandIn.session(provider)) {
            Interactor ui = new Interactor(null);
            opened.session.setUserInteractor(ui);
            StandinSession server = StandIn.serverSession(provider);
            // Two notifications are sent before either one is read, so the two assertions that
            // follow also check that they arrive in order.
            server.postNotify("A", "info", NotificationType.NotifyInfo);
            server.postNotify("B", "error", NotificationType.NotifyError);
            assertEquals("showMessage A|info|INFO", ui.next());
            assertEquals("showMessage B|error|ERROR", ui.next());
            // With a null answer, the server's request gets null back, but the interactor is still
            // asked.
            assertNull(server.postRequest("Login", "Password?", true));
            assertEquals("getUserInput Login|Password?|true", ui.next());
            if (provider.equals(StandIn.ORB)) {
                assertNull(server.postOauth2Request("Sign in", "https://auth.test", "code", "c"));
                assertEquals("getOauth2AuthenticationCode Sign in|https://auth.test|code|c", ui.next());
                // with the interactor taken away, the server gets no answer and nothing is asked
                opened.session.setUserInteractor(null);
                assertNull(server.postRequest("Login", "Password?", false));
                // poll() does not wait; postRequest has already returned, so any call it caused
                // would already be in the queue.
                assertNull(ui.calls.poll());
            }
        }
    }
}
