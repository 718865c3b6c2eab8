// Stand-in for the session server's interface (outside code that can't be had): the output line types
package wps.server;

public enum OutputLineType {
    LineTypeNormal, LineTypeHilighted, LineTypeSource, LineTypeTitle, LineTypeByline, LineTypeFootnote, LineTypeError, LineTypeWarning, LineTypeNote, LineTypeMessage, LineTypeOdsText
}
