/*
 * Lists, assigns, clears and looks up libraries through a session. One library is wrapped in
 * HttpLibref, which answers property queries from LibraryInfo fetched at construction. It passes
 * member listing, opening, deleting and renaming to the session under that library's name. Flag
 * bits, member types and open modes are translated between the adapter's types and the session's.
 * Datasets and catalogs opened through a libref are returned wrapped in HttpDataset and
 * HttpCatalog together with the session.
 */
package com.taldetra.sessionadapter.provider.http.adapters;

import com.taldetra.sessionadapter.Catalog;
import com.taldetra.sessionadapter.Dataset;
import com.taldetra.sessionadapter.LibraryLevelInfo;
import com.taldetra.sessionadapter.LibraryLevelInfosHolder;
import com.taldetra.sessionadapter.LibraryMemberInfo;
import com.taldetra.sessionadapter.Libref;
import com.taldetra.sessionapi.WpsSession;
import com.taldetra.sessionapi.catalog.CatalogOpenMode;
import com.taldetra.sessionapi.dataset.DatasetOpenMode;
import com.taldetra.sessionapi.dataset.LibraryAssignException;
import com.taldetra.sessionapi.dataset.LibraryEngineInvalidException;
import com.taldetra.sessionapi.dataset.LibraryInUseException;
import com.taldetra.sessionapi.dataset.LibraryInfo;
import com.taldetra.sessionapi.dataset.LibraryIsSystemException;
import com.taldetra.sessionapi.dataset.LibraryLocationInvalidException;
import com.taldetra.sessionapi.dataset.LibraryMemberDeleteException;
import com.taldetra.sessionapi.dataset.LibraryMemberNotFoundException;
import com.taldetra.sessionapi.dataset.LibraryMemberOpenException;
import com.taldetra.sessionapi.dataset.LibraryMemberRenameException;
import com.taldetra.sessionapi.dataset.LibraryMemberType;
import com.taldetra.sessionapi.dataset.LibraryNameInvalidException;
import com.taldetra.sessionapi.dataset.LibraryNotFoundException;
import com.taldetra.sessionapi.dataset.LibraryReadException;
import com.taldetra.sessionapi.system.UnmappableStringException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpLibraryAdapter extends HttpAdapter {

	/**
	 * The info is fetched once in the constructor, and no method here refreshes it. Member
	 * operations call the session each time, using the stored name.
	 */
	public static class HttpLibref implements Libref {

		private WpsSession session;
		private LibraryInfo info;

		public HttpLibref(WpsSession session, String name) {
			this.session = session;
			info = session.getLibraryInfo(name);
			// A null info means the session knows no such library. The exception carries the name
			// under the key library_name, so no HttpLibref is ever created for an unknown name.
			if (info == null) {
				Map<String, Object> vars = new HashMap<String, Object>();
				vars.put("library_name", name);
				throw new LibraryNotFoundException("Unknown library '" + name + "'", vars);
			}
		}

		public String getName() {
			return info.getName();
		}

		public boolean isReadOnly() {
			return info.isReadOnly();
		}

		public boolean isSystemLibrary() {
			return info.isSystemLibrary();
		}

		public boolean isTemporary() {
			return info.isTemporary();
		}

		public boolean isHubDefined() {
			return info.isHubDefined();
		}

		public String getHubDefinitionName() {
			return info.getHubDefinitionName();
		}

		public void getLevels(int flagBits, LibraryLevelInfosHolder libraryLevelInfos) {

			// Flag bits: 1 = engine, 2 = location, 4 = engine properties
			boolean includeEngine = isIncluded(flagBits, 1);
			boolean includeLocation = isIncluded(flagBits, 2);
			boolean includeProperties = isIncluded(flagBits, 4);

			List<com.taldetra.sessionapi.dataset.LibraryLevelInfo> levels = info.getLevelInfo();
			// A null level list gives an empty array, so the holder never gets null.
			if (levels == null) {
				libraryLevelInfos.value = new LibraryLevelInfo[0];
			} else {
				libraryLevelInfos.value = new LibraryLevelInfo[levels.size()];
				int i = 0;
				for (com.taldetra.sessionapi.dataset.LibraryLevelInfo level : levels) {
					libraryLevelInfos.value[i++] = new LibraryLevelInfo(
						includeEngine ? level.getEngineName() : null,
						includeLocation ? level.getLocation() : null,
						includeProperties ? toNameValuePairArray(level.getEngineProperties()) : null
					);
				}
			}
		}

		public LibraryMemberInfo[] getMemberInfos() throws LibraryReadException {
			// Each call fetches the members afresh. A null list gives an empty array, and member
			// types become the strings CATALOG, VIEW or DATA.
			List<com.taldetra.sessionapi.dataset.LibraryMemberInfo> members = session.getLibraryMemberNamesAndTypes(info.getName());
			if (members == null) {
				return new LibraryMemberInfo[0];
			} else {
				LibraryMemberInfo[] memberNames = new LibraryMemberInfo[members.size()];
				int i = 0;
				for (com.taldetra.sessionapi.dataset.LibraryMemberInfo member : members) {
					memberNames[i++] = new LibraryMemberInfo(member.getName(), fromMemberType(member.getType()));
				}
				return memberNames;
			}
		}

		public boolean datasetExistsAndIsEncrypted(String fileName) throws LibraryReadException, UnmappableStringException {
			return session.isDatasetEncrypted(info.getName(), fileName);
		}

		public Dataset openDataset(String fileName) throws LibraryReadException, LibraryNotFoundException, LibraryMemberNotFoundException, LibraryMemberOpenException, UnmappableStringException {
			return new HttpDataset(session, session.openDataset(info.getName(), fileName, DatasetOpenMode.READ_ONLY));
		}

		public Dataset openDataset2(String fileName, com.taldetra.sessionadapter.DatasetOpenMode open) throws LibraryReadException, LibraryNotFoundException, LibraryMemberNotFoundException, LibraryMemberOpenException, UnmappableStringException {
			return new HttpDataset(session, session.openDataset(info.getName(), fileName, toOpenMode(open)));
		}

		public Dataset openDataset3(String fileName, com.taldetra.sessionadapter.DatasetOpenMode mode, String key, String password) throws LibraryReadException, LibraryNotFoundException, LibraryMemberNotFoundException, LibraryMemberOpenException, UnmappableStringException {
			// The session call takes the password before the key, which is the reverse of this
			// method's parameter order.
			return new HttpDataset(session, session.openEncryptedDataset(info.getName(), fileName, toOpenMode(mode), password, key));
		}

		public Catalog openCatalog(String fileName) throws LibraryReadException, LibraryNotFoundException, LibraryMemberNotFoundException, LibraryMemberOpenException, UnmappableStringException {
			// Catalogs are always opened in WRITE mode, whatever the caller needs.
			return new HttpCatalog(session, session.openCatalog(info.getName(), fileName, CatalogOpenMode.WRITE));
		}

		public void deleteMember(String fileName, String memberType) throws LibraryMemberDeleteException, UnmappableStringException {
			session.deleteLibraryMember(info.getName(), fileName, toMemberType(memberType));
		}

		public void renameMember(String oldMemberName, String memberType, String newMemberName) throws LibraryMemberRenameException, UnmappableStringException {
			session.renameLibraryMember(info.getName(), oldMemberName, newMemberName, toMemberType(memberType));
		}

		/**
		 * After both fields are cleared, no method that uses the session or the info may be
		 * called.
		 */
		public void dispose() {
			this.session = null;
			this.info = null;
		}

		private static boolean isIncluded(int flagBits, int flagBit) {
			// True only when every bit of flagBit is set in flagBits. For example, flagBits 6 with
			// bit 2 gives 6 & 2 = 2, which is true.
			return (flagBits & flagBit) == flagBit;
		}

		private static String fromMemberType(LibraryMemberType memberType) {
			switch (memberType) {
			case CATALOG:
				return "CATALOG";
			case VIEW:
				return "VIEW";
			case DATA:
				return "DATA";
			default:
				// Any member type other than the three mapped here is rejected.
				throw new IllegalArgumentException("Unexpected LibraryMemberType");
			}
		}

		private static DatasetOpenMode toOpenMode(com.taldetra.sessionadapter.DatasetOpenMode openMode) {
			// Write maps to the session's EDIT mode and read maps to READ_ONLY. Any other mode is
			// rejected.
			switch (openMode) {
			case DatasetOpenModeWrite:
				return DatasetOpenMode.EDIT;
			case DatasetOpenModeRead:
				return DatasetOpenMode.READ_ONLY;
			default:
				throw new IllegalArgumentException("Unexpected DatasetOpenMode");
			}
		}

		private static LibraryMemberType toMemberType(String memberType) {
			// The match is exact and case-sensitive. Any other string, such as "catalog" or
			// "INDEX", becomes DATA.
			if (memberType.equals("CATALOG"))
				return LibraryMemberType.CATALOG;
			else if (memberType.equals("VIEW"))
				return LibraryMemberType.VIEW;
			else
				return LibraryMemberType.DATA;
		}
	}

	/**
	 * Accepts any WpsSession, where the other adapters here require an HttpWpsSession.
	 */
	public HttpLibraryAdapter(WpsSession session) {
		super(session);
	}

	public String[] getLibnames() {
		List<LibraryInfo> infos = getSession().getLibraryInfo();
		if (infos == null)
			return new String[0];

		String[] names = new String[infos.size()];
		int i = 0;
		for (LibraryInfo info : infos)
			names[i++] = info.getName();

		return names;
	}

	public void assignLibref(String name, String path, String engine, String engineOptions) throws LibraryNameInvalidException, LibraryEngineInvalidException, LibraryLocationInvalidException, LibraryAssignException, UnmappableStringException {
		// The session takes the engine before the path, so these two are swapped relative to this
		// method's parameters.
		getSession().assignLibrary(name, engine, path, engineOptions);
	}

	public void clearLibref(String name) throws LibraryNotFoundException, LibraryIsSystemException, LibraryInUseException, UnmappableStringException {
		getSession().unassignLibrary(name);
	}

	public Libref getLibref(String name) throws LibraryNotFoundException, UnmappableStringException {
		// Fails with LibraryNotFoundException from the HttpLibref constructor when the name is
		// unknown.
		return new HttpLibref(getSession(), name);
	}
}
