/*
 * Banner event callbacks; it adds nothing to IAdListener's events.
 */
package com.renlavex.core.plugin.banner;

import com.renlavex.core.plugin.IAdListener;

public interface IBannerAdListener extends IAdListener {
}
