/*
 * Drives a text input shown through the object held in g: the long a(...) overload builds and
 * configures it, records the full-screen and keyboard flags, calls setupTextInput, and registers G
 * as a global layout listener on b and H as g's cancel listener. d() and b() then show and dismiss
 * it, and a(boolean) keeps this.d and g in step. Every other method dereferences g, so each relies
 * on that overload having run first, and reportSoftInputArea does nothing unless g is showing.
 */
package com.unity3d.player;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

class J extends z_2
{
    public B g;

    public J(Context context, UnityPlayer unityPlayer)
    {
        super(context, unityPlayer);
    }

    @Override
    public void b()
    {
        g.dismiss();
    }

    @Override
    public EditText createEditText(final z_2 nativeInputBox)
    {
        return new I(this, this.a, nativeInputBox);
    }

    @Override
    public void d()
    {
        g.show();
    }

    @Override
    public void a(boolean keyboardVisible)
    {
        this.d = keyboardVisible;
        g.a(keyboardVisible);
    }

    public void reportSoftInputArea()
    {
        if (this.g.isShowing())
        {
            Rect currentVisibleFrame = new Rect();
            this.g.b.getWindowVisibleDisplayFrame(currentVisibleFrame);
            int[] location = new int[2];
            this.g.b.getLocationOnScreen(location);
            // x is the visible frame's left edge relative to g.b's screen position; for example a
            // frame height of 1200 and a g.c height of 100 put y at 1100.
            Point displayTopLeftPoint = new Point(currentVisibleFrame.left - location[0], (currentVisibleFrame.height() - g.c.getHeight()));

            Point rootRealSize = new Point();
            (this.g.getWindow().getWindowManager().getDefaultDisplay()).getSize(rootRealSize);
            int viewportRealHeight = this.g.b.getHeight();
            int keyboardHeight = viewportRealHeight - rootRealSize.y;

            // The two sides are equal exactly when the visible frame height equals the display
            // height: with a 2000 viewport, an 1800 display and a 1200 frame, the left side is 800
            // plus g.c's height and the right 200 plus it, so the input is reported as visible.
            int visibility = ((viewportRealHeight - displayTopLeftPoint.y) == (keyboardHeight + this.g.c.getHeight())) ? 0 : 1;
            this.g.b.reportSoftInputIsVisible(visibility != 0);

            Rect softInputRect = new Rect(displayTopLeftPoint.x, displayTopLeftPoint.y, this.g.c.getWidth(), viewportRealHeight - displayTopLeftPoint.y);
            b.reportSoftInputArea(softInputRect);
        }
    }

    @Override
    public void a(String initialInputText, int characterLimit, boolean multiline, boolean passwordMasked, boolean autocorrection, boolean alertDialogStyle, String prompt, int inputTypeMask, boolean softInputIsVisible, boolean fullScreen)
    {
        this.g = new B(this.a, this.b);
        // g.d has to be set here because the soft input view is created from g.d.c a few steps
        // later.
        this.g.d = this;
        Window window = this.g.getWindow();
        // Android accepts feature requests only before a window's content is set, so this comes
        // before the soft input view is created.
        window.requestFeature(1);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = 80;
        windowParams.x = 0;
        windowParams.y = 0;
        window.setAttributes(windowParams);
        window.setBackgroundDrawable(new ColorDrawable(0));
        this.g.c = this.g.createSoftInputView(this.g.d.c);
        window.setLayout(-1, -2);
        window.clearFlags(2);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (!fullScreen)
        {
            window.addFlags(32);
            window.addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        }
        this.g.a(softInputIsVisible);
        this.g.getWindow().setSoftInputMode(5);

        this.e = fullScreen;
        setupTextInput(initialInputText, characterLimit, multiline, passwordMasked, autocorrection, alertDialogStyle, prompt, inputTypeMask);

        this.d = softInputIsVisible;
        this.g.a(this.d);

        this.b.getViewTreeObserver().addOnGlobalLayoutListener(new G(this));

        this.c.requestFocus();

        this.g.setOnCancelListener(new H(this));
    }
}
