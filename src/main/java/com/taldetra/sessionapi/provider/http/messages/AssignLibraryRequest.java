/*
 * JSON request body giving the engine name, location and option string for a library assignment.
 */
package com.taldetra.sessionapi.provider.http.messages;

public class AssignLibraryRequest {
    public String engineName;
    public String location;

    public String optionString;
}
