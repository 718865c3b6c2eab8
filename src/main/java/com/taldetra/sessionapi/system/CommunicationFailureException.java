/*
 * System-level error for failed communication, built either from a message and extensions or by
 * wrapping an underlying cause.
 */
package com.taldetra.sessionapi.system;

import java.util.Map;

public class CommunicationFailureException extends WpsSystemException {
  private static final long serialVersionUID = 7539836703678046879L;

  public CommunicationFailureException(String message, Map<String, Object> extensions) {
    super(message, extensions);
  }

  public CommunicationFailureException(Throwable cause) {
    // Reuses the cause's own message; a null cause throws NullPointerException here.
    super(cause.getMessage(), cause);
  }
}
