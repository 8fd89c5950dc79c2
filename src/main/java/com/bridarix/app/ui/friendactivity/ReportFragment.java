/*
 * Inflates fragment_wine_report as this fragment's whole view, with no data or listeners.
 * attachToRoot is false because the fragment manager adds the view to the container itself.
 */
package com.bridarix.app.ui.friendactivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridarix.app.R;

/** A tab of WineFriendCircleActivity. */
public class ReportFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wine_report, container, false);
    }
}
