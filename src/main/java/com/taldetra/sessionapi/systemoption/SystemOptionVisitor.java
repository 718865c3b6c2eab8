/*
 * One visit overload per option value class, reached through each option's accept.
 */
package com.taldetra.sessionapi.systemoption;

public interface SystemOptionVisitor<T> {
  T visit(NumericSystemOption option);

  T visit(StringSystemOption option);

  T visit(BooleanSystemOption option);
}
