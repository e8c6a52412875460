// Stands in for the maker's common library com.ft.lib_common (served nowhere): another name of
// its EventBus.
package com.ft.lib_common.event;

public class EventBusUtil extends EventBus {
}
