package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for MoPub's banner ad view (the ad SDK is not available here): a plain solid placeholder
 * with the word Ad. loadAd() reports an impression through onBannerLoaded, a tap reports a click.
 */
public class MoPubView extends TextView {

    public interface BannerAdListener {

        void onBannerLoaded(MoPubView banner);

        void onBannerClicked(MoPubView banner);
    }

    private BannerAdListener listener;

    public MoPubView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.YELLOW);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                listener.onBannerClicked(MoPubView.this);
            }
        });
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        listener.onBannerLoaded(this);
    }

    public void destroy() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
