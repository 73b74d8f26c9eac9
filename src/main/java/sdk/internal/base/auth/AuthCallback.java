package sdk.internal.base.auth;

/**
 * Results of an authorisation started through AuthController.auth.
 */
public interface AuthCallback {
    void authResult(AuthResult authResult, String authTag);

    void authError(int errorCode, String errorMessage, String authTag);

    /**
     * Carries WeChat ids instead of an AuthResult, and has no authTag.
     */
    void authWeChatResult(String openId, String unionId, String appId, String appName);
}
