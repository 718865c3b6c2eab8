/*
 * One visit overload per option-description subtype; each subtype's accept selects its own
 * overload.
 */
package com.taldetra.sessionapi.systemoption;

public interface SystemOptionInfoVisitor<T> {

  T visit(IntSystemOptionInfo info);

  T visit(LongSystemOptionInfo info);

  T visit(StringSystemOptionInfo info);

  T visit(ChoiceSystemOptionInfo info);

  T visit(BooleanSystemOptionInfo info);

}
