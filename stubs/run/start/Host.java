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
     * and Robolectric's Conscrypt "RSA" ciphers have no block size, which RsaUtil divides by).
     * A "BC" provider that sits lower (one that another library registered) is moved to the front.
     */
    public static String prepare() {
        if (!(Security.getProviders()[0] instanceof BouncyCastleProvider)) {
            Security.removeProvider("BC");
            Security.insertProviderAt(new BouncyCastleProvider(), 1);
        }
        return StubServer.ensureStarted();
    }
}
