/*
 * Sets up a transition whose ScaleSpec, built from the enabled flag, uses 0.85 for both outgoing
 * and incoming scale, paired with a new DefaultAnimatorProvider; the flag is also kept for
 * isEnabled.
 */
package com.vivo.game.account;

@MinApi(21)
public final class ElevatedBehavior extends ProviderTransition<ScaleSpec> {
	
	public  static final float ELEVATION_FACTOR = 0.85f;
	public final boolean enabled;
	
	public ElevatedBehavior(boolean enabled) {
		super(createConfig(enabled), createDefaultInterpolator());
		this.enabled = enabled;
	}
	
	public static AnimatorProvider createDefaultInterpolator() {
		return new DefaultAnimatorProvider();
	}
	
	public boolean isEnabled() {
		return this.enabled;
	}
	
	public static ScaleSpec createConfig(boolean enabled) {
		ScaleSpec config = new ScaleSpec(enabled);
		config.setOutgoingScale(ELEVATION_FACTOR);
		config.setIncomingScale(ELEVATION_FACTOR);
		return config;
	}
}
