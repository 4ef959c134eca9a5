package com.dh.ad;

import com.dh.plugin.base.ad.DHBaseAd;

/**
 * An ad channel com.dh.ad.channel.<name>.DHAd2<name> that DHAd loads by name and hands the calls
 * to.
 */
public abstract class AdChannel extends DHBaseAd {
}
