// Stand-in for the Mobile Ads AdMobAdapter (named as the key of network extras).
package com.google.ads.mediation.admob;

import com.google.ads.mediation.AbstractAdViewAdapter;

public final class AdMobAdapter extends AbstractAdViewAdapter {
}
