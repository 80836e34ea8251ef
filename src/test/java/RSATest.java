/*
 * Checks that RSA keys exported as strings can be restored and still decrypt what a
 * public-key-only holder encrypts, and that encrypting before a foreign key is set throws.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RSATest {

  @Test
  public void roundTripThroughExportedAndRestoredKeys() throws Exception {
    RSA owner = new RSA("RSA", 512, "RSA/ECB/NoPadding");
    RSA restored = new RSA(owner.getPublicKey(), owner.getPrivateKey(), "RSA", 512, "RSA/ECB/NoPadding");
    // Holder of the public key only, with "none" passed in place of a private key, which
    // getPrivateKey must hand back unchanged.
    RSA tracker = new RSA(owner.getPublicKey(), "none", "RSA", 512, "RSA/ECB/NoPadding");
    assertEquals("none", tracker.getPrivateKey());
    tracker.setForeignPublicKey(restored.getPublicKey());
    // trim drops surrounding whitespace from the decrypted text, so only the value itself decides
    // the comparison.
    assertEquals("37.9838", restored.decrypt(tracker.encrypt("37.9838")).trim());
  }

  @Test(expected = ForeignPublicKeyIsNull.class)
  public void encryptWithoutForeignKeyFails() throws Exception {
    new RSA().encrypt("23.7275");
  }
}
