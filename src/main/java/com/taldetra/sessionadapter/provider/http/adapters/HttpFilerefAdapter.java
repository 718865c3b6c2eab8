/*
 * Lists, assigns, clears and looks up filerefs by passing each call straight to the HTTP session.
 * A single fileref's session info is wrapped in HttpFileref so callers get the adapter's Fileref
 * type. Names are read from the session's full info list, while a single lookup goes through
 * getFilerefInfo(name).
 */
package com.taldetra.sessionadapter.provider.http.adapters;

import com.taldetra.sessionadapter.Fileref;
import com.taldetra.sessionadapter.FilerefInfoHolder;
import com.taldetra.sessionapi.fileref.FilerefAccessMethodInvalidException;
import com.taldetra.sessionapi.fileref.FilerefAssignException;
import com.taldetra.sessionapi.fileref.FilerefInUseException;
import com.taldetra.sessionapi.fileref.FilerefInfo;
import com.taldetra.sessionapi.fileref.FilerefNameInvalidException;
import com.taldetra.sessionapi.fileref.FilerefNotFoundException;
import com.taldetra.sessionapi.provider.http.HttpWpsSession;
import com.taldetra.sessionapi.system.UnmappableStringException;

import java.util.List;

public class HttpFilerefAdapter extends HttpAdapter {

	/**
	 * Answers every query from the FilerefInfo it holds. Once dispose has cleared that info, the
	 * getters must not be called, because each of them dereferences it.
	 */
	public static class HttpFileref implements Fileref {

		private FilerefInfo info;

		public HttpFileref(FilerefInfo info) {
			this.info = info;
		}

		public String getName() {
			return info.getName();
		}

		public String getPhysicalLocation() {
			return info.getPath();
		}

		/**
		 * Puts a new adapter-side info, built from the held one, into the holder instead of
		 * returning it.
		 */
		public void getInfo(FilerefInfoHolder infoHolder) {
			infoHolder.value = toInfo(info);
		}

		public void dispose() {
			info = null;
		}

		private static com.taldetra.sessionadapter.FilerefInfo toInfo(FilerefInfo sessionInfo) {
			return new com.taldetra.sessionadapter.FilerefInfo(sessionInfo.getName(), sessionInfo.getAccessMethod(), sessionInfo.getPath(), toNameValuePairArray(sessionInfo.getAccessMethodProperties()));
		}
	}

	public HttpFilerefAdapter(HttpWpsSession session) {
		super(session);
	}

	public String[] getFilerefNames() {
		List<FilerefInfo> infos = getSession().getFilerefInfo();
		// A null list gives an empty array. Otherwise the names keep the session's list order.
		if (infos == null)
			return new String[0];

		String[] names = new String[infos.size()];
		int i = 0;
		for (FilerefInfo info : infos)
			names[i++] = info.getName();

		return names;
	}

	public void assignFileref(String name, String accessMethod, String path, String accessMethodProperties) throws FilerefNameInvalidException, FilerefAccessMethodInvalidException, FilerefAssignException, UnmappableStringException {
		getSession().assignFileref(name, accessMethod, path, accessMethodProperties);
	}

	public void clearFileref(String name) throws FilerefNotFoundException, FilerefInUseException, UnmappableStringException {
		getSession().unassignFileref(name);
	}

	public Fileref getFileref(String name) throws FilerefNotFoundException, UnmappableStringException {
		// The info is wrapped just as the session returns it. A name that is not found is handled
		// by the session call, which declares FilerefNotFoundException.
		return new HttpFileref(getSession().getFilerefInfo(name));
	}
}
