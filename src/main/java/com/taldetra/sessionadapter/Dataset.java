package com.taldetra.sessionadapter;

import com.taldetra.sessionapi.dataset.DatasetFilterInvalidException;
import com.taldetra.sessionapi.dataset.DatasetFormatException;
import com.taldetra.sessionapi.dataset.DatasetReadException;
import com.taldetra.sessionapi.dataset.DatasetReadOnlyException;
import com.taldetra.sessionapi.dataset.DatasetValuesInvalidException;
import com.taldetra.sessionapi.dataset.DatasetWriteException;
import com.taldetra.sessionapi.system.UnmappableStringException;

/**
 * The Dataset interface.
 */
public interface Dataset
{
   /**
    * Closes the dataset.
    */
   public void close();

   /**
    * Gets the name of a dataset.
    *
    * @return
    *    The dataset's name.
    */
   public String getName();

   /**
    * Gets the label of a dataset.
    *
    * @return
    *    The dataset's label.
    */
   public String getLabel();

   /**
    * Sets the label of a dataset.
    *
    * @param label
    *    The dataset's label.
    *
    * @throws UnmappableStringException
    *    The parameter could not be converted to the session encoding.
    */
   public void setLabel(String label) throws UnmappableStringException;

   /**
    * Checks whether a dataset was opened read only.
    *
    * @return
    *    true if the dataset is read only.
    */
   public boolean isReadOnly();

   /**
    * Gets the record count for a dataset.
    * The dataset's record counter is not reset but it may not be accurate if rows have been deleted.
    *
    * @return
    *    The record count.
    */
   public long getRecordCount();

   /**
    * Gets the record count for a dataset. The dataset's record counter is not reset and it might not be accurate if
    * rows have been deleted.
    *
    * @return
    *    The record count.
    */
   public long countRecords();

   /**
    * Gets the record count for a dataset. The dataset's record counter is not reset and it might not be accurate if
    * rows have been deleted.
    *
    * @param batchSize
    *     The maximum number of records to count during this call (0 = unlimited).
    *
    * @return
    *    The record count.
    */
   public long countRecordsBatch(long batchSize);

   /**
    * Resets the record count for a dataset, if there is currently a current batch record counter in operation then
    * that is cancelled.
    */
   public void resetRecordCounter();

   /**
    * Gets the current batch record counter for a dataset.
    *
    * @return The batch record counter
    */
   public DatasetBatchCounter getBatchCounter();

   /**
    * Gets the number of records that have been marked for deletion in a dataset.
    *
    * @return
    *    The number of records marked for deletion.
    */
   public long getDeletedRecordCount();

   /**
    * Gets the record length of a dataset.
    *
    * @return
    *    The record length.
    */
   public int getRecordLength();

   /**
    * Gets the number of columns in a dataset.
    *
    * @return
    *    The dataset's column count.
    */
   public int getColumnCount();

   /**
    * Gets information about a dataset's columns.
    *
    * @return
    *    The dataset's column info.
    *
    * @throws DatasetReadException
    *    The column info could not be read.
    */
   public DatasetColumnInfo[] getColumnDefs() throws DatasetReadException;

   /**
    * Gets information about a dataset's columns.
    *
    * @return
    *    The dataset's column info.
    *
    * @throws DatasetReadException
    *    The column info could not be read.
    */
   public DatasetColumnInfo2[] getColumnDefs2() throws DatasetReadException;

   /**
    * Gets the engine properties of a dataset.
    *
    * @return
    *    The dataset's engine properties.
    *
    * @throws DatasetReadException
    *    The engine properties could not be read.
    */
   public NameValuePair[] getEngineProperties() throws DatasetReadException;

   /**
    * Gets the creation date of a dataset.
    *
    * @return
    *    The dataset's creation date as an integer number of milliseconds since January 1, 1960.
    */
   public long getCreationDate();

   /**
    * Gets the last modified date of a dataset.
    *
    * @return
    *    The dataset's last modified date as an integer number of milliseconds since January 1, 1960.
    */
   public long getLastModifiedDate();

   /**
    * Gets the engine name of a dataset.
    *
    * @return
    *    The dataset's engine name.
    */
   public String getEngineName();

   /**
    * Gets the dataset type of a dataset.
    *
    * @return
    *    The dataset's type.
    */
   public String getDatasetType();

   /**
    * Gets the character encoding of a dataset.
    *
    * @return The dataset's character encoding.
    */
   public String getCharEncoding();

   /**
    * Gets the data representation of a dataset.
    *
    * @return The dataset's data representation.
    */
   public String getDataRepresentation();

   /**
    * Gets descriptions of a dataset's indexes.
    *
    * @return
    *    The descriptions of the dataset's indexes.
    */
   public IndexDescription[] getIndexes();

   /**
    * Gets descriptions of how a dataset is sorted.
    *
    * @return
    *    The descriptions of the dataset's sort order.
    */
   public SortDescription[] getSortOrder();

   /**
    * Gets a flag indicating whether the sort order for a dataset has been validated.
    *
    * @return The sort validated flag.
    */
   public boolean isSortValidated();

   /**
    * Gets the compression type for a dataset.
    *
    * @return String The compression type name.
    */
   public String getCompressionType();

   /**
    * Gets a flag indicating whether a dataset is a pointobs dataset.
    *
    * @return The pointobs flag.
    */
   public boolean getPointobs();

   /**
    * Gets the contents of a record from a dataset (in formatted form).
    *
    * @param recordNumber
    *    The zero-based index of the record to retrieve.
    * @param fields
    *    The record's fields.
    *
    * @return
    *    true if the record was not marked for deletion and not past the end of the dataset.
    *
    * @throws DatasetReadException
    *    The record could not be read.
    */
   public boolean getRecord(long recordNumber, StringsHolder fields) throws DatasetReadException;

   /**
    * Gets the contents of multiple sequential records from a dataset (in formatted form).
    *
    * @param startRecord
    *    The zero-based index of the first record to retrieve.
    * @param numRecords
    *    The maximum number of records to retrieve.
    * @param fields
    *    The sequential records' fields.
    *
    * @return
    *    The number of records that have been read (excluding those marked for deletion or past the final record).
    *
    * @throws DatasetReadException
    *    The records could not be read.
    */
   public int getRecords(long startRecord, int numRecords, StringsHolder fields) throws DatasetReadException;

   /**
    * Sets and applies a filter condition to a dataset.
    *
    * @param condition
    *    The filter condition.
    *
    * @throws DatasetFilterInvalidException
    *    The filter condition is invalid.
    */
   public void setFilterCondition(String condition) throws DatasetFilterInvalidException;

   /**
    * Gets the contents of a record from a dataset (in raw form).
    *
    * @param recordNumber
    *    The zero-based index of the record to retrieve.
    * @param numericFields
    *    The record's numeric fields.
    * @param characterFields
    *    The record's character fields.
    *
    * @return
    *    true if the record was not marked for deletion and not past the end of the dataset.
    *
    * @throws DatasetReadException
    *    The record could not be read.
    */
   public boolean getRawRecord(long recordNumber, DoublesHolder numericFields, StringsHolder characterFields)
      throws DatasetReadException;

   /**
    * Gets the contents of multiple sequential records from a dataset (in raw form).
    *
    * @param startRecord
    *    The zero-based index of the first record to retrieve.
    * @param numRecords
    *    The maximum number of records to retrieve.
    * @param numericFields
    *    The sequential records' numeric fields.
    * @param characterFields
    *    The sequential records' character fields.
    *
    * @return
    *    The number of records that have been read (excluding those marked for deletion or past the final record).
    *
    * @throws DatasetReadException
    *    The records could not be read.
    */
   public int getRawRecords(long startRecord, int numRecords, DoublesHolder numericFields, StringsHolder characterFields)
      throws DatasetReadException;

   /**
    * Formats a numeric value.
    *
    * @param value
    *    The value to format.
    * @param index
    *    The column index of the New Value Format.
    *
    * @return
    *    The formatted value.
    *
    * @throws DatasetFormatException
    *    The value could not be formatted.
    */
   public String getFormattedNum(double value, int index) throws DatasetFormatException;
  
   /**
    * Formats a character value.
    *
    * @param value
    *    The value to format. The length of this parameter determines the length of the string that is returned.
    * @param index
    *    The column index of the New Value Format.
    *
    * @return
    *    The formatted value.
    *
    * @throws DatasetFormatException
    *    The value could not be formatted.
    */
   public String getFormattedChar(String value, int index) throws DatasetFormatException;

   /**
    * Adds a record to the end of a dataset.
    *
    * @param numericFields
    *    The dataset's numeric field values.
    * @param characterFields
    *    The dataset's character field values.
    *
    * @throws DatasetWriteException
    *    The record could not be written.
    * @throws DatasetValuesInvalidException
    *    The field values are invalid.
    * @throws DatasetReadOnlyException
    *    The dataset was opened read only and is not being edited.
    */
   public void addRecord(double[] numericFields, String[] characterFields)
      throws DatasetWriteException, DatasetValuesInvalidException, DatasetReadOnlyException;

   /**
    * Updates a record within a dataset.
    *
    * @param recordNumber
    *    The zero-based record number to update.
    * @param numericFields
    *    The dataset's numeric field values.
    * @param characterFields
    *    The dataset's character field values.
    *
    * @return
    *    true if the record was successfully updated.
    *
    * @throws DatasetWriteException
    *    The record could not be updated.
    * @throws DatasetValuesInvalidException
    *    The field values are invalid.
    * @throws DatasetReadOnlyException
    *    The dataset was opened read only and is not being edited.
    */
   public boolean updateRecord(long recordNumber, double[] numericFields, String[] characterFields)
      throws DatasetWriteException, DatasetValuesInvalidException, DatasetReadOnlyException;

   /**
    * Deletes a record from within a dataset (the record is not immediately removed from the dataset file).
    *
    * @param recordNumber
    *    The zero-based record number to delete.
    *
    * @return
    *    true if the record was successfully deleted.
    *
    * @throws DatasetWriteException
    *    The record could not be deleted.
    * @throws DatasetReadOnlyException
    *    The dataset was opened read only and is not being edited.
    */
   public boolean deleteRecord(long recordNumber) throws DatasetWriteException, DatasetReadOnlyException;
}
