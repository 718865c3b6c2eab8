/*
 * Bridges the session API's dataset operations to dataset objects held by a remote server and
 * reached through the ORB session. The open methods join library and member into one name, map the
 * open mode, and wrap the server Dataset they get back in a private handle. The handle-taking
 * public methods cast the caller's handle back to that private class and delegate to it. The
 * handle's only state is the server Dataset, which it sets to null on close; after that every
 * handle method throws DatasetHandleInvalidException. Server exceptions go through
 * ExceptionTranslator: the named ones become session exceptions and SystemException becomes a
 * system exception.
 */
package com.taldetra.sessionapi.provider.orb.translators;

import com.taldetra.sessionapi.InvalidParameterException;
import com.taldetra.sessionapi.NameValuePair;
import com.taldetra.sessionapi.dataset.DatasetColumnInfo;
import com.taldetra.sessionapi.dataset.DatasetFilterInvalidException;
import com.taldetra.sessionapi.dataset.DatasetFormatException;
import com.taldetra.sessionapi.dataset.DatasetHandle;
import com.taldetra.sessionapi.dataset.DatasetHandleInvalidException;
import com.taldetra.sessionapi.dataset.DatasetIndexInfo;
import com.taldetra.sessionapi.dataset.DatasetInfo;
import com.taldetra.sessionapi.dataset.DatasetOpenMode;
import com.taldetra.sessionapi.dataset.DatasetReadException;
import com.taldetra.sessionapi.dataset.DatasetReadOnlyException;
import com.taldetra.sessionapi.dataset.DatasetRecordCounter;
import com.taldetra.sessionapi.dataset.DatasetRecordInfo;
import com.taldetra.sessionapi.dataset.DatasetSortInfo;
import com.taldetra.sessionapi.dataset.DatasetValuesInvalidException;
import com.taldetra.sessionapi.dataset.DatasetWriteException;
import com.taldetra.sessionapi.dataset.ImmutableDatasetColumnInfo;
import com.taldetra.sessionapi.dataset.ImmutableDatasetIndexInfo;
import com.taldetra.sessionapi.dataset.ImmutableDatasetInfo;
import com.taldetra.sessionapi.dataset.ImmutableDatasetRecordInfo;
import com.taldetra.sessionapi.dataset.ImmutableDatasetSortInfo;
import com.taldetra.sessionapi.dataset.LibraryMemberNotFoundException;
import com.taldetra.sessionapi.dataset.LibraryMemberOpenException;
import com.taldetra.sessionapi.dataset.LibraryNotFoundException;
import com.taldetra.sessionapi.dataset.LibraryReadException;
import com.taldetra.sessionapi.provider.orb.OrbWpsSession;
import com.taldetra.sessionapi.system.UnsupportedWpsOperationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wpc.orb.SystemException;
import wpc.orb.UnknownException;

import wps.server.Dataset;
import wps.server.DatasetBatchCounter;
import wps.server.DatasetColumnInfo2;
import wps.server.DatasetColumnType;
import wps.server.DatasetNotOpenForWriteException;
import wps.server.DoublesHolder;
import wps.server.ErrorLoadingFormat;
import wps.server.ErrorOpeningMember;
import wps.server.ErrorReadingDataset;
import wps.server.ErrorReadingLibrary;
import wps.server.ErrorWritingDataset;
import wps.server.FilterParseError;
import wps.server.IndexDescription;
import wps.server.Libref;
import wps.server.NoSuchLibrary;
import wps.server.NoSuchMember;
import wps.server.SortDescription;
import wps.server.StringsHolder;
import wps.server.UnmappableString;
import wps.server.WrongValuesException;

public class DatasetTranslator extends Translator {
	/**
	 * Wraps a server batch counter. Each call to countRecords asks the server for up to batchSize
	 * more records and records whether the count has run out.
	 */
	private static class RecordCounter implements DatasetRecordCounter {
		private final DatasetBatchCounter counter;
		private boolean finished = false;

		public RecordCounter(DatasetBatchCounter counter) {
			this.counter = counter;
		}

		@Override
		public long countRecords(long timeout, long batchSize)
				throws InvalidParameterException {
			// Both limits are checked before any remote call is made, so a bad argument never
			// reaches the server.
			if (timeout < 1) {
				throw new InvalidParameterException("Timeout parameter cannot be less than 1", null);
			}
			if (batchSize < 1) {
				throw new InvalidParameterException("Batch size parameter cannot be less than 1", null);
			}

			// The flag is cleared on every call, so it only ever describes the most recent batch.
			this.finished = false;

			long actualBatchSize = this.counter.count(batchSize);

			// A short batch means fewer records were left than were asked for. With batchSize
			// 1000, a return of 250 marks the counter finished. A return of exactly 1000 leaves it
			// unfinished even when nothing remains, so the next call returns 0, which is below
			// 1000 and sets the flag then.
			if (actualBatchSize < batchSize) {
				this.finished = true;
			}

			return actualBatchSize;
		}

		@Override
		public boolean isFinished() {
			return this.finished;
		}
	}

	/**
	 * Owns one open server Dataset. Every public method first checks that the dataset has not been
	 * closed, then translates the server's checked exceptions.
	 */
	private static class DatasetHandleImpl implements DatasetHandle {
		/**
		 * Counts the dataset's numeric and character columns. Writes use these counts to check the
		 * flat value arrays and to slice them into records.
		 */
		private static class ColumnCount {
			public int typeNum = 0;
			public int typeChar = 0;

			public int recordCount(int numValues, int charValues) {
				// Because && binds tighter than ||, each clause is a separate rejection. A clause
				// fires when values are given for a column kind the dataset lacks, when either
				// array is not a whole number of records, or when the two arrays imply different
				// record counts. With 3 numeric and 2 character columns, 6 and 4 values give 2
				// records, but 6 and 2 values give 2 against 1, which throws.
				if (typeNum == 0 && numValues != 0 || typeChar == 0
						&& charValues != 0 || typeNum != 0
						&& (numValues % typeNum != 0) || typeChar != 0
						&& (charValues % typeChar != 0) || typeNum != 0
						&& typeChar != 0
						&& (numValues / typeNum != charValues / typeChar)) {
					throw new DatasetValuesInvalidException(
							"Incorrect number of values provided", null);
				}

				// If both counts are zero, the first two clauses have already forced both arrays
				// to be empty, so 0 records is the result.
				if (typeNum != 0) {
					return numValues / typeNum;
				} else if (typeChar != 0) {
					return charValues / typeChar;
				}

				return 0;
			}

			/**
			 * Used for a single record, so both arrays must match the column counts exactly.
			 */
			public void check(int numValues, int charValues) {
				if (typeNum != numValues || typeChar != charValues) {
					throw new DatasetValuesInvalidException(
							"Incorrect number of values provided", null);
				}
			}
		}

		/**
		 * Null once close has succeeded; checkValid relies on this to reject a closed handle.
		 */
		private Dataset dataset;

		public DatasetHandleImpl(Dataset dataset) {
			this.dataset = dataset;
		}

		/**
		 * Gathers metadata through a series of remote getters into an immutable builder. The
		 * no-duplicate-key and no-duplicate-record sort flags are fixed at false and the collation
		 * order at an empty string, rather than read from the server. Read errors become session
		 * exceptions.
		 */
		public DatasetInfo getDatasetInfo() {
			checkValid();

			final ImmutableDatasetInfo.Builder info = new ImmutableDatasetInfo.Builder();

			try {
				info.withName(dataset.getName())
						.withLabel(dataset.getLabel())
						.withType(dataset.getDatasetType())
						.withRecordLength(dataset.getRecordLength())
						.withColumnCount(dataset.getColumnCount())
						.isReadOnly(dataset.isReadOnly())
						.withCharacterEncoding(dataset.getCharEncoding())
						.withDataRepresentation(dataset.getDataRepresentation())
						.withCompressionType(dataset.getCompressionType())
						.withCreationDate(dataset.getCreationDate())
						.withLastModifiedDate(dataset.getLastModifiedDate())
						.withIndexInfo(toIndexInfo(dataset.getIndexes()))
						.withSortInfo(toSortInfo(dataset.getSortOrder()))
						.withColumnInfo(toColumnInfo(dataset.getColumnDefs2()))
						.isSortValidated(dataset.isSortValidated())
						.isSortedNoDupKey(false).isSortedNoDupRecord(false)
						.sortCollationOrder("")
						.isPointToRecord(dataset.getPointobs())
						.withEngineName(dataset.getEngineName())
						.withEngineProperties(
								toPairList(dataset.getEngineProperties()));

				return info.build();
			} catch (ErrorReadingDataset ex) {
				throw ExceptionTranslator.asWpsSessionException(ex);
			} catch (SystemException ex) {
				throw ExceptionTranslator.asWpsSystemException(ex);
			}
		}

		/**
		 * Unlike the other getters, this one does not translate a SystemException; it swallows it
		 * and returns -1.
		 */
		public long getRecordCount() {
			checkValid();

			// -1 signals that the record count is unavailable
			try {
				return dataset.getRecordCount();
			} catch (SystemException ex) {
				return -1;
			}
		}

		public long getDeletedRecordCount() {
			checkValid();

			try {
				return dataset.getDeletedRecordCount();
			} catch (SystemException ex) {
				throw ExceptionTranslator.asWpsSystemException(ex);
			}
		}

		public DatasetRecordCounter getBatchCounter() {
			checkValid();
			// Each call builds a new counter around a fresh server batch counter, so the counters
			// it returns share no finished state.
			return new RecordCounter(dataset.getBatchCounter());
		}

		public List<String> getFormattedRecords(long firstRecord, long numRecords) {
			checkValid();

			try {
				StringsHolder fmtd = new StringsHolder();

				// The record count is narrowed to int for the remote call, and the strings come
				// back through an out-parameter holder.
				dataset.getRecords(firstRecord, (int)numRecords, fmtd);
				// An empty result is returned as null rather than as an empty list, so callers
				// must check for null, for example when reading past the last record.
				if (fmtd.value.length == 0) {
					return null;
				}

				List<String> list = new ArrayList<String>(fmtd.value.length);
				Collections.addAll(list, fmtd.value);

				return list;
			} catch (ErrorReadingDataset ex) {
				throw ExceptionTranslator.asWpsSessionException(ex);
			} catch (SystemException ex) {
				throw ExceptionTranslator.asWpsSystemException(ex);
			}
		}

		public DatasetRecordInfo getRawRecords(long firstRecord, long numRecords) {
			checkValid();

			try {
				DoublesHolder num = new DoublesHolder();
				StringsHolder chr = new StringsHolder();

				dataset.getRawRecords(firstRecord, (int)numRecords, num, chr);
				// Null is returned only when both the numeric and the character arrays come back
				// empty.
				if (num.value.length == 0 && chr.value.length == 0) {
					return null;
				}

				return new ImmutableDatasetRecordInfo.Builder()
					.withNumericValues(num.value)
					.withCharacterValues(chr.value)
					.build();
			} catch (ErrorReadingDataset ex) {
				throw ExceptionTranslator.asWpsSessionException(ex);
			} catch (SystemException ex) {
				throw ExceptionTranslator.asWpsSystemException(ex);
			}
		}

		/**
		 * The column number is checked against the dataset's column count before the remote call.
		 */
		public String getFormattedNum(double value, long columnNumber) {
			checkValid();
			checkFieldIndex(columnNumber);

			try {
				return dataset.getFormattedNum(value, (int)columnNumber);
			} catch (ErrorLoadingFormat ex) {
				throw ExceptionTranslator.asWpsSessionException(ex);
			} catch (UnknownException ex) {
				// A non-numeric column reaches this code only as an UnknownException whose message
				// ends with a marker. That case becomes a DatasetFormatException carrying the
				// dataset name and a reason; any other unknown error becomes a system exception.
				if (ex.getMessage().endsWith("NotANumericFormat")) {
					Map<String, Object> context = new HashMap<String, Object>();
					context.put("dataset_name", dataset.getName());
					context.put("reason", "Invalid column type");

					throw new DatasetFormatException("Invalid column type", context);
				}

				throw ExceptionTranslator.asWpsSystemException(ex);
			} catch (SystemException ex) {
				throw ExceptionTranslator.asWpsSystemException(ex);
			}
		}

		public String getFormattedChar(String value, long columnNumber) {
			checkValid();
			checkFieldIndex(columnNumber);

			try {
				return dataset.getFormattedChar(value, (int)columnNumber);
			} catch (ErrorLoadingFormat ex) {
				throw ExceptionTranslator.asWpsSessionException(ex);
			} catch (UnknownException ex) {
				// Same scheme as getFormattedNum, but the marker checked here is the one for a
				// non-character format.
				if (ex.getMessage().endsWith("NotACharacterFormat")) {
					Map<String, Object> context = new HashMap<String, Object>();
					context.put("dataset_name", dataset.getName());
					context.put("reason", "Invalid column type");

					throw new DatasetFormatException("Invalid column type", context);
				}

				throw ExceptionTranslator.asWpsSystemException(ex);
			} catch (SystemException ex) {
				throw ExceptionTranslator.asWpsSystemException(ex);
			}
		}

		/**
		 * Both arrays are flat and record-major: record i takes numeric values [i*typeNum,
		 * (i+1)*typeNum) and character values sliced the same way. With 2 numeric columns and no
		 * character columns, {1,2,3,4} becomes the records {1,2} and {3,4}.
		 */
		public void addRecords(double[] numericValues, String[] characterValues) {
			checkValid();

			ColumnCount numColumns = countColumns();
			int recordCount = numColumns.recordCount(numericValues.length,
					characterValues.length);

			// Records are sent one remote call at a time. A failure stops the loop with the
			// earlier records already added.
			for (int i = 0; i != recordCount; ++i) {
				double[] numericRecord = Arrays.copyOfRange(numericValues,
						i * numColumns.typeNum, (i + 1) * numColumns.typeNum);
				String[] characterRecord = Arrays.copyOfRange(characterValues,
						i * numColumns.typeChar, (i + 1) * numColumns.typeChar);

				try {
					dataset.addRecord(numericRecord, characterRecord);
				} catch (ErrorWritingDataset ex) {
					throw ExceptionTranslator.asWpsSessionException(ex);
				} catch (WrongValuesException ex) {
					throw ExceptionTranslator.asWpsSessionException(ex);
				} catch (DatasetNotOpenForWriteException ex) {
					throw ExceptionTranslator.asWpsSessionException(ex);
				} catch (SystemException ex) {
					throw ExceptionTranslator.asWpsSystemException(ex);
				}
			}
		}

		public boolean updateRecord(long recordNumber, double[] numericValues,
				String[] characterValues) {
			checkValid();
			// An update must supply exactly one record's worth of values, checked against a fresh
			// count of the dataset's columns.
			countColumns().check(numericValues.length, characterValues.length);

			try {
				return dataset.updateRecord(recordNumber, numericValues, characterValues);
			} catch (ErrorWritingDataset ex) {
				throw ExceptionTranslator.asWpsSessionException(ex);
			} catch (WrongValuesException ex) {
				throw ExceptionTranslator.asWpsSessionException(ex);
			} catch (DatasetNotOpenForWriteException ex) {
				throw ExceptionTranslator.asWpsSessionException(ex);
			} catch (SystemException ex) {
				throw ExceptionTranslator.asWpsSystemException(ex);
			}
		}

		public boolean deleteRecord(long recordNumber) {
			checkValid();

			try {
				// Returns whatever boolean the server reports; no other outcome is derived here.
				return dataset.deleteRecord(recordNumber);
			} catch (ErrorWritingDataset ex) {
				throw ExceptionTranslator.asWpsSessionException(ex);
			} catch (DatasetNotOpenForWriteException ex) {
				throw ExceptionTranslator.asWpsSessionException(ex);
			} catch (SystemException ex) {
				throw ExceptionTranslator.asWpsSystemException(ex);
			}
		}

		public void setLabel(String label) {
			checkValid();

			try {
				dataset.setLabel(label);
			} catch (UnmappableString ex) {
				throw ExceptionTranslator.asWpsSessionException(ex);
			} catch (SystemException ex) {
				throw ExceptionTranslator.asWpsSystemException(ex);
			}
		}

		public void setFilter(String filter) {
			checkValid();

			try {
				dataset.setFilterCondition(filter);
			} catch (FilterParseError ex) {
				throw ExceptionTranslator.asWpsSessionException(ex);
			} catch (SystemException ex) {
				throw ExceptionTranslator.asWpsSystemException(ex);
			}
		}

		/**
		 * The field is cleared only after the remote close returns. If that close throws, the
		 * handle stays valid and close can be called again.
		 */
		public void close() {
			checkValid();

			try {
				dataset.close();
				dataset = null;
			} catch (SystemException ex) {
				throw ExceptionTranslator.asWpsSystemException(ex);
			}
		}

		/**
		 * Guards every public handle method. Without it, a closed handle would fail with a
		 * NullPointerException on the null dataset instead of a typed exception.
		 */
		private void checkValid() {
			if (dataset == null) {
				throw new DatasetHandleInvalidException(
						"No dataset for handle", null);
			}
		}
		
		/**
		 * Column numbers are zero-based, so a dataset with 5 columns accepts 0 to 4. Each check
		 * fetches the column count from the server again.
		 */
		private void checkFieldIndex(long field) {
			if (field < 0 || field >= dataset.getColumnCount()) {
				Map<String, Object> context = new HashMap<String, Object>();
				context.put("dataset_name", dataset.getName());
				context.put("reason", "Invalid column number");
				
				throw new DatasetFormatException("Invalid column number", context);
			}
		}

		/**
		 * Converts the server's index descriptions in order; the server's nomiss flag is inverted
		 * to give hasMissings.
		 */
		private List<DatasetIndexInfo> toIndexInfo(IndexDescription[] indexes) {
			List<DatasetIndexInfo> info = new ArrayList<DatasetIndexInfo>(indexes.length);

			for (final IndexDescription idx : indexes) {
				info.add(ImmutableDatasetIndexInfo.builder()
						.withName(idx.name)
						.withKeyFields(toStringList(idx.keyFields))
						.isUnique(idx.unique)
						.hasMissings(!idx.nomiss)
						.build());
			}

			return info;
		}

		/**
		 * Each sort key keeps its column name, and the server's descending flag picks DESCENDING
		 * or ASCENDING.
		 */
		private List<DatasetSortInfo> toSortInfo(SortDescription[] sorts) {
			List<DatasetSortInfo> info = new ArrayList<DatasetSortInfo>(sorts.length);

			for (final SortDescription sort : sorts) {
				info.add(ImmutableDatasetSortInfo.builder()
						.withColumnName(sort.fieldName)
						.withSortDirection(sort.descending ?
								DatasetSortInfo.DatasetSortDirection.DESCENDING :
								DatasetSortInfo.DatasetSortDirection.ASCENDING)
						.build());
			}

			return info;
		}

		/**
		 * Copies each server column description field by field, in server order, mapping type and
		 * subtype to the session API's enums.
		 */
		private List<DatasetColumnInfo> toColumnInfo(
				DatasetColumnInfo2[] columnInfo) {
			List<DatasetColumnInfo> columns = new ArrayList<DatasetColumnInfo>(
					columnInfo.length);

			for (final DatasetColumnInfo2 colInfo : columnInfo) {
				columns.add(ImmutableDatasetColumnInfo.builder()
						.withName(colInfo.name).withLabel(colInfo.label)
						.withType(toColumnType(colInfo.type))
						.withSubtype(toColumnSubtype(colInfo.subtype))
						.withIndex(colInfo.index).withLength(colInfo.length)
						.withFormatName(colInfo.formatName)
						.withFormatWidth(colInfo.formatWidth)
						.withFormatDigits(colInfo.formatDigits)
						.withInformatName(colInfo.informatName)
						.withInformatWidth(colInfo.informatWidth)
						.withInformatDigits(colInfo.informatDigits).build());
			}

			return columns;
		}

		/**
		 * Copies the array into a new list sized to the array length.
		 */
		private List<String> toStringList(String[] strings) {
			ArrayList<String> list = new ArrayList<String>(strings.length);

			Collections.addAll(list, strings);
			return list;
		}

		/**
		 * Rebuilds each server name/value pair as a session API pair, in the same order.
		 */
		private List<NameValuePair> toPairList(
				wps.server.NameValuePair[] engineProperties) {
			List<NameValuePair> list = new ArrayList<NameValuePair>(
					engineProperties.length);

			for (wps.server.NameValuePair nvp : engineProperties) {
				list.add(new NameValuePair(nvp.name, nvp.value));
			}

			return list;
		}

		/**
		 * Only the character type maps to CHARACTER; every other server type becomes NUMERIC.
		 */
		private DatasetColumnInfo.DatasetColumnType toColumnType(
				wps.server.DatasetColumnType type) {
			if (type == wps.server.DatasetColumnType.DatasetColumnTypeCharacter) {
				return DatasetColumnInfo.DatasetColumnType.CHARACTER;
			}

			return DatasetColumnInfo.DatasetColumnType.NUMERIC;
		}

		/**
		 * Character, date, time and datetime are matched explicitly; any other subtype falls
		 * through to NUMERIC.
		 */
		private DatasetColumnInfo.DatasetColumnSubtype toColumnSubtype(
				wps.server.DatasetColumnSubtype type) {
			if (type == wps.server.DatasetColumnSubtype.DatasetColumnSubtypeCharacter) {
				return DatasetColumnInfo.DatasetColumnSubtype.CHARACTER;
			} else if (type == wps.server.DatasetColumnSubtype.DatasetColumnSubtypeDate) {
				return DatasetColumnInfo.DatasetColumnSubtype.DATE;
			} else if (type == wps.server.DatasetColumnSubtype.DatasetColumnSubtypeTime) {
				return DatasetColumnInfo.DatasetColumnSubtype.TIME;
			} else if (type == wps.server.DatasetColumnSubtype.DatasetColumnSubtypeDateTime) {
				return DatasetColumnInfo.DatasetColumnSubtype.DATETIME;
			}

			return DatasetColumnInfo.DatasetColumnSubtype.NUMERIC;
		}

		/**
		 * Counts columns from getColumnDefs on every call, rather than from the getColumnDefs2
		 * data used by getDatasetInfo. Each write therefore reflects the dataset's current
		 * columns, at the cost of a remote call.
		 */
		private ColumnCount countColumns() {
			ColumnCount ct = new ColumnCount();

			try {
				for (wps.server.DatasetColumnInfo cInfo : dataset
						.getColumnDefs()) {
					if (cInfo.type == DatasetColumnType.DatasetColumnTypeCharacter) {
						++ct.typeChar;
					} else {
						++ct.typeNum;
					}
				}

				return ct;
			} catch (ErrorReadingDataset ex) {
				throw ExceptionTranslator.asWpsSessionException(ex);
			} catch (SystemException ex) {
				throw ExceptionTranslator.asWpsSystemException(ex);
			}
		}
	}

	/**
	 * Passes the session to Translator; getSession returns it for the remote calls.
	 */
	public DatasetTranslator(OrbWpsSession session) {
		super(session);
	}

	/**
	 * Looks up the library reference first, then asks it about the member. The finally block
	 * disposes of the reference after the query, whether the query succeeds or throws. If the
	 * lookup itself fails, the method throws before a reference exists, so there is nothing to
	 * dispose.
	 */
	public boolean isDatasetEncrypted(String libName, String memberName)
			throws UnsupportedWpsOperationException, LibraryReadException {
		Libref libref;

		try {
			libref = this.getSession().getLibref(libName);
		} catch (NoSuchLibrary ex) {
			throw ExceptionTranslator.asWpsSessionException(ex);
		} catch (UnmappableString ex) {
			throw ExceptionTranslator.asWpsSessionException(ex);
		} catch (SystemException ex) {
			throw ExceptionTranslator.asWpsSystemException(ex);
		}

		try {
			return libref.datasetExistsAndIsEncrypted(memberName);
		} catch (ErrorReadingLibrary ex) {
			throw ExceptionTranslator.asWpsSessionException(ex);
		} catch (UnmappableString ex) {
			throw ExceptionTranslator.asWpsSessionException(ex);
		} catch (SystemException ex) {
			throw ExceptionTranslator.asWpsSystemException(ex);
		} finally {
			libref.dispose();
		}
	}

	/**
	 * The casts here and in the methods below only succeed for handles created by openDataset or
	 * openEncryptedDataset; any other DatasetHandle raises a ClassCastException.
	 */
	public DatasetInfo getDatasetInfo(DatasetHandle handle)
			throws DatasetHandleInvalidException {
		return ((DatasetHandleImpl)handle).getDatasetInfo();
	}

	public long getDatasetRecordCount(DatasetHandle handle)
			throws DatasetHandleInvalidException {
		return ((DatasetHandleImpl)handle).getRecordCount();
	}

	public long getDatasetDeletedRecordCount(DatasetHandle handle)
			throws DatasetHandleInvalidException {
		return ((DatasetHandleImpl)handle).getDeletedRecordCount();
	}

	public DatasetRecordCounter getDatasetRecordCounter(DatasetHandle dataset)
			throws UnsupportedWpsOperationException,
			DatasetHandleInvalidException {
		return ((DatasetHandleImpl)dataset).getBatchCounter();
	}

	public List<String> getDatasetFormattedRecords(DatasetHandle dataset,
			long firstRecord, long numRecords)
			throws DatasetHandleInvalidException, DatasetReadException {
		return ((DatasetHandleImpl)dataset).getFormattedRecords(firstRecord, numRecords);
	}

	public DatasetRecordInfo getDatasetRawRecords(DatasetHandle dataset,
			long firstRecord, long numRecords)
			throws DatasetHandleInvalidException, DatasetReadException {
		return ((DatasetHandleImpl)dataset).getRawRecords(firstRecord, numRecords);
	}

	public String getDatasetFormattedNum(DatasetHandle dataset, double value,
			long column) throws DatasetHandleInvalidException,
			DatasetReadException {
		return ((DatasetHandleImpl)dataset).getFormattedNum(value, column);
	}

	public String getDatasetFormattedChar(DatasetHandle dataset, String value,
			long column) throws DatasetHandleInvalidException,
			DatasetReadException {
		return ((DatasetHandleImpl)dataset).getFormattedChar(value, column);
	}

	public void addDatasetRecords(DatasetHandle dataset,
			double[] numericValues, String[] characterValues)
			throws DatasetHandleInvalidException, DatasetWriteException,
			DatasetReadOnlyException, DatasetValuesInvalidException {
		((DatasetHandleImpl)dataset).addRecords(numericValues, characterValues);
	}

	public boolean updateDatasetRecord(DatasetHandle dataset,
			long recordNumber, double[] numericValues,
			String[] characterValues) throws DatasetHandleInvalidException,
			DatasetWriteException, DatasetReadOnlyException,
			DatasetValuesInvalidException {
		return ((DatasetHandleImpl)dataset).updateRecord(recordNumber, numericValues, characterValues);
	}

	public boolean deleteDatasetRecord(DatasetHandle dataset, long recordNumber)
			throws DatasetHandleInvalidException, DatasetWriteException,
			DatasetReadOnlyException {
		return ((DatasetHandleImpl)dataset).deleteRecord(recordNumber);
	}

	public void setDatasetLabel(DatasetHandle dataset, String newLabel)
			throws DatasetHandleInvalidException, DatasetReadOnlyException {
		((DatasetHandleImpl)dataset).setLabel(newLabel);
	}

	public void setDatasetFilterCondition(DatasetHandle dataset,
			String filterCondition) throws UnsupportedWpsOperationException,
			DatasetHandleInvalidException, DatasetFilterInvalidException {
		((DatasetHandleImpl)dataset).setFilter(filterCondition);
	}

	/**
	 * The server takes a single name, built here as library, dot, member; for example "WORK" and
	 * "CARS" become "WORK.CARS". Each server error kind is converted to its matching session
	 * exception.
	 */
	public DatasetHandle openDataset(String libraryName, String memberName,
			DatasetOpenMode openMode) throws UnsupportedWpsOperationException,
			LibraryNotFoundException, LibraryReadException,
			LibraryMemberOpenException, LibraryMemberNotFoundException {
		String name = toName(libraryName, memberName);

		try {
			return new DatasetHandleImpl(this.getSession().openDataset2(name, toMode(openMode)));
		} catch (NoSuchLibrary ex) {
			throw ExceptionTranslator.asWpsSessionException(ex);
		} catch (ErrorReadingLibrary ex) {
			throw ExceptionTranslator.asWpsSessionException(ex);
		} catch (NoSuchMember ex) {
			throw ExceptionTranslator.asWpsSessionException(ex);
		} catch (ErrorOpeningMember ex) {
			throw ExceptionTranslator.asWpsSessionException(ex);
		} catch (UnmappableString ex) {
			throw ExceptionTranslator.asWpsSessionException(ex);
		} catch (SystemException ex) {
			throw ExceptionTranslator.asWpsSystemException(ex);
		}
	}

	/**
	 * Works like openDataset but calls openDataset3, which takes the password before the
	 * encryption method, the reverse of this method's parameter order.
	 */
	public DatasetHandle openEncryptedDataset(String libraryName,
			String memberName, DatasetOpenMode openMode, String encMethod,
			String password) throws UnsupportedWpsOperationException,
			LibraryNotFoundException, LibraryReadException,
			LibraryMemberOpenException, LibraryMemberNotFoundException {
		String name = toName(libraryName, memberName);

		try {
			return new DatasetHandleImpl(this.getSession().openDataset3(name, toMode(openMode), password, encMethod));
		} catch (NoSuchLibrary ex) {
			throw ExceptionTranslator.asWpsSessionException(ex);
		} catch (ErrorReadingLibrary ex) {
			throw ExceptionTranslator.asWpsSessionException(ex);
		} catch (NoSuchMember ex) {
			throw ExceptionTranslator.asWpsSessionException(ex);
		} catch (ErrorOpeningMember ex) {
			throw ExceptionTranslator.asWpsSessionException(ex);
		} catch (UnmappableString ex) {
			throw ExceptionTranslator.asWpsSessionException(ex);
		} catch (SystemException ex) {
			throw ExceptionTranslator.asWpsSystemException(ex);
		}
	}

	public void closeDataset(DatasetHandle dataset)
			throws DatasetHandleInvalidException {
		((DatasetHandleImpl)dataset).close();
	}

	/**
	 * Plain string concatenation with no checks, so a null part appears as the text "null".
	 */
	private static String toName(String libName, String memberName) {
		return libName + "." + memberName;
	}

	/**
	 * Only EDIT opens for writing; every other mode, and null, opens read-only.
	 */
	private static wps.server.DatasetOpenMode toMode(DatasetOpenMode openMode) {
		if (openMode == DatasetOpenMode.EDIT) {
			return wps.server.DatasetOpenMode.DatasetOpenModeWrite;
		}

		return wps.server.DatasetOpenMode.DatasetOpenModeRead;
	}
}
