/*
 * JSON request body giving the access method, location and option string for a fileref assignment.
 */
package com.taldetra.sessionapi.provider.http.messages;

public class AssignFilerefRequest {
    public String accessMethod;
    public String location;
    public String optionString;
}
