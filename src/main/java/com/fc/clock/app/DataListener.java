/*
 * Callback that receives a data list, an integer action code and optional extra values from a
 * DataNotifier.
 */
package com.fc.clock.app;

import java.util.List;

public interface DataListener<T> {

    public void onDataChanged(List<T> data, int action, Object... args);

}
