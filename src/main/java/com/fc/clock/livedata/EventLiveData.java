package com.fc.clock.livedata;

import android.arch.lifecycle.MutableLiveData;

/**
 * LiveData the view models post one-off results to (a reward, the coin info).
 */
public class EventLiveData<T> extends MutableLiveData<T> {
}
