/*
 * Describes a 32-bit integer option, building an IntSystemOptionInfo from its range and default
 * plus the shared base fields.
 */
package com.taldetra.sessionapi.provider.http.messages;

import com.taldetra.sessionapi.systemoption.IntSystemOptionInfo;
import com.taldetra.sessionapi.systemoption.SystemOptionType;

public class Int32SystemOptionDescriptorResponse extends SystemOptionDescriptorResponse {

    /**
     * If never assigned, min and max span the whole int range, so there is no limit.
     */
    public int min = Integer.MIN_VALUE;
    public int max = Integer.MAX_VALUE;
    public int defaultValue;

    @Override
    public IntSystemOptionInfo convert(String name) {
        return super.convert(IntSystemOptionInfo.builder().setMax(max).setMin(min).setDefaultValue(defaultValue)
                .withName(name).withType(SystemOptionType.INT32)).build();
    }
}
