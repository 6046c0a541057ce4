/*
 * createEmptyString computes D.llj() XOR VV.jli into a local, then returns a new zero-length
 * String.
 */
package com.mellavo.trial;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

public class EmptyStringSourceFour {
	
	public String createEmptyString() {
		char[] chars={};
		int key=D.llj()^VV.jli;
		return new String(chars);
	}
}
