/*
 * Request to open a member of a library, with its mode mapped from CatalogOpenMode.
 */
package com.taldetra.sessionapi.provider.http.messages;

import com.taldetra.sessionapi.catalog.CatalogOpenMode;

public class OpenCatalogRequest {
    public String library;
    public String member;
    public OpenMode mode;

    public enum OpenMode {
        read, write;

        /**
         * WRITE maps to write and READ to read; any other constant throws
         * IllegalArgumentException, and a null mode throws NullPointerException at the switch.
         */
        public static OpenMode convert(CatalogOpenMode mode) {
            switch (mode) {
                case WRITE:
                    return write;
                case READ:
                    return read;
                default:
                    throw new IllegalArgumentException();
            }
        }
    }
}
