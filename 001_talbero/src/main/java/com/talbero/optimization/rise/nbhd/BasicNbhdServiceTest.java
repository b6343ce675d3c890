/*
 * Checks that a structure taken from the small TSP setup's neighborhood pool holds exactly one
 * neighborhood that is a TspRemoveNbhd or a subclass of it.
 */
package com.talbero.optimization.rise.nbhd;

import com.google.common.collect.Iterables;
import com.talbero.optimization.rise.BaseRiseTest;
import com.talbero.optimization.rise.RiseTestShell;
import com.talbero.optimization.rise.nbhd.structure.NbhdStructure;
import com.talbero.optimization.rise.util.pool.ObjectPool;
import com.talbero.optimization.riseexamples.tsp.TspTestFactory;
import com.talbero.optimization.riseexamples.tsp.dv.TspRemoveNbhd;

import org.junit.Assert;
import org.junit.Test;

public class BasicNbhdServiceTest extends BaseRiseTest {

	@Test
	public void testGetNbhdStructure() throws Exception {

		RiseTestShell shell = TspTestFactory.createSmallTsp();
		NbhdService nbhdService = shell.getNbhdService();
		ObjectPool<NbhdStructure> structurePool = nbhdService.getNbhdStructurePool();

		NbhdStructure structure = structurePool.acquire();
		// filterByClassExtending selects the structure's members by type, so a count of 1 shows
		// the setup's suppliers built exactly one removal neighborhood.
		Assert.assertEquals(1L, Iterables.size(structure.filterByClassExtending(TspRemoveNbhd.class)));
	}

}
