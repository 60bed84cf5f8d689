package app.galbevo.luckywukong.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.galbevo.luckywukong.R;

/**
 * A tab of the home screens, shown and hidden by their tab buttons. Its plain view names the tab.
 */
public abstract class TabFragment extends Fragment {

    private final int name;

    TabFragment(int name) {
        this.name = name;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView view = (TextView) inflater.inflate(R.layout.fragment_tab, container, false);
        view.setText(name);
        return view;
    }
}
