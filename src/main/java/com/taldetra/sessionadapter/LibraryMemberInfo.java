package com.taldetra.sessionadapter;

/**
 * Provides information about a library member.
 */
public final class LibraryMemberInfo
{
   /** Creates a new LibraryMemberInfo object. */
   public LibraryMemberInfo(String name, String type)
   {
      // Name and type together identify a member, like the name/type pairs that deleteMember and
      // renameMember take.
      this.name = name;
      this.type = type;
   }

   /** The library member name. */
   public String name;

   /** The library member's type (e.g. DATA, MDDB, CATALOG etc.). */
   public String type;
}
