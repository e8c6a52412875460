// Stands in for the maker's common library com.ft.lib_common (served nowhere): another name of
// ClickChecker.
package com.ft.lib_common.utils;

public class ActionGuard extends ClickChecker {
}
