/*
 * Session error for an unacceptable option value; the reason and the option name both travel in
 * the extensions map.
 */
package com.taldetra.sessionapi.systemoption;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

public class InvalidOptionValueException extends WpsSessionException {
  private static final long serialVersionUID = -7778799417241548901L;

  public InvalidOptionValueException(String message, Map<String, Object> extensions) {
    super(message, extensions);
  }

  /**
   * Reads the extension stored under the key reason.
   */
  public String getReason() {
    return getStringExtension("reason");
  }

  public String getOptionName() {
    return getStringExtension("option_name");
  }
}
