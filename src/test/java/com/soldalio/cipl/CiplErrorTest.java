/*
 * Tests CiplError's mapping between names, numeric codes and enum constants, and its succeeded and
 * failed checks, where codes with the high bit set count as failures.
 */
package com.soldalio.cipl;

import static org.junit.Assert.*;

import org.junit.Test;

public class CiplErrorTest {

	@Test
	public void namesAndCodesMapBothWays() {
		assertEquals( CiplError.CI_ELICENSE, CiplError.getError( 0x80040FFF ) );
		assertEquals( CiplError.CI_EFAIL, CiplError.getError( "CI_EFAIL" ) );
		assertEquals( 0x8000FFFF, CiplError.getCode( "CI_EUNEXPECTED" ) );
		assertEquals( "CI_SFALSE", CiplError.getName( 1 ) );
	}

	@Test
	public void emptyNameIsSuccessAndUnknownNamesOrCodesAreUnknown() {
		// An empty or null name maps to CI_SOK. Unknown names or codes map to CI_EUNKNOWN, and
		// getCode returns -1 for an unknown name.
		assertEquals( CiplError.CI_SOK, CiplError.getError( "" ) );
		assertEquals( CiplError.CI_SOK, CiplError.getError( (String)null ) );
		assertEquals( CiplError.CI_EUNKNOWN, CiplError.getError( "CI_NOSUCH" ) );
		assertEquals( CiplError.CI_EUNKNOWN, CiplError.getError( 12345 ) );
		assertEquals( -1, CiplError.getCode( "CI_NOSUCH" ) );
		assertEquals( "CI_EUNKNOWN", CiplError.getName( 12345 ) );
	}

	@Test
	public void highBitMeansFailure() {
		assertTrue( CiplError.CI_SOK.succeeded() );
		assertTrue( CiplError.CI_SFALSE.succeeded() );
		assertTrue( CiplError.CI_EPENDING.failed() );
		assertTrue( CiplError.CI_EUNKNOWN.failed() );
		assertFalse( CiplError.CI_ELICENSE.succeeded() );
	}
}
