/*
 * Checks that a password stored as ciphertext accepts only its exact cleartext, and that hashing
 * one cleartext twice gives different ciphertexts, neither of which holds the cleartext.
 */
package com.elratro.corpu.utility;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The rules of a stored password: a salted one-way hash that matches only its own cleartext.
 */
public class CiphertextPasswordTest
{
  @Test
  public void matchesOnlyItsCleartext()
  {
    // Rebuilding from the ciphertext string checks that the stored form alone is enough to verify
    // a password.
    CiphertextPassword stored=new CiphertextPassword(CiphertextPassword.fromCleartext("s3cret").getCiphertext());

    assertTrue(stored.matchesCleartextPassword("s3cret"));
    assertFalse(stored.matchesCleartextPassword("S3cret"));
    assertFalse(stored.matchesCleartextPassword(""));
  }

  @Test
  public void twoCiphertextsOfOneCleartextDiffer()
  {
    String first=CiphertextPassword.fromCleartext("s3cret").getCiphertext();
    String second=CiphertextPassword.fromCleartext("s3cret").getCiphertext();

    assertNotEquals(first, second);
    assertFalse(first.contains("s3cret"));
  }
}
