// Stands in for the maker's common library com.ft.lib_common (served nowhere): another name of
// LogUtil.
package com.ft.lib_common.utils;

public class LogUtils extends LogUtil {
}
