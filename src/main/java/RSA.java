/*
 * Wraps one RSA key pair plus an optional peer public key, converting keys and messages to and
 * from Base64 text. A pair is either generated fresh or rebuilt from Base64 X.509 public and
 * PKCS#8 private encodings, where the private string "none" means no private key; getPrivateKey
 * returns that same word, so the two round-trip. encrypt needs setForeignPublicKey called first
 * and uses the peer key, while decrypt uses the instance's own private key.
 */
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.EncodedKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import java.util.Base64;

public class RSA {

  private String 	Algorithm;
  private String xform;
  /**
   * Only used when a pair is generated; restored keys keep the size they were encoded with.
   */
  private int numBits;

  private RSAPrivateKey  	privateKey;
  private RSAPublicKey   	publicKey;
  private RSAPublicKey  	foreignPublicKey = null;
  /**
   * Replaced by a fresh Cipher on every encrypt or decrypt call, so all calls on one instance
   * write this same field.
   */
  private Cipher		cipher;

  // Constructor
  public RSA(String Algorithm, int numOfBits, String xform) throws NoSuchAlgorithmException {
    this.Algorithm = Algorithm;
    this.numBits = numOfBits;
    this.xform = xform;
    this.createKeyPair();
  }
  public RSA() throws NoSuchAlgorithmException {
    // Defaults to 1024-bit keys and raw RSA with no padding.
    this("RSA", 1024, "RSA/ECB/NoPadding");
  }


  public RSA(String publicKey, String PrivateKey, String Algorithm, int numOfBits,
                         String xform) throws InvalidKeySpecException, NoSuchAlgorithmException, IOException {
    this.Algorithm = Algorithm;
    this.numBits = numOfBits;
    this.xform = xform;
    this.restoreKeyPair(publicKey, PrivateKey);
  }

  private void createKeyPair() throws NoSuchAlgorithmException {
    KeyPairGenerator keyGen = KeyPairGenerator.getInstance(Algorithm);
    keyGen.initialize(numBits);
    KeyPair keyPair = keyGen.genKeyPair();
    this.privateKey = (RSAPrivateKey) keyPair.getPrivate();
    this.publicKey = (RSAPublicKey) keyPair.getPublic();
  }

  private void restoreKeyPair(String publicKey, String privateKey) throws InvalidKeySpecException,
                                                                          NoSuchAlgorithmException,
                                                                          IOException {

      // The MIME decoder skips line breaks and other characters outside the Base64 alphabet, so
      // wrapped key text decodes as well.
      byte[] dec64pub = Base64.getMimeDecoder().decode(publicKey);
      byte[] dec64pri = Base64.getMimeDecoder().decode(privateKey);
      KeyFactory keyFactory = KeyFactory.getInstance(Algorithm);
      EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(dec64pub);
      this.publicKey = (RSAPublicKey) keyFactory.generatePublic(publicKeySpec);
      // matches treats its argument as a whole-string pattern, so only exactly "none" skips the
      // private key and leaves the field null.
      if(!privateKey.matches("none")){
              PKCS8EncodedKeySpec privSpec = new PKCS8EncodedKeySpec(dec64pri);
              this.privateKey = (RSAPrivateKey) keyFactory.generatePrivate(privSpec);}
  }

  public String getPublicKey() {
    byte[] publicKeyBytes = this.publicKey.getEncoded();
    return Base64.getEncoder().encodeToString(publicKeyBytes);
  }

  public String getPrivateKey() {
      if(this.privateKey!=null){
        byte[] privateKeyBytes = this.privateKey.getEncoded();
        return Base64.getEncoder().encodeToString(privateKeyBytes);}
      else{                
        return "none";}
        
  }

  public void setForeignPublicKey(String foreignKey) throws IOException, NoSuchAlgorithmException,
                                                      InvalidKeySpecException {
    byte[] dec64Key = Base64.getMimeDecoder().decode(foreignKey);
    KeyFactory keyFactory = KeyFactory.getInstance(this.Algorithm);
    EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(dec64Key);
    this.foreignPublicKey = (RSAPublicKey) keyFactory.generatePublic(publicKeySpec);
  }

  /**
   * With a NoPadding transform the UTF-8 bytes must fit in one block, at most the key's byte
   * length, which is 64 bytes for a 512-bit key; longer input is rejected by doFinal.
   */
  public String encrypt(String data) throws ForeignPublicKeyIsNull,
                                            UnsupportedEncodingException,
                                            NoSuchAlgorithmException,
                                            NoSuchPaddingException,
                                            InvalidKeyException,
                                            IllegalBlockSizeException,
                                            BadPaddingException {
    // if there is not any foreign public key throw a custom exception
    if (this.foreignPublicKey == null) {
      throw (new ForeignPublicKeyIsNull("Foreign PublicKey is null. Use setForeignPublicKey method" +
                     " to set it up."));
    }
    byte[] plainBytes = data.getBytes("UTF-8");
    this.cipher = Cipher.getInstance(this.xform);
    this.cipher.init(Cipher.ENCRYPT_MODE, this.foreignPublicKey);
    byte[] encryptedBytes = cipher.doFinal(plainBytes);
    return Base64.getEncoder().encodeToString(encryptedBytes);
  }

  /**
   * With a NoPadding transform the result always has the key's full byte length, so a 512-bit key
   * yields 64 bytes and a short message comes back behind leading zero bytes, which callers strip
   * with trim.
   */
  public String decrypt(String data) throws IOException, NoSuchAlgorithmException,
                                            NoSuchPaddingException, InvalidKeyException,
                                            IllegalBlockSizeException, BadPaddingException {
    byte[] dec64data = Base64.getMimeDecoder().decode(data);
    this.cipher = Cipher.getInstance(this.xform);
    this.cipher.init(Cipher.DECRYPT_MODE, this.privateKey);
    byte[] decryptedBytes = cipher.doFinal(dec64data);
    return new String(decryptedBytes,"UTF-8");
  }

}
