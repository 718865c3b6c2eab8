/*
 * Builds a MemberWrittenEvent from the caller's event id plus library name, member name and member
 * type, in that order.
 */
package com.taldetra.sessionapi.provider.http.sse;

import com.taldetra.sessionapi.event.MemberWrittenEvent;
import com.taldetra.sessionapi.event.WpsEvent;

/**
 * @hidden
 */
public class MemberWrittenSse extends SseEvent {
    public String libname;
    public String memberName;
    public String memberType;

    @Override
    public WpsEvent convert(String eventId) {
        return new MemberWrittenEvent(eventId, libname, memberName, memberType);
    }
}
