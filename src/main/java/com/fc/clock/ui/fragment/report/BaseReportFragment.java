package com.fc.clock.ui.fragment.report;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fc.clock.api.result.BaseReportDTO;
import com.fc.clock.viewmodel.BaseReportViewModel;
import com.ft.lib_common.base.BaseFragment;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Report page of a face function. It inflates getLayoutId(), binds it with the binding class B
 * (its static bind(View), as data-binding classes have; a B without one leaves mBinding null),
 * makes the view model VM and hands it the report R, then calls onViewCreated(View).
 * The report travels in the arguments, so a recreated fragment still has it.
 */
public abstract class BaseReportFragment<B, VM extends BaseReportViewModel, R extends BaseReportDTO> extends BaseFragment {

    protected B mBinding;
    protected VM mViewModel;

    public void setReportData(R report) {
        Bundle args = new Bundle();
        args.putSerializable(BaseReportDTO.REPORT, report);
        setArguments(args);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        mBinding = bind((Class<B>) typeArgument(0), view);
        mViewModel = ViewModelProviders.of(this).get((Class<VM>) typeArgument(1));
        R report = getArguments() == null ? null : (R) getArguments().getSerializable(BaseReportDTO.REPORT);
        if (report != null) {
            mViewModel.setReport(report);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated(view);
    }

    protected void onViewCreated(View view) {
    }

    /**
     * The part of the page that is drawn into the saved and shared picture.
     */
    public abstract View getContentView();

    /**
     * Shows the result uncovered: no blur, no ad button.
     */
    public abstract void showDefaultState();

    /**
     * Null while the fragment has no view.
     */
    public View getReportView() {
        return getView() == null ? null : getContentView();
    }

    /**
     * Called once the reward ad is closed: the result is shown uncovered.
     */
    public void refresh() {
        if (getView() != null) {
            showDefaultState();
        }
    }

    private Class<?> typeArgument(int index) {
        Class<?> type = getClass();
        while (type != null) {
            Type superType = type.getGenericSuperclass();
            if (superType instanceof ParameterizedType
                    && ((ParameterizedType) superType).getRawType() == BaseReportFragment.class) {
                Type argument = ((ParameterizedType) superType).getActualTypeArguments()[index];
                if (argument instanceof ParameterizedType) {
                    argument = ((ParameterizedType) argument).getRawType();
                }
                return (Class<?>) argument;
            }
            type = type.getSuperclass();
        }
        throw new IllegalStateException(getClass() + " gives no type arguments to BaseReportFragment");
    }

    @SuppressWarnings("unchecked")
    private static <T> T bind(Class<T> bindingClass, View view) {
        Method bind;
        try {
            bind = bindingClass.getMethod("bind", View.class);
        } catch (NoSuchMethodException e) {
            return null;
        }
        try {
            return (T) bind.invoke(null, view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't bind " + bindingClass, e);
        }
    }
}
