// Stand-in for Tencent's live-room demo signer (not served by any registry; a sign-in service): only the members this app calls.
package com.tencent.liteav.demo.lvb.liveroom.debug;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Signs a user id with HMAC-SHA256 under a key local to this stand-in. */
public class GenerateTestUserSig {
    private static final byte[] KEY = "stand-in local signing key".getBytes(StandardCharsets.UTF_8);

    public static String genTestUserSig(String userId) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            byte[] sig = mac.doFinal(String.valueOf(userId).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(sig);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
