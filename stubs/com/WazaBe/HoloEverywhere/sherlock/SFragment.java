/*
 * Stand-in for HoloEverywhere's SFragment, which no registry serves: ActionBarSherlock's
 * SherlockFragment whose views are made with the HoloEverywhere LayoutInflater.
 */
package com.WazaBe.HoloEverywhere.sherlock;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.WazaBe.HoloEverywhere.LayoutInflater;
import com.actionbarsherlock.app.SherlockFragment;

public class SFragment extends SherlockFragment {

    @Override
    public final View onCreateView(android.view.LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return onCreateView(LayoutInflater.from(getActivity()), container, savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
}
