/*
 * Builds a UiNotifyEvent from the title, the message and a notification level. The private
 * overload of convert maps the level from NotifyType to UserInteractor's own enum.
 */
package com.taldetra.sessionapi.provider.http.sse;

import com.taldetra.sessionapi.UserInteractor;
import com.taldetra.sessionapi.event.UiNotifyEvent;
import com.taldetra.sessionapi.event.WpsEvent;

/**
 * @hidden
 */
public class UiNotifySse extends SseEvent {
    public String title;
    public String message;
    public NotifyType type;

    @Override
    public WpsEvent convert(String eventId) {
        return new UiNotifyEvent(eventId, title, message, convert(type));
    }

    /**
     * Maps each NotifyType constant to the level of the same name, for example NOTIFY_WARNING to
     * WARNING. A null type throws NullPointerException at the switch.
     */
    private UserInteractor.UserInteractorNotificationType convert(NotifyType type) {
        // Starts as null, which the default branch returns unchanged.
        UserInteractor.UserInteractorNotificationType eType = null;
        switch (type) {
            case NOTIFY_INFO:
                eType = UserInteractor.UserInteractorNotificationType.INFO;
                break;
            case NOTIFY_WARNING:
                eType = UserInteractor.UserInteractorNotificationType.WARNING;
                break;
            case NOTIFY_ERROR:
                eType = UserInteractor.UserInteractorNotificationType.ERROR;
                break;
            default:
                break;
        }
        return eType;
    }
}
