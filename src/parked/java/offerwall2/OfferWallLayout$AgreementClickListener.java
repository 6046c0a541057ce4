/*
 * Reacts to a tap on the user-agreement control of an OfferWallLayout. A selected view counts as
 * consent: the dialog is dismissed, the consent flag is saved in PreferenceStore, loading is
 * retried and SdkManager is told the privacy terms were agreed. An unselected view instead
 * replaces the dialog with a cancelable confirm dialog built from the layout's message strings.
 * That dialog's button re-runs the check through DialogClickListener. Any exception is swallowed,
 * so a failure leaves the UI in whatever state it had reached.
 */
package offerwall2;

import android.view.View;

import app.feeddetail.DialogFactory;
import galrofen.sdk.PreferenceStore;
import sdk.SdkManager;

public class OfferWallLayout$AgreementClickListener implements View.OnClickListener {

    public final OfferWallLayout this$0;
    /**
     * This flag is only passed on to checkAgreementAndLoad, both here and from the reminder
     * dialog's button.
     */
    public final boolean isLoadAD;

    public OfferWallLayout$AgreementClickListener(final OfferWallLayout outer, boolean isLoadAD) {
        super();
        this.this$0 = outer;
        this.isLoadAD = isLoadAD;
    }

    @Override
    public void onClick(View v) {
        try {
            // A null view is treated like an unselected one and leads to the reminder dialog.
            if (v != null && v.isSelected()) {
                OfferWallLayout.invokeDismissDialog(this.this$0);
                // The flag is written before checkAgreementAndLoad runs, so it is already stored
                // when that call starts.
                PreferenceStore.getInstance().putBoolean(OfferWallLayout.getActivityContext(this.this$0), "galrofen_parameter", "check_user_agreement", true);
                this.this$0.checkAgreementAndLoad(isLoadAD);
                // getInstance is called again for the notification; if the first result is null,
                // the notification is skipped.
                if (SdkManager.getInstance(OfferWallLayout.getActivityContext(this.this$0)) != null) {
                    SdkManager.getInstance(OfferWallLayout.getActivityContext(this.this$0)).notifyPrivacyAgreed();
                }
            } else {
                OfferWallLayout.invokeDismissDialog(this.this$0);
                String title = OfferWallLayout.getMessageStrings(this.this$0).title;
                String message = OfferWallLayout.getMessageStrings(this.this$0).message;
                String buttonText = OfferWallLayout.getMessageStrings(this.this$0).buttonText;
                DialogFactory.ConfirmDialog dialog = new DialogFactory.ConfirmDialog(OfferWallLayout.getActivityContext(this.this$0), OfferWallLayout.getDialogTheme(this.this$0), title, message, -1, buttonText, new OfferWallLayout$AgreementClickListener$DialogClickListener(this), this.this$0.isLandscape(OfferWallLayout.getActivityContext(this.this$0), false), false);
                // The new dialog is stored on the layout before it is shown, so a later
                // invokeDismissDialog can reach it.
                OfferWallLayout.setCurrentDialog(this.this$0, dialog);
                OfferWallLayout.getCurrentDialog(this.this$0).setCancelable(true);
                OfferWallLayout.getCurrentDialog(this.this$0).show();
            }
        } catch (Exception e) {}

    }
}
