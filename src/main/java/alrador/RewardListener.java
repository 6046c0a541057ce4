package alrador;

/**
 * Callbacks from AlraDorView, run on whichever thread delivers results.
 */
public abstract interface RewardListener {

    public abstract void onAdRendered();

    public abstract void onAdFailed(RewardError error);

    public abstract void onJoinStarted();

    public abstract void onImpression();

}
