/*
 * Bridges the server's user-interaction callbacks to an API-level UserInteractor. The constructor
 * registers a servant with the ORB object adapter and hands its reference to the server session.
 * setUserInteractor swaps the handler the servant forwards to, and shutdown detaches the reference
 * from the session and removes the servant from the adapter. Until an interactor is set,
 * notifications are dropped and input and OAuth2 requests return false.
 */
package com.taldetra.sessionapi.provider.orb.translators;

import com.taldetra.sessionapi.provider.orb.OrbWpsSession;

import wpc.orb.Orb;
import wpc.orb.StringHolder;
import wpc.orb.SystemException;

import wps.server.NotificationType;
import wps.server.UserInteractor;
import wps.server.UserInteractorHelper;
import wps.server.UserInteractorServant;

public class UserInteractorTranslator extends Translator {
    /**
     * Servant the server calls back on; each callback forwards to whatever interactor is set at
     * the time of the call.
     */
    private static class UiHandler extends UserInteractorServant {
        /**
         * Null until setUserInteractor is called, or when it is called with null; every callback
         * checks it.
         */
        private com.taldetra.sessionapi.UserInteractor interactor;

        public UiHandler(Orb orb) {
            super(orb);
        }

        public void setInteractor(com.taldetra.sessionapi.UserInteractor interactor) {
            this.interactor = interactor;
        }

        @Override
        protected void doNotify(String title,
                                String message,
                                NotificationType notificationType) {
            if (this.interactor != null) {
                this.interactor.showMessage(title, message, toNotificationType(notificationType));
            }
        }

        @Override
        protected boolean doUserInput(String windowTitle,
                                      String dialogMessage,
                                      boolean unmask,
                                      StringHolder result) {
            if (this.interactor != null) {
                // A null answer makes the call return false with the holder left null; any
                // non-null string, even an empty one, returns true.
                result.value = this.interactor.getUserInput(windowTitle, dialogMessage, unmask);
                return (result.value != null);
            }
            return false;
        }

        @Override
        protected boolean doOauth2Authorisation(String dialogTitle,
                                                String authURL,
                                                String response_type,
                                                String client_id,
                                                StringHolder code) {
            if (this.interactor != null) {
                // Same rule as user input: true only when the interactor returns a non-null code.
                code.value = this.interactor.getOauth2AuthenticationCode(dialogTitle, authURL, response_type, client_id);
                return (code.value != null);
            }
            return false;
        }

        private com.taldetra.sessionapi.UserInteractor.UserInteractorNotificationType toNotificationType(NotificationType type) {
            // Anything other than error or warning maps to INFO.
            if (type == NotificationType.NotifyError) {
                return com.taldetra.sessionapi.UserInteractor.UserInteractorNotificationType.ERROR;
            } else if (type == NotificationType.NotifyWarning) {
                return com.taldetra.sessionapi.UserInteractor.UserInteractorNotificationType.WARNING;
            }
            return com.taldetra.sessionapi.UserInteractor.UserInteractorNotificationType.INFO;
        }

        //
        // The following methods are used to call the handler in the Wps ORB UserInteractor.
        // They are used by the tests to verify the functionality in doNotify, doUserInput and doOauth2Authorisation
        //
        public void notify(String title,
                           String message,
                           com.taldetra.sessionapi.UserInteractor.UserInteractorNotificationType notificationType) {
            // Converts to the ORB enum and doNotify converts it back, so both mappings are
            // exercised.
            doNotify(title, message, toNotificationType(notificationType));
        }

        public String request(String windowTitle,
                              String dialogMessage,
                              boolean unmask) {
            StringHolder result = new StringHolder();
            // The boolean result is dropped; the caller sees only the holder's value.
            doUserInput(windowTitle, dialogMessage, unmask, result);
            return result.value;
        }

        public String oauth2Request(String dialogTitle,
                                    String authURL,
                                    String response_type,
                                    String client_id) {
            StringHolder result = new StringHolder();
            doOauth2Authorisation(dialogTitle, authURL, response_type, client_id, result);
            return result.value;
        }

        private NotificationType toNotificationType(com.taldetra.sessionapi.UserInteractor.UserInteractorNotificationType type) {
            if (type == com.taldetra.sessionapi.UserInteractor.UserInteractorNotificationType.ERROR) {
                return NotificationType.NotifyError;
            } else if (type == com.taldetra.sessionapi.UserInteractor.UserInteractorNotificationType.WARNING) {
                return NotificationType.NotifyWarning;
            }
            return NotificationType.NotifyInfo;
        }
    }

    /**
     * Remote reference given to the session; shutdown uses its identity to find the servant in the
     * adapter.
     */
    private final UserInteractor uiInteractor;
    /**
     * Local servant behind uiInteractor, kept so the interactor can be swapped without
     * re-registering.
     */
    private final UiHandler uiHandler;

    public UserInteractorTranslator(OrbWpsSession wpsSession) {
        super(wpsSession);

        try {
            Orb orb = wpsSession.getServer().getOrb();
            // The servant must exist and be registered before its reference can be handed to the
            // session.
            uiHandler = new UiHandler(orb);
            // Registers the servant under a generated UUID and narrows the resulting object into
            // the UserInteractor reference the server calls back on.
            uiInteractor = UserInteractorHelper.unchecked_narrow(orb.objectAdapter().add_with_uuid(uiHandler));
            wpsSession.getSession().setUserInteractor(uiInteractor);
        } catch (wpc.orb.SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    public void setUserInteractor(com.taldetra.sessionapi.UserInteractor ui) {
        // Can be called at any time after construction; the next callback uses the new interactor.
        uiHandler.setInteractor(ui);
    }

    public void shutdown() {
        // Clearing the session's reference first stops the server from using it before the servant
        // behind it leaves the adapter. This call sits outside the try, so only a SystemException
        // from the removal is translated.
        getSession().setUserInteractor(null);
        try {
            getSession().getOrb().objectAdapter().remove(uiInteractor.getIdentity());
        } catch (SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    //
    // The following methods are used by the tests to verify the functionality in doNotify, doUserInput and doOauth2Authorisation
    //
    public void testNotify(String title,
                           String message,
                           com.taldetra.sessionapi.UserInteractor.UserInteractorNotificationType notificationType) {
        // Drives the servant's notify path in-process, without a server round trip.
        uiHandler.notify(title, message, notificationType);
    }

    public String testRequest(String windowTitle,
                              String dialogMessage,
                              boolean unmask) {
        // Returns the holder's value, which is null when no interactor is set or the interactor
        // returned null.
        return uiHandler.request(windowTitle, dialogMessage, unmask);
    }

    public String testOauth2Request(String dialogTitle,
                                    String authURL,
                                    String response_type,
                                    String client_id) {
        return uiHandler.oauth2Request(dialogTitle, authURL, response_type, client_id);
    }
}
