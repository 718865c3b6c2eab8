/*
 * System-level session error for an unsupported content type, forwarding its message and
 * extensions map to WpsSystemException.
 */
package com.taldetra.sessionapi.system;

import java.util.Map;

public class UnsupportedContentTypeException extends WpsSystemException {
  private static final long serialVersionUID = -3525992016873157991L;

  public UnsupportedContentTypeException(String message, Map<String, Object> extensions) {
    super(message, extensions);
  }
}
