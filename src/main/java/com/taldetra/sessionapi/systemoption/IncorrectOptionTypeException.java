/*
 * Session error for an option given a value of the wrong type; the offending option's name travels
 * in the extensions map.
 */
package com.taldetra.sessionapi.systemoption;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

public class IncorrectOptionTypeException extends WpsSessionException {
  private static final long serialVersionUID = -7591344498631368869L;

  public IncorrectOptionTypeException(String message, Map<String, Object> extensions) {
    super(message, extensions);
  }

  /**
   * Reads the extension stored under the key option_name.
   */
  public String getOptionName() {
    return getStringExtension("option_name");
  }
}
