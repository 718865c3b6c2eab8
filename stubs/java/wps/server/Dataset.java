// Stand-in for the session server's interface (outside code that can't be had): an open dataset
package wps.server;

import wpc.orb.RemoteObject;

public interface Dataset extends RemoteObject {
    void close();
    String getName();
    String getLabel();
    void setLabel(String label) throws UnmappableString;
    boolean isReadOnly();
    long getRecordCount();
    long countRecords();
    long countRecordsBatch(long n);
    void resetRecordCounter();
    DatasetBatchCounter getBatchCounter();
    long getDeletedRecordCount();
    int getRecordLength();
    int getColumnCount();
    DatasetColumnInfo[] getColumnDefs() throws ErrorReadingDataset;
    DatasetColumnInfo2[] getColumnDefs2() throws ErrorReadingDataset;
    NameValuePair[] getEngineProperties() throws ErrorReadingDataset;
    long getCreationDate();
    long getLastModifiedDate();
    String getEngineName();
    String getDatasetType();
    String getCharEncoding();
    String getDataRepresentation();
    String getCompressionType();
    IndexDescription[] getIndexes();
    SortDescription[] getSortOrder();
    boolean isSortValidated();
    boolean getPointobs();
    boolean getRecord(long recordNumber, StringsHolder fields) throws ErrorReadingDataset;
    int getRecords(long startRecord, int numRecords, StringsHolder fields) throws ErrorReadingDataset;
    void setFilterCondition(String condition) throws FilterParseError;
    boolean getRawRecord(long recordNumber, DoublesHolder num, StringsHolder chr) throws ErrorReadingDataset;
    int getRawRecords(long startRecord, int numRecords, DoublesHolder num, StringsHolder chr) throws ErrorReadingDataset;
    String getFormattedNum(double value, int column) throws ErrorLoadingFormat;
    String getFormattedChar(String value, int column) throws ErrorLoadingFormat;
    void addRecord(double[] numeric, String[] character) throws ErrorWritingDataset, WrongValuesException, DatasetNotOpenForWriteException;
    boolean updateRecord(long recordNumber, double[] numeric, String[] character) throws ErrorWritingDataset, WrongValuesException, DatasetNotOpenForWriteException;
    boolean deleteRecord(long recordNumber) throws ErrorWritingDataset, DatasetNotOpenForWriteException;
}
