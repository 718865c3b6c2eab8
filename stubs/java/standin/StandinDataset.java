// Plain stand-in for the session server's data handling (an open dataset over a CSV file), which is a whole engine not rebuilt here
package standin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wps.server.DatasetBatchCounter;
import wps.server.DatasetColumnInfo;
import wps.server.DatasetColumnInfo2;
import wps.server.DatasetColumnSubtype;
import wps.server.DatasetColumnType;
import wps.server.DatasetNotOpenForWriteException;
import wps.server.DoublesHolder;
import wps.server.ErrorOpeningMember;
import wps.server.ErrorWritingDataset;
import wps.server.FilterParseError;
import wps.server.IndexDescription;
import wps.server.NameValuePair;
import wps.server.SortDescription;
import wps.server.StringsHolder;
import wps.server.WrongValuesException;

/**
 * A dataset read from its CSV file: the first line names the columns (a trailing $ marks a
 * character column), an empty numeric cell is missing (NaN). Numeric columns have format BEST12.,
 * character ones $w. (w = the longest value). Reads count records relative to what is visible (not
 * deleted, passing the filter); writes address absolute record numbers and go through to the file.
 * A deleted record keeps its number until the dataset is closed.
 */
public class StandinDataset implements wps.server.Dataset {
    private static final Pattern TOKEN = Pattern.compile(
            "\\s*(?:'((?:[^']|'')*)'|\"((?:[^\"]|\"\")*)\"|(\\^=|<=|>=|=|<|>)|([-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?)|([A-Za-z_]\\w*))");
    private static final List<String> OPS = List.of("=", "^=", "<", "<=", ">", ">=", "EQ", "NE", "LT", "LE", "GT", "GE");

    private final StandinLibref lib;
    private final String name;
    private final File file;
    private final boolean readOnly;
    private final String[] cols;
    private final boolean[] chr;
    /** Cells are Double or String; a deleted record is null. */
    private final List<Object[]> rows = new ArrayList<>();
    /** Or-groups of and-terms {column, op, value}; null when there is no filter. */
    private List<List<Object[]>> filter;
    private long counted;
    private boolean written;
    private boolean closed;

    StandinDataset(StandinLibref lib, String name, File file, boolean readOnly) throws ErrorOpeningMember {
        this.lib = lib;
        this.name = name;
        this.file = file;
        this.readOnly = readOnly || isView(file);
        List<String[]> csv;
        try {
            csv = Libraries.readCsv(file);
        } catch (IOException e) {
            throw new ErrorOpeningMember(name, e.toString());
        }
        String[] head = csv.isEmpty() ? new String[0] : csv.get(0);
        cols = new String[head.length];
        chr = new boolean[head.length];
        for (int c = 0; c < head.length; c++) {
            String h = head[c].trim();
            chr[c] = h.endsWith("$");
            cols[c] = chr[c] ? h.substring(0, h.length() - 1).trim() : h;
        }
        for (String[] line : csv.subList(Math.min(1, csv.size()), csv.size())) {
            Object[] row = new Object[cols.length];
            for (int c = 0; c < cols.length; c++) {
                String v = c < line.length ? line[c] : "";
                try {
                    row[c] = chr[c] ? v : v.isBlank() || v.trim().equals(".") ? Double.NaN : Double.valueOf(v.trim());
                } catch (NumberFormatException e) {
                    throw new ErrorOpeningMember(name, "not a number in column " + cols[c] + ": " + v);
                }
            }
            rows.add(row);
        }
    }

    static boolean isView(File file) {
        return file.getName().toLowerCase().endsWith(".view.csv");
    }

    public synchronized void close() {
        if (!closed) {
            closed = true;
            lib.libs.opened(lib, -1);
            if (written) {
                lib.libs.fire(e -> e.memberWritten(lib.name, name, isView(file) ? "VIEW" : "DATA"));
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return lib.libs.label(file, null);
    }

    public void setLabel(String label) {
        lib.libs.label(file, label == null ? "" : label);
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public synchronized long getRecordCount() {
        return visible().size();
    }

    public synchronized long countRecords() {
        return visible().size();
    }

    public synchronized long countRecordsBatch(long n) {
        // a batch of 0 has no limit
        long k = Math.max(0, Math.min(n == 0 ? Long.MAX_VALUE : n, visible().size() - counted));
        counted += k;
        return k;
    }

    public synchronized void resetRecordCounter() {
        counted = 0;
    }

    /** Starts the count again; each count(n) then counts up to n more records (all of them for 0). */
    public synchronized DatasetBatchCounter getBatchCounter() {
        counted = 0;
        return new Counter(this);
    }

    public synchronized long getDeletedRecordCount() {
        return rows.stream().filter(r -> r == null).count();
    }

    public synchronized int getRecordLength() {
        int length = 0;
        for (DatasetColumnInfo2 c : getColumnDefs2()) {
            length += c.length;
        }
        return length;
    }

    public int getColumnCount() {
        return cols.length;
    }

    public synchronized DatasetColumnInfo[] getColumnDefs() {
        DatasetColumnInfo2[] defs = getColumnDefs2();
        DatasetColumnInfo[] out = new DatasetColumnInfo[defs.length];
        for (int c = 0; c < defs.length; c++) {
            DatasetColumnInfo2 d = defs[c];
            out[c] = new DatasetColumnInfo(d.index, d.name, d.type, d.length, d.position, d.label, d.formatName, d.formatWidth,
                    d.formatDigits, d.informatName, d.informatWidth, d.informatDigits);
        }
        return out;
    }

    public synchronized DatasetColumnInfo2[] getColumnDefs2() {
        DatasetColumnInfo2[] out = new DatasetColumnInfo2[cols.length];
        int[] widths = widths();
        int position = 0;
        for (int c = 0; c < cols.length; c++) {
            int length = chr[c] ? widths[c] : 8;
            out[c] = new DatasetColumnInfo2(c, cols[c], chr[c] ? DatasetColumnType.DatasetColumnTypeCharacter : DatasetColumnType.DatasetColumnTypeNumeric,
                    chr[c] ? DatasetColumnSubtype.DatasetColumnSubtypeCharacter : DatasetColumnSubtype.DatasetColumnSubtypeNumeric,
                    length, position, "", chr[c] ? "$" : "BEST", (short) (chr[c] ? length : 12), (short) 0, "", (short) 0, (short) 0);
            position += length;
        }
        return out;
    }

    public NameValuePair[] getEngineProperties() {
        return new NameValuePair[] {new NameValuePair("FILE", file.getPath()), new NameValuePair("FORMAT", "CSV")};
    }

    public long getCreationDate() {
        return Libraries.times(file)[0];
    }

    public long getLastModifiedDate() {
        return Libraries.times(file)[1];
    }

    public String getEngineName() {
        return lib.engine;
    }

    public String getDatasetType() {
        return isView(file) ? "VIEW" : "DATA";
    }

    public String getCharEncoding() {
        // Every dataset reports utf-8 in this stub, whatever is in the file, whereas the real
        // server reports the encoding each dataset was written in.
        return "utf-8";
    }

    public String getDataRepresentation() {
        return "NATIVE";
    }

    public String getCompressionType() {
        // Compression is always reported as NO here, while the real server reports how each
        // dataset is actually stored.
        return "NO";
    }

    public IndexDescription[] getIndexes() {
        // This stub never has indexes, so the list is always empty; the real server lists the
        // dataset's indexes.
        return new IndexDescription[0];
    }

    public SortDescription[] getSortOrder() {
        // No sort order is ever recorded here, unlike the real server, which reports the order a
        // sorted dataset was written in.
        return new SortDescription[0];
    }

    public boolean isSortValidated() {
        return false;
    }

    public boolean getPointobs() {
        return true;
    }

    public boolean getRecord(long recordNumber, StringsHolder fields) {
        return getRecords(recordNumber, 1, fields) == 1;
    }

    /** Formatted values, record after record, each record's columns in order. */
    public synchronized int getRecords(long startRecord, int numRecords, StringsHolder fields) {
        List<Object[]> records = slice(startRecord, numRecords);
        int[] widths = widths();
        List<String> out = new ArrayList<>();
        for (Object[] r : records) {
            for (int c = 0; c < cols.length; c++) {
                out.add(chr[c] ? Libraries.chr((String) r[c], widths[c]) : Libraries.num((Double) r[c], 12, -1));
            }
        }
        fields.value = out.toArray(new String[0]);
        return records.size();
    }

    public boolean getRawRecord(long recordNumber, DoublesHolder num, StringsHolder chr) {
        return getRawRecords(recordNumber, 1, num, chr) == 1;
    }

    /** The numeric values, record after record, and the character values likewise. */
    public synchronized int getRawRecords(long startRecord, int numRecords, DoublesHolder num, StringsHolder chars) {
        List<Object[]> records = slice(startRecord, numRecords);
        List<Double> nums = new ArrayList<>();
        List<String> strs = new ArrayList<>();
        for (Object[] r : records) {
            for (int c = 0; c < cols.length; c++) {
                if (chr[c]) {
                    strs.add((String) r[c]);
                } else {
                    nums.add((Double) r[c]);
                }
            }
        }
        num.value = nums.stream().mapToDouble(Double::doubleValue).toArray();
        chars.value = strs.toArray(new String[0]);
        return records.size();
    }

    /** Terms "column op value" joined by and/or (and binds tighter); null or blank clears the filter. */
    public synchronized void setFilterCondition(String condition) throws FilterParseError {
        if (condition == null || condition.isBlank()) {
            filter = null;
            return;
        }
        List<String[]> tokens = new ArrayList<>();
        Matcher m = TOKEN.matcher(condition);
        for (int pos = 0; !condition.substring(pos).isBlank(); pos = m.end()) {
            if (!m.region(pos, condition.length()).lookingAt()) {
                throw new FilterParseError("unexpected text: " + condition.substring(pos).trim());
            }
            int g = 1;
            while (m.group(g) == null) {
                g++;
            }
            String text = g == 1 ? m.group(1).replace("''", "'") : g == 2 ? m.group(2).replace("\"\"", "\"") : m.group(g);
            tokens.add(new String[] {g <= 2 ? "s" : g == 3 ? "o" : g == 4 ? "n" : "w", text});
        }
        List<List<Object[]>> ors = new ArrayList<>();
        List<Object[]> ands = new ArrayList<>();
        ors.add(ands);
        for (int i = 0;; i += 4) {
            if (i + 3 > tokens.size()) {
                throw new FilterParseError("incomplete condition: " + condition);
            }
            String[] col = tokens.get(i);
            String[] op = tokens.get(i + 1);
            String[] val = tokens.get(i + 2);
            int c = col[0].equals("w") ? column(col[1]) : -1;
            int o = op[0].equals("o") || op[0].equals("w") ? OPS.indexOf(op[1].toUpperCase()) : -1;
            if (c < 0 || o < 0 || !val[0].equals(chr[c] ? "s" : "n")) {
                throw new FilterParseError(c < 0 ? "unknown column " + col[1] : o < 0 ? "unknown operator " + op[1]
                        : "a " + (chr[c] ? "quoted string" : "number") + " must follow " + col[1] + " " + op[1]);
            }
            ands.add(new Object[] {c, OPS.get(o % 6), chr[c] ? val[1] : Double.valueOf(val[1])});
            if (i + 3 == tokens.size()) {
                break;
            }
            String join = tokens.get(i + 3)[0].equals("w") ? tokens.get(i + 3)[1].toUpperCase() : "";
            if (join.equals("OR")) {
                ands = new ArrayList<>();
                ors.add(ands);
            } else if (!join.equals("AND")) {
                throw new FilterParseError("expected and/or: " + tokens.get(i + 3)[1]);
            }
        }
        filter = ors;
    }

    public synchronized String getFormattedNum(double value, int column) {
        if (chr[column]) {
            throw new NotANumericFormat();
        }
        return Libraries.num(value, 12, -1);
    }

    public synchronized String getFormattedChar(String value, int column) {
        if (!chr[column]) {
            throw new NotACharacterFormat();
        }
        return Libraries.chr(value, widths()[column]);
    }

    public synchronized void addRecord(double[] numeric, String[] character)
            throws ErrorWritingDataset, WrongValuesException, DatasetNotOpenForWriteException {
        rows.add(record(numeric, character));
        save();
    }

    /** False when the record does not exist or is deleted. */
    public synchronized boolean updateRecord(long recordNumber, double[] numeric, String[] character)
            throws ErrorWritingDataset, WrongValuesException, DatasetNotOpenForWriteException {
        Object[] r = record(numeric, character);
        if (recordNumber < 0 || recordNumber >= rows.size() || rows.get((int) recordNumber) == null) {
            return false;
        }
        rows.set((int) recordNumber, r);
        save();
        return true;
    }

    public synchronized boolean deleteRecord(long recordNumber) throws ErrorWritingDataset, DatasetNotOpenForWriteException {
        if (readOnly) {
            throw new DatasetNotOpenForWriteException();
        }
        if (recordNumber < 0 || recordNumber >= rows.size() || rows.get((int) recordNumber) == null) {
            return false;
        }
        rows.set((int) recordNumber, null);
        save();
        return true;
    }

    /** For proc print: the column names, then the visible records formatted. */
    synchronized List<String[]> print() {
        List<String[]> out = new ArrayList<>();
        out.add(cols.clone());
        StringsHolder fields = new StringsHolder();
        int n = getRecords(0, Integer.MAX_VALUE, fields);
        for (int i = 0; i < n; i++) {
            out.add(Arrays.copyOfRange(fields.value, i * cols.length, (i + 1) * cols.length));
        }
        return out;
    }

    private Object[] record(double[] numeric, String[] character) throws WrongValuesException, DatasetNotOpenForWriteException {
        if (readOnly) {
            throw new DatasetNotOpenForWriteException();
        }
        double[] nums = numeric == null ? new double[0] : numeric;
        String[] strs = character == null ? new String[0] : character;
        int chars = 0;
        for (boolean b : chr) {
            chars += b ? 1 : 0;
        }
        if (strs.length != chars || nums.length != cols.length - chars) {
            throw new WrongValuesException();
        }
        Object[] r = new Object[cols.length];
        int n = 0;
        int s = 0;
        for (int c = 0; c < cols.length; c++) {
            r[c] = chr[c] ? Objects.toString(strs[s++], "") : (Object) nums[n++];
        }
        return r;
    }

    private void save() throws ErrorWritingDataset {
        List<String[]> out = new ArrayList<>();
        String[] head = new String[cols.length];
        for (int c = 0; c < cols.length; c++) {
            head[c] = chr[c] ? cols[c] + "$" : cols[c];
        }
        out.add(head);
        for (Object[] r : rows) {
            if (r != null) {
                String[] line = new String[cols.length];
                for (int c = 0; c < cols.length; c++) {
                    double v = chr[c] ? 0 : (Double) r[c];
                    line[c] = chr[c] ? (String) r[c] : Double.isNaN(v) ? "" : v == Math.rint(v) && Math.abs(v) < 1e15 ? Long.toString((long) v) : Double.toString(v);
                }
                out.add(line);
            }
        }
        try {
            Libraries.writeCsv(file, out);
        } catch (IOException e) {
            throw new ErrorWritingDataset(name, e.toString());
        }
        written = true;
    }

    private int column(String column) {
        for (int c = 0; c < cols.length; c++) {
            if (cols[c].equalsIgnoreCase(column)) {
                return c;
            }
        }
        return -1;
    }

    /** The width of each character column's $w. format: its longest value, at least 1. */
    private int[] widths() {
        int[] widths = new int[cols.length];
        for (int c = 0; c < cols.length; c++) {
            widths[c] = 1;
            for (Object[] r : rows) {
                if (chr[c] && r != null) {
                    widths[c] = Math.max(widths[c], ((String) r[c]).length());
                }
            }
        }
        return widths;
    }

    /** Visible records from startRecord on, at most n. */
    private List<Object[]> slice(long startRecord, long n) {
        List<Object[]> records = new ArrayList<>();
        for (Object[] r : rows) {
            if (r != null && matches(r)) {
                records.add(r);
            }
        }
        return startRecord < 0 || n <= 0 ? List.of()
                : records.subList((int) Math.min(startRecord, records.size()), (int) Math.min(startRecord + n, records.size()));
    }

    private List<Object[]> visible() {
        return slice(0, Long.MAX_VALUE / 2);
    }

    private boolean matches(Object[] row) {
        if (filter == null) {
            return true;
        }
        for (List<Object[]> ands : filter) {
            boolean all = true;
            for (Object[] t : ands) {
                Object cell = row[(Integer) t[0]];
                int cmp = cell instanceof String ? ((String) cell).stripTrailing().compareTo(((String) t[2]).stripTrailing())
                        : Double.compare(Double.isNaN((Double) cell) ? Double.NEGATIVE_INFINITY : (Double) cell, (Double) t[2]);
                String op = (String) t[1];
                all &= op.equals("=") ? cmp == 0 : op.equals("^=") ? cmp != 0 : op.equals("<") ? cmp < 0
                        : op.equals("<=") ? cmp <= 0 : op.equals(">") ? cmp > 0 : cmp >= 0;
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /** Counts a dataset's visible records in batches. */
    public static class Counter implements DatasetBatchCounter {
        private final StandinDataset dataset;

        Counter(StandinDataset dataset) {
            this.dataset = dataset;
        }

        public long count(long batchSize) {
            return dataset.countRecordsBatch(batchSize);
        }
    }

    /** getFormattedNum on a character column; the client knows it by this simple name. */
    public static class NotANumericFormat extends RuntimeException {
        public NotANumericFormat() {
            super("the column's format is not numeric");
        }
    }

    /** getFormattedChar on a numeric column; the client knows it by this simple name. */
    public static class NotACharacterFormat extends RuntimeException {
        public NotACharacterFormat() {
            super("the column's format is not a character format");
        }
    }
}
