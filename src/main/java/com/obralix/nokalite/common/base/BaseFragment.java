/*
 * Fragment base class: onAttach stores the context, and onCreateView inflates getLayoutId, then
 * calls afterInject with the new view and then init, in that order.
 */
package com.obralix.nokalite.common.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base fragment: inflates the layout the subclass names, hands it the view, then calls init().
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // onAttach comes before onCreateView, so mContext is set by the time afterInject and init
        // run.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false: the fragment system adds the view to the container itself after
        // onCreateView returns.
        View view = inflater.inflate(getLayoutId(), container, false);
        // Runs before the view is returned, so getView() is still null here and in init; use the
        // view passed in.
        afterInject(view);
        init();
        return view;
    }

    protected abstract int getLayoutId();

    protected void afterInject(View view) {
    }

    public void init() {
    }
}
