package com.elratro.corpu.utility;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * A password as it is stored: a one-way salted hash of the cleartext, kept as
 * text in the form "salt$hash" (both Base64, hash = PBKDF2 with HMAC SHA-256
 * of the cleartext and salt, slow on purpose). The cleartext itself is never
 * stored.
 */
public class CiphertextPassword {
    
    private static final String ALGORITHM = "PBKDF2WithHmacSHA256";
    private static final int ITERATIONS = 310000;
    private static final int HASH_BITS = 256;
    private static final String SEPARATOR = "$";
    private static final int SALT_LENGTH = 16;
    
    private static SecureRandom random = new SecureRandom();
    
    /**
     * Makes the ciphertext of a cleartext with a new random salt, so two
     * ciphertexts of one cleartext differ.
     */
    public static CiphertextPassword fromCleartext(String _cleartext) {
        byte[] salt = new byte[SALT_LENGTH];
        random.nextBytes(salt);
        
        Base64.Encoder encoder = Base64.getEncoder();
        return new CiphertextPassword(encoder.encodeToString(salt) + SEPARATOR + encoder.encodeToString(hash(salt, _cleartext)));
    }
    
    private static byte[] hash(byte[] _salt, String _cleartext) {
        try {
            PBEKeySpec spec = new PBEKeySpec(_cleartext.toCharArray(), _salt, ITERATIONS, HASH_BITS);
            return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(spec).getEncoded();
        }
        catch (NoSuchAlgorithmException x) {
            throw new IllegalStateException(ALGORITHM + " not available", x);
        }
        catch (InvalidKeySpecException x) {
            throw new IllegalStateException(ALGORITHM + " refused the key", x);
        }
    }
    
    protected String ciphertext;
    
    /**
     * Built from a stored ciphertext.
     */
    public CiphertextPassword(String _ciphertext) {
        ciphertext = _ciphertext;
    }
    
    public String getCiphertext() {
        return ciphertext;
    }
    
    /**
     * Whether the cleartext hashes, with the stored salt, to the stored hash. A
     * missing or malformed ciphertext matches nothing.
     */
    public boolean matchesCleartextPassword(String _cleartext) {
        if (ciphertext == null || _cleartext == null) {
            return false;
        }
        
        int index = ciphertext.indexOf(SEPARATOR);
        if (index < 0) {
            return false;
        }
        
        byte[] salt;
        byte[] storedHash;
        try {
            Base64.Decoder decoder = Base64.getDecoder();
            salt = decoder.decode(ciphertext.substring(0, index));
            storedHash = decoder.decode(ciphertext.substring(index + SEPARATOR.length()));
        }
        catch (IllegalArgumentException x) {
            return false;
        }
        
        return MessageDigest.isEqual(storedHash, hash(salt, _cleartext));
    }

}
