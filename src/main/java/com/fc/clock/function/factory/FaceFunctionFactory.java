package com.fc.clock.function.factory;

import com.fc.clock.function.BabyFunction;
import com.fc.clock.function.GenderSwitchFunction;
import com.fc.clock.function.OldFunction;
import com.fc.clock.function.base.BaseFaceFunction;
import com.fc.clock.function.base.BaseFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the face function of a type: create makes a fresh one, getFunction hands out the one this
 * factory keeps for the type. Types without a face function give null.
 */
public class FaceFunctionFactory {
    private static volatile FaceFunctionFactory instance;

    private final Map<Integer, BaseFaceFunction> functions = new HashMap<>();

    private FaceFunctionFactory() {
    }

    public static FaceFunctionFactory getInstance() {
        if (instance == null) {
            synchronized (FaceFunctionFactory.class) {
                if (instance == null) {
                    instance = new FaceFunctionFactory();
                }
            }
        }
        return instance;
    }

    public BaseFaceFunction create(int type) {
        switch (type) {
            case BaseFunction.FUNCTION_OLD:
                return new OldFunction();
            case BaseFunction.FUNCTION_BABY:
                return new BabyFunction();
            case BaseFunction.FUNCTION_GENDER_SWITCH:
                return new GenderSwitchFunction();
            default:
                return null;
        }
    }

    /**
     * Made on first use and kept, so the same function comes back for a type each time.
     */
    public synchronized BaseFaceFunction getFunction(int type) {
        BaseFaceFunction function = functions.get(type);
        if (function == null) {
            function = create(type);
            if (function != null) {
                functions.put(type, function);
            }
        }
        return function;
    }
}
