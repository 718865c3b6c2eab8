/*
 * Describes a 64-bit integer option, building a LongSystemOptionInfo from its range and default
 * plus the shared base fields.
 */
package com.taldetra.sessionapi.provider.http.messages;

import com.taldetra.sessionapi.systemoption.LongSystemOptionInfo;
import com.taldetra.sessionapi.systemoption.SystemOptionType;

public class Int64SystemOptionDescriptorResponse extends SystemOptionDescriptorResponse {

    /**
     * If never assigned, min and max span the whole long range, so there is no limit.
     */
    public long min = Long.MIN_VALUE;
    public long max = Long.MAX_VALUE;
    public long defaultValue;

    @Override
    public LongSystemOptionInfo convert(String name) {
        return super.convert(LongSystemOptionInfo.builder().setMax(max).setMin(min).setDefaultValue(defaultValue)
                .withName(name).withType(SystemOptionType.INT64)).build();
    }
}
