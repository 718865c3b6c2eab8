/*
 * Adapts a server-side dataset (wps.server.Dataset) to the session adapter's Dataset interface.
 * Each public method forwards to the matching method of the wrapped object and returns its result,
 * converting server structs and enums (column definitions, index and sort descriptions, column
 * types and subtypes) into the adapter's own types through private helpers. Failures the server
 * call declares are turned into session exceptions by asWpsSessionException, and any other
 * SystemException into a system exception by asWpsSystemException. The two format methods first
 * range-check the column number and also turn one kind of UnknownException into a
 * DatasetFormatException. Nothing is cached, so every value is fetched from the wrapped dataset
 * afresh on each call.
 */
package com.taldetra.sessionadapter.provider.orb.adapters;

import static com.taldetra.sessionapi.provider.orb.translators.ExceptionTranslator.asWpsSessionException;
import static com.taldetra.sessionapi.provider.orb.translators.ExceptionTranslator.asWpsSystemException;

import com.taldetra.sessionadapter.Dataset;
import com.taldetra.sessionadapter.DatasetBatchCounter;
import com.taldetra.sessionadapter.DatasetColumnInfo;
import com.taldetra.sessionadapter.DatasetColumnInfo2;
import com.taldetra.sessionadapter.DatasetColumnSubtype;
import com.taldetra.sessionadapter.DatasetColumnType;
import com.taldetra.sessionadapter.DoublesHolder;
import com.taldetra.sessionadapter.IndexDescription;
import com.taldetra.sessionadapter.NameValuePair;
import com.taldetra.sessionadapter.SortDescription;
import com.taldetra.sessionadapter.StringsHolder;
import com.taldetra.sessionapi.dataset.DatasetFilterInvalidException;
import com.taldetra.sessionapi.dataset.DatasetFormatException;
import com.taldetra.sessionapi.dataset.DatasetReadException;
import com.taldetra.sessionapi.dataset.DatasetReadOnlyException;
import com.taldetra.sessionapi.dataset.DatasetValuesInvalidException;
import com.taldetra.sessionapi.dataset.DatasetWriteException;
import com.taldetra.sessionapi.system.UnmappableStringException;

import java.util.HashMap;
import java.util.Map;

import wpc.orb.SystemException;
import wpc.orb.UnknownException;

import wps.server.DatasetNotOpenForWriteException;
import wps.server.ErrorLoadingFormat;
import wps.server.ErrorReadingDataset;
import wps.server.ErrorWritingDataset;
import wps.server.FilterParseError;
import wps.server.UnmappableString;
import wps.server.WrongValuesException;

/**
 * Getters of plain metadata catch only SystemException. Methods whose server calls declare their
 * own failures give each such failure its own clause, ahead of the SystemException clause, and
 * hand it to asWpsSessionException.
 */
public class OrbDataset implements Dataset
{
    /**
     * Exposes a server-side batch counter through the adapter's DatasetBatchCounter interface;
     * getBatchCounter builds one of these around whatever the server returns.
     */
    public static class OrbDatasetBatchCounter implements DatasetBatchCounter
    {
        private final wps.server.DatasetBatchCounter datasetBatchCounter;

        public OrbDatasetBatchCounter(wps.server.DatasetBatchCounter datasetBatchCounter)
        {
            this.datasetBatchCounter = datasetBatchCounter;
        }

        /**
         * howMany and the returned long pass through untouched; what the count means and how it
         * advances are left to the server counter.
         */
        @Override
        public long count(long howMany) {
            try {
                return datasetBatchCounter.count(howMany);
            } catch (SystemException e) {
                throw asWpsSystemException(e);
            }
        }
    }

    /**
     * The object every method forwards to; it is set once in the constructor and never reassigned,
     * and nothing checks it for null, so it must be non-null for any call to succeed.
     */
    private final wps.server.Dataset dataset;

    public OrbDataset(wps.server.Dataset dataset) {
        this.dataset = dataset;
    }

    /**
     * Only forwards close; no open or closed flag is kept here, so calls made after close still
     * reach the server object.
     */
    @Override
    public void close() {
        try {
            dataset.close();
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    @Override
    public String getName() {
        try {
            return dataset.getName();
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    @Override
    public String getLabel() {
        try {
            return dataset.getLabel();
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    /**
     * The label goes to the server unchanged; an UnmappableString raised there is translated by
     * asWpsSessionException.
     */
    @Override
    public void setLabel(String label) throws UnmappableStringException {
        try {
            dataset.setLabel(label);
        }
        catch (UnmappableString e) {
            throw asWpsSessionException(e);
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    @Override
    public boolean isReadOnly() {
        try {
            return dataset.isReadOnly();
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    @Override
    public long getRecordCount() {
        try {
            return dataset.getRecordCount();
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    @Override
    public long countRecords() {
        try {
            return dataset.countRecords();
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    /**
     * howMany is forwarded unchanged and the long returned is the server's; no counter is kept
     * here, so whatever resetRecordCounter resets is held by the server dataset.
     */
    @Override
    public long countRecordsBatch(long howMany) {
        try {
            return dataset.countRecordsBatch(howMany);
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    @Override
    public void resetRecordCounter() {
        try {
            dataset.resetRecordCounter();
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    /**
     * Each call asks the server for a counter and wraps it in a new OrbDatasetBatchCounter;
     * nothing is cached, so two calls give two distinct wrapper objects.
     */
    @Override
    public DatasetBatchCounter getBatchCounter() {
        try {
            return new OrbDatasetBatchCounter(dataset.getBatchCounter());
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    @Override
    public long getDeletedRecordCount() {
        try {
            return dataset.getDeletedRecordCount();
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    @Override
    public int getRecordLength() {
        try {
            return dataset.getRecordLength();
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    @Override
    public int getColumnCount() {
        try {
            return dataset.getColumnCount();
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    /**
     * The server's column definitions are converted field by field with toDatasetColumnInfoArray;
     * a null array from the server comes back as null, not as an empty array.
     */
    @Override
    public DatasetColumnInfo[] getColumnDefs() throws DatasetReadException {
        try {
            return toDatasetColumnInfoArray(dataset.getColumnDefs());
        }
        catch (ErrorReadingDataset e) {
            throw asWpsSessionException(e);
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    /**
     * Same as getColumnDefs but for the extended definitions that also carry a subtype; an
     * unlisted subtype escapes as an IllegalArgumentException, which neither catch clause here
     * intercepts.
     */
    @Override
    public DatasetColumnInfo2[] getColumnDefs2() throws DatasetReadException {
        try {
            return toDatasetColumnInfo2Array(dataset.getColumnDefs2());
        }
        catch (ErrorReadingDataset e) {
            throw asWpsSessionException(e);
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    /**
     * Conversion goes through the static OrbAdapter.toNameValuePairArray helper, the same one
     * OrbEnvironmentAdapter uses for environment variables.
     */
    @Override
    public NameValuePair[] getEngineProperties() throws DatasetReadException {
        try {
            return OrbAdapter.toNameValuePairArray(dataset.getEngineProperties());
        }
        catch (ErrorReadingDataset e) {
            throw asWpsSessionException(e);
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    @Override
    public long getCreationDate() {
        try {
            return dataset.getCreationDate();
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    @Override
    public long getLastModifiedDate() {
        try {
            return dataset.getLastModifiedDate();
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    @Override
    public String getEngineName() {
        try {
            return dataset.getEngineName();
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    @Override
    public String getDatasetType() {
        try {
            return dataset.getDatasetType();
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    @Override
    public String getCharEncoding() {
        try {
            return dataset.getCharEncoding();
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    @Override
    public String getDataRepresentation() {
        try {
            return dataset.getDataRepresentation();
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    /**
     * Only SystemException is caught here; the index list is converted by toIndexDescriptionArray,
     * with null passed back as null.
     */
    @Override
    public IndexDescription[] getIndexes() {
        try {
            return toIndexDescriptionArray(dataset.getIndexes());
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    @Override
    public SortDescription[] getSortOrder() {
        try {
            return toSortDescriptionArray(dataset.getSortOrder());
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    @Override
    public boolean isSortValidated() {
        try {
            return dataset.isSortValidated();
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    @Override
    public String getCompressionType() {
        try {
            return dataset.getCompressionType();
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    @Override
    public boolean getPointobs() {
        try {
            return dataset.getPointobs();
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    /**
     * The caller's holder is both input and output: its current value seeds a new server-side
     * StringsHolder, the server may replace that value, and it is copied back before the server's
     * boolean is returned.
     */
    @Override
    public boolean getRecord(long recordId, StringsHolder stringsHolder) throws DatasetReadException {
        try {
            final wps.server.StringsHolder wpsStringsHolder = new wps.server.StringsHolder(stringsHolder.value);
            boolean result = dataset.getRecord(recordId, wpsStringsHolder);
            // Reached only when the server call returns normally; if it throws, the caller's
            // holder keeps the value it had on entry.
            stringsHolder.value = wpsStringsHolder.value;
            return result;
        }
        catch (ErrorReadingDataset e) {
            throw asWpsSessionException(e);
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    @Override
    public int getRecords(long recordId, int numRecords, StringsHolder stringsHolder) throws DatasetReadException {
        try {
            // Same in/out holder rule as getRecord. recordId and numRecords go to the server unchanged, and
            // the int result is the server's.
            final wps.server.StringsHolder wpsStringsHolder = new wps.server.StringsHolder(stringsHolder.value);
            int result = dataset.getRecords(recordId, numRecords, wpsStringsHolder);
            stringsHolder.value = wpsStringsHolder.value;
            return result;
        }
        catch (ErrorReadingDataset e) {
            throw asWpsSessionException(e);
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    /**
     * The filter text goes to the server without any parsing here; a FilterParseError raised there
     * is translated by asWpsSessionException.
     */
    @Override
    public void setFilterCondition(String filter) throws DatasetFilterInvalidException {
        try {
            dataset.setFilterCondition(filter);
        }
        catch (FilterParseError e) {
            throw asWpsSessionException(e);
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    /**
     * Raw variant that fills two holders at once, one for doubles and one for strings, each seeded
     * from the caller's holder and copied back after the server call.
     */
    @Override
    public boolean getRawRecord(long recordId, DoublesHolder doublesHolder, StringsHolder stringsHolder) throws DatasetReadException {
        try {
            final wps.server.DoublesHolder wpsDoublesHolder = new wps.server.DoublesHolder(doublesHolder.value);
            final wps.server.StringsHolder wpsStringsHolder = new wps.server.StringsHolder(stringsHolder.value);
            boolean result = dataset.getRawRecord(recordId, wpsDoublesHolder, wpsStringsHolder);
            // Both holders are written back only after a normal return; an exception leaves both
            // of the caller's holders as they were.
            doublesHolder.value = wpsDoublesHolder.value;
            stringsHolder.value = wpsStringsHolder.value;
            return result;
        }
        catch (ErrorReadingDataset e) {
            throw asWpsSessionException(e);
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    /**
     * Batch counterpart of getRawRecord with the same two-holder in/out handling; recordId,
     * numRecords and the int result pass through unchanged.
     */
    @Override
    public int getRawRecords(long recordId, int numRecords, DoublesHolder doublesHolder, StringsHolder stringsHolder) throws DatasetReadException {
        try {
            final wps.server.DoublesHolder wpsDoublesHolder = new wps.server.DoublesHolder(doublesHolder.value);
            final wps.server.StringsHolder wpsStringsHolder = new wps.server.StringsHolder(stringsHolder.value);
            int result = dataset.getRawRecords(recordId, numRecords, wpsDoublesHolder, wpsStringsHolder);
            doublesHolder.value = wpsDoublesHolder.value;
            stringsHolder.value = wpsStringsHolder.value;
            return result;
        }
        catch (ErrorReadingDataset e) {
            throw asWpsSessionException(e);
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    /**
     * Asks the server to format valueNum for column colNum. Besides ErrorLoadingFormat, an
     * UnknownException whose message ends with NotANumericFormat becomes a DatasetFormatException
     * naming the dataset.
     */
    @Override
    public String getFormattedNum(double valueNum, int colNum) throws DatasetFormatException {
        // Runs before the try block, so an out-of-range colNum fails with a DatasetFormatException
        // and the format call is never made.
        checkColumnNumber(colNum);

        try {
            return dataset.getFormattedNum(valueNum, colNum);
        }
        catch (ErrorLoadingFormat e) {
            throw asWpsSessionException(e);
        }
        catch (UnknownException e) {
            // Only the message suffix tells this case apart from other UnknownExceptions: a
            // message ending in NotANumericFormat becomes a DatasetFormatException, while any
            // other message goes to asWpsSystemException.
            if (e.getMessage().endsWith("NotANumericFormat")) {
                final Map<String, Object> errorParameters = new HashMap<>();
                // Asks the server for the name again to fill dataset_name, so building this error
                // costs one more call on the dataset.
                errorParameters.put("dataset_name", dataset.getName());
                errorParameters.put("reason", "Invalid column type");
                // The reason here is Invalid column type, distinct from the Invalid column number
                // reason set by checkColumnNumber, so callers can tell the two format failures
                // apart by the reason parameter.
                throw new DatasetFormatException("Invalid column type", errorParameters);
            }
            else {
                throw asWpsSystemException(e);
            }
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    /**
     * Character counterpart of getFormattedNum: same column check and error handling, with
     * NotACharacterFormat as the suffix that becomes a DatasetFormatException.
     */
    @Override
    public String getFormattedChar(String valueChar, int colNum) throws DatasetFormatException {
        checkColumnNumber(colNum);

        try {
            return dataset.getFormattedChar(valueChar, colNum);
        }
        catch (ErrorLoadingFormat e) {
            throw asWpsSessionException(e);
        }
        catch (UnknownException e) {
            if (e.getMessage().endsWith("NotACharacterFormat")) {
                final Map<String, Object> errorParameters = new HashMap<>();
                errorParameters.put("dataset_name", dataset.getName());
                errorParameters.put("reason", "Invalid column type");
                throw new DatasetFormatException("Invalid column type", errorParameters);
            }
            else {
                throw asWpsSystemException(e);
            }
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    /**
     * The numeric and character value arrays go to the server as given; ErrorWritingDataset,
     * WrongValuesException and DatasetNotOpenForWriteException each have their own clause and go
     * through asWpsSessionException.
     */
    @Override
    public void addRecord(
            double[] doubleValues,
            String[] stringValues)
            throws DatasetWriteException, DatasetValuesInvalidException, DatasetReadOnlyException {

        try {
            dataset.addRecord(doubleValues, stringValues);
        }
        catch (ErrorWritingDataset e) {
            throw asWpsSessionException(e);
        }
        catch (WrongValuesException e) {
            throw asWpsSessionException(e);
        }
        catch (DatasetNotOpenForWriteException e) {
            throw asWpsSessionException(e);
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    /**
     * Same handling as addRecord for an existing record; the boolean result comes straight from
     * the server.
     */
    @Override
    public boolean updateRecord(
            long recordId,
            double[] doubleValues,
            String[] stringValues)
            throws DatasetWriteException, DatasetValuesInvalidException, DatasetReadOnlyException {

        try {
            return dataset.updateRecord(recordId, doubleValues, stringValues);
        }
        catch (ErrorWritingDataset e) {
            throw asWpsSessionException(e);
        }
        catch (WrongValuesException e) {
            throw asWpsSessionException(e);
        }
        catch (DatasetNotOpenForWriteException e) {
            throw asWpsSessionException(e);
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    /**
     * Unlike addRecord and updateRecord there is no WrongValuesException clause; the other two
     * write failures are translated the same way.
     */
    @Override
    public boolean deleteRecord(long recordNum) throws DatasetWriteException, DatasetReadOnlyException {
        try {
            return dataset.deleteRecord(recordNum);
        }
        catch (ErrorWritingDataset e) {
            throw asWpsSessionException(e);
        }
        catch (DatasetNotOpenForWriteException e) {
            throw asWpsSessionException(e);
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    /**
     * Builds a same-length array in which element i is converted from src[i], keeping column
     * order; a null src gives null and an empty src gives an empty array.
     */
    private DatasetColumnInfo[] toDatasetColumnInfoArray(wps.server.DatasetColumnInfo[] src) {
        if (src == null) {
            return null;
        }
        final int columnCount = src.length;
        final DatasetColumnInfo[] result = new DatasetColumnInfo[columnCount];

        for (int i = 0; i < columnCount; i++) {
            final wps.server.DatasetColumnInfo srcElement= src[i];

            // Only the type needs mapping, via toDatasetColumnType; the other eleven fields are
            // copied across directly in constructor order.
            result[i] = new DatasetColumnInfo(
                    srcElement.index,
                    srcElement.name,
                    toDatasetColumnType(srcElement.type),
                    srcElement.length,
                    srcElement.position,
                    srcElement.label,
                    srcElement.formatName,
                    srcElement.formatWidth,
                    srcElement.formatDigits,
                    srcElement.informatName,
                    srcElement.informatWidth,
                    srcElement.informatDigits);
        }

        return result;
    }

    /**
     * Same shape as toDatasetColumnInfoArray, with the mapped subtype added as the fourth
     * constructor argument, after the type.
     */
    private DatasetColumnInfo2[] toDatasetColumnInfo2Array(wps.server.DatasetColumnInfo2[] src) {
        if (src == null) {
            return null;
        }
        final int columnCount = src.length;
        final DatasetColumnInfo2[] result = new DatasetColumnInfo2[columnCount];

        for (int i = 0; i < columnCount; i++) {
            final wps.server.DatasetColumnInfo2 srcElement= src[i];

            // toDatasetColumnSubtype throws for a subtype it does not list, so one such column
            // aborts the whole conversion and no partial array is returned.
            result[i] = new DatasetColumnInfo2(
                    srcElement.index,
                    srcElement.name,
                    toDatasetColumnType(srcElement.type),
                    toDatasetColumnSubtype(srcElement.subtype),
                    srcElement.length,
                    srcElement.position,
                    srcElement.label,
                    srcElement.formatName,
                    srcElement.formatWidth,
                    srcElement.formatDigits,
                    srcElement.informatName,
                    srcElement.informatWidth,
                    srcElement.informatDigits);
        }

        return result;
    }

    /**
     * Only the numeric server value becomes numeric; every other value, null included, maps to
     * character, so a server type not listed here would come through as character.
     */
    private DatasetColumnType toDatasetColumnType(wps.server.DatasetColumnType columnType) {
        if (columnType == wps.server.DatasetColumnType.DatasetColumnTypeNumeric) {
            return DatasetColumnType.DatasetColumnTypeNumeric;
        }
        else {
            return DatasetColumnType.DatasetColumnTypeCharacter;
        }
    }

    /**
     * Maps each of the five listed subtypes to the adapter value of the same name; a null argument
     * makes the enum switch throw NullPointerException.
     */
    private static DatasetColumnSubtype toDatasetColumnSubtype(wps.server.DatasetColumnSubtype datasetColumnSubtype) {
        switch (datasetColumnSubtype) {
            case DatasetColumnSubtypeNumeric:
                return DatasetColumnSubtype.DatasetColumnSubtypeNumeric;
            case DatasetColumnSubtypeDate:
                return DatasetColumnSubtype.DatasetColumnSubtypeDate;
            case DatasetColumnSubtypeTime:
                return DatasetColumnSubtype.DatasetColumnSubtypeTime;
            case DatasetColumnSubtypeDateTime:
                return DatasetColumnSubtype.DatasetColumnSubtypeDateTime;
            case DatasetColumnSubtypeCharacter:
                return DatasetColumnSubtype.DatasetColumnSubtypeCharacter;
            // Any other server value reaches the default and throws IllegalArgumentException, a
            // runtime exception the callers' catch clauses do not translate.
            default:
                throw new IllegalArgumentException("Unexpected OutputLineType");
        }
    }

    /**
     * Copies name, keyFields, unique and nomiss of each index in the server's order; null in gives
     * null out.
     */
    private IndexDescription[] toIndexDescriptionArray(wps.server.IndexDescription[] src) {
        if (src == null) {
            return null;
        }

        final int elementCount = src.length;
        final IndexDescription[] result = new IndexDescription[elementCount];

        for (int i = 0; i < elementCount; i++) {
            result[i] = new IndexDescription(
                    src[i].name,
                    src[i].keyFields,
                    src[i].unique,
                    src[i].nomiss);
        }

        return result;
    }

    /**
     * Same pattern for sort keys: each element keeps its field name and descending flag in the
     * server's order, with null passed back as null.
     */
    private SortDescription[] toSortDescriptionArray(wps.server.SortDescription[] src) {
        if (src == null) {
            return null;
        }

        final int elementCount = src.length;
        final SortDescription[] result = new SortDescription[elementCount];

        for (int i = 0; i < elementCount; i++) {
            result[i] = new SortDescription(
                    src[i].fieldName,
                    src[i].descending);
        }

        return result;
    }

    /**
     * Rejects colNum outside 0 to getColumnCount() - 1 with a DatasetFormatException carrying the
     * dataset name and the reason Invalid column number. For example, with 4 columns, 0 through 3
     * pass, while 4 or -1 throws.
     */
    private void checkColumnNumber(int colNum) {
        // The column count is asked of the server on each check rather than cached, so the bound
        // follows the dataset's current column count.
        if (colNum < 0 || colNum >= dataset.getColumnCount()) {
            final Map<String, Object> errorParameters = new HashMap<>();
            errorParameters.put("dataset_name", dataset.getName());
            errorParameters.put("reason", "Invalid column number");
            throw new DatasetFormatException("Invalid column number", errorParameters);
        }
    }
}
