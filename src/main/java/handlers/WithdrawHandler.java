package handlers;

/**
 * ralbedor://withdrawWithView: opens the withdraw view for the data's token; the callback gets no data when the member withdrew.
 */
public class WithdrawHandler extends AsyncActionHandler {
    public WithdrawHandler() {
        // RalbeDorActionActivity opens the withdraw view for any action it doesn't name, so this
        // name is not checked there.
        super("withdraw");
    }
}
