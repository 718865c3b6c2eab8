package com.taldetra.sessionadapter;

/**
 * The type of a line of SAS log or listing output.
 */
public enum OutputLineType
{
   /** A normal line: a system message, data etc. */
   LineTypeNormal,

   /** A highlighted line. */
   LineTypeHilighted,

   /** The text of a previously submitted program. */
   LineTypeSource,

   /** A title line. */
   LineTypeTitle,

   /** A by line e.g. NOBS=200. */
   LineTypeByline,

   /** A footnote line. */
   LineTypeFootnote,

   /** A system error message. */
   LineTypeError,

   /** A system warning message. */
   LineTypeWarning,

   /** A system note message. */
   LineTypeNote,

   /** A system non-note, non-warning, non-error message. */
   LineTypeMessage,

   /** An ODS OUTPUT line. */
   LineTypeOdsText
}
