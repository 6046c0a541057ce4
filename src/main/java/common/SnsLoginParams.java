package common;

/**
 * The parameters of an SNS login (FacebookLoginParams, NaverLoginParams, ...): each names its SNS.
 */
public interface SnsLoginParams {
    /**
     * The code that names the SNS of this login.
     */
    String getSnsCode();
}
