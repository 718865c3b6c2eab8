package com.taldetra.sessionadapter;

/**
 * The carriage control type for a line of SAS log or listing output.
 */
public enum CarriageControlType
{
   /** At least one space should appear before the line is printed. */
   CarriageControlNormal,

   /** A new page should be started before the line is printed. */
   CarriageControlNewPage,

   /** The line should overprint the previous line on the page. */
   CarriageControlOverPrint,

   /** One line should be skipped before the line is printed. */
   CarriageControlSkipLine,

   /** Two lines should be skipped before the line is printed. */
   CarriageControlSkipTwoLines
}
