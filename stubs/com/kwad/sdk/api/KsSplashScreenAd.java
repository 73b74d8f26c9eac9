/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): only the members the Arrow SDK calls; one placeholder ad per request, no network. */
package com.kwad.sdk.api;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class KsSplashScreenAd {

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();
        void onAdShowEnd();
        void onAdShowError(int code, String msg);
        void onAdShowStart();
        void onSkippedAd();
    }

    public Fragment getFragment(SplashScreenAdInteractionListener listener) {
        SplashFragment fragment = new SplashFragment();
        fragment.listener = listener;
        return fragment;
    }

    /** The splash page: shown once its view is on screen, clicked when tapped; its close mark skips it and ends the show. */
    public static class SplashFragment extends Fragment {
        SplashScreenAdInteractionListener listener;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return PlaceholderAd.view(inflater.getContext(), () -> {
                if (listener != null) listener.onAdClicked();
            }, () -> {
                if (listener == null) return;
                listener.onSkippedAd();
                listener.onAdShowEnd();
            });
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            view.post(() -> {
                if (listener != null) listener.onAdShowStart();
            });
        }
    }
}
