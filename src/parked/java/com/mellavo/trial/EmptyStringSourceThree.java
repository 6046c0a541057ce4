/*
 * createEmptyString computes D.j1I() XOR VV.ljj into a local, then returns a new zero-length
 * String.
 */
package com.mellavo.trial;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

public class EmptyStringSourceThree {
	
	public String createEmptyString() {
		char[] chars={};
		int key=D.j1I()^VV.ljj;
		return new String(chars);
	}
}
