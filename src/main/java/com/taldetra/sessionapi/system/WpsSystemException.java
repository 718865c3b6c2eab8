/*
 * Common parent of the system-level session errors, placed under WpsSessionException so callers
 * can catch the whole group with one handler.
 */
package com.taldetra.sessionapi.system;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

public class WpsSystemException extends WpsSessionException {
  private static final long serialVersionUID = -8444402907497258239L;

  public WpsSystemException(String message, Map<String, Object> extensions) {
    super(message, extensions);
  }

  /**
   * Cause-chaining form, used by CommunicationFailureException to wrap an underlying Throwable.
   */
  public WpsSystemException(String message, Throwable cause) {
    super(message, cause);
  }
}
