package com.taldetra.sessionapi.provider.http.sse;

import com.fasterxml.jackson.annotation.JsonFormat;

// Transmitted as the ordinal number of the constant.

/**
 * @hidden
 */
@JsonFormat(shape = JsonFormat.Shape.NUMBER_INT)
enum NotifyType {
    /**
     * Declaration order fixes the wire values 0, 1, 2; reordering or inserting constants shifts
     * them.
     */
    NOTIFY_INFO,
    NOTIFY_WARNING,
    NOTIFY_ERROR
}
