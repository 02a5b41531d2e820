/*
 * Stand-in for Google Mobile Ads' banner view (not served here). It is an empty view: it takes
 * the size and unit id and a load request, and shows no ad. It measures to its ad size, as a banner does.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
        adSize = size;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            setMeasuredDimension(0, 0);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(adSize.getWidth() * density), widthMeasureSpec),
                resolveSize(Math.round(adSize.getHeight() * density), heightMeasureSpec));
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Loads nothing here; the real AdView fetches and shows a banner.
     */
    public void loadAd(AdRequest request) {
    }
}
