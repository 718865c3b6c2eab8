/*
 * Wraps one dataset handle opened in a WpsSession and answers the broker's Dataset calls by
 * passing that handle to the matching session method. Most metadata getters call
 * session.getDatasetInfo again on every call, so nothing is cached and each value reflects the
 * session at that moment. Record reads turn the session's list or record-info results into the
 * caller's StringsHolder and DoublesHolder. The record count they return is derived by dividing
 * the number of values by getColumnCount. Counting by iteration goes through a
 * DatasetRecordCounter obtained from the session and wrapped in HttpDatasetBatchCounter.
 */
package com.taldetra.sessionadapter.provider.http.adapters;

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
import com.taldetra.sessionapi.WpsSession;
import com.taldetra.sessionapi.dataset.DatasetFilterInvalidException;
import com.taldetra.sessionapi.dataset.DatasetFormatException;
import com.taldetra.sessionapi.dataset.DatasetHandle;
import com.taldetra.sessionapi.dataset.DatasetIndexInfo;
import com.taldetra.sessionapi.dataset.DatasetReadException;
import com.taldetra.sessionapi.dataset.DatasetReadOnlyException;
import com.taldetra.sessionapi.dataset.DatasetRecordCounter;
import com.taldetra.sessionapi.dataset.DatasetRecordInfo;
import com.taldetra.sessionapi.dataset.DatasetSortInfo;
import com.taldetra.sessionapi.dataset.DatasetValuesInvalidException;
import com.taldetra.sessionapi.dataset.DatasetWriteException;
import com.taldetra.sessionapi.system.UnmappableStringException;

import java.util.List;

/**
 * A <code>Dataset</code> adapter which exchanges information 
 * to/from a corresponding <code>HttpWpsSession</code> dataset provider.
 */

public class HttpDataset implements Dataset {

	/**
	 * Default constructor for a HTTP-based dataset adapter.
	 * @param session underlying session
	 * @param datasetHandle dataset handle
	 */
        public HttpDataset(WpsSession session, DatasetHandle datasetHandle) {
            this.session = session;
            this.dataset = datasetHandle;
        }

        @Override
        public void close() {
                session.closeDataset(dataset);
        }

        @Override
        public String getName() {
                // Like the other info getters, this makes its own getDatasetInfo call, so reading
                // several properties means one session call each.
                return session.getDatasetInfo(dataset).getName();
        }

        @Override
        public String getLabel() {
                return session.getDatasetInfo(dataset).getLabel();
        }

        @Override
        public void setLabel(String label) throws UnmappableStringException {
                session.setDatasetLabel(dataset, label);
        }

        @Override
        public boolean isReadOnly() {
                return session.getDatasetInfo(dataset).isReadOnly();
        }

        @Override
        public long getRecordCount() {
                // Returns the count the session reports directly, whereas countRecords below walks
                // the records through a record counter.
                return session.getDatasetRecordCount(dataset);
        }

        @Override
        public long countRecords() {
            // Uses a batch limit of 1000; each counter step in HttpDatasetBatchCounter.count also
            // gets a fixed 5000 as its first argument.
            return countRecordsBatch(1000);
        }

        @Override
        public long countRecordsBatch(long recordBatchLimit) {
            // getBatchCounter obtains a new counter from the session on every call, so each count
            // starts with a counter just handed out by the session.
            return(getBatchCounter().count(recordBatchLimit));
        }

        @Override
        public void resetRecordCounter() {
            // Only the session call matters here; the counter it returns is dropped, and later
            // counts obtain their own counter through getBatchCounter.
            session.getDatasetRecordCounter(dataset);   // intentionally throw away result
        }

        /**
         * Adapts a session DatasetRecordCounter to the broker's DatasetBatchCounter. Once the
         * wrapped counter reports finished, another count call on the same instance returns 0,
         * because the loop body never runs.
         */
        public static class HttpDatasetBatchCounter implements DatasetBatchCounter {
            public HttpDatasetBatchCounter(DatasetRecordCounter counter) {
                this.counter = counter;
            }

            @Override
            public long count(long recordBatchLimit) {
                long totalCount = 0;
                // Sums what each step returns until the counter reports finished; for example,
                // steps returning 5000, 5000 and 1200 give 11200. The loop ends only when
                // isFinished turns true.
                while (!counter.isFinished()) {
                        // The first argument is always 5000, while the second is the caller's
                        // batch limit.
                        totalCount = totalCount + counter.countRecords(5000, recordBatchLimit);
                }
                return totalCount;
            }
            
            private final DatasetRecordCounter counter;
        }

        @Override
        public DatasetBatchCounter getBatchCounter() {
            return(new HttpDatasetBatchCounter(session.getDatasetRecordCounter(dataset)));
        }

        @Override
        public long getDeletedRecordCount() {
                return session.getDatasetDeletedRecordCount(dataset);
        }

        @Override
        public int getRecordLength() {
                return session.getDatasetInfo(dataset).getRecordLength();
        }

        @Override
        public int getColumnCount() {
                return session.getDatasetInfo(dataset).getColumnCount();
        }

        @Override
        public DatasetColumnInfo[] getColumnDefs() throws DatasetReadException {
                // The column list comes from a fresh getDatasetInfo call.
                List<com.taldetra.sessionapi.dataset.DatasetColumnInfo> colInfoList = session
                                .getDatasetInfo(dataset).getColumnInfo();
                // A null list gives an empty array rather than null, so callers can iterate
                // without a check.
                if (colInfoList == null) {
                        return new DatasetColumnInfo[0];
                }
                DatasetColumnInfo[] colInfoArray = new DatasetColumnInfo[colInfoList
                                .size()];

                int currentElement = 0;
                for(com.taldetra.sessionapi.dataset.DatasetColumnInfo colInfo : colInfoList)  {
                    // Each entry keeps its list position, and its type is mapped through
                    // toColumnType.
                    colInfoArray[currentElement] = toColumnInfo(colInfo);
                    currentElement++;
                }
                return colInfoArray;
        }

        @Override
        public DatasetColumnInfo2[] getColumnDefs2() throws DatasetReadException {
            // Same walk as getColumnDefs, but each entry goes through toColumnInfo2 and so also
            // carries a mapped subtype.
            List<com.taldetra.sessionapi.dataset.DatasetColumnInfo> colInfoList = session
                            .getDatasetInfo(dataset).getColumnInfo();
            if (colInfoList == null) {
                    return new DatasetColumnInfo2[0];
            }
            DatasetColumnInfo2[] colInfoArray = new DatasetColumnInfo2[colInfoList
                            .size()];

            int currentElement = 0;
            for(com.taldetra.sessionapi.dataset.DatasetColumnInfo colInfo : colInfoList)  {
                colInfoArray[currentElement] = toColumnInfo2(colInfo);
                currentElement++;
            }
            return colInfoArray;
        }

	@Override
	public NameValuePair[] getEngineProperties()
			throws DatasetReadException {
		// A null engine property list becomes a zero-length array through
		// HttpAdapter.toNameValuePairArray.
		return HttpAdapter.toNameValuePairArray(session.getDatasetInfo(
				dataset).getEngineProperties());
	}

	@Override
	public long getCreationDate() {
		return session.getDatasetInfo(dataset).getCreationDate();
	}

	@Override
	public long getLastModifiedDate() {
		return session.getDatasetInfo(dataset).getLastModifiedDate();
	}

	@Override
	public String getEngineName() {
		return session.getDatasetInfo(dataset).getEngineName();
	}

	@Override
	public String getDatasetType() {
		return session.getDatasetInfo(dataset).getType();
	}

	@Override
	public String getCharEncoding() {
		return session.getDatasetInfo(dataset).getCharacterEncoding();
	}

	@Override
	public String getDataRepresentation() {
		return session.getDatasetInfo(dataset)
				.getDataRepresentation();
	}

	@Override
	public IndexDescription[] getIndexes() {
		// A null index list gives an empty array; otherwise each index keeps its list position.
		List<DatasetIndexInfo> indexInfoList = session
				.getDatasetInfo(dataset).getIndexInfo();
		if (indexInfoList == null) {
			return new IndexDescription[0];
		}
		IndexDescription[] indexDescArray = new IndexDescription[indexInfoList
				.size()];
		int currentElement = 0;
		for (DatasetIndexInfo indexInfo : indexInfoList) {
			indexDescArray[currentElement] = toIndexDescription(indexInfo);
			currentElement++;
		}
		return indexDescArray;
	}

	@Override
	public SortDescription[] getSortOrder() {
		// A null sort list gives an empty array; otherwise each sort column keeps its list
		// position.
		List<DatasetSortInfo> sortInfoList = session.getDatasetInfo(
				dataset).getSortInfo();
		if (sortInfoList == null) {
			return new SortDescription[0];
		}
		SortDescription[] sortDescArray = new SortDescription[sortInfoList
				.size()];
		int currentElement = 0;
		for (DatasetSortInfo sortInfo : sortInfoList) {
			sortDescArray[currentElement] = toSortDescription(sortInfo);
			currentElement++;
		}
		return sortDescArray;
	}

	/**
	 * True if sort order is validated, false otherwise.
	 */
	@Override
	public boolean isSortValidated() {
		return session.getDatasetInfo(dataset).isSortValidated();
	}

	@Override
	public String getCompressionType() {
		return session.getDatasetInfo(dataset).getCompressionType();
	}

	@Override
	public boolean getPointobs() {
		// The broker's pointobs flag is read from the session's isPointToRecord value.
		return session.getDatasetInfo(dataset).isPointToRecord();
	}

	@Override
	public boolean getRecord(long recordNum, StringsHolder character_values)
			throws DatasetReadException {
		// Reads a window of one record through getRecords and reports success only when exactly
		// one full record came back.
		int numRecs = getRecords(recordNum, 1, character_values);
		return numRecs == 1;
	}

	@Override
	public int getRecords(long startRecord, int numRecords,
			StringsHolder character_values) throws DatasetReadException {
		// The session returns formatted values as one flat list of strings, with one value per
		// column for each record.
		List<String> recordList = session.getDatasetFormattedRecords(
				dataset, startRecord, numRecords);
		if (recordList == null) {
			// A null list leaves the holder with an empty array, so the holder never keeps values
			// from an earlier call.
			character_values.value = new String[0];
			return 0;
		}
		character_values.value = HttpAdapter.toStringArray(recordList);

		// Record count equals the number of values divided by the column count; for example, 6
		// strings with 3 columns give 2. Integer division drops any partial record, and a column
		// count of 0 makes this division throw ArithmeticException.
		return recordList.size() / getColumnCount();
	}

	@Override
	public void setFilterCondition(String filterCondition)
			throws DatasetFilterInvalidException {
		session.setDatasetFilterCondition(dataset, filterCondition);
	}

	@Override
	public boolean getRawRecord(long recordNum, DoublesHolder numericVals,
			StringsHolder character_values) throws DatasetReadException {
		// Reads a window of one record through getRawRecords and is true only when exactly one
		// full record came back.
		int numRecs = getRawRecords(recordNum, 1, numericVals, character_values);
		return numRecs == 1;
	}

	@Override
	public int getRawRecords(long startRecord, int numRecords,
			DoublesHolder numericVals, StringsHolder character_values)
			throws DatasetReadException {
            DatasetRecordInfo recInfo = session.getDatasetRawRecords(
                            dataset, startRecord, numRecords);
            if (recInfo == null) {
                    numericVals.value = new double[0];
                    character_values.value = new String[0];
                    return 0;
            }
            // The record info keeps numeric and character values in separate arrays; either one
            // may be null and is replaced below.
            numericVals.value = recInfo.getNumericValues();
            character_values.value = recInfo.getCharacterValues();

            if (numericVals.value == null) {
                numericVals.value = new double[0];
            }
            if (character_values.value == null) {
                character_values.value = new String[0];
            }

            // Each record contributes one value per column across both arrays; for example, 2
            // records with 2 numeric and 3 character columns give 4 + 6 = 10 values, and 10 / 5 =
            // 2.
            return (numericVals.value.length + character_values.value.length)
                            / getColumnCount();
	}

	@Override
	public String getFormattedNum(double value, int column)
			throws DatasetFormatException {
            return session.getDatasetFormattedNum(dataset, value, column);
	}

	@Override
	public String getFormattedChar(String value, int column)
			throws DatasetFormatException {
		return session.getDatasetFormattedChar(dataset, value, column);
	}

	@Override
	public void addRecord(double[] numericVals, String[] character_values)
			throws DatasetWriteException, DatasetValuesInvalidException,
			DatasetReadOnlyException {
		// The values of one record go to the session's addDatasetRecords unchanged.
		session.addDatasetRecords(dataset, numericVals, character_values);
	}

	@Override
	public boolean updateRecord(long recordNum, double[] numericVals,
			String[] character_values) throws DatasetWriteException,
			DatasetValuesInvalidException, DatasetReadOnlyException {
		// Returns the session's boolean result unchanged.
		return session.updateDatasetRecord(dataset, recordNum,
				numericVals, character_values);
	}

	@Override
	public boolean deleteRecord(long recordNum) throws DatasetWriteException,
			DatasetReadOnlyException {
		// Returns the session's boolean result unchanged.
		return session.deleteDatasetRecord(dataset, recordNum);
	}

	/**
	 * Provides an broker-generated ColumnInfo instance from an
	 * HTTP-provided WPS catalogs ColumnInfo instance.
	 * @param columnInfo the catalog column info instance.
	 * @return the broker-sided column info instance.
	 */
	private static DatasetColumnInfo toColumnInfo(com.taldetra.sessionapi.dataset.DatasetColumnInfo columnInfo) {
		// Passes a fixed -1 as the fifth constructor argument; every other value is copied from
		// the session column info, with the type mapped through toColumnType.
		return new DatasetColumnInfo(columnInfo.getIndex(),
				columnInfo.getName(), toColumnType(columnInfo.getType()),
				columnInfo.getLength(), -1, columnInfo.getLabel(),
				columnInfo.getFormatName(), columnInfo.getFormatWidth(),
				columnInfo.getFormatDigits(), columnInfo.getInformatName(),
				columnInfo.getInformatWidth(), columnInfo.getInformatDigits());
	}

        /**
         * Provides an broker-generated ColumnInfo2 instance from an
         * HTTP-provided WPS catalogs ColumnInfo instance.
         * @param columnInfo the catalog column info instance.
         * @return the broker-sided column info instance.
         */
        private static DatasetColumnInfo2 toColumnInfo2(com.taldetra.sessionapi.dataset.DatasetColumnInfo columnInfo) {
                // Same fields as toColumnInfo, with the subtype mapped through toColumnSubtype and
                // inserted as the fourth argument.
                return new DatasetColumnInfo2(columnInfo.getIndex(),
                                columnInfo.getName(), toColumnType(columnInfo.getType()),
                                toColumnSubtype(columnInfo.getSubtype()), columnInfo.getLength(), -1, columnInfo.getLabel(),
                                columnInfo.getFormatName(), columnInfo.getFormatWidth(),
                                columnInfo.getFormatDigits(), columnInfo.getInformatName(),
                                columnInfo.getInformatWidth(), columnInfo.getInformatDigits());
        }

	/**
	 * HTTP Get/Put adapter for column type.
	 * @param columnType HTTP-provided column type.
	 * @return the broker-sided column type.
	 */
	private static DatasetColumnType toColumnType (com.taldetra.sessionapi.dataset.DatasetColumnInfo.DatasetColumnType columnType) {
		// Only CHARACTER and NUMERIC map. Any other value throws IllegalArgumentException, which
		// escapes getColumnDefs and getColumnDefs2 and abandons the whole array.
		switch (columnType) {
			case CHARACTER :
				return DatasetColumnType.DatasetColumnTypeCharacter;
			case NUMERIC :
				return DatasetColumnType.DatasetColumnTypeNumeric;
			default :
				throw new IllegalArgumentException("Unexpected DatasetColumnType");
		}
	}

        /**
         * HTTP Get/Put adapter for column subtype.
         * @param columnSubtype HTTP-provided column subtype.
         * @return the broker-sided column subtype.
         */
        private static DatasetColumnSubtype toColumnSubtype(
                        com.taldetra.sessionapi.dataset.DatasetColumnInfo.DatasetColumnSubtype columnSubtype) {
                // Five subtypes map one to one. Any other value throws IllegalArgumentException,
                // which abandons the whole getColumnDefs2 array.
                switch (columnSubtype) {
                        case CHARACTER :
                                return DatasetColumnSubtype.DatasetColumnSubtypeCharacter;
                        case NUMERIC :
                                return DatasetColumnSubtype.DatasetColumnSubtypeNumeric;
                        case DATETIME :
                                return DatasetColumnSubtype.DatasetColumnSubtypeDateTime;
                        case DATE :
                                return DatasetColumnSubtype.DatasetColumnSubtypeDate;
                        case TIME :
                                return DatasetColumnSubtype.DatasetColumnSubtypeTime;
                        default :
                                throw new IllegalArgumentException("Unexpected DatasetColumnSubtype");
                }
        }

	/**
	 * HTTP Get\Put adapter for dataset indexes.
	 * @param datasetIndexInfo HTTP-provided dataset index description.
	 * @return the broker-sided dataset index description.
	 */
	private static IndexDescription toIndexDescription(
			DatasetIndexInfo datasetIndexInfo) {
		// Key fields pass through toStringArray, so a null list becomes an empty array. The unique
		// flag is copied, but hasMissings is negated: an index that has missings produces false in
		// the last argument.
		return new IndexDescription(datasetIndexInfo.getName(),
				HttpAdapter.toStringArray(datasetIndexInfo
						.getKeyFields()), datasetIndexInfo.isUnique(),
				!datasetIndexInfo.hasMissings());
	}

	/**
	 * HTTP Get/Put adapter for dataset sort direction.
	 * @param sortInfo HTTP-provided dataset sort description.
	 * @return the broker-sided dataset sort description.
	 */
	private static SortDescription toSortDescription(
			DatasetSortInfo sortInfo) {
		// The descending flag is true only for DESCENDING; any other direction, null included,
		// gives false.
		return new SortDescription(sortInfo.getColumnName(),
				sortInfo.getSortDirection() == DatasetSortInfo.DatasetSortDirection.DESCENDING);
	}

	/**
	 * HTTP/Provided session instance.
	 */
	private final WpsSession session;

	/**
	 * Catalog dataset handle.
	 */
	private final DatasetHandle dataset;
}
