/*
 * Handles each frame from an ImageReader for the s_2 owner, gated by the semaphore from s_2.o():
 * when that semaphore cannot be acquired, the callback returns without taking an image. A
 * three-plane frame has its plane buffers and strides passed to the owner's frame listener as a
 * Camera2Wrapper, and other formats are logged.
 */
package com.unity3d.player;

import android.media.Image;
import android.media.ImageReader;

import java.nio.ByteBuffer;

class p_2 implements ImageReader.OnImageAvailableListener
{
    public final s_2 a;

    public p_2(s_2 owner)
    {
        this.a = owner;
    }

    @Override
    public void onImageAvailable(ImageReader reader)
    {
        if (s_2.o().tryAcquire())
        {
            Image image = reader.acquireNextImage();
            if (image != null)
            {
                Image.Plane[] planes = image.getPlanes();
                // 35 is YUV_420_888, which has three planes.
                if (image.getFormat() == 35 && planes != null && planes.length == 3)
                {
                    camera.FrameListener cam = s_2.a(this.a);
                    ByteBuffer yBuffer = planes[0].getBuffer();
                    ByteBuffer uBuffer = planes[1].getBuffer();
                    ByteBuffer vBuffer = planes[2].getBuffer();
                    int yRowStride = planes[0].getRowStride();
                    int uvRowStride = planes[1].getRowStride();
                    int uvPixelStride = planes[1].getPixelStride();
                    Camera2Wrapper wrapper = (Camera2Wrapper) cam;
                    wrapper.a(yBuffer, uBuffer, vBuffer, yRowStride, uvRowStride, uvPixelStride);
                }
                else
                {
                    u_2.Log(6, "Camera2: Wrong image format.");
                }
                // The image returned by s_2.d is closed before the new one goes to s_2.i, so the
                // callback never closes the image it has just acquired.
                Image previous = s_2.d(this.a);
                if (previous != null)
                {
                    previous.close();
                }
                s_2.i(this.a, image);
            }
            s_2.o().release();
        }
    }
}
