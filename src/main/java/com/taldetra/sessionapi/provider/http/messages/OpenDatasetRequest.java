/*
 * Request to open a dataset member of a library in a given mode, with optional encryption method
 * and key strings.
 */
package com.taldetra.sessionapi.provider.http.messages;

import com.taldetra.sessionapi.dataset.DatasetOpenMode;

public class OpenDatasetRequest {
    public String library;
    public String member;
    public OpenMode mode;
    public String encryptionMethod;
    public String encryptionKey;

    public enum OpenMode {
        read, modify;

        /**
         * EDIT maps to modify and READ_ONLY to read; other constants throw
         * IllegalArgumentException, and a null mode throws NullPointerException at the switch.
         */
        public static OpenMode convert(DatasetOpenMode mode) {
            switch (mode) {
                case EDIT:
                    return modify;
                case READ_ONLY:
                    return read;
                default:
                    throw new IllegalArgumentException();
            }
        }
    }
}
