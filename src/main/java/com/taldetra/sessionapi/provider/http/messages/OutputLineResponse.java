/*
 * Converts one output line, text plus a numeric line kind, into an OutputLine whose type is
 * resolved before construction.
 */
package com.taldetra.sessionapi.provider.http.messages;

import com.taldetra.sessionapi.OutputLine;

public class OutputLineResponse {

    public String text;
    public int type;

    public OutputLine convert() {
        return new OutputLine(convertLineType(), text);
    }

    /**
     * Codes 0 to 10 map in order onto the line types, so 0 gives NORMAL, 3 gives TITLE and 10
     * gives ODSTEXT. A negative or larger code throws IllegalStateException, which also aborts any
     * page conversion that includes the line.
     */
    private OutputLine.OutputLineType convertLineType() {
        switch (type) {
            case 0:
                return OutputLine.OutputLineType.NORMAL;
            case 1:
                return OutputLine.OutputLineType.HILIGHTED;
            case 2:
                return OutputLine.OutputLineType.SOURCE;
            case 3:
                return OutputLine.OutputLineType.TITLE;
            case 4:
                return OutputLine.OutputLineType.BYLINE;
            case 5:
                return OutputLine.OutputLineType.FOOTNOTE;
            case 6:
                return OutputLine.OutputLineType.ERROR;
            case 7:
                return OutputLine.OutputLineType.WARNING;
            case 8:
                return OutputLine.OutputLineType.NOTE;
            case 9:
                return OutputLine.OutputLineType.MESSAGE;
            case 10:
                return OutputLine.OutputLineType.ODSTEXT;
            default:
                throw new IllegalStateException();
        }
    }
}
