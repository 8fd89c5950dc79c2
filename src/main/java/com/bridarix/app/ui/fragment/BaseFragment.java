package com.bridarix.app.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Base of the app's fragments: the view comes from {@link #setContentView(LayoutInflater, ViewGroup)}. */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setContentView(inflater, container);
    }

    public abstract View setContentView(LayoutInflater inflater, ViewGroup container);
}
