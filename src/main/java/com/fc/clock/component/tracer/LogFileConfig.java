/*
 * Lays out log files on disk and chooses which file to write next. Files live under rootDir in one
 * subdirectory per day, named yyyy-MM-dd, and are numbered 1.log, 2.log and so on within each day.
 * pickLogFile rolls over to the next index when the newest file exceeds maxFileSize and deletes
 * the lowest-numbered files beyond maxFileCount. cleanExpired removes day directories older than
 * maxAge. AsyncFileTracer also reads its buffer size, flush interval and thread name from here.
 */
package com.fc.clock.component.tracer;

import com.fc.clock.component.utils.DirUtils;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;

public class LogFileConfig {

    private String fileNamePrefix = "Tracer.File";
    private int maxFileSize = Integer.MAX_VALUE;
    private int maxFileCount = Integer.MAX_VALUE;
    private int bufferSize = 4096;
    private long flushInterval = 10000;
    private int keepDays = 10;
    private File rootDir;
    private String fileExtension = ".log";
    private long maxAge = Long.MAX_VALUE;

    public LogFileConfig(File rootDir, int maxFileCount, int maxFileSize, int bufferSize, String filePrefix, long flushInterval, int keepDays, String fileExtension, long maxAge) {
        setRootDir(rootDir);
        setMaxFileCount(maxFileCount);
        setMaxFileSize(maxFileSize);
        setBufferSize(bufferSize);
        setFileNamePrefix(filePrefix);
        setFlushInterval(flushInterval);
        setKeepDays(keepDays);
        setFileExtension(fileExtension);
        setMaxAge(maxAge);
    }

    /**
     * Current time leads to its day directory, which leads to the file to append to.
     */
    public File getCurrentLogFile() {
        return getLogFileForTime(System.currentTimeMillis());
    }

    private File getLogFileForTime(long timeMillis) {
        return pickLogFile(getDateDir(timeMillis));
    }

    /**
     * The date is formatted in the default time zone. mkdirs runs on every call, so looking up a
     * day also creates its directory.
     */
    public File getDateDir(long timeMillis) {
        File dateDir = new File(getRootDir(), new SimpleDateFormat("yyyy-MM-dd").format(timeMillis));
        dateDir.mkdirs();

        return dateDir;
    }

    /**
     * If the day has no log files, the name 1 plus the extension is returned without creating the
     * file.
     */
    private File pickLogFile(File dateDir) {
        File[] logFiles = listLogFiles(dateDir);

        if (logFiles == null || logFiles.length == 0) {
            return new File(dateDir, "1" + getFileExtension());
        }

        sortFiles(logFiles);

        File result = logFiles[logFiles.length - 1];
        // Negative or zero while under the count limit, in which case nothing is deleted.
        int deleteCandidateNum = logFiles.length - getMaxFileCount();

        // Example: maxFileCount 3 and files 1 to 5, with 5.log over the size limit. The count
        // starts at 5 - 3 = 2, and rolling over to 6.log raises it to 3. That deletes 1, 2 and 3,
        // leaving 4, 5 and the new 6.
        if ((int) result.length() > getMaxFileSize()) {
            result = new File(dateDir, (parseFileIndex(result) + 1) + getFileExtension());
            deleteCandidateNum++;
        }

        for (int i = 0; i < deleteCandidateNum; i++) {
            logFiles[i].delete();
        }

        return result;
    }

    /**
     * Only files ending in the extension with a numeric prefix are listed. listFiles yields null
     * if the path is not a readable directory, a case pickLogFile handles.
     */
    public File[] listLogFiles(File dateDir) {
        return dateDir.listFiles(fileFilter);
    }

    /**
     * A directory's age is measured from local midnight of its named date. With maxAge of
     * 259200000 ms (3 days), the directory for a given day is deleted once three days have passed
     * since that midnight. The default Long.MAX_VALUE deletes nothing.
     */
    public void cleanExpired() {
        File rootDir = getRootDir();

        if (rootDir == null) return;
        File[] dateDirs = rootDir.listFiles(dateDirFilter);

        if (dateDirs == null) return;
        for (File dateDir : dateDirs) {
            long dirDateMillis = parseDateMillis(dateDir);
            long dirAge = System.currentTimeMillis() - dirDateMillis;

            if (dirAge > getMaxAge()) {
                DirUtils.deleteDir(dateDir);
            }
        }
    }

    /**
     * Sorts in place by numeric index, so 10.log comes after 9.log, unlike name order.
     */
    public File[] sortFiles(File[] files) {
        Arrays.sort(files, fileOrder);
        return files;
    }

    /**
     * Reads the digits before the first dot, so 12.log gives 12. A name with no dot or a
     * non-numeric prefix gives -1.
     */
    private static int parseFileIndex(File file) {
        try {
            String fileName = file.getName();
            return Integer.parseInt(fileName.substring(0, fileName.indexOf('.')));
        } catch (Exception ignore) {
        }
        return -1;
    }

    /**
     * DateFormat.parse reads from the start of the name and may ignore trailing text. Any failure
     * returns -1.
     */
    public static long parseDateMillis(File file) {
        try {
            return (new SimpleDateFormat("yyyy-MM-dd").parse(file.getName())).getTime();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * An instance field because it depends on this config's extension.
     */
    private FileFilter fileFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            if (!file.getName().endsWith(getFileExtension())) return false;
            return parseFileIndex(file) != -1;
        }
    };

    /**
     * Accepts only directories whose name parses to a positive epoch time.
     */
    private static FileFilter dateDirFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            if (!file.isDirectory()) return false;
            return parseDateMillis(file) > 0;
        }
    };

    /**
     * Orders files by ascending index, so the last element after sorting is the newest file.
     */
    private Comparator<? super File> fileOrder = new Comparator<File>() {
        @Override
        public int compare(File lhs, File rhs) {
            return parseFileIndex(lhs) - parseFileIndex(rhs);
        }
    };

    public String getFileNamePrefix() {
        return fileNamePrefix;
    }

    public void setFileNamePrefix(String fileNamePrefix) {
        this.fileNamePrefix = fileNamePrefix;
    }

    public int getMaxFileSize() {
        return maxFileSize;
    }

    public void setMaxFileSize(int maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    public int getMaxFileCount() {
        return maxFileCount;
    }

    public void setMaxFileCount(int maxFileCount) {
        this.maxFileCount = maxFileCount;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public long getFlushInterval() {
        return flushInterval;
    }

    public void setFlushInterval(long flushInterval) {
        this.flushInterval = flushInterval;
    }

    public File getRootDir() {
        return rootDir;
    }

    public void setRootDir(File rootDir) {
        this.rootDir = rootDir;
    }

    public int getKeepDays() {
        return keepDays;
    }

    public void setKeepDays(int keepDays) {
        this.keepDays = keepDays;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public long getMaxAge() {
        return maxAge;
    }

    public void setMaxAge(long maxAge) {
        this.maxAge = maxAge;
    }

}
