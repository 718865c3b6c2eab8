/*
 * Converts the session's data source descriptions into the broker's DataSourceInfo array.
 * getDataSourceList reads the list from the session held by HttpAdapter and maps each entry
 * through toSourceInfo, which maps the type enum through toSourceType. A null list yields an empty
 * array. Any type other than USER or SYSTEM throws IllegalArgumentException out of
 * getDataSourceList, so no partial array is returned.
 */
package com.taldetra.sessionadapter.provider.http.adapters;

import com.taldetra.sessionadapter.DataSourceInfo;
import com.taldetra.sessionadapter.DataSourceType;
import com.taldetra.sessionapi.provider.http.HttpWpsSession;

import java.util.List;

/**
 *
 * Custom Data Source adapter. Manages the data exchange between an HTTP
 * session and a SessionAdapter broker.
 */

public class HttpDataSourceAdapter extends HttpAdapter {
        
    public HttpDataSourceAdapter(HttpWpsSession session) {
            super(session);
    }

    public DataSourceInfo[] getDataSourceList() {
            List<com.taldetra.sessionapi.datasources.DataSourceInfo> dsList =
                            getSession().getDataSourceInfo();
            if (dsList == null) {
                    return new DataSourceInfo[0];
            }
            // The array has the same size and order as the session list, so index i describes the
            // session's i-th data source.
            DataSourceInfo[] dataSourceInfos = new DataSourceInfo[dsList
                            .size()];
            int currentElement = 0;
            for (com.taldetra.sessionapi.datasources.DataSourceInfo ds : dsList) {
                    dataSourceInfos[currentElement] = toSourceInfo(ds);
                    currentElement++;
            }
            return dataSourceInfos;
    }

    private DataSourceInfo toSourceInfo (com.taldetra.sessionapi.datasources.DataSourceInfo dataSrcInfo) {
            return new DataSourceInfo(dataSrcInfo.getName(),
                            dataSrcInfo.getDescription(), toSourceType(dataSrcInfo.getType()));
    }

    private DataSourceType toSourceType (com.taldetra.sessionapi.datasources.DataSourceType dataSrcType) {
        // A null type makes this enum switch throw NullPointerException before any case is tested.
        switch (dataSrcType) {
           case USER :
               return DataSourceType.UserDataSource;
           case SYSTEM :
               return DataSourceType.SystemDataSource;
           default:
               // Reached for any session type other than USER and SYSTEM.
               throw new IllegalArgumentException("Unexpected DataSourceType");
        }
    }

}
