// Host set-up shared by the start command and the tests: what a device gives the app that the JVM
// under Robolectric doesn't, plus the server stand-in.
package start;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import stubs.server.StubServer;

public final class Host {
    private Host() { }

    /**
     * Starts the server stand-in (pointing UrlConfig.baseUrl at it: call before the app's UrlConfig
     * is loaded) and puts BouncyCastle first, as Android answers Cipher "RSA" from it (the JVM's
     * own "RSA" cipher has no block size, which RsaUtil divides by).
     */
    public static String prepare() {
        if (Security.getProvider("BC") == null) Security.insertProviderAt(new BouncyCastleProvider(), 1);
        return StubServer.ensureStarted();
    }
}
