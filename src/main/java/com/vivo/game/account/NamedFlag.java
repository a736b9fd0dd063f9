/*
 * Mutable name and boolean pair with public fields and plain getters and setters; nothing is
 * validated, so the name may be null.
 */
package com.vivo.game.account;

public class NamedFlag {

   public String name;
   public boolean enabled;
   
   
   public NamedFlag(String name,boolean enabled){
	   this.name = name;
	   this.enabled = enabled;
   }

	public String getName() {
		return name;
	}


	public boolean isEnabled() {
		return enabled;
	}


	public void setName(String name) {
		this.name = name;
	}


	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
   
   
}
