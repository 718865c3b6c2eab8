// Stand-in for the session server's interface (outside code that can't be had): the dataset column subtypes
package wps.server;

public enum DatasetColumnSubtype {
    DatasetColumnSubtypeNumeric, DatasetColumnSubtypeDate, DatasetColumnSubtypeTime, DatasetColumnSubtypeDateTime, DatasetColumnSubtypeCharacter
}
