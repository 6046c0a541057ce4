/*
 * An AsyncTask that shows a short Toast, where each entry point sends a fixed code to dispatch and
 * dispatch XORs it with VV.IjI and D.j1I() to pick a case. The background case stores the message
 * and Context in static fields, which a later case reads to build the Toast through D.ii1i and
 * pass it to D.ilii.
 */
package com.mellavo.trial;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.soft.D;
import android.support.v4.soft.VV;
import android.widget.Toast;

public class TrialWaterMark extends AsyncTask {
	public static String message;
	public static Context ctx;
	@Override
	protected void onPostExecute(Object result) {
	    dispatch(234720,result);
	}

	protected void onPostExecute(Void result) {
	    dispatch(234736,result);
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		return dispatch(234688,new Object[]{params});
	}

	protected Void runInBackground(Object... params) {
		return (Void)dispatch(234704,new Object[]{params});
	}
	// Selects the action from the call code mixed with the runtime keys.
	private Object dispatch(int bc, Object... args) {
	    // The codes are 0, 16, 32 and 48 mod 64 and the labels are 3, 19, 35 and 51, so a key maps
	    // all four codes onto labels or none.
	    int pos=bc ^ VV.IjI ^ D.j1I();
	    Object[] params;
	    switch(pos) {
	        case 396752675:
	            params=(Object[])args[0];
	            return runInBackground(params);
	        case 396752691:
	            params=(Object[])args[0];
	            ctx=(Context)params[1];
	            message=(String)params[0];
	            break;
	        case 396752643:
	            Void onePointFive=(Void)args[0];
	            D.ilii(D.ilj("11"), new Object[]{this, onePointFive});
	            break;
	        case 396752659:
	            onePointFive=(Void)args[0];
	            Object[] contexts = new Object[3];
	            contexts[0]=ctx;
	            contexts[1]=message;
	            contexts[2]=Toast.LENGTH_SHORT;
	            // The result is cast to Toast, so any other object throws ClassCastException; ctx
	            // and message stay null until a builder case has stored them.
	            Toast toast=(Toast)D.ii1i(D.l1j("12"), contexts);
	            Object[] toastParams = new Object[1];
	            toastParams[0]=toast;
	            D.ilii(D.Ijj("13"), toastParams);
	            break;
	            
	    }
	    return null;
	}
}
