/*
 * Session error for a restricted option; its extensions carry the option name and where the
 * restriction applies.
 */
package com.taldetra.sessionapi.systemoption;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

public class OptionRestrictedException extends WpsSessionException {
  private static final long serialVersionUID = -8534839424944822965L;

  public OptionRestrictedException(String message, Map<String, Object> extensions) {
    super(message, extensions);
  }

  public String getOptionName() {
    return getStringExtension("option_name");
  }

  /**
   * Reads the extension stored under the key where_restricted.
   */
  public String getWhereRestricted() {
    return getStringExtension("where_restricted");
  }
}
