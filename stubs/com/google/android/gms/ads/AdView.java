// Stand-in for the ad SDK's banner view (not run here): a plain empty view that takes any request.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain View here, whereas the library's AdView is a ViewGroup holding the banner.
 */
public class AdView extends View {
    public AdRequest request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No banner is drawn, so wrap_content takes no room. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    /** Loads a banner: the stand-in only keeps the request. */
    public void loadAd(AdRequest request) {
        this.request = request;
    }
}
