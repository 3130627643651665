package com.weldabex.faceunity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import weldabex.com.quokka.R;

/**
 * Base of the camera fragments that draw through the beauty SDK: it shows the camera surface
 * (R.id.glsv inside the aspect frame R.id.afl) and switches local recording on and off.
 * Subclasses render, record and take the beauty levels.
 */
public abstract class FUBaseFragment extends Fragment {
    protected Handler handler;
    private View rootView;
    private boolean recording;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fu_base, container, false);
        return rootView;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Starts recording when idle and stops it when recording.
     */
    public void toggleMode() {
        recording = !recording;
        if (recording) {
            onStartRecording();
        } else {
            onStopRecording();
        }
    }

    /** Red level as position of max. */
    protected abstract void onOffsetChanged(int position, int max);

    protected abstract void onStartRecording();

    protected abstract void onStopRecording();

    /** Face shape level as progress of max. */
    protected abstract void onProgressChanged(int progress, int max);

    /** Face shape type. */
    protected abstract void onIndexChanged(int index);
}
