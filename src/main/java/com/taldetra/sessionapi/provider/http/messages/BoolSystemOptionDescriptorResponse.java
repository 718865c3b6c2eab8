/*
 * Descriptor for a boolean system option, adding a default value and an "off" description to the
 * fields the base class holds. convert fills these plus the name and the BOOL type into a builder,
 * then passes it to the base convert to add the shared fields before building.
 */
package com.taldetra.sessionapi.provider.http.messages;

import com.taldetra.sessionapi.systemoption.BooleanSystemOptionInfo;
import com.taldetra.sessionapi.systemoption.SystemOptionType;

public class BoolSystemOptionDescriptorResponse extends SystemOptionDescriptorResponse {

    public boolean defaultValue;
    public String offdescription;

    @Override
    public BooleanSystemOptionInfo convert(String name)
    {
        return convert(BooleanSystemOptionInfo.builder()
                .withDefaultValue(defaultValue)
                .withOffDescription(offdescription)
                .withName(name)
                .withType(SystemOptionType.BOOL)
        ).build();
    }
}
