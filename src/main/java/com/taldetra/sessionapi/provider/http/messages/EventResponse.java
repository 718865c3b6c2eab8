/*
 * Holds one event message (a numeric id, a type string and a map of named values) and turns it
 * into the matching WpsEvent. convert switches on the type string, reads the fields that event
 * needs from data by fixed keys, and converts them with toString or a number parse. Every event
 * receives the id as text. A missing key makes toString throw a NullPointerException, with one
 * exception: an ods-image-added message without an image URL yields null instead of an event. An
 * unrecognised type is reported as a WpsSessionException.
 */
package com.taldetra.sessionapi.provider.http.messages;

import com.taldetra.sessionapi.UserInteractor;
import com.taldetra.sessionapi.WpsSessionException;
import com.taldetra.sessionapi.event.CatalogEntryDeletedEvent;
import com.taldetra.sessionapi.event.CatalogEntryWrittenEvent;
import com.taldetra.sessionapi.event.DatastepEndedEvent;
import com.taldetra.sessionapi.event.DatastepStartedEvent;
import com.taldetra.sessionapi.event.ErrorEncounteredEvent;
import com.taldetra.sessionapi.event.FilerefAssignedEvent;
import com.taldetra.sessionapi.event.FilerefDeassignedEvent;
import com.taldetra.sessionapi.event.LibraryAssignedEvent;
import com.taldetra.sessionapi.event.LibraryDeassignedEvent;
import com.taldetra.sessionapi.event.MemberDeletedEvent;
import com.taldetra.sessionapi.event.MemberWrittenEvent;
import com.taldetra.sessionapi.event.OdsDestinationOpenedEvent;
import com.taldetra.sessionapi.event.OdsImageAddedEvent;
import com.taldetra.sessionapi.event.OdsSectionAddedEvent;
import com.taldetra.sessionapi.event.OdsTableAddedEvent;
import com.taldetra.sessionapi.event.PercentIncludeEndEvent;
import com.taldetra.sessionapi.event.PercentIncludeStartEvent;
import com.taldetra.sessionapi.event.ProcEndedEvent;
import com.taldetra.sessionapi.event.ProcStartedEvent;
import com.taldetra.sessionapi.event.SubmitCompletedEvent;
import com.taldetra.sessionapi.event.SubmitStartedEvent;
import com.taldetra.sessionapi.event.UiNotifyEvent;
import com.taldetra.sessionapi.event.UiRequestEvent;
import com.taldetra.sessionapi.event.WpsEvent;

import java.util.HashMap;
import java.util.Map;

public class EventResponse {
    public int id;
    public String type;
    /**
     * Keys are event-specific field names such as completionCode or procName. Values can be any
     * object, because each one is read back through toString.
     */
    public final Map<String, Object> data = new HashMap<>();

    public WpsEvent convert() throws WpsSessionException {
        // Every event gets its id as a string, so id 42 becomes "42".
        final String strId = String.valueOf(id);
        // A null type makes this string switch throw a NullPointerException before any case is
        // tried.
        switch (type) {
            case "submit-started":
                return new SubmitStartedEvent(strId);
            case "submit-completed":
                // The value only has to print as plain integer text: an Integer 4 or a string "4"
                // both give 4, while text such as "4.0" fails with NumberFormatException.
                return new SubmitCompletedEvent(strId, Integer.parseInt(data.get("completionCode").toString()));
            case "percent-include-start":
                return new PercentIncludeStartEvent(strId, Integer.parseInt(data.get("includeDepth").toString()),
                        data.get("description").toString(),
                        data.get("qualification").toString());
            case "percent-include-end":
                return new PercentIncludeEndEvent(strId, Integer.parseInt(data.get("includeDepth").toString()),
                        data.get("description").toString());
            case "data-step-start":
                return new DatastepStartedEvent(strId);
            case "data-step-end":
                return new DatastepEndedEvent(strId);
            case "proc-start":
                return new ProcStartedEvent(strId, data.get("procName").toString());
            case "proc-end":
                return new ProcEndedEvent(strId, data.get("procName").toString());
            case "step-error":
                return new ErrorEncounteredEvent(strId);
            case "ods-destination-opened":
                return new OdsDestinationOpenedEvent(strId,
                        data.get("type").toString(),
                        data.get("location").toString());
            case "ods-section-added":
                return new OdsSectionAddedEvent(strId,
                        data.get("sectionName").toString(),
                        data.get("sectionTitle").toString());
            case "ods-table-added":
                return new OdsTableAddedEvent(strId,
                        data.get("destinationId").toString(),
                        data.get("printPath").toString(),
                        data.get("link").toString());
            case "ods-image-added":
                // An image event without imageURL produces null rather than an event, so callers
                // of convert must be ready for a null result.
                final Object imageURL = data.get("imageURL");
                if (imageURL == null)
                    return null;
                return new OdsImageAddedEvent(strId,
                        data.get("destinationId").toString(),
                        data.get("printPath").toString(),
                        data.get("link").toString(),
                        imageURL.toString());
            case "fileref-assigned":
                return new FilerefAssignedEvent(strId, data.get("name").toString());
            case "fileref-deassigned":
                return new FilerefDeassignedEvent(strId, data.get("name").toString());
            case "libref-assigned":
                return new LibraryAssignedEvent(strId, data.get("name").toString());
            case "libref-deassigned":
                return new LibraryDeassignedEvent(strId, data.get("name").toString());
            case "member-written":
                return new MemberWrittenEvent(strId,
                        data.get("libname").toString(),
                        data.get("memberName").toString(),
                        data.get("memberType").toString());
            case "member-deleted":
                return new MemberDeletedEvent(strId,
                        data.get("libname").toString(),
                        data.get("memberName").toString(),
                        data.get("memberType").toString());
            case "catalog-entry-written":
                return new CatalogEntryWrittenEvent(strId,
                        data.get("libname").toString(),
                        data.get("memberName").toString(),
                        data.get("entryName").toString(),
                        data.get("entryType").toString());
            case "catalog-entry-deleted":
                return new CatalogEntryDeletedEvent(strId,
                        data.get("libname").toString(),
                        data.get("memberName").toString(),
                        data.get("entryName").toString(),
                        data.get("entryType").toString());
            case "ui-notify":
                // Code 0 maps to INFO and 1 to WARNING; any other code, such as 2 or -1, stays
                // ERROR.
                final int notificationCode = Integer.parseInt(data.get("type").toString());
                // This local shadows the type field for the rest of the switch block, which is why
                // the default branch has to write this.type.
                UserInteractor.UserInteractorNotificationType type = UserInteractor.UserInteractorNotificationType.ERROR;
                if (notificationCode == 0)
                    type = UserInteractor.UserInteractorNotificationType.INFO;
                else if (notificationCode == 1)
                    type = UserInteractor.UserInteractorNotificationType.WARNING;
                return new UiNotifyEvent(strId, data.get("title").toString(), data.get("message").toString(), type);
            case "ui-request":
                // The "id" key here is a separate long value carried in data, not the message id
                // held in the id field.
                return new UiRequestEvent(strId, Long.parseLong(data.get("id").toString()),
                        data.get("title").toString(),
                        data.get("prompt").toString(),
                        Boolean.parseBoolean(data.get("nodisplay").toString()));
            default:
                throw new WpsSessionException("Unknown event; id=" + strId + ", type=" + this.type);
        }
    }
}
