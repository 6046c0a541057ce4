/*
 * Handles the button on the agreement reminder dialog. It dismisses the current dialog and then
 * re-runs the outer layout's agreement check and load, using the stored isLoadAD flag.
 */
package offerwall2;

import android.view.View;

public class OfferWallLayout$AgreementClickListener$DialogClickListener implements View.OnClickListener {

    public final OfferWallLayout$AgreementClickListener this$1;

    public OfferWallLayout$AgreementClickListener$DialogClickListener(OfferWallLayout$AgreementClickListener outer) {
        super();
        this.this$1 = outer;
    }

    @Override
    public void onClick(View view) {
        OfferWallLayout.invokeDismissDialog(this.this$1.this$0);
        this.this$1.this$0.checkAgreementAndLoad(this.this$1.isLoadAD);
    }
}
