/*
 * System-level session error for a rejected bearer token; the message and extensions map pass
 * straight to WpsSystemException.
 */
package com.taldetra.sessionapi.system;

import java.util.Map;

public class BearerTokenInvalidException extends WpsSystemException {
  private static final long serialVersionUID = -1269568678968019690L;

  public BearerTokenInvalidException(String message, Map<String, Object> extensions) {
    super(message, extensions);
  }
}
