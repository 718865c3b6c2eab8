/*
 * One dataset record in compact form, with character values and numeric values held in separate
 * arrays.
 */
package com.taldetra.sessionapi.provider.http.messages;

import com.taldetra.sessionapi.dataset.DatasetRecordInfo;
import com.taldetra.sessionapi.dataset.ImmutableDatasetRecordInfo;

public class CompactRecords {
    /**
     * Both arrays start empty, so a side missing from the JSON gives an empty array instead of
     * null.
     */
    public String[] chars = new String[0];
    public double[] nums = new double[0];

    public DatasetRecordInfo convert() {
        return ImmutableDatasetRecordInfo.builder().withCharacterValues(chars)
                                                        .withNumericValues(nums)
                                                        .build();
    }
}
