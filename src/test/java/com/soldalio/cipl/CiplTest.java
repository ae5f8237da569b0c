/*
 * Robolectric tests of Cipl used before any manager exists, and of how convertReturnToError turns
 * an execute reply array into a CiplError.
 */
package com.soldalio.cipl;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CiplTest {

	@Test
	public void everyCallBeforeAManagerExistsIsRefusedAsUnexpected() {
		// Without createManager succeeding, every call returns CI_EUNEXPECTED. getMgrEnv returns
		// null, and execute puts the error name in the first reply element.
		Cipl cipl = new Cipl();
		assertEquals( CiplError.CI_EUNEXPECTED, cipl.createManager() );
		assertEquals( CiplError.CI_EUNEXPECTED, cipl.openManager( 0, 'c' ) );
		assertEquals( CiplError.CI_EUNEXPECTED, cipl.createSession( "sessionA", 0 ) );
		assertEquals( CiplError.CI_EUNEXPECTED, cipl.setEventCallback( cipl ) );
		assertEquals( CiplError.CI_EUNEXPECTED, cipl.setMgrEnv( "path", "/tmp" ) );
		assertEquals( CiplError.CI_EUNEXPECTED, cipl.closeManager() );
		assertEquals( CiplError.CI_EUNEXPECTED, cipl.destroyManager() );
		assertEquals( CiplError.CI_EUNEXPECTED, cipl.freeLibrary() );
		assertNull( cipl.getMgrEnv( "path" ) );
		String[] ret = cipl.execute( "sessionA", "show device" );
		assertEquals( "CI_EUNEXPECTED", ret[0] );
		assertEquals( CiplError.CI_EUNEXPECTED, cipl.convertReturnToError( ret ) );
	}

	@Test
	public void repliesConvertToErrors() {
		Cipl cipl = new Cipl();
		// The first reply element names the error. A null array gives CI_EFAIL, while an empty or
		// null first element gives CI_SOK whatever follows it.
		assertEquals( CiplError.CI_EFAIL, cipl.convertReturnToError( null ) );
		assertEquals( CiplError.CI_SOK, cipl.convertReturnToError( new String[]{ "", "1" } ) );
		assertEquals( CiplError.CI_SOK, cipl.convertReturnToError( new String[]{ null } ) );
		assertEquals( CiplError.CI_ELICENSE, cipl.convertReturnToError( new String[]{ "CI_ELICENSE", "" } ) );
	}
}
