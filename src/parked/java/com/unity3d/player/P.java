/*
 * Reacts to surface lifecycle events for the Q owner by passing the surface, or null, to
 * updateGLDisplay on the view group from Q.b. When the surface is created, the placeholder's view
 * is attached to that group and brought to the front if it exists and has no parent. When the
 * surface is destroyed on supported platforms, the current frame is first requested as an
 * asynchronous copy into a bitmap for that view, and only then is the display detached.
 */
package com.unity3d.player;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

class P implements SurfaceHolder.Callback {

    public final Q a;

    public P(final Q owner) {
        this.a = owner;
    }

    @Override
    public void surfaceChanged(final SurfaceHolder surfaceHolder, final int format, final int width, final int height) {
        Q.b(a).updateGLDisplay(0, surfaceHolder.getSurface());
        Q.b(a).sendSurfaceChangedEvent();
    }

    @Override
    public void surfaceCreated(final SurfaceHolder surfaceHolder) {
        Q.b(a).updateGLDisplay(0, surfaceHolder.getSurface());
        final Q q = a;
        final w_2 placeholder = Q.c(q);
        final ViewGroup group = Q.b(q);
        final View view = placeholder.b;
        // The parent check keeps the view from being added a second time, which ViewGroup would
        // reject.
        if (view != null && view.getParent() == null) {
            group.addView(placeholder.b);
            group.bringChildToFront(placeholder.b);
        }
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder surfaceHolder) {
        final Q owner = this.a;
        final w_2 placeholder = Q.c(owner);
        final SurfaceView surfaceView = Q.a(owner);
        if (PlatformSupport.NOUGAT_SUPPORT && placeholder.a != null) {
            if (placeholder.b == null) {
                placeholder.b = new v_2(placeholder, placeholder.a);
            }
            final v_2 copyView = placeholder.b;
            // Copy the surface content into a bitmap held by the placeholder view.
            final Bitmap bitmap = copyView.a = Bitmap.createBitmap(surfaceView.getWidth(), surfaceView.getHeight(), Bitmap.Config.ARGB_8888);
            final Handler h = new Handler(Looper.getMainLooper());
            PixelCopy.request(surfaceView, bitmap, copyView, h);
        }
        Q.b(this.a).updateGLDisplay(0, null);
    }
}
