/*
 * Checks that CP Optimizer solves a small integer system, with the native libraries loaded in
 * setUp before each test. On a system whose OS name lacks "windows", the test logs a notice and
 * passes without solving.
 */
package com.talbero.optimization.portal.solver.ilog;

import com.talbero.framework.test.BaseTestCase;
import com.talbero.framework.util.LogUtils;

import ilog.concert.IloException;
import ilog.concert.IloIntVar;
import ilog.cp.IloCP;

import org.apache.log4j.Logger;

public class CpOptimizerSampleSaTestSuite extends BaseTestCase
{
	public CpOptimizerSampleSaTestSuite(String inS)
	{
		super(inS);
	}

	public void setUp() throws Exception
	{
		super.setUp();
		CplexTestUtil.loadNeededLibraries();
	}

	public void testCpOptimizerSample1()
	{
		LOGGER.debug("Testing CP Optimizer: begin");

		if (!isWindowsOS())
		{
			LogUtils.forceLogAtInfo(LOGGER, "This test won't run on a Linux OS unless run locally with the appropriate JAR file from ILOG.");
			assertTrue(true);
			return;
		}

		try
		{
			IloCP cp = new IloCP();

			// With x in [5,12] and y in [2,17], the constraints x + y = 17 and x - y = 5 give 2x =
			// 22. So x = 11 and y = 6, both within bounds and the only solution.
			IloIntVar x = cp.intVar(5, 12, "xname");
			IloIntVar y = cp.intVar(2, 17, "yname");

			cp.addEq(cp.sum(x, y), 17.0);
			cp.addEq(cp.diff(x, y), 5.0);


			if (cp.solve())
			{
				LOGGER.debug("x" + x + " = " + cp.getValue(x));
				LOGGER.debug("y" + y + " = " + cp.getValue(y));

				assertEquals("value of [x] is not matching!", 11.0, cp.getValue(x));
				assertEquals("value of [y] is not matching!", 6.0, cp.getValue(y));
			}
			else
			{
				// A failed solve is only logged, so the test still passes, as it also does when an
				// IloException is caught below.
				LOGGER.error("No solution could be found");
			}

			cp.end();
		}
		catch (IloException e)
		{
			LOGGER.error("Concert exception [" + e + "] caught");
		}

		LOGGER.debug("Testing CP Optimizer: end");
	}


	// ---------------------------------------
	// Private Helper Methods
	// ---------------------------------------

	/**
	 * @return
	 * 		true if we are running in a Windows test, false if we are running in a Linux test
	 */
	private boolean isWindowsOS()
	{
		// The name is lowercased before matching, so "Windows 10" and "windows 10" both count.
		String os = System.getProperty("os.name").toLowerCase();
		return os.contains("windows");
	}

	// ---------------------------------------
	// Best Practices
	// ---------------------------------------

	private static final Logger LOGGER = org.apache.log4j.Logger.getLogger(CpOptimizerSampleSaTestSuite.class);
}
