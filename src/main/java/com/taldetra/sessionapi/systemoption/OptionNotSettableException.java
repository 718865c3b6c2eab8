/*
 * Session error for an option whose value cannot be set; the option name travels in the extensions
 * map.
 */
package com.taldetra.sessionapi.systemoption;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

public class OptionNotSettableException extends WpsSessionException {
  private static final long serialVersionUID = -8805174265574022654L;

  public OptionNotSettableException(String message, Map<String, Object> extensions) {
    super(message, extensions);
  }

  /**
   * Reads the extension stored under the key option_name.
   */
  public String getOptionName() {
    return getStringExtension("option_name");
  }
}
