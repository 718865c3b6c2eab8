/*
 * System-level session error for an unsupported WPS operation, forwarding its message and
 * extensions map to WpsSystemException.
 */
package com.taldetra.sessionapi.system;

import java.util.Map;

public class UnsupportedWpsOperationException extends WpsSystemException {
  private static final long serialVersionUID = 5625668456807989112L;

  public UnsupportedWpsOperationException(String message, Map<String, Object> extensions) {
    super(message, extensions);
  }
}
