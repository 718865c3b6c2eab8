// Stand-in for the session server's interface (outside code that can't be had): the dataset column types
package wps.server;

public enum DatasetColumnType {
    DatasetColumnTypeNumeric, DatasetColumnTypeCharacter
}
