/**
 * Checked exception carrying only a message; encrypting with RSA before a foreign public key is
 * set throws it.
 */
public class ForeignPublicKeyIsNull extends Exception {

  public ForeignPublicKeyIsNull(String message) {
    super(message);
  }
}
