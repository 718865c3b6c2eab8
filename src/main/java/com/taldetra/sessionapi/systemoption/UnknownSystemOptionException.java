/*
 * Session error for an option name that is not recognized; that name travels in the extensions
 * map.
 */
package com.taldetra.sessionapi.systemoption;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

public class UnknownSystemOptionException extends WpsSessionException {
  private static final long serialVersionUID = 4646466645825699488L;

  public UnknownSystemOptionException(String message, Map<String, Object> extensions) {
    super(message, extensions);
  }

  /**
   * Reads the extension stored under the key option_name.
   */
  public String getOptionName() {
    return getStringExtension("option_name");
  }
}
