/*
 * Builds a new list on each call by reading the session's data source list and copying every
 * server entry into the API's immutable DataSourceInfo. The server type is mapped to the API type,
 * and server system exceptions are converted through ExceptionTranslator.
 */
package com.taldetra.sessionapi.provider.orb.translators;

import com.taldetra.sessionapi.datasources.DataSourceInfo;
import com.taldetra.sessionapi.datasources.ImmutableDataSourceInfo;
import com.taldetra.sessionapi.provider.orb.OrbWpsSession;

import java.util.ArrayList;
import java.util.List;

import wpc.orb.SystemException;

import wps.server.DataSourceType;

public class DataSourceTranslator extends Translator {

	public DataSourceTranslator( OrbWpsSession session ) {
		super(session);
	}

	public List<DataSourceInfo> getDataSourceInfo() {
		try {
			List<DataSourceInfo> dataSources = new ArrayList<>();
			for( wps.server.DataSourceInfo di : getSession().getDataSourceList() ) {
				// Only UserDataSource maps to USER; any other server type, including null, becomes
				// SYSTEM.
				dataSources.add(ImmutableDataSourceInfo.builder()
					.withName(di.name)
					.withDescription(di.description)
					.withType(di.type == DataSourceType.UserDataSource
						? com.taldetra.sessionapi.datasources.DataSourceType.USER
						: com.taldetra.sessionapi.datasources.DataSourceType.SYSTEM)
					.build());
			}
			return dataSources;
		} catch (SystemException e) {
			throw ExceptionTranslator.asWpsSystemException(e);
		}
	}

}
