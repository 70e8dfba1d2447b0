package unnamed;

/**
 * Pages opened from the About screen.
 */
public final class WebUrls {
    public static final String USER_AGREEMENT_URL = "https://flashlamp.quavafen.com/protocol/agreement.html";
    public static final String PRIVACY_POLICY_URL = "https://flashlamp.quavafen.com/protocol/privacy.html";

    private WebUrls() {
    }
}
