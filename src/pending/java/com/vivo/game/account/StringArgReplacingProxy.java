package com.vivo.game.account;

import java.lang.reflect.Method;

/**Proxy which replaces the 1st argument if it is a string that AppContext marks for replacement.
 */
public class StringArgReplacingProxy extends ArgumentProxy {
	public StringArgReplacingProxy(Object target) {
		super(target);
	}
	
	@Override
	public void preprocessArgs(Method method, Object... args) {
		if (args != null && args.length > 0) {
			if (args[0] instanceof String) {
				String originalStr = (String) args[0];
				if (AppContext.getInstance().shouldReplace(originalStr)) {
					args[0] = AppContext.getInstance().getVivoToken();
				}
			}
		}
	}
}
