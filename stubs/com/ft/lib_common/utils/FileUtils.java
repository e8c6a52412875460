// Stands in for the maker's common library com.ft.lib_common (served nowhere): another name of
// FileUtil.
package com.ft.lib_common.utils;

public class FileUtils extends FileUtil {
}
