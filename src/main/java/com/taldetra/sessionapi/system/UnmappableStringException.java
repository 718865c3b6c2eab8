/*
 * Final system-level error type for strings that cannot be mapped; it only forwards a message and
 * extensions map upward.
 */
package com.taldetra.sessionapi.system;

import java.util.Map;

public final class UnmappableStringException extends WpsSystemException {
  private static final long serialVersionUID = -2343198816061496607L;

  public UnmappableStringException(String message, Map<String, Object> extensions) {
    super(message, extensions);
  }
}
