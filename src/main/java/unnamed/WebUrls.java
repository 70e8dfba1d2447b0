package unnamed;

/**
 * Pages opened from the About screen: paths on the backend host (NetParams.getWebUrl).
 */
public final class WebUrls {
    public static final String USER_AGREEMENT_PATH = "protocol/agreement.html";
    public static final String PRIVACY_POLICY_PATH = "protocol/privacy.html";

    private WebUrls() {
    }
}
