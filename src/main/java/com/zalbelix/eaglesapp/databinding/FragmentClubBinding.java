/*
 * Wraps the view inflated from fragment_club in the shape of a generated view binding. inflate
 * builds the layout under the given parent and optionally attaches it, and getRoot hands the root
 * view back to the fragment.
 */
package com.zalbelix.eaglesapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalbelix.eaglesapp.R;

/** What view binding generates for fragment_club.xml, with the members that FragmentClub calls. */
public final class FragmentClubBinding {

    private final View rootView;

    private FragmentClubBinding(View rootView) { this.rootView = rootView; }

    public View getRoot() { return rootView; }

    public static FragmentClubBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new FragmentClubBinding(inflater.inflate(R.layout.fragment_club, parent, attachToParent));
    }
}
