/*
 * Descriptor for a choice system option, holding its default and the allowed values.
 */
package com.taldetra.sessionapi.provider.http.messages;

import com.taldetra.sessionapi.systemoption.ChoiceSystemOptionInfo;
import com.taldetra.sessionapi.systemoption.SystemOptionType;

import java.util.Arrays;

public class ChoiceSystemOptionDescriptorResponse extends SystemOptionDescriptorResponse {
    public String defaultValue;
    public String[] choices;

    /**
     * Arrays.asList wraps the array as a fixed-size list, and a missing "choices" field makes it
     * throw NullPointerException; the base convert then adds the shared descriptor fields.
     */
    @Override
    public ChoiceSystemOptionInfo convert(String name)
    {
        return convert(ChoiceSystemOptionInfo.builder()
                .withDefaultValue(defaultValue)
                .withChoices(Arrays.asList(choices))
                .withName(name)
                .withType(SystemOptionType.CHOICE)
        ).build();

    }
}
