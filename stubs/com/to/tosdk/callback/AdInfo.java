// Stand-in for the ToSdk ad SDK (com.to.tosdk, not served by any registry): no network.
package com.to.tosdk.callback;

/** The ad a RewardVideoListener hears about; callers read nothing from it. */
public class AdInfo {
}
