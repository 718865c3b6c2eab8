/*
 * Request carrying one format string and the double values to format.
 */
package com.taldetra.sessionapi.provider.http.messages;

public class NumericFormatterRequest {
    public String format;
    public double[] values;
}
