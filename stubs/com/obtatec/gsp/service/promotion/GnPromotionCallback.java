package com.obtatec.gsp.service.promotion;

/**
 * Stand-in for the platform's promotion-query callback (outside code, not rebuilt). Called once on
 * the main thread with the promotions on offer as JSON: {"apiKey": "...", "promotions": [...]}.
 */
public interface GnPromotionCallback {
    void onResult(String promotions);
}
