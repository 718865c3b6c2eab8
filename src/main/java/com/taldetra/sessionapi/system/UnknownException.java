/*
 * System-level session error of no more specific kind, forwarding its message and extensions map
 * to WpsSystemException.
 */
package com.taldetra.sessionapi.system;

import java.util.Map;

public class UnknownException extends WpsSystemException {
  private static final long serialVersionUID = 782636244423543768L;

  public UnknownException(String message, Map<String, Object> extensions) {
    super(message, extensions);
  }
}
