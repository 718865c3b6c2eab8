/*
 * Describes a string system option, building a StringSystemOptionInfo from its length limit,
 * default and text-handling flags, then adding the shared fields through the base class.
 */
package com.taldetra.sessionapi.provider.http.messages;

import com.taldetra.sessionapi.systemoption.StringSystemOptionInfo;
import com.taldetra.sessionapi.systemoption.SystemOptionType;

public class StringSystemOptionDescriptorResponse extends SystemOptionDescriptorResponse {

    /**
     * Stays 0 when never assigned and is passed to withMaxLength unchanged.
     */
    public int maxlen = 0;
    public String defaultValue;

    public boolean preservesCase;
    public boolean preservesQuotes;
    public boolean requiresParentheses;
    public boolean appendable;

    @Override
    public StringSystemOptionInfo convert(String name) {
        // The string-specific settings, name and type go on the builder first; the base convert
        // then adds the shared fields and returns the same typed builder, so build yields a
        // StringSystemOptionInfo.
        return super.convert(StringSystemOptionInfo.builder().withMaxLength(maxlen).withDefaultValue(defaultValue)
                .withAppendable(appendable).withParenthesesRequired(requiresParentheses)
                .withCasePreserving(preservesCase).withQuotePreserving(preservesQuotes)
                .withName(name).withType(SystemOptionType.STRING)).build();
    }
}
