// Stand-in for the session server's interface (outside code that can't be had): the data source types
package wps.server;

public enum DataSourceType {
    UserDataSource, SystemDataSource
}
