/*
 * An AsyncTask that builds and shows an alert dialog, where every entry point sends a fixed code
 * to dispatch and dispatch XORs it with VV.jii and D.lij() to pick a case. The background case
 * fills the shared dialogBuilder from params {message, Context}. The post-execute cases pass this
 * task, or the dialog created from that builder, to D.ilii, so the builder case must run first.
 * The decodeChars helpers turn char pairs into strings for those calls.
 */
package com.mellavo.trial;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.soft.D;
import android.support.v4.soft.VV;

public class TrialMsgBox extends AsyncTask {
	AlertDialog.Builder dialogBuilder = null;
	AlertDialog alertDialog = null;
	/**
	 * Static, so each task that reaches the builder case overwrites the Context stored by earlier
	 * ones.
	 */
	public static Context ctx;
	
	@Override
	protected void onPostExecute(Object result) {
	    dispatch(475394,result);
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		return dispatch(475426,new Object[]{params});
	}
	
	protected void onPostExecute(Void result) {
	    dispatch(475410,result);
	}
	
	protected Void runInBackground(Object... params) {
		return (Void)dispatch(475442,new Object[]{params});
	}
	// Selects the action from the call code mixed with the runtime keys.
	private Object dispatch(int bc, Object... args) {
	    // The four codes end in 2, 18, 34 and 50 mod 64, just like the four labels, and the codes
	    // share their higher bits, as do the labels. So a key either maps all four codes onto
	    // labels or maps none.
	    int pos=bc ^ VV.jii ^ D.lij();
	    Object[] params=null;
	    switch(pos) {
	        case 1702081090:
	            params=(Object[])args[0];
	            return runInBackground(params);
	        case 1702081106:
	            params=(Object[])args[0];
	            dialogBuilder = new AlertDialog.Builder((Context)params[1]);
	            ctx=(Context)params[1];
	            // Title, message and button are set only for a two-element {message, Context}
	            // array, and params[1] is read before this check.
	            if(params.length==2) {
	                dialogBuilder.setTitle(D.jII("8")).setMessage((String)params[0]).setPositiveButton(D.iij("9"), new DialogInterface.OnClickListener() {
	                    
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                        //Keep it empty.
	                    }
	                });
	            }
	            
	            break;
	        case 1702081122:
	            Void onePointFive=(Void)args[0];
	            D.ilii(decodeCharsGamma(new char[]{}), new Object[]{this, onePointFive});
	            break;
	        case 1702081138:
	            onePointFive=(Void)args[0];
	            // If the builder case has not run on this task, dialogBuilder is still null and
	            // create() throws NullPointerException.
	            alertDialog = dialogBuilder.create();
	            if(((D.llj()^0x13)&1)!=0) {
	            }
	            D.ilii(decodeCharsBeta(new char[]{}), new Object[]{alertDialog, false});
	            D.ilii(decodeCharsAlpha(new char[]{}), new Object[]{alertDialog, false});
	            D.ilii(D.j1l("10"), new Object[]{alertDialog});
	            break;
	            
	            
	    }
	    
	    
	    return null;
	}
	// Decodes an obfuscated string with the runtime key.
	public static String decodeCharsBeta(char[] key) {
	    char[] chars = new char[key.length / 2];
	    int mask=D.jj1();
	    for(int i = 0; i < key.length; i+=2) {
	        int pos=i/2;
	        char lowByte = (char)(key[i] ^ ((mask >> (((i / 2) % 4) * 8)) & 0xFF));
	        char highByte = (char) ((key[i + 1] ^  ((VV.iIi[(i / 2) % 4] & 0x000000FF)))<< 8);
	        chars[pos] = (char) (((((int)((highByte | lowByte)) ^ VV.iil) & 0xffff)));
	    }
	    return new String(chars);
	}
	
	// Decodes an obfuscated string with the runtime key.
	public static String decodeCharsGamma(char[] key) {
	    char[] chars = new char[key.length / 2];
	    int mask=D.j1I();
	    for(int i = 0; i < key.length; i+=2) {
	        int pos=i/2;
	        char lowByte = (char)(key[i] ^ ((mask >> (((i / 2) % 4) * 8)) & 0xFF));
	        char highByte = (char) ((key[i + 1] ^  ((VV.iIi[(i / 2) % 4] & 0x000000FF)))<< 8);
	        chars[pos] = (char) (((((int)((highByte | lowByte)) ^ VV.ilI) & 0xffff)));
	    }
	    return new String(chars);
	}
	
	// Decodes an obfuscated string with the runtime key.
	public static String decodeCharsAlpha(char[] key) {
	    char[] chars = new char[key.length / 2];
	    int mask=D.llj();
	    for(int i = 0; i < key.length; i+=2) {
	        int pos=i/2;
	        char lowByte = (char)(key[i] ^ ((mask >> (((i / 2) % 4) * 8)) & 0xFF));
	        char highByte = (char) ((key[i + 1] ^  ((VV.iIi[(i / 2) % 4] & 0x000000FF)))<< 8);
	        chars[pos] = (char) (((((int)((highByte | lowByte)) ^ VV.Il1) & 0xffff)));
	    }
	    return new String(chars);
	}
}
