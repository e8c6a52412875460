/*
 * A process-wide singleton that caches the last known state of the Wi-Fi (id 1) and mobile data
 * (id 2) toggles and forwards changes to DataNotifier listeners. The toggles call back through
 * StateListener, and each callback posts message 1 to a Handler. The handler updates or creates a
 * ToggleState and notifies listeners with a one-element list. getState fills the cache lazily by
 * asking the toggle, and refreshToggle flips one. When the last listener is removed, everything is
 * torn down and the singleton is cleared, so the next getInstance builds a fresh manager.
 */
package com.fc.clock.toggle;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.fc.clock.app.DataListener;
import com.fc.clock.app.DataNotifier;
import com.fc.clock.toggle.controller.BaseToggle;
import com.fc.clock.toggle.controller.MobileDataToggle;
import com.fc.clock.toggle.controller.StateListener;
import com.fc.clock.toggle.controller.WifiToggle;

import java.util.ArrayList;

public class ToggleManager extends DataNotifier<ToggleState> implements StateListener {

    private WifiToggle wifiToggle;
    private MobileDataToggle mobileToggle;
    
    private SparseArray<ToggleState> states;
    
    private Handler handler;
    private Context context;
    
    private static ToggleManager instance;
    
    /**
     * Synchronized so that concurrent first calls create only one manager. The context passed on
     * later calls is ignored.
     */
    synchronized public static ToggleManager getInstance(Context context) {
        if (instance == null)
            instance = new ToggleManager(context);
        return instance;
    }
    
    private ToggleManager(Context context) {
        init(context);
    }
    
    
    private void init(Context context) {
        this.context = context;
        
        states = new SparseArray<ToggleState>(2);
        
        // Each toggle starts system callbacks in its constructor (a receiver or a content
        // observer), which clearListeners releases later.
        if (mobileToggle == null) {
            mobileToggle = new MobileDataToggle(this.context);
            mobileToggle.setListener(this);
        }
        if (wifiToggle == null) {
            wifiToggle = new WifiToggle(this.context);
            wifiToggle.setListener(this);
        }
        
        // The no-argument Handler binds to the Looper of the constructing thread. The first
        // getInstance call must therefore run on a thread that has a Looper, and all listener
        // notifications arrive on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    ArrayList<ToggleState> out = new ArrayList<ToggleState>();
                    // msg.obj is null for messages posted by onStateChanged, and updateState then
                    // keeps the existing label.
                    ToggleState state = updateState(msg.arg1, msg.arg2, (String) msg.obj);
                    // 通知监听器
                    out.add(state);
                    notifyListeners(out, 1, null);
                }
            }
        };
        
    }
    
    @Override
    public void onStateChanged(int id, int state) {
        if (handler != null) {
            // handler is null after clearListeners, so callbacks that arrive after teardown are
            // dropped.
            Message msg = handler.obtainMessage(1);
            msg.arg1 = id;
            msg.arg2 = state;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onStateChangedWithInfo(int id, int state, String info) {
        if (handler != null) {
            Message msg = handler.obtainMessage(1);
            msg.arg1 = id;
            msg.arg2 = state;
            msg.obj = info;
            handler.sendMessage(msg);
        }
    }
    
    /**
     * An id not yet cached gets a new ToggleState that is returned but not stored. Only getState
     * puts entries into states.
     */
    private ToggleState updateState(int id, int state, String info) {
        // 更新状态
        ToggleState out = states.get(id);
        
        if (out == null) {
            out = new ToggleState(id, state);
        } else {
            out.state = state;
        }
        // 检查label
        if (info != null) {
            out.label = info;
        }

        return out;
    }

    /**
     * Example: the first getState(1) with Wi-Fi enabled creates ToggleState(1, 0) and sets its
     * state to 1 from WifiToggle.getState(), then caches it. Later calls return the same object,
     * which updateState mutates. Ids other than 1 and 2 get a cached state of 0.
     */
    public ToggleState getState(int id) {
        ToggleState state = states.get(id);
        if (state == null) {
            state = new ToggleState(id, 0);
            BaseToggle bt = getToggle(id);
            if (bt != null) {
                state.state = bt.getState();
            }
            states.put(id, state);
        }
        return state;
    }
    
    private BaseToggle getToggle(int id) {
        BaseToggle bt = null;
        switch (id) {
        case 1:
            bt = wifiToggle;
            break;
        case 2:
            bt = mobileToggle;
            break;
        }
        return bt;
    }
    
    /**
     * When this removal leaves no listeners, the whole manager is torn down through
     * clearListeners.
     */
    @Override
    public void removeListener(DataListener<ToggleState> listener) {
        super.removeListener(listener);
        if (listeners.size() <= 0) {
            clearListeners();
        }
    }
    
    /**
     * Ids other than 1 and 2 are ignored. The resulting state is not returned here; it arrives
     * later through the toggle's callbacks.
     */
    public void refreshToggle(int id) {
        BaseToggle bt = getToggle(id);
        if (bt != null)
            bt.toggle();
    }
    
    /**
     * instance is cleared so getInstance builds a new manager next time. Queued messages are
     * removed before the handler is dropped, so pending updates never run, and the toggles release
     * their receiver and observer.
     */
    @Override
    public void clearListeners() {
        super.clearListeners();
        instance = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (states != null) {
            states.clear();
            states = null;
        }
        if (mobileToggle != null) {
            mobileToggle.release();
            mobileToggle = null;
        }
        if (wifiToggle != null) {
            wifiToggle.release();
            wifiToggle = null;
        }
    }
    
}
