package com.taldetra.sessionapi.dataset;

/**
 * {@code DatasetColumnInfo} provides information about a variable attribute.
 */
public interface DatasetColumnInfo {
    /**
     * A {@code DatasetColumnType} identifies the class of data within a cell. A {@code NUMERIC} cell
     * contains a number or a missing value, and a {@code CHARACTER} cell is an array of characters
     * represented with a {@link String}.
     */
    enum DatasetColumnType {
        /**
         * Storage class of a cell; record values come back split along this line, in the numeric
         * and character arrays of DatasetRecordInfo.
         */
        NUMERIC, CHARACTER
    }

    /**
     * A {@code DatasetColumnSubtype} identifies the format of a cell. A cell will be one of these
     * subtypes.
     */
    enum DatasetColumnSubtype {
        /**
         * A finer classification than the type, taken from the cell's format. NUMERIC and
         * CHARACTER repeat names from DatasetColumnType but belong to a different enum, so compare
         * values within one enum only.
         */
        NUMERIC,
        /**
         * DATE, TIME and DATETIME are separate values; code that switches on the subtype needs a
         * case for each.
         */
        DATE,
        TIME,
        DATETIME,
        CHARACTER
    }

    /**
     * Returns the name of the column.
     *
     * @return The column's name.
     */
    String getName();

    /**
     * Returns the column's label.
     *
     * @return The column's label.
     */
    String getLabel();

    /**
     * Returns the column's type.
     *
     * @return The column's type.
     */
    DatasetColumnType getType();

    /**
     * Returns the column's subtype.
     *
     * @return The column's subtype.
     */
    DatasetColumnSubtype getSubtype();

    /**
     * Returns the column's index.
     *
     * @return The column's index.
     */
    int getIndex();

    /**
     * Returns the column's length in characters.
     *
     * @return The column length.
     */
    int getLength();

    /**
     * Returns the name of the column's format.
     *
     * @return The name of the column's format.
     */
    String getFormatName();

    /**
     * Returns the column's format width.
     *
     * @return The column's format width.
     */
    short getFormatWidth();

    /**
     * Returns the number of decimal places in the column's format.
     *
     * @return The number of decimal places in the column's format.
     */
    short getFormatDigits();

    /**
     * Returns the name of the column's informat.
     *
     * @return The name of the column's informat.
     */
    String getInformatName();

    /**
     * Returns the column's informat width.
     *
     * @return The column's informat width.
     */
    short getInformatWidth();

    /**
     * Returns the number of decimal places in the column's informat.
     *
     * @return The number of decimal places in the column's informat.
     */
    short getInformatDigits();
}
