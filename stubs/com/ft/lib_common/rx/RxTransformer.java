// Stands in for the maker's common library com.ft.lib_common (served nowhere): another name of
// SchedulerTransformer.
package com.ft.lib_common.rx;

public class RxTransformer<T> extends SchedulerTransformer<T> {
}
