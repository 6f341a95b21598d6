/*
 * Pins down CheckError's two ID validators with fixed samples: a national ID needs its
 * letter-and-digits form and a matching check digit, with lower case accepted. A resident-permit
 * number passes in both the two-letter form and the letter-plus-digit form, but a national ID does
 * not pass as one.
 */
package tw.com.lorredor.ipolice.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The ID rules of the violation reporter's form (身分證字號 / 居留證號). */
public class CheckErrorTest {

    @Test
    public void taiwanIdentityNeedsNationalFormAndCheckDigit() {
        assertTrue(CheckError.checkTaiwanIdentity("A123456789"));
        assertTrue(CheckError.checkTaiwanIdentity("a123456789"));
        assertFalse(CheckError.checkTaiwanIdentity("A123456788"));
        assertFalse(CheckError.checkTaiwanIdentity("A800000014"));
    }

    @Test
    public void foreignerIdentityTakesOldAndNewResidentPermits() {
        assertTrue(CheckError.checkForeignerIdentity("AC01234567"));
        assertTrue(CheckError.checkForeignerIdentity("A800000014"));
        assertFalse(CheckError.checkForeignerIdentity("A800000015"));
        assertFalse(CheckError.checkForeignerIdentity("A123456789"));
    }
}
