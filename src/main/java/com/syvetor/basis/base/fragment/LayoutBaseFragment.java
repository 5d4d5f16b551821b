/*
 * Fragment base that inflates the subclass's layout into the container without attaching it, since
 * the framework adds the returned view itself.
 */
package com.syvetor.basis.base.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LayoutBaseFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layoutResID(), container, false);
    }

    protected abstract int layoutResID();
}
