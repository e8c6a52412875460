// Stands in for the maker's common library com.ft.lib_common (served nowhere): its ViewModel base.
package com.ft.lib_common.base;

import android.arch.lifecycle.ViewModel;

public class BaseViewModel extends ViewModel {
}
