/*
 * callTrialMsgBox and callTrialWaterMark pass their data string and Context to dispatch with a
 * fixed code each. dispatch mixes the code with runtime keys and, on a matching case, hands a new
 * TrialMsgBox or TrialWaterMark plus {data, ctx} to D.ii1i. It returns null on every path, and a
 * code that matches no case does nothing.
 */
package com.mellavo.trial;

import android.content.Context;
import android.support.v4.soft.D;
import android.support.v4.soft.VV;

public class FreeTrialController {
	public static void callTrialMsgBox(String data,Context ctx) {
	    dispatch(220328,data,ctx);
		
	}
	
	public static void callTrialWaterMark(String data,Context ctx) {
	    dispatch(220344,data,ctx);
	}
	
	/**
	 * Receives whether trial features may be enabled. Currently has no effect.
	 */
	public static void handleTrialFlag(boolean canRunTrialCode) {
	}
	// Selects the action from the call code mixed with the runtime keys.
	public static Object dispatch(int bc, Object... args) {
	    // Codes 220328 and 220344 differ only in bit 4, as do labels 767643181 and 767643197, so a
	    // key that sends one code to a label sends the other to its partner.
	    int pos=bc ^ VV.Iii ^ D.jj1();
	    switch(pos) {
	        case 767643181:
	            TrialMsgBox trialMsg=new TrialMsgBox();
	            String data=(String)args[0];
	            Context ctx=(Context)args[1];
	            Object[] arguments={data,ctx};
	            D.ii1i(D.Iij(""), new Object[]{trialMsg,arguments});
	            break;
	        case 767643197:
	           TrialWaterMark trialWaterMark=new TrialWaterMark();
	           data=(String)args[0];
	           ctx=(Context)args[1];
	           Object[] arguments2={data,ctx};
	           D.ii1i(decodeText(""), new Object[]{trialWaterMark,arguments2});
	           break;
	    }
	    
	    
	    
	    return null;
	}
	// Decodes an obfuscated string with the runtime key.
	public static String decodeText(String key) {
	    char[] chars = new char[key.length()];
	    int mask=D.j1I();
	    for(int i = 0; i < key.length(); i++) {
	        char c = key.charAt(i);
	        // The high byte is XORed with bits 8 to 15 of the mask, and the low byte with byte i%4
	        // of VV.j11; for example, i=5 shifts VV.j11 by 8.
	        chars[i] = (char)((((c ^ mask) & 0xff00) | (int)(((VV.j11 >> ((i * 8) % 32)) ^ (c & 0x00ff)) & 0x00ff)));
	    }
	    return new String(chars);
	}
	
}
