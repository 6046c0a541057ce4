/*
 * createEmptyString computes D.llj() XOR VV.jIi into a local, then returns a new zero-length
 * String.
 */
package com.mellavo.trial;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

public class EmptyStringSourceTwo {
	
	public String createEmptyString() {
		char[] chars={};
		int key=D.llj()^VV.jIi;
		return new String(chars);
	}
}
