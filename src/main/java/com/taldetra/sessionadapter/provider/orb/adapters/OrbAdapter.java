/*
 * Base for adapters that wrap an OrbWpsSession and convert values between the
 * com.taldetra.sessionadapter types and their wps.server counterparts. Subclasses reach the server
 * and session objects through getServer and getSession, which ask the wrapped session on every
 * call instead of keeping their own reference. The static helpers convert arrays element by
 * element, keeping length and order, and turn a null array into null. Output lines also pass their
 * line type and carriage control through switch-based enum mappers, which throw
 * IllegalArgumentException for any constant they do not list.
 */
package com.taldetra.sessionadapter.provider.orb.adapters;

import com.taldetra.sessionadapter.CarriageControlType;
import com.taldetra.sessionadapter.NameValuePair;
import com.taldetra.sessionadapter.OutputLine;
import com.taldetra.sessionadapter.OutputLineType;
import com.taldetra.sessionadapter.OutputLinesHolder;
import com.taldetra.sessionapi.provider.orb.OrbWpsSession;

import wps.server.Server;
import wps.server.Session;

public abstract class OrbAdapter {
    /**
     * Set once in the constructor; every server and session lookup in this class and its
     * subclasses goes through it.
     */
    private final OrbWpsSession wpsSession;

    public OrbAdapter(OrbWpsSession wpsSession) {
        this.wpsSession = wpsSession;
    }

    /**
     * Delegates to the wrapped session each time, so callers see whatever server object that
     * session currently returns.
     */
    protected Server getServer() {
        return wpsSession.getServer();
    }

    protected Session getSession() {
        return wpsSession.getSession();
    }

    /**
     * Builds a new wps.server array of the same length, creating one server pair per input pair
     * from its name and value; for example a two-element input gives a two-element result whose
     * index 1 holds the pair built from input index 1.
     */
    protected static wps.server.NameValuePair[] fromNameValuePairArray(NameValuePair[] nvpairs) {
        if (nvpairs == null)
            return null;

        int n = nvpairs.length;
        wps.server.NameValuePair[] nvarray = new wps.server.NameValuePair[n];
        for (int i = 0; i < n; ++i) {
            NameValuePair src = nvpairs[i];
            // A null element fails here with NullPointerException because its fields are read
            // directly.
            nvarray[i] = new wps.server.NameValuePair(src.name, src.value);
        }

        return nvarray;
    }

    /**
     * Mirror of fromNameValuePairArray in the other direction, with the same null-array and length
     * rules.
     */
    protected static NameValuePair[] toNameValuePairArray(wps.server.NameValuePair[] nvpairs) {
        if (nvpairs == null)
            return null;

        int n = nvpairs.length;
        NameValuePair[] nvarray = new NameValuePair[n];
        for (int i = 0; i < n; ++i) {
            wps.server.NameValuePair src = nvpairs[i];
            nvarray[i] = new NameValuePair(src.name, src.value);
        }

        return nvarray;
    }

    /**
     * Wraps the converted line array from the holder's value in a new wps.server holder; a null
     * value array becomes a holder around null.
     */
    protected static wps.server.OutputLinesHolder fromOutputLinesHolder(OutputLinesHolder holder) {
        return new wps.server.OutputLinesHolder(fromOutputLineArray(holder.value));
    }

    private static wps.server.OutputLine[] fromOutputLineArray(OutputLine[] lines) {
        if (lines == null)
            return null;
        int n = lines.length;
        wps.server.OutputLine[] ol = new wps.server.OutputLine[n];
        for (int i = 0; i < n; ++i) {
            OutputLine line = lines[i];
            // Each line's type and carriage control go through the enum mappers below, while the
            // text is passed on as is.
            ol[i] = new wps.server.OutputLine(fromOutputLineType(line.type), fromCarriageControlType(line.cc), line.text);
        }
        return ol;
    }

    /**
     * Converts server output lines back to the local type, mapping each line's enums through
     * toOutputLineType and toCarriageControlType.
     */
    protected static OutputLine[] toOutputLineArray(wps.server.OutputLine[] lines) {
        if (lines == null)
            return null;
        int n = lines.length;
        OutputLine[] ol = new OutputLine[n];
        for (int i = 0; i < n; ++i) {
            wps.server.OutputLine line = lines[i];
            ol[i] = new OutputLine(toOutputLineType(line.type), toCarriageControlType(line.cc), line.text);
        }
        return ol;
    }

    /**
     * Maps each of the five carriage control constants to the one of the same name; a null
     * argument throws NullPointerException from the switch itself.
     */
    private static wps.server.CarriageControlType fromCarriageControlType(CarriageControlType cct) {
        switch (cct) {
            case CarriageControlNormal:
                return wps.server.CarriageControlType.CarriageControlNormal;
            case CarriageControlNewPage:
                return wps.server.CarriageControlType.CarriageControlNewPage;
            case CarriageControlOverPrint:
                return wps.server.CarriageControlType.CarriageControlOverPrint;
            case CarriageControlSkipLine:
                return wps.server.CarriageControlType.CarriageControlSkipLine;
            case CarriageControlSkipTwoLines:
                return wps.server.CarriageControlType.CarriageControlSkipTwoLines;
            // Reached only for a constant not listed above, so adding a constant to either enum
            // needs a new case here and in toCarriageControlType.
            default:
                throw new IllegalArgumentException("Unexpected OutputLineType");
        }
    }

    private static CarriageControlType toCarriageControlType(wps.server.CarriageControlType cct) {
        switch (cct) {
            case CarriageControlNormal:
                return CarriageControlType.CarriageControlNormal;
            case CarriageControlNewPage:
                return CarriageControlType.CarriageControlNewPage;
            case CarriageControlOverPrint:
                return CarriageControlType.CarriageControlOverPrint;
            case CarriageControlSkipLine:
                return CarriageControlType.CarriageControlSkipLine;
            case CarriageControlSkipTwoLines:
                return CarriageControlType.CarriageControlSkipTwoLines;
            default:
                throw new IllegalArgumentException("Unexpected OutputLineType");
        }
    }

    /**
     * Maps the eleven line type constants one to one by name; toOutputLineType below is its exact
     * inverse, and both must change together when a constant is added.
     */
    private static wps.server.OutputLineType fromOutputLineType(OutputLineType olt) {
        switch (olt) {
            case LineTypeNormal:
                return wps.server.OutputLineType.LineTypeNormal;
            case LineTypeHilighted:
                return wps.server.OutputLineType.LineTypeHilighted;
            case LineTypeSource:
                return wps.server.OutputLineType.LineTypeSource;
            case LineTypeTitle:
                return wps.server.OutputLineType.LineTypeTitle;
            case LineTypeByline:
                return wps.server.OutputLineType.LineTypeByline;
            case LineTypeFootnote:
                return wps.server.OutputLineType.LineTypeFootnote;
            case LineTypeError:
                return wps.server.OutputLineType.LineTypeError;
            case LineTypeWarning:
                return wps.server.OutputLineType.LineTypeWarning;
            case LineTypeNote:
                return wps.server.OutputLineType.LineTypeNote;
            case LineTypeMessage:
                return wps.server.OutputLineType.LineTypeMessage;
            case LineTypeOdsText:
                return wps.server.OutputLineType.LineTypeOdsText;
            default:
                throw new IllegalArgumentException("Unexpected OutputLineType");
        }
    }

    private static OutputLineType toOutputLineType(wps.server.OutputLineType olt) {
        switch (olt) {
            case LineTypeNormal:
                return OutputLineType.LineTypeNormal;
            case LineTypeHilighted:
                return OutputLineType.LineTypeHilighted;
            case LineTypeSource:
                return OutputLineType.LineTypeSource;
            case LineTypeTitle:
                return OutputLineType.LineTypeTitle;
            case LineTypeByline:
                return OutputLineType.LineTypeByline;
            case LineTypeFootnote:
                return OutputLineType.LineTypeFootnote;
            case LineTypeError:
                return OutputLineType.LineTypeError;
            case LineTypeWarning:
                return OutputLineType.LineTypeWarning;
            case LineTypeNote:
                return OutputLineType.LineTypeNote;
            case LineTypeMessage:
                return OutputLineType.LineTypeMessage;
            case LineTypeOdsText:
                return OutputLineType.LineTypeOdsText;
            default:
                throw new IllegalArgumentException("Unexpected OutputLineType");
        }
    }

}
