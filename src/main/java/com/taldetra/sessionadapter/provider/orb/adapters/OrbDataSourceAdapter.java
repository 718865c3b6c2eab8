/*
 * Lists the data sources known to the current ORB session, converting each server entry to a local
 * DataSourceInfo. An ORB SystemException raised while fetching the list is rethrown through
 * ExceptionTranslator.asWpsSystemException.
 */
package com.taldetra.sessionadapter.provider.orb.adapters;

import com.taldetra.sessionadapter.DataSourceInfo;
import com.taldetra.sessionadapter.DataSourceType;
import com.taldetra.sessionapi.provider.orb.OrbWpsSession;
import com.taldetra.sessionapi.provider.orb.translators.ExceptionTranslator;

import wpc.orb.SystemException;

public class OrbDataSourceAdapter extends OrbAdapter {
    public OrbDataSourceAdapter(OrbWpsSession session) {
        super(session);
    }

    public DataSourceInfo[] getDataSourceList() {
        try {
            return toDataSourceArray(getSession().getDataSourceList());
        } catch (SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    /**
     * Keeps the server list's length and order, converting each entry's type through
     * toDataSourceType.
     */
    private DataSourceInfo[] toDataSourceArray(wps.server.DataSourceInfo[] dataSourceList) {
        int n = dataSourceList.length;
        DataSourceInfo[] array = new DataSourceInfo[n];
        for (int i = 0; i < n; ++i) {
            wps.server.DataSourceInfo src = dataSourceList[i];
            array[i] = new DataSourceInfo(src.name, src.description, toDataSourceType(src.type));
        }
        return array;
    }

    /**
     * Only UserDataSource is matched; any other value, null included, maps to SystemDataSource.
     */
    private DataSourceType toDataSourceType(wps.server.DataSourceType type) {
        if (type == wps.server.DataSourceType.UserDataSource)
            return DataSourceType.UserDataSource;
        else
            return DataSourceType.SystemDataSource;
    }

}
