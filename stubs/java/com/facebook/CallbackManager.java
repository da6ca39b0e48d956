// Stand-in for the Facebook SDK's CallbackManager. The sign-in and share stand-ins report their results
// directly to the registered callback, so no activity result is ever theirs: onActivityResult answers false.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					return false;
				}
			};
		}
	}
}
