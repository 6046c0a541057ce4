/*
 * createEmptyString computes D.jj1() XOR VV.lIi into a local, then returns a new zero-length
 * String.
 */
package com.mellavo.trial;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

public class EmptyStringSourceOne {
	
	public String createEmptyString() {
		char[] chars={};
		int key=D.jj1()^VV.lIi;
		return new String(chars);
	}
}
