package com.quavafen.flashlamp.scenead;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Screen the ad SDK opens before an account logout (handed over with SceneAdParams.k). The SDK
 * drives the logout itself, so the app adds nothing to the page.
 */
public class BeforeLogoutHint extends AppCompatActivity {
}
