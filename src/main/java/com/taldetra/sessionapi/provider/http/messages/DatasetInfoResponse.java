/*
 * Jackson-bound dataset metadata, with nested types for sort keys, sort options, indexes, formats
 * and columns. convert() turns it into an immutable DatasetInfo: absent text fields get fixed
 * defaults, and each optional section is added only when the JSON supplied it. Columns are
 * numbered from their position in fields, and the column count comes from the size of that list.
 * Every nested type has its own convert that the top-level convert calls, except SortOptions and
 * FormatNWD, whose fields it copies directly.
 */
package com.taldetra.sessionapi.provider.http.messages;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.taldetra.sessionapi.dataset.DatasetColumnInfo;
import com.taldetra.sessionapi.dataset.DatasetIndexInfo;
import com.taldetra.sessionapi.dataset.DatasetInfo;
import com.taldetra.sessionapi.dataset.DatasetSortInfo;
import com.taldetra.sessionapi.dataset.ImmutableDatasetColumnInfo;
import com.taldetra.sessionapi.dataset.ImmutableDatasetIndexInfo;
import com.taldetra.sessionapi.dataset.ImmutableDatasetInfo;
import com.taldetra.sessionapi.dataset.ImmutableDatasetSortInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class DatasetInfoResponse {

    public String name;
    public String engine;
    public String label;
    public long created;
    public long lastModified;
    public long nobs;
    public String compressionType;
    public String type;
    public String charEncoding;
    public String dataRepresentation;
    public int recordLength;
    public boolean isPointobs;
    public boolean isReadonly;

    /**
     * These optional members stay null when the server leaves them out, and convert checks each
     * one before using it.
     */
    public List<Pair> engineProperties; // optional
    public List<FieldInfo> fields; // optional
    public List<IndexDescription> indexes; // optional
    public SortOptions sortOptions; // optional
    public List<SortElement> sort; // optional

    /**
     * One sort key: a column name and a direction, where descending false means ascending.
     */
    public static class SortElement {
        public String field;
        public boolean descending;

        public DatasetSortInfo convert() {
            return ImmutableDatasetSortInfo.builder().withColumnName(field)
                    .withSortDirection(descending ?
                            DatasetSortInfo.DatasetSortDirection.DESCENDING :
                            DatasetSortInfo.DatasetSortDirection.ASCENDING)
                    .build();
        }
    }

    /**
     * Flags describing how the sort was done; convert copies them only when this object is
     * present.
     */
    public static class SortOptions {
        public boolean validated;
        public boolean noDupKey;
        public boolean noDupRec;
        public String collationOrder;
    }

    public static class IndexDescription {
        public String name;
        public boolean nomiss;
        public boolean unique;
        public List<String> fields;

        /**
         * nomiss is inverted, so nomiss true gives hasMissings false and a missing nomiss (false)
         * gives true.
         */
        public DatasetIndexInfo convert() {
            return ImmutableDatasetIndexInfo.builder().hasMissings(!nomiss)
                                                        .isUnique(unique)
                                                        .withName(name)
                                                        .withKeyFields(fields)
                                                        .build();
        }
    }

    /**
     * A format or informat reference made of a name, a width w and a decimal count d, both kept as
     * shorts.
     */
    public static class FormatNWD {
        public String name;
        public short w;
        public short d;
    }
    
    public static class FieldInfo {

        /**
         * "char" is a reserved word in Java, so the JSON value "char" is bound to the constant
         * named character; "num" binds by its own name.
         */
        public enum Type {
            @JsonProperty("char") character, num;

            public DatasetColumnInfo.DatasetColumnType convert()
            {
                switch (this) {
                    case character:
                        return DatasetColumnInfo.DatasetColumnType.CHARACTER;
                    case num:
                        return DatasetColumnInfo.DatasetColumnType.NUMERIC;
                    // Reached only if a constant is added to the enum without a matching case.
                    default:
                        throw new IllegalArgumentException();
                }
            }
        }

        public enum Subtype {
            /**
             * Finer column kind; as in Type, the JSON "char" maps to character and the other
             * values bind by name.
             */
            @JsonProperty("char") character, date, time, datetime, num;

            public DatasetColumnInfo.DatasetColumnSubtype convert()
            {
                switch (this) {
                    case character:
                        return DatasetColumnInfo.DatasetColumnSubtype.CHARACTER;
                    case date:
                        return DatasetColumnInfo.DatasetColumnSubtype.DATE;
                    case time:
                        return DatasetColumnInfo.DatasetColumnSubtype.TIME;
                    case datetime:
                        return DatasetColumnInfo.DatasetColumnSubtype.DATETIME;
                    case num:
                        return DatasetColumnInfo.DatasetColumnSubtype.NUMERIC;
                    default:
                        throw new IllegalArgumentException();
                }
            }
        }

        public String name;
        public String label;
        public int length;
        public Type type;
        public Subtype subtype;
        public FormatNWD format; // optional
        public FormatNWD informat; // optional

        /**
         * index is the column's position, supplied by the caller. type and subtype must be
         * present, because a null in either throws NullPointerException here. A missing format or
         * informat sets only an empty name and leaves its width and digits as the builder's
         * defaults.
         */
        public DatasetColumnInfo convert(int index)
        {
            ImmutableDatasetColumnInfo.Builder builder = ImmutableDatasetColumnInfo.builder()
                    .withName(name)
                    .withLabel(label)
                    .withLength(length)
                    .withType(type.convert())
                    .withSubtype(subtype.convert())
                    .withIndex(index);
            if (format != null){
                builder.withFormatDigits(format.d)
                        .withFormatWidth(format.w)
                        .withFormatName(format.name);
            } else {
                builder.withFormatName("");
            }
            if (informat != null){
                builder.withInformatDigits(informat.d)
                        .withInformatWidth(informat.w)
                        .withInformatName(informat.name);
            } else {
                builder.withInformatName("");
            }
            return builder.build();
        }

    }

    /**
     * Defaults when a value is absent: label and type become "", compressionType becomes "NO", and
     * the column count becomes 0. engineProperties stays null, not an empty list, when the server
     * leaves it out.
     */
    public DatasetInfo convert() {
        ImmutableDatasetInfo.Builder builder = ImmutableDatasetInfo.builder().withName(name)
                                                                    .withEngineName(engine)
                                                                    .withLabel(label == null ? "" : label)
                                                                    .withCharacterEncoding(charEncoding)
                                                                    .withDataRepresentation(dataRepresentation)
                                                                    .withType(type == null ? "" : type)
                                                                    .withCompressionType(compressionType == null ? "NO" : compressionType)
                                                                    .withLastModifiedDate(lastModified)
                                                                    .withCreationDate(created)
                                                                    .withColumnCount(fields == null ? 0 : fields.size())
                                                                    .withRecordLength(recordLength)
                                                                    .isPointToRecord(isPointobs)
                                                                    .isReadOnly(isReadonly)
                                                                    .withEngineProperties(
                                                                        engineProperties == null ?
                                                                                null :
                                                                                engineProperties.stream().map(Pair::convert).collect(Collectors.toList())
                                                                    );
        // Sort flags are set only when sortOptions came in the JSON; otherwise the builder's
        // defaults stay.
        if (sortOptions != null) {
            builder.isSortValidated(sortOptions.validated)
                    .isSortedNoDupKey(sortOptions.noDupKey)
                    .isSortedNoDupRecord(sortOptions.noDupRec)
                    .sortCollationOrder(sortOptions.collationOrder);
        }
        if (sort != null) {
            builder.withSortInfo(
                        sort.stream().map(SortElement::convert).collect(Collectors.toList())
                    );
        }
        if (indexes != null) {
            builder.withIndexInfo(
                        indexes.stream().map(IndexDescription::convert).collect(Collectors.toList())
                    );
        }
        // Each column gets its list position as its index, so fields [a, b] give a index 0 and b
        // index 1.
        if (fields != null) {
            List<DatasetColumnInfo> fieldList = new ArrayList<>(fields.size());
            for (int i = 0; i < fields.size(); ++i) {
                fieldList.add(fields.get(i).convert(i));
            }
            builder.withColumnInfo(fieldList);
        }
        return builder.build();
    }
}
